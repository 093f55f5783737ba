package com.lansabex.mysinglesquare.main.call.widget.controller;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.main.call.CallEventListener;
import com.lansabex.squaremessenger.R;

import java.util.Arrays;

import unnamed.ChatMemberManager;
import unnamed.Logger2;
import unnamed.MessageBus;
import unnamed.MessageBus.MessageCodes;
import unnamed.MessageBus.MessageReceiver;
import unnamed.MigratoryUtils;
import unnamed.TestLog;
import unnamed.UiUtils;

/**
 * Call overlay whose top bar and button panel slide and fade in and out together. It takes
 * MessageBus codes listed in uiEventFilter only while it is attached to a window.
 */
public class MeetingController extends RelativeLayout implements View.OnClickListener, MessageReceiver {
    public RelativeLayout rootLayout;
    public RelativeLayout topBarPanel;
    public RelativeLayout buttonPanel;
    public TextView titleText;
    public LinearLayout connectingView;
    public LottieAnimationView connectingAnimation;
    public TextView connectingText;
    public Chronometer statusTimer;
    public ImageButton chatButton;
    public ImageView memberButton;
    public SttLayout sttLayout;
    public FrameLayout chatUnreadView;
    public TextView chatUnreadText;

    /**
     * These are static, so every instance shares them and they outlive any one view. initViews
     * resets visible, and onDetachedFromWindow resets fixedButtonPanel.
     */
    public static boolean visible;
    public static boolean fixedButtonPanel;

    public static boolean isFixedButtonPanel() {
        return fixedButtonPanel;
    }

    public static boolean hasFixedButtonPanel() {
        return fixedButtonPanel;
    }

    public static boolean isVisible() {
        return visible;
    }

    /**
     * The stored flag can be true only while neither remote screen-share check reports true. The
     * 20114 broadcast makes every attached controller run refreshUI with the new value.
     */
    public static void setFixedButtonPanelSpace(boolean hasFixedButtonPannelSpace) {
        Logger2.logWarning("hasFixedButtonPannelSpace : hasSpaceFixedButtonPannel : " + hasFixedButtonPannelSpace, "[MeetingController]");
        fixedButtonPanel = !CallEventListener.getInstance().isRemoteScreenShareStarting() && !CallEventListener.getInstance().isRemoteScreenSharing() && hasFixedButtonPannelSpace;
        MessageBus.send(20114);
    }

    /**
     * This is one final instance, so removeCallbacks in showUi can cancel the earlier post of the
     * same Runnable.
     */
    public final Runnable hideRunnable = this::hideUi;

    /**
     * onReceive2 gets only these codes. A case handled there but absent from this list never
     * fires.
     */
    public final MessageCodes uiEventFilter = new MessageCodes(Arrays.asList(
            10008,
            10009,
            20013,
            20045,
            20017,
            20014,
            20050,
            20053,
            20025,
            20033,
            20034,
            20009,
            20020,
            20101,
            20102,
            20103,
            20021,
            20104,
            20105,
            20112,
            20113,
            20114
    ));

    public MeetingController(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public static void refreshControllerUI(MeetingController controller) {
        controller.refreshUI();
    }

    public static RelativeLayout getTopBarPanel(MeetingController controller) {
        return controller.topBarPanel;
    }

    public static RelativeLayout getButtonPanel(MeetingController controller) {
        return controller.buttonPanel;
    }

    public static SttLayout getSttLayout(MeetingController controller) {
        return controller.sttLayout;
    }

    public final void notifyLayoutReset() {
        MessageBus.send(10014);
    }

    /**
     * visible goes false before the animation starts, so the animation's closing refreshUI sees
     * the hidden state. 20001 is sent only on a shown-to-hidden change, so repeated calls send
     * nothing. clearAnimation cancels any running show, and HideAnimation then starts from
     * wherever that show left the panels.
     */
    public final void hideUi() {
        boolean needToSend = visible;
        visible = false;
        clearAnimation();
        startAnimation(new HideAnimation());
        if (needToSend) {
            MessageBus.send(20001);
        }
    }

    public final void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        visible = false;
        // The layout is inflated into this view, so rootLayout is this controller itself.
        rootLayout = (RelativeLayout) inflater.inflate(R.layout.meeting_controller, this);
        topBarPanel = rootLayout.findViewById(R.id.topbar_panel);
        // The top padding comes from CallEventListener and the bottom padding is 10dp. The same
        // values are applied again on 20113.
        topBarPanel.setPadding(0, CallEventListener.getInstance().getStatusBarHeight(), 0, UiUtils.dpToPxRounded(getContext(), 10f));
        buttonPanel = rootLayout.findViewById(R.id.button_panel);
        titleText = rootLayout.findViewById(R.id.tv_title);
        connectingView = rootLayout.findViewById(R.id.ll_vchat_connecting_view);
        connectingAnimation = rootLayout.findViewById(R.id.lottie_vchat_connecting);
        connectingAnimation.setVisibility(View.GONE);
        connectingText = rootLayout.findViewById(R.id.tv_connecting);
        statusTimer = rootLayout.findViewById(R.id.tv_status);
        chatButton = rootLayout.findViewById(R.id.iv_chat);
        memberButton = rootLayout.findViewById(R.id.iv_member);
        chatButton.setOnClickListener(this);
        memberButton.setOnClickListener(this);
        sttLayout = rootLayout.findViewById(R.id.stt_view);
        chatUnreadView = rootLayout.findViewById(R.id.fl_chat_unread_view);
        chatUnreadText = rootLayout.findViewById(R.id.tv_chat_unread);
    }

    /**
     * visible drives both panels, and the button panel also stays hidden while video rotation is
     * locked. A fixed button panel overrides all of that. It is forced visible, at its rest
     * position and fully opaque.
     */
    public final void refreshUI() {
        Logger2.logWarning("refreshUI : isVisible : " + visible + "  isFixedButtonPannel:" + fixedButtonPanel, "[MeetingController]");
        if (visible) {
            topBarPanel.setVisibility(VISIBLE);
            buttonPanel.setVisibility(!CallEventListener.getInstance().isVideoRotationLocked2() ? VISIBLE : GONE);
        } else {
            topBarPanel.setVisibility(GONE);
            buttonPanel.setVisibility(GONE);
        }

        if (fixedButtonPanel) {
            buttonPanel.setVisibility(VISIBLE);
            buttonPanel.setTranslationY(0f);
            buttonPanel.setAlpha(1f);
        }
    }

    /**
     * The controller registers first, so events from here on are received. It ends in showUi, so
     * every attach shows the controls and arms the 10-second auto-hide. getHandler is non-null
     * only once attached.
     */
    @Override
    public void onAttachedToWindow() {
        TestLog.logVerbose("onAttachedToWindow()", "[MeetingController]");
        super.onAttachedToWindow();
        MessageBus.register(this, uiEventFilter);
        updateTitle();
        updateCallStatus();
        notifyLayoutReset();
        refreshUI();
        showUi();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_member:
                MessageBus.send(10004);
                break;
            case R.id.iv_chat:
                MigratoryUtils.logVchatEvent("m_chat_vcr_movecr");
                MessageBus.send(10003);
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        updateTitle();
    }

    /**
     * fixedButtonPanel is static, so it is cleared here and the next attached controller starts
     * without a fixed panel.
     */
    @Override
    public void onDetachedFromWindow() {
        MessageBus.unregister(this);
        fixedButtonPanel = false;
        super.onDetachedFromWindow();
    }


    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Panels are re-placed only when size or position changed. Doing so cancels any running
        // show or hide animation.
        if (changed) {
            updateLayout(r - l, b - t);
        }
    }

    /**
     * When isCallPaused is true, the connecting view is hidden and the timer counts from
     * getStartTime, showing only the elapsed text. Otherwise the connecting view shows and the
     * timer is hidden.
     */
    public final void updateCallStatus() {
        if (CallEventListener.getInstance().isCallPaused()) {
            updateTitle();
            connectingAnimation.setVisibility(View.GONE);
            connectingAnimation.cancelAnimation();
            connectingView.setVisibility(View.GONE);
            connectingText.setVisibility(View.GONE);
            statusTimer.setVisibility(View.VISIBLE);
            statusTimer.setFormat("%s");
            statusTimer.setBase(CallEventListener.getInstance().getHoldStartTime());
            statusTimer.start();
        } else {
            connectingAnimation.setVisibility(View.VISIBLE);
            connectingAnimation.playAnimation();
            connectingView.setVisibility(View.VISIBLE);
            connectingText.setVisibility(View.VISIBLE);
            statusTimer.setVisibility(View.GONE);
        }
    }

    public final void updateTitle() {
        String title = CallEventListener.getInstance().getChatroomTitle();
        // The member count is appended only in rooms that are not ONETOONE while isCallPaused is
        // true. Both counts get +1: 3 joined and 5 invited give "Title 4/6".
        String text = CallEventListener.getInstance().getChatroomEntity().getChatType() != ChatroomType.ONETOONE && CallEventListener.getInstance().isCallPaused() ? title + " " + (ChatMemberManager.getInstance().getOnlineMembers().size() + 1) + "/" + (ChatMemberManager.getInstance().getAllMembers().size() + 1) : title;
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        // only the title itself is bold, not the member count
        ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleText.setText(ssb);
    }

    /**
     * 20001 is sent only on a hidden-to-shown change. The 10-second hide timer restarts on every
     * call, so repeated calls keep extending it.
     */
    public final void showUi() {
        boolean needToSend = !visible;
        visible = true;
        clearAnimation();
        startAnimation(new ShowAnimation());
        if (needToSend) {
            MessageBus.send(20001);
        }
        // hide the controls again after 10 seconds
        getHandler().removeCallbacks(hideRunnable);
        getHandler().postDelayed(hideRunnable, 10000L);
    }

    /**
     * Panels snap straight to their end positions with no animation. When shown, both bars sit at
     * 0. When hidden, the top bar moves up by its own height and the button panel moves down by
     * its own, and both go transparent.
     */
    public final void updateLayout(int w, int h) {
        clearAnimation();
        int orientation = getResources().getConfiguration().orientation;
        TestLog.logVerbose("## updateLayout ## " + w + "/" + h + " ori:" + orientation, "[MeetingController]");
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutPortrait();
        } else {
            layoutLandscape();
        }

        if (visible) {
            topBarPanel.setTranslationY(0f);
            buttonPanel.setTranslationY(0f);
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                sttLayout.setTranslationY(0f);
            } else if ((getWidth() - buttonPanel.getWidth()) / 2 < UiUtils.getDimensionPixelSize2(getContext(), R.dimen.vchat_stt_landscape_max_width)) {

                sttLayout.setTranslationY(-(buttonPanel.getHeight() - UiUtils.dpToPxRounded(getContext(), 10f)));
            } else {
                sttLayout.setTranslationY(0f);
            }
            topBarPanel.setAlpha(1f);
            buttonPanel.setAlpha(1f);
        } else {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                topBarPanel.setTranslationY(-topBarPanel.getHeight());
            } else {
                topBarPanel.setTranslationY(-topBarPanel.getHeight());
            }
            buttonPanel.setTranslationY(buttonPanel.getHeight());
            topBarPanel.setAlpha(0f);
            buttonPanel.setAlpha(0f);
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                // In portrait the STT view follows the hidden button panel down by the panel
                // height less 10dp.
                sttLayout.setTranslationY(buttonPanel.getHeight() - UiUtils.dpToPxRounded(getContext(), 10f));
            } else {
                sttLayout.setTranslationY(0f);
            }
        }
        // This runs last so the fixed-panel override wins over the positions set above.
        refreshUI();
    }

    @Override
    public void onReceive2(Message msg) {
        TestLog.logVerbose("handleUiEvent() :: action :: " + msg.what, "[MeetingController]");
        switch (msg.what) {
            case 10008:
                showUi();
                break;
            case 10009:
                hideUi();
                break;
            case 20017:
                TestLog.logVerbose("setParicipant()", "[MeetingController]");
                updateTitle();
                refreshUI();
                break;
            case 20023:
            case 20020:
            case 20021:
            case 20034:
            case 20050:
            case 20053:
                refreshUI();
                break;
            case 20025:
                // A 20025 received while isCallPaused is false is only logged. The status still
                // refreshes.
                if (!CallEventListener.getInstance().isCallPaused()) {
                    TestLog.logInfo("UI_NOTIFY_ACTIVATE_CONFERENCE Error!!", "[MeetingController]");
                }
                updateCallStatus();
                refreshUI();
                break;
            case 20013:
            case 20045:
                updateTitle();
                break;
            case 20009:
                if (statusTimer != null) {
                    statusTimer.stop();
                }
                break;
            case 20102:
            case 20103:
            case 20104:
            case 20112:
            case 20114:
                refreshUI();
                break;
            case 20113:
                topBarPanel.setPadding(0, CallEventListener.getInstance().getStatusBarHeight(), 0, UiUtils.dpToPxRounded(getContext(), 10f));
                break;
            case 20101:
            case 20105:
                // If the panel was shown, this sends 20001 twice, once for hide and once for show.
                // showUi cancels the hide animation at once and restarts the 10-second timer.
                hideUi();
                showUi();
                break;
            case 20033:
                // A count of 0 makes the badge INVISIBLE, so it keeps its space. Values above 99
                // show "99+": 150 gives "99+" and 7 gives "7".
                long unreadCount = msg.arg1;

                if (unreadCount == 0) {
                    chatUnreadView.setVisibility(View.INVISIBLE);
                    chatUnreadText.setText("");
                } else {
                    chatUnreadView.setVisibility(View.VISIBLE);
                    if (unreadCount > 99) {
                        chatUnreadText.setText("99+");
                    } else {
                        chatUnreadText.setText(unreadCount + "");
                    }
                }
                break;
        }
    }

    public final void layoutLandscape() {

    }

    public final void layoutPortrait() {

    }

    /**
     * Start values and orientation are read once, at construction. The slide therefore begins from
     * the current, possibly mid-animation, positions and runs 300 ms.
     */
    public class HideAnimation extends Animation {
        public final int orientation = getResources().getConfiguration().orientation;

        public final float topStartY;
        public final float topEndY;
        public final float topStartAlpha;

        public final float buttonStartY;
        public final float buttonEndY;
        public final float buttonStartAlpha;
        public final float buttonEndAlpha;

        public final float sttStartY;
        public final float sttEndY;

        public HideAnimation() {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                topStartY = getTopBarPanel(MeetingController.this).getTranslationY();
                topEndY = -getTopBarPanel(MeetingController.this).getHeight();
            } else {
                topStartY = getTopBarPanel(MeetingController.this).getTranslationY();
                topEndY = -getTopBarPanel(MeetingController.this).getHeight();
            }

            topStartAlpha = getTopBarPanel(MeetingController.this).getAlpha();
            buttonStartAlpha = getButtonPanel(MeetingController.this).getAlpha();
            // With a fixed button panel, the hide leaves that panel in place and opaque.
            buttonEndAlpha = MeetingController.this.isFixedButtonPanel() ? 1f : 0f;
            buttonStartY = getButtonPanel(MeetingController.this).getTranslationY();
            buttonEndY = MeetingController.this.isFixedButtonPanel() ? 0f : getButtonPanel(MeetingController.this).getHeight();
            sttStartY = getSttLayout(MeetingController.this).getTranslationY();
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                sttEndY = getButtonPanel(MeetingController.this).getHeight() - UiUtils.dpToPxRounded(getContext(), 10f);
            } else {
                sttEndY = 0f;
            }
            setDuration(300);
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            // The final frame sets exact end values, then calls refreshUI. That sets panels GONE,
            // since visible is already false, unless the panel is fixed.
            if (interpolatedTime >= 1f) {
                getTopBarPanel(MeetingController.this).setTranslationY(topEndY);
                getButtonPanel(MeetingController.this).setTranslationY(buttonEndY);
                getSttLayout(MeetingController.this).setTranslationY(sttEndY);
                getTopBarPanel(MeetingController.this).setAlpha(0f);
                getButtonPanel(MeetingController.this).setAlpha(isFixedButtonPanel() ? 1f : buttonEndAlpha);
                refreshUI();
            } else {

                getTopBarPanel(MeetingController.this).setTranslationY(topStartY + (topEndY - topStartY) * interpolatedTime);
                getButtonPanel(MeetingController.this).setTranslationY(buttonStartY + (buttonEndY - buttonStartY) * interpolatedTime);
                getSttLayout(MeetingController.this).setTranslationY(sttStartY + (sttEndY - sttStartY) * interpolatedTime);
                getTopBarPanel(MeetingController.this).setAlpha(topStartAlpha + (-topStartAlpha) * interpolatedTime);
                getButtonPanel(MeetingController.this).setAlpha(buttonStartAlpha + (buttonEndAlpha - buttonStartAlpha) * interpolatedTime);
            }
        }
    }

    /**
     * refreshUI runs first, so the panels are VISIBLE (showUi has already set visible) before
     * their start values are read. The button panel stays GONE while rotation is locked.
     */
    public class ShowAnimation extends Animation {
        public final int orientation = getResources().getConfiguration().orientation;

        public final float topStartY;
        public final float topEndY;
        public final float topStartAlpha;

        public final float buttonStartY;
        public final float buttonEndY;
        public final float buttonStartAlpha;

        public final float sttStartY;
        public final float sttEndY;

        public ShowAnimation() {
            refreshUI();

            topStartAlpha = getTopBarPanel(MeetingController.this).getAlpha();
            topStartY = getTopBarPanel(MeetingController.this).getTranslationY();
            topEndY = 0f;
            buttonStartAlpha = getButtonPanel(MeetingController.this).getAlpha();
            buttonStartY = getButtonPanel(MeetingController.this).getTranslationY();
            buttonEndY = 0f;
            sttStartY = getSttLayout(MeetingController.this).getTranslationY();
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // This uses the same landscape STT lift rule as updateLayout.
                if ((getWidth() - getButtonPanel(MeetingController.this).getWidth()) / 2 < UiUtils.getDimensionPixelSize2(getContext(), R.dimen.vchat_stt_landscape_max_width)) {
                    sttEndY = -(getButtonPanel(MeetingController.this).getHeight() - UiUtils.dpToPxRounded(getContext(), 10f));
                } else {
                    sttEndY = 0f;
                }
            } else {
                sttEndY = 0f;
            }

            setDuration(300);
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            if (interpolatedTime >= 1f) {
                getTopBarPanel(MeetingController.this).setTranslationY(topEndY);
                getButtonPanel(MeetingController.this).setTranslationY(buttonEndY);
                getSttLayout(MeetingController.this).setTranslationY(sttEndY);
                getTopBarPanel(MeetingController.this).setAlpha(1f);
                getButtonPanel(MeetingController.this).setAlpha(1f);
            } else {
                getTopBarPanel(MeetingController.this).setTranslationY(topStartY + (topEndY - topStartY) * interpolatedTime);
                getButtonPanel(MeetingController.this).setTranslationY(buttonStartY + (buttonEndY - buttonStartY) * interpolatedTime);
                getSttLayout(MeetingController.this).setTranslationY(sttStartY + (sttEndY - sttStartY) * interpolatedTime);

                getTopBarPanel(MeetingController.this).setAlpha(topStartAlpha + (1f - topStartAlpha) * interpolatedTime);
                getButtonPanel(MeetingController.this).setAlpha(buttonStartAlpha + (1f - buttonStartAlpha) * interpolatedTime);
            }
        }
    }
}
