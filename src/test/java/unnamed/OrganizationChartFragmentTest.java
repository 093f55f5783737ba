package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lansabex.mysinglesquare.core.global.GlobalApplication;
import com.lansabex.mysinglesquare.main.lifecycle.login.view.LoginServerStandIn;
import com.lansabex.mysinglesquare.main.navigation.main.BottomNavigationMainActivity;
import com.lansabex.squaremessenger.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.http.Store;

/**
 * The organisation tree, from the contacts tab: its tab lists the company's departments, and a
 * department tapped shows its members with their count; in the new-chat picker, a department's
 * member is picked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class OrganizationChartFragmentTest {

    private LoginServerStandIn server;
    private ActivityController<BottomNavigationMainActivity> controller;

    @Before
    public void start() throws Exception {
        server = LoginServerStandIn.start();
        Store.User me = server.http.store.addUser("me@example.com", "pw");
        Store.User colleague = server.http.store.addUser("kim@example.com", "pw2");
        colleague.name = "Kim Minji";
        colleague.localName = "Kim Minji";
        // the stand-in's departments: the company over Development (mine) and Sales (hers)
        colleague.deptId = 3L;
        ContactSearchFragmentTest.signIn(server, me);
        ClickGuard.setBusy(false);
    }

    @After
    public void stop() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
        ContactSearchFragmentTest.signOut();
    }

    /**
     * Sales, tapped in the tree, shows Kim with the count; closed, Support (no members) shows the
     * empty page's text.
     */
    @Test
    public void aDepartmentOfTheTreeShowsItsMembers() throws Exception {
        server.http.store.depts.put(4L, new Store.Dept(4L, "Support", 1L));
        controller = Robolectric.buildActivity(BottomNavigationMainActivity.class).setup();
        BottomNavigationMainActivity main = ContactSearchFragmentTest.contactsTab(controller);
        ViewPager tabs = main.findViewById(R.id.new_contact_viewpager);
        tabs.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView departments = main.findViewById(R.id.sub_dept_list_card);

        assertTrue(ContactSearchFragmentTest.waitForText(departments, "Development"));
        assertTrue(ContactSearchFragmentTest.showsText(departments, "Sales"));
        rowShowing(departments, "Sales").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        DeptTreeProfileFragment members = (DeptTreeProfileFragment) main.getSupportFragmentManager().findFragmentByTag("TAG_RIGHT_CONTAINER");
        assertTrue(ContactSearchFragmentTest.waitForText(members.binding.recyclerView, "Kim Minji"));
        assertEquals(main.getString(R.string.member) + " (1)", String.valueOf(members.binding.countText.getText()));
        // with members listed, the empty page's text is not shown
        assertFalse(members.requireView().findViewById(R.id.empty_text).isShown());
        // the members' page covers the chart it is added over
        assertEquals(PixelFormat.OPAQUE, members.requireView().getBackground().getOpacity());

        members.requireView().findViewById(R.id.toolbar_back).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        rowShowing(departments, "Support").performClick();
        ChatroomScreen.idle();
        DeptTreeProfileFragment none = (DeptTreeProfileFragment) main.getSupportFragmentManager().findFragmentByTag("TAG_RIGHT_CONTAINER");
        TextView empty = none.requireView().findViewById(R.id.empty_text);
        assertTrue(empty.isShown());
        assertEquals(main.getString(R.string.organization_has_no_employees_yet), String.valueOf(empty.getText()));
    }

    /**
     * The organisation page laid out whole on a phone's screen (1080 x 2340) gives its department list room;
     * a department opened (Sales, over Seoul Office) lists its own under its path, which takes one row.
     */
    @Test
    public void theOrganisationPageListsItsDepartmentsOnThePhonesScreen() throws Exception {
        server.http.store.depts.put(4L, new Store.Dept(4L, "Seoul Office", 3L));
        controller = Robolectric.buildActivity(BottomNavigationMainActivity.class).setup();
        BottomNavigationMainActivity main = ContactSearchFragmentTest.contactsTab(controller);
        ((ViewPager) main.findViewById(R.id.new_contact_viewpager)).setCurrentItem(1);
        RecyclerView departments = main.findViewById(R.id.sub_dept_list_card);
        View screen = main.getWindow().getDecorView();
        layOutUntilShown(screen, departments, "Sales");

        assertTrue(ContactSearchFragmentTest.showsText(departments, "Sales"));
        assertTrue(ContactSearchFragmentTest.showsText(departments, "Development"));
        rowShowing(departments, "Sales").performClick();
        layOutUntilShown(screen, departments, "Seoul Office");
        View path = ((View) departments.getParent()).findViewById(R.id.total_dept_tree_list);
        assertTrue(ContactSearchFragmentTest.showsText(path, "Sales"));
        assertTrue(departments.getHeight() > 3 * path.getHeight());
    }

    private static void layOutUntilShown(View screen, View list, String text) throws InterruptedException {
        for (int i = 0; i < 300 && !ContactSearchFragmentTest.showsText(list, text); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2340, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 1080, 2340);
            Thread.sleep(100);
        }
    }

    /**
     * On an English phone (360 x 640) the new-chat picker (the contacts tab's "new chat" in its
     * toolbar, then "chat", both touched) shows on its organisation tab my department's path, the
     * company with my department in English.
     */
    @Test
    @Config(qualifiers = "en-rUS-w360dp-h640dp")
    public void theNewChatPickerShowsMyDepartmentsPathOnAnEnglishPhone() throws Exception {
        // the first start's guide over the main screen (it takes the touches) was seen on an earlier start
        HtmlTextFormatter.markShown("OnBoardingMainFragment");
        controller = Robolectric.buildActivity(BottomNavigationMainActivity.class).setup();
        BottomNavigationMainActivity main = ContactSearchFragmentTest.contactsTab(controller);
        ContactTabsFragment contacts = ChatroomScreen.find(main.getSupportFragmentManager().getFragments(), ContactTabsFragment.class);
        View newChat = contacts.toolbar.getMenu().findItem(R.id.tab_chat_create).getActionView();
        assertTrue(ChatroomToolbarPresenterTest.onScreen(newChat, main.getWindow().getDecorView()));
        ChatroomToolbarPresenterTest.tap(newChat);
        MessageBottomSheetDialog menu = (MessageBottomSheetDialog) contacts.getParentFragmentManager().findFragmentByTag("context_menu");
        ChatroomToolbarPresenterTest.tap(menu.getDialog().getWindow().getDecorView().findViewWithTag(main.getString(R.string.menu_chat)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TotalCreateFragment picker = (TotalCreateFragment) main.getSupportFragmentManager().findFragmentByTag("TAG_FULL_CONTAINER");
        // the picker covers the contacts tab: its texts don't show through it
        assertEquals(PixelFormat.OPAQUE, picker.getView().getBackground().getOpacity());
        picker.viewPager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        ChatCreateOptionFragment organisation = ChatroomScreen.find(picker.getChildFragmentManager().getFragments(), ChatCreateOptionFragment.class);

        assertTrue(ContactSearchFragmentTest.waitForText(organisation.deptTreeList, "Stand-in Company(Development)"));
    }

    /**
     * On a phone (360 x 640), by touches, the chat tab's new chat: on the picker's organisation tab,
     * the company in the path and then Sales lists Sales' members in a sheet at its compact peek, with
     * its footer inside the window; with all unselected and one picked, a touch on the sheet's title keeps
     * it open with her pick, the list scrolled by a finger shows its last member (of seven) above the
     * footer to be picked; added, the picker shows the two alone as picked, and its OK starts the chat.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aMemberOfADepartmentIsPickedInTheNewChatPicker() throws Exception {
        Store.User other = server.http.store.addUser("lee@example.com", "pw3");
        other.name = "Lee Jiho";
        other.localName = "Lee Jiho";
        other.deptId = 3L;
        HtmlTextFormatter.markShown("OnBoardingMainFragment");
        // five more in Sales, seven in all, the last of them Yoon
        for (String name : new String[]{"Park Sora", "Choi Dana", "Jung Hana", "Kang Mira", "Yoon Bora"}) {
            Store.User more = server.http.store.addUser(name.replace(' ', '.') + "@example.com", "pw");
            more.name = more.localName = name;
            more.deptId = 3L;
        }
        controller = Robolectric.buildActivity(BottomNavigationMainActivity.class).setup();
        BottomNavigationMainActivity main = controller.get();
        ChatroomScreen.idle();
        TotalCreateFragment picker = openNewChatPicker(main);
        ChatroomToolbarPresenterTest.tap(picker.tabLayout.getTabAt(2).view);
        View window = main.getWindow().getDecorView();
        // the pager slides to the page as the screen draws its frames
        window.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(window.getWidth(), window.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        ChatCreateOptionFragment organisation = ChatroomScreen.find(picker.getChildFragmentManager().getFragments(), ChatCreateOptionFragment.class);
        // the path as the stand-in gives it (the company, then my department), then its company touched
        ChatroomScreen.waitUntil(() -> organisation.deptTreeList.getAdapter().getItemCount() == 2);
        ChatroomScreen.waitUntil(() -> ContactSearchFragmentTest.showsText(organisation.deptTreeList, "Stand-in Company(Development)"));
        ChatroomToolbarPresenterTest.tap(organisation.deptTreeList.getChildAt(0));
        ChatroomScreen.waitUntil(() -> rowShowing(organisation.subDeptList, "Sales") != null);
        ChatroomToolbarPresenterTest.tap(rowShowing(organisation.subDeptList, "Sales"));

        AddMemberDialog sheet = ChatroomScreen.find(picker.getChildFragmentManager().getFragments(), AddMemberDialog.class);
        View members = sheet.getDialog().findViewById(R.id.rl_chatroom_member_list), shown = sheet.getDialog().getWindow().getDecorView();
        ChatroomScreen.waitUntil(() -> ContactSearchFragmentTest.showsText(members, "Lee Jiho") && ContactSearchFragmentTest.showsText(members, "Kim Minji"));
        assertTrue("a member row is one list row high", ((RecyclerView) members).getChildAt(0).getHeight() <= 80 * main.getResources().getDisplayMetrics().density);
        // with members listed, the empty sheet's text is not shown
        assertFalse(sheet.getDialog().findViewById(R.id.empty_text).isShown());
        ChatroomToolbarPresenterTest.tap(sheet.getDialog().findViewById(R.id.tv_unselect_all));
        ChatroomToolbarPresenterTest.tap(ContactListFragment2Test.rowShowing(members, "Kim Minji"));
        TextView add = sheet.getDialog().findViewById(R.id.layout_bottom_sheet_dialog_positive_btn);
        assertEquals(main.getString(R.string.btn_add) + " (1)", String.valueOf(add.getText()));
        // a touch on the sheet's title keeps it open with its pick
        ChatroomToolbarPresenterTest.tap(sheet.getDialog().findViewById(R.id.layout_bottom_sheet_dialog_title));
        assertTrue("the sheet stays open", sheet.getDialog() != null && sheet.getDialog().isShowing());
        assertEquals(main.getString(R.string.btn_add) + " (1)", String.valueOf(add.getText()));
        // the list, scrolled by a finger (the sheet stays put), shows its last member whole above the footer; she is picked too
        RecyclerView list = (RecyclerView) members;
        int[] at = new int[2];
        list.getLocationInWindow(at);
        int top = at[1];
        add.getLocationInWindow(at);
        // the finger down on the list's lowest row shown (above the footer), then moved up
        ChatroomToolbarPresenterTest.touch(shown, shown.getWidth() / 2f, Math.min(top + list.getHeight(), at[1]) - 20, -5, () -> lastRowAboveTheFooter(list, add, top));
        assertTrue("the last member shows whole above the footer, the sheet at its peek", lastRowAboveTheFooter(list, add, top));
        ChatroomToolbarPresenterTest.tap(list.getChildAt(list.getChildCount() - 1));
        assertEquals(main.getString(R.string.btn_add) + " (2)", String.valueOf(add.getText()));
        assertTrue("Add shows at the sheet's peek", ChatroomToolbarPresenterTest.onScreen(add, shown));
        ChatroomToolbarPresenterTest.tap(add);

        ChatroomScreen.waitUntil(() -> ContactSearchFragmentTest.showsText(picker.selectedMemberList, "Kim Minji"));
        assertTrue(ContactSearchFragmentTest.showsText(picker.selectedMemberList, "Yoon Bora"));
        assertFalse(ContactSearchFragmentTest.showsText(picker.selectedMemberList, "Lee Jiho"));
        ChatroomToolbarPresenterTest.tap(picker.toolbar.findViewById(R.id.menu_ok));
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("TAG_RIGHT_CONTAINER") instanceof ChatroomFragment);
    }

    /**
     * On a phone, by touches: Sales held on the organisation page, "Start a group chat" in its menu and the department
     * sheet's button: the room made with its two members is titled with their names.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aRoomMadeFromADepartmentSheetNamesItsMembers() throws Exception {
        Store.User other = server.http.store.addUser("lee@example.com", "pw3");
        other.name = "Lee Jiho";
        other.localName = "Lee Jiho";
        other.deptId = 3L;
        HtmlTextFormatter.markShown("OnBoardingMainFragment");
        controller = Robolectric.buildActivity(BottomNavigationMainActivity.class).setup();
        BottomNavigationMainActivity main = ContactSearchFragmentTest.contactsTab(controller);
        // the battery notice of the first start, closed; the organisation tab touched
        ChatroomToolbarPresenterTest.tap(ContactListFragment2Test.rowShowing(org.robolectric.shadows.ShadowDialog.getLatestDialog()
                .getWindow().getDecorView(), main.getString(R.string.dialog_ok)));
        ContactTabsFragment contacts = ChatroomScreen.find(main.getSupportFragmentManager().getFragments(), ContactTabsFragment.class);
        ChatroomToolbarPresenterTest.tap(contacts.tabLayout.getTabAt(1).view);
        View window = main.getWindow().getDecorView();
        // the pager slides to the page as the screen draws its frames
        window.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(window.getWidth(), window.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView departments = main.findViewById(R.id.sub_dept_list_card);
        ChatroomScreen.waitUntil(() -> ContactSearchFragmentTest.showsText(departments, "Sales"));
        ChatroomToolbarPresenterTest.hold(rowShowing(departments, "Sales"));
        View menu = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ChatroomToolbarPresenterTest.tap(ContactListFragment2Test.rowShowing(menu, main.getString(R.string.menu_start_a_group_chat)));
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ChatroomScreen.waitUntil(() -> ContactSearchFragmentTest.showsText(sheet.findViewById(R.id.rl_chatroom_member_list), "Lee Jiho")
                && ContactSearchFragmentTest.showsText(sheet.findViewById(R.id.rl_chatroom_member_list), "Kim Minji"));
        // the button's white label reads on its background
        TextView create = sheet.findViewById(R.id.layout_bottom_sheet_dialog_positive_btn);
        assertTrue("the label reads on the footer", ChatroomToolbarPresenterTest.labelReads(create));
        ChatroomToolbarPresenterTest.tap(create);
        controller.newIntent(shadowOf(main).getNextStartedActivity());
        ChatroomScreen.idle();
        ChatroomFragment room = (ChatroomFragment) main.getSupportFragmentManager().findFragmentByTag("TAG_RIGHT_CONTAINER");
        String title = String.valueOf(room.getMessagePresenter().includedToolbar.emptyText.getText());
        assertTrue(title, title.contains("Kim Minji") && title.contains("Lee Jiho"));
    }

    /**
     * On a phone, by touches: my department's row (Development) held on the organisation page opens its menu, and the
     * finger lifted does not open the department's members' page over it as well.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void myDepartmentHeldOpensItsMenuAlone() throws Exception {
        HtmlTextFormatter.markShown("OnBoardingMainFragment");
        controller = Robolectric.buildActivity(BottomNavigationMainActivity.class).setup();
        BottomNavigationMainActivity main = ContactSearchFragmentTest.contactsTab(controller);
        // the battery notice of the first start, closed; the organisation tab touched
        ChatroomToolbarPresenterTest.tap(ContactListFragment2Test.rowShowing(org.robolectric.shadows.ShadowDialog.getLatestDialog()
                .getWindow().getDecorView(), main.getString(R.string.dialog_ok)));
        ContactTabsFragment contacts = ChatroomScreen.find(main.getSupportFragmentManager().getFragments(), ContactTabsFragment.class);
        ChatroomToolbarPresenterTest.tap(contacts.tabLayout.getTabAt(1).view);
        View window = main.getWindow().getDecorView();
        // the pager slides to the page as the screen draws its frames
        window.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(window.getWidth(), window.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        OrganizationChartFragment chart = ChatroomScreen.find(main.getSupportFragmentManager().getFragments(), OrganizationChartFragment.class);
        ChatroomScreen.waitUntil(() -> chart.myDeptLayout.isShown() && ContactSearchFragmentTest.showsText(chart.myDeptLayout, "Development"));

        ChatroomToolbarPresenterTest.hold(chart.myDeptLayout);
        View menu = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue("the held row opens its menu", ContactSearchFragmentTest.showsText(menu, main.getString(R.string.menu_start_a_group_chat)));
        assertFalse("the lifted finger does not open the department's page too",
                main.getSupportFragmentManager().findFragmentByTag("TAG_RIGHT_CONTAINER") instanceof DeptTreeProfileFragment);
    }

    /** Whether the list's last member (of seven) shows whole inside the list and above the footer (the Add button), the list where it was. */
    private static boolean lastRowAboveTheFooter(RecyclerView list, View add, int top) {
        View row = list.getChildAt(list.getChildCount() - 1);
        int[] in = new int[2], at = new int[2], footer = new int[2];
        list.getLocationInWindow(in);
        row.getLocationInWindow(at);
        add.getLocationInWindow(footer);
        return in[1] == top && ContactSearchFragmentTest.showsText(row, "Yoon Bora") && at[1] >= in[1] && at[1] + row.getHeight() <= Math.min(in[1] + list.getHeight(), footer[1]);
    }

    /** The chat tab's new chat, then "chat" in its menu: the picker of the people to chat with. */
    static TotalCreateFragment openNewChatPicker(BottomNavigationMainActivity main) {
        main.findViewById(R.id.frame_layout_chat_tab).performClick();
        ChatroomScreen.idle();
        MsgBoxFragment chats = ChatroomScreen.find(main.getSupportFragmentManager().getFragments(), MsgBoxFragment.class);
        chats.toolbar.getMenu().performIdentifierAction(R.id.tab_chat_create, 0);
        ChatroomScreen.idle();
        MessageBottomSheetDialog menu = (MessageBottomSheetDialog) chats.getChildFragmentManager().findFragmentByTag("showCreateNewChatMenu");
        tap(ContactListFragment2Test.rowShowing(menu.getDialog().getWindow().getDecorView(), main.getString(R.string.menu_chat)));
        return (TotalCreateFragment) main.getSupportFragmentManager().findFragmentByTag("TAG_FULL_CONTAINER");
    }

    /** A tap on the view's row (the list's child holding it), then the app's threads and its click guard's wait. */
    private static void tap(View view) {
        while (view.getParent() instanceof View && !(view.getParent() instanceof RecyclerView) && !view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        ChatroomScreen.idle();
    }

    private static View rowShowing(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (ContactSearchFragmentTest.showsText(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
