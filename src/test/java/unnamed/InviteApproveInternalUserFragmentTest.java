package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.NumberPicker;

import androidx.fragment.app.FragmentActivity;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.contact.TeamsSearchMemberEntry;
import com.lansabex.mysinglesquare.util.DatePickerView;
import com.lansabex.squaremessenger.R;
import com.lansabex.mysinglesquare.core.global.GlobalApplication;
import com.lansabex.teams.core.network.http.TeamsHttpServerWhat;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;
import com.lansabex.teams.workspace.provider.WorkspaceChannelDao;
import com.lansabex.teams.workspace.provider.WorkspaceProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import standin.http.HttpStandIn;
import standin.http.Store;

/**
 * The approval request of an invite: the members who need approval (from the invite's result) are
 * sent for approval with OK, under the tenant's policies that the app's policy sync fetched; the
 * server keeps the request on the channel with those members, and the screen reports it submitted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class InviteApproveInternalUserFragmentTest {

    private HttpStandIn standIn;
    private long workspaceId;
    private long generalChannel;

    @Before
    public void start() throws Exception {
        standIn = new HttpStandIn();
        long[] ids = partnersWorkspaceOfItsAdministrator(standIn);
        workspaceId = ids[0];
        generalChannel = ids[1];
    }

    @After
    public void stop() {
        forgetThePartnersWorkspace(standIn, workspaceId);
    }

    /**
     * The signed-in user (me@example.com on the HTTP stand-in, the app pointed at it) administers the tenant of the
     * external workspace "Partners", made on the server and stored on the device with its default channel as the
     * sync stores them. Returns {workspace id, default channel id, its tenant id}.
     */
    static long[] partnersWorkspaceOfItsAdministrator(HttpStandIn standIn) throws Exception {
        // the double-tap guard is static: an earlier screen's tap may have left it closed
        ClickGuard.setBusy(false);
        ChannelTestRoom.startHttpStandIn(standIn, "127.0.0.1:");
        Store.User me = standIn.store.addUser("me@example.com", "pw");
        ChannelTestRoom.signInOn(standIn, me);
        ChannelTestRoom.useBasicEmoticonTab();

        // on the server: a workspace and its default channel; on the device the same, as the sync stores them
        Map<String, Object> ws = ChannelTestRoom.call(standIn, me, "POST", "/workspace/api/v2/workspaces",
                "{\"title\":\"Partners\"}");
        long workspaceId = ((Number) ws.get("workspaceId")).longValue();
        long generalChannel = ((Number) ((Map<?, ?>) ((List<?>) ws.get("channelinfodetail")).get(0)).get("channelId")).longValue();
        long tenant = ((Number) ws.get("workspaceTenantId")).longValue();
        try (Cursor made = WorkspaceChannelDao.queryWorkspaceMembers(CommonApplication.getAppContext().getContentResolver(),
                ConnectionType.External, 0, workspaceId, -1)) {
            made.moveToFirst();
            ContentValues workspace = new ContentValues();
            workspace.put(WorkspaceField.TITLE_NAME.getValue(), "Partners");
            workspace.put(WorkspaceField.WORKSPACE_TENANT_ID.getValue(), tenant);
            WorkspaceChannelDao.updateWorkspaceByClientId(CommonApplication.getAppContext().getContentResolver(), workspace,
                    made.getLong(made.getColumnIndex(WorkspaceField.CLIENT_WORKSPACE_ID.getValue())));
        }
        ContentValues channel = new ContentValues();
        channel.put(ChannelColumn.SERVER_CHANNEL_ID.getColumnName(), generalChannel);
        channel.put(ChannelColumn.TITLE_NAME.getColumnName(), "General");
        channel.put(ChannelColumn.WORKSPACE_ID.getColumnName(), workspaceId);
        channel.put(ChannelColumn.TYPE_CODE.getColumnName(), 1);
        channel.put(ChannelColumn.IS_DEFAULT.getColumnName(), 1);
        CommonApplication.getAppContext().getContentResolver().insert(WorkspaceProvider.UriRoute.CHANNEL.buildUri(), channel);
        // the user is an administrator of the workspace's tenant: the profile sync stores what the server answers
        ModuleRegistry.getInstance().getBuddyModule().getWSProfileInfo(null, -1, me.id).get(30, TimeUnit.SECONDS);
        return new long[]{workspaceId, generalChannel, tenant};
    }

    /** Leaves no workspace, channel, stand-in address, user, tenant policy or administrator role behind. */
    static void forgetThePartnersWorkspace(HttpStandIn standIn, long workspaceId) {
        CommonApplication.getAppContext().getContentResolver().delete(WorkspaceProvider.UriRoute.CHANNEL.buildUri(),
                ChannelColumn.WORKSPACE_ID.getColumnName() + "=?", new String[]{String.valueOf(workspaceId)});
        CommonApplication.getAppContext().getContentResolver().delete(WorkspaceProvider.UriRoute.WORKSPACE.buildUri(),
                WorkspaceField.SERVER_WORKSPACE_ID.getValue() + "=?", new String[]{String.valueOf(workspaceId)});
        standIn.stop();
        TeamsHttpServerWhat.clearCache();
        SecurityPreferences2.getInstance().clearAll();
        TeamsPolicyProvider.getInstance().removeValue(PolicyKey.SERVER_APP_PROXY_ADDRESS1);
        TeamsPolicyProvider.getInstance().removeValue(PolicyKey.SERVER_APP_PROXY_PORT1);
        for (TenantPolicyKey key : TenantPolicyKey.values()) {
            TeamsPolicyProvider.getInstance().removeValue(key.getPolicy());
        }
        TenantPolicyManager.policyCache.clear();
        TBuddyManager.getInstance().removeValue(PrefKey4.PREF_MEMBER_TYPE);
        TBuddyManager.getInstance().removeValue(PrefKey4.PREF_TENANT_ID);
        // and the rest of the profile that the sync stored
        TBuddyManager.clearInstance();
        ClickGuard.setBusy(false);
    }

    /**
     * Where the tenant asks for approval of invitations, the invite's result offers the approval request for the
     * member who needs it; the approval screen, with the tenant's period for it,
     * starts with the head of my department as the approver: a comment written enables OK, the period's end is picked on
     * its wheels by touch, and OK, touched on a phone (360 x 640), sends the request to her with the member and that end.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theApprovalRequestGoesToTheHeadOfMyDepartment() throws Exception {
        Store.User kim = standIn.store.addUser("kim@example.com", "pw2");
        Store.User lee = standIn.store.addUser("lee@example.com", "pw3");
        standIn.store.depts.get(standIn.store.userByEmail("me@example.com").deptId).headId = lee.id;
        InviteApproveInternalUserFragment fragment = approvalScreenFor(kim);
        FragmentActivity activity = fragment.requireActivity();

        fragment.commentsEditText.setText("Kim joins the launch");
        assertTrue("OK is enabled", fragment.okTextView.isEnabled());
        // the period's end, touched, opens its picker (closed till then), and a finger turns its day wheel (the month's,
        // on a month's last day) on by one
        View window = activity.getWindow().getDecorView();
        DatePickerView end = fragment.toDatePicker;
        assertFalse(end.isShown());
        ChatroomToolbarPresenterTest.tap(fragment.toDateTextView);
        NumberPicker wheel = end.dayPicker.getValue() < end.dayPicker.getMaxValue() ? end.dayPicker : end.monthPicker;
        int before = wheel.getValue();
        assertTrue(ChatroomToolbarPresenterTest.onScreen(wheel, window));
        int[] at = new int[2];
        wheel.getLocationInWindow(at);
        ChatroomToolbarPresenterTest.touch(window, at[0] + wheel.getWidth() / 2f, at[1] + wheel.getHeight() / 2f, -5, () -> wheel.getValue() != before);
        // on a phone the screen covers the invite's result, and OK shows where a finger reaches it
        assertEquals(PixelFormat.OPAQUE, fragment.requireView().getBackground().getOpacity());
        assertTrue(ChatroomToolbarPresenterTest.onScreen(fragment.okTextView, activity.getWindow().getDecorView()));
        assertEquals("OK", fragment.okTextView.getText().toString());
        ChatroomToolbarPresenterTest.tap(fragment.okTextView);
        ChannelTestRoom.waitFor(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MessageBottomSheetDialog));
        MessageBottomSheetDialog sheet = (MessageBottomSheetDialog) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MessageBottomSheetDialog).findFirst().orElse(null);
        assertNotNull("the screen reports the request submitted", sheet);
        assertEquals(activity.getString(R.string.invite_approve_submitted), String.valueOf(sheet.title));
        Map<?, ?> request = (Map<?, ?>) ((List<?>) standIn.store.table("channel").get(generalChannel).get("approvalRequests")).get(0);
        assertEquals(Collections.singletonList(kim.id), request.get("members"));
        assertEquals(lee.email, request.get("approverId"));
        // the period ends on the day the wheels show
        assertEquals(String.format(Locale.US, "%04d-%02d-%02d", end.yearPicker.getValue(), end.monthPicker.getValue(), end.dayPicker.getValue()),
                request.get("endDate"));
    }

    /**
     * Another approver than the default, looked up in the screen's approver search (typed, found, and on a phone her row
     * and apply touched), is the one the request goes to.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theApprovalRequestGoesToTheApproverPickedInTheSearch() throws Exception {
        Store.User kim = standIn.store.addUser("kim@example.com", "pw2");
        Store.User lee = standIn.store.addUser("lee@example.com", "pw3");
        Store.User park = standIn.store.addUser("park@example.com", "pw4");
        standIn.store.depts.get(standIn.store.userByEmail("me@example.com").deptId).headId = lee.id;
        InviteApproveInternalUserFragment fragment = approvalScreenFor(kim);

        ChatroomToolbarPresenterTest.tap(fragment.searchIcon);
        ApproverSearchFragment search = ChatroomScreen.find(fragment.requireActivity().getSupportFragmentManager().getFragments(),
                ApproverSearchFragment.class);
        search.binding.searchBox.getEditText().setText("park");
        search.binding.searchBox.getEditText().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ChannelTestRoom.waitFor(() -> search.binding.recyclerView.findViewHolderForAdapterPosition(0) != null
                && ContactSearchFragmentTest.showsText(search.binding.recyclerView, park.email));
        ChatroomToolbarPresenterTest.tap(search.binding.recyclerView.findViewHolderForAdapterPosition(0).itemView);
        assertTrue("apply is enabled", search.binding.headerText.isEnabled());
        ChatroomToolbarPresenterTest.tap(search.binding.headerText);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("park / " + park.email, fragment.approverEditText.getText().toString());
        fragment.commentsEditText.setText("Kim joins the launch");
        ChatroomToolbarPresenterTest.tap(fragment.okTextView);
        ChannelTestRoom.waitFor(() -> standIn.store.table("channel").get(generalChannel).get("approvalRequests") != null);
        Map<?, ?> request = (Map<?, ?>) ((List<?>) standIn.store.table("channel").get(generalChannel).get("approvalRequests")).get(0);
        assertEquals(park.email, request.get("approverId"));
    }

    /**
     * On a slow network, a finger that drags the approver search's 30 first results to their end (which asks for the next
     * page), back to their top and to their end again before that page has come, gets the next page once: each of the 45
     * members found is listed once, and the count says 45.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theApproverSearchListsEachMemberFoundOnceWhenItsEndIsScrolledToTwice() throws Exception {
        Store.User kim = standIn.store.addUser("kim@example.com", "pw2");
        for (int i = 1; i <= 45; i++) {
            standIn.store.addUser(String.format(Locale.US, "park%02d@example.com", i), "pw");
        }
        InviteApproveInternalUserFragment fragment = approvalScreenFor(kim);
        ChatroomToolbarPresenterTest.tap(fragment.searchIcon);
        ApproverSearchFragment search = ChatroomScreen.find(fragment.requireActivity().getSupportFragmentManager().getFragments(),
                ApproverSearchFragment.class);
        // typed, the word is searched at once (the instant search)
        search.binding.searchBox.getEditText().setText("park");
        androidx.recyclerview.widget.RecyclerView list = search.binding.recyclerView;
        ChannelTestRoom.waitFor(() -> search.adapter.getItemCount() == 30 && list.findViewHolderForAdapterPosition(0) != null);
        assertEquals(30, search.adapter.getItemCount());

        // the next page comes late; meanwhile the finger drags the list to its end, to its top and to its end again
        long late = 3000;
        standIn.delayNext("/profile/search/instant", late, 2);
        View window = list.getRootView();
        int[] at = new int[2];
        list.getLocationInWindow(at);
        // a finger on the list's part that the window shows
        float x = at[0] + list.getWidth() / 2f, y = (at[1] + Math.min(at[1] + list.getHeight(), window.getHeight())) / 2f;
        ChatroomToolbarPresenterTest.touch(window, x, y, -30, () -> list.findViewHolderForAdapterPosition(29) != null);
        ChatroomToolbarPresenterTest.touch(window, x, y, 30, () -> list.findViewHolderForAdapterPosition(0) != null);
        ChatroomToolbarPresenterTest.touch(window, x, y, -30, () -> list.findViewHolderForAdapterPosition(29) != null);
        assertEquals("the next page has not come yet", 30, search.adapter.getItemCount());

        // the late answer comes; the app's requests go one after another, so a second one would come as late after it
        ChannelTestRoom.waitFor(() -> search.adapter.getItemCount() >= 45);
        long came = System.currentTimeMillis();
        ChannelTestRoom.waitFor(() -> System.currentTimeMillis() > came + late + 2000);
        java.util.Set<String> listed = new java.util.HashSet<>();
        for (TeamsSearchMemberEntry member : search.adapter.items) {
            listed.add(member.email);
        }
        assertEquals(45, listed.size());
        assertEquals(45, search.adapter.getItemCount());
        assertTrue(search.binding.emptyText.getText().toString(), search.binding.emptyText.getText().toString().endsWith("(45)"));
    }

    /** Where the tenant asks for approval of invitations: the invite's result, its approval request for the member, once the default approver has come. */
    private InviteApproveInternalUserFragment approvalScreenFor(Store.User kim) throws Exception {
        standIn.tenantPolicy.put(TenantPolicyKey.CRITERIA_REQUIRE_APPROVAL_INVITING_MEMBERS.getCode(), "Always");
        // the tenant's policies as the app's policy sync asks for them
        ModuleRegistry.getInstance().getWorkspaceModule().getMyTenantPolicy(null, -1,
                ModuleRegistry.getInstance().getLifecycleModule().getUserId()).get(30, TimeUnit.SECONDS);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        List<MemberItem> needApproval = Collections.singletonList(new MemberItem(kim.id).setName("Kim").setEmail(kim.email));
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, InviteResultFragment.newInstance(needApproval,
                new ChannelInfoModel().setServerChannelId(generalChannel).setServerWorkspaceId(workspaceId), needApproval, 2)).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        ChatroomToolbarPresenterTest.tap(activity.findViewById(R.id.textview_button_request));
        InviteApproveInternalUserFragment fragment = (InviteApproveInternalUserFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(InviteApproveInternalUserFragment.class.getSimpleName());
        ChannelTestRoom.waitFor(() -> fragment.approverEditText.getText().length() > 0);
        return fragment;
    }
}
