/*
 * Renders one text message of a channel chat as a list row: views are looked up once, then filled
 * from a chat item and updated by callbacks from the list. initView must run before bind or any
 * callback, because every one of them dereferences the view fields it sets. bind hands the item to
 * the parent class and then sets reply, saved and message-text state. updateMessageText chooses
 * between a lone emoticon image and text bubbles, and splits translated text into an original and
 * a translation. Separate callbacks set the name, date, profile, read status, pinned, forwarded,
 * send status and link preview, and clicks are routed to the listener held in
 * chatItemClickListener.
 */
package com.lansabex.teams.main.channel.chat.messaging.chat.bubble.view;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.mysinglesquare.core.model.OpenGraphJsonEntity;
import com.lansabex.mysinglesquare.main.navigation.chatroom.view.bubble.BubbleTextView;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.common.util.TeamsStringUtils;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.module.messaging.MessageType;
import com.lansabex.teams.core.module.messaging.RecallState;
import com.lansabex.teams.core.module.messaging.SendStatus;
import com.lansabex.teams.main.models.ChannelChatItem;
import com.lansabex.teams.main.models.ChannelInfoModel;

import java.util.ArrayList;

import unnamed.ChatMessageListener2;
import unnamed.ChatMessageListener4;
import unnamed.ChatTextUtil;
import unnamed.ConfigKey2;
import unnamed.ContinuousMessageListener;
import unnamed.ClickGuard;
import unnamed.DateView;
import unnamed.EmoticonUtils;
import unnamed.FeaturePolicy;
import unnamed.FontSizeUtil;
import unnamed.HighlightTextUtil;
import unnamed.ImageLoader;
import unnamed.MessageSendStatusListener;
import unnamed.NamedItem;
import unnamed.OgDataCallback;
import unnamed.ProfileImageLoader2;
import unnamed.ReactionListener;
import unnamed.ResultCallback5;
import unnamed.ResultCallback8;
import unnamed.StatusListener2;
import unnamed.StringUtils;
import unnamed.ThemeUtils;
import unnamed.TranslationListener;
import unnamed.VisibilityControl;

/**
 * Implements many listener interfaces so the list can push each piece of row state into the same
 * view object; each interface method touches only the views for its own piece of state.
 */
public class TextChannelMessageView extends ChannelMessageView implements NamedItem
        , ResultCallback5, MessageSendStatusListener, DateView, TranslationListener
        , ChatMessageListener4, OgDataCallback, ResultCallback8, StatusListener2, ContinuousMessageListener
        , VisibilityControl, View.OnLongClickListener, BubbleTextView.OnLongClickUrlListener, unnamed.ChannelBubbleView {
    public ConstraintLayout nameLayout;
    public TextView nameText;
    public TextView timeText;
    public TextView failToSendText;
    public View readStatusDivider;
    public TextView readStatusText;
    public TextView forwardedText;
    public TextView pinnedText;
    public RelativeLayout containerLayout;
    public LinearLayout reactionLayout;
    public ImageView onlyEmoticonImage;
    public TextView dateText;
    public LinearLayout opengraphLayout;
    public ImageView opengraphImage;
    public TextView opengraphTitle;
    public TextView opengraphUrl;
    public TextView opengraphContent;
    public LinearLayout opengraphTextArea;
    public TextView viewAllReplyText;
    public FrameLayout profileContainer;
    public ProfileImageView profileImage;
    public LinearLayout chatTextLayout;
    public BubbleTextView chatText;
    public BubbleTextView transText;
    /**
     * Sanitized message text from the last updateMessageText run that took the text path, before
     * any translation split; the link preview click searches it for a URL. It is null until that
     * path first runs, and the emoticon path leaves it unchanged.
     */
    public String processedText;
    public View selectedBgView;

    public View sendFailureContainer;
    public View retrySendButton;
    public View cancelSendButton;
    public TextView onlyVisibleToYouText;
    public View savedDivider;
    public TextView savedText;

    /**
     * Raw name from setName, possibly null or empty, passed on profile clicks; the visible label
     * substitutes a placeholder, but this field does not.
     */
    public CharSequence senderName;

    public TextChannelMessageView(Context context) {
        super(context);
    }

    /**
     * Calls super first, then looks up child views by id and registers this object as click or
     * long-click listener on the container, profile image, read status, link preview and retry and
     * cancel buttons. Both bubbles forward URL long presses to onUrlLongClick. The container id
     * comes from another module's resource class.
     */
    @Override
    public void initView() {
        super.initView();

        dateText = findViewById(R.id.dateTextView);
        selectedBgView = findViewById(R.id.seleted_bg_view);
        containerLayout = findViewById(com.lansabex.docviewer.R.id.container);
        containerLayout.setOnClickListener(this);
        containerLayout.setOnLongClickListener(this);

        profileContainer = findViewById(R.id.profile_container);
        profileImage = findViewById(R.id.profileImageView);
        profileImage.setOnClickListener(this);
        forwardedText   = findViewById(R.id.txt_forwarded_message);

        nameLayout = findViewById(R.id.namelayout);
        nameText = findViewById(R.id.nameTextView);
        timeText = findViewById(R.id.timeTextView);
        failToSendText = findViewById(R.id.fail_to_send_text);
        readStatusDivider = findViewById(R.id.read_status_divider);
        readStatusText = findViewById(R.id.read_status_text);
        readStatusText.setOnClickListener(this);
        readStatusText.setOnLongClickListener(this);
        pinnedText = findViewById(R.id.pinned_msg);
        savedDivider = findViewById(R.id.saved_divider);
        savedText = findViewById(R.id.textView_saved);

        chatTextLayout = findViewById(R.id.chattext_layout);
        chatText = findViewById(R.id.chatText);
        chatText.setOnLongClickUrlListener(this);
        transText = findViewById(R.id.chatText_trans);
        transText.setOnLongClickUrlListener(this);

        reactionLayout = findViewById(R.id.reaction_layout);
        onlyEmoticonImage = findViewById(R.id.only_emoticon);
        opengraphLayout = findViewById(R.id.opengraph_layout);
        opengraphLayout.setOnClickListener(this);
        opengraphLayout.setOnLongClickListener(this);
        opengraphImage = findViewById(R.id.opengraph_image);
        opengraphTitle = findViewById(R.id.opengraph_title);
        opengraphContent = findViewById(R.id.opengraph_content);
        opengraphUrl = findViewById(R.id.opengraph_url);
        opengraphTextArea = findViewById(R.id.opengraph_text_area);
        // The rounded background plus clipToOutline clips the loaded preview image to that
        // background's outline.
        opengraphImage.setBackgroundResource(R.drawable.clip_rect_r17);
        opengraphImage.setClipToOutline(true);

        viewAllReplyText = findViewById(R.id.textViewAllReply);

        sendFailureContainer = findViewById(R.id.send_failure_container);
        retrySendButton = findViewById(R.id.retry_send_btn);
        retrySendButton.setOnClickListener(this);

        cancelSendButton = findViewById(R.id.cancel_send_btn);
        cancelSendButton.setOnClickListener(this);

        onlyVisibleToYouText = findViewById(R.id.only_visible_to_you);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.list_item_bubble_text_teams;
    }

    @Override
    public void bind(ChannelInfoModel channelInfo, ChannelChatItem chatItem, boolean isTypeChanged, ChannelViewType type) {
        super.bind(channelInfo, chatItem, isTypeChanged, type);

        if(hasTopLevelReplies(type)) {
            viewAllReplyText.setText(getViewAllReplyString());
            viewAllReplyText.setVisibility(View.VISIBLE);
        }
        else {
            viewAllReplyText.setVisibility(View.GONE);
        }

        // The divider separates the saved label from the pinned label, so it needs both flags; an
        // item that is important but not pinned shows the label without the divider.
        savedDivider.setVisibility(this.chatItem.isImportantMessage() && this.chatItem.isPinnedMessage() ? View.VISIBLE : View.GONE);
        savedText.setVisibility(this.chatItem.isImportantMessage() ? View.VISIBLE : View.GONE);

        updateMessageText();
        // In debug mode the debug text view shows the item's debug string.
        if(debugMode) {
            TextView debugTextView = getDebugTextView();
            debugTextView.setText(this.chatItem.getDebugString());
        }
    }

    /**
     * A null message text returns at once, so the views keep whatever an earlier bind put in them.
     * Otherwise the method builds either the emoticon image or both text bubbles from chatItem.
     */
    public final void updateMessageText() {
        CharSequence _messageText = chatItem.getMessageText();
        MessageType _chatMessageType = chatItem.getMsgType();

        if(_messageText == null) {
            return;
        }

        // A positive resource id is shown as a standalone image and hides the text bubbles; zero
        // or a negative value takes the text path.
        int emoticonResId = chatItem.getEmoticonIdIfContainOnlyOneEmoticon();
        if(emoticonResId > 0) {
            onlyEmoticonImage.setImageResource(emoticonResId);
            onlyEmoticonImage.setVisibility(View.VISIBLE);
            chatTextLayout.setVisibility(View.GONE);
        }
        else {
            onlyEmoticonImage.setVisibility(View.GONE);
            chatTextLayout.setVisibility(View.VISIBLE);

            String strText = _messageText.toString();
            processedText = strText;
            processedText = StringUtils.sanitize(processedText);
            // The limit is read as a string from the feature policy on every call;
            // Integer.parseInt throws NumberFormatException for a null or non-numeric value, and
            // that exception leaves this method. Only the translation text is cut to this length.
            int MAX_MESSAGE_LENGTH = Integer.parseInt(FeaturePolicy.getInstance().getPolicy(ConfigKey2.MAXIMUM_MESSAGE_LENGTH.name()));

            // Both bubbles are sized in pixels before any text is built, because HighlightTextUtil
            // below reads chatText.getTextSize().
            chatText.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtil.getFontSizePx());
            transText.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtil.getFontSizePx());

            strText = processedText;
            // A translated message carries the original text and its translation joined by a separator marker
            if(_chatMessageType != MessageType.NCUSTOM && strText.contains("<!-- TRANS SEPERATOR -->")) {
                // The first piece is the original and the last is the translation; any middle
                // pieces are dropped, so three pieces show [0] and [2]. A null result or fewer
                // than two pieces takes the else branch, and the whole string, marker included,
                // goes to the main bubble.
                String[] splitText = TeamsStringUtils.splitTranslations(strText);
                if(splitText != null && splitText.length >= 2) {
                    transText.setVisibility(View.VISIBLE);

                    strText = splitText[0];

                    String transTxt = splitText[splitText.length-1];
                    transTxt = ChatTextUtil.htmlToPlainText(transTxt);

                    int textSizeLimit = FontSizeUtil.getTextSizeLimit();
                    CharSequence transSpannedText = EmoticonUtils.buildEmoticonText(getContext(), transTxt, textSizeLimit);
                    // The cut counts characters of the built text after emoticon processing; with
                    // a limit of 5 and a built length of 8, only the first 5 remain.
                    if(transSpannedText.length() > MAX_MESSAGE_LENGTH) {
                        transSpannedText = transSpannedText.subSequence(0, MAX_MESSAGE_LENGTH);
                    }
                    transText.setText(transSpannedText, TextView.BufferType.SPANNABLE);
                    TeamsStringUtils.addLinksToView(transText, "");

                    // On the translation bubble, keyword highlighting and link styling run only
                    // for TEXT, whereas the main bubble also gets them for UPDATED_TEXT. Matching
                    // is done on lowercased text.
                    if (_chatMessageType == MessageType.TEXT) {
                        if (transText.getText().length() > 0) {
                            ArrayList<String> findKeywords = getMatchedKeywords(transText.getText().toString().toLowerCase());
                            applyKeywordHighlight(transText, findKeywords);

                            // Forwarded messages keep their links unstyled.
                            if(!chatItem.isForwardedMessage()) {
                                Spannable buffer = TeamsStringUtils.styleLinksInView(transText, 1.0f);
                                transText.setText(buffer, TextView.BufferType.SPANNABLE);
                            }
                        }
                    }
                    // The original is dimmed to the secondary color while a translation is shown,
                    // and uses the main color in every other case.
                    chatText.setTextColor(ThemeUtils.getThemeColor(getContext(), R.attr.SubTextColor_1));
                } else {
                    chatText.setTextColor(ThemeUtils.getThemeColor(getContext(), R.attr.MainTextColor_1));
                    transText.setVisibility(View.GONE);
                }

            } else {
                chatText.setTextColor(ThemeUtils.getThemeColor(getContext(), R.attr.MainTextColor_1));
                transText.setVisibility(View.GONE);
            }

            chatTextLayout.setVisibility(View.VISIBLE);
            // The original is reduced from HTML to plain text and then rebuilt with highlighting
            // at the current text size; unlike the translation, it is not cut to the length limit.
            String plainText = ChatTextUtil.htmlToPlainText(strText);
            int textSizeLimit = FontSizeUtil.getTextSizeLimit();
            CharSequence highlightedText = HighlightTextUtil.buildMessageText(plainText, _chatMessageType, textSizeLimit
                    , chatText.getTextSize());
            chatText.setText(highlightedText, TextView.BufferType.SPANNABLE);
            TeamsStringUtils.addLinksToView(chatText, "");

            if(_chatMessageType == MessageType.TEXT || _chatMessageType == MessageType.UPDATED_TEXT) {
                if (chatText.getText().length() > 0) {
                    ArrayList<String> findKeywords = getMatchedKeywords(chatText.getText().toString().toLowerCase());
                    applyKeywordHighlight(chatText, findKeywords);

                    if(!chatItem.isForwardedMessage()) {
                        Spannable buffer = TeamsStringUtils.styleLinksInView(chatText, 1.0f);
                        chatText.setText(buffer, TextView.BufferType.SPANNABLE);
                    }
                }
            }
        }
    }

    /**
     * Returns the main bubble only, not the translation bubble.
     */
    public BubbleTextView getBubbleTextView() {
        return chatText;
    }

    @Override
    public ViewGroup getReactionLayout() {
        return reactionLayout;
    }

    @Override
    public void handleMessage(RecallState recallState, String text, ChatType chatType, boolean isLocked) {
        if(isMessageLocked(chatType, isLocked)) {
            readStatusText.setVisibility(View.GONE);
            readStatusDivider.setVisibility(View.GONE);

            return;
        }
        if(!TextUtils.isEmpty(text)) {
            readStatusText.setText(text);

            readStatusText.setTextColor(getStatusTextColor(text));

            readStatusText.setVisibility(View.VISIBLE);
            readStatusDivider.setVisibility(View.VISIBLE);
        }
        else {
            readStatusText.setVisibility(View.GONE);
            readStatusDivider.setVisibility(View.GONE);
        }
    }

    @Override
    public void onUrlLongClick(View view, String prUrl) {
        containerLayout.performLongClick();
    }

    @Override
    public void onActionResult(boolean isForwarded, String originalPoster) {
        if(isForwarded) {
            forwardedText.setVisibility(View.VISIBLE);
            String currentString = CommonApplication.getAppContext().getString(R.string.forwarded);
            forwardedText.setText(currentString);
        }
        else {
            forwardedText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResult(boolean showProfile, String profileImageUrl, String senderId, String senderName) {
        if(showProfile) {
            profileContainer.setVisibility(View.VISIBLE);
            // This member type loads the profile through the external-user loader with the sender
            // name. All other types load by sender id and profile image URL.
            if( chatItem.getMemberType() == 4) {
                ProfileImageLoader2.loadExternalUserProfileImage(profileImage, senderId, senderName);
            } else {
                ProfileImageLoader2.loadProfileImageWithStatus(profileImage, senderId, profileImageUrl,
                        chatItem.getSenderUserTypeCd());
            }
        }
        else {
            profileContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // While ClickGuard.tryPost() returns true, the click is dropped completely, handleBaseClick
        // included.
        if(ClickGuard.tryPost()) {
            return;
        }
        if(v == readStatusText) {
            if(chatItemClickListener != null) {
                if(chatItem != null) {
                    chatItemClickListener.onMessageEdit(chatItem);
                }
            }
        }
        else if(v == containerLayout) {
            if(chatItemClickListener != null) {
                if(chatItem != null) {
                    if(!chatItem.isOnlyVisibleToYou()) {
                        chatItemClickListener.onMessageReply(chatItem);
                    }
                }
            }
        }
        else if(v == opengraphLayout) {
            if(chatItemClickListener != null) {
                // The URL passed is the first one found in the message text, not the preview's own
                // URL.
                chatItemClickListener.onAvatarClick(opengraphLayout, chatItem.getMessageId(), StringUtils.findUrl(processedText));
            }
        }
        else if(v == profileImage) {
            if(chatItemClickListener != null) {
                // Passes the raw senderName, which may be empty, not the placeholder shown in the
                // label.
                chatItemClickListener.onSmartAction(this, chatItem.getSenderId(), senderName
                        , chatItem.getSenderUserTypeCd(), chatItem.getSenderEpId());
            }
        }
        else if(v == retrySendButton) {
            if (chatItemClickListener != null) {
                chatItemClickListener.onMessageForward(chatItem);
            }
        }
        else if(v == cancelSendButton) {
            if (chatItemClickListener != null) {
                chatItemClickListener.onMessageDelete(chatItem);
            }
        }

        super.onClick(v);
    }

    @Override
    public boolean onLongClick(View v) {
        if(v == opengraphLayout) {
            containerLayout.performLongClick();
        }
        else if(v == containerLayout) {
            if(chatItemClickListener != null) {
                if(chatItem != null) {
                    // Messages whose recall succeeded or was deleted get no vibration and no menu.
                    if(chatItem.getMsgRecallStatus() != RecallState.RECALL_SUCCESS
                            && chatItem.getMsgRecallStatus() != RecallState.RECALL_DELETED) {
                        // Vibrates for 5 milliseconds as feedback before the menu opens.
                        vibrator.vibrate(5);

                        chatItemClickListener.onMessageBubbleLongPress(this, chatItem, false);
                    }
                }

            }
        }
        return true;
    }

    @Override
    public void setAsOnlyVisibleToYou(boolean isVisible) {
        if(isVisible) {
            onlyVisibleToYouText.setVisibility(View.VISIBLE);
        }
        else {
            onlyVisibleToYouText.setVisibility(View.GONE);
        }
    }

    @Override
    public void setChannelChatItemClickListener(ChatMessageListener2 listener) {
        this.chatItemClickListener = listener;
    }

    @Override
    public void setContinuousMessage(boolean isContinuous) {
        if(isContinuous) {
            profileImage.setVisibility(View.GONE);
            nameLayout.setVisibility(View.GONE);
        }
        else {
            profileImage.setVisibility(View.VISIBLE);
            nameLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setDate(CharSequence date) {
        if(TextUtils.isEmpty(date)) {
            dateText.setVisibility(View.GONE);
        }
        else {
            dateText.setVisibility(View.VISIBLE);
            dateText.setText(date);
        }
    }

    @Override
    public void setName(CharSequence name) {
        senderName = name;

        if (TextUtils.isEmpty(name)) {
            name = getContext().getResources().getText(R.string.unknown);
        }

        nameText.setText(name);
    }

    @Override
    public void setOgData(String ogJsonText) {
        if (ogJsonText != null && chatItem.getMsgRecallStatus() == RecallState.UNDEFINED 
                && chatItem.getMessageStatus() == com.lansabex.teams.core.module.messaging.SendStatus.SUCCESS) {
            OpenGraphJsonEntity ogJsonEntity = new OpenGraphJsonEntity(ogJsonText);
            String ogTitle = ogJsonEntity.getOgTitle("");
            String ogDescription = ogJsonEntity.getOgDescription("");
            String ogImageUrl = ogJsonEntity.getOgImageUrl("");
            String ogURL = ogJsonEntity.getOgUrl("");

            opengraphLayout.setVisibility(View.GONE);
            opengraphTextArea.setVisibility(View.GONE);
            opengraphTitle.setVisibility(View.GONE);
            opengraphContent.setVisibility(View.GONE);
            opengraphUrl.setVisibility(View.GONE);
            opengraphImage.setVisibility(View.GONE);

            // Title, description and image only reveal their own views; the outer layout becomes
            // visible only in the URL branch, so without a URL nothing shows.
            if(ogTitle != null && !ogTitle.isEmpty()) {
                ogTitle = StringUtils.unescapeText(ogTitle);
                opengraphTitle.setText(ogTitle);
                opengraphTitle.setVisibility(View.VISIBLE);
                opengraphTextArea.setVisibility(View.VISIBLE);
            }

            if(ogDescription != null && !ogDescription.isEmpty()) {
                ogDescription = StringUtils.unescapeText(ogDescription);
                opengraphContent.setText(ogDescription);
                opengraphContent.setVisibility(View.VISIBLE);
                opengraphTextArea.setVisibility(View.VISIBLE);
            }

            // A placeholder icon shows until the image loads; disk caching is turned off for this
            // request.
            if(ogImageUrl != null && !ogImageUrl.isEmpty()) {
                opengraphImage.setImageResource(com.lansabex.docviewer.R.drawable.ic_custom_global);
                opengraphImage.setVisibility(View.VISIBLE);
                ImageLoader.getRequestManager(getContext()).load(ogImageUrl)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(opengraphImage);
            }

            if(ogURL != null && !ogURL.isEmpty()) {
                String ogShortURL = StringUtils.shortenUrl(ogURL);
                opengraphUrl.setText(ogShortURL);
                opengraphUrl.setVisibility(View.VISIBLE);
                opengraphTextArea.setVisibility(View.VISIBLE);
                opengraphLayout.setVisibility(View.VISIBLE);

                // A URL alone is not enough: if title, description and image are all hidden, the
                // URL and layout are hidden again. For example, a title plus a URL shows the title
                // and the shortened URL.
                if( (opengraphTitle.getVisibility() == View.GONE)
                        && (opengraphContent.getVisibility() == View.GONE)
                        && (opengraphImage.getVisibility() == View.GONE) ) {
                    opengraphUrl.setVisibility(View.GONE);
                    opengraphTextArea.setVisibility(View.GONE);
                    opengraphLayout.setVisibility(View.GONE);
                }
            }

            // The text area takes one background when no image is shown and another when an image
            // sits above it.
            if(opengraphImage.getVisibility() == View.GONE) {
                opengraphTextArea.setBackgroundResource(R.drawable.bubble_bg_common_v1);
            }
            else {
                opengraphTextArea.setBackgroundResource(R.drawable.bubble_bg_common_v2);
            }
        }
        else {
            opengraphLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setSelected(boolean isSelected) {
        super.setSelected(isSelected);

        if(isSelected) {
            selectedBgView.setVisibility(View.VISIBLE);
        }
        else {
            selectedBgView.setVisibility(View.GONE);
        }
        profileImage.setSelected(false);
    }

    @Override
    public void setSendStatus(MessageSendStatusListener.SendStatus sendStatus) {
        if(sendStatus == MessageSendStatusListener.SendStatus.FAILED) {
            sendFailureContainer.setVisibility(View.VISIBLE);
            failToSendText.setVisibility(View.VISIBLE);
        }
        else {
            sendFailureContainer.setVisibility(View.GONE);
            failToSendText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResult(boolean isPinned, String pinnedBy) {
        if(isPinned) {
            pinnedText.setVisibility(View.VISIBLE);
            // The name is HTML-encoded before it is wrapped in bold markup, so markup inside the name
            // shows as text. String.valueOf turns a null name into "null".
            String escapedPinnedBy = TextUtils.htmlEncode(String.valueOf(pinnedBy));
            // If formatting the resource throws, the fallback joins the unformatted resource
            // string, a space and the bolded name.
            try {
                String currentString = CommonApplication.getAppContext().getString(R.string.pinnedby,Html.fromHtml("<b>" + escapedPinnedBy + "</b>"));
                pinnedText.setText(currentString);
            } catch (Exception e) {
                e.printStackTrace();
                pinnedText.setText(getContext().getString(R.string.pinnedby) + " " + Html.fromHtml("<b>" + escapedPinnedBy + "</b>"));
            }


        }
        else {
            pinnedText.setVisibility(View.GONE);
        }
    }

    /**
     * The time shows only for messages with status SUCCESS; sending or failed messages hide it.
     */
    public void updateTimeText() {
        if(chatItem.getMessageStatus() != com.lansabex.teams.core.module.messaging.SendStatus.SUCCESS) {
            timeText.setVisibility(View.GONE);

            return;
        }

        timeText.setVisibility(View.VISIBLE);
        timeText.setText(getFormattedMsgTime());
    }

    @Override
    public void refreshMessageText() {
        updateMessageText();
    }

    @Override
    public void onHeightChanged(int itemHeight) {

    }
}
