package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.teams.core.module.messaging.MessageType;
import com.lansabex.teams.core.module.messaging.SendStatus;
import com.lansabex.teams.main.channel.chat.messaging.chat.bubble.view.DeletedChannelMessageView;
import com.lansabex.teams.main.channel.chat.messaging.chat.bubble.view.PollChannelMessageView;
import com.lansabex.teams.main.channel.chat.messaging.chat.bubble.view.ReplyChannelMessageView;
import com.lansabex.teams.main.channel.chat.messaging.chat.bubble.view.SystemChannelMessageView;
import com.lansabex.teams.main.channel.chat.messaging.chat.bubble.view.TextChannelMessageView;
import com.lansabex.teams.main.channel.chat.messaging.chat.bubble.view.app.AdaptiveCardChannelMessageView;
import com.lansabex.teams.main.channel.chat.messaging.chat.bubble.view.app.RichAppChannelMessageView;
import com.lansabex.teams.main.channel.chat.messaging.chat.bubble.view.file.DeletedFileChannelMessageView;
import com.lansabex.teams.main.channel.chat.messaging.chat.bubble.view.file.FileChannelMessageView;
import com.lansabex.teams.main.models.ChannelChatItem;
import com.lansabex.teams.main.models.ChannelInfoModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.http.ChatApi;
import standin.http.HttpStandIn;

/**
 * The messages of an opened channel (ChannelChatFragment) go through the channel chat adapter to
 * the bubble view of their kind, each bound with the message's content and its sender.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelChatAdapterTest {

    private static void texts(View v, List<String> out) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private ChannelChatFragment fragment;
    private long nextId = 100;

    private ChannelChatItem message(MessageType type, String text) {
        return new ChannelChatItem(nextId++).setMsgType(type).setMessageText(text)
                .setSenderId(7L).setSenderLocalName("Kim").setSenderGlobalName("Kim")
                .setUserMessageTime(System.currentTimeMillis()).setMessageStatus(SendStatus.SUCCESS)
                .setServerChannelId(42L).setClientChannelId(42L);
    }

    /** Adds the message to the opened channel and returns its bound row's view and visible texts. */
    private View bind(ChannelChatItem item, List<String> shown) {
        fragment.adapter.addItem(item);
        int position = fragment.adapter.displayList.indexOf(item);
        RecyclerView.ViewHolder holder = fragment.adapter.createViewHolder(fragment.recyclerView,
                fragment.adapter.getItemViewType(position));
        fragment.adapter.bindViewHolder(holder, position);
        texts(holder.itemView, shown);
        return holder.itemView;
    }

    /** Adds an app message with this JSON to the opened channel, lays out its bound row as the list lays it out and returns its view and visible texts. */
    private View bindLaidOut(String json, List<String> shown) {
        View view = bind(message(MessageType.APP, json), shown);
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        shown.clear();
        texts(view, shown);
        return view;
    }

    /** Opens the channel screen on a stored channel, as the main screen hosts it. */
    private void openChannel() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putParcelable("channel_data", new ChannelInfoModel(42L).setChannelTitleName("General")
                .setWorkspaceName("Design").setChannelWorkspaceColor("#3F51B5"));
        fragment = ChannelChatFragment.newInstance(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachKindOfChannelMessageBindsToItsView() {
        BuddyManager.getInstance().putValue(PrefKey3.PREF_EMOTICON_TAB_SETNUMID, "100#basic|");
        BuddyManager.getInstance().putValue(PrefKey3.PREF_EMOTICON_TAB_ID, "basic|");
        BuddyManager.getInstance().putValue(PrefKey3.PREF_DOWNLOAD_EMOTICON_ID, "");
        openChannel();

        List<String> shown = new ArrayList<>();
        ChannelChatItem text = message(MessageType.TEXT, "Hello team");
        View view = bind(text, shown);
        assertTrue(view instanceof TextChannelMessageView);
        assertTrue(shown.toString(), shown.contains("Hello team"));
        assertTrue(shown.toString(), shown.contains("Kim"));

        shown.clear();
        view = bind(message(MessageType.SYSTEM, "Lee joined the channel"), shown);
        assertTrue(view instanceof SystemChannelMessageView);
        assertTrue(shown.toString(), shown.contains("Lee joined the channel"));

        shown.clear();
        view = bind(message(MessageType.NCUSTOM,
                "{\"ncustomtype\":\"poll\",\"ncustomdata\":{\"qustid\":\"9\",\"title\":\"Lunch where?\",\"status\":\"SURVEY_IN_PROGRESS\"}}"), shown);
        assertTrue(view.getClass().getName(), view instanceof PollChannelMessageView);
        assertTrue(shown.toString(), shown.contains("Lunch where?"));

        shown.clear();
        view = bind(message(MessageType.FILE, "report.pdf"), shown);
        assertTrue(view instanceof FileChannelMessageView);
        assertTrue(shown.toString(), shown.contains("Kim"));

        shown.clear();
        view = bind(message(MessageType.APP, "{\"title\":\"Build passed\"}"), shown);
        assertTrue(view instanceof RichAppChannelMessageView);
        assertTrue(shown.toString(), shown.contains("Kim"));

        shown.clear();
        assertTrue(bind(message(MessageType.DELETED_PARENT, ""), shown) instanceof DeletedChannelMessageView);
        shown.clear();
        assertTrue(bind(message(MessageType.DELETED_FILE, ""), shown) instanceof DeletedFileChannelMessageView);

        shown.clear();
        ChannelChatItem reply = message(MessageType.TEXT, "Count me in").setParentMessageId(text.getMessageId());
        view = bind(reply, shown);
        assertTrue(view instanceof ReplyChannelMessageView);
        assertTrue(shown.toString(), shown.contains("Count me in"));
        assertEquals(1, text.getChatLastReplyList(3).size());
    }

    /**
     * A row that showed a translated message, reused for a message sent with an empty translation
     * (the separator ends its text), no longer shows the earlier message's translation.
     */
    @Test
    public void aReusedRowDropsTheTranslationOfItsEarlierMessage() {
        openChannel();
        ChannelChatItem translated = message(MessageType.TEXT, "Hello team<!-- TRANS SEPERATOR -->Bonjour");
        ChannelChatItem untranslated = message(MessageType.TEXT, "See you<!-- TRANS SEPERATOR -->");
        fragment.adapter.addItem(translated);
        fragment.adapter.addItem(untranslated);
        RecyclerView.ViewHolder row = fragment.adapter.createViewHolder(fragment.recyclerView,
                fragment.adapter.getItemViewType(fragment.adapter.displayList.indexOf(translated)));

        List<String> shown = new ArrayList<>();
        fragment.adapter.bindViewHolder(row, fragment.adapter.displayList.indexOf(translated));
        texts(row.itemView, shown);
        assertTrue(shown.toString(), shown.contains("Bonjour"));

        shown.clear();
        fragment.adapter.bindViewHolder(row, fragment.adapter.displayList.indexOf(untranslated));
        texts(row.itemView, shown);
        assertFalse(shown.toString(), shown.contains("Bonjour"));
    }

    /**
     * A bot's message whose attachment holds a page navigation block that the server sent without
     * page items binds to its app message view.
     */
    @Test
    public void aBotsMessageWithAPageNavigationBlockWithoutPageItemsBindsToItsView() {
        openChannel();

        List<String> shown = new ArrayList<>();
        View view = bind(message(MessageType.APP, "{\"text\":\"Report\",\"attachments\":"
                + "[{\"title\":\"Build passed\",\"blocks\":[{\"type\":\"page_navi\"}]}]}"), shown);

        assertTrue(view instanceof RichAppChannelMessageView);
        assertTrue(shown.toString(), shown.contains("Kim"));
        assertTrue(shown.toString(), shown.contains("Report"));
    }

    /**
     * A bot's message whose attachment has an author, a title, a body text and a footer text, its
     * row laid out as the list lays it out: the four texts show in the bubble. (The author and the
     * footer are one word each, as the app turns their spaces into no-break spaces.)
     */
    @Test
    public void aBotsMessageShowsItsAttachmentsAuthorTitleBodyAndFooter() {
        openChannel();

        List<String> shown = new ArrayList<>();
        View view = bindLaidOut("{\"text\":\"Report\",\"attachments\":[{\"author_name\":\"Jenkins\","
                + "\"title\":\"Build passed\",\"text\":\"All 42 tests green\",\"footer\":\"Nightly\"}]}", shown);

        assertTrue(view instanceof RichAppChannelMessageView);
        assertTrue(shown.toString(), shown.contains("Jenkins"));
        assertTrue(shown.toString(), shown.contains("Build passed"));
        assertTrue(shown.toString(), shown.contains("All 42 tests green"));
        assertTrue(shown.toString(), shown.contains("Nightly"));
    }

    /**
     * A bot's message whose attachment has a field and a list (a section block with one text
     * item), its row laid out as the list lays it out: the field's title and value and the list
     * item's text show in the bubble.
     */
    @Test
    public void aBotsMessageShowsItsAttachmentsFieldsAndListItems() {
        openChannel();

        List<String> shown = new ArrayList<>();
        View view = bindLaidOut("{\"text\":\"Report\",\"attachments\":[{\"title\":\"Build passed\","
                + "\"fields\":[{\"title\":\"Branch\",\"value\":\"main\"}],"
                + "\"blocks\":[{\"type\":\"section\",\"items\":[{\"type\":\"text\",\"text\":\"Deployed\"}]}]}]}", shown);

        assertTrue(view instanceof RichAppChannelMessageView);
        assertTrue(shown.toString(), shown.contains("Build passed"));
        assertTrue(shown.toString(), shown.contains("Branch"));
        assertTrue(shown.toString(), shown.contains("main"));
        assertTrue(shown.toString(), shown.contains("Deployed"));
    }

    @Test
    public void aBotsAdaptiveCardMessageBindsToItsCardView() {
        openChannel();

        List<String> shown = new ArrayList<>();
        ChannelChatItem card = message(MessageType.ADAPTIVE_CARD, "{\"appId\":\"build-bot\",\"adaptiveCards\":"
                + "\"{\\\"type\\\":\\\"AdaptiveCard\\\",\\\"version\\\":\\\"1.4\\\",\\\"body\\\":[{\\\"type\\\":\\\"TextBlock\\\",\\\"text\\\":\\\"Build passed\\\"}]}\"}")
                .setSenderLocalName("Build Bot").setSenderGlobalName("Build Bot");
        View view = bind(card, shown);

        assertTrue(view.getClass().getName(), view instanceof AdaptiveCardChannelMessageView);
        assertTrue(shown.toString(), shown.contains("Build Bot"));
        // the card's place in the bubble holds the rendered card, or its error text where this host
        // has no card parser (the native library's stand-in parses nothing)
        assertEquals(1, ((AdaptiveCardChannelMessageView) view).appMessageContainer.getChildCount());
    }

    /**
     * On a phone, the default channel of a workspace that I administer, with messages on the server, dragged by a finger from
     * the list's middle (where the gallery's sheet lies, hidden, until the gallery opens) to its top: its header shows (the
     * oldest message is the server's last), and its Invite, touched, opens the invite screen.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aChannelWithMessagesShowsItsHeaderAtItsTopWhoseInviteOpensTheInviteScreen() throws Exception {
        HttpStandIn http = new HttpStandIn();
        long[] ids = InviteApproveInternalUserFragmentTest.partnersWorkspaceOfItsAdministrator(http);
        ActivityController<FragmentActivity> screen = null;
        try {
            long me = http.store.userByEmail("me@example.com").id;
            long last = 0;
            for (int i = 1; i <= 12; i++) {
                Thread.sleep(2);
                last = ChatApi.postMessage(http.store, ids[1], me, MessageType.TEXT.getCode(), "Note " + i);
            }
            long clientChannelId = ChannelQueries.getClientChannelId(ids[1]);
            ChannelTestRoom.storeReceivedMessage(clientChannelId, ids[1], last, me, "Note 12", MessageType.TEXT);
            screen = Robolectric.buildActivity(FragmentActivity.class).setup();
            Bundle args = new Bundle();
            args.putParcelable("channel_data", new ChannelInfoModel(ids[1]).setClientChannelId(clientChannelId).setChannelTitleName("General").setWorkspaceName("Partners")
                    .setChannelWorkspaceColor("#3F51B5").setServerWorkspaceId(ids[0]).setWorkspaceTenantId(ids[2]).setIs_default(true));
            ChannelChatFragment chat = ChannelTestRoom.show(screen, ChannelChatFragment.newInstance(args));
            ChannelTestRoom.waitFor(() -> ChannelTestRoom.find(chat, "Note 1") != null);
            View list = chat.recyclerView;
            int[] at = new int[2];
            list.getLocationInWindow(at);
            View[] invite = new View[1];
            ChatroomToolbarPresenterTest.touch(list.getRootView(), at[0] + list.getWidth() / 2f, at[1] + list.getHeight() / 2f, 30, () -> {
                invite[0] = list.findViewById(com.lansabex.squaremessenger.R.id.invite_member_TV);
                return invite[0] != null && ChatroomToolbarPresenterTest.onScreen(invite[0], list.getRootView());
            });
            assertTrue("the header's Invite shows", invite[0] != null && ChatroomToolbarPresenterTest.onScreen(invite[0], list.getRootView()));
            ChatroomToolbarPresenterTest.tap(invite[0]);
            ChatroomScreen.idle();
            assertTrue(ChatroomScreen.find(screen.get().getSupportFragmentManager().getFragments(), InviteMemberViewPagerFragment.class) != null);
        } finally {
            if (screen != null) {
                screen.pause().stop().destroy();
            }
            ChannelTestRoom.forgetChannel(ChannelQueries.getClientChannelId(ids[1]));
            InviteApproveInternalUserFragmentTest.forgetThePartnersWorkspace(http, ids[0]);
        }
    }
}
