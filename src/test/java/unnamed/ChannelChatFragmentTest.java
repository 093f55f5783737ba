/*
 * Opens ChannelChatFragment in a bare FragmentActivity, with a ChannelInfoModel passed as its
 * "channel_data" argument, and checks what the screen shows and sends. Some tests insert a channel
 * row, and a message, through WorkspaceProvider and keep the channel's client id in storedChannel
 * so that tearDown deletes them; tearDown also clears the session and the static click guard.
 * Tests that depend on background work sleep, idle the main looper and recheck until a condition
 * holds or a 20-second deadline passes. The two phone tests run against a MessagingServer and an
 * HttpStandIn, send from the gallery opened by the input, and check what the servers and the
 * device's store then hold.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.common.CommonApplication;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.main.models.ChannelChatItem;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.workspace.provider.WorkspaceProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.http.HttpStandIn;
import standin.http.Store;
import stubs.messaging.MessagingServer;

/**
 * The channel chat screen opened with a channel (as CreateWorkspace*Fragment and RenameChannelSheet
 * open it): its header shows the channel and workspace through ChannelViewModel and the
 * layout_channel_chat_toolbar binding.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelChatFragmentTest {

    /**
     * Client id of the channel row a test inserted, -1 when none; tearDown deletes only when it is
     * positive.
     */
    private long storedChannel = -1;

    @After
    public void tearDown() {
        // the teams database and the session outlive the test: leave no channel, message or user
        if (storedChannel > 0) {
            // The channel's messages are deleted before the channel row; both deletes match on the
            // client channel id.
            CommonApplication.getAppContext().getContentResolver().delete(WorkspaceProvider.UriRoute.CHANNEL_MESSAGE.buildUri(),
                    MessageColumn.CLIENT_CHANNEL_ID.getColumnName() + "=?", new String[]{String.valueOf(storedChannel)});
            CommonApplication.getAppContext().getContentResolver().delete(WorkspaceProvider.UriRoute.CHANNEL.buildUri(),
                    ChannelColumn.CLIENT_CHANNEL_ID.getColumnName() + "=?", new String[]{String.valueOf(storedChannel)});
        }
        SecurityPreferences2.getInstance().clearAll();
        // the input's send button arms the static click guard, whose reset runs on this test's looper
        ClickGuard.setBusy(false);
    }

    @Test
    public void headerShowsTheOpenedChannel() {
        // The emoticon tabs of the input as a user with the one built-in set has them.
        BuddyManager.getInstance().putValue(PrefKey3.PREF_EMOTICON_TAB_SETNUMID, "100#basic|");
        BuddyManager.getInstance().putValue(PrefKey3.PREF_EMOTICON_TAB_ID, "basic|");
        BuddyManager.getInstance().putValue(PrefKey3.PREF_DOWNLOAD_EMOTICON_ID, "");
        // setup() takes the activity through its lifecycle so the fragment can be committed
        // straight into android.R.id.content.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Channel 42 exists only in the argument, with no database row, so this test leaves
        // storedChannel at -1.
        ChannelInfoModel channel = new ChannelInfoModel(42L)
                .setChannelTitleName("General")
                .setWorkspaceName("Design")
                .setChannelWorkspaceColor("#3F51B5");
        Bundle args = new Bundle();
        args.putParcelable("channel_data", channel);

        ChannelChatFragment fragment = ChannelChatFragment.newInstance(args);
        // commitNow attaches the fragment synchronously; idling the main looper runs its posted
        // work, and executePendingBindings pushes the values into the bound views before their
        // texts are read.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        fragment.binding.executePendingBindings();

        // The header views are read through contentBinding.inputBar, typed as BindingBase.
        BindingBase header = fragment.contentBinding.inputBar;
        assertEquals("General", header.channelTitleView.getText().toString());
        assertEquals("Design", header.workspaceNameView.getText().toString());
    }

    @Test
    public void aTextTypedInAnOpenedChannelIsSentAndShown() throws Exception {
        BuddyManager.getInstance().putValue(PrefKey3.PREF_EMOTICON_TAB_SETNUMID, "100#basic|");
        BuddyManager.getInstance().putValue(PrefKey3.PREF_EMOTICON_TAB_ID, "basic|");
        BuddyManager.getInstance().putValue(PrefKey3.PREF_DOWNLOAD_EMOTICON_ID, "");
        // User 11 is the sender of the message typed below.
        SecurityPreferences2.getInstance().putValue(ConfigKey.USER_ID, 11L);
        // the channel as the workspace sync stores it
        ContentValues row = new ContentValues();
        // Server channel 4711 in workspace 12; the provider's insert returns a URI whose last
        // segment is the new client channel id.
        row.put(ChannelColumn.SERVER_CHANNEL_ID.getColumnName(), 4711L);
        row.put(ChannelColumn.TITLE_NAME.getColumnName(), "General");
        row.put(ChannelColumn.WORKSPACE_ID.getColumnName(), 12L);
        row.put(ChannelColumn.TYPE_CODE.getColumnName(), 1);
        Uri stored = CommonApplication.getAppContext().getContentResolver()
                .insert(WorkspaceProvider.UriRoute.CHANNEL.buildUri(), row);
        long clientChannelId = ContentUris.parseId(stored);
        // Set right after the insert so tearDown removes the row and its messages even if an
        // assertion below fails.
        storedChannel = clientChannelId;

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bundle args = new Bundle();
        // The argument carries both the server id 4711 and the new client id, tying the screen to
        // the stored row.
        args.putParcelable("channel_data", new ChannelInfoModel(4711L).setClientChannelId(clientChannelId)
                .setChannelTitleName("General").setWorkspaceName("Design").setChannelWorkspaceColor("#3F51B5"));
        ChannelChatFragment fragment = ChannelChatFragment.newInstance(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        // The text goes straight into the input's edit field and the send button is clicked, with
        // no keyboard involved.
        fragment.inputEditText.inputEdit.setText("Hello team");
        fragment.inputEditText.findViewById(R.id.btnChatSend).performClick();

        boolean shown = false;
        // Sending is asynchronous: every 100 ms the main looper is idled and displayList scanned
        // for a row with the text, until it shows or 20 seconds pass.
        for (long until = System.currentTimeMillis() + 20000; !shown && System.currentTimeMillis() < until; ) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            for (ChannelChatItem item : fragment.adapter.displayList) {
                shown |= "Hello team".equals(String.valueOf(item.getMessageText()));
            }
        }
        assertTrue("the sent text shows as a bubble of the channel", shown);
        // the send's later events (stored, sent) leave it one row
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // After two more seconds of idling, a count of exactly 1 shows that the send's later
        // events updated the same row; 0 or 2 fails.
        int rows = 0;
        for (ChannelChatItem item : fragment.adapter.displayList) {
            rows += "Hello team".equals(String.valueOf(item.getMessageText())) ? 1 : 0;
        }
        assertEquals("the sent text shows once", 1, rows);
    }

    @Test
    public void anOpenedChannelShowsItsStoredMessages() throws Exception {
        BuddyManager.getInstance().putValue(PrefKey3.PREF_EMOTICON_TAB_SETNUMID, "100#basic|");
        BuddyManager.getInstance().putValue(PrefKey3.PREF_EMOTICON_TAB_ID, "basic|");
        BuddyManager.getInstance().putValue(PrefKey3.PREF_DOWNLOAD_EMOTICON_ID, "");
        SecurityPreferences2.getInstance().putValue(ConfigKey.USER_ID, 11L);
        ContentValues row = new ContentValues();
        row.put(ChannelColumn.SERVER_CHANNEL_ID.getColumnName(), 4712L);
        row.put(ChannelColumn.TITLE_NAME.getColumnName(), "Random");
        row.put(ChannelColumn.WORKSPACE_ID.getColumnName(), 12L);
        row.put(ChannelColumn.TYPE_CODE.getColumnName(), 1);
        // Kept in storedChannel so tearDown removes this channel and the message below.
        storedChannel = ContentUris.parseId(CommonApplication.getAppContext().getContentResolver()
                .insert(WorkspaceProvider.UriRoute.CHANNEL.buildUri(), row));
        // a message a colleague wrote earlier, as the receive path stores it
        ContentValues message = new ContentValues();
        // Message 900001 is tied to the channel by both the client id and server id 4712; sender 7
        // differs from the signed-in user 11.
        message.put(MessageColumn.MESSAGE_ID.getColumnName(), 900001L);
        message.put(MessageColumn.CLIENT_CHANNEL_ID.getColumnName(), storedChannel);
        message.put(MessageColumn.SERVER_CHANNEL_ID.getColumnName(), 4712L);
        message.put(MessageColumn.CONTENT.getColumnName(), "Welcome to Random");
        message.put(MessageColumn.TYPE_CODE.getColumnName(), 1);
        message.put(MessageColumn.RECEIVE_TIME.getColumnName(), System.currentTimeMillis());
        message.put(MessageColumn.SENDER.getColumnName(), 7L);
        message.put(MessageColumn.STATUS_CODE.getColumnName(), 100);
        message.put(MessageColumn.NEED_SHOW.getColumnName(), 1);
        CommonApplication.getAppContext().getContentResolver().insert(WorkspaceProvider.UriRoute.CHANNEL_MESSAGE.buildUri(), message);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putParcelable("channel_data", new ChannelInfoModel(4712L).setClientChannelId(storedChannel)
                .setChannelTitleName("Random").setWorkspaceName("Design").setChannelWorkspaceColor("#3F51B5"));
        ChannelChatFragment fragment = ChannelChatFragment.newInstance(args);
        // No idle here: the loop below idles the looper while the stored messages load.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        boolean shown = false;
        // The same 20-second poll as in the send test, here waiting for the stored message's text.
        for (long until = System.currentTimeMillis() + 20000; !shown && System.currentTimeMillis() < until; ) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            for (ChannelChatItem item : fragment.adapter.displayList) {
                shown |= "Welcome to Random".equals(String.valueOf(item.getMessageText()));
            }
        }
        assertTrue("the channel's stored message shows as a bubble", shown);
    }

    /**
     * On a phone, on a fresh start (no keyboard height stored), a touch on the channel input's gallery button opens the
     * gallery over the channel (its bottom sheet) with the first photo inside the window, a touch picks the phone's photo
     * and one on the gallery's send button sends it: the file server takes it and the message server has the channel's
     * message of the image.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp", instrumentedPackages = "unnamed.ImageEditor")
    public void onAPhoneAPhotoPickedInTheChannelsGalleryIsSent() throws Exception {
        // Started outside try so that finally can always stop it, whatever the outcome.
        MessagingServer server = ChannelTestRoom.startStandInWithChannel(900L);
        HttpStandIn http = new HttpStandIn();
        ActivityController<FragmentActivity> screen = null;
        try {
            ChannelTestRoom.useBasicEmoticonTab();
            // ids[0] is the channel on both servers; below, ids[2] and the colleague are made its
            // members on the message server.
            long[] ids = ChannelTestRoom.channelOnTheServer(http, 9L, 13L, "Welcome");
            server.putChannel(ids[0], java.util.Arrays.asList(ids[2], http.store.userByEmail("colleague@example.com").id));
            // Routes the messages that the HTTP side records into the message server.
            http.sentMessages = server::message;
            // Clears the scheduler's static instance so none left from an earlier test is reused.
            ChannelMessageScheduler.instance = null;
            // Registers external storage with 1,000,000 blocks, of which 500,000 are free and
            // available.
            org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 1000000, 500000, 500000);
            // Serves MediaStore's authority with DeviceMediaStore, so the device's media queries
            // reach it.
            Robolectric.setupContentProvider(SendMediaMessagePresenterTest.DeviceMediaStore.class, android.provider.MediaStore.AUTHORITY);
            shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
            org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
            java.io.File picked = SendMediaMessagePresenterTest.photoInTheGallery();
            // the tenant's attachable extensions, as the policy sync stores them
            TenantPolicyManager.getInstance().setPolicy(TenantPolicyKey.RESTRICT_ATTACHABLE_FILE_EXTENSION.getCode(), "jpg,png");
            screen = Robolectric.buildActivity(FragmentActivity.class).setup();
            ChannelChatFragment fragment = ChannelTestRoom.openChannel(screen, ids[0], 9L, 13L);
            ChannelTestRoom.waitFor(() -> ChannelTestRoom.find(fragment, "Welcome") != null);

            // The tap adds GalleryImageFragment as a child of the channel fragment, where the next
            // line finds it.
            ChatroomToolbarPresenterTest.tap(fragment.inputEditText.findViewById(R.id.galleryButton));
            GalleryImageFragment gallery = ChatroomScreen.find(fragment.getChildFragmentManager().getFragments(), GalleryImageFragment.class);
            assertTrue("the gallery opens", gallery != null);
            // Thumbnails load asynchronously, so position 0 is read only once the adapter has
            // items.
            ChatroomScreen.waitUntil(() -> gallery.mGalleryMainRecycler.getAdapter().getItemCount() > 0);
            View photo = gallery.mGalleryMainRecycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.thumbnailCategory);
            assertTrue("the first photo shows inside the window", ChatroomToolbarPresenterTest.onScreen(photo, photo.getRootView()));
            ChatroomToolbarPresenterTest.tap(photo);
            // One tap on the thumbnail selects exactly one photo.
            assertEquals(1, gallery.selectedItems.size());
            ChatroomToolbarPresenterTest.tap(gallery.mBtnSend);
            // The proto number of FILE, the type under which the photo's message is looked up on
            // the message server.
            int file = com.lansabex.teams.core.module.messaging.MessageType.FILE.protoType.getNumber();
            // Waits for both the upload and the message, since either can arrive first.
            ChannelTestRoom.waitFor(() -> !http.store.files.isEmpty() && server.lastText(ids[0], ids[2], file) != null);
            assertEquals(1, http.store.files.size());
            String sent = server.lastText(ids[0], ids[2], file);
            // The message content must name the media type image and the file name photo.png.
            assertTrue("the message server has the photo's message: " + sent, sent != null && sent.contains("\"type\":\"image\"") && sent.contains("photo.png"));
            // its extension and the file server's id of the photo, by which the other member fetches the same bytes
            java.util.Map<?, ?> media = (java.util.Map<?, ?>) ((java.util.Map<?, ?>) standin.http.Json.parse(sent)).get("media");
            // png is the picked file's extension and is in the jpg,png policy set above, so the
            // attachment is allowed.
            assertEquals("png", media.get("extension"));
            Store.StoredFile uploaded = http.store.files.values().iterator().next();
            assertEquals(uploaded.id, media.get("espFileId"));
            // Fetching as the colleague checks that the id works for another member, not only for
            // the uploader.
            HttpStandIn.Reply fetched = http.dispatchAs(http.store.userByEmail("colleague@example.com"), "GET", "/esp/files/" + media.get("espFileId"), "");
            assertEquals(200, fetched.status);
            assertTrue("the other member fetches the photo's bytes", java.util.Arrays.equals(java.nio.file.Files.readAllBytes(picked.toPath()), fetched.body));
        } finally {
            // Cleanup order: screen and HTTP side, the media store's image, the tenant policy
            // value and its static cache, then the message server and its keys and address.
            ChannelTestRoom.closeAndForget(screen, http, 9L, 13L);
            SendMediaMessagePresenterTest.DeviceMediaStore.image = null;
            TeamsPolicyProvider.getInstance().removeValue(TenantPolicyKey.RESTRICT_ATTACHABLE_FILE_EXTENSION.getPolicy());
            // policyCache is static and would otherwise keep jpg,png for later tests.
            TenantPolicyManager.policyCache.clear();
            ChannelTestRoom.stopStandIn(server);
            ChannelTestRoom.forgetStandInKeysAndAddress();
        }
    }

    /**
     * On a phone, a photo sent from the channel's gallery while the file server answers 500 shows its fail text; a
     * finger on its Delete and on its sheet's Delete removes it from the channel and the device's store.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp", instrumentedPackages = "unnamed.ImageEditor")
    public void onAPhoneAPhotoWhoseUploadFailedIsDeletedByAFingerOnItsDelete() throws Exception {
        MessagingServer server = ChannelTestRoom.startStandInWithChannel(900L);
        HttpStandIn http = new HttpStandIn();
        ActivityController<FragmentActivity> screen = null;
        try {
            long[] ids = ChannelThreadFragmentTest.channelWithPhotosInTheGallery(http, server);
            ChannelMessageScheduler.instance = null;
            screen = Robolectric.buildActivity(FragmentActivity.class).setup();
            ChannelChatFragment fragment = ChannelTestRoom.openChannel(screen, ids[0], 9L, 13L);
            ChannelTestRoom.waitFor(() -> ChannelTestRoom.find(fragment, "Welcome") != null);
            // Makes /esp/files answer 500 so the photo's upload fails, with the count argument set
            // to 1.
            http.failNext("/esp/files", 500, 1);
            ChannelThreadFragmentTest.sendFromTheGallery(fragment, 0);
            RecyclerView list = fragment.requireView().findViewById(R.id.rv_channel_chat);
            // The fail text shows only once the upload's failure has reached the list, hence the
            // wait.
            ChannelTestRoom.waitFor(() -> failedRow(list) != null);
            View row = failedRow(list);
            // The item is taken by the row's adapter position now, so it can still be checked
            // after its row is gone.
            ChannelChatItem failed = fragment.adapter.displayList.get(list.getChildAdapterPosition(row));

            // Deletes through the row's cancel_send_btn and then the sheet registered under the
            // tag ChannelClickListener.
            ChannelThreadFragmentTest.deleteByItsSheet(row.findViewById(R.id.cancel_send_btn), fragment.getParentFragmentManager(), "ChannelClickListener");
            ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
            // All three must hold: out of displayList, no failed row on screen, and a MESSAGE_ID
            // column of 0 for the message in the device's store.
            ChannelTestRoom.waitFor(() -> !fragment.adapter.displayList.contains(failed) && failedRow(list) == null
                    && ChannelTestRoom.column(resolver, failed.getMessageId(), MessageColumn.MESSAGE_ID) == 0L);
            assertTrue("the channel lists it no more", !fragment.adapter.displayList.contains(failed) && failedRow(list) == null);
            assertEquals("the device's store has it no more", 0L, ChannelTestRoom.column(resolver, failed.getMessageId(), MessageColumn.MESSAGE_ID));
        } finally {
            ChannelThreadFragmentTest.closeChannelWithPhotosInTheGallery(screen, http);
            ChannelTestRoom.stopStandIn(server);
            ChannelTestRoom.forgetStandInKeysAndAddress();
        }
    }

    /** The channel list's row whose fail text shows, null for none. */
    private static View failedRow(RecyclerView list) {
        // Scans only the list's attached children, so a failed row scrolled out of the list is not
        // found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (ChannelThreadFragmentTest.failShows(list.getChildAt(i))) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
