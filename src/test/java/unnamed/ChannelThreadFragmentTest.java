package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.ChannelTestRoom.column;
import static unnamed.ChannelTestRoom.find;
import static unnamed.ChannelTestRoom.signIn;
import static unnamed.ChannelTestRoom.waitFor;

import android.Manifest;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.common.CommonApplication;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.module.messaging.MessageType;
import com.lansabex.teams.core.module.messaging.SendStatus;
import com.lansabex.teams.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.teams.core.network.tcp.control.BlueTcpProxyControl;
import com.lansabex.teams.main.channel.chat.messaging.chat.bubble.view.ReplyChannelMessageView;
import com.lansabex.teams.main.channel.chat.messaging.chat.bubble.view.file.ImageChannelMessageView;
import com.lansabex.teams.main.models.ChannelChatItem;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.workspace.message.ChannelEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.util.ArrayList;
import java.util.Arrays;

import standin.http.HttpStandIn;
import stubs.messaging.MessagingServer;

/**
 * A reply on the channel screen: a tap on a message opens its thread (ChannelThreadFragment over
 * the channel), the reply typed there goes out through the thread's input and the channel
 * scheduler with the message as its parent, and the other member gets it as a reply to that
 * message.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelThreadFragmentTest {

    private static final long CLIENT_CHANNEL = 9L;
    private static final long SERVER_CHANNEL = 900L;

    private MessagingServer server;
    private ActivityController<FragmentActivity> screen;

    @Before
    public void setUp() throws Exception {
        server = ChannelTestRoom.startStandInWithChannel(SERVER_CHANNEL);
        ChannelTestRoom.useBasicEmoticonTab();
        // the send scheduler keeps its channels (this client channel was another server channel in
        // an earlier test) in a static instance
        ChannelMessageScheduler.instance = null;
    }

    @After
    public void tearDown() throws Exception {
        if (screen != null) {
            // the channel screen's bus subscriber goes with it
            screen.pause().stop().destroy();
        }
        ChannelTestRoom.stopStandIn(server);
        ChannelTestRoom.forgetChannel(CLIENT_CHANNEL);
        ChannelTestRoom.signOutAndFreeClickGuard();
        ChannelTestRoom.forgetStandInKeysAndAddress();
    }

    /**
     * On a phone (360x640), a tap on a colleague's message with eight replies opens its thread: its reply list takes the
     * height down to its input, which stands at the window's foot (no blank share of the height below the list), and
     * shows several replies whole under the parent message and the reply count.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void onAPhoneAThreadOfEightRepliesListsThemDownToItsInputAtTheFoot() throws Exception {
        ChannelTestRoom.storeChannelRow(CLIENT_CHANNEL, SERVER_CHANNEL, 12L);
        ChannelTestRoom.storeReceivedMessage(CLIENT_CHANNEL, SERVER_CHANNEL, 5000L, 22L, "Who takes the minutes?", MessageType.TEXT);
        for (int i = 1; i <= 8; i++) {
            ChannelTestRoom.storeReceivedMessage(CLIENT_CHANNEL, SERVER_CHANNEL, 5000L + i, 22L, "Reply " + i, MessageType.TEXT, 5000L);
        }
        screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        ChannelChatFragment fragment = ChannelTestRoom.openChannel(screen, SERVER_CHANNEL, CLIENT_CHANNEL, 12L);
        waitFor(() -> find(fragment, "Who takes the minutes?") != null);
        ArrayList<View> text = new ArrayList<>();
        fragment.requireView().findViewsWithText(text, "Who takes the minutes?", View.FIND_VIEWS_WITH_TEXT);
        // the finger drags the channel's list down until the message shows uncovered, and taps it
        View list = fragment.requireView().findViewById(R.id.rv_channel_chat);
        int[] at = new int[2];
        list.getLocationInWindow(at);
        ChatroomToolbarPresenterTest.touch(list.getRootView(), at[0] + list.getWidth() / 2f, at[1] + list.getHeight() / 2f, 5, () -> {
            text.get(0).getLocationInWindow(at);
            return ChannelMessageMenuHandlerTest.topmostAt(list.getRootView(), at[0] + text.get(0).getWidth() / 2, at[1] + text.get(0).getHeight() / 2) == text.get(0);
        });
        ChatroomToolbarPresenterTest.tap(text.get(0));
        ChannelThreadFragment thread = (ChannelThreadFragment) fragment.getChildFragmentManager()
                .findFragmentByTag(ChannelThreadFragment.class.getSimpleName());
        assertNotNull("the thread opens", thread);
        RecyclerView replies = thread.requireView().findViewById(R.id.rv_channel_chat);
        waitFor(() -> replies.getAdapter().getItemCount() == 8 && replies.getChildCount() > 0);

        // the reply list takes the height down to the input, which stands at the window's foot
        View input = thread.requireView().findViewById(R.id.chat_integrated_input_layout);
        input.getLocationInWindow(at);
        assertTrue("the input's foot at " + (at[1] + input.getHeight()), ChatroomToolbarPresenterTest.onScreen(input, input.getRootView())
                && at[1] + input.getHeight() >= input.getRootView().getHeight() - 4);
        int inputTop = at[1];
        replies.getLocationInWindow(at);
        assertTrue("the reply list reaches the input", at[1] + replies.getHeight() >= inputTop);
        // several replies show whole between the thread's reply count and the input
        View header = thread.requireView().findViewById(R.id.reply_list_header);
        int whole = 0;
        for (int i = 0; i < replies.getChildCount(); i++) {
            View row = replies.getChildAt(i);
            if (ChatroomToolbarPresenterTest.onScreen(row, row.getRootView()) && ChatroomToolbarPresenterTest.above(header, row)
                    && ChatroomToolbarPresenterTest.above(row, input)) {
                whole++;
            }
        }
        assertTrue(whole + " replies show whole", whole >= 3);
    }

    /** A thread opened for a channel not on the device (a saved message's, say) closes with no crash. */
    @Test
    public void aThreadOfAChannelNotOnTheDeviceCloses() throws Exception {
        screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content,
                ChannelThreadFragment.newInstance(4242L, 5000L, 5000L, false, false, false), "thread").addToBackStack("thread").commit();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("thread"));
    }

    @Test
    public void aReplyInAThreadReachesTheOtherMemberUnderItsParent() throws Exception {
        ChannelTestRoom.storeChannelRow(CLIENT_CHANNEL, SERVER_CHANNEL, 12L);
        ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();

        // 11 has asked something in the channel
        MessageInfo2 question = MessageInfo2.forId(-1L).setContent(new MessageRecord2(MessageType.TEXT, "Who takes the minutes?"));
        ModuleRegistry.getInstance().getMessagingModule().requestSendMessage(null, -1,
                ChannelEntity.createWithClientId(CLIENT_CHANNEL).setServerChannelId(SERVER_CHANNEL).setChatType(ChatType.GROUPCHAT),
                Arrays.asList(11L, 22L), question);
        waitFor(() -> column(resolver, question.getMessageId(), MessageColumn.STATUS_CODE) == SendStatus.SUCCESS.getCode());

        // 11 opens the channel and taps the message: its thread opens over the channel
        screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        Bundle args = new Bundle();
        args.putParcelable("channel_data", new ChannelInfoModel(SERVER_CHANNEL).setClientChannelId(CLIENT_CHANNEL)
                .setChannelTitleName("General").setWorkspaceName("Design").setChannelWorkspaceColor("#3F51B5"));
        ChannelChatFragment fragment = ChannelChatFragment.newInstance(args);
        screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ChannelChatItem[] shown = new ChannelChatItem[1];
        waitFor(() -> (shown[0] = find(fragment, "Who takes the minutes?")) != null);
        assertNotNull("the message shows in the channel", shown[0]);
        fragment.clickListener.onMessageReply(shown[0]);
        shadowOf(Looper.getMainLooper()).idle();
        ChannelThreadFragment thread = (ChannelThreadFragment) fragment.getChildFragmentManager()
                .findFragmentByTag(ChannelThreadFragment.class.getSimpleName());
        assertNotNull("the thread screen opens", thread);
        waitFor(() -> thread.parentMessage != null);
        assertEquals("the thread is the tapped message's", shown[0].getMessageId(), thread.parentMessage.getMessageId());

        // the reply typed in the thread goes out under the message
        thread.inputEditText.inputEdit.setText("I will");
        thread.inputEditText.findViewById(R.id.btnChatSend).performClick();
        long[] reply = new long[1];
        waitFor(() -> {
            try (Cursor c = resolver.query(ChannelMessageUris.baseUri, null, MessageColumn.STATUS_CODE.getColumnName() + " = ?",
                    new String[]{String.valueOf(SendStatus.SUCCESS.getCode())}, null)) {
                reply[0] = textAt(c, "I will") ? c.getLong(c.getColumnIndexOrThrow(MessageColumn.PARENT_MESSAGE_ID.getColumnName())) : 0L;
            }
            return reply[0] != 0L;
        });
        assertEquals("the reply is stored under its parent", shown[0].getMessageId().longValue(), reply[0]);

        // 22, the other member, signs in on the app and asks for what came while it was away
        BlueTcpProxyControl.getInstance().stop();
        resolver.delete(ChannelMessageUris.baseUri, MessageColumn.CLIENT_CHANNEL_ID.getColumnName() + " = ?",
                new String[]{String.valueOf(CLIENT_CHANNEL)});
        signIn(22L);
        BlueTcpResponseContext unread = ChannelTestRoom.askForUnreadMessages();
        assertEquals(BlueTcpResponseContext.TcpTaskResult.SUCCESS, unread.getResultSummary().getTcpTaskResult());

        long[] received = new long[2];
        waitFor(() -> {
            received[0] = idOf(resolver, "Who takes the minutes?", MessageColumn.MESSAGE_ID);
            received[1] = idOf(resolver, "I will", MessageColumn.PARENT_MESSAGE_ID);
            return received[0] != 0L && received[1] != 0L;
        });
        assertTrue("the other member has the question", received[0] != 0L);
        assertEquals("and the answer as a reply to it", received[0], received[1]);
    }

    /**
     * On a phone (360x640), a touch on the colleague's message in the channel opens its thread; there, two photos picked
     * in the thread's gallery and sent, and then one, each reach the message server as a reply to the message (a
     * multi-photo message, then a file) and show in the thread; once it is closed, the channel lists them as replies
     * only, and a touch on a reply row opens the thread again.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp", instrumentedPackages = "unnamed.ImageEditor")
    public void onAPhoneTwoPhotosAndThenOneSentFromAThreadsGalleryAreRepliesToItsMessage() throws Exception {
        HttpStandIn http = new HttpStandIn();
        try {
            long[] ids = channelWithPhotosInTheGallery(http);
            screen = Robolectric.buildActivity(FragmentActivity.class).setup();
            ChannelChatFragment fragment = ChannelTestRoom.openChannel(screen, ids[0], CLIENT_CHANNEL, 13L);
            ChannelThreadFragment thread = openWelcomesThread(fragment);

            long multi = MessageType.MULTI.protoType.getNumber();
            long file = MessageType.FILE.protoType.getNumber();
            sendFromTheGallery(thread, 0, 1);
            waitFor(() -> server.replyTypes(ids[0], ids[1]).size() == 1 && thread.replyAdapter.items.size() == 1);
            sendFromTheGallery(thread, 0);
            waitFor(() -> server.replyTypes(ids[0], ids[1]).size() == 2 && thread.replyAdapter.items.size() == 2);
            assertEquals("the message server has both as replies to the message", Arrays.asList(multi, file), server.replyTypes(ids[0], ids[1]));
            assertEquals(3, http.store.files.size());
            assertEquals("the thread shows both", Arrays.asList(MessageType.MULTI, MessageType.FILE),
                    Arrays.asList(thread.replyAdapter.items.get(0).getMsgType(), thread.replyAdapter.items.get(1).getMsgType()));

            // the thread closed by its close button, the channel lists the photo as the message's reply only
            long photo = thread.replyAdapter.items.get(1).getMessageId();
            ChatroomToolbarPresenterTest.tap(thread.requireView().findViewById(R.id.imageViewCloseDialog));
            waitFor(() -> !thread.isAdded() && fragment.adapter.getItemById(photo) != null);
            assertTrue("the channel shows the photo as a reply", fragment.adapter.getItemById(photo).getParentMessageId() > 0);
            assertTrue("and not as a message of its own", fragment.adapter.chatList.stream()
                    .noneMatch(item -> item.getMessageId() != null && item.getMessageId() == photo));

            // a touch on a reply row under the message opens the message's thread again
            androidx.recyclerview.widget.RecyclerView list = fragment.requireView().findViewById(R.id.rv_channel_chat);
            ReplyChannelMessageView reply = null;
            for (int i = 0; i < list.getChildCount() && reply == null; i++) {
                reply = list.getChildAt(i) instanceof ReplyChannelMessageView ? (ReplyChannelMessageView) list.getChildAt(i) : null;
            }
            assertNotNull("the reply row shows", reply);
            ChatroomToolbarPresenterTest.tap(reply.container);
            ChannelThreadFragment again = (ChannelThreadFragment) fragment.getChildFragmentManager()
                    .findFragmentByTag(ChannelThreadFragment.class.getSimpleName());
            assertTrue("the thread opens again", again != null && again != thread);
        } finally {
            closeChannelWithPhotosInTheGallery(http);
        }
    }

    /**
     * On a phone (360x640), a photo sent from the channel's gallery, held on its name line once sent: its menu opens, and
     * the lift opens no thread.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp", instrumentedPackages = "unnamed.ImageEditor")
    public void onAPhoneAPhotoHeldInTheChannelOpensItsMenuAndNoThread() throws Exception {
        HttpStandIn http = new HttpStandIn();
        try {
            long[] ids = channelWithPhotosInTheGallery(http);
            screen = Robolectric.buildActivity(FragmentActivity.class).setup();
            ChannelChatFragment fragment = ChannelTestRoom.openChannel(screen, ids[0], CLIENT_CHANNEL, 13L);
            ImageChannelMessageView photo = photoSentFromTheGallery(fragment);
            // the send hid the gallery: the name line shows uncovered
            View name = photo.fileNameText;
            assertTrue("its name line shows", ChannelMessageMenuHandlerTest.uncovered(name));

            ChatroomToolbarPresenterTest.hold(name);
            ChannelMessageMenuHandlerTest.assertTheMessagesMenuShows();
            assertNull("no thread opens", fragment.getChildFragmentManager().findFragmentByTag(ChannelThreadFragment.class.getSimpleName()));
        } finally {
            closeChannelWithPhotosInTheGallery(http);
        }
    }

    /**
     * On a phone (360x640), a photo sent from the channel's gallery shows its send time (HH:mm) on its row, not its
     * layout's placeholder "Time Text View", and with the list at its foot no new-message banner lies over it.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp", instrumentedPackages = "unnamed.ImageEditor")
    public void onAPhoneAPhotoSentInTheChannelShowsItsSendTime() throws Exception {
        HttpStandIn http = new HttpStandIn();
        try {
            long[] ids = channelWithPhotosInTheGallery(http);
            screen = Robolectric.buildActivity(FragmentActivity.class).setup();
            android.widget.TextView time = photoSentFromTheGallery(ChannelTestRoom.openChannel(screen, ids[0], CLIENT_CHANNEL, 13L)).timeTextView;
            waitFor(() -> time.getText().toString().matches("\\d\\d:\\d\\d"));
            ChatroomScreen.idle();
            assertTrue("the send time shows, uncovered: " + time.getText(), ChannelMessageMenuHandlerTest.uncovered(time)
                    && time.getText().toString().matches("\\d\\d:\\d\\d"));
        } finally {
            closeChannelWithPhotosInTheGallery(http);
        }
    }

    /** The channel's first photo in the gallery sent from it by touches, and its row once it shows sent. */
    private static ImageChannelMessageView photoSentFromTheGallery(ChannelChatFragment fragment) throws Exception {
        waitFor(() -> find(fragment, "Welcome") != null);
        sendFromTheGallery(fragment, 0);
        RecyclerView list = fragment.requireView().findViewById(R.id.rv_channel_chat);
        ImageChannelMessageView[] photo = new ImageChannelMessageView[1];
        waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                photo[0] = list.getChildAt(i) instanceof ImageChannelMessageView ? (ImageChannelMessageView) list.getChildAt(i) : photo[0];
            }
            return photo[0] != null && !android.text.TextUtils.isEmpty(photo[0].espFileId) && photo[0].chatItem.getMessageStatus() == SendStatus.SUCCESS;
        });
        assertNotNull("the photo shows sent", photo[0]);
        return photo[0];
    }

    /**
     * On a phone (360x640), a photo reply whose upload the file server refused (500) shows a retry of a fingertip's
     * size with its word in the open thread; a finger on it sends the photo: the message server has it as the
     * message's reply and the row's fail text goes.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp", instrumentedPackages = "unnamed.ImageEditor")
    public void onAPhoneAPhotoReplyWhoseUploadFailedIsSentByAFingerOnItsRetry() throws Exception {
        HttpStandIn http = new HttpStandIn();
        try {
            long[] ids = channelWithPhotosInTheGallery(http);
            ChannelThreadFragment thread = threadWithAFailedPhotoReply(http, ids);
            View replies = thread.requireView().findViewById(R.id.rv_channel_chat);
            assertEquals("the thread lists the photo", 1, thread.replyAdapter.items.size());
            waitFor(() -> ChatroomToolbarPresenterTest.onScreen(replies.findViewById(R.id.retry_send_btn), replies.getRootView()));
            View retry = replies.findViewById(R.id.retry_send_btn);
            assertFingertipSizedWithItsWord("the retry", retry);

            ChatroomToolbarPresenterTest.tap(retry);
            waitFor(() -> server.replyTypes(ids[0], ids[1]).size() == 1 && !failShows(replies));
            assertEquals("the message server has the photo as the message's reply",
                    Arrays.asList((long) MessageType.FILE.protoType.getNumber()), server.replyTypes(ids[0], ids[1]));
            assertTrue("the fail text goes", !failShows(replies));
        } finally {
            closeChannelWithPhotosInTheGallery(http);
        }
    }

    /**
     * On a phone (360x640), a photo reply whose upload the file server refused (500) shows a delete of a fingertip's
     * size with its word beside its retry in the open thread; a finger on it and on its sheet's delete removes the
     * failed message from the thread and the device's store.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp", instrumentedPackages = "unnamed.ImageEditor")
    public void onAPhoneAPhotoReplyWhoseUploadFailedIsDeletedByAFingerOnItsDelete() throws Exception {
        HttpStandIn http = new HttpStandIn();
        try {
            ChannelThreadFragment thread = threadWithAFailedPhotoReply(http, channelWithPhotosInTheGallery(http));
            View replies = thread.requireView().findViewById(R.id.rv_channel_chat);
            View delete = replies.findViewById(R.id.cancel_send_btn);
            assertFingertipSizedWithItsWord("the delete", delete);
            long failed = thread.replyAdapter.items.get(0).getMessageId();

            deleteByItsSheet(delete, thread.getParentFragmentManager(), "ChatItemClickListener");
            ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
            waitFor(() -> thread.replyAdapter.items.isEmpty() && column(resolver, failed, MessageColumn.MESSAGE_ID) == 0L);
            assertTrue("the thread lists it no more", thread.replyAdapter.items.isEmpty() && replies.findViewById(R.id.fail_to_send_text) == null);
            assertEquals("the device's store has it no more", 0L, column(resolver, failed, MessageColumn.MESSAGE_ID));
        } finally {
            closeChannelWithPhotosInTheGallery(http);
        }
    }

    /**
     * Welcome's thread opened on a phone, and a photo sent from its gallery while the file server answers 500, its reply
     * row showing its fail text.
     */
    private ChannelThreadFragment threadWithAFailedPhotoReply(HttpStandIn http, long[] ids) throws Exception {
        screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        ChannelThreadFragment thread = openWelcomesThread(ChannelTestRoom.openChannel(screen, ids[0], CLIENT_CHANNEL, 13L));
        http.failNext("/esp/files", 500, 1);
        sendFromTheGallery(thread, 0);
        View replies = thread.requireView().findViewById(R.id.rv_channel_chat);
        waitFor(() -> failShows(replies));
        return thread;
    }

    /** The button shows in the window, a fingertip's size (40 dp each way at least), with a word on it. */
    private static void assertFingertipSizedWithItsWord(String name, View button) {
        float dp = button.getResources().getDisplayMetrics().density;
        assertTrue(name + " shows, a fingertip's size (" + button.getWidth() + "x" + button.getHeight() + " px)",
                ChatroomToolbarPresenterTest.onScreen(button, button.getRootView()) && button.getWidth() >= 40 * dp && button.getHeight() >= 40 * dp);
        assertTrue(name + " with its word", button instanceof android.widget.TextView && ((android.widget.TextView) button).getText().length() > 0);
    }

    /** A finger on the failed message's delete and on the Delete of the sheet that it opens (shown by dialogs under the tag). */
    static void deleteByItsSheet(View delete, androidx.fragment.app.FragmentManager dialogs, String tag) {
        ChatroomToolbarPresenterTest.tap(delete);
        MessageBottomSheetDialog sheet = (MessageBottomSheetDialog) dialogs.findFragmentByTag(tag);
        assertNotNull("its sheet asks", sheet);
        ChatroomToolbarPresenterTest.tap(sheet.checkView);
    }

    static boolean failShows(View replies) {
        View fail = replies.findViewById(R.id.fail_to_send_text);
        return fail != null && ChatroomToolbarPresenterTest.onScreen(fail, replies.getRootView());
    }

    /**
     * On a phone (360x640), a photo sent from the thread of a colleague's message, pinned to the notice board from its
     * reply row's menu once the thread is closed, is fetched again as the message's reply when the app, installed
     * anew, opens the channel and fetches its messages from the chat server (GET /chat/messages), not as a message of
     * its own.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp", instrumentedPackages = "unnamed.ImageEditor")
    public void onAPhoneAPinnedPhotoReplyIsFetchedAnewAsItsMessagesReply() throws Exception {
        HttpStandIn http = new HttpStandIn();
        try {
            long[] ids = channelWithPhotosInTheGallery(http);
            screen = Robolectric.buildActivity(FragmentActivity.class).setup();
            ChannelChatFragment fragment = ChannelTestRoom.openChannel(screen, ids[0], CLIENT_CHANNEL, 13L);
            ChannelThreadFragment thread = openWelcomesThread(fragment);
            sendFromTheGallery(thread, 0);
            waitFor(() -> server.replyTypes(ids[0], ids[1]).size() == 1 && thread.replyAdapter.items.size() == 1);
            long photo = thread.replyAdapter.items.get(0).getMessageId();
            ChatroomToolbarPresenterTest.tap(thread.requireView().findViewById(R.id.imageViewCloseDialog));
            waitFor(() -> !thread.isAdded() && fragment.adapter.getItemById(photo) != null);

            // the photo's reply row held: its menu's "pin to the notice board", confirmed in its dialog
            RecyclerView list = fragment.requireView().findViewById(R.id.rv_channel_chat);
            ReplyChannelMessageView row = null;
            for (int i = 0; i < list.getChildCount(); i++) {
                View child = list.getChildAt(i);
                row = child instanceof ReplyChannelMessageView && ((ReplyChannelMessageView) child).chatItem != null
                        && ((ReplyChannelMessageView) child).chatItem.getMessageId() == photo ? (ReplyChannelMessageView) child : row;
            }
            assertTrue("the photo's reply row shows", row != null && ChatroomToolbarPresenterTest.onScreen(row.container, row.getRootView()));
            pinByItsMenu(row.container, screen.get().getSupportFragmentManager(), http, ids[0], photo);

            // the app installed anew keeps none of the channel's messages: the channel opens and fetches them again
            screen.pause().stop().destroy();
            ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
            resolver.delete(ChannelMessageUris.baseUri, MessageColumn.CLIENT_CHANNEL_ID.getColumnName() + " = ?",
                    new String[]{String.valueOf(CLIENT_CHANNEL)});
            screen = Robolectric.buildActivity(FragmentActivity.class).setup();
            ChannelChatFragment again = ChannelTestRoom.openChannel(screen, ids[0], CLIENT_CHANNEL, 13L);
            waitFor(() -> find(again, "Welcome") != null && again.adapter.getItemById(photo) != null);
            assertEquals("the photo is fetched as the message's reply", ids[1], column(resolver, photo, MessageColumn.PARENT_MESSAGE_ID));
            assertTrue("and the channel does not list it as a message of its own", again.adapter.chatList.stream()
                    .noneMatch(item -> item.getMessageId() != null && item.getMessageId() == photo));
        } finally {
            closeChannelWithPhotosInTheGallery(http);
        }
    }

    /**
     * On a phone (360x640), in the thread of a colleague's message, two replies typed and sent; one held, its menu's
     * "pin to the notice board" (confirmed in its dialog) and then its "important" touched: the chat server has the
     * reply on the channel's notice board and saved by the user, and the thread still lists both replies.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @SuppressWarnings("unchecked")
    public void onAPhoneAReplyPinnedAndMarkedImportantFromItsMenuInTheThreadReachesTheServer() throws Exception {
        HttpStandIn http = new HttpStandIn();
        try {
            long[] ids = welcomeOnBothServers(http, server, CLIENT_CHANNEL, 13L);
            screen = Robolectric.buildActivity(FragmentActivity.class).setup();
            ChannelChatFragment fragment = ChannelTestRoom.openChannel(screen, ids[0], CLIENT_CHANNEL, 13L);
            ChannelThreadFragment thread = openWelcomesThread(fragment);
            String[] texts = {"I will", "Me too"};
            for (int i = 0; i < texts.length; i++) {
                int sent = i + 1;
                thread.inputEditText.inputEdit.setText(texts[i]);
                ChatroomToolbarPresenterTest.tap(thread.inputEditText.findViewById(R.id.btnChatSend));
                waitFor(() -> server.replyTypes(ids[0], ids[1]).size() == sent && thread.replyAdapter.items.size() == sent);
            }
            assertEquals("the thread lists both replies", 2, thread.replyAdapter.items.size());
            long reply = thread.replyAdapter.items.get(0).getMessageId();

            // the first reply held in the thread: its menu's "pin to the notice board", confirmed in its dialog
            RecyclerView replies = thread.requireView().findViewById(R.id.rv_channel_chat);
            ArrayList<View> text = new ArrayList<>();
            replies.findViewsWithText(text, texts[0], View.FIND_VIEWS_WITH_TEXT);
            assertTrue("the reply shows", !text.isEmpty() && ChatroomToolbarPresenterTest.onScreen(text.get(0), text.get(0).getRootView()));
            pinByItsMenu(text.get(0), fragment.getChildFragmentManager(), http, ids[0], reply);
            assertEquals("the thread still lists both replies", 2, thread.replyAdapter.items.size());

            // held again (the thread's rows are rebuilt): its menu's "important"
            ChatroomScreen.idle();
            text.clear();
            replies.findViewsWithText(text, texts[0], View.FIND_VIEWS_WITH_TEXT);
            assertTrue("the reply still shows", !text.isEmpty() && ChatroomToolbarPresenterTest.onScreen(text.get(0), text.get(0).getRootView()));
            ChatroomToolbarPresenterTest.hold(text.get(0));
            android.widget.PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue("the reply's menu shows again", menu != null && menu.isShowing());
            View important = ContactListFragment2Test.rowShowing(menu.getContentView(), fragment.getString(R.string.important));
            assertNotNull("the menu offers important", important);
            ChatroomToolbarPresenterTest.tap(important);
            ChatroomScreen.idle();
            ChannelTestRoom.Condition saved = () -> ((java.util.List<Long>) http.store.table("message").get(reply)
                    .getOrDefault("favoriteOf", new ArrayList<Long>())).contains(ids[2]);
            waitFor(saved);
            assertTrue("the chat server has the reply saved by the user", saved.holds());
            assertEquals("and the thread still lists both replies", 2, thread.replyAdapter.items.size());
        } finally {
            ChannelTestRoom.closeAndForget(screen, http, CLIENT_CHANNEL, 13L);
            screen = null;
        }
    }

    /**
     * On a phone (360x640), in the thread of a colleague's message, my reply typed and sent, and a finger held on it while
     * the colleague's reply comes in (the thread binding my reply's row again): my reply's menu opens.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void onAPhoneAReplyHeldWhileAColleaguesReplyComesInOpensItsMenu() throws Exception {
        HttpStandIn http = new HttpStandIn();
        try {
            long[] ids = welcomeOnBothServers(http, server, CLIENT_CHANNEL, 13L);
            screen = Robolectric.buildActivity(FragmentActivity.class).setup();
            ChannelThreadFragment thread = openWelcomesThread(ChannelTestRoom.openChannel(screen, ids[0], CLIENT_CHANNEL, 13L));
            thread.inputEditText.inputEdit.setText("I will");
            ChatroomToolbarPresenterTest.tap(thread.inputEditText.findViewById(R.id.btnChatSend));
            waitFor(() -> server.replyTypes(ids[0], ids[1]).size() == 1 && thread.replyAdapter.items.size() == 1);
            ChatroomScreen.idle();
            ArrayList<View> text = new ArrayList<>();
            thread.requireView().findViewById(R.id.rv_channel_chat).findViewsWithText(text, "I will", View.FIND_VIEWS_WITH_TEXT);
            assertTrue("my reply shows", !text.isEmpty() && ChatroomToolbarPresenterTest.onScreen(text.get(0), text.get(0).getRootView()));

            // the colleague replies; the finger is down on my reply until her reply is in the thread (my reply's row bound
            // again on the next frame), then held
            server.send(ids[0], http.store.userByEmail("colleague@example.com").id, MessageType.TEXT.protoType.getNumber(), "Me too", ids[1]);
            ChatroomToolbarPresenterTest.holdWhile(text.get(0), () -> thread.replyAdapter.items.size() == 2);
            assertEquals("the colleague's reply came in", 2, thread.replyAdapter.items.size());
            android.widget.PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue("my reply's menu shows", menu != null && menu.isShowing());
        } finally {
            ChannelTestRoom.closeAndForget(screen, http, CLIENT_CHANNEL, 13L);
            screen = null;
        }
    }

    /**
     * The channel of ChannelTestRoom.channelOnTheServer (the colleague's "Welcome") on the messaging stand-in too, with me
     * and the colleague as its members, and the HTTP stand-in finding the messages sent through it.
     */
    static long[] welcomeOnBothServers(HttpStandIn http, MessagingServer server, long clientChannelId, long workspaceId)
            throws Exception {
        long[] ids = ChannelTestRoom.channelOnTheServer(http, clientChannelId, workspaceId, "Welcome");
        server.putChannel(ids[0], Arrays.asList(ids[2], http.store.userByEmail("colleague@example.com").id));
        http.sentMessages = server::message;
        return ids;
    }

    /** The channel of welcomeOnBothServers, and two photos in the phone's gallery that the channel may send. */
    private long[] channelWithPhotosInTheGallery(HttpStandIn http) throws Exception {
        return channelWithPhotosInTheGallery(http, server);
    }

    static long[] channelWithPhotosInTheGallery(HttpStandIn http, MessagingServer server) throws Exception {
        ChannelTestRoom.useBasicEmoticonTab();
        long[] ids = welcomeOnBothServers(http, server, CLIENT_CHANNEL, 13L);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 500000, 500000);
        Robolectric.setupContentProvider(SendMediaMessagePresenterTest.DeviceMediaStore.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SendMediaMessagePresenterTest.photoInTheGallery();
        SendMediaMessagePresenterTest.DeviceMediaStore.second = SendMediaMessagePresenterTest.cameraPhoto("photo2.png", Color.BLUE);
        TenantPolicyManager.getInstance().setPolicy(TenantPolicyKey.RESTRICT_ATTACHABLE_FILE_EXTENSION.getCode(), "jpg,png");
        return ids;
    }

    /** Closes the screen and the channel of channelWithPhotosInTheGallery, and empties the gallery and the policy it set. */
    private void closeChannelWithPhotosInTheGallery(HttpStandIn http) throws Exception {
        closeChannelWithPhotosInTheGallery(screen, http);
        screen = null;
    }

    static void closeChannelWithPhotosInTheGallery(ActivityController<FragmentActivity> screen, HttpStandIn http) throws Exception {
        ChannelTestRoom.closeAndForget(screen, http, CLIENT_CHANNEL, 13L);
        SendMediaMessagePresenterTest.DeviceMediaStore.image = null;
        SendMediaMessagePresenterTest.DeviceMediaStore.second = null;
        TeamsPolicyProvider.getInstance().removeValue(TenantPolicyKey.RESTRICT_ATTACHABLE_FILE_EXTENSION.getPolicy());
        TenantPolicyManager.policyCache.clear();
    }

    /**
     * On a phone (360x640), my message typed in the channel and sent by a touch, the colleague replies to it in its thread
     * from her app (the message server delivers her reply): the reply shows under my message in the channel's list, and a
     * touch on it opens my message's thread with the reply in it.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void onAPhoneAColleaguesReplyToMyMessageShowsUnderItAndInItsThread() throws Exception {
        HttpStandIn http = new HttpStandIn();
        try {
            long[] ids = welcomeOnBothServers(http, server, CLIENT_CHANNEL, 13L);
            long colleague = http.store.userByEmail("colleague@example.com").id;
            screen = Robolectric.buildActivity(FragmentActivity.class).setup();
            ChannelChatFragment fragment = ChannelTestRoom.openChannel(screen, ids[0], CLIENT_CHANNEL, 13L);
            waitFor(() -> find(fragment, "Welcome") != null);
            fragment.inputEditText.inputEdit.setText("Lunch at noon?");
            ChatroomScreen.idle();
            ChatroomToolbarPresenterTest.tap(fragment.inputEditText.findViewById(R.id.btnChatSend));
            ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
            waitFor(() -> find(fragment, "Lunch at noon?") != null
                    && column(resolver, find(fragment, "Lunch at noon?").getMessageId(), MessageColumn.STATUS_CODE) == SendStatus.SUCCESS.getCode());
            assertEquals("my message reaches the message server", "Lunch at noon?",
                    server.lastText(ids[0], ids[2], MessageType.TEXT.protoType.getNumber()));

            // the colleague replies to it (the message server files the reply under its key)
            server.send(ids[0], colleague, MessageType.TEXT.protoType.getNumber(), "Yes, at the canteen", find(fragment, "Lunch at noon?").getMessageId());
            View[] reply = new View[1];
            waitFor(() -> (reply[0] = replyRow(fragment, "Yes, at the canteen")) != null);
            assertNotNull("the reply shows in the channel as a reply row", reply[0]);
            ArrayList<View> mine = new ArrayList<>();
            fragment.requireView().findViewsWithText(mine, "Lunch at noon?", View.FIND_VIEWS_WITH_TEXT);
            assertTrue("under my message", !mine.isEmpty() && ChatroomToolbarPresenterTest.above(mine.get(0), reply[0]));

            ChatroomToolbarPresenterTest.tap(((ReplyChannelMessageView) reply[0]).container);
            ChannelThreadFragment thread = (ChannelThreadFragment) fragment.getChildFragmentManager()
                    .findFragmentByTag(ChannelThreadFragment.class.getSimpleName());
            assertNotNull("the thread opens", thread);
            waitFor(() -> thread.parentMessage != null && thread.replyAdapter.items.size() == 1);
            assertEquals("it is my message's", "Lunch at noon?", String.valueOf(thread.parentMessage.getMessageText()));
            assertEquals("with the reply in it", "Yes, at the canteen", String.valueOf(thread.replyAdapter.items.get(0).getMessageText()));
        } finally {
            ChannelTestRoom.closeAndForget(screen, http, CLIENT_CHANNEL, 13L);
            screen = null;
        }
    }

    /** The channel list's reply row (under its parent) that shows this text, null for none. */
    private static View replyRow(ChannelChatFragment fragment, String text) {
        RecyclerView list = fragment.requireView().findViewById(R.id.rv_channel_chat);
        for (int i = 0; i < list.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (list.getChildAt(i) instanceof ReplyChannelMessageView && !found.isEmpty()) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** A touch on the colleague's "Welcome" in the channel: its thread opens over the channel. */
    static ChannelThreadFragment openWelcomesThread(ChannelChatFragment fragment) throws Exception {
        waitFor(() -> find(fragment, "Welcome") != null);
        ArrayList<View> welcome = new ArrayList<>();
        fragment.requireView().findViewsWithText(welcome, "Welcome", View.FIND_VIEWS_WITH_TEXT);
        ChatroomToolbarPresenterTest.tap(welcome.get(0));
        ChannelThreadFragment thread = (ChannelThreadFragment) fragment.getChildFragmentManager()
                .findFragmentByTag(ChannelThreadFragment.class.getSimpleName());
        assertNotNull("the thread opens", thread);
        waitFor(() -> thread.parentMessage != null);
        return thread;
    }

    /**
     * A hold on the row, its menu's "pin to the notice board" touched and confirmed in its dialog (shown by dialogs);
     * the chat server has the message pinned in the channel.
     */
    @SuppressWarnings("unchecked")
    static void pinByItsMenu(View row, androidx.fragment.app.FragmentManager dialogs, HttpStandIn http, long channelId,
                             long messageId) throws Exception {
        ChatroomToolbarPresenterTest.hold(row);
        android.widget.PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("the reply's menu shows", menu != null && menu.isShowing());
        View pin = ContactListFragment2Test.rowShowing(menu.getContentView(), row.getContext().getString(R.string.menu_announce));
        assertNotNull("the menu offers the notice board", pin);
        ChatroomToolbarPresenterTest.tap(pin);
        ChatroomScreen.idle();
        androidx.fragment.app.DialogFragment dialog = (androidx.fragment.app.DialogFragment) dialogs
                .findFragmentByTag(row.getContext().getString(R.string.menu_announce));
        assertNotNull("the notice board dialog shows", dialog);
        ArrayList<View> ok = new ArrayList<>();
        dialog.getDialog().getWindow().getDecorView().findViewsWithText(ok, row.getContext().getString(R.string.ok), View.FIND_VIEWS_WITH_TEXT);
        ok.removeIf(v -> !(v instanceof android.widget.Button));
        assertTrue("the dialog has its OK button", !ok.isEmpty());
        ChatroomToolbarPresenterTest.tap(ok.get(0));
        ChannelTestRoom.Condition pinned = () -> ((java.util.List<Long>) http.store.table("channel").get(channelId)
                .getOrDefault("pins", new ArrayList<Long>())).contains(messageId);
        waitFor(pinned);
        assertTrue("the chat server has the message pinned", pinned.holds());
    }

    /** A touch on the thread's (or channel's) gallery button, one on each photo (by its place in the gallery) and one on send. */
    static void sendFromTheGallery(ChannelActivityHandler.ChannelHost host, int... photos) throws Exception {
        ChatroomToolbarPresenterTest.tap(host.getInputEditText().findViewById(R.id.galleryButton));
        GalleryImageFragment gallery = ChatroomScreen.find(host.getChildFragmentManager().getFragments(), GalleryImageFragment.class);
        assertNotNull("the gallery opens", gallery);
        ChatroomScreen.waitUntil(() -> gallery.mGalleryMainRecycler.getAdapter().getItemCount() > 1);
        for (int photo : photos) {
            ChatroomToolbarPresenterTest.tap(gallery.mGalleryMainRecycler.findViewHolderForAdapterPosition(photo).itemView.findViewById(R.id.thumbnailCategory));
        }
        assertEquals(photos.length, gallery.selectedItems.size());
        ChatroomToolbarPresenterTest.tap(gallery.mBtnSend);
    }

    private static long idOf(ContentResolver resolver, String text, MessageColumn column) {
        try (Cursor c = resolver.query(ChannelMessageUris.baseUri, null, MessageColumn.CLIENT_CHANNEL_ID.getColumnName() + " = ?",
                new String[]{String.valueOf(CLIENT_CHANNEL)}, null)) {
            return textAt(c, text) ? c.getLong(c.getColumnIndexOrThrow(column.getColumnName())) : 0L;
        }
    }

    /** Moves to the row whose text is the given one (the text is stored sealed: it is compared as the provider reads it). */
    private static boolean textAt(Cursor c, String text) {
        while (c != null && c.moveToNext()) {
            if (text.equals(c.getString(c.getColumnIndexOrThrow(MessageColumn.CONTENT.getColumnName())))) {
                return true;
            }
        }
        return false;
    }
}
