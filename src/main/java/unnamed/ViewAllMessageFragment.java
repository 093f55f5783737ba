/*
 * Fragment showing one chat message with sender, time and text, built either from a bubble item
 * with a chatroom type or from a channel chat item that the factory methods put into the
 * arguments. onCreate creates the presenter and reads the arguments, onCreateView inflates the
 * binding, and onViewCreated wires the listeners and binds the text, so the binding is usable only
 * after onCreateView. When the text holds a translation separator, the original goes in the left
 * view and the translation in the right one. Text passed to setTitle is sent on the UI thread
 * through whichever sender matches the loaded item.
 */
package unnamed;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.knox.main.browser.InternalWebActivity;
import com.lansabex.knox.main.widget.CopyForwardTextView;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.main.navigation.chatroom.model.BubbleItem;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.common.util.TeamsStringUtils;
import com.lansabex.teams.core.module.messaging.MessageType;
import com.lansabex.teams.main.models.ChannelChatItem;

public class ViewAllMessageFragment extends BaseFragment2 implements View.OnClickListener, ScreenShareView2, CopyForwardCallback {

    public static final String TAG = ViewAllMessageFragment.class.getSimpleName();

    public ToolbarBinding2 binding;

    public BubbleItem bubbleItem;
    public ChatroomType chatType;
    public BubbleBinder bubbleChatSender;
    public ChannelChatCallback2 channelChatSender;
    public ChannelChatItem channelChatItem;
    public ChatRoomPresenter messageActionHandler;
    public BaseItemView dismissListener;

    /**
     * Stores the item and the type code under the keys that readArguments reads back.
     */
    public static ViewAllMessageFragment newBubbleInstance(ChatroomType type, BubbleItem bubbleItem) {
        final Bundle args = new Bundle();
        args.putParcelable("EXTRA_KEY_CHATROOM_CHAT_ITEM", bubbleItem);
        args.putInt("EXTRA_KEY_CHATROOM_CHAT_TYPE", type.getCode());

        final ViewAllMessageFragment fragment = new ViewAllMessageFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * No chat type is stored here, so readArguments falls back to ChatroomType.UNKNOWN.
     */
    public static ViewAllMessageFragment newChannelInstance(ChannelChatItem channelChatItem) {
        final Bundle args = new Bundle();
        args.putParcelable("EXTRA_KEY_CHANNEL_CHAT_ITEM", channelChatItem);

        final ViewAllMessageFragment fragment = new ViewAllMessageFragment();
        fragment.setArguments(args);

        return fragment;
    }

    public void setDismissListener(BaseItemView dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Must be set before setTitle runs for a bubble item, because sendBubbleMessage calls it
     * without a null check.
     */
    public void setBubbleChatSender(BubbleBinder sender) {
        this.bubbleChatSender = sender;
    }

    /**
     * Must be set before setTitle runs for a channel item, because sendChannelMessage calls it
     * without a null check.
     */
    public void setChannelChatSender(ChannelChatCallback2 sender) {
        this.channelChatSender = sender;
    }

    public View getContentView() {
        // Reads the binding, so it is valid only after onCreateView.
        return binding.toolbarLayout;
    }

    @Override
    public void setTitle(final String displayText) {
        // Runs the send on the UI thread, and displayText is final so the lambda can capture it.
        RunOnUiThread.runOnUiThread(() -> sendText(displayText));
    }

    @Override
    public void onOpenLink(String link) {
        // getActivity() is null when the fragment is not attached, and the link is then ignored.
        if (getActivity() != null) {
            getActivity().startActivity(InternalWebActivity.createLaunchIntent(getActivity(), link));
        }
    }

    private void sendText(String displayText) {
        // The channel item wins when both items are set, the reverse of the order in bindContent.
        if (channelChatItem != null) {
            sendChannelMessage(displayText);
        } else if (bubbleItem != null) {
            sendBubbleMessage(displayText);
        }
    }

    public final void sendChannelMessage(String displayText) {
        // Works on a clone so the item this fragment shows keeps its original text. The copy goes
        // to the sender with this fragment as the callback.
        final ChannelChatItem updatedChannelChatItem = (ChannelChatItem) channelChatItem.clone();
        updatedChannelChatItem.setMessageText(displayText);

        channelChatSender.onChannelChatItem(updatedChannelChatItem, this);
    }

    public final void sendBubbleMessage(String displayText) {
        // Same cloning as the channel path, and the copy is handed over with the activity and
        // dismissListener.
        final BubbleItem updatedBubbleItem = (BubbleItem) bubbleItem.clone();
        updatedBubbleItem.setContent(displayText);

        bubbleChatSender.bindBubble(updatedBubbleItem, getActivity(), dismissListener);
    }

    public boolean isAvailable() {
        // True only while the fragment is neither detached nor being removed, and getActivity() returns
        // non-null.
        return !isRemoving() && getActivity() != null && !isDetached();
    }

    public final void readArguments() {
        if (getArguments() != null) {
            // An absent key leaves the item null. A missing type code falls back to UNKNOWN's code
            // before fromCode maps it.
            bubbleItem = getArguments().getParcelable("EXTRA_KEY_CHATROOM_CHAT_ITEM");
            chatType = ChatroomType.fromCode(getArguments().getInt("EXTRA_KEY_CHATROOM_CHAT_TYPE", ChatroomType.UNKNOWN.getCode()));
            channelChatItem = getArguments().getParcelable("EXTRA_KEY_CHANNEL_CHAT_ITEM");
        }
    }

    public final void setListeners() {
        // Uses the binding, so this must run after onCreateView, which onViewCreated ensures.
        binding.shareButton.setOnClickListener(this);
        binding.leftTextView.setCopyForwardTextViewListener(this);
        binding.rightTextView.setCopyForwardTextViewListener(this);
    }

    @Override
    public void onCopyLink(CopyForwardTextView v, String text) {
        // When checkAndBlockFunction returns true the copy action is blocked and no toast appears.
        if (DeviceUtil.checkAndBlockFunction(R.string.chat_view_menu_copy)) {
            return;
        }
        messageActionHandler.showToast(text);
    }

    @Override
    public void onForwardLink(CopyForwardTextView v, String text) {
        messageActionHandler.showInfo(text);
    }

    @Override
    public void onClick(View view) {
        // When ClickGuard.tryPostDelayed(1000L) returns true, the click is dropped before the id
        // is checked.
        if (ClickGuard.tryPostDelayed(1000L)) {
            return;
        }

        // Only the close-dialog id is handled, by popping the parent fragment manager's back
        // stack.
        if (view.getId() == R.id.imageViewCloseDialog) {
            dismissDialog();
        }
    }

    public final void dismissDialog() {
        getParentFragmentManager().popBackStack();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger2.logWarning("onCreate :: " + this.hashCode(), TAG);
        super.onCreate(savedInstanceState);
        // The presenter is created before any view exists, so copy and forward callbacks always
        // find it.
        this.messageActionHandler = new ChatRoomPresenterImpl(this);
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger2.logWarning("onCreateView :: " + this.hashCode(), TAG);
        // attachToRoot is false because the framework attaches the returned root itself.
        binding = androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.layout_view_all_message_fragment, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        Logger2.logWarning("onDestroyView :: " + this.hashCode(), TAG);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners and content are set up first, then any focused view's keyboard is hidden.
        setListeners();
        bindContent();
        CommonUtils.hideKeyboardForFocus(getActivity());
    }

    public final void bindContent() {
        if (bubbleItem != null) {
            bindBubbleMessage();
        } else if (channelChatItem != null) {
            bindChannelMessage();
        }
    }

    public final void bindChannelMessage() {
        // The subtitle is chosen from the sender's local and global names, and the title is the
        // long date-time form.
        binding.subtitleView.setText(ChatTextUtil.pickDisplayName(channelChatItem.getSenderLocalName(), channelChatItem.getSenderGlobalName()));
        binding.titleView.setText(DateFormatUtil.formatDateTimeLong(channelChatItem.getUserMessageTime()));

        final CopyForwardTextView leftTextView = binding.leftTextView;
        final CopyForwardTextView rightTextView = binding.rightTextView;

        final CharSequence source = channelChatItem.getMessageText();
        final MessageType messageType = channelChatItem.getMsgType();

        // With no message text both text views keep their inflated state.
        if (source != null) {
            String messageText = StringUtils.normalize(source.toString());

            String maximumLinesString = ConfigManager.getInstance().getValue(PolicyKey2.MAXIMUM_MESSAGE_LENGTH.name());
            // The length limit comes from config, and a missing or non-numeric value makes
            // parseInt throw.
            int maximumLength = Integer.parseInt(maximumLinesString);

            leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtil.getFontSizePx());
            rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtil.getFontSizePx());
            // NCUSTOM messages are never split, even when they contain the separator.
            if (messageType != MessageType.NCUSTOM && messageText.contains("<!-- TRANS SEPERATOR -->")) {
                String transSplitData[] = ChatTextUtil.splitTransMessages(messageText);
                // The split needs at least two parts. The last is the translation and the first
                // becomes the original. With fewer parts neither the color nor the right view's
                // visibility is changed.
                if (transSplitData != null && transSplitData.length >= 2) {
                    rightTextView.setVisibility(View.VISIBLE);
                    String transPlainText = ChatTextUtil.htmlToPlainText(transSplitData[transSplitData.length - 1]);

                    int fontSize = FontSizeUtil.getTextSizeLimit();
                    CharSequence transText = EmoticonUtils.buildEmoticonText(getContext(), transPlainText, fontSize);

                    // Only the translation is cut, to the first maximumLength characters, so with
                    // a limit of 500 a 620-character translation keeps 500.
                    if (transText.length() > maximumLength) {
                        transText = transText.subSequence(0, maximumLength);
                    }
                    rightTextView.setText(transText, TextView.BufferType.SPANNABLE);
                    TeamsStringUtils.addLinksToView(rightTextView, "");

                    messageText = transSplitData[0];
                    // A dimmer color marks the original when a translation is shown, and the main
                    // color is used otherwise.
                    leftTextView.setTextColor(ThemeUtils.getThemeColor(leftTextView.getContext(), R.attr.SubTextColor_1));
                }
            } else {
                leftTextView.setTextColor(ThemeUtils.getThemeColor(leftTextView.getContext(), R.attr.MainTextColor_1));
                rightTextView.setVisibility(View.GONE);
            }

            // The original text is not capped by maximumLength and is built using the message
            // type, the size limit and the left view's pixel size.
            final CharSequence target = HighlightTextUtil.buildMessageText(ChatTextUtil.htmlToPlainText(messageText), messageType, FontSizeUtil.getTextSizeLimit(), leftTextView.getTextSize());

            leftTextView.setText(target, TextView.BufferType.SPANNABLE);
            TeamsStringUtils.addLinksToView(leftTextView, "");
        }
    }

    public final void bindBubbleMessage() {
        // The subtitle comes from pickDisplayName with the chat id and message id, and the title
        // uses the shorter formatDateTime form.
        binding.subtitleView.setText(ChatTextUtil.pickDisplayName(bubbleItem.getChatId(), bubbleItem.getMessageId()));
        binding.titleView.setText(DateFormatUtil.formatDateTime(bubbleItem.getTimestamp()));

        final CopyForwardTextView leftTextView = binding.leftTextView;
        final CopyForwardTextView rightTextView = binding.rightTextView;

        // Text selection is turned off for SECURE chatrooms.
        leftTextView.setTextIsSelectable(!ChatroomType.SECURE.equals(chatType));
        rightTextView.setTextIsSelectable(!ChatroomType.SECURE.equals(chatType));

        String messageText = bubbleItem.getDisplayText();

        leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtil.getFontSizePx());
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtil.getFontSizePx());

        if (messageText.contains("<!-- TRANS SEPERATOR -->")) {
            String transSplitData[] = ChatTextUtil.splitTransMessages(messageText);
            // Unlike the channel path, at least three parts are needed, and the translation is the
            // third part, index 2.
            if (transSplitData != null && transSplitData.length >= 3) {
                rightTextView.setVisibility(View.VISIBLE);
                CharSequence transText = ChatTextUtil.htmlToPlainText(transSplitData[2]);
                rightTextView.setText(transText);

                int emojiSize = ChatTextUtil.getEmojiSize();
                transText = EmoticonParser.buildEmoticonSpannable(getContext(), transText.toString(), emojiSize);
                rightTextView.setText(transText, TextView.BufferType.SPANNABLE);
                TeamsStringUtils.addLinksToView(rightTextView, "");

                messageText = transSplitData[0];
                leftTextView.setTextColor(ThemeUtils.getThemeColor(leftTextView.getContext(), R.attr.SubTextColor_1));
            }
        } else {
            leftTextView.setTextColor(ThemeUtils.getThemeColor(leftTextView.getContext(), R.attr.MainTextColor_1));
            rightTextView.setVisibility(View.GONE);
        }

        // The left view is always made visible for bubbles, even if the split did not apply.
        leftTextView.setVisibility(View.VISIBLE);

        CharSequence target = ChatTextUtil.htmlToPlainText(messageText);
        int emojiSize = ChatTextUtil.getEmojiSize();
        target = EmoticonParser.buildEmoticonSpannable(getContext(), target.toString(), emojiSize);

        // Mentions are highlighted after emoticon spans are built, and bubble text has no length
        // cap.
        target = ChatTextUtil.highlightMentions(target, getContext());

        leftTextView.setText(target, TextView.BufferType.SPANNABLE);
        TeamsStringUtils.addLinksToView(leftTextView, "");
    }
}
