package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.common.CommonApplication;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import standin.http.HttpStandIn;
import standin.http.Store;

/**
 * The approval request of an invite: the members who need approval (from the invite's result) are
 * sent for approval with OK; the server keeps the request on the channel with those members, and
 * the screen reports it submitted.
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
        // the tenant's invite policy as the policy sync keeps it
        TenantPolicyManager.getInstance().setPolicy(TenantPolicyKey.MAX_INVITE_MEMBER_COUNT.getCode(), "10");
        TenantPolicyManager.getInstance().setPolicy(TenantPolicyKey.RESTRICT_DOMAIN_EXTERNAL_USER.getCode(), "None");
        TenantPolicyManager.getInstance().setPolicy(TenantPolicyKey.RESTRICT_DOMAIN_LIST.getCode(), "");
        TenantPolicyManager.getInstance().setPolicy(TenantPolicyKey.MAXIMUM_PERIOD_OF_USER_WHEN_REQUEST_APPROVAL.getCode(), "90");
        TenantPolicyManager.getInstance().setPolicy(TenantPolicyKey.CRITERIA_REQUIRE_APPROVAL_INVITING_MEMBERS.getCode(), "Unnecessary");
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
        for (TenantPolicyKey key : new TenantPolicyKey[]{TenantPolicyKey.MAX_INVITE_MEMBER_COUNT,
                TenantPolicyKey.RESTRICT_DOMAIN_EXTERNAL_USER, TenantPolicyKey.RESTRICT_DOMAIN_LIST,
                TenantPolicyKey.MAXIMUM_PERIOD_OF_USER_WHEN_REQUEST_APPROVAL,
                TenantPolicyKey.CRITERIA_REQUIRE_APPROVAL_INVITING_MEMBERS}) {
            TeamsPolicyProvider.getInstance().removeValue(key.getPolicy());
        }
        TenantPolicyManager.policyCache.clear();
        TBuddyManager.getInstance().removeValue(PrefKey4.PREF_MEMBER_TYPE);
        TBuddyManager.getInstance().removeValue(PrefKey4.PREF_TENANT_ID);
        // and the rest of the profile that the sync stored
        TBuddyManager.clearInstance();
        ClickGuard.setBusy(false);
    }

    @Test
    public void theApprovalRequestIsSent() throws Exception {
        Store.User kim = standIn.store.addUser("kim@example.com", "pw2");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        ChannelInfoModel channel = new ChannelInfoModel().setServerChannelId(generalChannel).setServerWorkspaceId(workspaceId);
        List<MemberItem> needApproval = new ArrayList<>();
        needApproval.add(new MemberItem(kim.id).setName("Kim").setEmail("kim@example.com"));
        InviteApproveInternalUserFragment fragment = InviteApproveInternalUserFragment.newInstance(channel, needApproval);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        fragment.getView().findViewById(R.id.tv_Ok).performClick();
        MessageBottomSheetDialog submitted = null;
        for (int i = 0; i < 300 && submitted == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof MessageBottomSheetDialog) {
                    submitted = (MessageBottomSheetDialog) f;
                }
            }
            if (submitted == null) {
                Thread.sleep(100);
            }
        }
        assertNotNull("the screen reports the request submitted", submitted);
        List<?> requests = (List<?>) standIn.store.table("channel").get(generalChannel).get("approvalRequests");
        assertEquals(1, requests.size());
        assertEquals(java.util.Collections.singletonList(kim.id), ((Map<?, ?>) requests.get(0)).get("members"));
    }

    /**
     * Where the tenant asks for an approval, the screen starts with the head of my department as the
     * approver: a comment written enables OK, and the request goes to her.
     */
    @Test
    public void theRequestGoesToTheDefaultApproverTheHeadOfMyDepartment() throws Exception {
        TenantPolicyManager.getInstance().setPolicy(TenantPolicyKey.CRITERIA_REQUIRE_APPROVAL_INVITING_MEMBERS.getCode(), "Always");
        Store.User kim = standIn.store.addUser("kim@example.com", "pw2");
        Store.User lee = standIn.store.addUser("lee@example.com", "pw3");
        standIn.store.depts.get(standIn.store.userByEmail("me@example.com").deptId).headId = lee.id;
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        List<MemberItem> needApproval = new ArrayList<>();
        needApproval.add(new MemberItem(kim.id).setName("Kim").setEmail("kim@example.com"));
        InviteApproveInternalUserFragment fragment = InviteApproveInternalUserFragment.newInstance(
                new ChannelInfoModel().setServerChannelId(generalChannel).setServerWorkspaceId(workspaceId), needApproval);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ChannelTestRoom.waitFor(() -> fragment.approverEditText.getText().length() > 0);

        fragment.commentsEditText.setText("Kim joins the launch");
        assertTrue("OK is enabled", fragment.okTextView.isEnabled());
        fragment.okTextView.performClick();
        ChannelTestRoom.waitFor(() -> standIn.store.table("channel").get(generalChannel).get("approvalRequests") != null);
        List<?> requests = (List<?>) standIn.store.table("channel").get(generalChannel).get("approvalRequests");
        assertEquals(lee.email, ((Map<?, ?>) requests.get(0)).get("approverId"));
    }
}
