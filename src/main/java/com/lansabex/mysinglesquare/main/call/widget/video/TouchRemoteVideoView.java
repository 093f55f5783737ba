/*
 * Shows one call member either as a live remote video or as a profile card, switching on the
 * profileMode flag. setConfMember chooses the member, and resume, startVideo, pause and stopVideo
 * start or stop the RemoteVideoView and flip profileMode; most of these paths end with
 * refreshBoundRect and refreshUI. Frame sizes reported by the RemoteVideoView are stored and
 * animated into an aspect-fit, centred rectangle by ResizeAnimation, while layout changes apply
 * the same fit at once. While attached, MessageBus codes trigger refreshUI or updateTopPadding,
 * and refreshUI reads badge and button state from CallEventListener and member details from
 * ChatMemberManager.
 */
package com.lansabex.mysinglesquare.main.call.widget.video;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.mysinglesquare.core.resmanager.ProfileImageLoader;
import com.lansabex.mysinglesquare.main.call.CallEventListener;
import com.lansabex.sdk.Channel;
import com.lansabex.sdk.Participant;
import com.lansabex.sdk.view.RemoteVideoView;
import com.lansabex.squaremessenger.R;

import java.util.Arrays;

import unnamed.ChatMemberManager;
import unnamed.CommonUtils;
import unnamed.ConfMember;
import unnamed.DebugLog;
import unnamed.MessageBus;
import unnamed.TestLog;

/**
 *
 * 원격영상과 프로파일 화면이 전환되는 영상화면
 *
 */
public class TouchRemoteVideoView extends RelativeLayout implements View.OnLayoutChangeListener,
        Animation.AnimationListener, RemoteVideoView.OnFrameSizeChangedListener, MessageBus.MessageReceiver {
    /**
     * Stored by setRemotePosition and returned by getRemotePosition; within this class it only
     * appears in log lines.
     */
    public enum RemotePosition {
        PIN, LEFT, RIGHT
    }

    /**
     * True means the profile card is visible, the video is hidden and refreshBoundRect skips
     * sizing. It starts true, and startVideo is the only place that sets it false, after the video
     * is started.
     */
    private boolean profileMode = true;
    /**
     * Last frame size reported by onFrameSizeChanged. It stays 0 until the first report, and any
     * zero value makes refreshBoundRect skip the fit.
     */
    private int frameWidth = 0;
    private int frameHeight = 0;

    private View rootView = null;

    private FrameLayout rightTopBtnContainer;
    private View topProfileNameContainer;

    private RelativeLayout centerProfileContainer;
    private ProfileImageView profileImageView;
    private LottieAnimationView progressView;
    private ImageView gridModeButton;

    private ImageView pinStatusView;
    private TextView bottomProfileName;
    private ImageView pipModeButton;
    private ImageView micStatusView;

    private View activeSpeakerBg;
    private RemoteVideoView remoteVideoView;

    private Animation fadeInAnimation;
    private Animation fadeOutAnimation;

    /**
     * Starts as PIN until setRemotePosition is called.
     */
    private RemotePosition remotePosition = RemotePosition.PIN;
    // 수신할 UI 이벤트 코드 목록
    private final MessageBus.MessageCodes eventCodes = new MessageBus.MessageCodes(Arrays.asList(
            20015,
            20016,
            20073,
            20074,
            20017,
            20013,
            20025,
            20005,
            20111,
            20113
    ));

    /**
     * Key for every lookup in ChatMemberManager, Channel and CallEventListener; null means no
     * member is assigned, and only setConfMember changes it.
     */
    private String currentUserId = null;

    /**
     * All child views are inflated and wired during construction, so the fields below are set
     * before any other method runs.
     */
    public TouchRemoteVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * ResizeAnimation reads the video view and the frame size of its outer instance through these
     * static accessors.
     */
    public static RemoteVideoView getRemoteView(TouchRemoteVideoView view) {
        return view.remoteVideoView;
    }

    public static int getFrameWidth(TouchRemoteVideoView view) {
        return view.frameWidth;
    }

    public static int getFrameHeight(TouchRemoteVideoView view) {
        return view.frameHeight;
    }

    /**
     * 레이아웃 설정
     */
    private void initViews() {
        // 화면 Fade 애니메이션
        this.fadeInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_fade_in);
        // The fade-in waits 300 ms after it is started, then runs for 300 ms; the fade-out starts
        // at once. This class's listener callbacks for both are empty.
        this.fadeInAnimation.setDuration(300L);
        this.fadeInAnimation.setStartOffset(300L);
        this.fadeInAnimation.setAnimationListener(this);
        this.fadeOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_fade_out);
        this.fadeOutAnimation.setDuration(300L);
        this.fadeOutAnimation.setAnimationListener(this);

        // inflate with this as root attaches the layout's children to this view and returns the
        // root, so rootView is this view itself, and its width and height are this view's own
        // size.
        this.rootView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.touch_remote_video_view, this);
        // Any change in this view's bounds reaches onLayoutChange, which refits the video to the
        // new size.
        this.rootView.addOnLayoutChangeListener(this);

        this.rightTopBtnContainer = (FrameLayout) this.rootView.findViewById(R.id.right_top_btn_container);
        this.topProfileNameContainer = this.rootView.findViewById(R.id.remote_top_profile_name_container);
        this.bottomProfileName = (TextView) this.rootView.findViewById(R.id.remote_bottom_profile_name_textview);
        this.micStatusView = (ImageView) this.rootView.findViewById(R.id.remote_member_mic_status);
        this.pinStatusView = (ImageView) this.rootView.findViewById(R.id.remote_member_pin_status);
        this.activeSpeakerBg = this.rootView.findViewById(R.id.remote_member_active_speaker_bg);

        this.remoteVideoView = (RemoteVideoView) this.rootView.findViewById(R.id.remote_video_view);
        // Frame size reports arrive at onFrameSizeChanged, which starts the resize animation.
        this.remoteVideoView.setOnFrameSizeChangedListener(this);
        this.remoteVideoView.setFixFrameRatio(false);

        this.centerProfileContainer = (RelativeLayout) this.rootView.findViewById(R.id.remote_center_profile_container);
        this.profileImageView = (ProfileImageView) this.rootView.findViewById(R.id.remote_profile_imageview);
        this.progressView = (LottieAnimationView) this.rootView.findViewById(R.id.lottie_member_progress);
        this.pipModeButton = (ImageView) this.rootView.findViewById(R.id.btn_pip_mode);
        // The pip button makes the current member the focus member; the grid button clears the
        // focus, and refreshUI shows it only while a focus member exists.
        this.pipModeButton.setOnClickListener(v -> this.onPipButtonClicked(v));
        this.gridModeButton = (ImageView) this.rootView.findViewById(R.id.btn_grid_mode);
        this.gridModeButton.setOnClickListener(v -> onGridButtonClicked(v));
    }

    private void onPipButtonClicked(View view) {
        CallEventListener.getInstance().setFocusMember(this.currentUserId);
    }

    private static void onGridButtonClicked(View view) {
        CallEventListener.getInstance().clearFocusMember();
    }

    /**
     * True only when ChatMemberManager holds an icbVc member whose id equals userId; with no such
     * member the result is false.
     */
    private boolean isSelfUser(String userId) {
        ConfMember icbVcMember = ChatMemberManager.getInstance().getIcbVcMember();
        return icbVcMember != null && TextUtils.equals(icbVcMember.getUserId(), userId);
    }

    public RemotePosition getRemotePosition() {
        return this.remotePosition;
    }

    public String getUserId() {
        return this.currentUserId;
    }

    /**
     * 영상중지
     */
    public void pause() {
        TestLog.logDebug("pause() " + this.remotePosition + " mCurrentUserId : " + this.currentUserId, "[TouchRemoteVideoView]");

        // During an active call, stopVideo also refits and refreshes, so refreshUI runs twice on
        // that path. Otherwise the video is only stopped. Both paths end in profile mode.
        if(CallEventListener.getInstance().isCallActive()) {
            stopVideo();
        } else {
            this.remoteVideoView.stop();
        }

        this.profileMode = true;
        refreshUI();
    }

    /**
     * 영상크기 조정
     */
    private void refreshBoundRect() {
        // 진행중인 에니메이션 중단.
        clearAnimation();

        // rootView is this view, so these are the view's own measured size; both are 0 before the
        // first layout pass.
        final int parentWidth = this.rootView.getWidth();
        final int parentHeight = this.rootView.getHeight();

        // Nothing is resized until the view has a positive size, and nothing is resized in profile
        // mode, where the video is hidden.
        if (!(parentWidth <= 0 || parentHeight <= 0)) {
            if (!this.profileMode) {
                if (this.frameWidth > 0 && this.frameHeight > 0) {
                    // Aspect fit: the smaller scale keeps the whole frame inside. With a 1080x1920
                    // view and a 640x480 frame the scales are 1.6875 and 4.0. 1.6875 wins, which
                    // gives 1080x810, translation X 0 and translation Y (1920-810)/2 = 555. Adding
                    // 0.5 before truncation rounds to the nearest pixel.
                    final float fitScale = Math.min(parentWidth / (float) this.frameWidth, parentHeight / (float) this.frameHeight);
                    final int targetWidth = (int) (this.frameWidth * fitScale + 0.5f);
                    final int targetHeight = (int) (this.frameHeight * fitScale + 0.5f);
                    final float targetTranslationX = (parentWidth - targetWidth) * 0.5f;
                    final float targetTranslationY = (parentHeight - targetHeight) * 0.5f;

                    // Target Texture 크기변화를 유발시킴................
                    ViewGroup.LayoutParams lp = this.remoteVideoView.getLayoutParams();
                    // The size goes through the layout params, and centring uses translation
                    // instead of margins, the same way ResizeAnimation moves the view.
                    lp.width = targetWidth;
                    lp.height = targetHeight;
                    this.remoteVideoView.setLayoutParams(lp);
                    this.remoteVideoView.setTranslationX(targetTranslationX);
                    this.remoteVideoView.setTranslationY(targetTranslationY);
                } else {
                    TestLog.logFine("refreshBoundRect() size zero!", "[TouchRemoteVideoView]");
                }
            }
        } else {
            TestLog.logFine("refreshBoundRect() parentWidth size zero!", "[TouchRemoteVideoView]");
        }
    }

    /**
     * 레이아웃 상단 좌표 패딩 업데이트
     */
    private void updateTopPadding() {
        float topY = getTranslationY();

        // While the view's translation Y is under 60 pixels, the top-right buttons are pushed down
        // by the status bar height; further down they get no padding.
        if (topY < 60) {
            this.rightTopBtnContainer.setPadding(0, CallEventListener.getInstance()
                    .getStatusBarHeight(), 0, 0);
        } else {
            this.rightTopBtnContainer.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * 레이아웃을 업데이트 한다.
     */
    private void refreshUI() {
        // TextUtils.equals treats two nulls as equal, so with no current member and no active
        // speaker id this is true.
        final boolean isActiveSpeaker = TextUtils.equals(CallEventListener.getInstance().getActiveSpeakerId(), this.currentUserId);

        TestLog.logDebug("refreshUI()" + this.remotePosition + "  isActiveSpeaker : " + isActiveSpeaker + " mIsProfileMode:" + this.profileMode, "[TouchRemoteVideoView]");

        // The progress animation is hidden and cleared on every refresh; nothing in this class
        // shows it again.
        this.progressView.setVisibility(View.INVISIBLE);
        this.progressView.clearAnimation();

        // When the member is not found, a default icon and a label built from the raw id are shown
        // and the mic badge is hidden. For the self user, the name becomes the conference-room
        // string and the top name stays visible; for anyone else, the name is cleared and hidden.
        final ConfMember foundMember = ChatMemberManager.getInstance().getMember(this.currentUserId);
        if (foundMember == null) {
            TestLog.logDebug("refreshUI()" + this.remotePosition + " Member is null!!!! mIsProfileMode:" + this.profileMode, "[TouchRemoteVideoView]");

            this.profileImageView.showLabel(this.currentUserId);
            this.profileImageView.setImageResource(com.lansabex.docviewer.R.drawable.vchat_ic_profile_default_48);
            this.micStatusView.setVisibility(View.GONE);

            if (isSelfUser(this.currentUserId)) {
                this.bottomProfileName.setText(this.getResources().getString(R.string.st_conference_room));

                this.topProfileNameContainer.setVisibility(View.VISIBLE);
            } else {
                this.bottomProfileName.setText("");

                this.topProfileNameContainer.setVisibility(View.GONE);
            }
        } else {
            TestLog.logDebug("refreshUI()" + this.remotePosition + "  remoteMember : " + foundMember.toString(), "[TouchRemoteVideoView]");
            TestLog.logDebug("refreshUI()" + this.remotePosition + " isActiveSpeaker : " + isActiveSpeaker + " mIsProfileMode:" + this.profileMode, "[TouchRemoteVideoView]");

            // For a known member, the image loads by id and URL, the mic icon follows
            // isAudioEnabled, and the top name is always shown.
            ProfileImageLoader.loadBuddyProfileImage(this.profileImageView, foundMember.getUserId(), foundMember.getImgUrl());
            this.bottomProfileName.setText(ConfMember.displayNameOf(foundMember,true));

            this.micStatusView.setImageResource(foundMember.isAudioEnabled() ? R.drawable.ic_video_chat_screen_mic_on
                    : R.drawable.ic_video_chat_screen_mic_off);

            this.topProfileNameContainer.setVisibility(View.VISIBLE);
        }

        // While members can be invited, the background is transparent and the pip button, pin
        // badge and active-speaker highlight are all hidden.
        if (CallEventListener.getInstance().canInviteMember()) {
            this.setBackgroundResource(R.drawable.transparent);
        } else {
            this.setBackgroundResource(R.drawable.vchat_remote_video_bg);
        }

        // The pip button also needs a non-empty current user, since clicking it focuses that id.
        this.pipModeButton.setVisibility(!CallEventListener.getInstance().canInviteMember() && !TextUtils.isEmpty(this.currentUserId) ? View.VISIBLE : View.GONE);

        this.gridModeButton.setVisibility(CallEventListener.getInstance().isFocusMemberPresent() ? View.VISIBLE : View.GONE);

        this.pinStatusView.setVisibility(CallEventListener.getInstance().isPinnedMember(this.currentUserId)
                && !CallEventListener.getInstance().canInviteMember() ? View.VISIBLE : View.GONE);

        this.activeSpeakerBg.setVisibility(!CallEventListener.getInstance().canInviteMember()
                && isActiveSpeaker ? View.VISIBLE : View.GONE);

        // In profile mode the mic badge is forced visible unless this is the self user. In video
        // mode its visibility is left as set above: GONE for an unknown member, otherwise
        // unchanged from before.
        if (this.profileMode) {
            if (!isSelfUser(this.currentUserId)) {
                this.micStatusView.setVisibility(View.VISIBLE);
            }

            this.profileImageView.setVisibility(View.VISIBLE);
            this.remoteVideoView.setVisibility(View.INVISIBLE);
            this.centerProfileContainer.setVisibility(View.VISIBLE);
        } else {
            this.profileImageView.setVisibility(View.INVISIBLE);
            this.remoteVideoView.setVisibility(View.VISIBLE);
            this.centerProfileContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 영상을 재시작 한다.
     */
    public void resume() {
        TestLog.logDebug("resume() " + this.remotePosition + " mCurrentUserId : " + this.currentUserId, "[TouchRemoteVideoView]");
        // Video starts only when both the VIDEO_ENABLE and AUDIO_ENABLE features are on. Otherwise
        // the current mode is kept and only the layout and badges are refreshed.
        if (!CommonUtils.isVchatFeatureEnabled(CommonUtils.VchatFeature.VIDEO_ENABLE) || !CommonUtils.isVchatFeatureEnabled(CommonUtils.VchatFeature.AUDIO_ENABLE)) {
            TestLog.logFine("resume() no permission", "[TouchRemoteVideoView]");
            refreshBoundRect();
            refreshUI();
            return;
        }

        // The Channel participant decides the mode. If it is missing or has video off, the view
        // goes to profile mode; if not, video starts with the participant's actor id, not
        // currentUserId.
        final Participant foundParticipant = Channel.getInstance().getParticipant(this.currentUserId);
        if (foundParticipant == null || !foundParticipant.isVideoEnabled()) {
            stopVideo();
        } else {
            TestLog.logDebug("resumed!!", "[TouchRemoteVideoView]");
            startVideo(foundParticipant.getActorId());
        }
    }

    /**
     * 영상 시작
     */
    private void startVideo(String userId) {
        TestLog.logDebug("start() userId:" + userId, "[TouchRemoteVideoView]");
        if (!CommonUtils.isVchatFeatureEnabled(CommonUtils.VchatFeature.VIDEO_ENABLE) || !CommonUtils.isVchatFeatureEnabled(CommonUtils.VchatFeature.AUDIO_ENABLE)) {
            TestLog.logFine("start() no permission", "[TouchRemoteVideoView]");
            refreshBoundRect();
            refreshUI();
            return;
        }

        // While a call is active the video is not started and profileMode keeps its current value;
        // only the layout is refreshed.
        if(CallEventListener.getInstance().isCallActive()) {
            TestLog.logFine("start() now calling", "[TouchRemoteVideoView]");
            refreshBoundRect();
            refreshUI();
            return;
        }

        // Sizing here uses the last known frame size; a new frame size later reaches
        // onFrameSizeChanged and animates to the new fit.
        this.remoteVideoView.start(userId);
        this.profileMode = false;

        refreshBoundRect();
        refreshUI();
    }


    @Override
    protected void onAttachedToWindow() {
        TestLog.logDebug("onAttachedToWindow : " + hashCode(), "[TouchRemoteVideoView]");

        super.onAttachedToWindow();

        // Events are received only while attached: register here, unregister on detach. refreshUI
        // picks up any state that changed while the view was detached.
        MessageBus.register(this, this.eventCodes);
        refreshUI();
    }

    @Override
    protected void onDetachedFromWindow() {
        TestLog.logDebug("onDetachedFromWindow : " + hashCode(), "[TouchRemoteVideoView]");

        MessageBus.unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onFrameSizeChanged(int frameWidth, int frameHeight) {
        TestLog.logFine("OnFrameSizeChanged() size : " + frameWidth + "/" + frameHeight, "[TouchRemoteVideoView]");
        if (DebugLog.isDebugLogEnabled()) DebugLog.addInfoLog("OnFrameSizeChanged() size : " + frameWidth + "/" + frameHeight);

        // The sizes must be stored before the ResizeAnimation is built, because its constructor
        // reads them back through getFrameWidth and getFrameHeight.
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;

        // 진행중인 에니메이션 중단.
        clearAnimation();

        final int parentWidth = this.rootView.getWidth();
        final int parentHeight = this.rootView.getHeight();

        // The guard also keeps ResizeAnimation from dividing by a zero frame size.
        if (parentWidth > 0 && parentHeight > 0 && this.frameWidth > 0 && this.frameHeight > 0) {
            // The animation runs on this view, but its applyTransformation changes the child video
            // view's layout params and translation, starting from the values the child has at this
            // moment.
            startAnimation(new ResizeAnimation(parentWidth, parentHeight));
        } else {
            TestLog.logFine("OnFrameSizeChanged() size zero!", "[TouchRemoteVideoView]");
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // The video is refit only when the bounds actually differ from the previous layout.
        if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
            refreshBoundRect();
        }
    }

    /**
     * The fade animations use this class as listener, but none of the three callbacks does
     * anything.
     */
    @Override
    public void onAnimationEnd(Animation animation){

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {
    }


    /**
     * Moves the video view from its current size and translation to the aspect-fit target over 250
     * ms with an AccelerateInterpolator, so the change starts slowly and speeds up.
     */
    class ResizeAnimation extends Animation {
        private final int targetWidth;
        private final int targetHeight;
        /**
         * Field initializers run before the constructor body, so these capture the video view's
         * size and translation at the moment the animation is created.
         */
        private final int startWidth = getRemoteView(TouchRemoteVideoView.this).getWidth();
        private final int startHeight = getRemoteView(TouchRemoteVideoView.this).getHeight();

        private final float targetTranslationX;
        private final float targetTranslationY;
        private final float startTranslationX = getRemoteView(TouchRemoteVideoView.this).getTranslationX();
        private final float startTranslationY = getRemoteView(TouchRemoteVideoView.this).getTranslationY();

        /**
         * The last frame (interpolatedTime of 1 or more) can be applied more than once; this flag
         * makes the final layout params and translation apply only the first time.
         */
        private boolean sizeApplied = false;

        /**
         * 프레임 비율에 따라 사이즈 대상 크기 설정
         */
        public ResizeAnimation(int parentWidth, int parentHeight) {
            // Same fit as refreshBoundRect. The caller only builds this after checking that the
            // parent and frame sizes are positive, so neither division is by zero.
            float fitScale = Math.min(parentWidth / (float) getFrameWidth(TouchRemoteVideoView.this),
                    parentHeight / (float) getFrameHeight(TouchRemoteVideoView.this));

            this.targetWidth = (int) (getFrameWidth(TouchRemoteVideoView.this) * fitScale + 0.5f);
            this.targetHeight = (int) (getFrameHeight(TouchRemoteVideoView.this) * fitScale + 0.5f);
            this.targetTranslationX = (parentWidth - this.targetWidth) * 0.5f;
            this.targetTranslationY = (parentHeight - this.targetHeight) * 0.5f;

            setInterpolator(new AccelerateInterpolator());
            setDuration(250);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            if (interpolatedTime >= 1) {
                // finish case!
                // Target Texture 크기변화를 유발시킴................
                if (this.sizeApplied) return;

                this.sizeApplied = true;

                ViewGroup.LayoutParams lp = getRemoteView(TouchRemoteVideoView.this).getLayoutParams();
                lp.width = this.targetWidth;
                lp.height = this.targetHeight;
                getRemoteView(TouchRemoteVideoView.this).setLayoutParams(lp);

                getRemoteView(TouchRemoteVideoView.this).setTranslationX(this.targetTranslationX);
                getRemoteView(TouchRemoteVideoView.this).setTranslationY(this.targetTranslationY);
            } else {
                // 과정... !!!!
                ViewGroup.LayoutParams lp = getRemoteView(TouchRemoteVideoView.this).getLayoutParams();
                // Linear blend by interpolated time. From height 810 to target 608 at time 0.5,
                // the height is 810 + (608-810)*0.5 = 709. The int cast truncates, and the exact
                // target is set in the final step.
                lp.width = (int) (this.startWidth + (this.targetWidth - this.startWidth) * interpolatedTime);
                lp.height = (int) (this.startHeight + (this.targetHeight - this.startHeight) * interpolatedTime);
                getRemoteView(TouchRemoteVideoView.this).setLayoutParams(lp);

                getRemoteView(TouchRemoteVideoView.this).setTranslationX(this.startTranslationX + (this.targetTranslationX - this.startTranslationX) * interpolatedTime);
                getRemoteView(TouchRemoteVideoView.this).setTranslationY(this.startTranslationY + (this.targetTranslationY - this.startTranslationY) * interpolatedTime);
            }
        }
    }

    /**
     * 영상 중지
     */
    private void stopVideo() {
        TestLog.logDebug("stop()", "[TouchRemoteVideoView]");
        // Stops the stream, returns to profile mode, then refits and refreshes so the card
        // replaces the video.
        this.remoteVideoView.stop();

        this.profileMode = true;

        refreshBoundRect();
        refreshUI();
    }

    /**
     * 회의 멤버 설정
     */
    public void setConfMember(String userId) {
        TestLog.logDebug("setConfMember() :: userId - " + userId, "[TouchRemoteVideoView]");

        // An empty id clears the member and stops the video. A different id stops the video first,
        // so that refresh still uses the old id, then stores the new one. The same id only
        // refreshes. This method never starts video; resume does that.
        if (TextUtils.isEmpty(userId)) {
            this.currentUserId = null;

            stopVideo();
        } else if (!TextUtils.equals(this.currentUserId, userId)) {
            stopVideo();

            this.currentUserId = userId;
        } else {
            this.currentUserId = userId;
        }

        refreshUI();
    }

    /**
     * Only stores the value; it affects nothing but logging and getRemotePosition.
     */
    public void setRemotePosition(RemotePosition position) {
        this.remotePosition = position;
    }

    /**
     * Every vertical move recomputes the top padding, because it depends on the current
     * translation Y.
     */
    @Override
    public void setTranslationY(float translationY) {
        super.setTranslationY(translationY);

        updateTopPadding();
    }

    @Override
    public void onReceive2(Message uiEvent) {
        TestLog.logDebug("handleUiEvent :: " + uiEvent.what, "[TouchRemoteVideoView]");

        // These six codes refresh badges, names and mode visibility; 20113 only recomputes the top
        // padding.
        switch (uiEvent.what) {
            case 20005:
            case 20017:
            case 20025:
            case 20111:
            case 20073:
            case 20074:
                refreshUI();
                break;
            case 20113: {
                updateTopPadding();
                break;
            }
            // Registered codes not listed above end here with no change.
            default:
                break;
        }
    }
}
