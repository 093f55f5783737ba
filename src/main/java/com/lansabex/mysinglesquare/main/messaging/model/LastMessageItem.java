/*
 * Wraps the last message of a chatroom row, read from a Cursor or a Parcel, and turns it into the
 * preview text for the chat list. Nine final fields hold the raw columns, and messageType is
 * derived from typeCode in both constructors. Decoded text, plain text, media, ncustom and reply
 * entries, and the display text are computed lazily on the first getter call and kept in public
 * fields. getDisplayText calls buildListText, which settles recall and failure states and then
 * calls buildDisplayText. buildDisplayText dispatches on messageType to one build helper per kind,
 * and several of those end in buildPreviewText. Only the raw fields are parceled, so a copy
 * rebuilt from a parcel recomputes every cache.
 */
package com.lansabex.mysinglesquare.main.messaging.model;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.LruCache;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.dataparser.GsonUtil;
import com.lansabex.common.entry.messaging.CompanyAnnouncementEntry;
import com.lansabex.common.entry.messaging.CustomMsgEntry;
import com.lansabex.common.entry.messaging.MediaMessageEntry;
import com.lansabex.common.entry.messaging.NcustomMsgEntry;
import com.lansabex.common.entry.messaging.ReplyMsgEntry;
import com.lansabex.docviewer.R;
import com.lansabex.mysinglesquare.core.global.GlobalApplication;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessage;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.teams.core.module.messaging.RecallState;
import com.lansabex.mysinglesquare.core.module.messaging.MessageStatus;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import unnamed.ChatMemberList;
import unnamed.ChatMessageKey;
import unnamed.ChatTextUtil;
import unnamed.ChatroomField;
import unnamed.ChatroomMemberQueries;
import unnamed.EmoticonParser;
import unnamed.AppConstants2;
import unnamed.Logger2;
import unnamed.MsgCacheUtil;
import unnamed.StringUtils;
import unnamed.UiUtils;
import unnamed.UserProfileField;

public class LastMessageItem implements Parcelable {

    /**
     * Besides identifying the message, this is the key into the shared MsgCacheUtil.entryCache
     * used by getNcustomEntry.
     */
    public final String lastMessageId;
    public final int typeCode;
    public final int subTypeCode;
    public final String content;

    public final long senderId;

    public final int recallCode;
    public final long receiveTime;
    public final int statusCode;
    public final int cpaasType;

    public final MessageType messageType;

    /**
     * These fields start null, fill on first use and are never written to the parcel. Because they
     * are public, anything assigned to them from outside is returned by the getters as-is.
     */
    public MediaMessageEntry mediaEntry = null;
    public String decodedContent = null;
    public String plainText = null;

    public NcustomMsgEntry ncustomEntry = null;
    public ReplyMsgEntry replyEntry = null;

    public SpannableString cachedDisplayText = null;

    /**
     * Reads the cursor's current row, so the cursor must already be positioned on a row and the
     * query must supply every column named here. The receive time comes from a column literally
     * named "last_time", not from a ChatMessageKey constant.
     */
    public LastMessageItem(Cursor cursor) {
        int lastMessageIdx = cursor.getColumnIndex(ChatroomField.LAST_MESSAGE_ID.getValue());
        lastMessageId = cursor.getString(lastMessageIdx);

        int typeCodeIdx = cursor.getColumnIndex(ChatMessageKey.TYPE_CODE.getValue());
        typeCode = cursor.getInt(typeCodeIdx);

        int subTypeCodeIdx = cursor.getColumnIndex(ChatMessageKey.SUB_TYPE_CODE.getValue());
        subTypeCode = cursor.getInt(subTypeCodeIdx);

        int contentIdx = cursor.getColumnIndex(ChatMessageKey.CONTENT.getValue());
        content = cursor.getString(contentIdx);

        int senderIdIdx = cursor.getColumnIndex(ChatMessageKey.SENDER.getValue());
        senderId = cursor.getLong(senderIdIdx);

        int recallCodeIdx = cursor.getColumnIndex(ChatMessageKey.RECALL.getValue());
        recallCode = cursor.getInt(recallCodeIdx);

        int receiveTimeIdx = cursor.getColumnIndex("last_time");
        receiveTime = cursor.getLong(receiveTimeIdx);

        int statusCodeIdx = cursor.getColumnIndex(ChatMessageKey.STATUS_CODE.getValue());
        statusCode = cursor.getInt(statusCodeIdx);

        int cpaasTypeIdx = cursor.getColumnIndex(ChatMessageKey.CPAAS_TYPE.getValue());
        cpaasType = cursor.getInt(cpaasTypeIdx);

        messageType = MessageType.fromCode(typeCode);
    }

    public String getContent() {
        return content;
    }

    public int getCpaasType() {
        return cpaasType;
    }

    /**
     * A null decode result is replaced with "" before caching. This keeps later calls from
     * decoding again and spares callers a null check.
     */
    public String getDecodedContent() {
        if (decodedContent == null) {
            decodedContent = ChatTextUtil.decodeMessageContent(content);
            if (decodedContent == null) {
                decodedContent = "";
            }
        }
        return decodedContent;
    }

    /**
     * Builds on getDecodedContent, so the content is decoded once for both. Only MessageType.RTF
     * takes the removeExcelHeader branch; every other type, UPDATED_RTF included, goes through
     * normalizeText. As with the decoded text, null is stored as "".
     */
    public String getPlainText() {
        if (plainText == null) {
            String _content = getDecodedContent();
            if (messageType == MessageType.RTF) {
                plainText = ChatTextUtil.removeExcelHeader(_content);
            } else {
                plainText = StringUtils.normalizeText(_content);
            }
            if (plainText == null) {
                plainText = "";
            }
        }
        return plainText;
    }

    public MessageType getMessageType() {
        return messageType;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public int getSubTypeCode() {
        return subTypeCode;
    }

    public long getSenderId() {
        return senderId;
    }

    public int getRecallFlag() {
        return recallCode;
    }

    public long getReceiveTime() {
        return receiveTime;
    }

    /**
     * The entry is parsed only for MEDIA messages. If parsing yields null, the field stays null
     * and the next call parses again.
     */
    public MediaMessageEntry getMediaEntry() {
        if (mediaEntry == null && messageType == MessageType.MEDIA) {
            mediaEntry = ChatTextUtil.parseMediaMessage(content);
        }
        return mediaEntry;
    }

    /**
     * For other message types this returns the field unchanged, which is null unless set from
     * outside. The cache lookup assigns the field on every call, so the field mirrors what the
     * shared cache holds. Items with a null id share the key "null" through String.valueOf. Null
     * parse results are not cached. A parse exception propagates to the caller; buildNcustomText
     * catches it through getReplyEntry.
     */
    public NcustomMsgEntry getNcustomEntry() {
        if (messageType == MessageType.NCUSTOM) {
            // 메시지 ID 기준으로 캐시된 파싱 결과를 사용하고, 없으면 파싱 후 캐시에 저장
            LruCache cache = MsgCacheUtil.entryCache;
            if ((ncustomEntry = (NcustomMsgEntry) cache.get(String.valueOf(lastMessageId))) == null) {
                ncustomEntry = GsonUtil.JSON_PARSER.fromJson(getPlainText(), NcustomMsgEntry.class);
                if (ncustomEntry != null) cache.put(String.valueOf(lastMessageId), ncustomEntry);
            }
        }
        return ncustomEntry;
    }

    /**
     * The same plain text is parsed a second time, as ReplyMsgEntry, only when the ncustom entry's
     * ncustomtype is "reply". The result is kept in the field but not in the shared LruCache. The
     * call to getNcustomEntry sits outside the try, so its exceptions are not caught here.
     */
    public ReplyMsgEntry getReplyEntry() {
        if (replyEntry == null) {
            NcustomMsgEntry ncustomEntry = getNcustomEntry();
            if (ncustomEntry != null) {
                try {
                    if ("reply".equals(ncustomEntry.ncustomtype)) {
                        ReplyMsgEntry replyEntry = GsonUtil.JSON_PARSER.fromJson(getPlainText(), ReplyMsgEntry.class);
                        this.replyEntry = replyEntry;
                    }
                } catch (Exception e) {
                    Logger2.logException(e, "LastMessageItem");
                }
            }
        }
        return replyEntry;
    }

    /**
     * The text is cached per instance, so the Context of the first call fixes the strings. Later
     * calls with another Context get the same object.
     */
    public SpannableString getDisplayText(Context context) {
        if (cachedDisplayText == null) {
            cachedDisplayText = buildListText(context);
        }
        return cachedDisplayText;
    }

    // 메시지 목록에 보여줄 텍스트 생성 및 별도의 메시지 처리가 필요한 경우 처리
    // 대화내용이 비어있는 경우는 텍스트 없음
    public final SpannableString buildListText(Context context) {
        // The order of checks sets precedence. A recalled message shows the recall string even if
        // its send failed. A failed send or empty content shows "". Only then is the type-specific
        // text built. A null from buildDisplayText, for example a CUSTOM message that is not a
        // company announcement, falls back to "(welcome)".
        RecallState recallStatus = RecallState.fromCode(getRecallFlag());
        MessageStatus sendStatus = MessageStatus.fromValue(getStatusCode());
        SpannableString listItemText = null;
        if (recallStatus == RecallState.RECALL_SUCCESS) {
            listItemText = new SpannableString(context.getString(R.string.message_is_recalled));
        } else if (sendStatus == MessageStatus.FAILED || TextUtils.isEmpty(content)) {
            listItemText = new SpannableString("");
        } else {
            listItemText = buildDisplayText(context);
            if (listItemText == null) {
                listItemText = new SpannableString("(welcome)");
            }
        }
        return listItemText;
    }

    public final SpannableString buildDisplayText(Context context) {
        SpannableString listItemText = null;
        // Each case maps to one builder or a fixed label. Any type not listed, including plain
        // text, goes to buildDefaultText with the raw content.
        switch (getMessageType()) {
            case APP:
            case ADAPTIVE_CARD:
            case UPDATED_ADAPTIVE_CARD:
            case UPDATED_APP:
                listItemText = new SpannableString("(" + context.getString(com.lansabex.squaremessenger.R.string.app_message_type) + ")");
                break;
            case MEDIA:
                listItemText = buildMediaText(context);
                break;
            case CUSTOM:
                listItemText = buildCompanyAnnouncementText(context); // 기업공지일 경우 별도 전문 처리
                break;
            case NCUSTOM:
                listItemText = buildNcustomText(context);
                break;
            case VCHAT:
                listItemText = buildVchatText(context);
                break;
            case SYSTEM:
                listItemText = buildSystemText(context);
                break;
            case WELCOME:
                listItemText = new SpannableString("(welcome)");
                break;
            case RTF:
            case UPDATED_RTF:
                listItemText = new SpannableString(context.getString(R.string.excel_document_content));
                break;
            default:
                listItemText = buildDefaultText(context, content);
        }
        return listItemText;
    }

    public final SpannableString buildCompanyAnnouncementText(Context context) {
        // 기업공지일 경우 전문 처리 방식이 다름
        SpannableString listItemText = null;
        try {
            // Only the COMPANY_ANNOUNCEMENT subtype produces text; other subtypes return null,
            // which buildListText turns into "(welcome)". Any failure in lookup, deserialization
            // or the cast, or a null text, yields the "unknown" string. 13sp is converted to
            // pixels as the emoticon size.
            CustomMsgEntry.CustomMsgType customMsgType = CustomMsgEntry.CustomMsgType.get(getSubTypeCode());
            if (customMsgType == CustomMsgEntry.CustomMsgType.COMPANY_ANNOUNCEMENT) {
                CompanyAnnouncementEntry companyAnnouncementEntry = (CompanyAnnouncementEntry) new BlueJsonParser(content).deserialize(CompanyAnnouncementEntry.class);
                listItemText = new SpannableString(buildPreviewText(context, companyAnnouncementEntry.text, UiUtils.spToPx(context, 13.0F)));
            }
        } catch (Exception e) {
            listItemText = new SpannableString(context.getString(com.lansabex.squaremessenger.R.string.unknown));
        }
        return listItemText;
    }

    public final SpannableString buildMediaText(Context context) {
        // 미디어 메시지
        SpannableString listItemText = null;
        // A null media entry, from another type or a failed parse, shows the "unknown" string
        // instead of a label.
        MediaMessageEntry mediaEntry = getMediaEntry();
        if (mediaEntry != null) {
            String messageText = ChatTextUtil.getMediaEntryLabel(mediaEntry);
            listItemText = new SpannableString(messageText);
        } else {
            listItemText = new SpannableString(context.getString(com.lansabex.squaremessenger.R.string.unknown));
        }
        return listItemText;
    }

    public final SpannableString buildNcustomText(Context context) {
        SpannableString listItemText = null;
        // isReplyMessage decodes and parses the raw content on its own, separately from the cached
        // ncustom entry. If getReplyEntry returns null, for example when its type check disagrees,
        // the dereference throws inside the try and the format-exception string is shown.
        if (isReplyMessage(content)) {
            try {
                ReplyMsgEntry replyEntry = getReplyEntry();
                if (TextUtils.isEmpty(replyEntry.ncustomdata.message.chatMsg)) {
                    // 답장 본문이 비어 있으면 공백으로 표시
                    listItemText = new SpannableString(" ");
                    return listItemText;
                }
                String messageText = StringUtils.normalizeText(replyEntry.ncustomdata.message.chatMsg);
                String[] transMessages = ChatTextUtil.splitTransMessages(messageText);
                if (transMessages != null && transMessages.length >= 3) {
                    // 번역글 포함일 경우 번역글 형태로 보여주도록 함
                    messageText = transMessages[0] + " " + transMessages[2];
                }
                messageText = ChatTextUtil.htmlToPlainText(messageText);
                listItemText = new SpannableString(EmoticonParser.buildEmoticonSpannable(context, messageText, AppConstants2.iconSizeLarge));
            } catch (Exception e) {
                Logger2.logException(e, "LastMessageItem");
                listItemText = new SpannableString(context.getString(R.string.chatbot_message_format_exception));
            }
        } else {
            // Non-reply ncustom messages lose bold and colour tags, pass through
            // getDisplayMessage, and then get the one-line preview treatment.
            String messageText = ChatTextUtil.removeBoldAndColorTags(content);
            messageText = ChatTextUtil.getDisplayMessage(messageText);
            listItemText = new SpannableString(buildPreviewText(context, messageText, UiUtils.spToPx(context, 13.0F)));
        }
        return listItemText;
    }

    public final SpannableString buildSystemText(Context context) {
        // 시스템 메시지 타입: 입장 메시지는 초대한 사람과 초대된 사람 이름으로 표시
        SpannableString listItemText = null;
        // The content is first parsed as a member list. If that is empty, it is parsed as a single
        // ChatMessage and wrapped in a list; if both fail, the original empty list is kept.
        ChatMemberList memberList = new ChatMemberList(content);
        List<ChatMessage> members = memberList.getMembers();

        if (members == null || members.size() == 0) {
            ChatMessage member = ChatMessage.createFrom(content);
            memberList = member == null ? memberList : new ChatMemberList(member);
        }

        members = memberList.getMembers();
        if (members != null && members.size() > 0) {
            ChatMessage member = members.get(0);
            String messageText = "";

            ChatMessage.ChatMessageType messageType = member.getMessageType();
            // The first member's type decides the output, and only ENTER produces text. For ENTER,
            // names are joined from every member of that same type, e.g. invitees A and B give "A,
            // B"; members of other types are skipped.
            if (messageType == ChatMessage.ChatMessageType.ENTER) {
                StringBuilder names = new StringBuilder();
                Iterator<ChatMessage> iterator = members.iterator();
                ChatMessage model;
                while (iterator.hasNext()) {
                    model = iterator.next();
                    if (messageType != model.getMessageType()) continue;
                    ChatMessage.InviteMessage invited = (ChatMessage.InviteMessage)model;
                    if (names.length() > 0) names.append(", ");
                    names.append(invited.getData1());
                }

                // The resolver comes from the application context, not the context argument.
                // try-with-resources closes the cursor and skips close when the query returns
                // null. When there is no matching row or an exception occurs, listItemText stays
                // null, and buildListText shows "(welcome)".
                ContentResolver cr = CommonApplication.getAppContext().getContentResolver();
                try (Cursor cursor = ChatroomMemberQueries.queryByPersonId(cr, getSenderId())) {
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        int localNameIdx = cursor.getColumnIndex(UserProfileField.LOCAL_NAME.getValue());
                        String inviterName = cursor.getString(localNameIdx);
                        messageText = context.getString(R.string.chat_view_system_invite_2, inviterName, names.toString(), "");

                        listItemText = new SpannableString(messageText);
                    }
                } catch (Exception e) {
                    Logger2.logException(e, "LastMessageItem");
                }
            } else {
                listItemText = new SpannableString("");
            }
        } else {
            listItemText = new SpannableString("");
        }
        return listItemText;
    }

    public final SpannableString buildVchatText(Context context) {
        // 화상채팅 관련 메시지 타입(초대, 시작, 종료, 취소, 등등)
        SpannableString listItemText = null;
        // Uses the same fallback parse as buildSystemText. An empty result after both attempts
        // shows "unknown".
        ChatMemberList memberList = new ChatMemberList(content);
        List<ChatMessage> members = memberList.getMembers();
        if (members == null || members.size() == 0) {
            ChatMessage member = ChatMessage.createFrom(content);
            memberList = member == null ? memberList : new ChatMemberList(member);
        }
        members = memberList.getMembers();
        if (members != null && members.size() != 0) {
            ChatMessage member = members.get(0);
            ChatMessage.ChatMessageType messageType = member.getMessageType();
            listItemText = buildVchatEventText(context, member, messageType);
        } else {
            listItemText = new SpannableString(context.getString(com.lansabex.squaremessenger.R.string.unknown));
        }
        return listItemText;
    }

    /**
     * Each case casts member to the subclass that matches messageType. A member whose class does
     * not match throws ClassCastException, which this method does not catch. Invite and start
     * share one format string filled with the name and "".
     */
    public final SpannableString buildVchatEventText(Context context, ChatMessage member, ChatMessage.ChatMessageType messageType) {
        SpannableString listItemText = null;
        switch (messageType) {
            case VCHATINVITE :
                String inviteName = ((ChatMessage.VchatInviteMessage) member).getText1();
                listItemText = new SpannableString(String.format(context.getString(R.string.noti_chatroom_vchat_start), inviteName, ""));
                break;
            case VCHATSTART :
                String startName = ((ChatMessage.VchatStartMessage) member).getText1();
                listItemText = new SpannableString(String.format(context.getString(R.string.noti_chatroom_vchat_start), startName, ""));
                break;
            case VCHATEND :
                listItemText = new SpannableString(context.getString(R.string.noti_chatroom_vchat_end, ""));
                break;
            case VCHATCANCEL :
                String cancelName = ((ChatMessage.VchatCancelMessage) member).getText1();
                if (((ChatMessage.VchatCancelMessage) member).isReservedVchat()) {
                    String scheduledMeetingCancel = context.getString(com.lansabex.squaremessenger.R.string.st_vchat_scheduled_meeting_is_canceled, cancelName);
                    listItemText = new SpannableString(scheduledMeetingCancel);
                } else {
                    listItemText = new SpannableString(context.getString(R.string.noti_chatroom_vchat_cancel, ""));
                }
                break;
            case VCHATCHANGE :
                listItemText = new SpannableString(context.getString(R.string.noti_chatroom_vchat_change, ""));
                break;
            case VCHATREJECT :
                String rejectName = ((ChatMessage.VchatRejectMessage) member).getText1();
                String reason = ((ChatMessage.VchatRejectMessage) member).getData2();

                // Auto-reject wins over a user reason. A manual reject with an empty reason shows
                // "unknown" rather than a reject text.
                if (((ChatMessage.VchatRejectMessage) member).isAutoReject()) {
                    listItemText = new SpannableString(context.getString(R.string.noti_chatroom_vchat_cancel_autoreject, rejectName, ""));
                } else if (!TextUtils.isEmpty(reason)) {
                    listItemText = new SpannableString(context.getString(R.string.vchat_reject_msg_from_user, rejectName, ""));
                } else {
                    listItemText = new SpannableString(context.getString(com.lansabex.squaremessenger.R.string.unknown));
                }
                break;
            default:
                listItemText = new SpannableString(context.getString(com.lansabex.squaremessenger.R.string.unknown));
        }
        return listItemText;
    }

    /**
     * Returns false for empty input, for decoded text not starting with "{", or when JSON parsing
     * or the required "ncustomtype" lookup throws. A null decode result also lands in the catch,
     * through startsWith. It returns true only when that key equals "reply".
     */
    public static boolean isReplyMessage(String message) {
        try {
            if (TextUtils.isEmpty(message)) {
                return false;
            }
            String content = ChatTextUtil.decodeMessageContent(message);
            if (!content.startsWith("{")) {
                return false;
            }
            JSONObject jsonObject = new JSONObject(content);
            String ncustomType = jsonObject.getString("ncustomtype");
            return TextUtils.equals(ncustomType, "reply");
        } catch (Exception ignoreEx) {
            return false;
        }
    }

    public final SpannableString buildDefaultText(Context context, String message) {
        SpannableString listItemText = null;
        // Content carrying a conference channel id keeps its full text via buildPlainText, with no
        // first-line cut and no emoticons. Everything else gets the one-line preview.
        if (!TextUtils.isEmpty(ChatTextUtil.getConfChannelId(message))) {
            listItemText = buildPlainText(message);
        } else {
            listItemText = new SpannableString(buildPreviewText(context, message, UiUtils.spToPx(context, 13.0F)));
        }
        return listItemText;
    }

    public final SpannableString buildPlainText(String message) {
        // Normalizes, strips HTML, and trims only non-empty results.
        String tempMessageData = ChatTextUtil.htmlToPlainText(StringUtils.normalizeText(message));
        if (!TextUtils.isEmpty(tempMessageData)) {
            tempMessageData = tempMessageData.trim();
        }
        return new SpannableString(tempMessageData);
    }

    public final CharSequence buildPreviewText(Context context, String rawMessage, int fontSize) {
        // On screens with density below 2 the emoticon size is scaled by 1.2, e.g. fontSize 20
        // gives (int) 24.
        if (rawMessage == null) return "";

        float size13 = 1.0f;
        float density = GlobalApplication.getAppResources().getDisplayMetrics().density;
        if (density < 2.0f) size13 = 1.2f;

        rawMessage = StringUtils.normalizeText(rawMessage);

        int leadingNewLines = 0;
        // Counts only leading '\n' characters, so a message starting "\n\nHi" is cut to "Hi"
        // before the first-line logic runs.
        for (int i = 0, len = rawMessage.length(); i < len; i++) {
            if (rawMessage.charAt(i) == '\n') {
                leadingNewLines++;
            } else {
                break;
            }
        }

        String msg = leadingNewLines > 0 ? rawMessage.substring(leadingNewLines, rawMessage.length()) : rawMessage;
        String[] data = ChatTextUtil.splitTransMessages(msg);

        // original msg + translated msg
        msg = data != null && data.length >= 3 ?
                data[0] + " " + data[2] : msg;

        // Escaping "<" keeps Html.fromHtml from reading user text as tags. Replacing spaces with a
        // placeholder stops it collapsing runs of spaces. The placeholder is turned back into
        // spaces after parsing.
        msg = msg.replaceAll("<", "&lt;").replaceAll(" ", "%WHITESPACE%");

        // Cutting at "\r\n" before "\n" removes the carriage return as well; the "\n" cut alone
        // would leave a trailing '\r'. Together they keep only the first line, e.g. "Hi
        // there\nsecond" becomes "Hi there".
        int index = msg.indexOf("\r\n");
        if (index > -1) {
            msg = msg.substring(0, index);
        }
        index = msg.indexOf('\n');
        if (index > -1) {
            msg = msg.substring(0, index);
        }
        // A message that is empty after cutting is returned as a plain empty String, skipping HTML
        // and emoticon processing.
        if (msg.length() < 1) {
            return msg;
        }

        rawMessage = Html.fromHtml(msg).toString();
        rawMessage = rawMessage.replaceAll("%WHITESPACE%", " ");
        return EmoticonParser.buildEmoticonSpannable(context, rawMessage, (int)(fontSize * size13));
    }

    /**
     * Reads the nine raw fields in the order writeToParcel writes them and derives messageType
     * again. The caches start null, so they are rebuilt lazily after unparceling.
     */
    public LastMessageItem(Parcel in) {
        lastMessageId = in.readString();
        typeCode = in.readInt();
        subTypeCode = in.readInt();
        content = in.readString();
        senderId = in.readLong();
        recallCode = in.readInt();
        receiveTime = in.readLong();
        statusCode = in.readInt();
        cpaasType = in.readInt();
        messageType = MessageType.fromCode(typeCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(lastMessageId);
        dest.writeInt(typeCode);
        dest.writeInt(subTypeCode);
        dest.writeString(content);
        dest.writeLong(senderId);
        dest.writeInt(recallCode);
        dest.writeLong(receiveTime);
        dest.writeInt(statusCode);
        dest.writeInt(cpaasType);
    }

    public static final Creator<LastMessageItem> CREATOR = new Creator<LastMessageItem>() {
        @Override
        public LastMessageItem createFromParcel(Parcel in) {
            return new LastMessageItem(in);
        }

        @Override
        public LastMessageItem[] newArray(int size) {
            return new LastMessageItem[size];
        }
    };
}
