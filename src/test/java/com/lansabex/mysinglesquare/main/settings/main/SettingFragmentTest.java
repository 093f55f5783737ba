package com.lansabex.mysinglesquare.main.settings.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;

import com.lansabex.mysinglesquare.core.global.GlobalApplication;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.ModuleManager;
import unnamed.NotificationSettingsFragment;

/**
 * The settings screen: each row of its menu opens its settings page beside the menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class SettingFragmentTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void everyMenuRowOpensItsSettingsPage() {
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        SettingFragment menu = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof SettingFragment) {
                menu = (SettingFragment) f;
            }
        }
        assertNotNull(menu);

        int opened = 0;
        Fragment previous = null;
        for (SettingAdapter.SettingItem row : menu.adapter.items) {
            if (row.type != SettingAdapter.SettingItem.ItemType.MENU) {
                continue;
            }
            // what the adapter does when the row is tapped
            menu.onSettingItemClick(row);
            shadowOf(Looper.getMainLooper()).idle();

            Fragment page = screen.getSupportFragmentManager().findFragmentByTag("TAG_RIGHT_CONTAINER");
            assertNotNull(row.title, page);
            assertNotSame(row.title, previous, page);
            assertTrue(row.title, page.isAdded() && page.getView() != null);
            if (page instanceof NotificationSettingsFragment || page instanceof unnamed.ChatWorkspaceSettingFragment
                    || page instanceof unnamed.LockSettingsFragment || page instanceof unnamed.VoiceChatSettingFragment
                    || page instanceof unnamed.DisplaySettingFragment || page instanceof unnamed.ContactSettingFragment) {
                // on a phone the page covers the menu: the menu's rows don't show through it
                assertTrue(row.title, page.getView().getBackground() != null
                        && page.getView().getBackground().getOpacity() == PixelFormat.OPAQUE);
            }
            if (page instanceof NotificationSettingsFragment) {
                // the allow switch, touched, shows its new state in a box drawn with a size
                android.widget.CheckBox box = ((NotificationSettingsFragment) page).allowCheckBox;
                int before = ((android.graphics.drawable.GradientDrawable) box.getButtonDrawable().getCurrent()).getColor().getDefaultColor();
                unnamed.ChatroomToolbarPresenterTest.tap(box);
                assertTrue(box.getButtonDrawable().getCurrent().getIntrinsicWidth() > 0);
                assertTrue(before != ((android.graphics.drawable.GradientDrawable) box.getButtonDrawable().getCurrent()).getColor().getDefaultColor());
            }
            if (page instanceof unnamed.ChatWorkspaceSettingFragment) {
                // the invite option's value, below the window's foot, is dragged up into it
                android.view.View value = ((unnamed.ChatWorkspaceSettingFragment) page).binding.inviteOptionLayout.valueText;
                unnamed.ChatroomToolbarPresenterTest.touch(value.getRootView(), 180, 600, -10,
                        () -> unnamed.ChatroomToolbarPresenterTest.onScreen(value, value.getRootView()));
                assertTrue(unnamed.ChatroomToolbarPresenterTest.onScreen(value, value.getRootView()));
            }
            previous = page;
            opened++;
        }
        assertTrue(opened >= 8);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void notificationPageShowsOneBoxARowAndTheTouchedBoxSetsIt() {
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        SettingFragment menu = (SettingFragment) screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SettingFragment).findFirst().get();
        for (SettingAdapter.SettingItem row : menu.adapter.items) {
            if (row.setting == SettingKey.NOTIFICATION) {
                unnamed.ChatroomToolbarPresenterTest.tap(menu.recyclerView
                        .findViewHolderForAdapterPosition(menu.adapter.items.indexOf(row)).itemView);
            }
        }
        NotificationSettingsFragment page = (NotificationSettingsFragment) screen.getSupportFragmentManager().findFragmentByTag("TAG_RIGHT_CONTAINER");
        // notifications are on: the guide for notifications off does not show
        assertTrue(page.allowCheckBox.isChecked());
        assertFalse(page.notificationOffTitle.isShown());
        // each box shown in the desktop row, touched, turns the desktop notifications with it
        for (CheckBox box : shownBoxes(page.desktopLayout)) {
            assertTrue(unnamed.ChatroomToolbarPresenterTest.onScreen(box, box.getRootView()));
            int before = ModuleManager.getInstance().getNotificationModule().getNotiType();
            unnamed.ChatroomToolbarPresenterTest.tap(box);
            int after = ModuleManager.getInstance().getNotificationModule().getNotiType();
            assertTrue(before != after && box.isChecked() == (after == NotificationSettingsFragment.NOTI_TYPE_ALL));
        }
        for (ViewGroup row : new ViewGroup[] {page.allowLayout, page.desktopLayout, page.replyLayout, page.meetingLayout, page.ledLayout}) {
            assertTrue(shownBoxes(row).size() <= 1);
        }
        assertEquals(1, shownBoxes(page.desktopLayout).size());
        // the page's last row, below the window's foot, is dragged up into it
        View window = page.getView().getRootView();
        unnamed.ChatroomToolbarPresenterTest.touch(window, 180, 600, -10,
                () -> unnamed.ChatroomToolbarPresenterTest.onScreen(page.previewStyleLayout, window));
        assertTrue(unnamed.ChatroomToolbarPresenterTest.onScreen(page.previewStyleLayout, window));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void userInformationPageOpensFromContactsAndItsNameOptionChanges() {
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        unnamed.ContactSettingFragment contacts = (unnamed.ContactSettingFragment) openPage(screen, SettingKey.CONTACT);
        unnamed.ChatroomToolbarPresenterTest.tap(contacts.binding.firstInfoBinding.headerLayout);
        unnamed.ContactDisplaySettingFragment page = (unnamed.ContactDisplaySettingFragment) contacts.getChildFragmentManager()
                .findFragmentByTag(unnamed.ContactDisplaySettingFragment.class.getSimpleName());
        assertNotNull(page);
        // the name row, touched, offers the name forms; the English name form, touched, is kept and shown
        View nameRow = page.getView().findViewById(com.lansabex.squaremessenger.R.id.layout_local_english_name_display);
        assertTrue(unnamed.ChatroomToolbarPresenterTest.onScreen(nameRow, nameRow.getRootView()));
        unnamed.ChatroomToolbarPresenterTest.tap(nameRow);
        unnamed.ChatroomToolbarPresenterTest.tap(com.lansabex.mysinglesquare.main.memo.view.MemoAddFragmentV2Test.sheetRow(
                page.getChildFragmentManager(), page.getToolbarTitle(), page.displayNameOptions[1]));
        assertEquals(1, unnamed.PolicyManager.getInstance().getValue(unnamed.PreferenceKey.CHAT_LOCAL_ENGLISH_NAME_DISPLAY));
        assertEquals(page.localNameSummaries[1], ((android.widget.TextView) nameRow.findViewById(com.lansabex.squaremessenger.R.id.right_summary_text)).getText().toString());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void vipPageReachedFromTheNotificationPageOpensItsListAndKeepsItsSwitch() {
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        NotificationSettingsFragment notifications = (NotificationSettingsFragment) openPage(screen, SettingKey.NOTIFICATION);
        View window = notifications.getView().getRootView();
        unnamed.ChatroomToolbarPresenterTest.touch(window, 180, 600, -10,
                () -> unnamed.ChatroomToolbarPresenterTest.onScreen(notifications.vipLayout, window));
        unnamed.ChatroomToolbarPresenterTest.tap(notifications.vipLayout);
        unnamed.VipSettingsFragment page = (unnamed.VipSettingsFragment) screen.getSupportFragmentManager()
                .findFragmentByTag(unnamed.VipSettingsFragment.TAG);
        assertNotNull(page);
        // the switch, touched on its row, is kept each way and left on (the list row shows while it is on)
        boolean before = ModuleManager.getInstance().getNotificationModule().getVipAlertON();
        for (boolean on : before ? new boolean[] {false, true} : new boolean[] {true, false, true}) {
            unnamed.ChatroomToolbarPresenterTest.tap(page.vipLayout);
            assertEquals(on, ModuleManager.getInstance().getNotificationModule().getVipAlertON());
            assertEquals(on, page.vipSwitch.isChecked());
        }
        // the VIP list row opens the list page
        unnamed.ChatroomToolbarPresenterTest.tap(page.vipListLayout);
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag(unnamed.VipListSettingsFragment.TAG));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void keywordPageReachedFromTheNotificationPageOpensItsListAndKeepsItsSwitch() {
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        NotificationSettingsFragment notifications = (NotificationSettingsFragment) openPage(screen, SettingKey.NOTIFICATION);
        View window = notifications.getView().getRootView();
        unnamed.ChatroomToolbarPresenterTest.touch(window, 180, 600, -10,
                () -> unnamed.ChatroomToolbarPresenterTest.onScreen(notifications.keywordLayout, window));
        unnamed.ChatroomToolbarPresenterTest.tap(notifications.keywordLayout);
        unnamed.KeywordSettingsFragment page = (unnamed.KeywordSettingsFragment) screen.getSupportFragmentManager()
                .findFragmentByTag(unnamed.KeywordSettingsFragment.TAG);
        assertNotNull(page);
        // the switch, touched on its row, is kept each way and left on (the list row shows while it is on)
        boolean before = ModuleManager.getInstance().getNotificationModule().getKeywordAlertON();
        for (boolean on : before ? new boolean[] {false, true} : new boolean[] {true, false, true}) {
            unnamed.ChatroomToolbarPresenterTest.tap(page.keywordSwitchClickArea);
            assertEquals(on, ModuleManager.getInstance().getNotificationModule().getKeywordAlertON());
            assertEquals(on, page.keywordCheckBox.isChecked());
        }
        unnamed.ChatroomToolbarPresenterTest.tap(page.keywordListLayout);
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag(unnamed.KeywordMsgSettingsFragment.TAG));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void lockSwitchTurnsByATouchOnItsBox() {
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        unnamed.LockSettingsFragment page = (unnamed.LockSettingsFragment) openPage(screen, SettingKey.LOCK);
        boolean before = page.mLockCheckBox.isChecked();
        unnamed.ChatroomToolbarPresenterTest.tap(page.mLockCheckBox);
        assertEquals(!before, page.mLockCheckBox.isChecked());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void doNotDisturbPageCoversTheNotificationPage() {
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        NotificationSettingsFragment notifications = (NotificationSettingsFragment) openPage(screen, SettingKey.NOTIFICATION);
        if (!notifications.allowCheckBox.isChecked()) {
            // the do-not-disturb row shows while notifications are allowed
            unnamed.ChatroomToolbarPresenterTest.tap(notifications.allowCheckBox);
        }
        View window = notifications.getView().getRootView();
        unnamed.ChatroomToolbarPresenterTest.touch(window, 180, 600, -10,
                () -> unnamed.ChatroomToolbarPresenterTest.onScreen(notifications.muteAlertLayout, window));
        unnamed.ChatroomToolbarPresenterTest.tap(notifications.muteAlertLayout);
        Fragment page = screen.getSupportFragmentManager().findFragmentByTag(unnamed.MuteAlertFragment.class.getSimpleName());
        assertNotNull(page);
        assertTrue(page.getView().getBackground() != null && page.getView().getBackground().getOpacity() == PixelFormat.OPAQUE);
    }

    /** The settings page opened by a touch on its row of the settings menu. */
    private static Fragment openPage(SettingActivity screen, SettingKey setting) {
        SettingFragment menu = (SettingFragment) screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SettingFragment).findFirst().get();
        for (SettingAdapter.SettingItem row : menu.adapter.items) {
            if (row.setting == setting) {
                unnamed.ChatroomToolbarPresenterTest.tap(menu.recyclerView
                        .findViewHolderForAdapterPosition(menu.adapter.items.indexOf(row)).itemView);
            }
        }
        return screen.getSupportFragmentManager().findFragmentByTag("TAG_RIGHT_CONTAINER");
    }

    /** The check boxes shown in the row, with a height. */
    private static List<CheckBox> shownBoxes(View view) {
        List<CheckBox> boxes = new ArrayList<>();
        if (view instanceof CheckBox && view.isShown() && view.getHeight() > 0) {
            boxes.add((CheckBox) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            boxes.addAll(shownBoxes(((ViewGroup) view).getChildAt(i)));
        }
        return boxes;
    }
}
