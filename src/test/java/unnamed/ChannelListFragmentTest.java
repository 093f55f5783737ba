package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.global.GlobalApplication;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.module.messaging.MemberState;
import com.lansabex.teams.core.network.http.TeamsHttpServerWhat;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.main.models.WorkspaceItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.http.HttpStandIn;
import standin.http.Store;

/**
 * The workspace detail's channel page (ChannelListFragment, as WorkspaceDetailFragment creates it)
 * lists the workspace's channels, made on the HTTP stand-in and held on the device, with their
 * count.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class ChannelListFragmentTest {

    /**
     * Filled in start and read by the test and stop; workspaceId keys both the stored rows and the
     * delete in stop.
     */
    private HttpStandIn standIn;
    private Store.User me;
    private long workspaceId;

    /**
     * Stores one channel row with type code 1 and NORMAL status under the current workspaceId, so
     * workspaceId must be set before the first call.
     */
    private void storeChannel(long serverChannelId, String title, boolean isDefault) {
        ContentValues channel = new ContentValues();
        channel.put(ChannelColumn.TITLE_NAME.getColumnName(), title);
        channel.put(ChannelColumn.SERVER_CHANNEL_ID.getColumnName(), serverChannelId);
        channel.put(ChannelColumn.WORKSPACE_ID.getColumnName(), workspaceId);
        channel.put(ChannelColumn.TYPE_CODE.getColumnName(), 1);
        channel.put(ChannelColumn.IS_DEFAULT.getColumnName(), isDefault ? 1 : 0);
        channel.put(ChannelColumn.CHANNEL_STATUS.getColumnName(), MemberState.NORMAL.getCode());
        CommonApplication.getAppContext().getContentResolver().insert(ChannelUri.CONTENT_URI, channel);
    }

    @Before
    public void start() throws Exception {
        standIn = new HttpStandIn();
        ChannelTestRoom.startHttpStandIn(standIn, "127.0.0.1:");
        me = standIn.store.addUser("me@example.com", "pw");
        ChannelTestRoom.signInOn(standIn, me);
        Map<String, Object> ws = ChannelTestRoom.call(standIn, me, "POST", "/workspace/api/v2/workspaces",
                "{\"title\":\"Design\"}");
        workspaceId = ((Number) ws.get("workspaceId")).longValue();
        // The workspace answer lists its channels under channelinfodetail; the first one's
        // channelId becomes General's server id.
        long general = ((Number) ((Map<?, ?>) ((List<?>) ws.get("channelinfodetail")).get(0)).get("channelId")).longValue();
        // A channel made by a second call on the same workspace; its answer's channelId is
        // Sketches' server id.
        long sketches = ((Number) ChannelTestRoom.call(standIn, me, "POST", "/workspace/api/v2/channel",
                "{\"workspaceId\":" + workspaceId + ",\"title\":\"Sketches\"}").get("channelId")).longValue();
        // on the device as the workspace tab stores them
        storeChannel(general, "General", true);
        storeChannel(sketches, "Sketches", false);
    }

    @After
    public void stop() {
        // Deletes by workspace id, so every channel row stored under this workspace goes, not just
        // the two made here.
        CommonApplication.getAppContext().getContentResolver().delete(ChannelUri.CONTENT_URI,
                ChannelColumn.WORKSPACE_ID.getColumnName() + "=?", new String[]{String.valueOf(workspaceId)});
        standIn.stop();
        TeamsHttpServerWhat.clearCache();
        SecurityPreferences2.getInstance().clearAll();
        TeamsPolicyProvider.getInstance().removeValue(PolicyKey.SERVER_APP_PROXY_ADDRESS1);
        TeamsPolicyProvider.getInstance().removeValue(PolicyKey.SERVER_APP_PROXY_PORT1);
        TeamsPolicyProvider.getInstance().removeValue(PreferenceKey.PREF_GET_WS_LIST);
    }

    @Test
    public void theChannelPageListsTheWorkspacesChannels() throws Exception {
        // The item is handed in with an empty channel list, so the two stored rows are the only
        // channels this test puts in place.
        WorkspaceItem design = new WorkspaceItem().setWorkspaceTitleName("Design").setServerWorkspaceId(workspaceId)
                .setWorkspaceOwnerId(me.id).setWorkspaceTenantId(1L).setChannelInfoModels(new ArrayList<>());

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ChannelListFragment fragment = ChannelListFragment.newInstance(workspaceId, design);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        List<ChannelInfoModel> shown = null;
        // Polls at most 100 times with 50 ms sleeps, about 5 seconds in all, and idles the main
        // looper each round so posted work can reach the adapter. It stops as soon as two channels
        // show.
        for (int i = 0; i < 100 && (shown == null || shown.size() < 2); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            shown = fragment.getChannelsFromAdapter();
        }

        List<String> titles = new ArrayList<>();
        for (ChannelInfoModel channel : shown) titles.add(channel.getChannelTitleName());
        assertEquals(2, titles.size());
        // General, stored as the default channel, is listed before Sketches.
        assertEquals("[General, Sketches]", titles.toString());
        // The header text is the all_channels string formatted with the count 2.
        assertEquals(activity.getString(R.string.all_channels, 2), ((TextView) fragment.getView().findViewById(R.id.all_channels)).getText().toString());
    }
}
