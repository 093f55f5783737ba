/*
 * Models one chat message, or one synthetic row, for a channel conversation list, built from a
 * ChatMessage2 record or restored from a Parcel. Sender data, channel and workspace ids, a thread
 * reply list and a multi-message child list are held in plain fields. Display kind and display
 * text are derived on demand from messageText, and parse results are cached in fields that
 * setMessageText and deepCopy reset. Identity is messageId alone (equals and hashCode), while
 * natural order is newest-first by userMessageTime. Static factories create header, footer and
 * load-more rows by overriding getItemType in anonymous subclasses.
 */
package com.lansabex.teams.main.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.dataparser.GsonUtil;
import com.lansabex.common.entry.messaging.ConstraintEntry;
import com.lansabex.common.entry.messaging.MediaMessageTeamsEntry;
import com.lansabex.common.entry.messaging.MediaTeamsEntry;
import com.lansabex.common.entry.messaging.NcustomDataEntry;
import com.lansabex.common.entry.messaging.NcustomMsgEntry;
import com.lansabex.docviewer.R;
import com.lansabex.knox.main.reaction.ReactionType;
import com.lansabex.mysinglesquare.core.model.BubbleReaction;
import com.lansabex.teams.common.util.TeamsStringUtils;
import com.lansabex.teams.core.module.messaging.MediaMessageExtraEntity;
import com.lansabex.teams.core.module.messaging.MessageType;
import com.lansabex.teams.core.module.messaging.FileType;
import com.lansabex.teams.core.module.messaging.RecallState;
import com.lansabex.teams.core.module.messaging.SendStatus;

import java.util.stream.Collectors;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import unnamed.AttachmentFileUtils;
import unnamed.ChatMessage2;
import unnamed.ChatTextUtil;
import unnamed.CommonUtils;
import unnamed.CommonUtils2;
import unnamed.EmoticonUtils;
import unnamed.FileThumbnailView;
import unnamed.Logger;
import unnamed.MediaMessageUtils;
import unnamed.MessageTextUtil;
import unnamed.MsgCacheUtil;
import unnamed.StringUtils;

/**
 * Parcelable so it can travel in Bundles and Intents, Comparable for newest-first sorting of reply
 * lists, and Cloneable for the shallow clone below.
 */
public class ChannelChatItem implements Parcelable, Comparable<ChannelChatItem>, Cloneable {

    private static final String TAG = "ChannelChatItem";
    private String senderLocalName;//이름
    private String senderGlobalName;
    private String senderPosition;//직책
    private String senderDesignation;//직위
    private String senderCompany;//회사,거래처명
    private long senderId;//유저의 고유의 아이디
    private long appMsgRequesterId;
    private String senderProfileImage;//프로필 사진
    /**
     * Starts as UNDEFINED rather than null, so getItemType and isReactable can compare it before
     * any setter runs; the Parcel constructor can still set it to null when -1 was written.
     */
    private MessageType msgType = MessageType.UNDEFINED;
    public int memberType;//팀즈 유저 분류용
    public int tenantId;
    private String messageText;//메세지 본문(html)
    private String msgBody;
    private long userMessageTime;//보낸 시간
    private SendStatus messageStatus;//보낸 상태
    private String openGraphDataJson;
    /**
     * Boxed and nullable; equals dereferences it, so every item that takes part in equals,
     * distinct or list removal needs a non-null id, which the header, footer and load factories
     * supply.
     */
    private Long messageId;//서버서버용 메세지 id
    /**
     * -1 until set; the load-row factories copy it from the neighbouring real item.
     */
    private long messageKey = -1;
    /**
     * Reply total as reported by the source record, which can exceed the number of replies
     * actually held in chatReplyList; getReplyCount uses the larger of the two.
     */
    private int totalChildCount = 0;
    private int readCount = 0;
    public long mClientChannelId = -1;//채널아이디
    public long mServerChannelId = -1;//채널아이디
    public long mServerWorkspaceId = -1;//워크스페이스아이디
    private boolean isPinnedMessage;//핀추가된 메세지일경우
    private long pinnedById;//핀추가한 유저의 아이디
    private String pinnedByName;//핀추가한 유저의 이름
    private boolean isForwardedMessage;//메세지 전달일 경우
    private long forwardedById;//전달한 사람의 아이디
    private String orignalPoster;//원본메세지의 글쓴이명
    private long parentMessageId;
    private boolean isUpdatedMessage = false;
    private boolean isImportantMessage;
    /**
     * Stores whatever setViewOriginalMessage receives and is returned by getHighlightTime.
     */
    private long toHighLightTime;
    /**
     * A value above zero restricts visibility; isNeedToShow then also requires isOnlyVisibleToYou.
     */
    private long onlyVisibleUserId;
    private boolean isOnlyVisibleToYou = false;
    /**
     * Defaults to true so items built with the no-arg constructor are shown unless told otherwise.
     */
    private boolean isNeedToShow = true;
    /**
     * Filled by getBubbleReactionListSortedByEmojiId; it keeps the last successful parse and is
     * null until one has happened.
     */
    private List<BubbleReaction> bubbleReactions;
    /**
     * Raw JSON array of reactions; it is parsed again on each reaction query, not cached.
     */
    private String quickReactionJson = null;
    /**
     * Final so the list object never changes; setters and deepCopy clear and refill it, and
     * addChildMessage keeps it sorted newest first.
     */
    private final ArrayList<ChannelChatItem> chatReplyList = new ArrayList<>();
    public RecallState msgRecallStatus = RecallState.UNDEFINED;
    private MediaMessageExtraEntity mMediaMessageExtraEntity;
    /**
     * Final and refilled in place by setMentionedUserIds, deepCopy and both data constructors.
     */
    private final ArrayList<Long> mentionedUserIds = new ArrayList<>();
    /**
     * Gap value; createHeaderItem sets it and the ChatMessage2 constructor takes it from the
     * record.
     */
    private int msgGap = 0;
    /**
     * Zero or negative marks an item that is not a child of a multi message, which
     * isMultiParentMessage reports as true.
     */
    private long multiParentMsgId;
    /**
     * Children of a multi message, kept sorted by ascending messageId by addMultiChildMessage.
     */
    private final ArrayList<ChannelChatItem> multiChildList = new ArrayList<>();
    /**
     * Lazy caches derived from messageText, together with the parse flag below;
     * clearCacheVariableForPerformance resets these so the next getter recomputes them from the
     * current text.
     */
    private String mDecompressHeaderRemovedContent = null;
    private FileType mMediaContentType = null;
    private boolean isParseMediaTeamsEntry = false;
    private MediaTeamsEntry mMediaTeamsEntry = null;
    /**
     * Separate cache filled by getMediaMsgTeamsEntry from the raw messageText;
     * clearCacheVariableForPerformance does not reset it.
     */
    private MediaMessageTeamsEntry mediaMsgEntry = null;
    private String senderUserTypeCd;
    private String senderEpId;

    /**
     * Leaves messageId null, so callers must set an id before equals or hashCode-based collections
     * are used.
     */
    public ChannelChatItem() {
    }

    /**
     * Converts each child record with the ChatMessage2 constructor, which recursively builds that
     * child's own lists; distinct() drops later items whose messageId equals an earlier one,
     * keeping the first.
     */
    private List<ChannelChatItem> addMultiChildList(List<ChatMessage2> multiMsgList) {
        return multiMsgList.stream()
                .map(ChannelChatItem::new)
                .distinct().collect(Collectors.toList());
    }

    /**
     * Same conversion as addMultiChildList but for thread replies; duplicates by messageId are
     * removed, keeping the first in source order.
     */
    private List<ChannelChatItem> addReplyList(List<ChatMessage2> replyMsgList) {
        return replyMsgList.stream()
                .map(ChannelChatItem::new)
                .distinct().collect(Collectors.toList());
    }

    /**
     * Must run whenever messageText changes, otherwise getDecompressHeaderRemovedContent,
     * getMediaContentType and getMediaTeamsEntry keep returning values derived from the old text.
     */
    private void clearCacheVariableForPerformance() {
        mDecompressHeaderRemovedContent = null;
        mMediaContentType = null;
        isParseMediaTeamsEntry = false;
        mMediaTeamsEntry = null;
    }

    /**
     * Anonymous subclass only changes getItemType; all other behaviour is the base class.
     */
    public static ChannelChatItem createFooterItem() {
        final ChannelChatItem item = new ChannelChatItem() {
            public ChatItemType getItemType() {
                return ChatItemType.CHAT_TYPE_FOOTER;
            }
        };
        // Parent id 0 makes isParentMessage true, and message id 0 keeps equals and hashCode from
        // failing on a null id.
        item.setParentMessageId(0);
        item.setMessageId(0L);
        return item;
    }

    /**
     * Builds a header row in the same way as the footer, with a fixed gap of 1003 set through
     * setMessageGap.
     */
    public static ChannelChatItem createHeaderItem() {
        final ChannelChatItem item = new ChannelChatItem() {
            public ChatItemType getItemType() {
                return ChatItemType.CHAT_TYPE_HEADER;
            }
        };
        item.setMessageGap(1003);
        item.setParentMessageId(0);
        item.setMessageId(0L);
        return item;
    }

    /**
     * Load-more row anchored to firstItem; the anchor is kept as its only child so the row can
     * tell callers where to load from.
     */
    public static ChannelChatItem createLoadNextMessage(final ChannelChatItem firstItem) {
        final ChannelChatItem item = new ChannelChatItem() {
            @Override
            public ChatItemType getItemType() {
                return ChatItemType.CHAT_TYPE_LOAD_MORE;
            }
        };
        item.addChildMessage(firstItem);
        // Negated id keeps the row from equalling its anchor: an anchor with id 500 gives a row
        // with id -500, which also fails the getMessageId() > 0 check in isReactable.
        item.setMessageId(-firstItem.getMessageId());
        item.setParentMessageId(0);
        item.setMessageKey(firstItem.getMessageKey());
        // One millisecond later than the anchor, so in the newest-first order of compareTo the row
        // sorts directly before it: anchor time 1000 gives row time 1001.
        item.setUserMessageTime(firstItem.getUserMessageTime() + 1);
        return item;
    }

    /**
     * Mirror of createLoadNextMessage for loading older messages; the row takes the anchor's
     * negated id and key and keeps the anchor as its child.
     */
    public static ChannelChatItem createLoadPreviousMessage(final ChannelChatItem lastItem) {
        final ChannelChatItem item = new ChannelChatItem() {
            @Override
            public ChatItemType getItemType() {
                return ChatItemType.CHAT_TYPE_LOAD_PREVIOUS;
            }
        };
        item.addChildMessage(lastItem);
        item.setMessageId(-lastItem.getMessageId());
        item.setParentMessageId(0);
        item.setMessageKey(lastItem.getMessageKey());
        // One millisecond earlier than the anchor, so newest-first sorting places the row right
        // after it: anchor time 1000 gives 999.
        item.setUserMessageTime(lastItem.getUserMessageTime() - 1);
        return item;
    }

    /**
     * Parses the header-stripped content at most once per text value; the flag is set even when
     * parsing yields null, so a failed parse is not retried until the cache is cleared.
     */
    private MediaTeamsEntry getMediaTeamsEntry() {
        if (!isParseMediaTeamsEntry) {
            MediaMessageTeamsEntry entry = MediaMessageUtils.getMediaMessageEntry2(getDecompressHeaderRemovedContent());
            if (entry != null) {
                mMediaTeamsEntry = entry.media;
            }
            isParseMediaTeamsEntry = true;
        }

        return mMediaTeamsEntry;
    }

    /**
     * Builds the preview text for an NCUSTOM message; anything that is not a poll gets the generic
     * unknown string.
     */
    private String getParseNCustomMessageText() {
        // Default result, returned unchanged when isPollMsg is false.
        String messageText = CommonUtils.getAppString(com.lansabex.squaremessenger.R.string.unknown);

        // 설문
        if (isPollMsg()) {
            BlueJsonParser parser = new BlueJsonParser();
            parser.setRawEntryClass(NcustomMsgEntry.class);
            try {
                NcustomMsgEntry msgEntry = (NcustomMsgEntry) parser.parse(getDecompressHeaderRemovedContent());
                NcustomDataEntry entry = msgEntry.ncustomdata;
                String status = entry.status;
                String title = entry.title;
                ArrayList<String> mostVoteList = entry.mostvotelist;

                // An empty status gives the plain poll title; a non-empty status matching none of
                // the three branches leaves the builder empty, so the result is an empty string.
                if (!TextUtils.isEmpty(status)) {
                    StringBuilder builder = new StringBuilder();
                    // Each recognised status shares the same shape, a formatted heading line then
                    // the poll title; only End adds a blank line, the most-voted label and one
                    // line per entry of mostvotelist.
                    if (status.equals("InProgress")) {
                        builder.append(String.format(CommonUtils.getAppString(R.string.poll_messagebox_title),
                                CommonUtils.getAppString(R.string.poll_title)));
                        builder.append("\n");
                        builder.append(title);
                    } else if (status.equals("Delete")) {
                        builder.append(String.format(CommonUtils.getAppString(R.string.poll_messagebox_title),
                                CommonUtils.getAppString(R.string.poll_detail_option_remove)));
                        builder.append("\n");
                        builder.append(title);
                    } else if (status.equals("End")) {
                        builder.append(String.format(CommonUtils.getAppString(R.string.poll_messagebox_title),
                                CommonUtils.getAppString(R.string.poll_detail_option_finish)));
                        builder.append("\n");
                        builder.append(title);
                        builder.append("\n");
                        builder.append("\n");
                        builder.append(CommonUtils.getAppString(com.lansabex.squaremessenger.R.string.poll_messagebox_most_voted));

                        // For End with two entries the text is: heading, newline, title, two
                        // newlines, most-voted label, then a newline and entry for each. A null
                        // list throws here and is handled by the catch below.
                        for (String vote : mostVoteList) {
                            builder.append("\n");
                            builder.append(vote);
                        }
                    }

                    messageText = builder.toString();
                } else {
                    messageText = CommonUtils.getAppString(R.string.poll_title);
                }
            } catch (Exception e) {
                Logger.logException(e, TAG);
                messageText = CommonUtils.getAppString(R.string.poll_title);
            }
        }
        return messageText;
    }

    /**
     * Re-sorts after each insert with compareTo, so the list stays newest first and
     * getChatLastReplyList can take the front of it.
     */
    public void addChildMessage(ChannelChatItem message) {
        chatReplyList.add(message);
        Collections.sort(chatReplyList);
    }

    /**
     * Keeps the multi children in ascending messageId order after each insert; the comparator
     * unboxes both ids, so children need non-null ids.
     */
    public void addMultiChildMessage(ChannelChatItem item) {
        multiChildList.add(item);
        java.util.Collections.sort(multiChildList, new Comparator<ChannelChatItem>() {
            @Override
            public int compare(ChannelChatItem o1, ChannelChatItem o2) {
                return o1.getMessageId() > o2.getMessageId() ? 1 : -1;
            }
        });
    }

    /**
     * Looks up the parsed custom entry through MsgCacheUtil keyed by the given id and the
     * header-stripped content; when the lookup gives null the field access throws and null is
     * returned after logging.
     */
    public String checkNcustomType(String messageId) {
        NcustomMsgEntry msgEntry = MsgCacheUtil.getCachedEntry(messageId, getDecompressHeaderRemovedContent());

        try {
            // The sub-type string read here is what isPollMsg compares with "poll".
            return msgEntry.ncustomtype;
        } catch (Exception e) {
            Logger.logError("checkNcustomType IO", TAG);
            return null;
        }
    }

    /**
     * Object.clone copies field references, so the clone shares chatReplyList, multiChildList,
     * mentionedUserIds and the media entity with the original; since the class implements
     * Cloneable the catch branch does not run in practice.
     */
    public Object clone() {
        ChannelChatItem message = null;

        try {
            message = (ChannelChatItem) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return message;
    }

    /**
     * Copies field values from srcChatItem into this existing instance, so references held to this
     * object see the new data.
     */
    public void deepCopy(ChannelChatItem srcChatItem) {
        this.senderLocalName = srcChatItem.senderLocalName;
        this.senderGlobalName = srcChatItem.senderGlobalName;
        this.senderPosition = srcChatItem.senderPosition;
        this.senderDesignation = srcChatItem.senderDesignation;
        this.senderCompany = srcChatItem.senderCompany;
        this.senderId = srcChatItem.senderId;
        this.appMsgRequesterId = srcChatItem.appMsgRequesterId;
        this.senderProfileImage = srcChatItem.senderProfileImage;
        this.memberType = srcChatItem.memberType;
        this.tenantId = srcChatItem.tenantId;
        this.messageText = srcChatItem.messageText;
        this.userMessageTime = srcChatItem.userMessageTime;
        this.messageStatus = srcChatItem.messageStatus;
        this.msgType = srcChatItem.msgType;
        this.openGraphDataJson = srcChatItem.openGraphDataJson;
        this.messageId = srcChatItem.messageId;
        this.messageKey = srcChatItem.messageKey;
        this.totalChildCount = srcChatItem.totalChildCount;
        this.readCount = srcChatItem.readCount;
        this.mClientChannelId = srcChatItem.mClientChannelId;
        this.mServerChannelId = srcChatItem.mServerChannelId;
        this.mServerWorkspaceId = srcChatItem.mServerWorkspaceId;
        this.msgBody = srcChatItem.msgBody;
        this.isPinnedMessage = srcChatItem.isPinnedMessage;
        this.pinnedById = srcChatItem.pinnedById;
        this.pinnedByName = srcChatItem.pinnedByName;
        this.isForwardedMessage = srcChatItem.isForwardedMessage;
        this.forwardedById = srcChatItem.forwardedById;
        this.orignalPoster = srcChatItem.orignalPoster;
        this.parentMessageId = srcChatItem.parentMessageId;
        this.isUpdatedMessage = srcChatItem.isUpdatedMessage;
        this.isImportantMessage = srcChatItem.isImportantMessage;
        this.toHighLightTime = srcChatItem.toHighLightTime;
        this.onlyVisibleUserId = srcChatItem.onlyVisibleUserId;
        this.isOnlyVisibleToYou = srcChatItem.isOnlyVisibleToYou;
        this.quickReactionJson = srcChatItem.quickReactionJson;
        this.senderUserTypeCd = srcChatItem.senderUserTypeCd;
        // The lists are refilled with the same child item objects, not copies of them, so the
        // child items stay shared with the source.
        this.chatReplyList.clear();
        this.chatReplyList.addAll(srcChatItem.chatReplyList);
        this.msgRecallStatus = srcChatItem.msgRecallStatus;
        // The media entity is rebuilt through copyFrom, so this item gets its own entity object
        // rather than the source's reference.
        MediaMessageExtraEntity extraEntity = new MediaMessageExtraEntity();
        extraEntity.copyFrom(srcChatItem.mMediaMessageExtraEntity);
        this.mMediaMessageExtraEntity = extraEntity;
        this.mentionedUserIds.clear();
        this.mentionedUserIds.addAll(srcChatItem.mentionedUserIds);
        this.msgGap = srcChatItem.getMessageGap();
        this.multiParentMsgId = srcChatItem.multiParentMsgId;
        this.multiChildList.clear();
        this.multiChildList.addAll(srcChatItem.multiChildList);

        // Run last so every cached parse result is recomputed from the messageText copied above.
        clearCacheVariableForPerformance();
    }

    /**
     * Two items are equal when their messageId values are equal, regardless of any other field;
     * hashCode uses the same single field so HashSet, distinct and list removal agree.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        ChannelChatItem message = (ChannelChatItem) obj;
        return messageId.equals(message.messageId);
    }

    public long getAppMsgRequesterId() {
        return appMsgRequesterId;
    }

    /**
     * Parses quickReactionJson afresh on each call, drops entries whose count is zero or below,
     * and sorts the rest by BubbleReaction's natural order.
     */
    public List<BubbleReaction> getBubbleReactionListSortedByEmojiId() {
        try {
            List<BubbleReaction> reactions = GsonUtil.JSON_PARSER.fromJson(quickReactionJson, new TypeToken<List<BubbleReaction>>(){}.getType());

            // Gson returns null for null input, so a missing JSON string yields an empty list
            // instead of null.
            if (reactions == null) {
                bubbleReactions = new ArrayList<>();
            } else {
                bubbleReactions = reactions;

                for (Iterator<BubbleReaction> it = bubbleReactions.iterator(); it.hasNext();) {
                    BubbleReaction reaction = it.next();

                    // Removed through the iterator so the list can be filtered while it is being
                    // walked.
                    if (reaction.getCount() <= 0) {
                        it.remove();
                    }
                }

                Collections.sort(bubbleReactions);
            }
        } catch (Exception e) {
            Logger.logException(e, TAG);
        }

        return bubbleReactions;
    }

    /**
     * Because the reply list is sorted newest first, this returns the newest lastCount replies;
     * with 5 replies and lastCount 3 it gives indices 0 to 2. The result is a subList view backed
     * by chatReplyList, not a copy.
     */
    public List<ChannelChatItem> getChatLastReplyList(int lastCount) {
        return chatReplyList.subList(0, Math.min(lastCount, chatReplyList.size()));
    }

    public List<ChannelChatItem> getChatReplyList() {
        return chatReplyList;
    }

    public int getChatReplyListCount() {
        return chatReplyList.size();
    }

    public long getClientChannelId() {
        return mClientChannelId;
    }

    /**
     * Returns the constraints of the parsed media entry, or null when this is not a FILE or MEDIA
     * message or the JSON could not be parsed.
     */
    public ConstraintEntry getConstraintMsgEntry() {
        if (getMediaMsgTeamsEntry() == null) {
            return null;
        }

        return getMediaMsgTeamsEntry().constraints;
    }

    /**
     * Multi-line dump of the media entity's fields for logging; it is an empty string when no
     * media entity is set.
     */
    public String getDebugString() {
        StringBuffer buffer = new StringBuffer();

        if (getMediaMessageExtraEntity() != null) {
            buffer.append("media:ServerFileUrl:");
            buffer.append(getMediaMessageExtraEntity().getServerUrl());
            buffer.append('\n');
            buffer.append("media:FileUri:");
            buffer.append(getMediaMessageExtraEntity().getUrl());
            buffer.append('\n');
            buffer.append("media:EspFileId:");
            buffer.append(getMediaMessageExtraEntity().getEspFileId());
            buffer.append('\n');
            buffer.append("media:fileName:");
            buffer.append(getMediaMessageExtraEntity().getInfo());
            buffer.append('\n');
            buffer.append("media:extraInfo:");
            buffer.append(getMediaMessageExtraEntity().getFileName());
            buffer.append('\n');
            buffer.append("media:fileSize:");
            buffer.append(getMediaMessageExtraEntity().getSize());
        }

        return buffer.toString();
    }

    /**
     * Strips the header from the real message extracted from messageText and caches the result;
     * setMessageText and deepCopy clear the cache so the next call recomputes it.
     */
    public String getDecompressHeaderRemovedContent() {
        if (mDecompressHeaderRemovedContent == null) {
            mDecompressHeaderRemovedContent = StringUtils.removeHeader(MessageTextUtil.getRealMessage(messageText));
        }

        return mDecompressHeaderRemovedContent;
    }

    /**
     * Works from messageText with the header removed and HTML turned into plain text, and lets
     * EmoticonUtils decide the emoticon index.
     */
    public int getEmoticonIdIfContainOnlyOneEmoticon() {
        return EmoticonUtils.getEmoticonIndex(ChatTextUtil.htmlToPlainText(StringUtils.removeHeader(messageText)));
    }

    /**
     * Returns the string "-1" when the item carries no media entity.
     */
    public String getEspFileId() {
        if (getMediaMessageExtraEntity() == null) {
            return "-1";
        }

        return getMediaMessageExtraEntity().getEspFileId();
    }

    /**
     * Falls back to the app's unknown string when there is no media entity.
     */
    public String getFileName() {
        if (getMediaMessageExtraEntity() == null) {
            return CommonApplication.getAppContext().getString(com.lansabex.squaremessenger.R.string.unknown);
        }

        // Prefers the entity's info value and uses its file name only when info is null;
        // getMediaExtraInfo checks the two in the opposite order.
        return getMediaMessageExtraEntity().getInfo() != null ? getMediaMessageExtraEntity().getInfo() : getMediaMessageExtraEntity().getFileName();
    }

    /**
     * Size is 0 when no media entity is attached.
     */
    public long getFileSize() {
        if (getMediaMessageExtraEntity() == null) {
            return 0;
        }

        return getMediaMessageExtraEntity().getSize();
    }

    /**
     * Maps the content type from getFileType to a large icon resource through FileThumbnailView.
     */
    public int getFileThumbnailId() {
        return FileThumbnailView.getLargeIconRes(getFileType());
    }

    /**
     * UNKNOWN when no media entity is attached; otherwise the entity's own content type.
     */
    public AttachmentFileUtils.FileType getFileType() {
        if (getMediaMessageExtraEntity() != null) {
            return getMediaMessageExtraEntity().getContentType();
        }

        return AttachmentFileUtils.FileType.UNKNOWN;
    }

    public long getForwardedById() {
        return forwardedById;
    }

    public long getHighlightTime() {
        return toHighLightTime;
    }

    /**
     * Picks the row layout kind; the checks run in order and the first match wins, and anything
     * unmatched becomes CHAT_TYPE_TEXT. The shown code never returns CHAT_TYPE_UNKNOWN from here.
     */
    public ChatItemType getItemType() {
        final String msgId = String.valueOf(getMessageId());

        // Checked before the message type, so an id found in this list shows as a deleted parent
        // whatever its type; a null id becomes the string "null" through String.valueOf.
        if (CommonUtils2.isInDmList(msgId)) {
            return ChatItemType.CHAT_TYPE_DELETED_PARENT;
        }
        // FILE rows become IMAGE only when the media entity says the content is an image; a FILE
        // with no entity is a plain file row.
        if (getMsgType() == MessageType.FILE) {
            if (getMediaMessageExtraEntity() == null) {
                return ChatItemType.CHAT_TYPE_FILE;
            }

            return getMediaMessageExtraEntity().getContentType() == AttachmentFileUtils.FileType.IMAGE ? ChatItemType.CHAT_TYPE_IMAGE : ChatItemType.CHAT_TYPE_FILE;
        }

        if (getMsgType() == MessageType.SYSTEM) {
            return ChatItemType.CHAT_TYPE_SYSTEM_TEXT;
        }

        if (getMsgType() == MessageType.APP || getMsgType() == MessageType.UPDATED_APP) {
            return ChatItemType.CHAT_TYPE_RICH_APP;
        }

        if (getMsgType() == MessageType.DELETED_PARENT) {
            return ChatItemType.CHAT_TYPE_DELETED_PARENT;
        }

        if (getMsgType() == MessageType.DELETED_FILE) {
            return ChatItemType.CHAT_TYPE_DELETED_FILE;
        }

        if (getMsgType() == MessageType.ADAPTIVE_CARD || getMsgType() == MessageType.UPDATED_ADAPTIVE_CARD) {
            return ChatItemType.CHAT_TYPE_ADAPTIVE_CARD;
        }

        if (getMsgType() == MessageType.RTF) {
            return ChatItemType.CHAT_TYPE_RTF;
        }

        // An NCUSTOM message that is not a poll does not return here and falls through to
        // CHAT_TYPE_TEXT.
        if (getMsgType() == MessageType.NCUSTOM) {
            if (isPollMsg()) {
                return ChatItemType.CHAT_TYPE_POLL;
            }
        }

        if (getMsgType() == MessageType.MULTI) {
            return ChatItemType.CHAT_TYPE_MULTI;
        }

        // MEDIA with any content type other than STICON also ends as CHAT_TYPE_TEXT.
        if (getMsgType() == MessageType.MEDIA) {
            if (getMediaContentType() == FileType.STICON) {
                return ChatItemType.CHAT_TYPE_STICON;
            }
        } else if ((getMsgType() == MessageType.TEXT) && isWcMsg()) {
            if (isWcStartMsg()) {
                return ChatItemType.CHAT_TYPE_WC_START;
            }

            return ChatItemType.CHAT_TYPE_WC_END;
        } else if (getMsgType() == MessageType.PAD_EFSS || getMsgType() == MessageType.UPDATED_PAD_EFSS) {
            return ChatItemType.CHAT_TYPE_PAD;
        }

        // Reached by TEXT without a conference id, MEDIA without a sticon, NCUSTOM without a poll,
        // and every type not matched above.
        return ChatItemType.CHAT_TYPE_TEXT;
    }

    /**
     * Uses the parsed media entry's type name when one exists and otherwise asks MediaMessageUtils
     * to read the type from the raw text; a null result is not cached and is recomputed on the
     * next call.
     */
    public FileType getMediaContentType() {
        if (mMediaContentType == null) {
            if (getMediaTeamsEntry() != null) {
                mMediaContentType = FileType.fromTypeName(getMediaTeamsEntry().type);
            } else {
                mMediaContentType = MediaMessageUtils.getMediaType(messageText);
            }
        }

        return mMediaContentType;
    }

    /**
     * Prefers the file name and falls back to info; null when no media entity is attached.
     */
    public String getMediaExtraInfo() {
        if (getMediaMessageExtraEntity() == null) {
            return null;
        }

        return getMediaMessageExtraEntity().getFileName() != null ? getMediaMessageExtraEntity().getFileName() : getMediaMessageExtraEntity().getInfo();
    }

    /**
     * Local URI from the media entity, or null when there is none.
     */
    public String getMediaFileUri() {
        return getMediaMessageExtraEntity() != null ? getMediaMessageExtraEntity().getUrl() : null;
    }

    public MediaMessageExtraEntity getMediaMessageExtraEntity() {
        return mMediaMessageExtraEntity;
    }

    /**
     * Parses the raw messageText, not the header-stripped content, as a MediaMessageTeamsEntry;
     * only FILE and MEDIA messages are parsed, and other types get null unless a value was cached
     * earlier.
     */
    public MediaMessageTeamsEntry getMediaMsgTeamsEntry() {
        // A successful parse is cached; a failed parse leaves the field null, so later calls try
        // again.
        if (mediaMsgEntry == null && (getMsgType() == MessageType.FILE || getMsgType() == MessageType.MEDIA)) {
            try {
                mediaMsgEntry = GsonUtil.JSON_PARSER.fromJson(getMessageText(), MediaMessageTeamsEntry.class);
                return mediaMsgEntry;
            } catch (Exception e) {
                Logger.logException(e, TAG);
            }
        }

        return mediaMsgEntry;
    }

    public int getMemberType() {
        return memberType;
    }

    public ArrayList<Long> getMentionedUserIds() {
        return mentionedUserIds;
    }

    public int getMessageGap() {
        return msgGap;
    }

    public Long getMessageId() {
        return messageId;
    }

    public long getMessageKey() {
        return messageKey;
    }

    public SendStatus getMessageStatus() {
        return messageStatus;
    }

    public String getMessageText() {
        return messageText;
    }

    /**
     * Same conversion as the private list helpers: each record is wrapped with the ChatMessage2
     * constructor and duplicates by messageId are dropped, keeping the first.
     */
    public List<ChannelChatItem> getModelDataForChannelChatItem(List<ChatMessage2> notProcessedChatItemList) {
        return notProcessedChatItemList.stream().map(ChannelChatItem::new).distinct().collect(Collectors.toList());
    }

    public String getMsgBody() {
        return msgBody;
    }

    public RecallState getMsgRecallStatus() {
        return this.msgRecallStatus;
    }

    public MessageType getMsgType() {
        return msgType;
    }

    /**
     * Linear search of the multi children; the Long id is unboxed against the long argument, so
     * the comparison is by value. Returns null when no child matches.
     */
    public ChannelChatItem getMultiChildItemByMessageId(long childMsgId) {
        for (ChannelChatItem item : multiChildList) {
            if (item.getMessageId() == childMsgId) {
                return item;
            }
        }

        return null;
    }

    public List<ChannelChatItem> getMultiChildList() {
        return multiChildList;
    }

    public long getMultiParentMessageId() {
        return multiParentMsgId;
    }

    public String getOpenGraphDataJson() {
        return openGraphDataJson;
    }

    public String getOrignalPoster() {
        return orignalPoster;
    }

    public long getParentMessageId() {
        return parentMessageId;
    }

    /**
     * Produces the plain text preview: RTF gives a fixed resource string, NCUSTOM gives the poll
     * summary, and other types strip the header, keep the first translation segment and convert
     * HTML to display text.
     */
    public String getParsedMessageText() {
        String parsedString = "";

        if (msgType == MessageType.RTF) {
            parsedString = CommonApplication.getAppContext().getResources().getString(R.string.excel_document_content_view);
        } else if (msgType == MessageType.NCUSTOM) {
            parsedString = getParseNCustomMessageText();
        } else {
            String text = StringUtils.removeHeader(messageText);
            if (TextUtils.isEmpty(text)) {
                parsedString = "";
            } else {
                String mainText = text;

                // When a translation separator is present and the split gives at least two parts,
                // only the first part is shown; a shorter or null split keeps the whole text.
                if (text.contains("<!-- TRANS SEPERATOR -->")) {
                    String[] msgArr = TeamsStringUtils.splitTranslations(text);
                    if (msgArr != null && msgArr.length >= 2) {
                        mainText = msgArr[0];
                    }
                }

                // HTML is flattened to plain text before StringUtils applies display formatting,
                // so the formatting step sees no markup.
                parsedString = ChatTextUtil.htmlToPlainText(mainText);
                parsedString = StringUtils.toDisplayText(parsedString);
            }
        }

        return parsedString;
    }

    public long getPinnedById() {
        return pinnedById;
    }

    public String getPinnedByName() {
        return pinnedByName;
    }

    public int getReadCount() {
        return readCount;
    }

    /**
     * Reports the larger of the server total and the replies held: a total of 12 with 3 loaded
     * gives 12, while a total of 0 with 2 loaded gives 2.
     */
    public int getReplyCount() {
        if (totalChildCount > chatReplyList.size()) {
            return totalChildCount;
        } else {
            return chatReplyList.size();
        }
    }

    public String getSenderCompany() {
        return senderCompany;
    }

    public String getSenderDesignation() {
        return senderDesignation;
    }

    public String getSenderEpId() {
        return senderEpId;
    }

    public String getSenderGlobalName() {
        return senderGlobalName;
    }

    public long getSenderId() {
        return senderId;
    }

    public String getSenderLocalName() {
        return senderLocalName;
    }

    public String getSenderPosition() {
        return senderPosition;
    }

    public String getSenderProfileImage() {
        return senderProfileImage;
    }

    public String getSenderUserTypeCd() {
        return senderUserTypeCd;
    }

    public long getServerChannelId() {
        return mServerChannelId;
    }

    public long getServerWorkspaceId() {
        return mServerWorkspaceId;
    }

    public int getTenantId() {
        return tenantId;
    }

    public int getTotalChildCount() {
        return totalChildCount;
    }

    public long getUserMessageTime() {
        return userMessageTime;
    }

    /**
     * Because the list getter already drops counts of zero or below, any element left here makes
     * the result true.
     */
    public boolean hasReactions() {
        List<BubbleReaction> reactions = getBubbleReactionListSortedByEmojiId();

        for (BubbleReaction reaction : reactions) {
            if (reaction.getCount() > 0) {
                return true;
            }
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Hashes only messageId to stay consistent with equals.
        return Objects.hash(messageId);
    }

    public boolean isForwardedMessage() {
        return isForwardedMessage;
    }

    public boolean isImportantMessage() {
        return isImportantMessage;
    }

    /**
     * Finds the first reaction whose id equals the type's code and returns its include-me flag;
     * false when no reaction of that type exists.
     */
    public boolean isIncludeMeByReactionType(ReactionType reactionType) {
        List<BubbleReaction> reactions = getBubbleReactionListSortedByEmojiId();

        for (BubbleReaction reaction : reactions) {
            if (reaction.getReactionId() == reactionType.getCode()) {
                return reaction.isIncludeMe();
            }
        }

        return false;
    }

    /**
     * True for any item whose multi-parent id is zero or negative, which covers both standalone
     * messages and multi parents; only items that carry a positive multi-parent id report false.
     */
    public boolean isMultiParentMessage() {
        return multiParentMsgId <= 0;
    }

    /**
     * Hidden when the flag is off; otherwise visible when there is no restriction or when the item
     * is marked visible to this user. A restricted id of 42 with isOnlyVisibleToYou false hides
     * the item.
     */
    public boolean isNeedToShow() {
        return isNeedToShow && (onlyVisibleUserId <= 0 || isOnlyVisibleToYou);
    }

    public boolean isOnlyVisibleToYou() {
        return isOnlyVisibleToYou;
    }

    /**
     * A parent id of zero or below counts as a parent; the ChatMessage2 constructor fills the
     * reply list only in this case.
     */
    public boolean isParentMessage() {
        return parentMessageId <= 0;
    }

    public boolean isPinnedMessage() {
        return isPinnedMessage;
    }

    /**
     * Unboxes messageId to build the cache key; true only when the custom sub-type is exactly
     * "poll", and an empty or null sub-type gives false.
     */
    public boolean isPollMsg() {
        String subType = checkNcustomType(Long.toString(messageId));
        if (TextUtils.isEmpty(subType)) {

        } else if (subType.equals("poll")) {
            return true;
        }

        return false;
    }

    /**
     * Reactions require a successfully sent, non-recalled item with a positive id that is not a
     * multi child and whose type is none of the four excluded ones. The negative ids of load rows
     * fail the id check.
     */
    public boolean isReactable() {
        if (getMessageStatus() == SendStatus.SUCCESS
                && getMsgRecallStatus() == RecallState.UNDEFINED
                && getMessageId() > 0
                && isMultiParentMessage()
                && getMsgType() != MessageType.SYSTEM
                && getMsgType() != MessageType.UNDEFINED
                && getMsgType() != MessageType.DELETED_FILE
                && getMsgType() != MessageType.VCHAT) {
            return true;
        }

        return false;
    }

    public boolean isUpdatedMessage() {
        return this.isUpdatedMessage;
    }

    /**
     * A non-empty conference channel id in the text marks the message as a conference start or end
     * notice.
     */
    public boolean isWcMsg() {
        return !TextUtils.isEmpty(ChatTextUtil.getConfChannelId(messageText));
    }

    /**
     * Compares the parsed channelStatus entry with the literal "20"; any other value, or a missing
     * entry, counts as not a start message.
     */
    public boolean isWcStartMsg() {
        return "20".equals(ChatTextUtil.getChannelInfo(messageText).get("channelStatus"));
    }

    /**
     * Removal uses equals, so any reply with the same messageId is removed, even a different
     * object.
     */
    public void removeChildMessage(ChannelChatItem message) {
        chatReplyList.remove(message);
    }

    public void removeMultiChildMessage(ChannelChatItem item) {
        multiChildList.remove(item);
    }

    public ChannelChatItem setAppMsgRequesterId(long appMsgRequesterId) {
        this.appMsgRequesterId = appMsgRequesterId;
        return this;
    }

    public ChannelChatItem setAsUpdatedMessage(boolean update) {
        this.isUpdatedMessage = update;
        return this;
    }

    /**
     * Copies the given items into the owned final list; the list is not re-sorted here, so it
     * keeps the caller's order.
     */
    public void setChatReplyList(List<ChannelChatItem> chatReplyList) {
        this.chatReplyList.clear();
        this.chatReplyList.addAll(chatReplyList);
    }

    public ChannelChatItem setClientChannelId(long clientChannelId) {
        mClientChannelId = clientChannelId;
        return this;
    }

    public ChannelChatItem setForwardedById(long forwardedById) {
        this.forwardedById = forwardedById;
        return this;
    }

    public ChannelChatItem setForwardedMessage(boolean forwardedMessage) {
        isForwardedMessage = forwardedMessage;
        return this;
    }

    public ChannelChatItem setImportantMessage(boolean importantMessage) {
        isImportantMessage = importantMessage;
        return this;
    }

    public ChannelChatItem setMediaMessageExtraEntity(MediaMessageExtraEntity entity) {
        mMediaMessageExtraEntity = entity;
        return this;
    }

    public ChannelChatItem setMemberType(int memberType) {
        this.memberType = memberType;
        return this;
    }

    /**
     * A null argument leaves the mention list empty instead of failing.
     */
    public ChannelChatItem setMentionedUserIds(ArrayList<Long> mentionedUserIds) {
        this.mentionedUserIds.clear();

        if (mentionedUserIds != null) {
            this.mentionedUserIds.addAll(mentionedUserIds);
        }
        return this;
    }

    public ChannelChatItem setMessageGap(int gap) {
        msgGap = gap;
        return this;
    }

    /**
     * Changes the identity used by equals and hashCode, so an item should not be re-keyed while it
     * sits in a hash-based collection.
     */
    public ChannelChatItem setMessageId(Long messageId) {
        this.messageId = messageId;
        return this;
    }

    public ChannelChatItem setMessageKey(long mesageKey) {
        messageKey = mesageKey;
        return this;
    }

    public ChannelChatItem setMessageStatus(SendStatus messageStatus) {
        this.messageStatus = messageStatus;
        return this;
    }

    /**
     * Resets the text-derived caches so later getters reparse the new text.
     */
    public ChannelChatItem setMessageText(String messageText) {
        this.messageText = messageText;
        clearCacheVariableForPerformance();
        return this;
    }

    public void setMsgBody(String msgBody) {
        this.msgBody = msgBody;
    }

    /**
     * Null is normalised to UNDEFINED, which isReactable treats as not recalled.
     */
    public ChannelChatItem setMsgRecallStatus(RecallState msgRecallStatus) {
        if(msgRecallStatus == null){
            this.msgRecallStatus = RecallState.UNDEFINED;
            return this;
        }
        this.msgRecallStatus = msgRecallStatus;
        return this;
    }

    public ChannelChatItem setMsgType(MessageType msgType) {
        this.msgType = msgType;

        return this;
    }

    /**
     * Replaces the contents without sorting, unlike addMultiChildMessage.
     */
    public void setMultiChildList(List<ChannelChatItem> multiChildList) {
        this.multiChildList.clear();
        this.multiChildList.addAll(multiChildList);
    }

    public ChannelChatItem setMultiParentMessageId(long messageId) {
        multiParentMsgId = messageId;
        return this;
    }

    public ChannelChatItem setNeedToShow(boolean isNeedToShow) {
        this.isNeedToShow = isNeedToShow;
        return this;
    }

    public ChannelChatItem setOnlyVisibleToYou(boolean isOnlyVisibleToYou) {
        this.isOnlyVisibleToYou = isOnlyVisibleToYou;
        return this;
    }

    public ChannelChatItem setOnlyVisibleUserId(long onlyVisibleUserId) {
        this.onlyVisibleUserId = onlyVisibleUserId;
        return this;
    }

    public ChannelChatItem setOpenGraphDataJson(String openGraphDataJson) {
        this.openGraphDataJson = openGraphDataJson;
        return this;
    }

    public ChannelChatItem setOrignalPoster(String orignalPoster) {
        this.orignalPoster = orignalPoster;
        return this;
    }

    public ChannelChatItem setParentMessageId(long messageId) {
        this.parentMessageId = messageId;
        return this;
    }

    public ChannelChatItem setPinnedById(long pinnedById) {
        this.pinnedById = pinnedById;
        return this;
    }

    public ChannelChatItem setPinnedByName(String pinnedByName) {
        this.pinnedByName = pinnedByName;
        return this;
    }

    public ChannelChatItem setPinnedMessage(boolean pinnedMessage) {
        isPinnedMessage = pinnedMessage;
        return this;
    }

    public ChannelChatItem setQuickReactionJson(String quickReactionJson) {
        this.quickReactionJson = quickReactionJson;
        return this;
    }

    public ChannelChatItem setReadCount(int readCount) {
        this.readCount = readCount;
        return this;
    }

    public ChannelChatItem setSenderCompany(String senderCompany) {
        this.senderCompany = senderCompany;
        return this;
    }

    public ChannelChatItem setSenderDesignation(String senderDesignation) {
        this.senderDesignation = senderDesignation;
        return this;
    }

    public ChannelChatItem setSenderEpId(String senderEpId) {
        this.senderEpId = senderEpId;
        return this;
    }

    public ChannelChatItem setSenderGlobalName(String senderGlobalName) {
        this.senderGlobalName = senderGlobalName;
        return this;
    }

    public ChannelChatItem setSenderId(long senderId) {
        this.senderId = senderId;
        return this;
    }

    public ChannelChatItem setSenderLocalName(String senderName) {
        this.senderLocalName = senderName;
        return this;
    }

    public ChannelChatItem setSenderPosition(String senderPosition) {
        this.senderPosition = senderPosition;
        return this;
    }

    public ChannelChatItem setSenderProfileImage(String senderProfileImage) {
        this.senderProfileImage = senderProfileImage;
        return this;
    }

    public ChannelChatItem setSenderUserTypeCd(String senderUserTypeCd) {
        this.senderUserTypeCd = senderUserTypeCd;
        return this;
    }

    public ChannelChatItem setServerChannelId(long serverChannelId) {
        mServerChannelId = serverChannelId;
        return this;
    }

    public ChannelChatItem setServerWorkspaceId(long serverWorkspaceId) {
        mServerWorkspaceId = serverWorkspaceId;
        return this;
    }

    public ChannelChatItem setTenantId(int tenantId) {
        this.tenantId = tenantId;
        return this;
    }

    public ChannelChatItem setTotalChildCount(int totalChildCount) {
        this.totalChildCount = totalChildCount;
        return this;
    }

    public ChannelChatItem setUserMessageTime(long userMessageTime) {
        this.userMessageTime = userMessageTime;
        return this;
    }

    /**
     * The message id passed in is stored as the highlight value read by getHighlightTime.
     */
    public void setViewOriginalMessage(long msgId) {
        toHighLightTime = msgId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the read order of the Parcel constructor; adding, removing or moving
     * a field means changing both in the same way.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.senderLocalName);
        dest.writeString(this.senderGlobalName);
        dest.writeString(this.senderPosition);
        dest.writeString(this.senderDesignation);
        dest.writeString(this.senderCompany);
        dest.writeLong(this.senderId);
        dest.writeString(this.senderUserTypeCd);
        dest.writeString(this.senderEpId);
        dest.writeString(this.senderProfileImage);
        dest.writeInt(this.memberType);
        dest.writeInt(this.tenantId);
        dest.writeString(this.messageText);
        dest.writeLong(this.userMessageTime);
        // Enums are written as ordinals with -1 for null, so reordering the constants of
        // SendStatus, MessageType or RecallState changes how stored parcels are read back.
        dest.writeInt(this.messageStatus == null ? -1 : this.messageStatus.ordinal());
        dest.writeInt(this.msgType == null ? -1 : this.msgType.ordinal());
        dest.writeString(this.openGraphDataJson);
        dest.writeValue(this.messageId);
        dest.writeLong(this.messageKey);
        dest.writeInt(this.totalChildCount);
        dest.writeInt(this.readCount);
        dest.writeLong(this.mClientChannelId);
        dest.writeLong(this.mServerChannelId);
        dest.writeLong(this.mServerWorkspaceId);
        dest.writeString(this.msgBody);
        dest.writeByte(this.isPinnedMessage ? (byte) 1 : (byte) 0);
        dest.writeLong(this.pinnedById);
        dest.writeString(this.pinnedByName);
        dest.writeByte(this.isForwardedMessage ? (byte) 1 : (byte) 0);
        dest.writeLong(this.forwardedById);
        dest.writeString(this.orignalPoster);
        dest.writeLong(this.parentMessageId);
        dest.writeByte(this.isUpdatedMessage ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isImportantMessage ? (byte) 1 : (byte) 0);
        dest.writeLong(this.toHighLightTime);
        dest.writeLong(this.onlyVisibleUserId);
        dest.writeByte(this.isOnlyVisibleToYou ? (byte) 1 : (byte) 0);
        // Child items are written recursively through their own writeToParcel, each with its full
        // reply and multi-child lists.
        dest.writeTypedList(new ArrayList<>(chatReplyList));
        dest.writeInt(this.msgRecallStatus == null ? -1 : this.msgRecallStatus.ordinal());
        dest.writeParcelable(mMediaMessageExtraEntity, flags);
        dest.writeList(this.mentionedUserIds);
        dest.writeLong(this.multiParentMsgId);
        dest.writeTypedList(new ArrayList<>(multiChildList));
        dest.writeInt(msgGap);
    }

    /**
     * Orders newest first: an item at time 200 compares as less than one at time 100, so sorting
     * puts it earlier, and equal times compare as 0.
     */
    @Override
    public int compareTo(ChannelChatItem o) {
        if (this.getUserMessageTime() > o.getUserMessageTime()) {
            return -1;
        }

        if (this.getUserMessageTime() < o.getUserMessageTime()) {
            return 1;
        }

        return 0;
    }

    /**
     * Creates an item that carries only an id, enough for equals-based lookups and list removal.
     */
    public ChannelChatItem(long id) {
        this.messageId = id;
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them.
     */
    public ChannelChatItem(Parcel in) {
        this.senderLocalName = in.readString();
        this.senderGlobalName = in.readString();
        this.senderPosition = in.readString();
        this.senderDesignation = in.readString();
        this.senderCompany = in.readString();
        this.senderId = in.readLong();
        this.senderUserTypeCd = in.readString();
        this.senderEpId = in.readString();
        this.senderProfileImage = in.readString();
        this.memberType = in.readInt();
        this.tenantId = in.readInt();
        this.messageText = in.readString();
        this.userMessageTime = in.readLong();
        // An ordinal of -1 restores null; any other value indexes the enum's constants.
        int tmpMessageStatus = in.readInt();
        this.messageStatus = tmpMessageStatus == -1 ? null : SendStatus.values()[tmpMessageStatus];
        int tmpMsgType = in.readInt();
        this.msgType = tmpMsgType == -1 ? null : MessageType.values()[tmpMsgType];
        this.openGraphDataJson = in.readString();
        this.messageId = (Long) in.readValue(Long.class.getClassLoader());
        this.messageKey = in.readLong();
        this.totalChildCount = in.readInt();
        this.readCount = in.readInt();
        this.mClientChannelId = in.readLong();
        this.mServerChannelId = in.readLong();
        this.mServerWorkspaceId = in.readLong();
        this.msgBody = in.readString();
        this.isPinnedMessage = in.readByte() != 0;
        this.pinnedById = in.readLong();
        this.pinnedByName = in.readString();
        this.isForwardedMessage = in.readByte() != 0;
        this.forwardedById = in.readLong();
        this.orignalPoster = in.readString();
        this.parentMessageId = in.readLong();
        this.isUpdatedMessage = in.readByte() != 0;
        this.isImportantMessage = in.readByte() != 0;
        this.toHighLightTime = in.readLong();
        this.onlyVisibleUserId = in.readLong();
        this.isOnlyVisibleToYou = in.readByte() != 0;
        // Children are rebuilt through CREATOR, which calls this constructor again for each nested
        // item.
        this.chatReplyList.clear();
        ArrayList<ChannelChatItem> tmpChatReplyList = in.createTypedArrayList(ChannelChatItem.CREATOR);
        if (tmpChatReplyList != null) {
            this.chatReplyList.addAll(tmpChatReplyList);
        }
        int tmpMsgRecallStatus = in.readInt();
        this.msgRecallStatus = tmpMsgRecallStatus == -1 ? null : RecallState.values()[tmpMsgRecallStatus];
        this.mMediaMessageExtraEntity = in.readParcelable(MediaMessageExtraEntity.class.getClassLoader());
        // readList appends to the final list, which is still empty at this point of construction.
        in.readList(this.mentionedUserIds, Long.class.getClassLoader());
        this.multiParentMsgId = in.readLong();
        this.multiChildList.clear();
        ArrayList<ChannelChatItem> tmpMultiChildList = in.createTypedArrayList(ChannelChatItem.CREATOR);
        if (tmpMultiChildList != null) {
            this.multiChildList.addAll(tmpMultiChildList);
        }
        msgGap = in.readInt();
    }

    /**
     * Maps a ChatMessage2 record into this item; the pairing of entity accessors to fields below
     * is the whole mapping, so editing one line moves data into a different field.
     */
    public ChannelChatItem(ChatMessage2 entity) {
        this.senderLocalName = entity.getNickname();
        this.senderGlobalName = entity.getSubject();
        this.senderPosition = entity.getLocation();
        this.senderDesignation = entity.getDescription();
        this.senderCompany = entity.getSummary();
        this.senderId = entity.getTimestamp();
        this.appMsgRequesterId = entity.getOrder();
        this.senderProfileImage = entity.getUrl();
        this.memberType = entity.width;
        this.tenantId = entity.height;
        this.messageText = entity.getPath();
        this.userMessageTime = entity.getDuration();
        this.messageStatus = entity.getMediaType();
        this.msgType = entity.getDeliveryState();
        this.openGraphDataJson = entity.getSenderId();
        this.messageId = entity.getMessageId();
        this.messageKey = entity.getLocalId();
        this.totalChildCount = entity.getReadCount();
        this.readCount = entity.getIndex();
        this.mClientChannelId = entity.viewTime;
        this.mServerChannelId = entity.startTime;
        this.mServerWorkspaceId = entity.endTime;
        this.msgBody = entity.getTempId();
        this.isPinnedMessage = entity.isEdited();
        this.pinnedById = entity.getSendTime();
        this.pinnedByName = entity.getContent();
        this.isForwardedMessage = entity.isDeleted();
        this.forwardedById = entity.getReadTime();
        this.orignalPoster = entity.getFileUrl();
        this.parentMessageId = entity.getFileSize();
        this.multiParentMsgId = entity.getLastUpdated();
        this.isImportantMessage = entity.isSendSuccess();
        this.onlyVisibleUserId = entity.getExpireTime();
        this.isOnlyVisibleToYou = entity.isRead();
        this.isNeedToShow = entity.isDisplayable();
        this.senderUserTypeCd = entity.getCaption();
        this.chatReplyList.clear();

        // Runs after parentMessageId is assigned above, because isParentMessage reads it; replies
        // are only attached to parent messages.
        if (isParentMessage()) {
            this.chatReplyList.addAll(addReplyList(entity.getReplies()));
        }

        this.msgRecallStatus = entity.getMessageType();
        this.mMediaMessageExtraEntity = entity.getMediaExtra();
        this.mentionedUserIds.clear();
        mentionedUserIds.addAll(entity.getMentionIds());
        // Fresh objects start with null caches already; clearing them here keeps the text-derived
        // values tied to the messageText set above.
        mDecompressHeaderRemovedContent = null;
        mMediaContentType = null;
        msgGap = entity.getRetryAttempt();

        // Runs after multiParentMsgId is assigned above, so children are only attached to items
        // that are not themselves multi children.
        if (isMultiParentMessage()) {
            multiChildList.addAll(addMultiChildList(entity.getChildMessages()));
        }

        quickReactionJson = entity.getQuickReaction();
    }

    /**
     * Row kinds returned by getItemType and by the anonymous overrides in the static factories.
     */
    public enum ChatItemType {
        CHAT_TYPE_UNKNOWN,
        CHAT_TYPE_TEXT, /*글내용*/
        CHAT_TYPE_RTF,
        CHAT_TYPE_POLL,
        CHAT_TYPE_SYSTEM_TEXT, /*시스템에서 발생*/
        CHAT_TYPE_RICH_APP,
        CHAT_TYPE_FILE,
        CHAT_TYPE_STICON,
        CHAT_TYPE_IMAGE,
        CHAT_TYPE_ADAPTIVE_CARD,
        CHAT_TYPE_DELETED_FILE,
        CHAT_TYPE_DELETED_PARENT,
        CHAT_TYPE_MULTI,
        CHAT_TYPE_LOAD_PREVIOUS,
        CHAT_TYPE_LOAD_MORE,
        CHAT_TYPE_HEADER,
        CHAT_TYPE_FOOTER,
        CHAT_TYPE_WC_START,
        CHAT_TYPE_WC_END,
        CHAT_TYPE_PAD, /*EFSS PAD*/
    }

    /**
     * Required by Parcelable; it is also what createTypedArrayList uses to rebuild the nested
     * reply and multi-child lists.
     */
    public static final Parcelable.Creator<ChannelChatItem> CREATOR = new Parcelable.Creator<ChannelChatItem>() {
        @Override
        public ChannelChatItem createFromParcel(Parcel source) {
            return new ChannelChatItem(source);
        }

        @Override
        public ChannelChatItem[] newArray(int size) {
            return new ChannelChatItem[size];
        }
    };
}
