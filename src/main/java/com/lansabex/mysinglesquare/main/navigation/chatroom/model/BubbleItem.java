/*
 * Wraps one stored chat message record as the model behind a chat bubble. It copies the record's
 * fields, can travel through an Android Parcel, and lazily turns the raw content into cached plain
 * text, display text, parsed custom, reply and media entries, reactions and preview strings. The
 * lazy getters build on each other: getPlainText feeds getDisplayText, which feeds getNcustomEntry
 * and getReplyEntry, which feed the preview builders. Static helpers decide whether neighbouring
 * bubbles form a group. Instance checks combine send status, recall state, content type and policy
 * to decide whether a bubble can be replied to or forwarded.
 */
package com.lansabex.mysinglesquare.main.navigation.chatroom.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.LruCache;

import com.google.gson.reflect.TypeToken;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.dataparser.GsonUtil;
import com.lansabex.common.entry.messaging.ConstraintEntry;
import com.lansabex.common.entry.messaging.MediaMessageEntry;
import com.lansabex.common.entry.messaging.NcustomDataEntry;
import com.lansabex.common.entry.messaging.NcustomMsgEntry;
import com.lansabex.common.entry.messaging.ReplyMsgEntry;
import com.lansabex.knox.main.reaction.ReactionType;
import com.lansabex.mysinglesquare.core.model.BubbleReaction;
import com.lansabex.mysinglesquare.core.model.OpenGraphJsonEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.DisasterType;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.teams.core.module.messaging.RecallState;
import com.lansabex.mysinglesquare.core.module.messaging.MessageStatus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import unnamed.ContinuousState;
import unnamed.CommonUtils;
import unnamed.DateFormatUtil;
import unnamed.EmoticonParser;
import unnamed.AppConstants2;
import unnamed.Logger;
import unnamed.MediaMessageHelper;
import unnamed.MessageRecord;
import unnamed.ModuleManager;
import unnamed.MsgCacheUtil;
import unnamed.PolicyManager;
import unnamed.PreferenceKey;
import unnamed.ChatTextUtil;
import unnamed.StringUtils;
import unnamed.UiUtils;

public class BubbleItem implements Parcelable, Cloneable {
    /**
     * Roles returned by getSenderRole. ROLE_NONE means the item's userId is not positive, so it is
     * never compared with the logged-in user.
     */
    public static int ROLE_NONE = 0;
    public static int ROLE_MINE = 1;
    public static int ROLE_OTHER = 2;
    /**
     * Both constructors derive this from typeCode through MessageType.fromCode. It is final, so it
     * never changes after construction, even when content is replaced.
     */
    public final MessageType contentType;
    public String content;
    public final long senderId;
    public final String chatId;
    public String messageId;

    public String title;
    public String subtitle;
    public String description;

    /**
     * Raw recall code. Each constructor decodes messageState from it once, so assigning this field
     * later does not update messageState.
     */
    public int messageStateCode;

    public int sequenceNumber;
    public String senderName;
    public long numericId;
    public String extraInfo;
    public String replyPolicy;
    public long updatedTime;
    public long lastViewedTime;

    public long parentId;
    public long scheduledTime;


    public final long timestamp;
    public final int typeCode;
    public final int subType;
    public final int sendStatus;

    public String localPath = null;
    public String remotePath = null;
    public String shareUrl;
    public ChatMessageType mediaType = null;

    /**
     * Raw media code. The parcel constructor decodes mediaType from it at once, while the record
     * constructor leaves that to getMediaType.
     */
    public int mediaTypeCode;
    /**
     * The constructor sets this to null when content holds the command marker it checks for, so
     * hasOpenGraph reports false for those messages.
     */
    public String openGraphData = null;

    /**
     * Raw reaction JSON, which getReactions parses into the reactions list on demand.
     */
    public String reactionJson = null;

    public List<BubbleReaction> reactions = null;

    public int category;

    /**
     * The value that getSenderRole and isSentByMe compare, through getUserId2, with the logged-in
     * user's id.
     */
    public long userId;
    public long replyCount;
    public String extraText;
    public long sortKey;

    /**
     * Copies each record getter into a field. Several getter names differ from their field, for
     * example lastViewedTime comes from getServerMsgKey and updatedTime from getServerChatroomId.
     * Keep this mapping in step with the parcel constructor and writeToParcel.
     */
    public BubbleItem(MessageRecord messageRecord) {
        typeCode = messageRecord.getTypeCode();
        contentType = MessageType.fromCode(typeCode);
        subType = messageRecord.getSubType();
        sendStatus = messageRecord.getStatus();
        timestamp = messageRecord.getReceiveTime();
        content = messageRecord.getContent();
        senderId = messageRecord.getSender();
        chatId = messageRecord.getLocalName();
        messageId = messageRecord.getGlobalName();
        title = messageRecord.getPosition();
        subtitle = messageRecord.getDivision();
        description = messageRecord.getCompany();

        messageStateCode = messageRecord.getRecallCode();
        messageState = RecallState.fromCode(messageStateCode);

        sequenceNumber = messageRecord.getReadCount();
        senderName = messageRecord.getChatMsgR1();
        numericId = messageRecord.getMessageId();
        lastViewedTime = messageRecord.getServerMsgKey();
        this.extraInfo = messageRecord.getImgUrl();
        replyPolicy = messageRecord.getUsrR2();

        updatedTime = messageRecord.getServerChatroomId();
        parentId = messageRecord.getClientChatroomId();
        scheduledTime = messageRecord.getImMessageId();
        mediaTypeCode = messageRecord.getMediaType();
        localPath = messageRecord.getDownloadPath();
        remotePath = messageRecord.getInfo();
        shareUrl = messageRecord.getChatMsgMediaR1();
        userId = messageRecord.getOnlyVisibleUserId();
        replyCount = messageRecord.getForwardedBy();
        extraText = messageRecord.getForwardedByName();
        sortKey = messageRecord.getUpdatedTime();
        // Content containing this exact command marker gets no open graph data, whatever the
        // record holds. Any other content, including null, keeps the record's value.
        if (content != null && content.contains("{\"COMMAND\":\"SNDCL\", \"SNDCL\":{\"KND\":\"CLDT\", \"ACPARTI_CHID\":")) {
            openGraphData = null;
        } else {
            openGraphData = messageRecord.getOpenGraphData();
        }
        reactionJson = messageRecord.getReactionData();
        category = messageRecord.getCpaasType();
    }

    /**
     * Compares the item's userId, not its senderId, with the logged-in user. Example: with login
     * 42, a userId of 42 gives ROLE_MINE and a userId of 7 gives ROLE_OTHER. A userId of 0 gives
     * ROLE_NONE even if the sender is the logged-in user.
     */
    public static int getSenderRole(BubbleItem item) {
        long loginId = ModuleManager.getInstance().getLifeCycleModule().getUserId();
        if (item.getUserId2() > 0) {
            if (loginId == item.getUserId2()) {
                return ROLE_MINE;
            } else {
                return ROLE_OTHER;
            }
        }
        return ROLE_NONE;
    }

    /**
     * Both items must pass four checks: equal sender ids, both normal messages, the same calendar
     * minute and the same sender role. The cheap id comparison short-circuits first, before any
     * date formatting. Example: one sender at 10:15:05 and 10:15:50 gives true, but 10:15:50 and
     * 10:16:02 gives false.
     */
    public static boolean isContinuous(BubbleItem lItem, BubbleItem rItem) {
        if (lItem.getSenderId() == rItem.getSenderId() && isNormalMessage(lItem) && isNormalMessage(rItem) && isSameMinute(lItem, rItem) && isSameSender(lItem, rItem)) {
            return true;
        }

        return false;
    }

    /**
     * Places cur in a run using only its direct neighbours. With no neighbours the result is
     * NOT_CONTINUOUS. With only next, it is START when cur groups with next. With only prev, it is
     * END when cur groups with prev. Example: prev groups and next does not gives END_CONTINUOUS;
     * both group gives MIDDLE_CONTINUOUS.
     */
    public static ContinuousState getContinuousType(BubbleItem cur, BubbleItem prev, BubbleItem next) {
        if (prev == null) {
            if (next == null) {
                return ContinuousState.NOT_CONTINUOUS;
            } else {
                return isContinuous(cur, next) ? ContinuousState.START_CONTINUOUS : ContinuousState.NOT_CONTINUOUS;
            }
        } else if (next == null) {
            return isContinuous(cur, prev) ? ContinuousState.END_CONTINUOUS : ContinuousState.NOT_CONTINUOUS;
        }

        // Both neighbours exist from here on, and each is tested against cur on its own, so the
        // four combinations map directly to the four states.
        boolean prevTime = isContinuous(cur, prev);
        boolean nextTime = isContinuous(cur, next);

        if (prevTime && nextTime) {
            return ContinuousState.MIDDLE_CONTINUOUS;
        } else if (!prevTime && nextTime) {
            return ContinuousState.START_CONTINUOUS;
        } else if (prevTime && !nextTime) {
            return ContinuousState.END_CONTINUOUS;
        }

        return ContinuousState.NOT_CONTINUOUS;
    }

    /**
     * Formats both timestamps to minute precision in the device's default time zone and compares
     * the strings. This tests for the same calendar minute, not a 60-second window: 10:15:59 and
     * 10:16:00 differ, while 10:15:00 and 10:15:59 match. Each call creates a new formatter.
     */
    public static boolean isSameMinute(BubbleItem lItem, BubbleItem rItem) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Calendar leftTime = Calendar.getInstance();
        leftTime.setTimeInMillis(lItem.getTimestamp());

        Calendar rightTime = Calendar.getInstance();
        rightTime.setTimeInMillis(rItem.getTimestamp());

        return TextUtils.equals(format.format(leftTime.getTime()), format.format(rightTime.getTime()));
    }

    /**
     * Needs equal senderId and an equal role from getSenderRole. Two items from one sender where
     * one has userId 0 and the other matches the login user get different roles, so they do not
     * count as the same sender.
     */
    public static boolean isSameSender(BubbleItem lItem, BubbleItem rItem) {
        if (lItem.getSenderId() == rItem.getSenderId() && getSenderRole(lItem) == getSenderRole(rItem)) {
            return true;
        }
        return false;
    }

    /**
     * Only TEXT, MEDIA and RTF messages that were sent successfully and have
     * RecallState.UNDEFINED count, so recalled or unsent messages never group.
     */
    public static boolean isNormalMessage(BubbleItem item) {
        boolean isValidType = false;
        boolean isValidStatus = false;

        if (item.getContentType() == MessageType.TEXT || item.getContentType() == MessageType.MEDIA || item.getContentType() == MessageType.RTF) {
            isValidType = true;
        }

        if (item.getSendStatus() == MessageStatus.SUCCESS.getValue() && item.getMessageState() == RecallState.UNDEFINED) {
            isValidStatus = true;
        }

        return isValidType && isValidStatus;
    }

    public MessageType getContentType() {
        return contentType;
    }

    /**
     * Replaces only the raw content. The cached plainText, displayText, contentLength, parsed
     * entries and previews keep the values computed from the earlier content.
     */
    public void setContent(String content) {
        this.content = content;
    }

    public RecallState getMessageState() {
        return messageState;
    }

    public int getSubType() {
        return subType;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public int getTypeCode() {
        return typeCode;
    }

    /**
     * Returns the userId field, the value the role checks use.
     */
    public long getUserId2() {
        return userId;
    }

    public String getOpenGraphData() {
        return openGraphData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the parcel constructor exactly, because Parcel values are read
     * back by position. Fields not written here, such as reactionJson, sortKey and every lazy
     * cache, come back at their defaults after unparceling.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(typeCode);
        out.writeInt(subType);
        out.writeInt(sendStatus);
        out.writeLong(timestamp);
        out.writeString(content);
        out.writeLong(senderId);
        out.writeString(chatId);
        out.writeString(messageId);
        out.writeString(title);
        out.writeString(subtitle);
        out.writeString(description);

        out.writeInt(messageStateCode);
        out.writeInt(sequenceNumber);
        out.writeString(senderName);
        out.writeLong(numericId);
        out.writeString(extraInfo);
        out.writeString(replyPolicy);
        out.writeLong(updatedTime);
        out.writeLong(parentId);
        out.writeLong(scheduledTime);
        out.writeString(localPath);
        out.writeString(remotePath);
        out.writeString(shareUrl);
        out.writeInt(mediaTypeCode);
        out.writeString(openGraphData);
        out.writeInt(category);
        out.writeLong(userId);
        out.writeLong(replyCount);
        out.writeString(extraText);
        out.writeLong(lastViewedTime);
    }

    /**
     * Reads in the same order writeToParcel writes. It also rebuilds contentType, messageState and
     * mediaType from their codes.
     */
    public BubbleItem(Parcel in) {
        typeCode = in.readInt();
        contentType = MessageType.fromCode(typeCode);
        subType = in.readInt();
        sendStatus = in.readInt();
        timestamp = in.readLong();
        content = in.readString();
        senderId = in.readLong();
        chatId = in.readString();
        messageId = in.readString();
        title = in.readString();
        subtitle = in.readString();
        description = in.readString();

        messageStateCode = in.readInt();
        messageState = RecallState.fromCode(messageStateCode);

        sequenceNumber = in.readInt();
        senderName = in.readString();
        numericId = in.readLong();
        extraInfo = in.readString();
        replyPolicy = in.readString();
        updatedTime = in.readLong();
        parentId = in.readLong();
        scheduledTime = in.readLong();
        localPath = in.readString();
        remotePath = in.readString();
        shareUrl = in.readString();
        mediaTypeCode = in.readInt();
        mediaType = ChatMessageType.fromCode(mediaTypeCode);
        openGraphData = in.readString();
        category = in.readInt();
        userId = in.readLong();
        replyCount = in.readLong();
        extraText = in.readString();
        lastViewedTime = in.readLong();
    }

    /**
     * Used by Android to rebuild items and arrays of items from a Parcel, through the parcel
     * constructor.
     */
    public static final Creator<BubbleItem> CREATOR = new Creator<BubbleItem>() {
        public BubbleItem createFromParcel(Parcel in) {
            return new BubbleItem(in);
        }

        public BubbleItem[] newArray(int size) {
            return new BubbleItem[size];
        }
    };

    /**
     * Returns true only when curMsgId equals inputMsgId and then either the login id string or
     * viewerId is empty, or the two strings are equal. Example: ids 5 and 5 with viewerId "42" and
     * login 42 gives true. Ids 5 and 6 give false without checking the viewer.
     */
    public final boolean isViewerMatch(String viewerId, long curMsgId, long inputMsgId) {
        if (curMsgId == inputMsgId) {
            Logger.logWarning("last msg is quickdrawer", "QuickInputDrawer");
            String loginUserId = String.valueOf(ModuleManager.getInstance().getLifeCycleModule().getUserId());
            if (TextUtils.isEmpty(loginUserId) || TextUtils.isEmpty(viewerId)) {
                Logger.logWarning("view success when viewerId is null", "QuickInputDrawer");
                return true;
            } else if (loginUserId.equals(viewerId)) {
                Logger.logWarning("view success only viewer", "QuickInputDrawer");
                return true;
            }
        }
        return false;
    }

    /**
     * Lazy caches. null means not computed yet. plainText and displayText are stored as "" rather
     * than null once computed, so they are built only once.
     */
    public NcustomMsgEntry ncustomEntry = null;
    public ReplyMsgEntry replyEntry = null;
    public String plainText = null;
    public String displayText = null;
    public MediaMessageEntry mediaEntry = null;
    public Integer contentLength = null;

    /**
     * Decoded from messageStateCode in each constructor. The grouping, reply, forward and own-text
     * checks all require RecallState.UNDEFINED.
     */
    public RecallState messageState;

    /**
     * True when category equals the value of DisasterType.DISASTER.
     */
    public boolean isDisaster() {
        return getCategory() == DisasterType.DISASTER.getValue();
    }


    /**
     * True for a TEXT message that was sent successfully, is not recalled, and whose senderId
     * equals the logged-in user id. Unlike isSentByMe, it compares senderId, not userId.
     */
    public boolean isMyTextMessage() {
        return getContentType() == MessageType.TEXT && senderId == ModuleManager.getInstance().getLifeCycleModule().getUserId().longValue() && getMessageState() == RecallState.UNDEFINED && getSendStatus() == MessageStatus.SUCCESS.getValue();
    }

    /**
     * The base rule is: sent successfully, not recalled, and either TEXT or carrying a parsed
     * reply entry. A source of 1 also accepts NCUSTOM messages whose preview text is not empty.
     * Any other source value uses only the base rule. hasReplyEntry may parse and cache the reply
     * entry as a side effect.
     */
    public boolean canReply(int source) {
        boolean canReplyByStatus = sendStatus == MessageStatus.SUCCESS.getValue() && messageState == RecallState.UNDEFINED && (contentType == MessageType.TEXT
                || hasReplyEntry());

        if (source == 1) {
            return canReplyByStatus
                    || (contentType == MessageType.NCUSTOM && !TextUtils.isEmpty(getPreviewText()));
        } else {
            return canReplyByStatus;
        }
    }

    public String getContent() {
        return content;
    }

    /**
     * Checks the item passed in, not this one. Returns true only when its userId is positive and
     * equals the logged-in user id.
     */
    public boolean isSentByMe(BubbleItem chatItem) {
        long loginId = ModuleManager.getInstance().getLifeCycleModule().getUserId();
        if (chatItem.getUserId2() > 0) {
            if (loginId == chatItem.getUserId2()) {
                return true;
            }
        }
        return false;
    }


    public String getMessageId() {
        return messageId;
    }

    /**
     * Each check returns false at once, in this order: broadcast room types, and CPAAS room types
     * outside a CPAAS chatroom; a reply policy setting other than "YES", ignoring case; a
     * replyPolicy of "N", "B" or "P"; adaptive card or app content; a send that did not succeed;
     * any recall state. NCUSTOM items then need a parsed entry of type "reply" or "poll". Every
     * other type is allowed.
     */
    public boolean canReplyIn(ChatroomType chatroomType, boolean isCpaasChatroom) {
        if ((ChatroomType.BROADCAST == chatroomType && !isCpaasChatroom) || ChatroomType.BROADCAST_SINGLE_R == chatroomType || (ChatroomType.CPAAS_GROUP == chatroomType && !isCpaasChatroom)
                || (ChatroomType.CPAAS_SINGLE == chatroomType && !isCpaasChatroom)) {
            return false;
        }

        if (!((String) PolicyManager.getInstance().get(PreferenceKey.POLICY_ENABLE_REPLY_MESSAGE)).equalsIgnoreCase("YES")) {
            return false;
        }

        // An empty replyPolicy allows replies. Together with isBlockedPolicy, each of "N", "B" and
        // "P" blocks them.
        if (!TextUtils.isEmpty(replyPolicy) && ("N".equals(replyPolicy) || isBlockedPolicy(replyPolicy))) {
            return false;
        }

        if (getContentType() == MessageType.ADAPTIVE_CARD || getContentType() == MessageType.APP) {
            return false;
        }

        if (MessageStatus.SUCCESS.getValue() != getSendStatus()) {
            return false;
        }

        if (getMessageState() != RecallState.UNDEFINED) {
            return false;
        }

        if (getContentType() == MessageType.NCUSTOM) {
            NcustomMsgEntry ncustomMsgEntry = getNcustomEntry();
            return ncustomMsgEntry != null && (TextUtils.equals(ncustomMsgEntry.ncustomtype, "reply") || TextUtils.equals(ncustomMsgEntry.ncustomtype, "poll"));
        }

        return true;
    }

    /**
     * True only for exactly "B" or "P". An empty or null policy is never blocked.
     */
    public final boolean isBlockedPolicy(String policy) {
        return !TextUtils.isEmpty(policy) && ("B".equals(policy) || "P".equals(policy));
    }

    /**
     * Resolves the custom type through getNcustomType, keyed by this item's numericId. True only
     * for the exact value "poll".
     */
    public boolean isPollMessage(String content) {
        String ncustomType = getNcustomType(content, Long.toString(numericId));
        if (!TextUtils.isEmpty(ncustomType) && ncustomType.equals("poll")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True when the resolved custom type is exactly "vchatReserve" or "vchatReserveStart". The
     * type is looked up once for each comparison.
     */
    public boolean isReserveMessage(String content) {
        return TextUtils.equals(getNcustomType(content, Long.toString(numericId)), "vchatReserve") || TextUtils.equals(getNcustomType(content, Long.toString(numericId)), "vchatReserveStart");
    }

    /**
     * For NCUSTOM items, reads the shared MsgCacheUtil.entryCache under numericId as a string. On
     * a miss, it parses getDisplayText with Gson and stores the result. A parse error is logged
     * and leaves the field null, so the next call tries again. Other content types return the
     * field as it stands without touching the cache. The cache is shared, so items with the same
     * numericId get the same entry object.
     */
    public NcustomMsgEntry getNcustomEntry() {
        if (getContentType() == MessageType.NCUSTOM) {
            LruCache cache = MsgCacheUtil.entryCache;
            ncustomEntry = (NcustomMsgEntry) cache.get(String.valueOf(numericId));
            if (ncustomEntry == null) {
                try {
                    ncustomEntry = GsonUtil.JSON_PARSER.fromJson(getDisplayText(), NcustomMsgEntry.class);
                    cache.put(String.valueOf(numericId), ncustomEntry);
                } catch (Exception e) {
                    Logger.logException(e, "BubbleItem");
                }
            }
        }


        return ncustomEntry;
    }


    /**
     * Converts the display text from HTML to plain text, then returns whatever
     * EmoticonParser.getEmoticonIndex yields for it.
     */
    public int getDisplayLength() {
        return EmoticonParser.getEmoticonIndex(ChatTextUtil.htmlToPlainText(getDisplayText()));
    }

    /**
     * First requires a successful send, no recall and a lastViewedTime above 0. It then accepts
     * text, updated text, NCUSTOM, media, RTF and adaptive card content, or any item with a parsed
     * reply entry.
     */
    public boolean isForwardable() {
        if (getSendStatus() == MessageStatus.SUCCESS.getValue() && getMessageState() == RecallState.UNDEFINED && getLastViewedTime() > 0) {
            return getContentType() == MessageType.TEXT || getContentType() == MessageType.UPDATED_TEXT || hasReplyEntry()
                    || getContentType() == MessageType.NCUSTOM || getContentType() == MessageType.MEDIA || getContentType() == MessageType.RTF
                    || getContentType() == MessageType.ADAPTIVE_CARD;
        }

        return false;
    }

    /**
     * Parses the sanitized content as a MediaMessageEntry and keeps a successful result for later
     * calls. Empty content or a parse error leaves the field null, so the next call tries again. A
     * non-MEDIA item returns null unless the field was already filled.
     */
    public MediaMessageEntry getMediaEntry() {
        String mediaString = StringUtils.sanitize(getContent());
        if (mediaEntry == null && !TextUtils.isEmpty(mediaString)) {
            if (getContentType() != MessageType.MEDIA) {
                return null;
            }
            try {
                mediaEntry = GsonUtil.JSON_PARSER.fromJson(mediaString, MediaMessageEntry.class);
            } catch (Exception e) {
                Logger.logException(e, "BubbleItem");
            }
        }


        return mediaEntry;
    }

    /**
     * Fills previewHtml and previewSummary only while previewHtml is null and a custom entry
     * parses. Otherwise it returns whatever the two fields hold, which is [null, null] before the
     * first fill. When getContentLength returns 2, the fixed command comment is put in front of
     * the stored HTML.
     */
    public String[] getPreviewTexts() {
        String previewText;
        String addContent;
        if (previewHtml == null && getNcustomEntry() != null) {
            previewText = ChatTextUtil.getDisplayMessage(content);
            previewHtml = previewText;
            addContent = ChatTextUtil.getAddContent(Long.toString(numericId), content);
            previewSummary = addContent;
            if (getContentLength() == 2) {
                previewText = "<!-- {\"COMMAND\":\"SNDCL\", \"SNDCL\":{\"KND\":\"CLMO\"}} -->" + previewHtml;
            }

            previewHtml = previewText;
        }
        return new String[]{previewHtml, previewSummary};
    }

    /**
     * Decoded from mediaTypeCode on the first call and kept for later calls.
     */
    public ChatMessageType getMediaType() {
        if (mediaType == null) {
            mediaType = ChatMessageType.fromCode(mediaTypeCode);
        }

        return mediaType;
    }

    /**
     * Parses the display text as a ReplyMsgEntry only when the custom entry's type is "reply".
     * Other types and parse failures leave the field null, so each call repeats the check.
     */
    public ReplyMsgEntry getReplyEntry() {
        if (replyEntry == null) {
            NcustomMsgEntry ncustomMsgEntry = getNcustomEntry();
            if (ncustomMsgEntry != null) {
                try {
                    if ("reply".equals(ncustomMsgEntry.ncustomtype)) {
                        replyEntry = GsonUtil.JSON_PARSER.fromJson(getDisplayText(), ReplyMsgEntry.class);
                    }
                } catch (Exception e) {
                    Logger.logException(e, "BubbleItem");
                }
            }
        }

        return replyEntry;
    }

    /**
     * Asks MsgCacheUtil.getCachedEntry for the entry. If the entry is null, the field access
     * throws; that is caught and logged, and null is returned.
     */
    public String getNcustomType(String content, String numericId) {
        NcustomMsgEntry ncustomMsgEntry = MsgCacheUtil.getCachedEntry(numericId, content);
        try {
            return ncustomMsgEntry.ncustomtype;
        } catch (Exception e) {
            Logger.logError("checkNcustomType IO", "BubbleItem");
            return null;
        }
    }

    /**
     * Any positive scheduledTime marks the item as scheduled. Zero or a negative value does not.
     */
    public boolean isScheduled() {
        return 0 < scheduledTime;
    }

    public boolean isReserved() {
        return getSendStatus() == MessageStatus.RESERVED.getValue();
    }

    /**
     * Decodes content once. A null result is stored as "", so the cached value is never null and
     * decoding is not repeated.
     */
    public String getPlainText() {
        if (plainText == null) {
            plainText = ChatTextUtil.decodeMessageContent(content);

            if (plainText == null) {
                plainText = "";
            }
        }

        return plainText;
    }

    /**
     * Built once from getPlainText. MEDIA with an UNKNOWN media type and a local or remote path
     * gets the unsupported-format string. Other MEDIA gets sanitized media text. RTF gets the text
     * with ChatTextUtil's Excel header removal applied. Every other type gets sanitized plain
     * text, and a null result becomes "".
     */
    public String getDisplayText() {
        if (displayText == null) {
            String decodedText = getPlainText();
            if (getContentType() == MessageType.MEDIA) {
                if (getMediaType() == ChatMessageType.UNKNOWN && (localPath != null || remotePath != null)) {
                    displayText = CommonApplication.getAppContext().getString(com.lansabex.docviewer.R.string.toast_supported_format);
                } else {
                    displayText = StringUtils.sanitize(ChatTextUtil.getMediaText(decodedText));
                }
            } else if (getContentType() == MessageType.RTF) {
                displayText = ChatTextUtil.removeExcelHeader(decodedText);
            } else {
                displayText = StringUtils.sanitize(decodedText);
            }

            if (displayText == null) {
                displayText = "";
            }
        }

        return displayText;
    }

    /**
     * Caches on the first call the Integer that ChatTextUtil.getSenderType returns for content.
     * getPreviewTexts compares it with 2.
     */
    public int getContentLength() {
        if (contentLength == null) {
            contentLength = ChatTextUtil.getSenderType(content);
        }

        return contentLength;
    }


    public int getMessageStateCode() {
        return messageStateCode;
    }

    public String getDescription() {
        return description;
    }
    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    /**
     * Joins title, subtitle and description through ChatTextUtil.buildDisplayName.
     */
    public String getSearchText() {
        return ChatTextUtil.buildDisplayName(title, subtitle, description);
    }

    public String getSenderName() {
        return senderName;
    }

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public long getSenderId() {
        return senderId;
    }

    public String getChatId() {
        return chatId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getReplyPolicy() {
        return replyPolicy;
    }

    public long getUpdatedTime() {
        return updatedTime;
    }

    public long getParentId() {
        return parentId;
    }

    public long getNumericId() {
        return numericId;
    }

    public long getLastViewedTime() {
        return lastViewedTime;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getRemotePath() {
        return remotePath;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public int getCategory() {
        return category;
    }

    /**
     * Uses the same dispatch as getPreviewText, except that TEXT joins the split translation parts
     * with a newline instead of a space. Types not listed, such as UPDATED_TEXT, return the
     * display text unchanged.
     */
    public CharSequence getMultilinePreviewText() {
        String content = this.getDisplayText();
        Context context = CommonApplication.getAppContext();
        switch (contentType) {
            case MEDIA:
                return buildMediaPreview(context);
            case TEXT:
                return buildMultilineTextPreview(content, context);
            case NCUSTOM:
                return buildNcustomPreview(content, context);
            case APP:
            case ADAPTIVE_CARD:
                return context.getString(com.lansabex.squaremessenger.R.string.last_maeesage_app_message);
            case RTF:
                return context.getString(com.lansabex.docviewer.R.string.excel_document_content_view);
        }
        return content;
    }

    public long getReplyCount() {
        return replyCount;
    }

    /**
     * Any positive replyCount counts as having replies.
     */
    public boolean hasReplies() {
        return replyCount > 0;
    }

    public boolean hasReplyEntry() {
        return getReplyEntry() != null;
    }

    /**
     * True for ADAPTIVE_CARD or UPDATED_ADAPTIVE_CARD items whose display text lacks an
     * "adaptiveCards" key, including display text that fails to parse as a JSON object.
     */
    public boolean isUnsupportedAdaptiveCard() {
        return !hasAdaptiveCards() && (getContentType() == MessageType.ADAPTIVE_CARD
                || getContentType() == MessageType.UPDATED_ADAPTIVE_CARD);
    }

    /**
     * Only the two adaptive card types are parsed. A parse failure is logged and answered with
     * false.
     */
    public boolean hasAdaptiveCards() {
        if (getContentType() == MessageType.ADAPTIVE_CARD || getContentType() == MessageType.UPDATED_ADAPTIVE_CARD) {
            try {
                JSONObject jsonObject = new JSONObject(getDisplayText());

                return jsonObject.has("adaptiveCards");

            } catch (Exception e) {
                Logger.logException(e, "BubbleItem");
            }
        }

        return false;
    }

    /**
     * An empty reactionJson yields a new empty list on every call, replacing the field. Otherwise
     * the JSON is parsed once: entries with a count of 0 or less are removed, and the rest are
     * sorted by BubbleReaction's natural order. If parsing throws, the field becomes an empty
     * list.
     */
    public List<BubbleReaction> getReactions() {
        if (TextUtils.isEmpty(reactionJson)) {
            reactions = new ArrayList<>();
        } else if (reactions == null) {
            try {
                List<BubbleReaction> result = GsonUtil.JSON_PARSER.fromJson(reactionJson, new TypeToken<List<BubbleReaction>>() {
                }.getType());
                if (result != null) {
                    reactions = result;
                    Iterator<BubbleReaction> iter = reactions.iterator();
                    while (iter.hasNext()) {
                        if (iter.next().getCount() <= 0) {
                            iter.remove();
                        }
                    }
                    Collections.sort(reactions);
                } else {
                    reactions = new ArrayList<>();
                }
            } catch (Exception e) {
                Logger.logException(e, "BubbleItem");
                reactions = new ArrayList<>();
            }
        }
        return reactions;
    }

    /**
     * Returns true at the first entry with a positive count. An empty list gives false.
     */
    public boolean hasAnyReaction() {
        List<BubbleReaction> reactions = getReactions();
        for (BubbleReaction reaction : reactions) {
            if (reaction.getCount() > 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * The first entry whose reactionId equals the type's code decides the answer through
     * isIncludeMe. Later entries are not checked, and no match gives false.
     */
    public boolean hasReactionFromMe(ReactionType reactionType) {
        List<BubbleReaction> reactions = getReactions();
        for (BubbleReaction reaction : reactions) {
            if (reaction.getReactionId() == reactionType.getCode()) {
                return reaction.isIncludeMe();
            }
        }

        return false;
    }

    /**
     * Returns true when the open graph title or the description is non-empty. Each defaults to ""
     * when absent.
     */
    public boolean hasOpenGraph() {
        if (TextUtils.isEmpty(getOpenGraphData())) {
            return false;
        }

        OpenGraphJsonEntity ogEntity = new OpenGraphJsonEntity(getOpenGraphData());
        String ogTitle = ogEntity.getOgTitle("");
        String ogDescription = ogEntity.getOgDescription("");

        return !TextUtils.isEmpty(ogTitle) || !TextUtils.isEmpty(ogDescription);
    }

    /**
     * Outputs of getPreviewTexts. Both stay null until its first fill.
     */
    public String previewHtml = null;
    public String previewSummary = null;

    /**
     * Picks a single-line preview by content type. Media gets a bracketed label, TEXT gets
     * emoticon text, NCUSTOM gets a poll, reservation or reply summary, app and adaptive card
     * content get a fixed label, and RTF gets a document label. Other types return the display
     * text.
     */
    public CharSequence getPreviewText() {
        String content = this.getDisplayText();
        Context context = CommonApplication.getAppContext();

        switch (contentType) {
            case MEDIA:
                return buildMediaPreview(context);
            case TEXT:
                return buildTextPreview(content, context);
            case NCUSTOM:
                return buildNcustomPreview(content, context);
            case APP:
            case ADAPTIVE_CARD:
                return context.getString(com.lansabex.squaremessenger.R.string.last_maeesage_app_message);
            case RTF:
                return context.getString(com.lansabex.docviewer.R.string.excel_document_content_view);
        }

        return content;
    }

    /**
     * IMAGE and VIDEO give a fixed label. CONTACT gives the bracketed contact label plus mediaInfo.
     * All other types give the bracketed file label, followed by mediaInfo or, when that is empty, the
     * file name.
     */
    public final CharSequence buildMediaPreview(Context context) {
        switch (getMediaType()) {
            case IMAGE:
                return context.getString(com.lansabex.docviewer.R.string.media_photo);
            case VIDEO:
                return context.getString(com.lansabex.docviewer.R.string.media_video);
            case CONTACT:
                StringBuilder builder = new StringBuilder();
                builder.append("[").append(context.getString(com.lansabex.docviewer.R.string.media_contact)).append("]");

                String mediaInfo = MediaMessageHelper.getInfo(this.content);
                if (!TextUtils.isEmpty(mediaInfo)) {
                    builder.append(mediaInfo);
                }

                return builder.toString();
        }

        // Reached by every media type other than the three handled above, UNKNOWN included.
        StringBuilder builder = new StringBuilder();
        builder.append("[").append(context.getString(com.lansabex.docviewer.R.string.media_file)).append("]");

        String mediaInfo = MediaMessageHelper.getInfo(this.content);
        String fileName = MediaMessageHelper.getFileName(this.content);
        if (!TextUtils.isEmpty(mediaInfo)) {
            builder.append(mediaInfo);
        } else if (!TextUtils.isEmpty(fileName)) {
            builder.append(fileName);
        }

        return builder.toString();
    }

    /**
     * When ChatTextUtil.splitTransMessages returns at least three parts, only parts 0 and 2 are
     * shown, each converted to plain text with emoticon spans and joined by a space. Example:
     * ["hello", x, "hola"] gives "hello hola". Otherwise the whole text is used. Emoticons are
     * sized at 14dp converted to pixels.
     */
    public final CharSequence buildTextPreview(String content, Context context) {
        CharSequence result;

        final String[] splits = ChatTextUtil.splitTransMessages(content);
        if (splits != null && splits.length >= 3) {

            CharSequence child0 = EmoticonParser.buildEmoticonSpannable(context, ChatTextUtil.htmlToPlainText(splits[0]), UiUtils.dpToPxRounded(context, 14.0F));
            CharSequence child2 = EmoticonParser.buildEmoticonSpannable(context, ChatTextUtil.htmlToPlainText(splits[2]), UiUtils.dpToPxRounded(context, 14.0F));

            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(child0).append(" ").append(child2);
            result = builder;
        } else {
            result = EmoticonParser.buildEmoticonSpannable(context, ChatTextUtil.htmlToPlainText(content), UiUtils.dpToPxRounded(context, 14.0F));
        }

        return result;
    }

    /**
     * Works the same as buildTextPreview, but joins parts 0 and 2 with a newline, so the two parts
     * sit on separate lines.
     */
    public final CharSequence buildMultilineTextPreview(String content, Context context) {
        CharSequence result;

        final String[] splits = ChatTextUtil.splitTransMessages(content);
        if (splits != null && splits.length >= 3) {

            CharSequence child0 = EmoticonParser.buildEmoticonSpannable(context, ChatTextUtil.htmlToPlainText(splits[0]), UiUtils.dpToPxRounded(context, 14.0F));
            CharSequence child2 = EmoticonParser.buildEmoticonSpannable(context, ChatTextUtil.htmlToPlainText(splits[2]), UiUtils.dpToPxRounded(context, 14.0F));

            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(child0).append("\n").append(child2);
            result = builder;
        } else {
            result = EmoticonParser.buildEmoticonSpannable(context, ChatTextUtil.htmlToPlainText(content), UiUtils.dpToPxRounded(context, 14.0F));
        }

        return result;
    }

    /**
     * Tries poll, then reservation, then reply. Anything else falls back to
     * ChatTextUtil.getDisplayMessage on the raw content. The poll and reservation paths return the
     * raw content when the status or event type is empty or parsing throws.
     */
    public final CharSequence buildNcustomPreview(String content, Context context) {
        if (isPollMessage(content)) {
            BlueJsonParser blueJsonParser = new BlueJsonParser();
            blueJsonParser.setRawEntryClass(NcustomMsgEntry.class);

            try {
                // Parses the text passed in, which both callers supply as the display text, with
                // its own BlueJsonParser rather than the cached entry. A null ncustomdata throws
                // here and is caught below.
                NcustomMsgEntry data = (NcustomMsgEntry) blueJsonParser.parse(content);
                String pollState = data.ncustomdata.status;
                String pollTitle = data.ncustomdata.title;
                ArrayList<String> pollVoteList = data.ncustomdata.mostvotelist;

                if (!TextUtils.isEmpty(pollState)) {
                    return buildPollText(context, pollState, pollTitle, pollVoteList);
                }
            } catch (Exception e) {
                Logger.logException(e, "BubbleItem");
            }
        } else if (isReserveMessage(content)) {
            BlueJsonParser blueJsonParser = new BlueJsonParser();
            blueJsonParser.setRawEntryClass(NcustomMsgEntry.class);

            try {
                NcustomMsgEntry data = (NcustomMsgEntry) blueJsonParser.parse(content);
                String reserveId = data.ncustomdata.eventType;
                String beforeStartTime = data.ncustomdata.beforeStartTime;
                String startTime = data.ncustomdata.startTime;

                if (!TextUtils.isEmpty(reserveId)) {
                    return buildReservePreview(context, data, reserveId, beforeStartTime, startTime);
                }

            } catch (Exception e) {
                Logger.logException(e, "BubbleItem");
            }
        } else if (getReplyEntry() != null) {
            // An empty reply body gives just "Re:". Otherwise translation parts 0 and 2 are joined
            // with a space, and the text is prefixed with "Re:" using the large emoticon size. Any
            // exception returns the format-exception string.
            try {
                ReplyMsgEntry ncustomMsg = getReplyEntry();
                if (TextUtils.isEmpty(ncustomMsg.ncustomdata.message.chatMsg)) {
                    return "Re:";
                }

                String chatMsg = StringUtils.sanitize(ncustomMsg.ncustomdata.message.chatMsg);
                final String[] splits = ChatTextUtil.splitTransMessages(chatMsg);
                if (splits != null && splits.length >= 3) {
                    chatMsg = splits[0] + " " + splits[2];
                }

                return "Re:" + EmoticonParser.buildEmoticonSpannable(context, ChatTextUtil.htmlToPlainText(chatMsg), AppConstants2.iconSizeLarge);
            } catch (Exception e) {
                Logger.logException(e, "BubbleItem");
                return CommonUtils.getStringSafe(context, com.lansabex.docviewer.R.string.chatbot_message_format_exception);
            }
        } else {
            return ChatTextUtil.getDisplayMessage(this.content);
        }

        return this.content;
    }

    /**
     * Each known event type builds its text from poll_messagebox_title formatted with a label.
     * SUCCESS adds the start time. CANCEL adds a member-limit note when quitType is
     * "EXCESS_USERLIMIT" in any case, then the start time. START adds fixed text, and REMINDER
     * adds the start time without a trailing newline. MODIFY adds the before and after times.
     * Unknown types give the not-supported string.
     */
    public final CharSequence buildReservePreview(Context context, NcustomMsgEntry ncusteomMsgEntry, String reserveId, String beforeStartTime, String startTime) {
        String text;

        switch (reserveId) {
            case "VCHAT_RESERVE_EVENT_TYPE_SUCCESS":
                text = String.format(CommonUtils.getStringSafe(context, com.lansabex.docviewer.R.string.poll_messagebox_title), CommonUtils.getStringSafe(context, com.lansabex.docviewer.R.string.st_schedule_meeting)) + "\n";
                text += DateFormatUtil.formatDateTimeString(startTime) + "\n";
                break;
            case "VCHAT_RESERVE_EVENT_TYPE_CANCEL":
                text = String.format(CommonUtils.getStringSafe(context, com.lansabex.docviewer.R.string.poll_messagebox_title), CommonUtils.getStringSafe(context, com.lansabex.docviewer.R.string.st_scheduled_meeting_cancel));
                String quitType = ncusteomMsgEntry.ncustomdata.quitType;

                if ("EXCESS_USERLIMIT".equalsIgnoreCase(quitType)) {
                    text += CommonUtils.getStringSafe(context, com.lansabex.squaremessenger.R.string.st_cannot_start_vchat_in_excess_of_member_cnt);
                }
                text += "\n" + DateFormatUtil.formatDateTimeString(startTime) + "\n";

                break;
            case "VCHAT_RESERVE_EVENT_TYPE_START":
                text = String.format(CommonUtils.getStringSafe(context, com.lansabex.docviewer.R.string.poll_messagebox_title), CommonUtils.getStringSafe(context, com.lansabex.squaremessenger.R.string.st_meeting)) + "\n"
                        + CommonUtils.getStringSafe(context, com.lansabex.docviewer.R.string.st_vchat_reserve_start);
                break;
            case "VCHAT_RESERVE_EVENT_TYPE_REMINDER":
                text = String.format(CommonUtils.getStringSafe(context, com.lansabex.docviewer.R.string.poll_messagebox_title), CommonUtils.getStringSafe(context, com.lansabex.docviewer.R.string.st_scheduled_meeting_reminder)) + "\n"
                        + DateFormatUtil.formatDateTimeString(startTime);
                break;
            case "VCHAT_RESERVE_EVENT_TYPE_MODIFY":
                text = String.format(CommonUtils.getStringSafe(context, com.lansabex.docviewer.R.string.poll_messagebox_title), CommonUtils.getStringSafe(context, com.lansabex.docviewer.R.string.st_scheduled_meeting_modify)) + "\n" + context.getString(com.lansabex.squaremessenger.R.string.st_before);
                text += DateFormatUtil.formatDateTimeString(beforeStartTime) + "\n";
                text += context.getString(com.lansabex.squaremessenger.R.string.st_after) + DateFormatUtil.formatDateTimeString(startTime) + "\n";

                break;

            default:
                text = CommonUtils.getStringSafe(context, com.lansabex.docviewer.R.string.chatbot_message_not_supported);
        }
        return text;
    }

    /**
     * Matches "Delete", "InProgress" and "End" exactly; any other state returns "". For "End",
     * each most-voted name goes on its own line after a blank line, so pollVoteList must not be
     * null for that state. buildNcustomPreview catches what would be thrown.
     */
    public final CharSequence buildPollText(Context context, String pollState, String pollTitle, ArrayList<String> pollVoteList) {
        StringBuilder pollText = new StringBuilder();

        switch (pollState) {
            case "Delete":
                pollText.append(String.format(CommonUtils.getStringSafe(context, com.lansabex.docviewer.R.string.poll_messagebox_title), CommonUtils.getStringSafe(context, com.lansabex.docviewer.R.string.poll_detail_option_remove)));
                pollText.append("\n").append(pollTitle);
                break;
            case "InProgress":
                pollText.append(String.format(CommonUtils.getStringSafe(context, com.lansabex.docviewer.R.string.poll_messagebox_title), CommonUtils.getStringSafe(context, com.lansabex.docviewer.R.string.poll_title)));
                pollText.append("\n").append(pollTitle);
                break;
            case "End":
                pollText.append(String.format(CommonUtils.getStringSafe(context, com.lansabex.docviewer.R.string.poll_messagebox_title), CommonUtils.getStringSafe(context, com.lansabex.docviewer.R.string.poll_detail_option_finish)));
                pollText.append("\n").append(pollTitle).append("\n");
                pollText.append("\n").append(CommonUtils.getStringSafe(context, com.lansabex.squaremessenger.R.string.poll_messagebox_most_voted));
                for (Iterator<String> j = pollVoteList.iterator(); j.hasNext(); ) {
                    String pollSelectedName = j.next();
                    pollText.append("\n").append(pollSelectedName);
                }
                break;
        }

        return pollText.toString();
    }

    /**
     * Object.clone makes a shallow copy. The reactions list and the cached entries are shared with
     * the original, so changing one item's reactions changes the other's. The catch cannot run,
     * because the class implements Cloneable.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null when no media entry parses. The second getMediaEntry call returns the cached
     * result.
     */
    public ConstraintEntry getConstraintEntry() {
        if (getMediaEntry() == null) {
            return null;
        }
        return getMediaEntry().constraints;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public long getSortKey() {
        return sortKey;
    }

    /**
     * Returns quick inputs only for the custom types "chatbot", "chatbotList", "messaging" and
     * "messagingList". The single types read ncustomdata.table, and the list types read the table
     * of the last element of ncustomdataList. Returns null when the viewer check fails, the table
     * or its quickInput is missing, filtering leaves nothing, or any exception occurs.
     */
    public ArrayList<NcustomDataEntry.NcustomInputJsonEntry> getQuickInputs(long currentMsgId) {
        NcustomMsgEntry ncustomMsgEntry = getNcustomEntry();
        if (ncustomMsgEntry != null) {
            try {
                String ncustomType = ncustomMsgEntry.ncustomtype;
                if (ncustomType != null && (ncustomType.equals("chatbot") || ncustomMsgEntry.ncustomtype.equals("chatbotList") || ncustomMsgEntry.ncustomtype.equals("messaging") || ncustomMsgEntry.ncustomtype.equals("messagingList"))) {
                    long curMsgId = getNumericId();
                    // List types take this branch; "chatbot" and "messaging" take the else branch
                    // below.
                    if (!(ncustomMsgEntry.ncustomtype.equals("chatbot") || ncustomMsgEntry.ncustomtype.equals("messaging"))) {
                        ArrayList<NcustomDataEntry> items = ncustomMsgEntry.ncustomdataList.ncustomdata;
                        if (items != null && items.size() > 0) {
                            // Only the last list element is examined; earlier elements never
                            // supply inputs.
                            NcustomDataEntry itemEntry = items.get(items.size() - 1);
                            if (itemEntry != null && itemEntry.table != null && itemEntry.table.quickInput != null) {
                                Logger.logWarning("last msg is quickdrawer", "QuickInputDrawer");
                                if (!isViewerMatch(itemEntry.table.viewerID, curMsgId, currentMsgId)) {
                                    return null;
                                }
                                ArrayList<NcustomDataEntry.NcustomInputJsonEntry> inputs = filterAndroidInputs(itemEntry.table.quickInput);
                                if (!inputs.isEmpty()) {
                                    return inputs;
                                }
                            }
                        }
                    } else if (ncustomMsgEntry.ncustomdata != null && ncustomMsgEntry.ncustomdata.table != null && ncustomMsgEntry.ncustomdata.table.quickInput != null) {
                        Logger.logWarning("last msg is quickdrawer", "QuickInputDrawer");
                        if (!isViewerMatch(ncustomMsgEntry.ncustomdata.table.viewerID, curMsgId, currentMsgId)) {
                            return null;
                        }
                        ArrayList<NcustomDataEntry.NcustomInputJsonEntry> inputs = filterAndroidInputs(ncustomMsgEntry.ncustomdata.table.quickInput);
                        if (!inputs.isEmpty()) {
                            return inputs;
                        }
                    }
                }
            } catch (Exception e) {
                Logger.logError("ignore QID", "QuickInputDrawer");
            }
        }


        return null;
    }

    /**
     * Keeps inputs that have a column whose dvcType is empty or "android", ignoring case. Each
     * qualifying column adds the input again, so an input with two qualifying columns appears
     * twice in the result.
     */
    public final ArrayList<NcustomDataEntry.NcustomInputJsonEntry> filterAndroidInputs(ArrayList<NcustomDataEntry.NcustomInputJsonEntry> inputs) {
        ArrayList<NcustomDataEntry.NcustomInputJsonEntry> result = new ArrayList<>();
        for (NcustomDataEntry.NcustomInputJsonEntry input : inputs) {
            for (NcustomDataEntry.NcustomInputColsJsonEntry colsJsonEntry : input.cols) {
                String dvcType = colsJsonEntry.dvcType;
                if (TextUtils.isEmpty(dvcType)) {
                    result.add(input);
                } else if (dvcType.equalsIgnoreCase("android")) {
                    result.add(input);
                }
            }
        }
        return result;
    }
}
