/*
 * Feeds a RecyclerView of chat rows (messages, one header row and an optional load-more progress
 * row) built from BubbleItem data. getItemViewType turns each row into an integer layout code by
 * checking, in turn, the row kind, the owner and recall state, the content type and finally
 * per-type details such as sender, reply count and parsed custom payload. onCreateViewHolder
 * passes that code to createItemView, and onBindViewHolder fills the view through bindItemView and
 * BubbleViewBinder. The list mutators build a new row list, copy it into viewItems, refresh
 * lastSuccessId and then notify RecyclerView, so that value is current before any row is rebound.
 * The adapter also listens to the RecyclerView's own layout changes and passes each new size to
 * every bound row view.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.messaging.MediaEntry;
import com.lansabex.common.entry.messaging.MediaMessageEntry;
import com.lansabex.common.entry.messaging.NcustomDataEntry;
import com.lansabex.common.entry.messaging.NcustomMsgEntry;
import com.lansabex.common.entry.messaging.ReplyInnerMsgEntry;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessage;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.teams.core.module.messaging.RecallState;
import com.lansabex.mysinglesquare.core.module.messaging.MessageStatus;
import com.lansabex.mysinglesquare.main.navigation.chatroom.model.BubbleItem;
import com.lansabex.mysinglesquare.main.navigation.chatroom.model.ChatListItem2;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Registers itself as a layout-change listener on the RecyclerView it is given, so one adapter
 * instance should serve one list.
 */
public class BubbleAdapter extends BubbleViewAdapter implements View.OnLayoutChangeListener {
    public static final String TAG = BubbleAdapter.class.getSimpleName();

    public Context context;
    /**
     * Rows in display order; a row holds exactly one of message, header or progress, and its
     * position is what RecyclerView binds.
     */
    public final ArrayList<ChatListItem2> viewItems;
    /**
     * Message items in the order the mutators last set them; addBubbleItem inserts at the same
     * position as the new row, while updateBubbleItem and updateSentBubbleItems leave this list as
     * it is.
     */
    public final ArrayList<BubbleItem> bubbleItems;
    /**
     * Lookup by numeric message id, used by containsBubbleItem to reject duplicate inserts and by
     * updateSentBubbleItems to find rows to replace.
     */
    public final LongSparseArray<BubbleItem> bubbleItemsById;
    public final LayoutInflater inflater;
    public final ImageLoader2 eventHandler;
    public ChatroomType chatroomType;
    public RecyclerView recyclerView;
    public MessageStore chatroom;
    /**
     * Numeric id of the first row, in viewItems order, whose send status is SUCCESS; recomputed by
     * updateLastSuccessId and handed to the binder.
     */
    public long lastSuccessId;
    public ILifeCycleModule userModule;
    public boolean showProfileImages = true;
    public int memberCount;
    public BubbleActionListener callback;
    public String filterText = "";
    public long searchMessageId;
    /**
     * Selection mode value; bindItemView treats 0 as no selection and setAllSelected acts only
     * when it is 2.
     */
    public int selectionMode = 0;
    public int viewMode;

    /**
     * Checked rows keyed by row id; bindItemView tests only whether a key is present, so a key
     * stored with false still shows as checked.
     */
    public LongSparseArray<Boolean> checkedItems = new LongSparseArray<>();

    /**
     * View cache with capacity 15, handed to the binder on every message bind so bubble views can
     * reuse cached views.
     */
    public final ViewCache recycledPool = new ViewCache(15);
    /**
     * Holders currently bound, kept so notifyBubbleLayoutChanged can reach every visible row;
     * added on bind, removed on recycle, cleared on detach.
     */
    public final Set<RecyclerView.ViewHolder> boundHolders = new HashSet<>();

    public BubbleAdapter(MessageStore chatroom, Context context, RecyclerView recyclerView,
            ChatroomType chatroomType, int memberCount, ImageLoader2 eventHandler) {
        new LongSparseArray<>();
        this.viewItems = new ArrayList<>();
        this.bubbleItems = new ArrayList<>();
        this.bubbleItemsById = new LongSparseArray<>();
        this.viewMode = 0;

        this.chatroom = chatroom;
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.eventHandler = eventHandler;
        this.chatroomType = chatroomType;
        this.recyclerView = recyclerView;
        recyclerView.addOnLayoutChangeListener(this);
        this.memberCount = memberCount;
        this.userModule = ModuleManager.getInstance().getLifeCycleModule();
        // The policy value is cast straight to Boolean, so the setting must hold a Boolean; a null
        // value would throw on unboxing.
        this.showProfileImages = (Boolean) PolicyManager.getInstance().getValue(PreferenceKey.SHOW_PROFILE_IMAGES_FOR_CHATROOM);
        // A reload (notifyDataSetChanged) keeps each row's view by its id, so a finger on a bubble
        // keeps its press; without ids the list removes every row and the press is lost.
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        return viewItems.size();
    }

    @Override
    public long getItemId(int position) {
        // The row timestamp serves as the stable id; RecyclerView expects these ids to be unique,
        // so two rows with equal timestamps would be treated as one.
        return viewItems.get(position).getTimestamp();
    }

    @Override
    public int getItemViewType(int position) {
        BubbleItem bubbleItem;
        // The checks run in a fixed order: progress row, then header, then message; a row with
        // progress set never reaches the message checks.
        if (viewItems.get(position).progress != null) {
            return 57;
        }

        if (viewItems.get(position).header != null) {
            return getChatroomViewType();
        }

        bubbleItem = viewItems.get(position).message;
        // A row with no progress, header or message falls back to 56, the same code used for every
        // unmatched case below.
        if (bubbleItem == null) {
            Logger2.logError("bubbleItem is null!", TAG);
            return 56;
        }

        MessageType contentType = bubbleItem.getContentType();
        String localPath = bubbleItem.getLocalPath();
        String remotePath = bubbleItem.getRemotePath();
        long senderId = bubbleItem.getSenderId();
        long userId = userModule.getUserId();

        // Messages tagged with a positive userId2 that differs from the current user get 56 before
        // any content check. For example, userId2 7 with user 5 gives 56, while userId2 0
        // continues.
        if (isMessageFromOtherUser(bubbleItem.getUserId2(), userId)) {
            return 56;
        }

        // A successful recall overrides the content type: 66 when the current user sent it, 67
        // otherwise.
        if (RecallState.RECALL_SUCCESS == bubbleItem.getMessageState()) {
            return isSameId(senderId, userId) ? 66 : 67;
        }

        if (contentType == MessageType.TEXT || contentType == MessageType.UPDATED_TEXT) {
            return getTextViewType(bubbleItem, senderId, userId);

        } else if (contentType == MessageType.RTF || contentType == MessageType.UPDATED_RTF) {
            return getRtfViewType(bubbleItem, senderId, userId);

        } else if (contentType == MessageType.MEDIA) {
            return getMediaViewType(bubbleItem, localPath, remotePath, senderId, userId);

        } else if (contentType == MessageType.SYSTEM) {
            // SYSTEM content that SystemMessageHelper recognises picks its own view type;
            // otherwise a continued system message gets 74, and anything else stays 56.
            int viewType = 56;
            if (SystemMessageHelper.isSystemContent(bubbleItem.getContent())) {
                viewType = getSystemViewType(bubbleItem);
            } else if (SystemMessageHelper.isContinuedSystemMessage(viewItems, bubbleItem, position)) {
                viewType = 74;
            }
            return viewType;

        } else if (contentType == MessageType.VCHAT) {
            return 22;

        } else if (contentType == MessageType.NCUSTOM) {
            return getNcustomMessageViewType(bubbleItem, senderId, userId);

        } else if (contentType == MessageType.APP || contentType == MessageType.UPDATED_APP) {
            return getAppViewType(bubbleItem, senderId, userId);

        } else if (contentType == MessageType.ADAPTIVE_CARD || contentType == MessageType.UPDATED_ADAPTIVE_CARD) {
            return getAdaptiveCardViewType(bubbleItem, senderId, userId);
        }
        return 56;
    }

    public final int getChatroomViewType() {
        // Single-party and broadcast-single rooms map to 48 and group or broadcast rooms to 49;
        // any other room type falls through to 56.
        switch (chatroomType) {
            case PA_CHATROOM:
            case MONOLOGUE:
            case ONETOONE:
            case CPAAS_SINGLE:
            case BROADCAST_SINGLE:
            case BROADCAST_SINGLE_R:
                return 48;

            case CPAAS_GROUP:
            case GROUPCHAT:
            case BROADCAST:
            case BROADCAST_R:
                return 49;

            case SECURE:
                // SECURE rooms depend on member count: memberCount 2 gives 49 and 1 gives 48.
                if (1 < memberCount) {
                    return 49;
                } else {
                    return 48;
                }

            default:
                break;
        }

        return 56;
    }

    public final int getMediaViewType(BubbleItem bubbleItem,
            String localPath, String remotePath, long senderId, long userId) {
        // Resolves the media subtype from the item, then hands the sender, reply count and, for
        // images and videos, the upload details to the matching helper; STICON ignores reply count
        // and unmatched subtypes give 56.
        String content = bubbleItem.getContent();
        String fileSender = MediaMessageHelper.getFileSender(content);
        ChatMessageType objectType = bubbleItem.getMediaType();
        if (objectType == ChatMessageType.UNKNOWN) {
            return getUnknownMediaViewType(localPath, remotePath, senderId, userId, bubbleItem.getReplyCount());

        } else if (objectType == ChatMessageType.IMAGE || objectType == ChatMessageType.VIDEO) {
            return getImageViewType(senderId, userId, content, fileSender,
                    MediaMessageHelper.getUploadedUrl(content), bubbleItem.getReplyCount());

        } else if (objectType == ChatMessageType.FILE
                || objectType == ChatMessageType.DOCUMENT
                || objectType == ChatMessageType.AUDIO) {
            return getFileViewType(senderId, userId, bubbleItem.getReplyCount());

        } else if (objectType == ChatMessageType.CONTACT) {
            return getContactViewType(senderId, userId, bubbleItem.getReplyCount());

        } else if (objectType == ChatMessageType.STICON) {
            return getStickerViewType(senderId, userId);
        }
        return 56;
    }

    public final int getUnknownMediaViewType(
            String localPath, String remotePath, long senderId, long userId, long replyCount) {
        // Media of unknown subtype is split by sender: the current user's own messages use
        // getSimpleViewType and others use getDefaultViewType.
        if (isSameId(senderId, userId)) {
            return getSimpleViewType(localPath, remotePath, replyCount);
        } else {
            return getDefaultViewType(localPath, remotePath, replyCount);
        }
    }

    public final int getSimpleViewType(String localPath, String remotePath, long replyCount) {
        // When neither a local nor a remote path is set, a positive reply count picks the reply
        // layout. For example, both null and replyCount 3 give 64, replyCount 0 gives 3, and any
        // non-null path gives 1.
        if (localPath == null && remotePath == null) {
            if (isValidId(replyCount)) {
                return 64;
            }
            return 3;
        }
        return 1;
    }

    public final int getDefaultViewType(String localPath, String remotePath, long replyCount) {
        // Received counterpart of getSimpleViewType: both paths null gives 65 or 2 by reply count,
        // otherwise 0.
        if (localPath == null && remotePath == null) {
            if (isValidId(replyCount)) {
                return 65;
            }
            return 2;
        }
        return 0;
    }

    public final int getImageViewType(long senderId, long userId,
            String content, String fileSender, String uploadedUrl, long replyCount) {
        if (isSameId(senderId, userId)) {
            // Sent images and videos fall back to the 3/64 codes when there is no file sender,
            // when the helper accepts the client type, when download is restricted, or when the
            // uploaded URL contains "streaming"; only when all four fail do they get 5, or 62 with
            // replies.
            if (fileSender == null
                    || MediaMessageHelper.isValidClientType(fileSender)
                    || MediaMessageHelper.isDownloadTypeRestricted(content)
                    || isStreaming(uploadedUrl)) {
                if (isValidId(replyCount)) {
                    return 64;
                }
                return 3;
            }
            if (isValidId(replyCount)) {
                return 62;
            }
            return 5;
        }
        // Same four tests for received items: any true gives 2 or 65, all false gives 4 or 63 with
        // a positive reply count.
        if (fileSender == null
                || MediaMessageHelper.isValidClientType(fileSender)
                || MediaMessageHelper.isDownloadTypeRestricted(content)
                || isStreaming(uploadedUrl)) {
            if (isValidId(replyCount)) {
                return 65;
            }
            return 2;
        }
        if (isValidId(replyCount)) {
            return 63;
        }
        return 4;
    }

    public final int getFileViewType(long senderId, long userId, long replyCount) {
        // Files, documents and audio share the same codes as the image fallback path: 5/62 sent,
        // 4/63 received, chosen by whether replyCount is above zero.
        if (isSameId(senderId, userId)) {
            if (isValidId(replyCount)) {
                return 62;
            }
            return 5;
        }
        if (isValidId(replyCount)) {
            return 63;
        }
        return 4;
    }

    public final int getContactViewType(long senderId, long userId, long replyCount) {
        // Contacts: 7 or 58 when sent, 6 or 59 when received, with the second of each pair used
        // when replyCount is positive.
        if (isSameId(senderId, userId)) {
            if (isValidId(replyCount)) {
                return 58;
            }
            return 7;
        }
        if (isValidId(replyCount)) {
            return 59;
        }
        return 6;
    }

    public final int getStickerViewType(long senderId, long userId) {
        // Stickers take no reply count: 10 for the current user's messages, 9 for others.
        if (isSameId(senderId, userId)) {
            return 10;
        } else {
            return 9;
        }
    }

    public final int getNcustomMessageViewType(BubbleItem bubbleItem, long senderId, long userId) {
            // The numeric id is passed as a string key to MsgCacheUtil together with the raw
            // content to obtain the parsed entry.
            long msgId = bubbleItem.getNumericId();
            String content = bubbleItem.getContent();

        // Any exception while getting or reading the parsed entry, including a null entry, lands
        // in the catch and gives 12 for sent or 13 for received messages.
        try {
            Logger2.logWarning("content before " + content, TAG);
            NcustomMsgEntry ncustomMsgEntry = MsgCacheUtil.getCachedEntry(
                    String.valueOf(msgId), content);
            String ncustomType = ncustomMsgEntry.ncustomtype;
            // The parsed ncustomtype decides the branch: "poll", the two "vchatReserve" values and
            // "reply" have their own helpers; every other type goes to getNcustomDataViewType.
            if ("poll".equals(ncustomType)) {
                return getPollViewType(senderId, userId);

            } else if ("vchatReserve".equals(ncustomType)
                    || "vchatReserveStart".equals(ncustomType)) {
                return getVchatReserveViewType(senderId, userId);

            } else if ("reply".equals(ncustomType)) {
                return getReplyItemViewType(bubbleItem, senderId, userId);

            } else {
                return getNcustomDataViewType(senderId, userId, content, ncustomMsgEntry);
            }

        } catch (Exception e) {
            Logger2.logError("<CL> parsing or dec exception", TAG);
            if (isSameId(senderId, userId)) {
                Logger2.logError("SEND_N_TB_ERROR_VIEW_NOTHING_2", TAG);
                return 12;
            } else {
                return 13;
            }
        }
    }

    @SuppressWarnings("Duplicates")
    public final int getNcustomDataViewType(long senderId, long userId, String content, NcustomMsgEntry ncustomMsgEntry) {
        // Sent custom data always gives 12; only received messages look at the payload.
        if (isSameId(senderId, userId)) {
            Logger2.logError("SEND_N_TB_ERROR_VIEW_NOTHING_1", TAG);
            return 12;

        } else {
            int viewType = 13;
            try {
                // When the list wrapper exists, only its list is read: an empty or null list gives
                // 56 and the single ncustomdata field is not consulted. For example, a first entry
                // with infoType "1" gives 14, and style "CM003" gives 17.
                if (ncustomMsgEntry.ncustomdataList != null) {
                    if (ncustomMsgEntry.ncustomdataList.ncustomdata != null
                            && ncustomMsgEntry.ncustomdataList.ncustomdata.size() > 0) {
                        // Only the first data entry decides the view type.
                        for (NcustomDataEntry entry : ncustomMsgEntry.ncustomdataList.ncustomdata) {
                            if (TextUtils.equals(entry.infoType, "1")) {
                                return 14;

                            } else {
                                if (entry.style == null) {
                                    return 13;
                                }
                                return getNcustomViewType(entry.style);
                            }
                        }
                    }
                    return 56;
                }
                // Without a list wrapper the single ncustomdata entry is read instead; if it is
                // null, the resulting exception leaves the default 13.
                if (TextUtils.equals(ncustomMsgEntry.ncustomdata.infoType, "1")) {
                    return 14;
                }
                if (ncustomMsgEntry.ncustomdata.style == null) {
                    return 13;
                }
                viewType = getNcustomViewType(ncustomMsgEntry.ncustomdata.style);
            } catch (Exception e) {
                // Malformed entries fall back to the default received view type.
            }
            return viewType;
        }
    }

    public final int getPollViewType(long senderId, long userId) {
        // Polls: 21 when the current user sent it, 20 otherwise.
        if (isSameId(senderId, userId)) {
            return 21;
        } else {
            return 20;
        }
    }

    public final int getVchatReserveViewType(long senderId, long userId) {
        // Reservation messages: 25 when sent by the current user, 26 otherwise.
        if (isSameId(senderId, userId)) {
            return 25;
        } else {
            return 26;
        }
    }

    public final int getReplyItemViewType(BubbleItem bubbleItem, long senderId, long userId) {
        // Reads the reply list from the item's reply entry; only the first element is used to pick
        // an inner layout.
        ArrayList<ReplyInnerMsgEntry> replyEntries = bubbleItem.getReplyEntry().ncustomdataList.ncustomdata;
        // An empty reply list gives the plain reply codes 41/42 without looking at any inner
        // message.
        if (replyEntries.isEmpty()) {
            if (isSameId(senderId, userId)) {
                return 41;
            } else {
                return 42;
            }
        }
        boolean isSent = isSameId(senderId, userId);
        int replyInnerViewType = getReplyInnerViewType(isSent, replyEntries.get(0).message);
        // A negative result means getReplyInnerViewType found no matching layout, so the plain
        // reply codes 41/42 are used instead.
        if (replyInnerViewType < 0) {
            Logger2.logError("getItemViewType :: NCUSTOM_TYPE_REPLY replyViewType : " + replyInnerViewType, TAG);
            if (isSameId(senderId, userId)) {
                return 41;
            } else {
                return 42;
            }
        } else {
            return replyInnerViewType;
        }
    }

    public final int getRtfViewType(BubbleItem bubbleItem, long senderId, long userId) {
        String content = bubbleItem.getContent();
        // Logs null or empty content before choosing a type; the type itself depends only on
        // sender and reply count.
        logEmptyContent(bubbleItem, content);
        if (isSameId(senderId, userId)) {
            if (isValidId(bubbleItem.getReplyCount())) {
                return 60;
            }
            return 50;
        }
        if (isValidId(bubbleItem.getReplyCount())) {
            return 61;
        }
        return 51;
    }

    public final int getAppViewType(BubbleItem bubbleItem, long senderId, long userId) {
        long msgId = bubbleItem.getNumericId();
        String content = bubbleItem.getContent();
        // The cached parsed data is consulted first; when it reports a response the row gets 56
        // whatever its owner.
        if (MsgCacheUtil.getCachedData(isSameId(senderId, userId),
                String.valueOf(msgId), bubbleItem.getSortKey(), content).isResponse()) {
            return 56;
        }
        // Only items with no positive userId2, or one equal to the current user, get an app
        // bubble: 43 when sent, 44 otherwise; others get 56.
        if (userId == bubbleItem.getUserId2()
                || bubbleItem.getUserId2() <= 0) {
            if (isSameId(senderId, userId)) {
                return 43;
            }
            return 44;
        }
        return 56;
    }

    public final int getAdaptiveCardViewType(BubbleItem bubbleItem, long senderId, long userId) {
        // Items without adaptive cards give 56; otherwise 46 for sent and 47 for received.
        if (!bubbleItem.hasAdaptiveCards()) {
            return 56;
        }
        if (isSameId(senderId, userId)) {
            return 46;
        }
        return 47;
    }

    public final int getTextViewType(BubbleItem bubbleItem, long senderId, long userId) {
        // Text rows log empty content, then split on sender: own messages go to
        // getReservedViewType and others to getChannelViewType.
        String content = bubbleItem.getContent();
        logEmptyContent(bubbleItem, content);
        if (isSameId(senderId, userId)) {
            return getReservedViewType(bubbleItem, content);
        } else {
            return getChannelViewType(bubbleItem, content);
        }
    }

    public final int getReservedViewType(BubbleItem bubbleItem, String content) {
        // A non-empty conference channel id switches to channel bubbles; the info map must contain
        // "channelType", or the equals call throws.
        String confId = ChatTextUtil.getConfChannelId(content);
        if (!TextUtils.isEmpty(confId)) {
            Map<String, String> channelInfo = ChatTextUtil.getChannelInfo(content);
            // Channel type "AC" picks 71 or 24 and any other type 73 or 69, the first of each pair
            // when channelStatus is "30".
            if (channelInfo.get("channelType").equals("AC")) {
                if ("30".equals(channelInfo.get("channelStatus"))) {
                    return 71;
                } else {
                    return 24;
                }
            } else {
                if ("30".equals(channelInfo.get("channelStatus"))) {
                    return 73;
                } else {
                    return 69;
                }
            }
        } else {
            // Plain sent text checks send status before open graph: RESERVED gives 27, RFAILED
            // gives 28, then open graph 53, a positive display length 55, else 1.
            int resultCode = bubbleItem.getSendStatus();
            if (resultCode == MessageStatus.RESERVED.getValue()) {
                return 27;

            } else if (resultCode == MessageStatus.RFAILED.getValue()) {
                return 28;

            } else if (bubbleItem.hasOpenGraph()) {
                return 53;
            }

            if (bubbleItem.getDisplayLength() > 0) {
                return 55;
            }
            return 1;
        }
    }

    public final int getChannelViewType(BubbleItem bubbleItem, String content) {
        String confId = ChatTextUtil.getConfChannelId(content);
        if (!TextUtils.isEmpty(confId)) {
            // Received channel bubbles mirror the sent ones with their own codes: "AC" gives 70 or
            // 23 and other types 72 or 68, the first when channelStatus is "30".
            Map<String, String> channelInfo = ChatTextUtil.getChannelInfo(content);
            if (channelInfo.get("channelType").equals("AC")) {
                if ("30".equals(channelInfo.get("channelStatus"))) {
                    return 70;
                } else {
                    return 23;
                }
            } else {
                if ("30".equals(channelInfo.get("channelStatus"))) {
                    return 72;
                } else {
                    return 68;
                }
            }
        } else {
            // For received plain text, display length is checked before open graph, the reverse of
            // the sent side, so an item with both gives 54; neither gives 0.
            if (bubbleItem.getDisplayLength() > 0) {
                return 54;
            }
            if (bubbleItem.hasOpenGraph()) {
                return 52;
            }
        }
        return 0;
    }

    /**
     * The same policy test as ThumbnailCache.isDownloadAllowed. For example, extension "pdf" with
     * policy "pdf,zip" returns true. A null or empty extension or policy always returns false.
     */
    public final boolean isDownloadOnlyType(MediaEntry mediaEntry) {
        return ThumbnailCache.isDownloadAllowed(mediaEntry);
    }

    public final int getReplyInnerViewType(boolean isSent, ReplyInnerMsgEntry.NcustomMessageJsonEntry replyCustomMessageJsonEntry) {
        // Returns -1 when there is no user module or no inner message, and also whenever no branch
        // below matches; callers treat any negative value as no inner layout.
        if (userModule == null || replyCustomMessageJsonEntry == null) {
            return -1;
        }
        int viewType = -1;
        MessageType type = MessageType.fromMsgType(replyCustomMessageJsonEntry.gpbMsgType);
        // Text-like inner messages, namely text, RTF, adaptive cards and app messages in either
        // form, share 29 for sent and 30 for received.
        if (type == MessageType.TEXT || type == MessageType.RTF
                || type == MessageType.ADAPTIVE_CARD || type == MessageType.UPDATED_ADAPTIVE_CARD
                || type == MessageType.APP || type == MessageType.UPDATED_APP) {
            viewType = isSent ? 29 : 30;
        } else if (type == MessageType.MEDIA) {
            MediaMessageEntry mediaMsgEntry = MediaMessageHelper.getMediaMessageEntry(replyCustomMessageJsonEntry.chatMsg);
            // An inner media message that cannot be parsed, or has no media entry, falls back to
            // the plain reply codes 41/42.
            if (mediaMsgEntry != null && mediaMsgEntry.media != null) {
                MediaEntry mediaEntry = mediaMsgEntry.media;
                String fileSender = mediaEntry.getFileSender();
                // getMediaType returns null when the entry has no type label; a null type matches
                // no branch below and leaves -1.
                ChatMessageType mediaType = getMediaType(mediaEntry);
                if (mediaType == ChatMessageType.UNKNOWN) {
                    viewType = getMediaUrlViewType(isSent, mediaEntry);
                } else if (mediaType == ChatMessageType.IMAGE || mediaType == ChatMessageType.VIDEO) {
                    viewType = getMediaFileViewType(isSent, mediaEntry, fileSender);
                } else if (mediaType == ChatMessageType.FILE || mediaType == ChatMessageType.DOCUMENT || mediaType == ChatMessageType.AUDIO) {
                    viewType = isSent ? 33 : 34;
                } else if (mediaType == ChatMessageType.CONTACT) {
                    viewType = isSent ? 35 : 36;
                } else if (mediaType == ChatMessageType.STICON) {
                    viewType = isSent ? 37 : 38;
                }
            } else {
                viewType = isSent ? 41 : 42;
            }
        } else if (type == MessageType.NCUSTOM) {
            viewType = getNcustomOtherViewType(isSent);
        }
        return viewType;
    }

    public final int getMediaFileViewType(boolean isSent, MediaEntry mediaEntry, String fileSender) {
        // The file-style codes 33/34 are used only when there is a file sender, the helper rejects
        // its client type, the download policy does not match and the uploaded URL lacks
        // "streaming"; any other case gives the 31/32 codes.
        if (fileSender != null && !MediaMessageHelper.isValidClientType(fileSender)
                && !isDownloadOnlyType(mediaEntry) && !mediaEntry.getUploadedUrl().contains("streaming")) {
            return isSent ? 33 : 34;
        } else {
            return isSent ? 31 : 32;
        }
    }

    public final int getNcustomOtherViewType(boolean isSent) {
        // Custom inner messages always use 39 for sent and 40 for received, whatever their
        // payload.
        return isSent ? 39 : 40;
    }

    public final int getMediaUrlViewType(boolean isSent, MediaEntry mediaEntry) {
        // Unknown inner media with neither url nor info gives 31/32; if either field is set it
        // gives the text-like 29/30.
        if (mediaEntry.url == null && mediaEntry.info == null) {
            return isSent ? 31 : 32;
        } else {
            return isSent ? 29 : 30;
        }
    }

    public final ChatMessageType getMediaType(MediaEntry mediaEntry) {
        String type = mediaEntry.type;
        // The type label is mapped through ChatMessageType.fromLabel; a missing label yields null,
        // not UNKNOWN.
        if (type != null) {
            return ChatMessageType.fromLabel(type);
        }
        return null;
    }

    public final int getSystemViewType(BubbleItem bubbleItem) {
        String content = bubbleItem.getContent();
        // A system message whose content contains the VCHATINTERRUPTMODEGUIDE name gets 22, the
        // code also used for VCHAT content; all other system content gets 8.
        if (!TextUtils.isEmpty(content) && content.contains(ChatMessage.ChatMessageType.VCHATINTERRUPTMODEGUIDE.name())) {
            Logger2.logWarning("VCHAT_ITEM_VIEW_TYPE", TAG);
            return 22;
        } else {
            Logger2.logWarning("SYSTEM_CHAT_ITEM_VIEW_TYPE", TAG);
            return 8;
        }
    }

    public final int getNcustomViewType(String style) {
        Logger2.logError("getNcustomViewType : " + style, TAG);
        // Both callers rule out a null style first, since switching on a null String throws.
        // Unlisted styles give 13, so "CM006" gives 13 while "CM001" gives 15.
        switch (style) {
            case "1":
                return 14;

            case "CM001":
                return 15;

            case "CM002":
                return 16;

            case "CM003":
                return 17;

            case "CM004":
                return 18;

            case "CM005":
                return 19;

            default:
                return 13;
        }
    }

    public final View createItemView(ViewGroup parent, int viewType) {
        Logger2.logWarning("newView - type :: " + viewType, TAG);

        // The two superclass factories are tried in order, and the first non-null view wins; a
        // type neither handles gets the received text layout.
        View itemView = super.createBubbleView(viewType);
        if (itemView != null) {
            return itemView;
        }

        View typedView = super.createTypedBubbleView(viewType);
        if (typedView != null) {
            return typedView;
        }

        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so layout params are resolved.
        return inflater.inflate(R.layout.list_item_bubble_received_text, parent, false);
    }

    @Override
    public BubbleActionListener getChatItemClickListener() {
        return callback;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Logger2.logWarning("onBindViewHolder position : " + position, TAG);
        // Recording the holder lets onLayoutChange reach this view later; onViewRecycled removes
        // it again.
        this.boundHolders.add(holder);
        bindItemView(position, holder.itemView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = createItemView(parent, viewType);
        return new BubbleViewHolder(itemView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Clearing the set drops references to holders that no longer belong to any list.
        super.onDetachedFromRecyclerView(recyclerView);
        boundHolders.clear();
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int w = right - left;
        int h = bottom - top;
        int oldWidth = oldRight - oldLeft;
        int oldHeight = oldBottom - oldTop;
        // Only a real, non-zero size that differs from the previous one is forwarded. For example,
        // 1080x1920 to 1920x1080 notifies every bound row, while an unchanged size or a collapse
        // to zero width does nothing.
        if (w > 0 && h > 0) {
            if (w != oldWidth || h != oldHeight) {
                notifyBubbleLayoutChanged(w, h);
            }
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Unbinds through the shared binder with the same image loader used at bind time, then
        // forgets the holder so size changes no longer reach it.
        BubbleViewBinder.getInstance().unbindView(holder.itemView, eventHandler);
        this.boundHolders.remove(holder);
    }

    public void addBubbleItem(ChatroomItem header, BubbleItem bubble, int position) {
        boolean hasDateSeparator = false;
        // A bubble whose id is already known adds no row; only its map entry is replaced at the
        // end of the method.
        if (!containsBubbleItem(bubble.getNumericId())) {
            ArrayList<ChatListItem2> newViewItems = new ArrayList<>(viewItems);
            // The header row in the copy is rebuilt with the given header; the scan stops at the
            // first message row continuous with the new bubble, and any header after it is left
            // unchanged.
            for (int i = 0; i < newViewItems.size(); i++) {
                if (newViewItems.get(i).type == ChatListItem2.ItemType.HEADER) {
                    newViewItems.set(i, new ChatListItem2(header));
                } else if (newViewItems.get(i).type == ChatListItem2.ItemType.MESSAGE &&
                        BubbleItem.isContinuous(newViewItems.get(i).getMessage(), bubble)) {
                    hasDateSeparator = true;
                    break;
                }
            }

            // The new bubble goes to the same position in both bubbleItems and the row list, so
            // the position must be valid for both; an out-of-range position throws before anything
            // is notified.
            bubbleItems.add(position, bubble);
            newViewItems.add(position, new ChatListItem2(bubble));
            viewItems.clear();
            viewItems.addAll(newViewItems);
            updateLastSuccessId();

            notifyItemInserted(position);

            // When the new bubble continues an existing message, the inserted row and the one
            // after it are rebound. For example, position 4 refreshes rows 4 and 5.
            if (hasDateSeparator) {
                notifyItemRangeChanged(position, 2);
            }
        }
        bubbleItemsById.put(bubble.getNumericId(), bubble);
    }

    public int updateBubbleItem(ChatroomItem header, List<BubbleItem> items) {
        ArrayList<ChatListItem2> newViewItems = new ArrayList<>(viewItems);
        // Matches message rows whose timestamp equals the numeric id of the first item; only
        // items.get(0) is used, and an empty list throws. Returns the last matching row index, or
        // 0 when none matched.
        int updateMsgPosition = 0;
        for (int i = 0; i < newViewItems.size(); i++) {
            if (newViewItems.get(i).type == ChatListItem2.ItemType.HEADER) {
                newViewItems.set(i, new ChatListItem2(header));

            } else if (newViewItems.get(i).type == ChatListItem2.ItemType.MESSAGE &&
                    newViewItems.get(i).getTimestamp() == items.get(0).getNumericId()) {
                newViewItems.set(i, new ChatListItem2(items.get(0)));
                Logger2.logError("updateBubbleItem set !!! ", TAG);
                updateMsgPosition = i;
            }
        }
        viewItems.clear();
        viewItems.addAll(newViewItems);
        updateLastSuccessId();
        notifyDataSetChanged();
        return updateMsgPosition;
    }

    public int swapBubbleItems(ChatroomItem header,
                                     List<BubbleItem> items, boolean loadMore) {
        Logger2.logError("swapBubbleItemList " + items.size() + ", " + loadMore, TAG);
        // Returns the size of bubbleItems before the swap. For example, 20 old items replaced by
        // 30 returns 20.
        int nextKey = bubbleItems.size();
        List<BubbleItem> tmpItems = new ArrayList<>(items);
        bubbleItems.clear();
        bubbleItems.addAll(tmpItems);
        bubbleItemsById.clear();
        for (BubbleItem bubble : bubbleItems) {
            bubbleItemsById.put(bubble.getNumericId(), bubble);
        }
        ArrayList<ChatListItem2> newViewItems = new ArrayList<>();
        Logger2.logError("swapBubbleItemList start msg", TAG);
        for (BubbleItem bubble : tmpItems) {
            newViewItems.add(new ChatListItem2(bubble));
        }
        Logger2.logError("swapBubbleItemList end msg", TAG);
        // The new row order is every message in list order, then the header row, then a progress
        // row when loadMore is set. For example, three items with loadMore give five rows: 0–2
        // messages, 3 header, 4 progress.
        newViewItems.add(new ChatListItem2(header));
        if (loadMore) {
            newViewItems.add(new ChatListItem2(new BooleanHolder(true)));
        }
        viewItems.clear();
        viewItems.addAll(newViewItems);
        updateLastSuccessId();
        notifyDataSetChanged();
        return nextKey;
    }

    public void updateSentBubbleItems(List<BubbleItem> sentItems) {
        ArrayList<ChatListItem2> newViewItems = new ArrayList<>(viewItems);
        for (int i=0; i<sentItems.size(); i++) {
            // Only items whose id is already in the lookup map are applied; each one replaces
            // every message row with that id and takes over its map entry.
            BubbleItem oldItem = bubbleItemsById.get(sentItems.get(i).getNumericId());
            if (oldItem != null) {
                for (int j=0; j<newViewItems.size(); j++) {
                    if (newViewItems.get(j).type == ChatListItem2.ItemType.MESSAGE &&
                            newViewItems.get(j).getMessage().getNumericId() == oldItem.getNumericId()) {
                        bubbleItemsById.put(oldItem.getNumericId(), sentItems.get(i));
                        newViewItems.set(j, new ChatListItem2(sentItems.get(i)));
                    }
                }
            }
        }
        viewItems.clear();
        viewItems.addAll(newViewItems);
        updateLastSuccessId();
        notifyDataSetChanged();
        Logger2.logError("updateSentBubbleItemList set !!! " + bubbleItemsById.size(), TAG);
    }

    public boolean containsBubbleItem(long id) {
        // Membership is by map entry only; the row list is not searched.
        return bubbleItemsById.get(id) != null;
    }

    public BubbleItem findFirstNonRecalledMessage(BubbleItem bubbleItem) {
        // Returns the first message row, in display order, that is not reserved; when none exists
        // the argument itself is returned.
        for (int i = 0; i < viewItems.size(); i++) {
            ChatListItem2 chatListItem = viewItems.get(i);
            if (chatListItem.type == ChatListItem2.ItemType.MESSAGE &&
                    chatListItem.message != null && !chatListItem.message.isReserved()) {
                return chatListItem.message;
            }
        }
        return bubbleItem;
    }

    /**
     * Passes the new list size to every bound {@link BaseItemView}.
     */
    public void notifyBubbleLayoutChanged(int w, int h) {
        for (RecyclerView.ViewHolder holder : boundHolders) {
            View view = holder.itemView;
            if (view instanceof BaseItemView) {
                ((BaseItemView)view).onStateChanged(w, h);
            }
        }
    }

    public final void bindItemView(int position, View itemView) {
        if (itemView instanceof FlagListener) {
            // Progress rows pass their stored boolean to the view; a FlagListener row without
            // progress data gets nothing but the log call.
            if (viewItems.get(position).progress != null) {
                boolean hasMore = viewItems.get(position).progress.getValue();
                ((FlagListener)itemView).onStateChanged(hasMore);
            }
            Logger2.logError("ILoadMoreProgress", TAG);

        } else if (itemView instanceof BubbleHeaderItemSetter) {
            ((BubbleHeaderItemSetter)itemView).setBubbleHeaderItem(viewItems.get(position).header);
            Logger2.logError("IHeader", TAG);

        } else {
            BubbleItem bubbleItem = viewItems.get(position).message;
            // A message row with no message leaves the view unbound and untagged.
            if (bubbleItem == null) {
                return;
            }

            if (itemView instanceof BaseItemView) {
                BaseItemView chatItemView = (BaseItemView)itemView;
                // Selection state is applied before binding, and the checked mark and search
                // highlight after it, so the binder cannot overwrite them.
                chatItemView.setSelectionState(selectionMode, viewMode);

                // Binds the message data of the bubble item to the item view.
                BubbleViewBinder.getInstance().bindBubble(context, chatroom,
                        chatItemView, position, viewItems, eventHandler, chatroomType,
                        memberCount, showProfileImages, lastSuccessId,
                        recyclerView.getMeasuredWidth(), recyclerView.getMeasuredHeight(), recycledPool);

                // Mode 0 always shows rows unchecked; any other mode shows checked whenever the
                // row id has an entry in checkedItems.
                if (selectionMode == 0) {
                    chatItemView.setChecked(false);
                } else {
                    chatItemView.setChecked(checkedItems.get(bubbleItem.getNumericId()) != null);
                }
                chatItemView.updateSearchHighlight(filterText, searchMessageId, bubbleItem.getContentType());
            }
            // The item and its numeric id are stored as view tags so code holding only the view
            // can find its message.
            itemView.setTag(R.id.bubble_item_id, bubbleItem);
            itemView.setTag(R.id.chat_message_id, Long.valueOf(bubbleItem.getNumericId()));
        }
    }

    public class BubbleViewHolder extends RecyclerView.ViewHolder {
        public BubbleViewHolder(View view) {
            super(view);
        }
    }

    public void setCallback(BubbleActionListener callback) {
        this.callback = callback;
    }

    public void setChatroomType(ChatroomType type) {
        this.chatroomType = type;
    }

    public void setFilterText(String filterText) {
        this.filterText = filterText;
        // Changing the filter rebinds every row so each view's search highlight matches the new
        // text.
        notifyDataSetChanged();
    }

    public void setSearchMessageId(long messageId) {
        // Unlike setFilterText this does not rebind, so the highlight changes only when rows are
        // next bound.
        this.searchMessageId = messageId;
    }

    public final void updateLastSuccessId() {
        // Keeps the previous value when no message row has SUCCESS status, including when the list
        // is empty.
        if (!viewItems.isEmpty()) {
            for (int i = 0; i < viewItems.size(); i++) {
                ChatListItem2 chatListItem = viewItems.get(i);
                if (chatListItem.type == ChatListItem2.ItemType.MESSAGE &&
                    chatListItem.getMessage().getSendStatus() == MessageStatus.SUCCESS.getValue()) {
                    lastSuccessId = chatListItem.getMessage().getNumericId();
                    break;
                }
            }
        }
    }

    public final void logMessageToServer(String content, long logMsgId, long serverChannelId) {
        try {
            // Any failure while creating or writing the file log is caught and only logged, so a
            // logging error never breaks view type selection.
            FileLogger tfLogger = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.DEFAULT_LOG);
            tfLogger.writeInfo("CLA", "logServerChatroomID:" + serverChannelId + "&logMsgId:" + logMsgId + "&content:" + content);
        } catch (Exception e) {
            Logger2.logError("CLA Exception", TAG);
        }
    }

    public final void logEmptyContent(BubbleItem bubbleItem, String content) {
        // Runs only for null or empty content; the item's updated time is written in the field
        // labelled as the chatroom id.
        if (content == null || content.isEmpty()) {
            long logMsgId = bubbleItem.getNumericId();
            long serverChannelId = bubbleItem.getUpdatedTime();
            Log.e("MSGTF", "logServerChatroomID : " + serverChannelId + "// logMsgId :" + logMsgId + "//content : " + content);
            logMessageToServer(content, logMsgId, serverChannelId);
        }
    }

    public void setSelectionEnabled(boolean isSelectionEnable) {
        // Passing true sets mode 0 and false sets mode 2, the only mode in which setAllSelected
        // acts.
        if (isSelectionEnable) {
            selectionMode = 0;
        } else {
            selectionMode = 2;
        }
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public void setAllSelected(boolean selected) {
        // Does nothing outside selection mode 2.
        if (selectionMode != 2) {
            return;
        }

        if (selected) {
            // Marks every row id, including the header and progress rows, one at a time; each call
            // searches the list and rebinds one row.
            int len = getItemCount();
            for (int i = 0; i < len; i++) {
                setItemChecked(getItemId(i), true);
            }

        } else {
            // Deselecting clears every entry at once and rebinds all rows instead of updating them
            // one by one.
            checkedItems.clear();
            notifyDataSetChanged();
        }
    }

    public void setItemChecked(long id, boolean checked) {
        int viewIndex = -1;
        // Finds the row index by linear search on the row id; the index stays -1 when no row has
        // that id.
        for (int i = 0; i < getItemCount(); i++) {
            if (viewItems.get(i).getTimestamp() == id) {
                viewIndex = i;
                break;
            }
        }

        // Unchecking a row that is present removes its key; every other case stores the flag, so a
        // false value still counts as checked in bindItemView.
        if (viewIndex > -1 && !checked) {
            checkedItems.delete(id);
            notifyItemChanged(viewIndex);
        } else {
            checkedItems.put(id, checked);
            notifyItemChanged(viewIndex);
        }
    }

    public long getLastSuccessId() {
        return lastSuccessId;
    }

    public final boolean isValidId(long targetId) {
        // Any value above zero counts; callers pass reply counts here, so a reply count of 1
        // already selects the reply layout.
        return targetId > 0;
    }

    public final boolean isSameId(long senderId, long targetId) {
        return senderId == targetId;
    }

    public final boolean isStreaming(String uploadedUrl) {
        return uploadedUrl != null && uploadedUrl.contains("streaming");
    }

    public final boolean isMessageFromOtherUser(long userId2, long userId) {
        // Zero or negative userId2 means the message carries no owner tag and is never treated as
        // another user's.
        return (userId2 > 0) && (userId2 != userId);
    }

    public ArrayList<ChatListItem2> getViewItems() {
        // Returns the live list, not a copy, so changes made through it bypass the adapter's
        // notify calls.
        return viewItems;
    }

}
