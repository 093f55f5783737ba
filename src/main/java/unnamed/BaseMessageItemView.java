/*
 * An abstract list row that shows one saved chat message. A subclass supplies the layout id and
 * three text views (message, a second message view and name), the constructor inflates that layout
 * into the row, findViews looks up the shared child views, and bind fills them from a
 * ChatMessageItem2 kept in msgData. setSearchFilter and setSearchFilterTeams store a filter and
 * recolor its matches in the subclass views; with no filter they recolor keywords returned by
 * ChatTextUtil instead. Both search paths read msgData, so bind is expected to run before either
 * setter.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.docviewer.R;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.mysinglesquare.core.resmanager.ProfileImageLoader;
import com.lansabex.teams.core.module.messaging.FileType;

import java.util.ArrayList;

public abstract class BaseMessageItemView extends RelativeLayout {

    public ProfileImageView profileImage;
    public TextView senderNameView;
    public TextView sendTimeView;
    public ImageView alarmIcon;
    public TextView workSpaceAbbrView;
    public TextView feedWorkSpaceView;
    public TextView channelNameView;
    public TextView forwardedView;
    /**
     * Set by bind; while it is null, both highlight paths return without touching any view.
     */
    public ChatMessageItem2 msgData;

    public ProfileImageView chatRoomProfileImage;
    public SavedMsgViewClickListener clickListener;
    /**
     * Null or empty switches the highlight paths from filter matching to keyword matching;
     * matching is case-insensitive.
     */
    public String searchFilter = null;

    public BaseMessageItemView(Context context) {
        super(context);
        // getLayoutResourceId runs here, before any subclass constructor body, so an override must
        // not depend on subclass fields. The inflated children are attached, but the view fields
        // stay null until findViews is called.
        LayoutInflater.from(getContext()).inflate(getLayoutResourceId(), this, true);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Picks the strings to match for the three views and then colors either the filter matches or
     * the keyword matches in each view that is not null.
     */
    private void highlightForSearch(TextView messageTextView, TextView messageTransView, TextView nameTextView) {
        if (msgData == null) {
            return;
        }
        CharSequence messageText = "";
        CharSequence transMessageText = "";
        CharSequence nameText;
        if(msgData.getDisplayText() != null){
            messageText = msgData.getDisplayText();
        }

        if(msgData.getTruncatedText() != null){
            transMessageText = msgData.getTruncatedText();
        }

        // Built the same way as the sender name in bind.
        nameText = ChatTextUtil.pickDisplayName(msgData.getThreadKey(), msgData.getSummary());

        MessageType messageType = msgData.getMessageType();
        ChatMessageType mediaType = msgData.getMediaType();

        // A missing message type, or a MEDIA message without a media type, leaves all three views
        // untouched.
        if(messageType == null || (messageType == MessageType.MEDIA && mediaType == null)){
            return;
        }

        String message = messageText.toString();
        String transMessage = transMessageText.toString();
        String name = nameText.toString();
        if (messageType == MessageType.MEDIA) {
            // For MEDIA messages the thumbnail URL, not the display text, is what gets matched and
            // written into the message view.
            message = msgData.getThumbnailUrl();
        }

        if (searchFilter != null && !searchFilter.isEmpty()) {

            // A view is rewritten only when its text contains the filter, so a view without a
            // match keeps whatever text and spans it already has.
            if(messageTextView != null && !TextUtils.isEmpty(message) && message.toLowerCase().contains(searchFilter.toLowerCase())){
                highlightSearchText(messageTextView, EmoticonParser.buildReplySpannable(getContext(), message, messageType));
                invalidate();
            }

            if(messageTransView != null && !TextUtils.isEmpty(transMessage) && transMessage.toLowerCase().contains(searchFilter.toLowerCase())){
                highlightSearchText(messageTransView, EmoticonParser.buildReplySpannable(getContext(), transMessage, messageType));
                invalidate();
            }

            if(nameTextView != null && !TextUtils.isEmpty(name) && name.toLowerCase().contains(searchFilter.toLowerCase())){
                highlightSearchText(nameTextView, name);
                invalidate();
            }
        } else {
            // No search filter: highlight the keywords found in each text
            if(messageTextView != null && !TextUtils.isEmpty(message)){
                // Keywords are found in the lowercased message string, but highlightKeyword
                // searches the view's current text, so the view must already show this text for
                // the spans to land in the right place.
                ArrayList<String> matches = ChatTextUtil.findKeywordMatches(message.toLowerCase());
                if (!matches.isEmpty()) {
                    for (int vi = 0; vi < matches.size(); vi++) {
                        highlightKeyword(messageTextView, matches.get(vi));
                    }
                }
            }

            if(messageTransView != null && !TextUtils.isEmpty(transMessage)){
                ArrayList<String> matches = ChatTextUtil.findKeywordMatches(transMessage.toLowerCase());
                if (!matches.isEmpty()) {
                    for (int vi = 0; vi < matches.size(); vi++) {
                        highlightKeyword(messageTransView, matches.get(vi));
                    }
                }
            }

            if(nameTextView != null && !TextUtils.isEmpty(name)) {
                ArrayList<String> matches = ChatTextUtil.findKeywordMatches(name.toLowerCase());
                if (!matches.isEmpty()) {
                    for (int vi = 0; vi < matches.size(); vi++) {
                        highlightKeyword(nameTextView, matches.get(vi));
                    }
                }
            }
        }
    }

    /**
     * Same flow as highlightForSearch, but driven by the Teams message type and file type, and
     * with the message text rebuilt through buildEmoticonSpannable.
     */
    private void highlightForTeamsSearch(TextView messageTextView, TextView messageTransView, TextView nameTextView) {
        if (msgData == null) {
            return;
        }
        CharSequence messageText = "";
        CharSequence transMessageText = "";
        CharSequence nameText;
        if(msgData.getDisplayText() != null){
            messageText = msgData.getDisplayText();
        }

        if(msgData.getTruncatedText() != null){
            transMessageText = msgData.getTruncatedText();
        }
        nameText = ChatTextUtil.pickDisplayName(msgData.getThreadKey(), msgData.getSummary());

        com.lansabex.teams.core.module.messaging.MessageType messageType = msgData.getTeamsMessageType();
        FileType fileType = msgData.getFileType();

        // A missing type, or a FILE or MEDIA message without a file type, returns early with no
        // changes.
        if(messageType == null || ((messageType == com.lansabex.teams.core.module.messaging.MessageType.FILE || messageType == com.lansabex.teams.core.module.messaging.MessageType.MEDIA) && fileType == null)){
            return;
        }

        String message = messageText.toString();
        String transMessage = transMessageText.toString();
        String name = nameText.toString();
        if (messageType == com.lansabex.teams.core.module.messaging.MessageType.FILE || messageType == com.lansabex.teams.core.module.messaging.MessageType.MEDIA) {
            // FILE and MEDIA messages match against the attachment file name.
            message = msgData.getExtraEntity().getFileName();
        }

        if (messageType == com.lansabex.teams.core.module.messaging.MessageType.RTF && messageTextView != null) {
            // RTF messages match against whatever the message view already displays, so that view
            // must be filled before the filter is set.
            message = messageTextView.getText().toString();
        }

        if (searchFilter != null && !searchFilter.isEmpty()) {

            if(messageTextView != null && !TextUtils.isEmpty(message) && message.toLowerCase().contains(searchFilter.toLowerCase())){
                highlightSearchText(messageTextView, EmoticonParser.buildEmoticonSpannable(getContext(), message, getDefaultBubbleWidth(getContext(), message)));
                invalidate();
            }

            if(messageTransView != null && !TextUtils.isEmpty(transMessage) && transMessage.toLowerCase().contains(searchFilter.toLowerCase())){
                highlightSearchText(messageTransView, EmoticonParser.buildEmoticonSpannable(getContext(), transMessage, getDefaultBubbleWidth(getContext(), transMessage)));
                invalidate();
            }

            if(nameTextView != null && !TextUtils.isEmpty(name) && name.toLowerCase().contains(searchFilter.toLowerCase())){
                highlightSearchText(nameTextView, name);
                invalidate();
            }

        } else {
            // No search filter: highlight the keywords found in each text
            if(messageTextView != null && !TextUtils.isEmpty(message)){
                ArrayList<String> matches = ChatTextUtil.findKeywordMatches(message.toLowerCase());
                if (!matches.isEmpty()) {
                    for (int vi = 0; vi < matches.size(); vi++) {
                        highlightKeyword(messageTextView, matches.get(vi));
                    }
                }
            }

            if(messageTransView != null && !TextUtils.isEmpty(transMessage)){
                ArrayList<String> matches = ChatTextUtil.findKeywordMatches(transMessage.toLowerCase());
                if (!matches.isEmpty()) {
                    for (int vi = 0; vi < matches.size(); vi++) {
                        highlightKeyword(messageTransView, matches.get(vi));
                    }
                }
            }

            if(nameTextView != null && !TextUtils.isEmpty(name)){
                ArrayList<String> matches = ChatTextUtil.findKeywordMatches(name.toLowerCase());
                if (!matches.isEmpty()) {
                    for (int vi = 0; vi < matches.size(); vi++) {
                        highlightKeyword(nameTextView, matches.get(vi));
                    }
                }
            }
        }
    }


    /**
     * Copies text into a builder and colors every case-insensitive occurrence of searchFilter.
     * Example: filter "ab" on "Abcab" lowercases to "abcab" and colors ranges 0 to 2 and 3 to 5.
     */
    public void highlightSearchText(TextView textView,  CharSequence text){
        try{
            if (searchFilter != null && searchFilter.length() > 0) {
                String word = text.toString().toLowerCase();
                String to_find = searchFilter.toLowerCase();
                SpannableStringBuilder builder = new SpannableStringBuilder(text);
                int index = TextUtils.indexOf(word, to_find);
                while (index >= 0){
                    int length = to_find.length();
                    builder.setSpan(new ForegroundColorSpan(ColorUtil.getColor(getContext(), R.color.color_fd5d22_e89045)), index, index + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Searching resumes after the end of the last match, so matches never overlap:
                    // "aa" in "aaa" colors only 0 to 2.
                    index = TextUtils.indexOf(word, to_find, index + length);
                }
                textView.setText(builder);
            } else {
                // With no filter, the whole text is reset to the view's default color, covering
                // earlier highlight colors.
                SpannableStringBuilder builder = new SpannableStringBuilder(text);
                builder.setSpan(new ForegroundColorSpan(textView.getTextColors().getDefaultColor()), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(builder);
            }
        }catch (Exception e){
            // Any failure is logged under the TBV tag together with the filter, and the view keeps
            // its previous text.
            Logger.logError("SEARCH_FILTER: " + searchFilter, "TBV");
            Logger.logError("applySearchHighlight: " + e, "TBV");
        }
    }

    /**
     * Unlike highlightSearchText, this works on the view's current text. Spans already on that
     * text are copied into the builder, so calling it once per keyword stacks the highlights.
     */
    public void highlightKeyword(TextView textView, String to_find){
        try{
            String word = textView.getText().toString().toLowerCase();
            to_find = to_find.toLowerCase();
            SpannableStringBuilder builder = new SpannableStringBuilder(textView.getText());
            int index = TextUtils.indexOf(word, to_find);
            while (index >= 0){
                int length = to_find.length();
                builder.setSpan(new ForegroundColorSpan(ColorUtil.getColor(getContext(), R.color.color_fd5d22_e89045)), index, index + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                index = TextUtils.indexOf(word, to_find, index + length);
            }
            textView.setText(builder);
        }catch (Exception e){
            Logger.logError("KEYWORD_FILTER: " + searchFilter, "TBV");
            Logger.logError("applyKeywordHighlight: " + e, "TBV");
        }
    }

    public void setSearchFilter(String text) {
        // The filter is stored first because highlightForSearch and highlightSearchText read it
        // from the field.
        searchFilter = text;
        highlightForSearch(getMessageTextView(), getTransMessageTextView(),getNameTextView());
    }

    public void setSearchFilterTeams(String text) {
        searchFilter = text;
        highlightForTeamsSearch(getMessageTextView(), getTransMessageTextView(),getNameTextView());
    }

    /**
     * Fills the shared views from item and needs findViews to have run, since every view field is
     * used without a null check. A null item clears msgData and leaves the views showing the
     * previous content.
     */
    public void bind(ChatMessageItem2 item) {
        msgData = item;
        if (msgData == null) {
            return;
        }
        final CharSequence senderName = ChatTextUtil.pickDisplayName(msgData.getThreadKey(), msgData.getSummary());
        senderNameView.setText(senderName);
        final String timeString = DateFormatUtil.getTimeFormat(msgData.getTimestamp()).format(msgData.getTimestamp());
        sendTimeView.setText(timeString);
        // Any positive sequence shows the alarm icon; INVISIBLE keeps its space so the row layout
        // does not shift.
        if (msgData.getSequence() > 0L) {
            alarmIcon.setVisibility(View.VISIBLE);
        } else {
            alarmIcon.setVisibility(View.INVISIBLE);
        }

        // A non-empty file name is what makes the forwarded label visible.
        if (msgData.getFileName() != null && !msgData.getFileName().isEmpty()) {
            forwardedView.setVisibility(VISIBLE);
        } else {
            forwardedView.setVisibility(GONE);
        }

        feedWorkSpaceView.setText(msgData.getDisplayName());
        workSpaceAbbrView.setText(MemberUtils.getInitials(msgData.getDisplayName()));
        channelNameView.setText(msgData.getPreview());

        try {
            // An unparsable accent color is caught below, leaving the background tint as it was.
            if (workSpaceAbbrView.getBackground() != null) {
                DrawableCompat.setTint(workSpaceAbbrView.getBackground(), Color.parseColor(msgData.getAccentColor()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Plain messages try the chat room image first and fall back to the workspace abbreviation
        // when setProfileImage reports that no image was set for the chat room type.
        if(msgData.isPlainMessage()){
            ProfileImageLoader.loadBuddyProfileImage(profileImage, Long.toString(msgData.getMessageNumber()), msgData.getSubject());
            chatRoomProfileImage.setVisibility(VISIBLE);
            workSpaceAbbrView.setVisibility(View.INVISIBLE);
            if (!setProfileImage(chatRoomProfileImage, msgData)) {
                chatRoomProfileImage.setVisibility(GONE);
                workSpaceAbbrView.setVisibility(VISIBLE);
            }
            bindChatInfo(feedWorkSpaceView, msgData);
        } else{
            AppStorage.loadProfileImage(profileImage, Long.toString(msgData.getMessageNumber()));
            chatRoomProfileImage.setVisibility(GONE);
            workSpaceAbbrView.setVisibility(VISIBLE);
        }

    }

    /**
     * Returns the sticker dimension converted to whole pixels when the message is emoticon-only;
     * otherwise it returns the large icon constant.
     */
    public int getMaxBubbleWidth(Context context, String message) {
        return EmoticonParser.isEmoticonOnly(message) ?
                (int) context.getResources().getDimension(com.lansabex.squaremessenger.R.dimen.bubble_sticker_size) :
                AppConstants2.iconSizeLarge;
    }

    /**
     * Same rule as getMaxBubbleWidth but falls back to the small icon constant; the Teams search
     * path passes this width when rebuilding text.
     */
    public int getDefaultBubbleWidth(Context context, String message) {
        return EmoticonParser.isEmoticonOnly(message) ?
                (int) context.getResources().getDimension(com.lansabex.squaremessenger.R.dimen.bubble_sticker_size) :
                AppConstants2.iconSizeSmall;
    }

    /**
     * Must run after the constructor's inflation and before bind; ids missing from a subclass
     * layout leave the matching field null.
     */
    public void findViews() {
        profileImage = findViewById(com.lansabex.squaremessenger.R.id.profileImageView);
        senderNameView = findViewById(com.lansabex.squaremessenger.R.id.tv_msg_sender_name);
        sendTimeView = findViewById(com.lansabex.squaremessenger.R.id.tv_send_time);
        alarmIcon = findViewById(com.lansabex.squaremessenger.R.id.iv_alarm_icon);
        workSpaceAbbrView = findViewById(com.lansabex.squaremessenger.R.id.work_space_name_abv);
        feedWorkSpaceView = findViewById(com.lansabex.squaremessenger.R.id.tv_my_feed_work_space_name);
        channelNameView = findViewById(com.lansabex.squaremessenger.R.id.tv_channel_name);
        forwardedView = findViewById(com.lansabex.squaremessenger.R.id.tv_msg_forwarded);
        chatRoomProfileImage = findViewById(com.lansabex.squaremessenger.R.id.chat_room_profile_image);
    }

    public SavedMsgViewClickListener getSavedMsgViewClickListener() {
        return clickListener;
    }

    public ChatMessageItem2 getSavedMsgViewData() {
        return msgData;
    }

    abstract public int getLayoutResourceId();

    abstract public TextView getMessageTextView();

    abstract public TextView getTransMessageTextView();

    abstract public TextView getNameTextView();

    abstract public TextView getWSChannelDividerTextView();

    /**
     * 멤버 프로필 이미지 설정.
     *
     * @param profileImage profile image
     * @param msgData     message item
     * @return whether an image was set for the chatroom type
     */
    public boolean setProfileImage(ProfileImageView profileImage, ChatMessageItem2 msgData) {
        // Named isMedia, but it is true only when one of the handled chat room types set an image;
        // any other type leaves profileImage unchanged and returns false.
        boolean isMedia = false;
        ChatroomType type = ChatroomType.fromCode(msgData.getStatusCode());

        if (type == ChatroomType.GROUPCHAT) {
            ProfileImageLoader.setChatroomProfileImage(profileImage, msgData.getChatroom().getClientChatroomId(), msgData.getProfileInfo());
            isMedia = true;
        } else if (type == ChatroomType.ONETOONE) {
            long userId = msgData.getSourceItem().getPersonId();
            String imageKey = msgData.getSourceItem().getImageUrl();
            ProfileImageLoader.loadBuddyProfileImage(profileImage, String.valueOf(userId), imageKey);
            isMedia = true;
        } else if (type == ChatroomType.MONOLOGUE) {
            ProfileImageLoader.loadBuddyProfileImage(profileImage, String.valueOf(ModuleManager.getInstance().getLifeCycleModule().getUserId()), ModuleManager.getInstance().getBuddyModule().getMyProfileImageURL());
            isMedia = true;
        } else if (type == ChatroomType.OPEN) {
            ProfileImageLoader.setProfileImageByChatType(profileImage, String.valueOf(msgData.getParentId()),type);
            isMedia = true;
        }  else if(type == ChatroomType.BROADCAST || type == ChatroomType.BROADCAST_R || type == ChatroomType.BROADCAST_SINGLE || type == ChatroomType.BROADCAST_SINGLE_R){
            profileImage.setImageDrawable(ColorUtil.getDrawable(profileImage.getContext(), com.lansabex.squaremessenger.R.drawable.ic_profile_notice_48));
            isMedia = true;
        }

        return isMedia;
    }

    /**
     * Chooses the title in this order: a fixed string for MONOLOGUE rooms, then a non-empty
     * nickname title, then the raw title when options mark it fixed. Otherwise an empty title
     * gives no_contacts, and any other title is formatted into chat_info_detail_title.
     */
    public void bindChatInfo(TextView textView, ChatMessageItem2 msgData) {
        if (msgData.getChatroom().getChatType() == ChatroomType.MONOLOGUE) {
            textView.setText(textView.getContext().getText(com.lansabex.squaremessenger.R.string.chat_info_my_chatroom).toString());
        } else {
            if (msgData.getChatroom().getNicknameTitle() != null && !msgData.getChatroom().getNicknameTitle().isEmpty()) {
                textView.setText(msgData.getChatroom().getNicknameTitle());
            } else {
                textView.setText(
                        (msgData.getChatroom().getOptions() != null && msgData.getChatroom().getOptions().isFixedTitle(false)) ? msgData.getChatroom().getTitle() : (TextUtils.isEmpty(msgData.getChatroom().getTitle()) ? textView.getContext().getString(R.string.no_contacts) : String.format(textView.getContext().getText(com.lansabex.squaremessenger.R.string.chat_info_detail_title).toString(), msgData.getChatroom().getTitle()))
                );
            }
        }
    }


    public void setSavedMsgViewClickListener(SavedMsgViewClickListener listener) {
        clickListener = listener;
    }
}
