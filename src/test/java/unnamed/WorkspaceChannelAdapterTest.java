package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.main.navigation.main.BottomNavigationMainActivity;
import com.lansabex.teams.workspace.provider.WorkspaceChannelDao;
import com.lansabex.teams.workspace.provider.WorkspaceProvider;

import androidx.fragment.app.Fragment;

import java.time.Duration;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.main.models.WorkspaceItem;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The workspace tab's list (built as WorkspaceListFragment.bindAdapter builds it): an opened
 * workspace shows its channels, and a tap on a channel opens that channel on the main screen
 * (the channel deep link that the main screen hands to the channel chat).
 */
@RunWith(RobolectricTestRunner.class)
public class WorkspaceChannelAdapterTest {

    private ActivityController<BottomNavigationMainActivity> mainScreen;

    @After
    public void tearDown() {
        // the main screen keeps listening on the app's static event bus (and sets the static tab
        // indices) until it is destroyed
        if (mainScreen != null) {
            mainScreen.pause().stop().destroy();
        }
        CommonApplication.getAppContext().getContentResolver().delete(WorkspaceProvider.UriRoute.CHANNEL.buildUri(),
                ChannelColumn.SERVER_CHANNEL_ID.getColumnName() + "=?", new String[]{"6101"});
        CommonApplication.getAppContext().getContentResolver().delete(WorkspaceProvider.UriRoute.WORKSPACE.buildUri(),
                WorkspaceField.SERVER_WORKSPACE_ID.getValue() + "=?", new String[]{"61"});
        SecurityPreferences2.getInstance().clearAll();
        SecurityPreferences2.clearInstance();
        PolicyManager.getInstance().removeValue(ConfigKey.LOCK_FORCE_SETTING);
        PolicyManager.getInstance().removeValue(PreferenceKey.APP_VERSION);
        TeamsPolicyProvider.getInstance().removeValue(PolicyKey.POLICY_SET_MEMBER_TYPE);
        TeamsPolicyProvider.getInstance().removeValue(PolicyKey.POLICY_ENABLE_WORKSPACE_TAB);
        ConfigManager.getInstance().reload();
        SettingsCategory.release();
    }

    @Test
    public void aChannelOfAnOpenedWorkspaceOpensOnTap() {
        // a registered user of the workspace tab, with the workspace and its channel synced to the device
        ShadowBuild.setManufacturer("samsung");
        ShadowBuild.setBrand("samsung");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_NUMBERS,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE);
        SecurityPreferences2.getInstance().put(ConfigKey.DEVICE_ID, 77L);
        SecurityPreferences2.getInstance().put(ConfigKey.USER_ID, 88L);
        SecurityPreferences2.getInstance().put(ConfigKey.EMAIL_ID, "kim@example.com");
        PolicyManager.getInstance().putValue(ConfigKey.LOCK_FORCE_SETTING, true);
        PolicyManager.getInstance().putValue(PreferenceKey.APP_VERSION, AppConfig.versionName);
        AppConfig.isOffline = false;
        ConfigManager.getInstance().updatePolicy("13", "Android,iOS,PC");
        ConfigManager.getInstance().updatePolicy("16", "ALL");
        ConfigManager.getInstance().reload();
        SettingsCategory.getInstance().put(SettingKey.SETTING_NEED_PERMISSIONS_NOTICE, false);
        TeamsPolicyProvider.getInstance().putValue(PolicyKey.POLICY_SET_MEMBER_TYPE, "2");
        TeamsPolicyProvider.getInstance().putValue(PolicyKey.POLICY_ENABLE_WORKSPACE_TAB, "Android");
        try (Cursor made = WorkspaceChannelDao.queryWorkspaceMembers(CommonApplication.getAppContext().getContentResolver(),
                ConnectionType.Internal, 0, 61L, -1)) {
            made.moveToFirst();
            ContentValues workspace = new ContentValues();
            workspace.put(WorkspaceField.TITLE_NAME.getValue(), "Design");
            workspace.put(WorkspaceField.WORKSPACE_COLOR.getValue(), "#3F51B5");
            WorkspaceChannelDao.updateWorkspaceByClientId(CommonApplication.getAppContext().getContentResolver(), workspace,
                    made.getLong(made.getColumnIndex(WorkspaceField.CLIENT_WORKSPACE_ID.getValue())));
        }
        ContentValues row = new ContentValues();
        row.put(ChannelColumn.SERVER_CHANNEL_ID.getColumnName(), 6101L);
        row.put(ChannelColumn.TITLE_NAME.getColumnName(), "General");
        row.put(ChannelColumn.WORKSPACE_ID.getColumnName(), 61L);
        row.put(ChannelColumn.TYPE_CODE.getColumnName(), 1);
        CommonApplication.getAppContext().getContentResolver().insert(WorkspaceProvider.UriRoute.CHANNEL.buildUri(), row);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ChannelInfoModel general = new ChannelInfoModel(6101L).setChannelTitleName("General")
                .setWorkspaceName("Design").setChannelWorkspaceColor("#3F51B5");
        WorkspaceItem design = new WorkspaceItem();
        design.setWorkspaceTitleName("Design");
        design.setChannelInfoModels(new ArrayList<>(Collections.singletonList(general)));

        ArrayList<ExpandableItem3> items = new ArrayList<>();
        items.add(design);
        WorkspaceChannelAdapter adapter = new WorkspaceChannelAdapter(activity, items, null, null, "", null,
                ComposePurpose.PURPOSE_NORMAL.getCode());
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        adapter.expandItem(design);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();

        View channelRow = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.channel_name_text);
            if (name != null && "General".contentEquals(name.getText())) {
                channelRow = list.getChildAt(i);
            }
        }
        assertNotNull("the opened workspace shows its channel", channelRow);

        channelRow.performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(BottomNavigationMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getDataString(), next.getDataString().contains("://channel?"));
        assertTrue(next.getDataString(), next.getDataString().contains("serverChatRoomId=6101"));

        mainScreen = Robolectric.buildActivity(BottomNavigationMainActivity.class, next).setup();
        BottomNavigationMainActivity main = mainScreen.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Fragment chat = main.getSupportFragmentManager().findFragmentByTag("TAG_RIGHT_CONTAINER");
        assertTrue(String.valueOf(chat), chat instanceof ChannelChatFragment);
        assertEquals("General", ((ChannelChatFragment) chat).channelInfo.getChannelTitleName());
    }
}
