/*
 * Chat list row that shows a video chat system message bubble, an optional date header and an
 * interrupt mode guide. inflateLayout caches the bubble and the date stub and wires up the guide's
 * checkbox and grant text. onChatMessageEvent then either shows the guide or fills the bubble with
 * the message and a styled leading link span. setDate and setVchatSecondMessage add the date
 * header and a second message line. Both setDate and onChatMessageEvent pad the bubble top by 15dp
 * when the date is shown, so either call order ends with the same padding.
 */
package unnamed;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.global.GlobalApplication;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessage;
import com.lansabex.squaremessenger.R;

public class VChatSystemMessageView extends BaseItemView implements ChatMessageListener3, DateSettable {

    /**
     * Log tag passed to Logger2 when setPaddingTop catches an exception.
     */
    public static final String TAG16 = VChatSystemMessageView.class.getSimpleName();
    public LinearLayout bubbleLayout;
    public TextView rejectMessageView;
    /**
     * Stays null until setDate first receives a non-empty date and inflates the stub.
     */
    public View dateView;
    public ViewStub dateStub;
    public TextView systemMessageView;

    public VChatSystemMessageView(Context context) {
        super(context);
    }

    @Override
    public void onChatMessageEvent(final ChatMessage.ChatMessageType messageType, String linkTextMsg, String systemMessage, long roomId) {
        // The message view is looked up lazily on the first event and then reused.
        if(systemMessageView == null) {
            systemMessageView = (TextView) ViewTagCache.findCachedView(this, R.id.vchatSystemMessage);
        }
        // The guide event needs inflateLayout to have run first, because bubbleLayout is used here
        // without a null check.
        if (messageType == ChatMessage.ChatMessageType.VCHATINTERRUPTMODEGUIDE) {

            // When the guide should show, it replaces both message views; otherwise the whole
            // bubble is hidden.
            if(NotificationInterruptController.getInstance().shouldShowPolicyAccessGuide()) {
                ViewTagCache.findCachedView(this, R.id.vchat_interrupt_mode_guide).setVisibility(View.VISIBLE);
                ViewTagCache.findCachedView(this, R.id.vchatSystemMessage).setVisibility(View.GONE);
                ViewTagCache.findCachedView(this, R.id.vchatRejectMessage).setVisibility(View.GONE);
            } else {
                ViewTagCache.findCachedView(this, R.id.vchat_interrupt_mode_guide).setVisibility(View.GONE);
                bubbleLayout.setVisibility(View.GONE);
            }

            applyMessageBackground();

            return;
        } else {
            ViewTagCache.findCachedView(this, R.id.vchat_interrupt_mode_guide).setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(systemMessage)) { // 시스템 메시지 없는 경우 예외처리
            bubbleLayout.setVisibility(View.GONE);
            return;
        }
        bubbleLayout.setVisibility(View.VISIBLE);

        SpannableString ss = new SpannableString(systemMessage);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
            }
        };

        // The span covers the first linkTextMsg.length() characters of systemMessage, so the link
        // text is expected at the start and must be no longer than the message. In the secure
        // grade mode no span is added.
        if (!CommonUtils.isSecureGrade() && !TextUtils.isEmpty(linkTextMsg)) {

            ss.setSpan(clickableSpan, 0, linkTextMsg.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(ColorUtil.getColor(getContext(), R.color.skin_chat_system_second_msg_color)), 0,
                    linkTextMsg.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        // A transparent highlight keeps a tap on the span from flashing a background color.
        systemMessageView.setHighlightColor(Color.TRANSPARENT);
        systemMessageView.setVisibility(View.VISIBLE);
        systemMessageView.setText(ss);
        systemMessageView.setGravity(Gravity.CENTER);
        // LinkMovementMethod is what routes taps on the text to the ClickableSpan.
        systemMessageView.setMovementMethod(LinkMovementMethod.getInstance());


        applyMessageBackground();

        // Pads only when the bubble has no top padding yet and a date header is visible, which
        // covers the case where the date was set before this event.
        if (bubbleLayout != null && bubbleLayout.getPaddingTop() == 0 && dateView != null && dateView.getVisibility() == View.VISIBLE) {
            setPaddingTop(15);
        }

    }

    @Override
    public void inflateLayout() {
        // The superclass inflation must run first so that the cached lookups below find the views.
        super.inflateLayout();
        bubbleLayout = (LinearLayout) ViewTagCache.findCachedView(this, R.id.bubble_vchat_layout);
        dateStub = (ViewStub) ViewTagCache.findCachedView(this, R.id.dateLayout);

        ((CheckBox) ViewTagCache.findCachedView(this, R.id.vchat_sys_chekcbox)).setButtonDrawable(ColorUtil.getDrawable(getContext(),R.drawable.check_selector));
        ((CheckBox) ViewTagCache.findCachedView(this, R.id.vchat_sys_chekcbox)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Any change of the checkbox, checked or unchecked, is forwarded as the same click
                // callback.
                if(onChatItemClickListener != null) {
                    onChatItemClickListener.onVChatInterruptModeClick();
                }
            }
        });

        ((TextView) ViewTagCache.findCachedView(this, R.id.interrupt_grant_text)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                NotificationManager notificationManager = (NotificationManager) CommonApplication.getAppContext().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
                // Notification policy access only exists from API level 23 (M), so older devices
                // do nothing on this tap.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && notificationManager != null) {
                    if (!notificationManager.isNotificationPolicyAccessGranted()) {
                        Intent intent = new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                        // The settings screen is started from the resumed activity, and the tap
                        // does nothing when none is resumed.
                        Activity resumeActivity = GlobalApplication.getResumedActivity();
                        if(resumeActivity != null)
                        resumeActivity.startActivity(intent);
                    }
                }
            }
        });
    }

    public final void applyMessageBackground() {


        // The background is reapplied on each event; the view is looked up through the tag cache
        // each time.
        LinearLayout vchatSystemMessageLayout = (LinearLayout) ViewTagCache.findCachedView(this, R.id.vchatMessageLayout);
        vchatSystemMessageLayout.setBackgroundResource(R.drawable.system_message_background_drawable);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.list_item_bubble_vchat;
    }

    @Override
    public void setDate(CharSequence date) {
        if (TextUtils.isEmpty(date)) {
            if (dateView != null) {
                dateView.setVisibility(View.GONE);
            }
            return;
        } else {
            // A ViewStub can be inflated only once, so the inflated view is kept and only its
            // visibility is toggled afterwards.
            if (dateView == null) {
                dateView = dateStub.inflate();
            }
            dateView.setVisibility(View.VISIBLE);

            TextView dateTextView = (TextView) ViewTagCache.findCachedView(dateView, R.id.dateTextView);
            dateTextView.setText(date);

            ImageView infoLine = (ImageView) ViewTagCache.findCachedView(dateView, R.id.chatInfoLine);

            // Always pads the top by 15dp when a date is shown, whatever padding
            // onChatMessageEvent set earlier.
            setPaddingTop(15);


        }
    }

    @Override
    public boolean supportsSpeech() {
        // This row type opts out of speech, and the three callbacks below are left without effect.
        return false;
    }

    @Override
    public void setUpdateSpeakStatus(boolean isSpeaking) {
        // not support this view type.
    }

    @Override
    public void onStateChanged(int previousState, int desiredState) {
        // not support this view method.
    }

    @Override
    public void showNotification(String notificationTitle, String notificationBody, String notificationUrl, String notificationParams) {
        // not support this view method.
    }

    public void setPaddingTop(int dp) {
        try {
            if (bubbleLayout != null) {
                // The top is converted from the given dp and the bottom is fixed at 5dp. For 15
                // the padding is 15dp top and 5dp bottom, with none at the sides.
                int top = (int) DeviceUtils.dpToPx(dp);
                int bottom = (int) DeviceUtils.dpToPx(5);
                bubbleLayout.setPadding(0, top, 0, bottom);
            }
        } catch (Exception e) {
            // Any exception from conversion or padding is logged when error logging is on, and
            // otherwise swallowed.
            if (Logger2.isErrorEnabled())
                Logger2.logException(e, TAG16);
        }
    }

    @Override
    public void setVchatSecondMessage(String description) {
        if (TextUtils.isEmpty(description)) {
            if (rejectMessageView != null) {
                rejectMessageView.setVisibility(View.GONE);
            }
            return;
        } else {
            // The second message view is looked up on first use; an empty description only hides
            // it if it was found before.
            if (rejectMessageView == null) {
                rejectMessageView = (TextView) ViewTagCache.findCachedView(this, R.id.vchatRejectMessage);
            }
            rejectMessageView.setVisibility(View.VISIBLE);
            rejectMessageView.setText(description);
        }
    }
}
