/*
 * Base view for a notice-board message row. The constructor inflates the subclass's layout into
 * this view and sizes it to full width and content height. findViews caches the shared child
 * views, and bindData fills them from a TeamsMessageModel. Subclasses supply the layout id plus
 * the message, translation, name and divider text views. findViews has to run before bindData,
 * because bindData writes to the fields it sets.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.squaremessenger.R;

public abstract class NoticeBoardMsgView extends RelativeLayout {

    public TextView senderName;
    public TextView sendTime;
    public TextView myFeedWorkSpaceName;
    public NoticeBoardListener announceMsgViewClickListeners;

    public TeamsMessageModel data;
    public ProfileImageView profileImage;
    public ImageView alarmIcon;
    public TextView workSpaceName;
    public TextView channelName;
    public TextView forwardedText;
    public ProfileImageView chatRoomProfileImage;

    public abstract TextView getWSChannelDividerTextView();

    public abstract int getLayoutResourceId();

    public abstract TextView getTransMessageTextView();

    public abstract TextView getMessageTextView();

    public abstract TextView getNameTextView();

    public NoticeBoardMsgView(Context context) {
        super(context);
        // getLayoutResourceId is called here, before any subclass constructor body runs, so it
        // must not depend on subclass fields.
        LayoutInflater.from(getContext()).inflate(getLayoutResourceId(), this, true);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }


    public void bindData(TeamsMessageModel data) {
        this.data = data;
        // A null model is still stored, but the views keep whatever they showed before.
        if (data == null) {
            return;
        }

        senderName.setText(ChatTextUtil.pickDisplayName(data.getServerId(), data.getTitle()));
        // The sort key supplies both the time format choice and the value that is formatted.
        String time = DateFormatUtil.getTimeFormat(data.getSortKey()).format(data.getSortKey());

        sendTime.setText(time);
        // A positive updated-at value shows the alarm icon. INVISIBLE keeps the icon's space in
        // the layout.
        if (data.getUpdatedAt() > 0) {
            alarmIcon.setVisibility(View.VISIBLE);
        } else {
            alarmIcon.setVisibility(View.INVISIBLE);
        }

        // A non-empty sender name shows the forwarded label. GONE removes the label's space.
        if (data.getSenderName() != null && !data.getSenderName().isEmpty()) {
            forwardedText.setVisibility(View.VISIBLE);
        } else {
            forwardedText.setVisibility(View.GONE);
        }
        myFeedWorkSpaceName.setText(data.getWorkspaceName());
        workSpaceName.setText(MemberUtils.getInitials(data.getWorkspaceName()));
        channelName.setText(data.getChannelTitle());
        // Color.parseColor throws on an unparseable color string. Catching it leaves the tint
        // unchanged and lets the remaining binding run.
        try {
            if (workSpaceName.getBackground() != null) {
                DrawableCompat.setTint(workSpaceName.getBackground(), Color.parseColor(data.getWorkspaceColor()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The profile image is keyed by the model's millisecond timestamp written as a decimal
        // string.
        ProfileImageLoader2.loadProfileImage(profileImage, Long.toString(data.getTimeStampMillis()));
        // The workspace initials badge is shown and the chat-room image hidden, regardless of the
        // model.
        chatRoomProfileImage.setVisibility(GONE);
        workSpaceName.setVisibility(VISIBLE);
    }

    /**
     * Returns the bubble sticker dimension when the text is emoticons only, otherwise the small
     * icon size.
     */
    public int getStickerSize(Context context, String transMsg) {
        return EmoticonParser.isEmoticonOnly(transMsg) ? (int) context.getResources().getDimension(R.dimen.bubble_sticker_size) : AppConstants2.iconSizeSmall;
    }

    public void findViews() {
        profileImage = findViewById(R.id.profileImageView);
        senderName = findViewById(R.id.tv_msg_sender_name);
        sendTime = findViewById(R.id.tv_send_time);
        alarmIcon = findViewById(R.id.iv_alarm_icon);
        workSpaceName = findViewById(R.id.work_space_name_abv);
        myFeedWorkSpaceName = findViewById(R.id.tv_my_feed_work_space_name);
        channelName = findViewById(R.id.tv_channel_name);
        forwardedText = findViewById(R.id.tv_msg_forwarded);
        chatRoomProfileImage = findViewById(R.id.chat_room_profile_image);
    }

    public NoticeBoardListener getAnnounceMsgViewClickListeners() {
        return announceMsgViewClickListeners;
    }

    public TeamsMessageModel getNoticeBoardMsgViewData() {
        return data;
    }

    public void setAnnounceMsgViewClickListeners(NoticeBoardListener announceMsgViewClickListeners) {
        this.announceMsgViewClickListeners = announceMsgViewClickListeners;
    }
}
