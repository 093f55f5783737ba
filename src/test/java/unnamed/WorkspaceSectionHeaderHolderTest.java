package unnamed;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.mysinglesquare.main.navigation.main.BottomNavigationMainActivity;
import com.lansabex.squaremessenger.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.http.HttpStandIn;
import standin.http.Store;

/**
 * The workspace tab's channel view: its section header (WorkspaceSectionHeaderHolder) after the
 * sync. A class of its own, so that no other test's workspace sync runs beside it.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkspaceSectionHeaderHolderTest {

    private ActivityController<BottomNavigationMainActivity> mainScreen;
    private HttpStandIn standIn;
    private long workspaceId;

    @After
    public void tearDown() {
        ChannelTestRoom.closeMainScreenAndSignOut(mainScreen, workspaceId);
        TeamsPolicyProvider.getInstance().removeValue(PolicyKey.PREF_SHOW_CHANNEL_VIEW_ALL);
        if (standIn != null) {
            standIn.stop();
        }
    }

    /** With the channel view kept from an earlier session, the synced workspace tab heads its channels with the channel view's header. */
    @Test
    public void theChannelViewHeadsItsChannelsAfterTheSync() throws Exception {
        standIn = new HttpStandIn();
        ChannelTestRoom.startHttpStandIn(standIn, "127.0.0.1:");
        Store.User me = standIn.store.addUser("kim@example.com", "pw");
        ChannelTestRoom.signInForTheMainScreen(standIn, me, "kim@example.com");
        workspaceId = ((Number) ChannelTestRoom.call(standIn, me, "POST", "/workspace/api/v2/workspaces", "{\"title\":\"Design\"}")
                .get("workspaceId")).longValue();
        TeamsPolicyProvider.getInstance().setValue(PolicyKey.PREF_SHOW_CHANNEL_VIEW_ALL, true);

        mainScreen = ChannelTestRoom.openWorkspaceTab();
        BottomNavigationMainActivity main = mainScreen.get();
        String header = main.getString(R.string.channel_title_text);
        View headerRow = null;
        RecyclerView list = null;
        for (long until = System.currentTimeMillis() + 20000; headerRow == null && System.currentTimeMillis() < until; ) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            list = main.findViewById(R.id.ws_list);
            headerRow = list == null ? null : ChannelTestRoom.rowShowing(list, R.id.ws_section_header_name, header);
        }
        assertNotNull("the workspace tab shows the channel view's header", headerRow);
        assertTrue(headerRow.findViewById(R.id.ws_section_header_ll).getHeight() > 0);
    }
}
