/*
 * Chat list row for system messages. It inflates list_item_bubble_system, keeps references to the
 * date, bubble, invite text, re-invite link and profile image, and fills them through the
 * ChatroomEventListener2 and DateSettable callbacks. Each setter hides its view for empty input
 * and shows it otherwise. The speech and state callbacks are empty, and supportsSpeech returns
 * false.
 */
package unnamed;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansabex.common.widget.profile.ChatroomProfileInfo;
import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.mysinglesquare.core.resmanager.ProfileImageLoader;
import com.lansabex.squaremessenger.R;

public class SystemMessageBubble extends BaseItemView implements ChatroomEventListener2, DateSettable {

    public TextView textInvite;
    public TextView reInvite;
    public TextView dateView;
    public LinearLayout bubbleLayout;
    public ProfileImageView profileImage;

    public SystemMessageBubble(Context context) {
        super(context);
    }

    @Override
    public boolean supportsSpeech() {
        return false;
    }

    @Override
    public void setUpdateSpeakStatus(boolean speakStatus) {

    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.list_item_bubble_system;
    }

    @Override
    public void inflateLayout() {
        // The findViewById lookups come after super.inflateLayout(). The profile image starts
        // hidden, and only showProfile with member info shows it.
        super.inflateLayout();
        dateView = findViewById(R.id.dateTextView);
        bubbleLayout = findViewById(R.id.bubble_system_layout);
        textInvite = findViewById(R.id.textInvite);
        reInvite = findViewById(R.id.reInvite);
        profileImage = findViewById(R.id.chat_profile_image);

        profileImage.setVisibility(View.GONE);
    }

    @Override
    public void setSpannableMessage(SpannableString spannableString, View.OnClickListener reInviteClickListener) {
        // TextUtils.isEmpty also treats null as empty, so a null string hides the re-invite link
        // too.
        if (TextUtils.isEmpty(spannableString)) {
            reInvite.setVisibility(View.GONE);
        } else {
            reInvite.setVisibility(View.VISIBLE);
            reInvite.setText(spannableString);
            reInvite.setOnClickListener(reInviteClickListener);
        }
    }

    @Override
    public void setDate(CharSequence date) {
        if (TextUtils.isEmpty(date)) {
            dateView.setVisibility(View.GONE);
        } else {
            dateView.setVisibility(View.VISIBLE);
            dateView.setText(date);
        }
    }

    @Override
    public void showProfile(long serverChannelId, ChatroomProfileInfo memberInfo) {
        // A null memberInfo hides the image. Otherwise ProfileImageLoader loads it using
        // serverChannelId and the member info. A later setSystemMessage call hides it again.
        if (memberInfo == null) {
            profileImage.setVisibility(View.GONE);
        } else {
            profileImage.setVisibility(View.VISIBLE);
            ProfileImageLoader.setChatroomProfileImage(profileImage, serverChannelId, memberInfo);
        }
    }

    /**
     * The system row always hides the profile image. An empty message hides the whole bubble,
     * while a non-empty one shows the bubble and sets the text view.
     */
    @Override
    public void setSystemMessage(String systemMessage) {
        profileImage.setVisibility(View.GONE);

        if (TextUtils.isEmpty(systemMessage)) {
            bubbleLayout.setVisibility(View.GONE);
        } else {
            bubbleLayout.setVisibility(View.VISIBLE);
            textInvite.setVisibility(View.VISIBLE);
            textInvite.setText(systemMessage);
        }
    }

    @Override
    public void onStateChanged(int state, int speakStatus) {

    }

    @Override
    public void refresh() {
        // Only gravity is reset here; text and visibility stay as the setters last left them.
        textInvite.setGravity(Gravity.CENTER);
    }
}
