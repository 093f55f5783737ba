package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static unnamed.ChannelTestRoom.waitFor;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.teams.core.module.messaging.MessageType;
import com.lansabex.teams.main.models.ChannelInfoModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.http.ChatApi;
import standin.http.HttpStandIn;
import standin.http.Store;

/**
 * The channel's shared contents: its files page lists the files that were sent in the channel, as
 * the content server (HTTP stand-in) gives them.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelSharedContentsFragmentTest {

    private static final long CLIENT_CHANNEL = 9L;
    private static final long WORKSPACE = 13L;

    private HttpStandIn http;
    private ActivityController<FragmentActivity> screen;

    @After
    public void tearDown() throws Exception {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        http.stop();
        ChannelTestRoom.forgetHttpStandInAddress();
        ChannelTestRoom.forgetChannel(CLIENT_CHANNEL);
        ChannelTestRoom.forgetWorkspace(WORKSPACE);
        ChannelTestRoom.signOutAndFreeClickGuard();
    }

    @Test
    public void theFilesPageListsTheFileSentInTheChannel() throws Exception {
        http = new HttpStandIn();
        long[] ids = ChannelTestRoom.channelOnTheServer(http, CLIENT_CHANNEL, WORKSPACE, "Here is the plan");
        Store.StoredFile file = http.store.putFile("plan.pdf", "application/pdf", new byte[2048], ids[2]);
        ChatApi.postMessage(http.store, ids[0], ids[2], MessageType.MEDIA.getCode(),
                "{\"media\":{\"espFileId\":\"" + file.id + "\",\"info\":\"plan.pdf\",\"type\":\"file\",\"size\":2048}}");

        screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        ChannelSharedContentsFragment fragment = ChannelSharedContentsFragment.newInstance(new ChannelInfoModel(ids[0])
                .setClientChannelId(CLIENT_CHANNEL).setServerWorkspaceId(WORKSPACE).setChannelTitleName("General")
                .setWorkspaceName("Design").setChannelWorkspaceColor("#3F51B5"));
        screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        FileListFragment[] files = new FileListFragment[1];
        waitFor(() -> (files[0] = filesPage(fragment)) != null && files[0].fileRecyclerView.getAdapter() != null
                && files[0].fileRecyclerView.getChildCount() == 1);
        assertNotNull("the shared contents open on their files page", files[0]);
        RecyclerView list = files[0].fileRecyclerView;
        assertEquals("one file is listed", 1, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.getVisibility());
        TextView name = ((FileViewHolder) list.findViewHolderForAdapterPosition(0)).nameView;
        assertEquals("plan.pdf", name.getText().toString());
    }

    private static FileListFragment filesPage(ChannelSharedContentsFragment fragment) {
        for (Fragment page : fragment.getChildFragmentManager().getFragments()) {
            if (page instanceof FileListFragment && page.getView() != null) {
                return (FileListFragment) page;
            }
        }
        return null;
    }
}
