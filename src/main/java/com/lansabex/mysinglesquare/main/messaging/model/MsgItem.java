/*
 * Holds one chat room row for a chat list and turns its fields into display text. It is built
 * either from a database cursor that joins chat room, member and profile columns, or from a
 * Parcel. Display helpers build their result once and cache it in a field: getDisplayTitle in
 * displayTitle, getLastMessageTime in dateText and getHighlightedString in highlightedText, keyed
 * by lastKeyword. The two member-match methods share highlightedMembers, keyed by
 * lastMemberKeyword. Title and match logic read chatOptions, which only the cursor constructor
 * builds from the option list. Equality and hashing use only the server chat room id.
 */
package com.lansabex.mysinglesquare.main.messaging.model;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.ChannelChangedEvent;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomStatus;
import com.lansabex.squaremessenger.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import unnamed.ChatRoomMemberColumn;
import unnamed.ChatroomField;
import unnamed.ChatroomField;
import unnamed.ChatroomQueries;
import unnamed.ChatroomUtils;
import unnamed.CommonUtils;
import unnamed.ColorUtil;
import unnamed.FavoriteChatManager;
import unnamed.HangulSearch;
import unnamed.MatchRange;
import unnamed.DeviceUtils;
import unnamed.UserProfileField;

/**
 * Implements Parcelable so items can pass between Android components; the field order in
 * writeToParcel and in the Parcel constructor must stay identical.
 */
public class MsgItem implements Parcelable {

        /**
         * Server-side id and the only field read by equals and hashCode; it is final, so an item's
         * identity is fixed at construction, and it is boxed, so the long-based constructors
         * autobox into it.
         */
        public final Long chatroomId;
        public String title;
        /**
         * Raw unread count text from the cursor; unreadCount is parsed from it, and null or empty
         * text gives 0.
         */
        public String unreadCountText;
        public int unreadCount;
        /**
         * Parsed from the CHATROOM_R2 column; a null column, zero or a negative value is stored as
         * 0.
         */
        public int extraCount;
        public String extraInfo;
        /**
         * Both type and status stay UNKNOWN until the cursor constructor maps their stored codes
         * through fromCode.
         */
        public ChatroomType chatType = ChatroomType.UNKNOWN;
        public ChatroomStatus chatStatus = ChatroomStatus.UNKNOWN;
        /**
         * Numeric form of clientChatroomKey, used as the room key for the summary queries below.
         */
        public long clientChatroomId;
        public String clientChatroomKey;
        /**
         * Drives title choice and highlighting: group-like rooms with one or fewer active members
         * show the no-contacts label, and member highlighting treats exactly one member as its own
         * case.
         */
        public int activeMemberCount;
        public String optionList;
        public LastMessageItem lastMessage;
        public long personId;
        public String imageUrl;
        public String profileUrl;
        /**
         * getDisplayTitle dereferences mChatroomEntity through this, so it must be set before that
         * call.
         */
        public ChatListItem chatListItem;
        /**
         * Set only through setOrderText and parsed by getReadNO.
         */
        public String orderText;
        public String nickname;
        public boolean favorite;
        public boolean muted;
        /**
         * Starts as an empty string rather than null, so callers reading the preview before any
         * set get text.
         */
        public String preview = "";

        /**
         * Parsed option list; built only in the cursor constructor and read by isFixedTitle and
         * isSelectAlertOption.
         */
        public ChannelChangedEvent chatOptions = null;
        /**
         * Cache for getDisplayTitle; once set it is returned unchanged even if title, type or
         * member count change later, so reset it to null to force a rebuild.
         */
        public SpannableString displayTitle = null;

        public SpannableString highlightedText;
        /**
         * Shared result cache of getHighlightedMemberString and getMonoMatchString; both compare
         * lastMemberKeyword, so whichever runs first for a keyword decides what the other returns
         * for that same keyword.
         */
        public SpannableString highlightedMembers = null;
        public String lastKeyword = null;
        private String lastMemberKeyword = null;

        /**
         * Cache for getLastMessageTime; since it is computed once, a change of day or locale shows
         * only after it is reset to null.
         */
        public String dateText = null;

        /**
         * Required by the Parcelable contract; it rebuilds items through the Parcel constructor.
         */
        public static final Parcelable.Creator<MsgItem> CREATOR = new Parcelable.Creator<MsgItem>() {
                public MsgItem createFromParcel(Parcel in) {
                        return new MsgItem(in);
                }

                public MsgItem[] newArray(int size) {
                        return new MsgItem[size];
                }
        };

        /**
         * Sets only the id; every other field keeps its default and chatOptions stays null, so
         * methods that read chatOptions, chatListItem or lastMessage need those fields assigned
         * first.
         */
        public MsgItem(long chatId) {
                this.chatroomId = chatId;
        }

        /**
         * Reads one joined row; every column looked up must be in the cursor's projection, because
         * getColumnIndex returns -1 for a name that is absent.
         */
        public MsgItem(Cursor cursor, ChatListItem cli) {
                clientChatroomKey = cursor.getString(cursor.getColumnIndex(ChatroomField.CLIENT_CHATROOM_ID.getValue()));
                // The client id is stored as text and parsed here; a null or non-numeric value
                // makes Long.parseLong throw NumberFormatException.
                clientChatroomId = Long.parseLong(clientChatroomKey);
                chatroomId = cursor.getLong(cursor.getColumnIndex(ChatroomField.SERVER_CHATROOM_ID.getValue()));
                this.chatType = ChatroomType.fromCode(cursor.getInt(cursor.getColumnIndex(ChatroomField.TYPE_CODE.getValue())));
                unreadCountText = cursor.getString(cursor.getColumnIndex(ChatroomField.UNREAD_MESSAGE_COUNT.getValue()));

                // The isEmpty test already covers the length check; for example "3" gives 3, null
                // or "" gives 0, and non-numeric text would throw.
                if (!TextUtils.isEmpty(unreadCountText) && unreadCountText.length() > 0) {
                        unreadCount = Integer.parseInt(unreadCountText);
                } else {
                        unreadCount = 0;
                }

                title = cursor.getString(cursor.getColumnIndex(ChatroomField.TITLE_NAME.getValue()));
                activeMemberCount = cursor.getInt(cursor.getColumnIndex(ChatroomField.ACTIVE_MEMBER_COUNT.getValue()));

                optionList = cursor.getString(cursor.getColumnIndex(ChatroomField.OPTION_LIST.getValue()));
                this.chatStatus = ChatroomStatus.fromCode(cursor.getInt(cursor.getColumnIndex(ChatroomField.CHATROOM_STATUS.getValue())));

                personId = cursor.getLong(cursor.getColumnIndex(ChatRoomMemberColumn.PERSON_ID.getColumnName()));
                imageUrl = cursor.getString(cursor.getColumnIndex(UserProfileField.IMGURL.getValue()));
                profileUrl = cursor.getString(cursor.getColumnIndex(ChatroomField.PROFILE_URL.getValue()));
                extraInfo = cursor.getString(cursor.getColumnIndex(ChatroomField.CHATROOM_R1.getValue()));

                // Parsed as an integer before the sign test; "2" gives extraCount 2, while "0", a
                // negative value or a null column gives 0.
                String secretflg = cursor.getString(cursor.getColumnIndex(ChatroomField.CHATROOM_R2.getValue()));
                if (secretflg != null && Integer.parseInt(secretflg) > 0) {
                        extraCount = Integer.parseInt(secretflg);
                } else {
                        extraCount = 0;
                }

                chatListItem = cli;

                // Built after optionList has been read, because these options decide isFixedTitle
                // and the alert setting.
                chatOptions = new ChannelChangedEvent(optionList);

                nickname = cursor.getString(cursor.getColumnIndex(ChatroomField.TITLE_NICKNAME.getValue()));
                // Favorite state comes from the FavoriteChatManager singleton at construction, not
                // from the row itself.
                favorite = FavoriteChatManager.getInstance().containsChatroom(Long.parseLong(clientChatroomKey));

                // The last message is read from the same cursor row, so that row must also carry
                // the last-message columns.
                lastMessage = new LastMessageItem(cursor);
        }

        /**
         * Reads in exactly the order writeToParcel writes; a Parcel carries no field names, so
         * moving one read shifts every value after it.
         */
        public MsgItem(Parcel parcel) {
                clientChatroomKey = parcel.readString();
                clientChatroomId = parcel.readLong();
                chatroomId = parcel.readLong();
                unreadCountText = parcel.readString();
                unreadCount = parcel.readInt();
                title = parcel.readString();
                activeMemberCount = parcel.readInt();
                optionList = parcel.readString();
                personId = parcel.readLong();
                imageUrl = parcel.readString();
                profileUrl = parcel.readString();
                extraInfo = parcel.readString();
                // Nested parcelables need a class loader to resolve their class when read back.
                chatListItem = parcel.readParcelable(ChatListItem.class.getClassLoader());
                extraCount = parcel.readInt();
                nickname = parcel.readString();
                // Booleans travel as one byte each: any non-zero byte reads as true.
                favorite = parcel.readByte() != 0;
                muted = parcel.readByte() != 0;
                dateText = parcel.readString();
                lastKeyword = parcel.readString();
                preview = parcel.readString();
                lastMessage = parcel.readParcelable(LastMessageItem.class.getClassLoader());
        }

        public int describeContents() {
                return 0;
        }

        /**
         * Writes the same sequence the Parcel constructor reads; a new field must be added to both
         * at the same position.
         */
        public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(clientChatroomKey);
                dest.writeLong(clientChatroomId);
                dest.writeLong(chatroomId);
                dest.writeString(unreadCountText);
                dest.writeInt(unreadCount);
                dest.writeString(title);
                dest.writeInt(activeMemberCount);
                dest.writeString(optionList);
                dest.writeLong(personId);
                dest.writeString(imageUrl);
                dest.writeString(profileUrl);
                dest.writeString(extraInfo);
                dest.writeParcelable(chatListItem, flags);
                dest.writeInt(extraCount);
                dest.writeString(nickname);
                dest.writeByte((byte) (favorite ? 1 : 0));
                dest.writeByte((byte) (muted ? 1 : 0));
                dest.writeString(dateText);
                dest.writeString(lastKeyword);
                dest.writeString(preview);
                dest.writeParcelable(lastMessage, flags);
        }

        public ChatListItem getChatListItem() {
                return chatListItem;
        }

        public ChatroomType getChatType() {
                return chatType;
        }

        public ChatroomStatus getChatStatus() {
                return chatStatus;
        }

        public long getClientChatroomId() {
                return clientChatroomId;
        }

        /**
         * Two items are equal when their server chat room ids match, whatever their title, counts
         * or other state; hashCode uses the same id, so equal items hash alike.
         */
        @Override
        public boolean equals(Object o) {
                if (this == o) {
                        return true;
                }
                if (o != null && getClass() == o.getClass()) {
                        MsgItem item = (MsgItem) o;
                        return chatroomId.equals(item.chatroomId);
                }
                return false;
        }

        public String getPreviewMessage() {
                return preview;
        }

        /**
         * Builds the title once and returns the cached displayTitle afterwards. Emptiness is
         * tested on the first line of the title only, while the name shown for a filled title
         * comes from ChatroomUtils.getChatroomDisplayName, which is given the full title and the
         * fixed-title flag.
         */
        public CharSequence getDisplayTitle(Context context) {
                if (displayTitle != null) {
                        return displayTitle;
                }

                boolean fixedTitle = isFixedTitle();

                String title = this.title;
                // Keeps only the first line; a title "Team\nextra" becomes "Team" for the
                // emptiness test and the fallback text.
                if (!TextUtils.isEmpty(title) && title.contains("\n")) {
                        String[] _title = title.split("\n");
                        title = _title[0];
                }

                displayTitle = new SpannableString(TextUtils.isEmpty(title) ? "" : title);

                // Computed before the switch for every type, including UNKNOWN, so chatListItem
                // and its entity must be non-null whenever this runs.
                String displayChatroomName = ChatroomUtils.getChatroomDisplayName(chatListItem.mChatroomEntity.getClientChatroomId(), chatType, this.title, fixedTitle);

                // One-to-one style rooms with an empty first line fall back to unknown for
                // ONETOONE and no-contacts for the rest. Group-style rooms change the title only
                // when it is not fixed: one or fewer members gives no-contacts, then an empty
                // title gives unknown, otherwise the display name. Fixed group titles, UNKNOWN and
                // unlisted types keep the first-line text.
                switch (chatType) {
                        case CPAAS_SINGLE:
                        case ONETOONE:
                        case BROADCAST_SINGLE:
                        case BROADCAST_SINGLE_R:
                                if (TextUtils.isEmpty(displayTitle)) {
                                        if (chatType == ChatroomType.ONETOONE) {
                                                displayTitle = new SpannableString(CommonUtils.getStringSafe(context, R.string.unknown));
                                        } else {
                                                displayTitle = new SpannableString(CommonUtils.getStringSafe(context, com.lansabex.docviewer.R.string.no_contacts));
                                        }
                                } else {
                                        displayTitle = new SpannableString(displayChatroomName.toString());
                                }
                                break;
                        case GROUPCHAT:
                        case CPAAS_GROUP:
                        case SECURE:
                        case BROADCAST:
                                if (!fixedTitle) {
                                        if (activeMemberCount <= 1) {
                                                // Uses the application context for this string,
                                                // unlike the other branches, which use the context
                                                // argument.
                                                displayTitle = new SpannableString(CommonApplication.getAppContext().getString(com.lansabex.docviewer.R.string.no_contacts));
                                        } else if (TextUtils.isEmpty(displayTitle)) {
                                                displayTitle = new SpannableString(CommonUtils.getStringSafe(context, R.string.unknown));
                                        } else {
                                                displayTitle = new SpannableString(displayChatroomName.toString());
                                        }
                                }
                                break;
                        case MONOLOGUE:
                                displayTitle = new SpannableString(displayChatroomName.toString());
                                break;
                        default:
                        case UNKNOWN:
                                break;
                }

                return displayTitle;
        }

        public LastMessageItem getLastMessage() {
                return lastMessage;
        }

        /**
         * Status outranks type: destructed, migrated, expelled and secure-invited rooms show a
         * fixed status line. Otherwise SECURE and OPEN rooms show fixed text, and only other types
         * use the last message's own display text, which needs lastMessage to be set.
         */
        public SpannableString getLastMessageSummary(Context context) {
                ChatroomStatus chatStatus = getChatStatus();
                SpannableString summary;
                switch (chatStatus) {
                        case DESTRUCTED:
                                summary = new SpannableString(context.getString(com.lansabex.docviewer.R.string.chat_status_message_secure_destructed));
                                break;
                        case DESTRUCTED_BY_MIGRATION:
                                summary = new SpannableString(context.getString(com.lansabex.docviewer.R.string.chat_status_message_invalid));
                                break;
                        case EXPELLED:
                                summary = new SpannableString(context.getString(com.lansabex.docviewer.R.string.chat_status_message_expelled));
                                break;
                        case SECURE_INVITED:
                                summary = new SpannableString(context.getString(com.lansabex.docviewer.R.string.chat_status_message_secure_invited));
                                break;
                        default:
                                ChatroomType chatType = getChatType();
                                if (chatType == ChatroomType.SECURE) {
                                        summary = new SpannableString(context.getString(com.lansabex.docviewer.R.string.chat_preview_secret_message));
                                } else if (chatType == ChatroomType.OPEN) {
                                        summary = new SpannableString(context.getString(R.string.chat_status_message_open_disabled));
                                } else {
                                        summary = getLastMessage().getDisplayText(context);
                                }
                                break;
                }
                return summary;
        }

        /**
         * The two format arguments are not read; the result is built from the receive time and
         * cached in dateText after the first call.
         */
        public String getLastMessageTime(Context context, SimpleDateFormat simpleDateFormat, DateFormat dateFormat) {
                if (dateText != null) {
                        return dateText;
                }

                long receiveTime = lastMessage.getReceiveTime();
                // Compares the message's receive time with the current clock to choose between a
                // time and a date.
                boolean isToday = DeviceUtils.isSameDay(receiveTime, System.currentTimeMillis());

                if (isToday) {
                        // A message from today shows only hour and minute in 24-hour form.
                        dateText = android.text.format.DateFormat.format("k:mm", receiveTime).toString();
                } else {
                        // Uses the resource configuration's locale, so the same item shows
                        // year-first dates on a Korean-language device and month-first dates
                        // elsewhere.
                        Locale currentLocale = context.getResources().getConfiguration().locale;
                        String language = currentLocale.getLanguage();
                        if ("ko".equals(language)) {
                                dateText = new SimpleDateFormat("yyyy-MM-dd", currentLocale).format(new Date(receiveTime));
                        } else {
                                dateText = new SimpleDateFormat("MM-dd-yyyy", currentLocale).format(new Date(receiveTime));
                        }
                }

                return dateText;
        }

        /**
         * Both branches hash only chatroomId, matching equals; the version check exists because
         * java.util.Objects is only available from KitKat, and Objects.hash of one value equals 31
         * plus that value's hashCode.
         */
        @Override
        public int hashCode() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        return Objects.hash(chatroomId);
                }

                return chatroomId.hashCode();
        }

        /**
         * Queries the content provider on every call with no caching; the int argument is a type
         * code passed straight to getSummary, not the chatType field.
         */
        public String getLatestConversation(int chatType) {
                String latestConversation = ChatroomQueries.getSummary(CommonApplication.getAppContext().getContentResolver(), getClientChatroomId(), chatType, true);
                return latestConversation;

        }

        public String getNickname() {
                return this.nickname;
        }

        public int getActiveMemberCount() {
                return this.activeMemberCount;
        }

        public long getPersonId() {
                return this.personId;
        }

        public String getImageUrl() {
                return this.imageUrl;
        }

        public String getChatOptionList() {
                return this.optionList;
        }

        /**
         * Cached by keyword only. A new summary with the same keyword returns the old spans.
         * The two member-match methods keep their own keyword, so calling them does not change
         * what counts as a cache hit here.
         */
        public SpannableString getHighlightedString(CharSequence summary, String keyword) {
                if (highlightedText != null && TextUtils.equals(lastKeyword, keyword)) {
                        return highlightedText;
                }

                lastKeyword = keyword;
                // Lowercases both sides for a case-insensitive search; index is the first match in
                // the whole summary, and keywordEnd reuses the original keyword length.
                int index = summary.toString().toLowerCase().indexOf(keyword.toLowerCase());
                int keywordLength = keyword.length();
                int keywordEnd = index + keywordLength;

                if (index >= 0) {    // 키워드 포함
                        // For group-like rooms with two or more members and a keyword without a
                        // comma, the summary is treated as a comma-space list and rebuilt name by
                        // name; for "Ann, Bob, Cara" with keyword "b", the builder holds "Ann, "
                        // (length 5) when Bob is appended, so the span covers 5 to 6.
                        if (chatType != ChatroomType.ONETOONE && activeMemberCount >= 2 && !keyword.contains(",")) {
                                String[] chatroomNames = summary.toString().split(", ");

                                SpannableStringBuilder sb = new SpannableStringBuilder();
                                for (String chatroomName : chatroomNames) {

                                        // Empty pieces from doubled separators are dropped, so the
                                        // rebuilt text can be shorter than the summary.
                                        if (TextUtils.isEmpty(chatroomName)) {
                                                continue;
                                        }

                                        if (chatroomName.toLowerCase().contains(keyword.toLowerCase())) {
                                                // Only the first match within each name is coloured;
                                                // later matches in the same name stay plain.
                                                int keywordIdx = chatroomName.toLowerCase().indexOf(keyword.toLowerCase());

                                                if (keywordIdx >= 0) {
                                                        int keywordIdxEnd = keywordIdx + keywordLength;
                                                        // The builder length is taken before the append so
                                                        // the span offsets land inside the name just added.
                                                        int length = sb.length();
                                                        sb.append(chatroomName);
                                                        sb.setSpan(new ForegroundColorSpan(ColorUtil.getColor(CommonApplication.getAppContext(), com.lansabex.docviewer.R.color.color_fd5d22)),
                                                                keywordIdx + length, keywordIdxEnd + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                                        sb.append(", ");
                                                }
                                        } else {
                                                // Names without the keyword are kept unhighlighted,
                                                // so the rebuilt list still shows every non-empty
                                                // name.
                                                sb.append(chatroomName).append(", ");
                                        }
                                }

                                CharSequence result = "";
                                // Removes the trailing ", " added after the last name; if nothing
                                // was built, the plain summary is used with no span.
                                if (!TextUtils.isEmpty(sb) && sb.length() > 2) {
                                        result = sb.subSequence(0, sb.length() - 2);
                                }

                                if (!TextUtils.isEmpty(result) && result.length() > 0) {
                                        highlightedText = new SpannableString(result);
                                } else {
                                        highlightedText = new SpannableString(summary);
                                }
                        } else {
                                // One-to-one rooms, rooms with fewer than two members and keywords
                                // containing a comma colour the single first match in place.
                                highlightedText = new SpannableString(summary);
                                highlightedText.setSpan(new ForegroundColorSpan(ColorUtil.getColor(CommonApplication.getAppContext(), com.lansabex.docviewer.R.color.color_fd5d22)),
                                        index,
                                        keywordEnd,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                } else {   //초성 검색일경우 매칭된 정보로 변경
                        // With no plain match, HangulSearch.jamoMatchRange is tried; its end is
                        // treated as inclusive, hence the +1, so a range 2 to 3 colours characters
                        // 2 and 3. With no range found the offsets stay 0.
                        highlightedText = new SpannableString(summary);

                        if (index == -1) {  // 일반 매칭이 없는 경우에만
                                MatchRange matchRange = HangulSearch.jamoMatchRange(summary.toString().toLowerCase(), keyword.toLowerCase(), "");

                                int matchStart = 0;
                                int matchEnd = 0;
                                if (matchRange != null && matchRange.getStart() != -1 && matchRange.getEnd() != -1) {
                                        matchStart = matchRange.getStart();
                                        matchEnd = matchRange.getEnd() + 1;
                                }

                                highlightedText.setSpan(new ForegroundColorSpan(ColorUtil.getColor(CommonApplication.getAppContext(), com.lansabex.docviewer.R.color.color_fd5d22)),
                                        matchStart,
                                        matchEnd,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                }

                return highlightedText;
        }

        /**
         * Colours the keyword inside the room's member list rather than its title. The title
         * argument is used only for non-fixed one-to-one rooms; every other room loads its member
         * summary from the content provider with code 2.
         */
        public SpannableString getHighlightedMemberString(CharSequence title, CharSequence summary, String keyword) {
                if (highlightedMembers != null && TextUtils.equals(lastMemberKeyword, keyword)) {
                        return highlightedMembers;
                }

                lastMemberKeyword = keyword;
                boolean fixedTitle = isFixedTitle();
                CharSequence memberSummary = title;

                if (!fixedTitle) {
                        if (chatType != ChatroomType.ONETOONE) {
                                memberSummary = ChatroomQueries.getSummary(CommonApplication.getAppContext().getContentResolver(), getClientChatroomId(), 2, true);
                        }
                }
                else {
                        memberSummary = ChatroomQueries.getSummary(CommonApplication.getAppContext().getContentResolver(), getClientChatroomId(), 2, true);
                }

                // Case-insensitive first position of the keyword anywhere in the member list; a
                // negative value sends the plain summary back.
                int memberIndex = memberSummary.toString().toLowerCase().indexOf(keyword.toLowerCase());   // 멤버목록에서 키워드포함?

                if (memberIndex >= 0) {     // 키워드 포함
                        SpannableString spannableMembers = new SpannableString(memberSummary);
                        // A comma-separated member list is rebuilt keeping only names that contain
                        // the keyword; for "Ann, Bob, Cara" with "a", Bob is dropped and the
                        // result is "Ann, Cara" with spans at 0 to 1 and 6 to 7.
                        if (chatType != ChatroomType.ONETOONE && chatType != ChatroomType.MONOLOGUE && spannableMembers.toString().contains(",")) {
                                String[] memberNames = spannableMembers.toString().split(", ");
                                SpannableStringBuilder sb = new SpannableStringBuilder();
                                for (String memberName : memberNames) {

                                        if (TextUtils.isEmpty(memberName)) {
                                                continue;
                                        }
                                        if (memberName.toLowerCase().contains(keyword.toLowerCase())) {
                                                int keywordIndex = memberName.toLowerCase().indexOf(keyword.toLowerCase());
                                                if (keywordIndex >= 0) {
                                                        int keywordEnd = keywordIndex + keyword.length();
                                                        int length = sb.length();
                                                        sb.append(memberName);
                                                        sb.setSpan(new ForegroundColorSpan(ColorUtil.getColor(CommonApplication.getAppContext(), com.lansabex.docviewer.R.color.color_fd5d22)), keywordIndex + length, keywordEnd + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                        sb.append(", ");
                                                }
                                        }
                                }

                                CharSequence result = "";
                                if (!TextUtils.isEmpty(sb) && sb.length() > 2) {
                                        result = sb.subSequence(0, sb.length() - 2);
                                }

                                // If no name survived the rebuild, the caller's summary is used
                                // without highlight.
                                if (!TextUtils.isEmpty(result) && result.length() > 0) {
                                        highlightedMembers = new SpannableString(result);
                                } else {
                                        highlightedMembers = new SpannableString(summary);
                                }
                        } else if (chatType != ChatroomType.ONETOONE && chatType != ChatroomType.MONOLOGUE && activeMemberCount == 1) {
                                int keywordEnd = memberIndex + keyword.length();
                                spannableMembers.setSpan(new ForegroundColorSpan(ColorUtil.getColor(CommonApplication.getAppContext(), com.lansabex.docviewer.R.color.color_fd5d22)), memberIndex, keywordEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                highlightedMembers = spannableMembers;
                        } else {
                                highlightedMembers = new SpannableString(summary);
                        }
                } else {
                        highlightedMembers = new SpannableString(summary);
                }

                return highlightedMembers;
        }

        /**
         * Same member matching as getHighlightedMemberString, with one addition: when no member
         * matches, the keyword is looked for in the title argument instead.
         */
        public SpannableString getMonoMatchString(CharSequence title, CharSequence summary, String keyword) {
                if (highlightedMembers != null && TextUtils.equals(lastMemberKeyword, keyword)) {
                        return highlightedMembers;
                }

                lastMemberKeyword = keyword;
                CharSequence memberSummary = title;

                int memberIndex;
                if (!isFixedTitle()) {
                        if (chatType != ChatroomType.ONETOONE) {
                                memberSummary = ChatroomQueries.getSummary(CommonApplication.getAppContext().getContentResolver(), getClientChatroomId(), 2, true);
                        }
                        memberIndex = memberSummary.toString().toLowerCase().indexOf(keyword.toLowerCase());
                } else {
                        memberSummary = ChatroomQueries.getSummary(CommonApplication.getAppContext().getContentResolver(), getClientChatroomId(), 2, true);
                        memberIndex = memberSummary.toString().toLowerCase().indexOf(keyword.toLowerCase());
                }


                // Computed up front but used only when the member list has no match.
                int titleIndex = title.toString().toLowerCase().indexOf(keyword.toLowerCase());

                if (memberIndex >= 0) {     // 멤버 목록에서 이름 매칭

                        SpannableString spannableMembers = new SpannableString(memberSummary);
                        if (chatType != ChatroomType.ONETOONE && chatType != ChatroomType.MONOLOGUE && spannableMembers.toString().contains(",")) {       // 멤버목록에서 1:1,모노 채팅방이 아닌 채팅방
                                String[] memberNames = spannableMembers.toString().split(", ");
                                SpannableStringBuilder sb = new SpannableStringBuilder();
                                for (String memberName : memberNames) {
                                        if (TextUtils.isEmpty(memberName)) {
                                                continue;
                                        }

                                        if (memberName.toLowerCase().contains(keyword.toLowerCase())) {
                                                int keywordIndex = memberName.toLowerCase().indexOf(keyword.toLowerCase());
                                                if (keywordIndex >= 0) {
                                                        int keywordEnd = keywordIndex + keyword.length();
                                                        int length = sb.length();
                                                        sb.append(memberName);
                                                        sb.setSpan(new ForegroundColorSpan(ColorUtil.getColor(CommonApplication.getAppContext(), com.lansabex.docviewer.R.color.color_fd5d22)), keywordIndex + length, keywordEnd + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                        sb.append(", ");
                                                }
                                        }
                                }

                                CharSequence result = "";
                                if (!TextUtils.isEmpty(sb) && sb.length() > 2) {
                                        result = sb.subSequence(0, sb.length() - 2);
                                }

                                if (!TextUtils.isEmpty(result) && result.length() > 0) {
                                        highlightedMembers = new SpannableString(result);
                                } else {
                                        highlightedMembers = new SpannableString(summary);
                                }
                        } else if (chatType != ChatroomType.ONETOONE && chatType != ChatroomType.MONOLOGUE && activeMemberCount == 1) {
                                int keywordEnd = memberIndex + keyword.length();
                                spannableMembers.setSpan(new ForegroundColorSpan(ColorUtil.getColor(CommonApplication.getAppContext(), com.lansabex.docviewer.R.color.color_fd5d22)), memberIndex, keywordEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                highlightedMembers = spannableMembers;
                        } else {
                                highlightedMembers = new SpannableString(summary);
                        }
                } else if (titleIndex >= 0) {  // 제목에서 매칭
                        if (chatType == ChatroomType.ONETOONE || chatType == ChatroomType.MONOLOGUE) {
                                highlightedMembers = new SpannableString(summary);
                        } else {
                                SpannableStringBuilder sb = new SpannableStringBuilder();
                                if (titleIndex >= 0) {
                                        int keywordEnd = titleIndex + keyword.length();
                                        int length = sb.length();
                                        sb.append(title);
                                        sb.setSpan(new ForegroundColorSpan(ColorUtil.getColor(CommonApplication.getAppContext(), com.lansabex.docviewer.R.color.color_fd5d22)), titleIndex + length, keywordEnd + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        sb.append(", ");
                                }

                                // Trims the ", " appended after the title so only the title text
                                // remains.
                                CharSequence result = "";
                                if (!TextUtils.isEmpty(sb) && sb.length() > 2) {
                                        result = sb.subSequence(0, sb.length() - 2);
                                }

                                if (!TextUtils.isEmpty(result) && result.length() > 0) {
                                        highlightedMembers = new SpannableString(result);
                                } else {
                                        highlightedMembers = new SpannableString(summary);
                                }
                        }
                } else {
                        highlightedMembers = new SpannableString(summary);
                }

                return highlightedMembers;
        }

        public long getChatroomId() {
                return this.chatroomId;
        }

        public String getTitle() {
                return this.title;
        }

        public int getUnreadCount() {
                return this.unreadCount;
        }

        public String getUnreadCountText() {
                return this.unreadCountText;
        }

        /**
         * Parses orderText as an integer; null gives 0, and non-numeric text throws
         * NumberFormatException.
         */
        public int getReadNO() {
                return orderText != null ? Integer.parseInt(orderText) : 0;
        }

        /**
         * Delegates to chatOptions, so the item must have been built by the cursor constructor or
         * have chatOptions assigned.
         */
        public boolean isFixedTitle() {
                return chatOptions.isFixedTitle(false);
        }

        public int getExtraCount() {
                return extraCount;
        }

        public String getExtraInfo() {
                return extraInfo;
        }

        /**
         * Delegates to chatOptions with true as its argument, the opposite of the value
         * isFixedTitle passes.
         */
        public boolean isSelectAlertOption() {
                return chatOptions.isAlertOn(true);
        }

        public boolean isFavorite() {
                return favorite;
        }

        public boolean isMuted() {
                return muted;
        }

        /**
         * Only changes the stored preview; getLastMessageSummary builds its text from lastMessage
         * and does not read this field.
         */
        public void setPreviewMessage(String previewMessage) {

                this.preview = previewMessage;
        }

        /**
         * The cursor constructor never reads a mute state, so muted stays false until set here or
         * restored from a parcel.
         */
        public void setMuted(boolean muted) {

                this.muted = muted;
        }

        /**
         * Only assigns this item's field; the value read from FavoriteChatManager at construction
         * is overwritten here.
         */
        public void setFavorite(boolean favorite) {

                this.favorite = favorite;
        }

        /**
         * getReadNO parses this text as an integer, so it needs to be digits or null.
         */
        public void setOrderText(String orderText) {
                this.orderText = orderText;
        }
}
