package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.ChannelTestRoom.waitFor;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.teams.core.module.messaging.MessageType;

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
 * the content server (HTTP stand-in) gives them; the channel's owner deletes a colleague's file there.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelSharedContentsFragmentTest {

    private static final long CLIENT_CHANNEL = 9L;
    private static final long WORKSPACE = 13L;

    private HttpStandIn http;
    private ActivityController<FragmentActivity> screen;

    @After
    public void tearDown() throws Exception {
        ChannelTestRoom.closeAndForget(screen, http, CLIENT_CHANNEL, WORKSPACE);
    }

    @Test
    public void theFilesPageListsTheFileSentInTheChannel() throws Exception {
        http = new HttpStandIn();
        long[] ids = ChannelTestRoom.channelOnTheServer(http, CLIENT_CHANNEL, WORKSPACE, "Here is the plan");
        Store.StoredFile file = http.store.putFile("plan.pdf", "application/pdf", new byte[2048], ids[2]);
        ChatApi.postMessage(http.store, ids[0], ids[2], MessageType.MEDIA.getCode(),
                "{\"media\":{\"espFileId\":\"" + file.id + "\",\"info\":\"plan.pdf\",\"type\":\"file\",\"size\":2048}}");

        screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        ChannelSharedContentsFragment fragment = ChannelTestRoom.show(screen, ChannelSharedContentsFragment.newInstance(
                ChannelTestRoom.channelModel(ids[0], CLIENT_CHANNEL, WORKSPACE)));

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

    @Test
    public void theChannelsOwnerDeletesAColleaguesFileFromTheFilesPage() throws Exception {
        http = new HttpStandIn();
        long[] ids = ChannelTestRoom.channelOnTheServer(http, CLIENT_CHANNEL, WORKSPACE, "Here is the plan");
        // I own the channel; the colleague shared the file
        http.store.table("channel").get(ids[0]).put("owner", ids[2]);
        long colleague = http.store.userByEmail("colleague@example.com").id;
        Store.StoredFile file = http.store.putFile("plan.pdf", "application/pdf", new byte[2048], colleague);
        ChatApi.postMessage(http.store, ids[0], colleague, MessageType.MEDIA.getCode(),
                "{\"media\":{\"espFileId\":\"" + file.id + "\",\"info\":\"plan.pdf\",\"type\":\"file\",\"size\":2048}}");

        screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        ChannelSharedContentsFragment fragment = ChannelTestRoom.show(screen, ChannelSharedContentsFragment.newInstance(
                ChannelTestRoom.channelModel(ids[0], CLIENT_CHANNEL, WORKSPACE).setChannelOwnerId(ids[2])));
        FileListFragment[] files = new FileListFragment[1];
        waitFor(() -> (files[0] = filesPage(fragment)) != null && files[0].fileRecyclerView.getAdapter() != null
                && files[0].fileRecyclerView.getChildCount() == 1);

        // the row's long press: its options' Delete, the file chosen on the delete page, and Delete confirmed
        files[0].fileRecyclerView.getChildAt(0).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        MessageBottomSheetDialog options = ChatroomScreen.find(screen.get().getSupportFragmentManager().getFragments(), MessageBottomSheetDialog.class);
        View delete = ContactListFragment2Test.rowShowing(options.getView(), fragment.getString(com.lansabex.docviewer.R.string.delete_msg));
        while (!(delete.getParent() instanceof RecyclerView)) {
            delete = (View) delete.getParent();
        }
        delete.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SharedFileActionFragment deletePage = ChatroomScreen.find(screen.get().getSupportFragmentManager().getFragments(), SharedFileActionFragment.class);
        ClickGuard.setBusy(false);
        deletePage.recyclerView.getChildAt(0).performClick();
        ClickGuard.setBusy(false);
        deletePage.submitButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((MessageBottomSheetDialog) deletePage.getChildFragmentManager().findFragmentByTag("showDeleteDialog")).checkView.performClick();

        waitFor(() -> !http.store.files.containsKey(file.id));
        assertFalse("the file server no longer holds the file", http.store.files.containsKey(file.id));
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
