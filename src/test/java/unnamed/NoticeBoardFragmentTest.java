package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.ChannelTestRoom.waitFor;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;


import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.module.messaging.MessageType;
import com.lansabex.teams.main.models.ChannelChatItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.http.ChatApi;
import standin.http.HttpStandIn;
import stubs.messaging.MessagingServer;

/**
 * The channel's notice board: it lists the notices pinned in the channel, as the chat server
 * (HTTP stand-in) gives its pin list.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeBoardFragmentTest {

    /**
     * Client-side channel number, kept apart from the server's room id that the helpers return in
     * ids[0].
     */
    private static final long CLIENT_CHANNEL = 11L;
    private static final long WORKSPACE = 17L;

    /**
     * Set by each test; tearDown hands it to closeAndForget together with screen.
     */
    private HttpStandIn http;
    private ActivityController<FragmentActivity> screen;
    private MessagingServer server;

    @After
    public void tearDown() throws Exception {
        ChannelTestRoom.closeAndForget(screen, http, CLIENT_CHANNEL, WORKSPACE);
        if (server != null) {
            ChannelTestRoom.stopStandIn(server);
            ChannelTestRoom.forgetStandInKeysAndAddress();
        }
    }

    /** On a phone the board is opaque, its title bar on top and its list beneath. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
    public void theNoticeBoardListsTheNoticePinnedInTheChannel() throws Exception {
        http = new HttpStandIn();
        // ids[0] is the server's room id that every channel model and store lookup below uses.
        long[] ids = ChannelTestRoom.channelWithPinnedNotice(http, CLIENT_CHANNEL, WORKSPACE, "Office closed on Friday");

        screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        NoticeBoardFragment fragment = ChannelTestRoom.show(screen, NoticeBoardFragment.newInstance(
                ChannelTestRoom.channelModel(ids[0], CLIENT_CHANNEL, WORKSPACE), new ArrayList<>()));

        // Rows are laid out after the pin list loads, so the child count is waited on before any
        // assert.
        waitFor(() -> fragment.recyclerView.getChildCount() == 1);
        RecyclerView list = fragment.recyclerView;
        assertEquals("one notice is listed", 1, list.getAdapter().getItemCount());
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, hence
        // the null check before reading its text.
        NoticeBoardViewHolder2 row = (NoticeBoardViewHolder2) list.findViewHolderForAdapterPosition(0);
        assertNotNull(row);
        assertEquals("Office closed on Friday", row.getItemView().getMessageTextView().getText().toString());
        // A non-null background stands for the board being opaque over the channel.
        assertNotNull("the board hides the channel beneath", fragment.requireView().getBackground());
        assertTrue(ChatroomToolbarPresenterTest.above(fragment.toolbar4, list));
    }

    /**
     * On a phone, a touch on the channel header's last button opens the channel's info, whose announcements group,
     * touched, opens the notice board listing the notice pinned in the channel.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
    public void onAPhoneTheChannelHeaderOpensItsInfoWhoseNoticeBoardListsThePinnedNotice() throws Exception {
        http = new HttpStandIn();
        long[] ids = ChannelTestRoom.channelWithPinnedNotice(http, CLIENT_CHANNEL, WORKSPACE, "Office closed on Friday");
        screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        ChannelChatFragment chat = ChannelTestRoom.openChannel(screen, ids[0], CLIENT_CHANNEL, WORKSPACE);
        View header = chat.contentBinding.inputBar.thirdTrailingButton;
        // The button has to be on screen before the tap, so the tap lands on a laid-out view.
        waitFor(() -> ChatroomToolbarPresenterTest.onScreen(header, header.getRootView()));
        ChatroomToolbarPresenterTest.tap(header);
        ChannelInfoFragment info = ChatroomScreen.find(screen.get().getSupportFragmentManager().getFragments(), ChannelInfoFragment.class);
        assertNotNull("the header opens the channel's info", info);
        RecyclerView groups = info.requireView().findViewById(R.id.channel_info_data);
        // The first group row must be a HeaderViewHolder3 and on screen before it is tapped; an
        // earlier tap could hit a row that is not yet bound.
        waitFor(() -> groups.findViewHolderForAdapterPosition(0) instanceof HeaderViewHolder3
                && ChatroomToolbarPresenterTest.onScreen(groups.findViewHolderForAdapterPosition(0).itemView, groups.getRootView()));
        ChatroomToolbarPresenterTest.tap(groups.findViewHolderForAdapterPosition(0).itemView);
        NoticeBoardFragment board = ChatroomScreen.find(screen.get().getSupportFragmentManager().getFragments(), NoticeBoardFragment.class);
        assertNotNull("the announcements open the notice board", board);
        waitFor(() -> board.recyclerView.getChildCount() == 1);
        // The board opened through the info screen loads the same single pin as the board shown
        // directly.
        assertEquals("Office closed on Friday", ((NoticeBoardViewHolder2) board.recyclerView.findViewHolderForAdapterPosition(0))
                .getItemView().getMessageTextView().getText().toString());
    }

    /** A notice long-pressed on the board and unpinned from its menu leaves the channel's notice board, and the open board drops its row. */
    @Test
    @SuppressWarnings("unchecked")
    public void aNoticeUnpinnedFromItsMenuLeavesTheBoard() throws Exception {
        http = new HttpStandIn();
        long[] ids = ChannelTestRoom.channelWithPinnedNotice(http, CLIENT_CHANNEL, WORKSPACE, "Office closed on Friday");
        screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        NoticeBoardFragment fragment = ChannelTestRoom.show(screen, NoticeBoardFragment.newInstance(
                ChannelTestRoom.channelModel(ids[0], CLIENT_CHANNEL, WORKSPACE), new ArrayList<>()));
        waitFor(() -> fragment.recyclerView.getChildCount() == 1);

        // The long press posts the menu; idling the main looper lets its dialog be created before
        // it is looked up.
        fragment.recyclerView.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        String unpin = fragment.getString(R.string.unpinned_from_noticeboard);
        // The menu is found by the tag equal to the notice_board string, in the board's child
        // fragment manager.
        MessageBottomSheetDialog menu = (MessageBottomSheetDialog) fragment.getChildFragmentManager()
                .findFragmentByTag(fragment.getString(R.string.notice_board));
        // The entries list is the first child of the view tagged "body" in the menu dialog's
        // window.
        RecyclerView entries = (RecyclerView) ((ViewGroup) menu.getDialog().getWindow().getDecorView().findViewWithTag("body")).getChildAt(0);
        View entry = ChannelTestRoom.rowShowing(entries, R.id.presence_status_mobile, unpin);
        entry.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The confirmation dialog is tagged with the same "unpinned" text as the menu entry that
        // opened it.
        MessageBottomSheetDialog confirm = (MessageBottomSheetDialog) fragment.getChildFragmentManager().findFragmentByTag(unpin);
        ArrayList<View> buttons = new ArrayList<>();
        confirm.getDialog().getWindow().getDecorView().findViewsWithText(buttons, fragment.getString(R.string.unpin), View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText also matches labels and titles that show the same word, so only
        // Buttons are kept before the first is clicked.
        buttons.removeIf(v -> !(v instanceof Button));
        buttons.get(0).performClick();
        // The pin list is read once and then waited on, so the wait only ends if the store empties
        // this same list object in place.
        List<Long> pins = (List<Long>) http.store.table("channel").get(ids[0]).get("pins");
        waitFor(pins::isEmpty);

        assertTrue("the notice is no longer on the channel's board", pins.isEmpty());
        // The store empties first; the open board drops its row only afterwards, so this count is
        // waited on separately.
        waitFor(() -> fragment.recyclerView.getAdapter().getItemCount() == 0);
        assertEquals("the open board no longer lists the notice", 0, fragment.recyclerView.getAdapter().getItemCount());
    }

    /** A message pinned from its menu in the channel while the board is open shows at the board's top, over the older notice. */
    @Test
    public void aNoticePinnedWhileTheBoardIsOpenShowsAtItsTop() throws Exception {
        http = new HttpStandIn();
        long[] ids = ChannelTestRoom.channelOnTheServer(http, CLIENT_CHANNEL, WORKSPACE, "Lunch is at noon");
        // ids[2] is used as the poster here and as the acting user of the pin request below.
        long older = ChatApi.postMessage(http.store, ids[0], ids[2], MessageType.TEXT.getCode(), "Office closed on Friday");
        // Pinning the older message before any screen opens makes the board start with exactly one
        // row.
        http.dispatchAs(http.store.user(ids[2]), "POST", "/chat/set/pin", "{\"chatroomId\":" + ids[0] + ",\"msgId\":" + older + "}");
        screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        ChannelChatFragment chat = ChannelTestRoom.openChannel(screen, ids[0], CLIENT_CHANNEL, WORKSPACE);
        NoticeBoardFragment board = ChannelTestRoom.show(screen, NoticeBoardFragment.newInstance(
                ChannelTestRoom.channelModel(ids[0], CLIENT_CHANNEL, WORKSPACE), new ArrayList<>()));
        // One-element holder, because the wait's lambda cannot assign a local; the condition
        // stores the found item as it checks for it.
        ChannelChatItem[] shown = new ChannelChatItem[1];
        // The board row and the channel's "Lunch is at noon" item must both be present before the
        // menu action is run on that item.
        waitFor(() -> board.recyclerView.getChildCount() == 1 && (shown[0] = ChannelTestRoom.find(chat, "Lunch is at noon")) != null);

        // "pin to the notice board" from the message's menu, confirmed in its dialog
        new ChannelMessageMenuHandler(chat, chat.presenter).handleBubbleAction(new MenuItem2(22, "announce", 0), null, shown[0], null);
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> buttons = new ArrayList<>();
        ((DialogFragment) screen.get().getSupportFragmentManager().findFragmentByTag(chat.getString(R.string.menu_announce)))
                .getDialog().getWindow().getDecorView().findViewsWithText(buttons, chat.getString(R.string.ok), View.FIND_VIEWS_WITH_TEXT);
        buttons.removeIf(v -> !(v instanceof Button));
        buttons.get(0).performClick();
        // A count of 2 shows the new pin reached the already open board without reopening it.
        waitFor(() -> board.adapter.getItemCount() == 2);

        List<String> rows = new ArrayList<>();
        board.adapter.items.forEach(item -> rows.add(item.getMessageBody()));
        // Expected order puts the newer pin first: "Lunch is at noon" over "Office closed on
        // Friday".
        assertEquals(Arrays.asList("Lunch is at noon", "Office closed on Friday"), rows);
    }

    /**
     * On a phone (360x640), a reply typed and sent in the thread of a colleague's message and pinned from its menu
     * there (confirmed in its dialog) is listed on the notice board, and a touch on it opens the thread of its
     * message with the reply in it, not a thread of the reply.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
    public void onAPhoneAPinnedReplyOpensItsMessagesThreadFromTheBoard() throws Exception {
        server = ChannelTestRoom.startStandInWithChannel(900L);
        ChannelTestRoom.useBasicEmoticonTab();
        // A static field outlives a single test in the same process, so it is cleared before the
        // channel opens.
        ChannelMessageScheduler.instance = null;
        http = new HttpStandIn();
        // ids[0] is the room and ids[1] the colleague's message whose thread is opened below.
        long[] ids = ChannelThreadFragmentTest.welcomeOnBothServers(http, server, CLIENT_CHANNEL, WORKSPACE);
        screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        ChannelChatFragment chat = ChannelTestRoom.openChannel(screen, ids[0], CLIENT_CHANNEL, WORKSPACE);
        ChannelThreadFragment thread = ChannelThreadFragmentTest.openWelcomesThread(chat);
        thread.inputEditText.inputEdit.setText("I will");
        ChatroomToolbarPresenterTest.tap(thread.inputEditText.findViewById(R.id.btnChatSend));
        waitFor(() -> server.replyTypes(ids[0], ids[1]).size() == 1 && thread.replyAdapter.items.size() == 1);
        // This id is later matched in the thread opened from the board.
        long reply = thread.replyAdapter.items.get(0).getMessageId();

        // the reply held in the thread: its menu's "pin to the notice board", confirmed in its dialog
        ArrayList<View> text = new ArrayList<>();
        thread.requireView().findViewById(R.id.rv_channel_chat).findViewsWithText(text, "I will", View.FIND_VIEWS_WITH_TEXT);
        // The reply must be on screen, because pinByItsMenu works from this view.
        assertTrue("the reply shows", !text.isEmpty() && ChatroomToolbarPresenterTest.onScreen(text.get(0), text.get(0).getRootView()));
        ChannelThreadFragmentTest.pinByItsMenu(text.get(0), chat.getChildFragmentManager(), http, ids[0], reply);

        // the board lists the reply; a touch on it opens the thread of its message
        NoticeBoardFragment board = ChannelTestRoom.show(screen, NoticeBoardFragment.newInstance(
                ChannelTestRoom.channelModel(ids[0], CLIENT_CHANNEL, WORKSPACE), new ArrayList<>()));
        waitFor(() -> board.recyclerView.getChildCount() == 1);
        NoticeBoardViewHolder2 row = (NoticeBoardViewHolder2) board.recyclerView.findViewHolderForAdapterPosition(0);
        assertNotNull("the board lists the reply", row);
        View notice = row.getItemView().getMessageTextView();
        assertEquals("I will", ((android.widget.TextView) notice).getText().toString());
        assertTrue("the reply shows on the board", ChatroomToolbarPresenterTest.onScreen(notice, notice.getRootView()));
        ChatroomToolbarPresenterTest.tap(notice);
        // The thread opened from the board is looked up by the tag equal to
        // ChannelThreadFragment's simple class name.
        ChannelThreadFragment opened = (ChannelThreadFragment) screen.get().getSupportFragmentManager()
                .findFragmentByTag(ChannelThreadFragment.class.getSimpleName());
        assertNotNull("a thread opens", opened);
        // The thread loads its parent and replies after it opens, so both are waited on before the
        // asserts.
        waitFor(() -> opened.parentMessage != null && opened.replyAdapter.items.stream().anyMatch(item -> Long.valueOf(reply).equals(item.getMessageId())));
        // The parent's id must equal ids[1], the colleague's message, and not the reply's own id.
        assertEquals("the thread is the message's, not the reply's", ids[1], (long) opened.parentMessage.getMessageId());
        assertTrue("the reply is in it", opened.replyAdapter.items.stream().anyMatch(item -> Long.valueOf(reply).equals(item.getMessageId())));
    }
}
