/*
 * Base view for one row of a chat message list; the constructor inflates the subclass's layout
 * into this RelativeLayout, and subclasses expose the text views and the container. The shared
 * helpers highlight a search keyword, pick a sticker size, load a profile picture by chatroom type
 * and set the chatroom title.
 */
package unnamed;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.docviewer.R;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.resmanager.ProfileImageLoader;

public abstract class MessageItemView extends RelativeLayout {

    public ChatMessage chatMessage;
    public ResultCallback10 msgViewClickListener;

    public String searchText = null;

    public MessageItemView(Context context) {
        super(context);
        // getLayoutResourceId runs from this constructor before any subclass field initializer, so
        // an implementation must return a value that does not depend on subclass fields.
        LayoutInflater.from(getContext()).inflate(getLayoutResourceId(), this, true);
    }

    public abstract TextView getNameTextView();
    public abstract TextView getMessageTextView();
    public abstract TextView getWSChannelDividerTextView();
    public abstract ConstraintLayout getContainerLayout();
    public abstract TextView getTransMessageTextView();

    public abstract int getLayoutResourceId();

    /**
     * Matching ignores case because the text and the keyword are both lowercased, while spans go
     * onto a copy of the original text so its case and existing spans stay; for "Hello hello" with
     * "HELLO" the spans cover 0 to 5 and 6 to 11.
     */
    public void highlightKeyword(TextView targetText, String searchText) {
        try {
            /* 메시지 검색용 하이라이트 적용 */
            String str = targetText.getText().toString().toLowerCase();
            // This reassigns the parameter, not the field, so the error log below prints the
            // field's value.
            searchText = searchText.toLowerCase();
            SpannableStringBuilder contentHighlight = new SpannableStringBuilder(targetText.getText());
            // An empty keyword gives -1 and skips the loop, since searching from index plus zero
            // would find the empty string at the same spot forever; the text is still set back
            // unchanged.
            int index = searchText.isEmpty() ? -1 : TextUtils.indexOf(str, searchText);
            while (index >= 0) {
                contentHighlight.setSpan(new ForegroundColorSpan(ColorUtil.getColor(getContext(),R.color.color_fd5d22_e89045)), index, index + searchText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The next search starts after the end of the current match, so overlapping
                // matches are not marked: in "aaa" only the first "aa" is highlighted.
                index = TextUtils.indexOf(str, searchText, index + searchText.length());
            }
            targetText.setText(contentHighlight);
        } catch (Exception e) {
            // A null keyword or null text throws inside the try and ends here, so the text is left
            // as it was and the error is only logged.
            Logger2.logError("KEYWORD_FILTER: " + this.searchText, "TBV");
            Logger2.logError("applyKeywordHighlight: " + e, "TBV");
        }
    }

    public String formatTime(long time) {
        return DateFormatUtil.formatDateTimeLong(time);
    }

    public void setChatMessage(ChatMessage chatMessage) {
        this.chatMessage = chatMessage;
    }

    public int getStickerSize(Context context, String content) {
        // Emoticon-only content gets the bubble sticker dimension from resources, and anything
        // else gets the fixed large icon size.
        if(EmoticonParser.isEmoticonOnly(content))
            return (int) context.getResources().getDimension(com.lansabex.squaremessenger.R.dimen.bubble_sticker_size);

        return AppConstants2.iconSizeLarge;
    }

    /**
     * Returns false and loads nothing for any chatroom type other than group, one-to-one or
     * monologue.
     */
    public boolean loadProfileImage(ProfileImageView imageView, ChatMessage chatMessage) {

        boolean loadResult = true;

        ChatroomType type = ChatroomType.fromCode(chatMessage.getChatroomTypeCode());
        if (type == ChatroomType.GROUPCHAT) {
            // A group room draws one combined picture from its recent member list and member
            // count; a monologue room shows the current user's own image.
            String recentMembers = chatMessage.getChatroom().getRecentMembers(); //시간순
            int userCount = chatMessage.getMemberCount();
            ProfileImageLoader.setChatroomProfileImage(imageView, recentMembers, userCount);
        } else if (type == ChatroomType.ONETOONE) {
            long chatPartnerId = chatMessage.getChatPartner().getUserId();
            String chatPartnerUrl = chatMessage.getChatPartner().getProfileImageUrl();
            ProfileImageLoader.loadBuddyProfileImage(imageView, String.valueOf(chatPartnerId), chatPartnerUrl);
        } else if (type == ChatroomType.MONOLOGUE) {
            String id = String.valueOf(ModuleManager.getInstance().getLifeCycleModule().getUserId());
            String profileImageUrl = ModuleManager.getInstance().getBuddyModule().getMyProfileImageURL();
            ProfileImageLoader.loadBuddyProfileImage(imageView, id, profileImageUrl);
        } else {
            loadResult = false;
        }

        return loadResult;
    }

    /**
     * A monologue room always shows the fixed my-chatroom string; other rooms use a non-empty
     * title first, then a custom display name as it is, and otherwise put the display name into
     * the detail title template.
     */
    public void setChatRoomTitle(TextView textViewTitle, ChatMessage chatMessage) {
        if (chatMessage.getChatroom().getChatroomType() != ChatroomType.MONOLOGUE) {
            if ((chatMessage.getChatroom().getTitle() != null) && !chatMessage.getChatroom().getTitle().isEmpty()) {
                textViewTitle.setText(chatMessage.getChatroom().getTitle());
            } else {
                String displayTitle = "";
                if (chatMessage.getChatroom().isCustomName() == true) {
                    displayTitle = chatMessage.getChatroom().getDisplayName();
                } else {
                    displayTitle = String.format(textViewTitle.getContext().getText(com.lansabex.squaremessenger.R.string.chat_info_detail_title).toString(), chatMessage.getChatroom().getDisplayName());
                }
                textViewTitle.setText(displayTitle);
            }
        } else {
            textViewTitle.setText(textViewTitle.getContext().getText(com.lansabex.squaremessenger.R.string.chat_info_my_chatroom).toString());
        }
    }

    public ResultCallback10 getMsgViewClickListener() {
        return msgViewClickListener;
    }

    public void setMsgViewClickListener(ResultCallback10 msgViewClickListener) {
        this.msgViewClickListener = msgViewClickListener;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }
}
