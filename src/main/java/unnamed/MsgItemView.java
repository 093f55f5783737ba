/*
 * Abstract list-row view that inflates a layout chosen by its subclass into itself, looks up its
 * child views, and fills them from a MyFeedMessage through bind. bind stores the message in
 * messageData; the highlight methods later read that field, so they do nothing until bind has run
 * with a non-null message. setSearchFilter and setSearchFilterTeams store the filter and redraw
 * highlights on the three text views the subclass returns. A non-empty filter colors each
 * case-insensitive occurrence of the filter; a null or empty one instead colors keywords found by
 * ChatTextUtil.findKeywordMatches. Profile images, labels and visibility toggles depend on whether
 * the feed item is the user's own and on the chatroom type.
 */
package unnamed;

import androidx.core.graphics.drawable.DrawableCompat;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.docviewer.R;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.mysinglesquare.core.resmanager.ProfileImageLoader;
import com.lansabex.teams.core.module.messaging.FileType;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Subclasses supply the layout id and the message, translation and name text views; the layout
 * must contain every id that findViews looks up, since findViewById returns null for a missing id
 * and bind calls methods on these fields without null checks.
 */
public abstract class MsgItemView extends RelativeLayout {

    public ProfileImageView profileImage;  // Profile Images
    public TextView senderName;            // For display of sender name
    public TextView sendTime;              // For display of send time
    public TextView workSpaceNameAbv;      // For display of workspace short form name
    public TextView myFeedWorkSpaceName;   // For display of MyFeed WorkSpace
    public TextView channelName;           // For display of Channel name
    /**
     * Shown only when the bound message is flagged, otherwise GONE.
     */
    public ImageView forwardIcon;
    /**
     * VISIBLE only when the unread count is exactly 0; for a null or non-zero count it is
     * INVISIBLE, so it still keeps its space in the layout.
     */
    public View newFeedIndicator;
    /**
     * Last value passed to bind, possibly null; highlightFields and highlightFieldsTeams return at
     * once while it is null.
     */
    public MyFeedMessage messageData;
    /**
     * Only stored and returned by this class; nothing here invokes it.
     */
    public MessageTimeCallback clickListener;
    /**
     * Null or empty selects keyword highlighting; any other value selects search highlighting,
     * compared case-insensitively.
     */
    public String searchFilter = null;

    public TextView threadView;          // For display of Thread view
    public TextView threadCount;          // For display of Thread Message Count
    /**
     * Shown instead of workSpaceNameAbv for the user's own feed items when bindProfileImage
     * recognizes the chatroom type.
     */
    public ProfileImageView chatRoomProfileImage;

    /**
     * getLayoutResourceId is called while the superclass constructor runs, before subclass field
     * initializers, so it should return a constant; inflating with attachToRoot true makes the
     * layout's views children of this row before findViews searches them.
     */
    public MsgItemView(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(getLayoutResourceId(), this, true);
        findViews();
    }

    /**
     * Returns null when the lookup throws for any reason; the exception message is logged first.
     */
    public static Object getAccessToken() {
        try {
            return ModuleManager.getInstance().getLifeCycleModule().getAccessToken();
        } catch (Exception e) {
            Logger2.logError(e.getMessage(), "SticonDrawer");
        }
        return null;
    }

    /**
     * Same lookup pattern as getAccessToken: the device id, or null after logging if anything
     * throws.
     */
    public static Object getDeviceID() {
        try {
            return ModuleManager.getInstance().getLifeCycleModule().getDeviceId();
        } catch (Exception e) {
            Logger2.logError(e.getMessage(), "SticonDrawer");
        }
        return null;
    }

    /**
     * Finds non-overlapping matches by lower-casing both the view text and the pattern; each
     * search restarts at the end of the previous match, so "aa" in "aaaa" colors ranges 0 to 2 and
     * 2 to 4. The builder starts from the view's current text, so spans added by earlier calls are
     * carried over and repeated calls accumulate highlights.
     */
    public void highlightKeyword(TextView textView, String pattern) {
        try {
            String priv_text = textView.getText().toString().toLowerCase();
            pattern = pattern.toLowerCase();
            SpannableStringBuilder ssb = new SpannableStringBuilder(textView.getText());
            int txt_offset = TextUtils.indexOf(priv_text, pattern);
            while (txt_offset >= 0) {
                // Apply the color span
                ssb.setSpan(new ForegroundColorSpan(ColorUtil.getColor(getContext(), R.color.color_fd5d22_e89045)), txt_offset, txt_offset + pattern.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Search for the next occurrence of the pattern
                txt_offset = TextUtils.indexOf(priv_text, pattern, txt_offset + pattern.length());
            }
            // Reached only if no exception was thrown, so a failure leaves the view text as it was
            // and just logs the filter and the exception.
            textView.setText(ssb);
        } catch (Exception e) {
            Logger2.logDebug("KEYWORD_FILTER: " + searchFilter, "TBV");
            Logger2.logDebug("applyKeywordHighlight: " + e, "TBV");
        }
    }

    /**
     * With a filter, colors each case-insensitive occurrence in listText; for filter "an" and text
     * "Banana" the spans cover 1 to 3 and 3 to 5. highlightFields and highlightFieldsTeams only
     * call this with a non-empty filter, so they never reach the else branch.
     */
    public void applySearchHighlight(TextView textView, CharSequence listText) {
        try {
            if (searchFilter != null && searchFilter.length() > 0) {
                String priv_text = listText.toString().toLowerCase();
                String privFilterText = searchFilter.toLowerCase();
                SpannableStringBuilder ssb = new SpannableStringBuilder(listText);
                int txt_offset = TextUtils.indexOf(priv_text, privFilterText);
                while (txt_offset >= 0) {
                    // Apply the color span
                    ssb.setSpan(new ForegroundColorSpan(ColorUtil.getColor(getContext(), R.color.color_fd5d22_e89045)), txt_offset, txt_offset + privFilterText.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Search for the next occurrence of the pattern
                    txt_offset = TextUtils.indexOf(priv_text, privFilterText, txt_offset + privFilterText.length());
                }
                textView.setText(ssb);
            } else {
                // Without a filter the whole text gets one span in the view's current default text
                // color.
                SpannableStringBuilder ssb = new SpannableStringBuilder(listText);
                ssb.setSpan(new ForegroundColorSpan(textView.getTextColors().getDefaultColor()), 0, ssb.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(ssb);
            }
        } catch (Exception e) {
            Logger2.logDebug("SEARCH_FILTER: " + searchFilter, "TBV");
            Logger2.logDebug("applySearchHighlight: " + e, "TBV");
        }
    }

    /**
     * Picks the format by closeness to now, both calendars using the default time zone: same year
     * and same day of year gives hour and minute, e.g. a message at 9:05 today shows "09:05"; the
     * same year per DeviceUtils gives month and day; an older message gives a full date.
     */
    public String formatTime(long createdAt) {
        String timeStampFormat;
        Calendar messageCal = Calendar.getInstance();
        messageCal.setTimeInMillis(createdAt);

        Calendar todayCal = Calendar.getInstance();
        // Comparing YEAR as well as DAY_OF_YEAR stops the same day number in another year from
        // counting as today.
        if (todayCal.get(Calendar.YEAR) == messageCal.get(Calendar.YEAR)
                && todayCal.get(Calendar.DAY_OF_YEAR) == messageCal.get(Calendar.DAY_OF_YEAR)) {
            timeStampFormat = "HH:mm";
        } else if (DeviceUtils.isSameYear(createdAt, todayCal.getTimeInMillis())) {
            timeStampFormat = "MM-dd";
        } else {
            // getDateFormatOrder returns the locale's date field order; only a year-first locale
            // gets the year-first pattern, and every other order gets month-day-year.
            if (DateFormat.getDateFormatOrder(getContext())[0] == 'y') {
                timeStampFormat = "yyyy-MM-dd";
            } else {
                timeStampFormat = "MM-dd-yyyy";
            }
        }
        return DateFormat.format(timeStampFormat, messageCal).toString();
    }

    /**
     * messageData is assigned before the null check, so binding null clears it and later highlight
     * calls stop, while the visible views keep their old contents.
     */
    public void bind(final MyFeedMessage data) {
        this.messageData = data;
        if (data == null)
            return;
        senderName.setText(ChatTextUtil.pickDisplayName(data.getRoomId(), data.getMediaUrl()));
        sendTime.setText(formatTime(data.getFeedTimestamp()));

        myFeedWorkSpaceName.setText(data.getDisplayName());

        // The abbreviation label uses the extra text when it is non-empty, otherwise initials
        // derived from the display name.
        if (!TextUtils.isEmpty(data.getExtraText())) {
            workSpaceNameAbv.setText(data.getExtraText());
        } else {
            workSpaceNameAbv.setText(MemberUtils.getInitials(data.getDisplayName()));
        }
        channelName.setText(data.getSender());
        try {
            // Color.parseColor throws IllegalArgumentException for an unparsable string; the catch
            // prints the trace and leaves the background's previous tint.
            if (workSpaceNameAbv.getBackground() != null) {
                DrawableCompat.setTint(workSpaceNameAbv.getBackground(), Color.parseColor(data.getTintColorFromMsgItem()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (data.isFlagged()) {
            forwardIcon.setVisibility(VISIBLE);
        } else {
            forwardIcon.setVisibility(GONE);
        }
        // For the user's own item the chatroom image replaces the abbreviation only when
        // bindProfileImage returns true; otherwise the two visibilities are swapped back. bindName
        // then overwrites the display name written to myFeedWorkSpaceName above.
        if (data.isFeedMine()) {
            ProfileImageLoader.loadBuddyProfileImage(profileImage, Long.toString(data.getUpdatedAt()), data.getMediaUrl());
            chatRoomProfileImage.setVisibility(VISIBLE);
            workSpaceNameAbv.setVisibility(GONE);
            if (bindProfileImage(chatRoomProfileImage, data)) {
            } else {
                chatRoomProfileImage.setVisibility(GONE);
                workSpaceNameAbv.setVisibility(VISIBLE);
            }
            bindName(myFeedWorkSpaceName, data);
        } else {
            // Items that are not the user's own always show the abbreviation and hide the chatroom
            // image.
            AppStorage.loadProfileImage(profileImage, Long.toString(data.getUpdatedAt()));
            chatRoomProfileImage.setVisibility(GONE);
            workSpaceNameAbv.setVisibility(VISIBLE);
        }
        // The null check comes first because the count is a reference type that would be unboxed
        // by the comparison with 0.
        if (data.getUnreadCount() != null && data.getUnreadCount() == 0) {
            newFeedIndicator.setVisibility(VISIBLE);
        } else {
            newFeedIndicator.setVisibility(INVISIBLE);
        }
    }

    /**
     * Layout inflated into this row by the constructor.
     */
    public abstract int getLayoutResourceId();

    /**
     * Defaults to the emoji size from ChatTextUtil; only text that MediaMessageUtils classifies as
     * STICON gets the sticker dimension, which getDimension returns in pixels and the cast
     * truncates.
     */
    public int getBubbleSize(Context _context, String message) {
        int sticon_bubble_size = ChatTextUtil.getEmojiSize();
        if (MediaMessageUtils.getMediaType(message) == FileType.STICON) {
            sticon_bubble_size = (int) _context.getResources().getDimension(com.lansabex.squaremessenger.R.dimen.bubble_sticker_size);
        }
        return sticon_bubble_size;
    }

    /**
     * Finds and assigns all view elements used by all sub classes.
     */
    public void findViews() {
        // Full parent width and content height, so each row spans the list regardless of the
        // inflated layout's root params.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        profileImage = (ProfileImageView) findViewById(com.lansabex.squaremessenger.R.id.profileImageView);
        senderName = (TextView) findViewById(com.lansabex.squaremessenger.R.id.tv_msg_sender_name);
        sendTime = (TextView) findViewById(com.lansabex.squaremessenger.R.id.tv_send_time);
        workSpaceNameAbv = (TextView) findViewById(com.lansabex.squaremessenger.R.id.work_space_name_abv);
        myFeedWorkSpaceName = (TextView) findViewById(com.lansabex.squaremessenger.R.id.tv_my_feed_work_space_name);
        channelName = (TextView) findViewById(com.lansabex.squaremessenger.R.id.tv_channel_name);
        forwardIcon = (ImageView) findViewById(com.lansabex.squaremessenger.R.id.img_fr_wrd);
        newFeedIndicator = findViewById(com.lansabex.squaremessenger.R.id.view_new_feed_indicator);
        chatRoomProfileImage = (ProfileImageView) findViewById(com.lansabex.squaremessenger.R.id.chat_room_profile_image);
    }

    /**
     * Collects the preview text, title and display name, with "" for null text; returns without
     * change when the message kind is null, or when it is MEDIA with no media kind. For MEDIA the
     * file name replaces the preview text, and TextUtils.isEmpty guards it against null before
     * toLowerCase.
     */
    public final void highlightFields(final TextView chat_msg, final TextView translate_field, final TextView users_name) {
        if (messageData == null) return;
        CharSequence name = "";
        CharSequence value = messageData.getPreviewText() != null ? messageData.getPreviewText() : "";
        if (messageData.getTitleText() != null) {
            name = messageData.getTitleText();
        }
        CharSequence users = ChatTextUtil.pickDisplayName(messageData.getRoomId(), messageData.getMediaUrl());
        MessageType messageType = messageData.getMessageKind();
        ChatMessageType mediaType = messageData.getMediaKind();
        if (messageType != null) {
            if (messageType == MessageType.MEDIA && mediaType == null) {
                return;
            }
        } else {
            return;
        }
        String values = value.toString();
        String names = name.toString();
        String user = users.toString();
        if (messageType == MessageType.MEDIA) {
            values = messageData.getFileName();
        }
        // Search mode only touches a field whose value contains the filter; that field's text is
        // rebuilt from the value and then colored, while fields without a match keep whatever
        // highlighting they already had.
        if (searchFilter != null && !searchFilter.isEmpty()) {
            if ((chat_msg != null) && !TextUtils.isEmpty(values) && values.toLowerCase().contains(searchFilter.toLowerCase())) {
                applySearchHighlight(chat_msg, EmoticonParser.buildReplySpannable(getContext(), values, messageType));
                MsgItemView.this.invalidate();
            }
            if ((translate_field != null) && !TextUtils.isEmpty(names) && names.toLowerCase().contains(searchFilter.toLowerCase())) {
                applySearchHighlight(translate_field, EmoticonParser.buildReplySpannable(getContext(), names, messageType));
                MsgItemView.this.invalidate();
            }
            if ((users_name != null) && !TextUtils.isEmpty(user) && user.toLowerCase().contains(searchFilter.toLowerCase())) {
                applySearchHighlight(users_name, user);
                MsgItemView.this.invalidate();
            }
        } else {
            // Keyword mode takes matches from the lower-cased field value but highlightKeyword
            // searches the text currently in the view, and each keyword adds spans on top of those
            // from the previous keyword.
            if (chat_msg != null && !TextUtils.isEmpty(values)) {
                ArrayList<String> output_list = ChatTextUtil.findKeywordMatches(values.toLowerCase());
                if (!output_list.isEmpty()) {
                    for (int i = 0; i < output_list.size(); i++) {
                        highlightKeyword(chat_msg, output_list.get(i));
                    }
                }
            }
            if (translate_field != null && !TextUtils.isEmpty(names)) {
                ArrayList<String> output_list = ChatTextUtil.findKeywordMatches(names.toLowerCase());
                if (!output_list.isEmpty()) {
                    for (int i = 0; i < output_list.size(); i++) {
                        highlightKeyword(translate_field, output_list.get(i));
                    }
                }
            }
            if (users_name != null && !TextUtils.isEmpty(user)) {
                ArrayList<String> output_list = ChatTextUtil.findKeywordMatches(user.toLowerCase());
                if (!output_list.isEmpty()) {
                    for (int i = 0; i < output_list.size(); i++) {
                        highlightKeyword(users_name, output_list.get(i));
                    }
                }
            }
        }
    }

    public abstract TextView getMessageTextView();

    public abstract TextView getTransMessageTextView();

    public abstract TextView getNameTextView();

    public abstract TextView getWSChannelDividerTextView();

    public MessageTimeCallback getMyFeedMsgViewClickListener() {
        return clickListener;
    }

    public MyFeedMessage getSavedMsgViewData() {
        return messageData;
    }

    /**
     * Works like highlightFields, but reads the teams message kind and file kind: FILE or MEDIA
     * without a file kind returns early, FILE uses the file name from the media extra, and search
     * mode builds the text with buildEmoticonSpannable at the size from getBubbleSize.
     */
    public final void highlightFieldsTeams(final TextView chat_msg, final TextView translate_field, final TextView users_name) {
        if (messageData == null) return;
        CharSequence name = "";
        CharSequence value = messageData.getPreviewText() != null ? messageData.getPreviewText() : "";
        if (messageData.getTitleText() != null) {
            name = messageData.getTitleText();
        }
        CharSequence users = ChatTextUtil.pickDisplayName(messageData.getRoomId(), messageData.getMediaUrl());
        com.lansabex.teams.core.module.messaging.MessageType messageType = messageData.getTeamsMessageKind();
        FileType fileType = messageData.getFileKind();
        if (messageType != null) {
            if (((messageType == com.lansabex.teams.core.module.messaging.MessageType.FILE) || (messageType == com.lansabex.teams.core.module.messaging.MessageType.MEDIA)) && fileType == null) {
                return;
            }
        } else {
            return;
        }
        String values = value.toString();
        String names = name.toString();
        String user = users.toString();
        if (messageType == com.lansabex.teams.core.module.messaging.MessageType.FILE) {
            values = messageData.getMediaExtra().getFileName();
        }
        if (searchFilter != null && !searchFilter.isEmpty()) {
            if ((chat_msg != null) && !TextUtils.isEmpty(values) && values.toLowerCase().contains(searchFilter.toLowerCase())) {
                applySearchHighlight(chat_msg, EmoticonParser.buildEmoticonSpannable(getContext(), values, getBubbleSize(getContext(), values)));
                MsgItemView.this.invalidate();
            }
            if ((translate_field != null) && !TextUtils.isEmpty(names) && names.toLowerCase().contains(searchFilter.toLowerCase())) {
                applySearchHighlight(translate_field, EmoticonParser.buildEmoticonSpannable(getContext(), names, getBubbleSize(getContext(), names)));
                MsgItemView.this.invalidate();
            }
            if ((users_name != null) && !TextUtils.isEmpty(user) && user.toLowerCase().contains(searchFilter.toLowerCase())) {
                applySearchHighlight(users_name, user);
                MsgItemView.this.invalidate();
            }
        } else {
            if (chat_msg != null && !TextUtils.isEmpty(values)) {
                ArrayList<String> output_list = ChatTextUtil.findKeywordMatches(values.toLowerCase());
                if (!output_list.isEmpty()) {
                    for (int i = 0; i < output_list.size(); i++) {
                        highlightKeyword(chat_msg, output_list.get(i));
                    }
                }
            }
            if (translate_field != null && !TextUtils.isEmpty(names)) {
                ArrayList<String> output_list = ChatTextUtil.findKeywordMatches(names.toLowerCase());
                if (!output_list.isEmpty()) {
                    for (int i = 0; i < output_list.size(); i++) {
                        highlightKeyword(translate_field, output_list.get(i));
                    }
                }
            }
            if (users_name != null && !TextUtils.isEmpty(user)) {
                ArrayList<String> output_list = ChatTextUtil.findKeywordMatches(user.toLowerCase());
                if (!output_list.isEmpty()) {
                    for (int i = 0; i < output_list.size(); i++) {
                        highlightKeyword(users_name, output_list.get(i));
                    }
                }
            }
        }
    }

    /**
     * Passing null or "" switches the next redraw to keyword mode; highlights are applied to the
     * current view text, with no reset step here.
     */
    public void setSearchFilterTeams(String filter) {
        searchFilter = filter;
        highlightFieldsTeams(getMessageTextView(), getTransMessageTextView(), getNameTextView());
    }

    /**
     * Same as setSearchFilterTeams but redraws through highlightFields, which reads the non-teams
     * message and media kinds.
     */
    public void setSearchFilter(String filter) {
        searchFilter = filter;
        highlightFields(getMessageTextView(), getTransMessageTextView(), getNameTextView());
    }

    /**
     * Maps the badge count to a ChatroomType. Group rooms load by client chatroom id, one-to-one
     * rooms by the other person's id and image URL, monologues by the user's own id and URL, and
     * the four broadcast variants by chat type. Any other result returns false without loading
     * anything, and bind then hides the view.
     */
    public boolean bindProfileImage(ProfileImageView profileImageView, MyFeedMessage se) {
        ChatroomType type = ChatroomType.fromCode(se.getBadgeCount());
        boolean visibility = true;
        if (type == ChatroomType.GROUPCHAT) {
            ProfileImageLoader.setChatroomProfileImage(profileImageView, se.getChatroomEntity().getClientChatroomId(), se.getProfileInfo());
        } else if (type == ChatroomType.ONETOONE) {
            long otherUserId = se.getChatMessage().getPersonId();
            String otherProfileUrl = se.getChatMessage().getImageUrl();
            ProfileImageLoader.loadBuddyProfileImage(profileImageView, String.valueOf(otherUserId), otherProfileUrl);
        } else if (type == ChatroomType.MONOLOGUE) {
            long myUserId = ModuleManager.getInstance().getLifeCycleModule().getUserId();
            String myImageUrl = ModuleManager.getInstance().getBuddyModule().getMyProfileImageURL();
            ProfileImageLoader.loadBuddyProfileImage(profileImageView, String.valueOf(myUserId), myImageUrl);
        } else if (type == ChatroomType.BROADCAST || type == ChatroomType.BROADCAST_SINGLE_R
                || type == ChatroomType.BROADCAST_SINGLE || type == ChatroomType.BROADCAST_R) {
            ProfileImageLoader.setProfileImageByChatType(profileImageView, String.valueOf(se.getChatroomEntity().getClientChatroomId()), type);
        } else {
            visibility = false;
        }
        return visibility;
    }

    public void bindName(TextView nameView, MyFeedMessage se) {
        // This branch uses the chatroom entity's chat type, while bindProfileImage derives its
        // type from the badge count, so the two decisions come from different fields.
        if (se.getChatroomEntity().getChatType() != ChatroomType.MONOLOGUE) {
            if (se.getChatroomEntity().getNicknameTitle() != null && !se.getChatroomEntity().getNicknameTitle().isEmpty()) {
                nameView.setText(se.getChatroomEntity().getNicknameTitle());
            } else {
                // A fixed title is shown as is; otherwise the title is inserted into the
                // chat_info_detail_title format string.
                nameView.setText((se.getChatroomEntity().getOptions() != null && se.getChatroomEntity().getOptions().isFixedTitle(false)) ?
                        se.getChatroomEntity().getTitle() : String.format(nameView.getContext().getText(com.lansabex.squaremessenger.R.string.chat_info_detail_title).toString(),
                        se.getChatroomEntity().getTitle()));
            }
        } else {
            nameView.setText(nameView.getContext().getText(com.lansabex.squaremessenger.R.string.chat_info_my_chatroom).toString());
        }
    }

    public void setSavedMsgViewClickListener(MessageTimeCallback listener) {
        this.clickListener = listener;
    }

    public void setThreadViewLayout(MyFeedMessage useData) {
        threadView.setText(CommonApplication.getAppContext().getString(com.lansabex.squaremessenger.R.string.thread_of_my_feed, ChatTextUtil.pickDisplayName(useData.getSubtitle(), useData.getThumbnailUrl())));
        int contentLength = useData.getContentLength();
        if (contentLength > 0) {
            threadCount.setText("@" + useData.getContentLength());
            threadCount.setVisibility(VISIBLE);
        } else {
            threadCount.setVisibility(GONE);
        }
    }
}
