/*
 * Shows the current active speaker's display name as a label that slides in from the left while
 * fading in, then hides itself ten seconds after the latest show. MessageBus code 20017 re-reads
 * the active speaker and 20001 recomputes the vertical offset; both also run once on attach, after
 * the view is parked transparent and off to the left. updateSpeakerName remembers the last handled
 * user id, so repeated notifications for the same speaker update the text without replaying the
 * animation. showView and hideView run the two inner Animation classes, which set alpha and
 * translationX on this view directly rather than through the Transformation.
 */
package com.lansabex.mysinglesquare.main.call.widget.controller;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Arrays;

import unnamed.ChatMemberManager;
import unnamed.ConfMember;
import unnamed.MessageBus;
import unnamed.UiUtils;
import com.lansabex.mysinglesquare.main.call.CallEventListener;
import com.lansabex.sdk.Channel;

public class ActiveSpeakerTextView extends AppCompatTextView implements MessageBus.MessageReceiver {
    /**
     * Kept in a single field so that showView can cancel this exact pending instance before
     * posting it again.
     */
    public final Runnable hideRunnable = () -> hideView();

    public final MessageBus.MessageCodes uiEvents = new MessageBus.MessageCodes(
            Arrays.asList(
                    20017,
                    20001
            )
    );

    /**
     * Holds the user id of the last member handled, not a display name. Each new speaker is
     * compared against it to decide whether to animate.
     */
    public String lastSpeakerName = "";

    public ActiveSpeakerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void updateSpeakerName() {
        // In this first mode a new speaker is announced only when it is someone other than the
        // local user; in the screen-sharing branch below, any new speaker is announced. When
        // neither mode holds, or the speaker id matches no member, the label is left unchanged.
        if (!CallEventListener.getInstance().isModeNormal()) {
            // 발표자 모드
            final ConfMember confMember = ChatMemberManager.getInstance().findMember(CallEventListener.getInstance().getActiveSpeakerId());

            if (confMember != null) {
                // The comparison must come before lastSpeakerName is overwritten on the next line.
                // If the order were swapped, every call would look like the same speaker and
                // nothing would animate.
                boolean shouldShowSpeakerName = !TextUtils.equals(lastSpeakerName, confMember.getUserId());

                lastSpeakerName = confMember.getUserId();

                setText(ConfMember.displayNameOf(confMember, false));

                if (shouldShowSpeakerName) {
                    if (!TextUtils.equals(lastSpeakerName, Channel.getMyId())) {
                        showView();
                    }
                }
            }

        } else if (CallEventListener.getInstance().isRemoteScreenSharing()) {
            // 공유자 모드
            final ConfMember confMember = ChatMemberManager.getInstance().findMember(CallEventListener.getInstance().getActiveSpeakerId());

            if (confMember != null) {
                boolean shouldShowSpeakerName = !TextUtils.equals(lastSpeakerName, confMember.getUserId());

                lastSpeakerName = confMember.getUserId();

                setText(ConfMember.displayNameOf(confMember, false));

                if (shouldShowSpeakerName) {
                    showView();
                }
            }
        }
    }

    public final void updateTranslationY() {
        final int topOffset;
        final int speakerNameViewMarginTop;

        // The offset is the status bar height plus 64 dp while MeetingController is visible, and
        // plus 40 dp otherwise. With a density of 2 and a 48 px status bar, that gives 128 + 48 =
        // 176 px or 80 + 48 = 128 px.
        if (MeetingController.isVisible()) {
            speakerNameViewMarginTop = UiUtils.dpToPxRounded(getContext(), 64.0F);
            topOffset = CallEventListener.getInstance().getStatusBarHeight();

        } else {
            speakerNameViewMarginTop = UiUtils.dpToPxRounded(getContext(), 40.0F);
            topOffset = CallEventListener.getInstance().getStatusBarHeight();
        }

        setTranslationY(speakerNameViewMarginTop + topOffset);
    }

    public void showView() {
        clearAnimation();
        startAnimation(new FadeInAnimation());
        // Removing the callback before posting restarts the ten-second countdown, so a second show
        // within ten seconds extends the display instead of hiding on the first timer.
        getHandler().removeCallbacks(hideRunnable);
        getHandler().postDelayed(hideRunnable, 10000L);
    }

    private void hideView() {
        clearAnimation();
        startAnimation(new FadeOutAnimation());
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Starts fully transparent and 500 px to the left; the first FadeInAnimation reads these
        // values as its start and slides in from there.
        setAlpha(0.0F);
        setTranslationX(-500.0F);

        updateTranslationY();

        MessageBus.register(this, uiEvents);
        updateSpeakerName();
    }

    @Override
    public void onDetachedFromWindow() {
        MessageBus.unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onReceive2(Message message) {
        switch (message.what) {
            case 20017:
                updateSpeakerName();
                break;
            case 20001:
                updateTranslationY();
                break;
        }
    }

    public class FadeInAnimation extends Animation {
        public final float startAlpha;
        public final float endAlpha;
        public final float startTranslationX;
        public final float endTranslationX;

        public FadeInAnimation() {
            // The view is made visible in the constructor so the first frame can be seen. The
            // starting alpha and offset are captured here, so a fade-out that is cut short resumes
            // from where it stopped.
            setVisibility(VISIBLE);
            startAlpha = getAlpha();
            endAlpha = 1;

            startTranslationX = getTranslationX();
            endTranslationX = 0;
            setDuration(300);
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            // The last frame assigns the end values exactly rather than relying on interpolation.
            // In between, each property moves linearly: at 0.5, starting from -500 px, the offset
            // is -250 px.
            if (interpolatedTime >= 1) {
                setTranslationX(endTranslationX);
                setAlpha(endAlpha);

            } else {
                setTranslationX(startTranslationX + (endTranslationX - startTranslationX) * interpolatedTime);
                setAlpha(startAlpha + (endAlpha - startAlpha) * interpolatedTime);
            }
        }
    }

    public class FadeOutAnimation extends Animation {
        public final float startAlpha;
        public final float endAlpha;
        public final float startTranslationX;
        public final float endTranslationX;

        public FadeOutAnimation() {
            startAlpha = getAlpha();
            endAlpha = 0;

            startTranslationX = getTranslationX();
            // Shifting left by the view's right coordinate puts its right edge at the parent's
            // left edge. For example, left 40 and right 300 give an offset of -300, so the view
            // spans -260 to 0.
            endTranslationX = -getRight();
            setDuration(300);
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            if (interpolatedTime >= 1) {
                setTranslationX(endTranslationX);
                setAlpha(endAlpha);
                // Only a fade-out that runs to completion sets GONE; until then the view stays
                // visible while it slides and fades.
                setVisibility(GONE);

            } else {
                setTranslationX(startTranslationX + (endTranslationX - startTranslationX) * interpolatedTime);
                setAlpha(startAlpha + (endAlpha - startAlpha) * interpolatedTime);
            }
        }
    }
}
