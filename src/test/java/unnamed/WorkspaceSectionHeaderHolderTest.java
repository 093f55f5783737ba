package unnamed;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.mysinglesquare.main.navigation.main.BottomNavigationMainActivity;
import com.lansabex.squaremessenger.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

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

    /** On a phone, a workspace folded by a touch on its row stays folded on the next start (a new main screen). */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aWorkspaceFoldedByTouchStaysFoldedAfterARestart() throws Exception {
        standIn = new HttpStandIn();
        ChannelTestRoom.startHttpStandIn(standIn, "127.0.0.1:");
        Store.User me = standIn.store.addUser("kim@example.com", "pw");
        ChannelTestRoom.signInForTheMainScreen(standIn, me, "kim@example.com");
        workspaceId = ((Number) ChannelTestRoom.call(standIn, me, "POST", "/workspace/api/v2/workspaces", "{\"title\":\"Design\"}")
                .get("workspaceId")).longValue();
        mainScreen = ChannelTestRoom.openWorkspaceTab();
        assertNotNull("its channel shows", rowOnScreen(R.id.channel_name_text, "General"));
        ChatroomToolbarPresenterTest.tap(rowOnScreen(R.id.work_space_name_TV, "Design"));
        assertNull("the touch folds it", rowOnScreen(R.id.channel_name_text, "General"));

        mainScreen.pause().stop().destroy();
        mainScreen = ChannelTestRoom.openWorkspaceTab();
        assertNotNull("the workspace shows again", rowOnScreen(R.id.work_space_name_TV, "Design"));
        assertNull("it stays folded", rowOnScreen(R.id.channel_name_text, "General"));
    }

    /** The workspace tab's row showing the text in the view (by id) whole in the window, once it shows (at most 10 s), or null. */
    private View rowOnScreen(int viewId, String text) throws Exception {
        for (long until = System.currentTimeMillis() + 10000; System.currentTimeMillis() < until; ) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            RecyclerView list = mainScreen.get().findViewById(R.id.ws_list);
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                TextView view = list.getChildAt(i).findViewById(viewId);
                if (view != null && text.contentEquals(view.getText()) && ChatroomToolbarPresenterTest.onScreen(view, list.getRootView())) {
                    return list.getChildAt(i);
                }
            }
        }
        return null;
    }
}
