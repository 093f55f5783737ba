package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.main.navigation.main.BottomNavigationMainActivity;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.network.http.TeamsHttpServerWhat;
import com.lansabex.teams.workspace.provider.WorkspaceProvider;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

import standin.http.HttpStandIn;
import standin.http.Json;
import standin.http.Store;

/**
 * The workspace tab: a workspace of the user's that the device has not stored yet is fetched
 * from the server (GetWorkspaceListTask) and listed with its channel, and a tap on the channel
 * opens it on the main screen (the channel deep link that the main screen hands to the channel chat).
 */
@RunWith(RobolectricTestRunner.class)
public class WorkspaceChannelAdapterTest {

    private ActivityController<BottomNavigationMainActivity> mainScreen;
    private HttpStandIn standIn;
    private long workspaceId;

    @After
    public void tearDown() {
        // the main screen keeps listening on the app's static event bus (and sets the static tab
        // indices) until it is destroyed
        if (mainScreen != null) {
            mainScreen.pause().stop().destroy();
        }
        CommonApplication.getAppContext().getContentResolver().delete(WorkspaceProvider.UriRoute.CHANNEL.buildUri(),
                ChannelColumn.WORKSPACE_ID.getColumnName() + "=?", new String[]{String.valueOf(workspaceId)});
        CommonApplication.getAppContext().getContentResolver().delete(WorkspaceProvider.UriRoute.WORKSPACE.buildUri(),
                WorkspaceField.SERVER_WORKSPACE_ID.getValue() + "=?", new String[]{String.valueOf(workspaceId)});
        if (standIn != null) {
            standIn.stop();
        }
        TeamsHttpServerWhat.clearCache();
        TeamsPolicyProvider.getInstance().removeValue(PolicyKey.SERVER_APP_PROXY_ADDRESS1);
        TeamsPolicyProvider.getInstance().removeValue(PolicyKey.SERVER_APP_PROXY_PORT1);
        TeamsPolicyProvider.getInstance().removeValue(PreferenceKey.PREF_GET_WS_LIST);
        SecurityPreferences2.getInstance().clearAll();
        SecurityPreferences2.clearInstance();
        PolicyManager.getInstance().removeValue(ConfigKey.LOCK_FORCE_SETTING);
        PolicyManager.getInstance().removeValue(PreferenceKey.APP_VERSION);
        TeamsPolicyProvider.getInstance().removeValue(PolicyKey.POLICY_SET_MEMBER_TYPE);
        TeamsPolicyProvider.getInstance().removeValue(PolicyKey.POLICY_ENABLE_WORKSPACE_TAB);
        ConfigManager.getInstance().reload();
        SettingsCategory.release();
    }

    /** The first shown row of the list whose view (by id) shows this text, or null. */
    private static View rowShowing(RecyclerView list, int textId, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(textId);
            if (name != null && text.contentEquals(name.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void aWorkspaceNewToTheDeviceListsItsChannelWhichOpensOnTap() throws Exception {
        // a registered user of the workspace tab; the server has a workspace of the user's that the device never stored
        standIn = new HttpStandIn();
        int port = standIn.start(0);
        TeamsPolicyProvider.getInstance().putValue(PolicyKey.SERVER_APP_PROXY_ADDRESS1, "127.0.0.1:" + port);
        TeamsPolicyProvider.getInstance().putValue(PolicyKey.SERVER_APP_PROXY_PORT1, port);
        TeamsHttpServerWhat.clearCache();
        Store.User me = standIn.store.addUser("kim@example.com", "pw");
        ShadowBuild.setManufacturer("samsung");
        ShadowBuild.setBrand("samsung");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_NUMBERS,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE);
        SecurityPreferences2.getInstance().put(ConfigKey.DEVICE_ID, standIn.store.registerDevice(me.id, "duid-1").id);
        SecurityPreferences2.getInstance().put(ConfigKey.USER_ID, me.id);
        SecurityPreferences2.getInstance().put(ConfigKey.EMAIL_ID, "kim@example.com");
        SecurityPreferences2.getInstance().put(ConfigKey.TOKEN_TYPE, "bearer");
        SecurityPreferences2.getInstance().put(ConfigKey.ACCESS_TOKEN, standIn.store.issueToken(me.id).access);
        PolicyManager.getInstance().putValue(ConfigKey.LOCK_FORCE_SETTING, true);
        PolicyManager.getInstance().putValue(PreferenceKey.APP_VERSION, AppConfig.versionName);
        AppConfig.isOffline = false;
        ConfigManager.getInstance().updatePolicy("13", "Android,iOS,PC");
        ConfigManager.getInstance().updatePolicy("16", "ALL");
        ConfigManager.getInstance().reload();
        SettingsCategory.getInstance().put(SettingKey.SETTING_NEED_PERMISSIONS_NOTICE, false);
        TeamsPolicyProvider.getInstance().putValue(PolicyKey.POLICY_SET_MEMBER_TYPE, "2");
        TeamsPolicyProvider.getInstance().putValue(PolicyKey.POLICY_ENABLE_WORKSPACE_TAB, "Android");
        HttpStandIn.Reply made = standIn.dispatchAs(me, "POST", "/workspace/api/v2/workspaces", "{\"title\":\"Design\"}");
        Map<?, ?> workspace = (Map<?, ?>) Json.parseObject(new String(made.body, StandardCharsets.UTF_8)).get("result");
        workspaceId = ((Number) workspace.get("workspaceId")).longValue();

        // the main screen's workspace tab
        mainScreen = Robolectric.buildActivity(BottomNavigationMainActivity.class).setup();
        BottomNavigationMainActivity main = mainScreen.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        main.findViewById(R.id.frame_layout_workspace_tab).performClick();
        View workspaceRow = null;
        RecyclerView list = null;
        for (long until = System.currentTimeMillis() + 20000; workspaceRow == null && System.currentTimeMillis() < until; ) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            list = main.findViewById(R.id.ws_list);
            workspaceRow = list == null ? null : rowShowing(list, R.id.work_space_name_TV, "Design");
        }
        assertNotNull("the workspace tab lists the workspace new to the device", workspaceRow);
        // the members' profiles are asked once per sync, not again after each answer
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        long profileRequests = standIn.requests().stream().filter("POST /workspace/api/v1/profile/"::equals).count();
        assertTrue("profile requests: " + profileRequests, profileRequests <= 3);

        // the workspace opened shows its channel, and a tap opens the channel
        View channelRow = rowShowing(list, R.id.channel_name_text, "General");
        if (channelRow == null) {
            workspaceRow.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            channelRow = rowShowing(list, R.id.channel_name_text, "General");
        }
        assertNotNull("the opened workspace shows its channel", channelRow);
        channelRow.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Intent next = shadowOf(main).getNextStartedActivity();
        if (next != null) {
            // the channel deep link that the main screen hands to the channel chat
            mainScreen.newIntent(next);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        Fragment chat = main.getSupportFragmentManager().findFragmentByTag("TAG_RIGHT_CONTAINER");
        assertTrue(String.valueOf(chat), chat instanceof ChannelChatFragment);
        assertEquals("General", ((ChannelChatFragment) chat).channelInfo.getChannelTitleName());
    }
}
