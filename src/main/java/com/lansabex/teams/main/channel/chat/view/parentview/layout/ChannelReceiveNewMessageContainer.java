/*
 * A banner that previews an incoming channel message. show loads the sender's profile image and
 * renders the message text with highlighting and styled links on one line ending in an ellipsis.
 * If the banner is already visible, show shakes it; otherwise it plays the slide-in animation and
 * makes the banner visible. hide plays the slide-out animation and sets the banner GONE.
 */
package com.lansabex.teams.main.channel.chat.view.parentview.layout;

import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lansabex.squaremessenger.R;
import com.lansabex.teams.common.util.TeamsStringUtils;
import com.lansabex.teams.main.models.ChannelChatItem;

import unnamed.ChannelNewMessageReceiveBinding;
import unnamed.HighlightTextUtil;
import unnamed.ProfileImageLoader2;

public class ChannelReceiveNewMessageContainer extends ConstraintLayout {

    public ChannelReceiveNewMessageContainer(Context context,  AttributeSet attrs) {
        super(context, attrs);
        initBinding(context);
    }
    public ChannelNewMessageReceiveBinding binding;

    public void hide() {
        // Only a visible banner animates out, so calling hide on a gone banner does nothing.
        if (getVisibility() == VISIBLE) {
            binding.rootLayout.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.new_message_slide_out_right));
            setVisibility(GONE);
        }
    }
    public final void initBinding(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        binding = ChannelNewMessageReceiveBinding.inflate(inflater, this, true);
    }

    public void show(ChannelChatItem chatItem) {
        String senderId = String.valueOf(chatItem.getSenderId());
        ProfileImageLoader2.loadProfileImageWithStatus(binding.profileImageView, senderId, chatItem.getSenderProfileImage(), chatItem.getSenderUserTypeCd());
        // The highlighted text is set first. styleLinksInView is then handed the view, and the
        // Spannable it returns replaces the view's text.
        binding.messageText.setText(HighlightTextUtil.buildMessageTextDefaultSize(
                chatItem.getParsedMessageText(), chatItem.getMsgType(), binding.messageText.getTextSize()), TextView.BufferType.SPANNABLE);
        Spannable sp = TeamsStringUtils.styleLinksInView(binding.messageText, 1.0F);
        binding.messageText.setText(sp, TextView.BufferType.SPANNABLE);
        // These settings keep a long message to one line ending in an ellipsis, so the banner does
        // not grow.
        binding.messageText.setLines(1);
        binding.messageText.setSingleLine(true);
        binding.messageText.setEllipsize(TextUtils.TruncateAt.END);

        // Visibility is checked before it changes. A message that arrives while the banner is
        // shown shakes it instead of sliding it in again.
        if (getVisibility() == VISIBLE) {
            binding.rootLayout.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
        }
        else {
            binding.rootLayout.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.new_message_slide_in_left));
            setVisibility(VISIBLE);
        }
    }
}
