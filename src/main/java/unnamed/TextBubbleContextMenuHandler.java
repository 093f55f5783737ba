/*
 * Builds the long-press menu logic for one chat message bubble. A constructor copies a chat item
 * into public fields. Predicate methods read those fields to decide which actions apply: edit,
 * revoke, share, forward, reply, copy, save and recall. Builder methods turn the same fields into
 * the payloads those actions need. Most text passes through getDecodedText, which returns a
 * placeholder for a message that someone else recalled and otherwise unwraps messageText and
 * stores the result back, so the value of that field depends on which methods ran before. Ncustom
 * sub-types come from a cache lookup keyed by message id, and several predicates repeat that
 * lookup on every call. Recall and important-message actions pass the stored room and message
 * identifiers to the messaging module, and do nothing when no module is available.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.dataparser.GsonUtil;
import com.lansabex.common.entry.messaging.ConstraintEntry;
import com.lansabex.common.entry.messaging.NcustomDataEntry;
import com.lansabex.common.entry.messaging.NcustomMsgEntry;
import com.lansabex.common.entry.messaging.ReplyMsgEntry;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.teams.core.module.messaging.RecallState;
import com.lansabex.mysinglesquare.core.module.messaging.MessageStatus;
import com.lansabex.mysinglesquare.main.navigation.chatroom.model.BubbleItem;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.main.models.ChannelChatItem;

import java.io.File;
import java.util.ArrayList;

/**
 * Each instance is a snapshot of a single message taken at construction. Apart from messageText,
 * which getDecodedText rewrites, nothing here updates the fields after the constructor returns.
 */
public class TextBubbleContextMenuHandler implements ContextMenuHandler {
    public static String TAG = "TextBubbleContextMenuHandler";
    public Context context;
    /**
     * Holds the raw body at first. getDecodedText replaces it with the unwrapped form, so methods
     * that read this field directly, such as getNcustomText and the media checks, see different
     * text depending on what was called before them.
     */
    public String messageText;
    /**
     * mediaPath and mediaType stay null unless the BubbleItem constructor sees a MEDIA message. A
     * non-null mediaType sends getReplyContent to the media fallback text and makes isReplyable
     * return false.
     */
    public String mediaPath = null;
    public ChatMessageType mediaType = null;

    /**
     * Numeric MessageType code. Every type check compares it with MessageType.X.getCode() rather
     * than with an enum value.
     */
    public int messageType;
    /**
     * Filled from the item's send status, so for bubble items it equals messageStatus. It is only
     * passed on into the reply data.
     */
    public int extraType;
    /**
     * RecallState code. Checks compare it with RECALL_SUCCESS, and with UNDEFINED for recall and
     * reply permission.
     */
    public int recallStatus;
    public int messageStatus;
    /**
     * roomId, channelId, messageId and messageSeq together identify the message in every
     * messaging-module request made below. sourceSeq is used only for the app-message cache
     * lookup.
     */
    public long roomId;
    public long messageId;
    public long messageSeq;
    public long sourceSeq;
    public long channelId;
    /**
     * Compared with the lifecycle module's user id to tell the user's own messages from messages
     * sent by others.
     */
    public long senderId;
    public ChatroomType roomType;
    public ConstraintEntry constraintEntry;
    /**
     * True when the item's reply policy is "N" or a valid contact. When true, both isEditable and
     * isRevokable return false.
     */
    public boolean isSpecialType;
    /**
     * Taken from the item's isScheduled flag. It decides which one of isEditable and isRevokable
     * may return true.
     */
    public boolean isSharable;
    /**
     * Taken from hasReplies. When true, isReplyAllowed returns false.
     */
    public boolean isHidden;
    /**
     * Taken from the item's message id and passed as the last argument of ImportantMessageData.
     */
    public String appInfo;
    /**
     * title, senderName, description, displayName and avatarUrl are copied from item getters in a
     * shifted order (chat id, title, subtitle, description, extra info). getReplyData passes them
     * on by position, so their names do not match their sources.
     */
    public String title;
    public String senderName;
    public String description;
    public String displayName;
    public String avatarUrl;
    /**
     * Remote path of a media message. getMediaSharingData uses it as a name prefix for saved
     * DOCUMENT and FILE downloads.
     */
    public String fileName;
    /**
     * Final, so each constructor must assign it exactly once. It is computed from the raw text
     * before any unwrapping, and it steers the ncustom parsing branches and the edit and revoke
     * type checks.
     */
    public final boolean isJsonBody;

    /**
     * Fills only the type, text, status and JSON flag. All other fields keep Java defaults: zero
     * for numbers, null for references and false for booleans. Because of that, id-based lookups
     * and sender checks run with zero values for handlers built this way.
     */
    public TextBubbleContextMenuHandler(Context context, ChannelChatItem item, ChatType chatType) {
        this.context = context;
        {
            messageType = item.getMsgType().getCode();
            messageText = item.getMessageText();
            messageStatus = item.getMessageStatus().getCode();
            // Must run before anything rewrites messageText, because the JSON test applies to the
            // stored body as received.
            isJsonBody = MessageTextUtils.isJsonPayload(messageText);
            MessageTextUtils.trimTrailing(messageText);
        }
    }

    /**
     * Fills every field from a bubble item, including media details, reply policy, schedule and
     * reply flags.
     */
    public TextBubbleContextMenuHandler(Context context, BubbleItem item, ChatroomType roomType) {
        this.context = context;
        {
            messageType = item.getTypeCode();
            messageText = item.getContent();
            senderId = item.getSenderId();
            messageStatus = item.getSendStatus();
            roomId = item.getParentId();
            // channelId takes the item's updated-time value, and that value is passed as the
            // channel argument in every messaging request below.
            channelId = item.getUpdatedTime();
            this.roomType = roomType;
            messageId = item.getNumericId();
            item.getUpdatedTime();
            messageSeq = item.getTimestamp();
            sourceSeq = item.getSortKey();
            recallStatus = item.getMessageStateCode();
            // Media path, type and remote name are copied only for MEDIA messages. For any other
            // type mediaType stays null, which keeps getReplyContent out of its media branch.
            if (MessageType.fromCode(messageType) == MessageType.MEDIA) {
                mediaPath = item.getLocalPath();
                mediaType = item.getMediaType();
                fileName = item.getRemotePath();
            }
            constraintEntry = item.getConstraintEntry();
            extraType = item.getSendStatus();
        }

        {
            // Display strings that are only carried through to getReplyData and
            // getImportantMessageData.
            title = item.getChatId();
            senderName = item.getTitle();
            description = item.getSubtitle();
            displayName = item.getDescription();
            avatarUrl = item.getExtraInfo();
        }

        isSharable = item.isScheduled();
        appInfo = item.getMessageId();
        isJsonBody = MessageTextUtils.isJsonPayload(messageText);
        MessageTextUtils.trimTrailing(messageText);
        String replyPolicy = item.getReplyPolicy();
        // A null or empty policy gives false. For example, "N" gives true without consulting
        // ContactUtils, and any other non-empty value depends on ContactUtils.isContactValid.
        if (!TextUtils.isEmpty(replyPolicy) && (replyPolicy.equals("N") || ContactUtils.isContactValid(replyPolicy))) {
            isSpecialType = true;
        } else {
            isSpecialType = false;
        }
        isHidden = item.hasReplies();
    }

    /**
     * Looks up the cached ncustom entry for this message id and the decoded text, and returns its
     * ncustomtype. If the lookup yields null, reading the field throws, the catch logs it, and the
     * method returns null. Calling this also runs getDecodedText, which rewrites messageText.
     */
    public String getNcustomType(String messageId) {
        String type = null;
        final NcustomMsgEntry ncustomEntry = MsgCacheUtil.getCachedEntry(messageId, getDecodedText());
        try {
            type = ncustomEntry.ncustomtype;
        } catch (Exception e) {
            Logger2.logError("checkNcustomType IO", TextBubbleContextMenuHandler.class.getSimpleName());
        }

        return type;
    }

    /**
     * Works in two stages. First, when a lifecycle module exists and the message was recalled by
     * another sender, it returns a localized placeholder and leaves messageText unchanged. Any
     * exception in that check is logged and the method falls through. Second, it unwraps non-empty
     * text, stores it back into messageText, and returns it. Each later call unwraps the stored
     * result again.
     */
    public String getDecodedText() {
        try {
            ILifeCycleModule module = ModuleManager.getInstance().getLifeCycleModule();
            if (module != null) {
                long myId = module.getUserId();
                // a message recalled by someone else is shown with a placeholder text
                if (recallStatus == RecallState.RECALL_SUCCESS.getCode() && senderId != myId) {
                    return context.getString(com.lansabex.docviewer.R.string.message_is_recalled);
                }
            }
        } catch (Exception e) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logException(e, "TextBubbleContextMenuHandler");
            }
        }
        // Null or empty text skips unwrapping and is returned as it is.
        if (!TextUtils.isEmpty(messageText)) {
            messageText = StringUtils.unwrapText(messageText);
        }
        return messageText;
    }

    /**
     * 확장해야 하는 type일 때, displayText를 retrun하고 아닌 경우 messageText를 그대로 return한다.
     */
    public String getDisplayText() {
        String displayText = getDecodedText();
        // Only NCUSTOM and APP messages get a second formatting pass. Every other type returns the
        // decoded text unchanged.
        if (messageType == MessageType.NCUSTOM.getCode()) {
            displayText = getNcustomDisplayText(displayText);
        } else if (messageType == MessageType.APP.getCode()) {
            displayText = getAppMessageText(displayText);
        }
        return displayText;
    }

    /**
     * Returns the decoded text without any type-specific formatting.
     */
    public String getBodyText() {
        return getDecodedText();
    }

    /**
     * Asks the cache for app-message data using the current-user check on messageId, the id as a
     * string, sourceSeq and the given text. A missing result or empty text falls back to the
     * localized app label in parentheses: if the label resolves to L, the result is "(L)".
     */
    public final String getAppMessageText(String displayText) {
        AppMessageData appMessageData = MsgCacheUtil.getCachedData(ChatUtils.isCurrentUser(messageId), Long.toString(messageId), sourceSeq, displayText);
        if (appMessageData != null && !TextUtils.isEmpty(appMessageData.getText())) {
            displayText = appMessageData.getText();
        } else {
            displayText = "(" + CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.app_message_type) + ")";
        }
        return displayText;
    }

    /**
     * Checks in a fixed order: poll, then video-chat reservation, then JSON body, then plain text.
     * Each JSON branch unwraps the text again before parsing. A parse failure is logged and the
     * decoded text is returned unchanged. A poll with an empty status also keeps the decoded text.
     */
    public final String getNcustomDisplayText(String displayText) {
        if (isPoll()) {
            final String content = StringUtils.unwrapText(displayText);
            BlueJsonParser jsonParser = new BlueJsonParser();
            jsonParser.setRawEntryClass(NcustomMsgEntry.class);
            try {
                NcustomMsgEntry entry = (NcustomMsgEntry) jsonParser.parse(content);
                NcustomDataEntry ncustomDataEntry = entry.ncustomdata;
                String ncustomStatus = ncustomDataEntry.status;
                String pollTitle = ncustomDataEntry.title;
                ArrayList<String> votelistArray = ncustomDataEntry.mostvotelist;
                // An unknown but non-empty status makes buildPollText hit its empty default, so
                // the result becomes an empty string.
                if (!TextUtils.isEmpty(ncustomStatus)) {
                    StringBuilder sb = buildPollText(ncustomStatus, pollTitle, votelistArray);
                    displayText = sb.toString();
                }
            } catch (Exception e) {
                Logger2.logException(e, TextBubbleContextMenuHandler.class.getSimpleName());
            }
        } else if (isVchatReserve()) {
            final String content = StringUtils.unwrapText(displayText);
            BlueJsonParser jsonParser = new BlueJsonParser();
            jsonParser.setRawEntryClass(NcustomMsgEntry.class);
            try {
                NcustomMsgEntry entry = (NcustomMsgEntry) jsonParser.parse(content);
                NcustomDataEntry ncustomDataEntry = entry.ncustomdata;
                String eventType = ncustomDataEntry.eventType;
                String beforeStartTime = ncustomDataEntry.beforeStartTime;
                String startTime = ncustomDataEntry.startTime;
                if (!TextUtils.isEmpty(eventType)) {
                    displayText = getVchatReserveText(entry, eventType, beforeStartTime, startTime);
                }
            } catch (Exception e) {
                Logger2.logException(e, TextBubbleContextMenuHandler.class.getSimpleName());
            }
        } else if (isJsonBody) {
            try {
                final String content = StringUtils.unwrapText(displayText);
                ReplyMsgEntry entry = GsonUtil.JSON_PARSER.fromJson(content, ReplyMsgEntry.class);
                // A missing ncustomdata or message object throws inside the try and keeps
                // displayText. An empty chatMsg gives an empty result.
                if (TextUtils.isEmpty(entry.ncustomdata.message.chatMsg)) {
                    displayText = "";
                } else {
                    // The doubled translation marker becomes a single newline: "Hi" + marker +
                    // marker + "Bonjour" becomes "Hi\nBonjour".
                    displayText = entry.ncustomdata.message.chatMsg
                            .replaceAll("<!-- TRANS SEPERATOR --><!-- TRANS SEPERATOR -->", "\n");
                }
            } catch (Exception e) {
                Logger2.logException(e, TextBubbleContextMenuHandler.class.getSimpleName());
            }
        } else {
            // Plain ncustom text is formatted by ChatTextUtil.getDisplayMessage.
            displayText = ChatTextUtil.getDisplayMessage(displayText);
        }
        return displayText;
    }

    public boolean isReplyAllowed() {
        ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        // All of these must hold: a lifecycle module exists, the message is TEXT, the current user
        // sent it, its recall state is UNDEFINED, its status is SUCCESS, and it has no replies.
        // This is canRecall plus the TEXT and no-replies conditions.
        return lifeCycleModule != null && messageType == MessageType.TEXT.getCode() && senderId == lifeCycleModule.getUserId() && RecallState.fromCode(recallStatus) == RecallState.UNDEFINED && MessageStatus.SUCCESS.getValue() == messageStatus && !isHidden;
    }

    public int getMessageStatus() {
        return messageStatus;
    }

    /**
     * Builds the ChatMessageItem for replying. Fields are copied into locals by position into the
     * constructor, so a JSON body can override type and content. The raw content is captured
     * before getReplyContent runs, so it holds messageText as it was on entry even if that call
     * then unwraps the field.
     */
    public ChatMessageItem getReplyData() {
        long mid = messageId;
        int type = messageType;
        int extra = extraType;
        long cursor = messageSeq;
        String content = messageText;
        String refContent = getReplyContent();
        long friendId = senderId;
        // The local title is declared further down, so title here still reads the field, which
        // holds the chat id.
        String cacheKey = title;
        String channelAvatar = senderName;
        String subtitle = description;
        String title = displayName;
        // The qualified this reads the field, because the local being declared shadows it.
        String avatarUrl = TextBubbleContextMenuHandler.this.avatarUrl;
        ChatMessageType mediaType = TextBubbleContextMenuHandler.this.mediaType;
        String mediaPath = TextBubbleContextMenuHandler.this.mediaPath;
        ConstraintEntry constraintEntry = TextBubbleContextMenuHandler.this.constraintEntry;

        // A JSON body is sent as TEXT, with chatMsg as both content and reference text. It is
        // parsed from the current messageText, which getReplyContent may already have unwrapped.
        if (isJsonBody) {
            try {
                final ReplyMsgEntry entry = GsonUtil.JSON_PARSER.fromJson(StringUtils.unwrapText(messageText), ReplyMsgEntry.class);
                type = MessageType.TEXT.getCode();
                content = entry.ncustomdata.message.chatMsg;
                refContent = content;
            } catch (Exception e) {
                Logger2.logException(e, TAG);
                content = messageText;
                type = messageType;
                refContent = getReplyContent();
            }
        }
        ChatMessageItem replyData = new ChatMessageItem(mid, type, extra, cursor, content, refContent, friendId, cacheKey, channelAvatar, subtitle, title, avatarUrl, mediaType, mediaPath, constraintEntry);

        return replyData;
    }

    /**
     * mediaType is checked first, so any message with media metadata gets the media fallback
     * whatever its type code. TEXT becomes plain text stripped of HTML. NCUSTOM goes through
     * getNcustomText. RTF, card and app types get fixed localized labels. Everything else returns
     * the decoded text.
     */
    @Override
    public String getReplyContent() {
        String contentText = null;

        if (mediaType != null) {
            contentText = getMediaFallbackText(mediaType);
        } else if (messageType == MessageType.TEXT.getCode()) {
            contentText = getTextBody();
        } else if (messageType == MessageType.NCUSTOM.getCode()) {
            contentText = getNcustomText();
        } else if (messageType == MessageType.RTF.getCode()) {
            contentText = context.getString(com.lansabex.docviewer.R.string.excel_document_content_view);
        } else if (messageType == MessageType.ADAPTIVE_CARD.getCode() || messageType == MessageType.UPDATED_ADAPTIVE_CARD.getCode()
                || messageType == MessageType.APP.getCode() || messageType == MessageType.UPDATED_APP.getCode()) {
            contentText = context.getString(R.string.adcard_reply_content_view);
        } else {
            contentText = getDecodedText();
        }
        return contentText;
    }

    /**
     * Decodes first, so a recalled message from another sender yields its placeholder, then
     * converts HTML to plain text.
     */
    public final String getTextBody() {
        String body = getDecodedText();
        return ChatTextUtil.htmlToPlainText(body);
    }

    /**
     * Mirrors getNcustomDisplayText, with these differences. It starts from the messageText field
     * instead of the decoded text, so there is no recall placeholder. It uses the spaced poll
     * layout and the full reservation text. A JSON parse failure returns a localized format-error
     * string, and plain text returns directly from getDisplayMessage.
     */
    public final String getNcustomText() {
        String body = messageText;
        if (isPoll()) {
            final String content = StringUtils.unwrapText(body);
            BlueJsonParser jsonParser = new BlueJsonParser();
            jsonParser.setRawEntryClass(NcustomMsgEntry.class);
            try {
                NcustomMsgEntry entry = (NcustomMsgEntry) jsonParser.parse(content);
                NcustomDataEntry ncustomDataEntry = entry.ncustomdata;
                String ncustomStatus = ncustomDataEntry.status;
                String pollTitle = ncustomDataEntry.title;
                ArrayList<String> votelistArray = ncustomDataEntry.mostvotelist;
                if (!TextUtils.isEmpty(ncustomStatus)) {
                    // Only the InProgress layout differs from buildPollText: the title follows the
                    // header on the same line.
                    body = buildPollTextSpaced(ncustomStatus, pollTitle, votelistArray).toString();
                }
            } catch (Exception e) {
                Logger2.logException(e, TextBubbleContextMenuHandler.class.getSimpleName());
            }
        } else if (isVchatReserve()) {
            final String content = StringUtils.unwrapText(body);
            BlueJsonParser jsonParser = new BlueJsonParser();
            jsonParser.setRawEntryClass(NcustomMsgEntry.class);
            try {
                NcustomMsgEntry entry = (NcustomMsgEntry) jsonParser.parse(content);
                NcustomDataEntry ncustomDataEntry = entry.ncustomdata;
                String eventType = ncustomDataEntry.eventType;
                String beforeStartTime = ncustomDataEntry.beforeStartTime;
                String startTime = ncustomDataEntry.startTime;
                if (!TextUtils.isEmpty(eventType)) {
                    body = getVchatReserveTextFull(entry, eventType, beforeStartTime, startTime);
                }
            } catch (Exception e) {
                Logger2.logException(e, TextBubbleContextMenuHandler.class.getSimpleName());
            }
        } else if (isJsonBody) {
            try {
                // The unwrapped body is kept in body. If parsing then fails, body is replaced by
                // the format-error string anyway.
                body = StringUtils.unwrapText(body);
                ReplyMsgEntry entry = GsonUtil.JSON_PARSER.fromJson(body, ReplyMsgEntry.class);
                if (TextUtils.isEmpty(entry.ncustomdata.message.chatMsg)) {
                    body = "";
                } else {
                    body = entry.ncustomdata.message.chatMsg.replaceAll("<!-- TRANS SEPERATOR --><!-- TRANS SEPERATOR -->", "\n");
                }
            } catch (Exception e) {
                Logger2.logException(e, TextBubbleContextMenuHandler.class.getSimpleName());
                body = CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.docviewer.R.string.chatbot_message_format_exception);
            }
        } else {
            return ChatTextUtil.getDisplayMessage(body);
        }
        return body;
    }

    /**
     * Shares all its gates with isRevokable: not special, an editable type code or a JSON body,
     * sent successfully, not recalled. It then returns isSharable, so a message that passes those
     * gates is editable only when that flag is true.
     */
    public boolean isEditable() {
        if (isSpecialType) {
            return false;
        }

        if (messageType == MessageType.TEXT.getCode()
                || messageType == MessageType.MEDIA.getCode()
                || messageType == MessageType.RTF.getCode()
                || messageType == MessageType.UPDATED_TEXT.getCode()
                || messageType == MessageType.UPDATED_RTF.getCode()
                || messageType == MessageType.MULTI_MESSAGE.getCode()
                || isJsonBody) {
            // Pending, sending, reserved and failed messages are all excluded, because only
            // SUCCESS passes.
            if (messageStatus != MessageStatus.SUCCESS.getValue()) {
                return false;
            }
            if (recallStatus == RecallState.RECALL_SUCCESS.getCode()) {
                return false;
            }
            if (isSharable) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same gates as isEditable, but returns true only when isSharable is false. For a message that
     * passes the shared gates, exactly one of the two methods returns true; otherwise both return
     * false.
     */
    public boolean isRevokable() {
        if (isSpecialType) {
            return false;
        }

        if (messageType == MessageType.TEXT.getCode()
                || messageType == MessageType.MEDIA.getCode()
                || messageType == MessageType.RTF.getCode()
                || messageType == MessageType.UPDATED_TEXT.getCode()
                || messageType == MessageType.UPDATED_RTF.getCode()
                || messageType == MessageType.MULTI_MESSAGE.getCode()
                || isJsonBody) {
            if (messageStatus != MessageStatus.SUCCESS.getValue()) {
                return false;
            }
            if (recallStatus == RecallState.RECALL_SUCCESS.getCode()) {
                return false;
            }
            if (isSharable == false) {
                return true;
            }
        }
        return false;
    }

    /**
     * 메시지 버블 공유 조건
     */
    public boolean isShareable() {
        // Reserved and failed-reserved messages cannot be shared, whatever their type.
        if (messageStatus == MessageStatus.RESERVED.getValue() || messageStatus == MessageStatus.RFAILED.getValue()) {
            return false;
        }

        if (recallStatus == RecallState.RECALL_SUCCESS.getCode()) {
            return false;
        }

        // The file name is passed only for logging. The media decision rests on sender, sticker
        // type, policy, upload and status inside isForwardableMedia2.
        if (messageType == MessageType.MEDIA.getCode()) {
            String filename = MediaMessageHelper.getFileName(messageText);
            boolean isForwardable = isForwardableMedia2(filename);
            if (!isForwardable) {
                return false;
            }
        } else if (messageType == MessageType.NCUSTOM.getCode()) {
            if (isPoll()) {
                return false;
            } else if (isJsonBody) {
                return true;
            } else if (isChatbotMessage()) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * 메시지 버블 전달 조건
     */
    public boolean isForwardable() {
        if (messageStatus == MessageStatus.RESERVED.getValue() || messageStatus == MessageStatus.RFAILED.getValue()) {
            return false;
        }

        if (messageType == MessageType.MEDIA.getCode()) {
            String filename = MediaMessageHelper.getFileName(messageText);
            boolean isForwardable = isForwardableMedia2(filename);
            if (!isForwardable) {
                return false;
            }
            if (recallStatus == RecallState.RECALL_SUCCESS.getCode()) {
                return false;
            }
        } else if (messageType == MessageType.TEXT.getCode()) {
            // A recalled TEXT message remains forwardable unless its stored text is null or empty.
            if (recallStatus == RecallState.RECALL_SUCCESS.getCode()) {
                if (TextUtils.isEmpty(messageText)) {
                    return false;
                }
            }
        } else if (messageType == MessageType.NCUSTOM.getCode()) {
            if (isPoll()) {
                return false;
            } else if (isJsonBody) {
                return true;
            } else if (isChatbotMessage()) {
                return true;
            } else {
                return false;
            }
        }

        return true;
    }

    /**
     * No status or recall check is made here. Only media metadata, RTF and unsupported ncustom
     * sub-types block a reply.
     */
    public boolean isReplyable() {
        if (mediaType != null) {
            return false;
        }
        if (messageType == MessageType.RTF.getCode()) {
            return false;
        }
        // For NCUSTOM, polls, reservations and JSON bodies are accepted before the chatbot check
        // runs, so that cache lookup happens only for the remaining sub-types.
        if (messageType == MessageType.NCUSTOM.getCode()) {
            if (isPoll()) {
                return true;
            }
            if (isVchatReserve()) {
                return true;
            }
            if (isJsonBody) {
                return true;
            }
            return isChatbotMessage();
        }
        return true;
    }

    /**
     * Requires ncustomtype to be exactly "chatbot" or "messaging"; any other value, including
     * "chatbotList", returns false. The decoded display message must then be non-empty and differ
     * from the localized generic chatbot text. For example, a chatbot message whose display text
     * equals that generic string returns false.
     */
    public boolean isChatbotMessage() {
        String ncustomtype = getNcustomType(Long.toString(messageId));
        if (!TextUtils.isEmpty(ncustomtype)) {
            if (!ncustomtype.equals("chatbot") && !ncustomtype.equals("messaging")) {
                if (!ncustomtype.equals("chatbotList")) {
                    ncustomtype.equals("messagingList");
                }
                return false;
            }
            String displayMessage = ChatTextUtil.getDisplayMessage(getDecodedText());
            if (!TextUtils.isEmpty(displayMessage)) {
                return !displayMessage.equals(context.getString(com.lansabex.docviewer.R.string.chatbot_common_type));
            }
        }
        return false;
    }

    /**
     * Applies its gates in order: a known sender with a valid client type, not a sticker, an
     * upload policy of "ALL" or "MOBILE", an uploaded URL, and SUCCESS status. Each failure logs
     * its reason and returns false. filename is used only in the log line.
     */
    public final boolean isForwardableMedia2(String filename) {
        String sender = MediaMessageHelper.getFileSender(messageText);
        if (sender == null) {
            Logger2.logWarning("isForwardableMedia() return false sender", TextBubbleContextMenuHandler.class.getSimpleName());
            return false;
        } else if (!MediaMessageHelper.isValidClientType(sender)) {
            Logger2.logWarning("isForwardableMedia() return false sender", TextBubbleContextMenuHandler.class.getSimpleName());
            return false;
        }

        if (mediaType == ChatMessageType.STICON) {
            Logger2.logWarning("isForwardableMedia() return false sticon", TextBubbleContextMenuHandler.class.getSimpleName());
            return false;
        } else {
            Logger2.logWarning("isForwardableMedia() filename : " + filename + "// mMediaType : " + mediaType, TextBubbleContextMenuHandler.class.getSimpleName());
        }

        // Any other policy value, including null, blocks forwarding, because the literals are
        // compared with equals against the policy value.
        if (!"ALL".equals(PolicyManager.getInstance().getValue(PreferenceKey.POLICY_ENABLE_UPLOAD_ATTACHMENT))
                && !"MOBILE".equals(PolicyManager.getInstance().getValue(PreferenceKey.POLICY_ENABLE_UPLOAD_ATTACHMENT))) {
            Logger2.logWarning("isForwardableMedia() return false upload policy", TextBubbleContextMenuHandler.class.getSimpleName());
            return false;
        }

        if (!MediaMessageHelper.hasUploadedUrl(messageText)) {
            Logger2.logWarning("isForwardableMedia() return false not uploaded", TextBubbleContextMenuHandler.class.getSimpleName());
            return false;
        }

        if (MessageStatus.SUCCESS.getValue() != messageStatus) {
            Logger2.logWarning("isForwardableMedia() return false this message is not sent", TextBubbleContextMenuHandler.class.getSimpleName());
            return false;
        }

        Logger2.logWarning("isForwardableMedia() return true", TextBubbleContextMenuHandler.class.getSimpleName());
        return true;
    }

    /**
     * Does nothing when the messaging module is unavailable. Otherwise it sends the stored
     * identifiers and the given format string, together with the caller's handler and request
     * code.
     */
    public void registImportantMessage(Handler handler, int requestCode, String textMsgFormat) {
        ChatroomService4 s = ModuleManager.getInstance().getMessagingModule();
        if (s != null) {
            s.requestRegistImportantMsg(handler, requestCode, roomId, channelId, roomType, messageId, messageSeq, textMsgFormat);
        }
    }

    /**
     * Same identifiers as registration, without a format string. It is also a no-op when no
     * messaging module exists.
     */
    public void cancelImportantMessage(Handler handler, int requestCode) {
        ChatroomService4 s = ModuleManager.getInstance().getMessagingModule();
        if (s != null) {
            s.requestCancelImportantMsg(handler, requestCode, roomId, channelId, roomType, messageId, messageSeq);
        }
    }

    /**
     * Maps the type to the importance values used below: TEXT 0, MEDIA 1, NCUSTOM 8, RTF 7. Any
     * other type keeps 0 with empty text, so only those four types send their body.
     */
    public ImportantMessageData getImportantMessageData() {
        int importanceType = 0;
        String messageText = "";

        if (MessageType.fromCode(this.messageType) == MessageType.TEXT) {
            importanceType = 0;
            messageText = this.messageText;
        } else if (MessageType.fromCode(this.messageType) == MessageType.MEDIA) {
            importanceType = 1;
            messageText = this.messageText;
        } else if (MessageType.fromCode(this.messageType) == MessageType.NCUSTOM) {
            importanceType = 8;
            messageText = this.messageText;
        } else if (MessageType.fromCode(this.messageType) == MessageType.RTF) {
            importanceType = 7;
            messageText = this.messageText;
        }

        // The local senderName shadows the field, which is why the field is read through this
        // below. The chat-id-based title is preferred, and pickDisplayName is consulted only when
        // it is empty.
        String senderName = this.title;
        if (TextUtils.isEmpty(senderName)) {
            senderName = ChatTextUtil.pickDisplayName(title, this.senderName);
        }

        ImportantMessageData data = new ImportantMessageData(
                messageId,
                importanceType,
                messageSeq,
                messageText,
                senderId,
                senderName,
                this.senderName,
                appInfo);
        return data;
    }

    /**
     * Matches the cached sub-type "poll" exactly and case-sensitively. A null type gives false.
     */
    public boolean isPoll() {
        boolean ret = false;
        String ncustomtype = getNcustomType(Long.toString(messageId));
        if (!TextUtils.isEmpty(ncustomtype) && ncustomtype.equals("poll")) {
            ret = true;
        }
        return ret;
    }

    public boolean isVchatReserve() {
        boolean ret;
        // Performs up to two cache lookups, each of which reruns getDecodedText. TextUtils.equals
        // lets a null type compare as false.
        ret = TextUtils.equals(getNcustomType(Long.toString(messageId)), "vchatReserve")
                || TextUtils.equals(getNcustomType(Long.toString(messageId)), "vchatReserveStart");
        return ret;
    }

    public boolean isTextMessage() {
        return messageType == MessageType.TEXT.getCode();
    }

    /**
     * 메시지 버블 복사 조건
     */
    public boolean isCopyable() {
        if (messageStatus == MessageStatus.RESERVED.getValue() || messageStatus == MessageStatus.RFAILED.getValue()) {
            return false;
        }
        if (messageType == MessageType.MEDIA.getCode()) {
            boolean isForwardable = isSharableMedia2();
            if (!isForwardable) {
                return false;
            }
        }
        if (messageType == MessageType.RTF.getCode()) {
            return false;
        }
        return true;
    }

    /**
     * 메시지 버블 저장 조건
     */
    public boolean isSaveable2() {
        // Only MEDIA can be saved; every other type returns false at the end. The gates run in
        // order: not recalled, a valid sender, not a sticker or contact, an uploaded URL that is
        // not a streaming one, and SUCCESS status.
        if (messageType == MessageType.MEDIA.getCode()) {
            if (recallStatus == RecallState.RECALL_SUCCESS.getCode()) {
                Logger2.logWarning("isSaveable() return false recall", TextBubbleContextMenuHandler.class.getSimpleName());
                return false;
            }

            String sender = MediaMessageHelper.getFileSender(messageText);
            if (sender == null) {
                Logger2.logWarning("isSaveable() return false sender", TextBubbleContextMenuHandler.class.getSimpleName());
                return false;
            } else if (!MediaMessageHelper.isValidClientType(sender)) {
                Logger2.logWarning("isSaveable() return false sender", TextBubbleContextMenuHandler.class.getSimpleName());
                return false;
            }

            if (mediaType == ChatMessageType.STICON || mediaType == ChatMessageType.CONTACT) {
                Logger2.logWarning("isSaveable() return false ChatMessageType", TextBubbleContextMenuHandler.class.getSimpleName());
                return false;
            }

            if (!MediaMessageHelper.hasUploadedUrl(messageText)) {
                Logger2.logWarning("isSaveable() return false not uploaded", TextBubbleContextMenuHandler.class.getSimpleName());
                return false;
            } else {
                String url = MediaMessageHelper.getUploadedUrl(messageText);
                // A null URL skips the streaming check and continues to the status gate.
                if (url != null) {
                    if (url.contains("streaming")) {
                        Logger2.logWarning("isSaveable() return false streaming", TextBubbleContextMenuHandler.class.getSimpleName());
                        return false;
                    }
                }
            }

            if (MessageStatus.SUCCESS.getValue() != messageStatus) {
                Logger2.logWarning("isSaveable() return false this message is not sent", TextBubbleContextMenuHandler.class.getSimpleName());
                return false;
            }
            Logger2.logWarning("isSaveable() return true", TextBubbleContextMenuHandler.class.getSimpleName());
            return true;
        }
        return false;
    }

    /**
     * Checks that the media exists as a usable local download. A null sender passes the first
     * gate, and a sender with an invalid client type passes only when the download type is
     * restricted. Then come storage availability, a non-empty local path, the upload policy, file
     * existence, a non-thumbnail path, an uploaded URL and SUCCESS status.
     */
    public final boolean isSharableMedia2() {
        String sender = MediaMessageHelper.getFileSender(messageText);
        if (sender != null && !MediaMessageHelper.isValidClientType(sender)) {
            if (MediaMessageHelper.isDownloadTypeRestricted(messageText) == false) {
                Logger2.logWarning("isSharableMedia() return false pc upload", TextBubbleContextMenuHandler.class.getSimpleName());
                return false;
            }
        }
        if (MessengerStorage.isStorageAvailable() == false) {
            Logger2.logWarning("isSharableMedia() return false !isStorageAvailable", TextBubbleContextMenuHandler.class.getSimpleName());
            return false;
        }

        if (TextUtils.isEmpty(mediaPath)) {
            Logger2.logWarning("isSharableMedia() return false no downloaded file", TextBubbleContextMenuHandler.class.getSimpleName());
            return false;
        }

        if (!"ALL".equals(PolicyManager.getInstance().getValue(PreferenceKey.POLICY_ENABLE_UPLOAD_ATTACHMENT))
                && !"MOBILE".equals(PolicyManager.getInstance().getValue(PreferenceKey.POLICY_ENABLE_UPLOAD_ATTACHMENT))) {
            Logger2.logWarning("isSharableMedia() return false upload policy", TextBubbleContextMenuHandler.class.getSimpleName());
            return false;
        }

        if (!TextUtils.isEmpty(mediaPath) && mediaType != ChatMessageType.IMAGE && (!new File(Uri.parse(getMediaPath()).getPath()).exists())) {
            Logger2.logWarning("isSharableMedia() return false no file exist", TextBubbleContextMenuHandler.class.getSimpleName());
            return false;
        }

        // A path containing "thumbnail/" points at a preview rather than the full file, so sharing
        // is refused.
        if (mediaPath != null && mediaPath.contains("thumbnail/")) {
            Logger2.logWarning("isSharableMedia() return false thumbnail image.", TextBubbleContextMenuHandler.class.getSimpleName());
            return false;
        }

        if (!MediaMessageHelper.hasUploadedUrl(messageText)) {
            Logger2.logWarning("isSharableMedia() return false not uploaded", TextBubbleContextMenuHandler.class.getSimpleName());
            return false;
        }

        if (MessageStatus.SUCCESS.getValue() != messageStatus) {
            Logger2.logWarning("isSharableMedia() return false this message is not sent", TextBubbleContextMenuHandler.class.getSimpleName());
            return false;
        }

        Logger2.logWarning("isSharableMedia() return true", TextBubbleContextMenuHandler.class.getSimpleName());
        return true;
    }

    /**
     * Returns null for non-media messages. When there is no usable local copy, it returns a record
     * with the first flag true and empty destination fields. Otherwise it picks a storage folder
     * by media type and returns a record with the flag false, the destination folder and the file
     * name.
     */
    public FileDownloadInfo getMediaSharingData() {
        if (messageType != MessageType.MEDIA.getCode()) {
            return null;
        }

        if (TextUtils.isEmpty(mediaPath)) {
            FileDownloadInfo entry = new FileDownloadInfo(
                    true,
                    messageId,
                    messageText,
                    getMediaPath(),
                    "", "", mediaType, fileName);
            return entry;
        }

        // The stored path is treated as a Uri. If no path component can be extracted, an error is
        // logged and null is returned.
        Uri uri = Uri.parse(mediaPath);

        if (null == uri || null == uri.getPath()) {
            Logger2.logError("저장 가능한 미디어 정보가 없습니다.", TextBubbleContextMenuHandler.class.getSimpleName());
            return null;
        }

        File srcFile = new File(uri.getPath());

        // A missing file or a thumbnail path is handled like having no local path: the same
        // flag-true record is returned.
        if (!srcFile.exists() || srcFile.getAbsolutePath().contains("thumbnail/")) {
            FileDownloadInfo entry = new FileDownloadInfo(
                    true,
                    messageId,
                    messageText,
                    getMediaPath(),
                    "", "", mediaType, fileName);
            return entry;
        }

        String storagePath = null;
        String destFileName = srcFile.getName();

        // Only IMAGE, VIDEO, DOCUMENT, FILE and AUDIO choose a folder. Any other media type leaves
        // storagePath null, which leads to the null return below.
        switch (mediaType) {
            case IMAGE:
                storagePath = MessengerStorage.getOrCreateStorageDir("image");
                break;
            case VIDEO:
                storagePath = MessengerStorage.getOrCreateStorageDir("video");
                break;
            case DOCUMENT:
            case FILE:
                // keep the original file name as a prefix of the saved file
                if (fileName != null && fileName.contains(".")) {
                    destFileName = fileName.substring(0, fileName.lastIndexOf(".")) + "_" + destFileName;
                }
                storagePath = MessengerStorage.getOrCreateStorageDir("file");
                break;
            case AUDIO:
                storagePath = MessengerStorage.getOrCreateStorageDir("audio");
                break;
        }

        if (storagePath == null) {
            Logger2.logError("저장 가능한 미디어 정보가 없습니다.", TextBubbleContextMenuHandler.class.getSimpleName());
            return null;
        }

        FileDownloadInfo entry = new FileDownloadInfo(
                false,
                messageId,
                messageText,
                getMediaPath(),
                storagePath, destFileName, mediaType, fileName);

        return entry;
    }

    public ChatMessageType getMediaType() {
        return mediaType;
    }

    public String getMediaPath() {
        return mediaPath;
    }


    /**
     * Sends the recall with a null handler and request code 0, so the caller gets no callback. It
     * is a no-op when no messaging module exists.
     */
    public void recallMessage() {
        ChatroomService4 s = ModuleManager.getInstance().getMessagingModule();
        if (s != null) {
            s.requestRecallMessage(null, 0, roomId, channelId, roomType, messageId, messageSeq);
        }
    }

    /**
     * Same recall request as recallMessage, but it forwards the caller's handler and request code.
     */
    public void recallMessageWithCallback(Handler handler, int requestCode) {
        ChatroomService4 s = ModuleManager.getInstance().getMessagingModule();
        if (s != null) {
            s.requestRecallMessage(handler, requestCode, roomId, channelId, roomType, messageId, messageSeq);
        }
    }

    /**
     * Cancels a reserved message using the stored identifiers, with no handler.
     */
    public void cancelReservedMessage() {
        ChatroomService4 s = ModuleManager.getInstance().getMessagingModule();
        if (s != null) {
            s.requestCancelReservedMessage(null, 0, roomId, channelId, roomType, messageId, messageSeq, true);
        }
    }

    /**
     * 메시지 버블 수신 삭제 조건
     */
    public boolean canRecall() {
        // All of these must hold: a lifecycle module exists, the current user sent the message,
        // its recall state is UNDEFINED, and its status is SUCCESS. Unlike isReplyAllowed, there
        // is no type or reply restriction.
        ILifeCycleModule s = ModuleManager.getInstance().getLifeCycleModule();
        return s != null
                && senderId == s.getUserId()
                && RecallState.fromCode(recallStatus) == RecallState.UNDEFINED
                && MessageStatus.SUCCESS.getValue() == messageStatus;
    }

    public boolean isNotPending() {
        int value = messageStatus;
        // PENDING, SENDING and RESERVED count as pending. Every other status, including failures,
        // returns true.
        return value != MessageStatus.PENDING.getValue()
                && value != MessageStatus.SENDING.getValue()
                && value != MessageStatus.RESERVED.getValue();
    }

    public MessageType getMessageType() {
        // Converts the stored code back to the enum through MessageType.fromCode.
        return MessageType.fromCode(messageType);
    }

    /**
     * MEDIA carries the decoded text with its path and media type. APP and UPDATED_APP carry the
     * cached app text, or the "(label)" fallback. Every other type carries the decoded text with
     * its original type.
     */
    public MessageContext getForwardPayload() {
        if (messageType == MessageType.MEDIA.getCode()) {
            Logger2.logWarning("onForward() for mediaMessage", TextBubbleContextMenuHandler.class.getSimpleName());
            return new MessageContext(getMessageType()
                    , getDecodedText()
                    , getMediaPath()
                    , getMediaType());
        } else if (messageType == MessageType.APP.getCode()
                || messageType == MessageType.UPDATED_APP.getCode()) {
            String displayText = null;
            AppMessageData appMessageData = MsgCacheUtil.getCachedData(ChatUtils.isCurrentUser(messageId), Long.toString(messageId), sourceSeq, getDecodedText());
            if (appMessageData != null && !TextUtils.isEmpty(appMessageData.getText())) {
                displayText = appMessageData.getText();
            } else {
                displayText = "(" + CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.app_message_type) + ")";
            }
            return new MessageContext(getMessageType()
                    , displayText
                    , null
                    , null);
        } else {
            return new MessageContext(getMessageType()
                    , getDecodedText()
                    , null
                    , null);
        }
    }

    /**
     * Differs from getForwardPayload for NCUSTOM only. Non-poll ncustom messages are sent as TEXT
     * with their display message, while polls fall through to the final branch and keep their
     * NCUSTOM type.
     */
    public MessageContext getForwardPayloadChecked() {
        if (messageType == MessageType.MEDIA.getCode()) {
            Logger2.logWarning("onForward() for mediaMessage", TextBubbleContextMenuHandler.class.getSimpleName());
            return new MessageContext(getMessageType()
                    , getDecodedText()
                    , getMediaPath()
                    , getMediaType());
        }

        if (messageType == MessageType.NCUSTOM.getCode()
                && !isPoll()) {
            Logger2.logWarning("onForward() for ncustomMessage", TextBubbleContextMenuHandler.class.getSimpleName());
            String displayText = ChatTextUtil.getDisplayMessage(getDecodedText());
            return new MessageContext(MessageType.TEXT, displayText, null, null);
        }

        if (messageType == MessageType.APP.getCode()
                || messageType == MessageType.UPDATED_APP.getCode()) {
            String displayText = null;
            // Uses the same cache lookup and "(label)" fallback as getAppMessageText, run on
            // freshly decoded text.
            AppMessageData appMessageData = MsgCacheUtil.getCachedData(ChatUtils.isCurrentUser(messageId), Long.toString(messageId), sourceSeq, getDecodedText());
            if (appMessageData != null && !TextUtils.isEmpty(appMessageData.getText())) {
                displayText = appMessageData.getText();
            } else {
                displayText = "(" + CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.app_message_type) + ")";
            }
            return new MessageContext(getMessageType()
                    , displayText
                    , null
                    , null);
        }

        return new MessageContext(getMessageType()
                , getDecodedText()
                , null
                , null);
    }

    /**
     * Media shares include its path and type. All other messages share only the decoded text with
     * their type.
     */
    public MessageContext getShareData() {
        if (messageType == MessageType.MEDIA.getCode()) {
            Logger2.logWarning("onShare() for mediaMessage", TextBubbleContextMenuHandler.class.getSimpleName());
            return new MessageContext(getMessageType()
                    , getDecodedText()
                    , getMediaPath()
                    , getMediaType());
        }
        return new MessageContext(getMessageType()
                , getDecodedText()
                , null
                , null);
    }

    /**
     * For TEXT, splits the decoded body into translation parts. With at least three parts, the
     * first part converted to plain text becomes the original and translated keeps its HTML.
     * Otherwise translated is converted to plain text. Non-TEXT messages send the decoded text
     * with an empty original. Each getDecodedText call here unwraps messageText again.
     */
    public MessageInfo4 getThreadData() {
        String translated = getDecodedText();
        String original = "";
        if (messageType == MessageType.TEXT.getCode()) {
            String[] arrParsedChatMsgs = ChatTextUtil.splitTransMessages(getDecodedText());
            if (arrParsedChatMsgs != null && arrParsedChatMsgs.length >= 3) {
                original = ChatTextUtil.htmlToPlainText(arrParsedChatMsgs[0]);
            } else {
                translated = ChatTextUtil.htmlToPlainText(getDecodedText());
            }
        }
        MessageInfo4 threadData = new MessageInfo4(
                messageId,
                messageSeq,
                translated,
                original);
        return threadData;
    }

    /**
     * Builds text by status. InProgress: header, then the title on the next line. End: header,
     * title, a blank line, the most-voted label, then each voted item on its own line. Delete:
     * header, then the title. An unknown status leaves the builder empty. A null vote list in End
     * throws, and the callers' catch handles it.
     */
    public final StringBuilder buildPollText(String ncustomStatus, String pollTitle, ArrayList<String> votelistArray) {
        final StringBuilder sb = new StringBuilder();
        switch (ncustomStatus) {
            case "InProgress":
                sb.append(String.format(CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.docviewer.R.string.poll_messagebox_title),
                        CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.docviewer.R.string.poll_title)));
                sb.append("\n");
                sb.append(pollTitle);
                break;
            case "End":
                sb.append(String.format(CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.docviewer.R.string.poll_messagebox_title),
                        CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.docviewer.R.string.poll_detail_option_finish)));
                sb.append("\n");
                sb.append(pollTitle);
                sb.append("\n");
                sb.append("\n");
                sb.append(CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.poll_messagebox_most_voted));
                // For example, End with ["A", "B"] gives header, title, blank line, label, then
                // "A" and "B" on separate lines.
                for (String item : votelistArray) {
                    sb.append("\n");
                    sb.append(item);
                }
                break;
            case "Delete":
                sb.append(String.format(CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.docviewer.R.string.poll_messagebox_title),
                        CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.docviewer.R.string.poll_detail_option_remove)));
                sb.append("\n");
                sb.append(pollTitle);
                break;
            default:
        }
        return sb;
    }

    /**
     * Same as buildPollText except that InProgress joins the header and the title with a space
     * instead of a newline.
     */
    public final StringBuilder buildPollTextSpaced(String ncustomStatus, String pollTitle, ArrayList<String> votelistArray) {
        final StringBuilder sb = new StringBuilder();
        switch (ncustomStatus) {
            case "InProgress":
                sb.append(String.format(CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.docviewer.R.string.poll_messagebox_title),
                        CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.docviewer.R.string.poll_title)));
                sb.append(" ");
                sb.append(pollTitle);
                break;
            case "End":
                sb.append(String.format(CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.docviewer.R.string.poll_messagebox_title),
                        CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.docviewer.R.string.poll_detail_option_finish)));
                sb.append("\n");
                sb.append(pollTitle);
                sb.append("\n");
                sb.append("\n");
                sb.append(CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.poll_messagebox_most_voted));
                for (String item : votelistArray) {
                    sb.append("\n");
                    sb.append(item);
                }
                break;
            case "Delete":
                sb.append(String.format(CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.docviewer.R.string.poll_messagebox_title),
                        CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.docviewer.R.string.poll_detail_option_remove)));
                sb.append("\n");
                sb.append(pollTitle);
                break;
            default:
        }
        return sb;
    }

    public long getSenderId() {
        return senderId;
    }

    /**
     * media type에 따라 대체 문자열 처리
     */
    public final String getMediaFallbackText(ChatMessageType mediaType) {
        String contentText = "";
        switch (mediaType) {
            case IMAGE:
                contentText = context.getString(com.lansabex.docviewer.R.string.media_photo);
                break;
            case VIDEO:
                contentText = context.getString(com.lansabex.docviewer.R.string.media_video);
                break;
            case CONTACT:
                final StringBuffer buffer = new StringBuffer();
                buffer.append("[");
                buffer.append(context.getString(com.lansabex.docviewer.R.string.media_contact));
                buffer.append("]");
                final String username = MediaMessageHelper.getInfo(messageText);
                if (!TextUtils.isEmpty(username)) {
                    buffer.append(username);
                }
                contentText = buffer.toString();
                break;
            default:
                final StringBuffer buffer2 = new StringBuffer();
                buffer2.append("[");
                buffer2.append(context.getString(com.lansabex.docviewer.R.string.media_file)
                );
                buffer2.append("]");
                final String username2 = MediaMessageHelper.getInfo(messageText);
                final String filename = MediaMessageHelper.getFileName(messageText);

                if (!TextUtils.isEmpty(username2)) {
                    buffer2.append(username2);
                } else if (!TextUtils.isEmpty(filename)) {
                    buffer2.append(filename);
                }
                contentText = buffer2.toString();
        }
        return contentText;
    }

    /**
     * 화상 예약 메시지
     */
    public final String getVchatReserveText(NcustomMsgEntry entry, String eventType, String beforeStartTime, String startTime) {
        String displayText;

        // SUCCESS shows the header and the formatted start time on the next line.
        if (eventType.equals("VCHAT_RESERVE_EVENT_TYPE_SUCCESS")) {
            displayText = String.format(CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.docviewer.R.string.poll_messagebox_title),
                    CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.docviewer.R.string.st_schedule_meeting)) + "\n" + DateFormatUtil.formatDateTimeString(startTime);
        } else if (eventType.equals("VCHAT_RESERVE_EVENT_TYPE_MODIFY")) {
            // MODIFY shows the header, then the before label with the old time, and on the next
            // line the after label with the new time.
            displayText = String.format(CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.docviewer.R.string.poll_messagebox_title),
                    CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.docviewer.R.string.st_scheduled_meeting_modify)) + "\n";
            displayText = displayText + CommonApplication.getAppContext().getString(R.string.st_before) + DateFormatUtil.formatDateTimeString(beforeStartTime);
            displayText = displayText + "\n" + CommonApplication.getAppContext().getString(R.string.st_after) + DateFormatUtil.formatDateTimeString(startTime);
        } else if (eventType.equals("VCHAT_RESERVE_EVENT_TYPE_CANCEL")) {
            // The comparison is case-insensitive, and a null quitType yields false. The
            // member-limit note is appended directly after the header, with no separator.
            if ("EXCESS_USERLIMIT".equalsIgnoreCase(entry.ncustomdata.quitType)) {
                displayText = String.format(CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.docviewer.R.string.poll_messagebox_title),
                        CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.docviewer.R.string.st_scheduled_meeting_cancel));
                displayText += CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.st_cannot_start_vchat_in_excess_of_member_cnt);
            } else {
                displayText = String.format(CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.docviewer.R.string.poll_messagebox_title),
                        CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.docviewer.R.string.st_scheduled_meeting_cancel));
            }
            // Every cancel variant ends with the start time on its own line, followed by a
            // trailing newline.
            displayText += "\n" + DateFormatUtil.formatDateTimeString(startTime) + "\n";
        } else if (eventType.equals("VCHAT_RESERVE_EVENT_TYPE_REMINDER")) {
            displayText = String.format(CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.docviewer.R.string.poll_messagebox_title),
                    CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.docviewer.R.string.st_scheduled_meeting_reminder)) + "\n";
            displayText += DateFormatUtil.formatDateTimeString(startTime);
        } else if (eventType.equals("VCHAT_RESERVE_EVENT_TYPE_START")) {
            displayText = String.format(CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.docviewer.R.string.poll_messagebox_title),
                    CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.docviewer.R.string.st_vchat_reserve_start));
        } else {
            // Any unrecognized event type shows the localized not-supported text.
            displayText = CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.docviewer.R.string.chatbot_message_not_supported);
        }
        return displayText;
    }

    public final String getVchatReserveTextFull(NcustomMsgEntry entry, String eventType, String beforeStartTime, String startTime) {
        String displayText;

        // Same event mapping as getVchatReserveText, except that SUCCESS and MODIFY end with a
        // trailing newline, and START shows a meeting header followed by the start text on a new
        // line.
        switch (eventType) {
            case "VCHAT_RESERVE_EVENT_TYPE_SUCCESS":
                displayText = String.format(CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.docviewer.R.string.poll_messagebox_title),
                        CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.docviewer.R.string.st_schedule_meeting)) + "\n" + DateFormatUtil.formatDateTimeString(startTime) + "\n";
                break;
            case "VCHAT_RESERVE_EVENT_TYPE_MODIFY":
                displayText = String.format(CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.docviewer.R.string.poll_messagebox_title),
                        CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.docviewer.R.string.st_scheduled_meeting_modify)) + "\n";
                displayText = displayText + CommonApplication.getAppContext().getString(R.string.st_before) + DateFormatUtil.formatDateTimeString(beforeStartTime);
                displayText = displayText + "\n" + CommonApplication.getAppContext().getString(R.string.st_after) + DateFormatUtil.formatDateTimeString(startTime) + "\n";
                break;
            case "VCHAT_RESERVE_EVENT_TYPE_CANCEL":
                if ("EXCESS_USERLIMIT".equalsIgnoreCase(entry.ncustomdata.quitType)) {
                    displayText = String.format(CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.docviewer.R.string.poll_messagebox_title),
                            CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.docviewer.R.string.st_scheduled_meeting_cancel));
                    displayText += CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.st_cannot_start_vchat_in_excess_of_member_cnt);
                } else {
                    displayText = String.format(CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.docviewer.R.string.poll_messagebox_title),
                            CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.docviewer.R.string.st_scheduled_meeting_cancel));
                }
                displayText += "\n" + DateFormatUtil.formatDateTimeString(startTime) + "\n";
                break;
            case "VCHAT_RESERVE_EVENT_TYPE_REMINDER":
                displayText = String.format(CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.docviewer.R.string.poll_messagebox_title),
                        CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.docviewer.R.string.st_scheduled_meeting_reminder)) + "\n";
                displayText += DateFormatUtil.formatDateTimeString(startTime);
                break;
            case "VCHAT_RESERVE_EVENT_TYPE_START":
                displayText = String.format(CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.docviewer.R.string.poll_messagebox_title),
                        CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.st_meeting)) + "\n";
                displayText += CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.docviewer.R.string.st_vchat_reserve_start);
                break;
            default:
                // An unrecognized event type falls back to the localized not-supported text.
                displayText = CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.docviewer.R.string.chatbot_message_not_supported);
                break;
        }
        return displayText;
    }
}
