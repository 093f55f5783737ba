/*
 * Shows the profiles of the visible call members in a center block with a name, a spinner and two
 * stacked profile image views. refreshUI reads the visible members from ChatMemberManager and
 * starts the spinner. It then either shows a single member statically or hands off to
 * startProfileAnimation, which cycles the members through the two image views on each repeat of an
 * endless animation. alphaAnimation doubles as the flag that a cycle is running, and
 * animMemberList remembers which list the cycle was started for. Layout changes rescale the center
 * block so it stays within half of the view's shorter side.
 */
package com.lansabex.mysinglesquare.main.call.widget.profileview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansabex.docviewer.util.GraphicUtil;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ChatMemberManager;
import unnamed.ConfMember;
import unnamed.TestLog;

public class InActiveProfileImageView extends RelativeLayout implements View.OnLayoutChangeListener{

    // ..............................................................................................
    // Attributes
    // ..............................................................................................
    public View rootView;
    public LinearLayout centerContainer;
    public RemoteProfileImageView profileImage;
    /**
     * Carries the cycling animation and shows the current member, while profileImage is already
     * set to the next one.
     */
    public RemoteProfileImageView profileImageAnim;
    public TextView nameText;
    public ProgressView progressView;

    public Animation fadeInAnimation;
    public Animation fadeOutAnimation;
    /**
     * Non-null only while a member cycle runs; setting it back to null forces the next
     * startProfileAnimation call to start a fresh cycle.
     */
    public Animation alphaAnimation;
    /**
     * Index of the member the next repeat shows in profileImageAnim and nameText; it wraps to 0 at
     * the end of the list.
     */
    public int animIndex = 0;
    /**
     * Copy of the list the running cycle was started with, so a later call can tell whether the
     * visible members changed.
     */
    private List<ConfMember> animMemberList;

    // ..............................................................................................
    // Ctor
    // ..............................................................................................

    public InActiveProfileImageView(Context context, AttributeSet attrs) {

        super(context, attrs);

        // initialize views
        initViews();
    }


    // ..............................................................................................
    // Initialization
    // ..............................................................................................
    public final void initViews() {

        this.fadeInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_fade_in);
        this.fadeInAnimation.setDuration(300);
        this.fadeInAnimation.setStartOffset(300);
        this.fadeOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_fade_out);
        this.fadeOutAnimation.setDuration(300);

        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // inflate with a root attaches the layout to this view and returns that root, so rootView
        // is this view and the listener below fires for this view's own bounds.
        this.rootView = layoutInflater.inflate(R.layout.inactive_profile_image, this);
        this.rootView.addOnLayoutChangeListener(this);

        LinearLayout topNameLayout = (LinearLayout) this.rootView.findViewById(R.id.remote_top_profile_name_container);
        TextView topNameText = (TextView) this.rootView.findViewById(R.id.remote_top_profile_name_textview);

        this.centerContainer = (LinearLayout) this.rootView.findViewById(R.id.remote_center_profile_container);
        this.profileImage = (RemoteProfileImageView) this.rootView.findViewById(R.id.remote_profile_imageview);
        this.profileImageAnim = (RemoteProfileImageView) this.rootView.findViewById(R.id.remote_profile_imageview_anim);
        this.nameText = (TextView) this.rootView.findViewById(R.id.remote_center_profile_name_textview);
        this.progressView = (ProgressView) this.rootView.findViewById(R.id.remote_center_progress_view);
    }


    /**
     * Starts a member cycle unless one already runs for an equal list. It reads index 1 at once,
     * so it needs at least two visible members, which refreshUI checks before calling it. Trace
     * with A, B, C: setup shows A in the overlay and name, B in profileImage, animIndex 1; the
     * first repeat shows B and sets profileImage to C, animIndex 2; the second repeat shows C,
     * animIndex wraps from 3 to 0 and profileImage gets A.
     */
    public final void startProfileAnimation() {

        TestLog.logDebug("profileAnimationStart()", "[TouchRemoteVideoView]");

        final List<ConfMember> memberList = ChatMemberManager.getInstance().getVisibleMembers();
        if (memberList.isEmpty()) {
            TestLog.logDebug("profileAnimationStart() memberList is empty!!","[TouchRemoteVideoView]");
            return;
        }

        // The cycle restarts whenever the visible list differs from the one it was started with.
        if (this.alphaAnimation != null && !memberList.equals(this.animMemberList)) {
            // Stops the old cycle first so its listener, which holds the old list, stops firing
            // before a new one is built.
            this.profileImageAnim.clearAnimation();
            this.alphaAnimation = null;
        }
        if (this.alphaAnimation == null) {
            animIndex = 0;
            // A copy is stored, so the equality check above compares against the members as they
            // were at start.
            this.animMemberList = new ArrayList<>(memberList);
            profileImageAnim.setVisibility(View.VISIBLE);
            profileImageAnim.setMemberInfo(memberList.get(animIndex));
            nameText.setText(ConfMember.displayNameOf(memberList.get(animIndex), true));
            profileImage.setMemberInfo(memberList.get(++animIndex));

            this.alphaAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.profile_alpha);
            this.alphaAnimation.setStartOffset(1000);
            this.alphaAnimation.setRepeatMode(Animation.RESTART);
            this.alphaAnimation.setRepeatCount(Animation.INFINITE);
            this.alphaAnimation.setDuration(800);
            this.alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    TestLog.logDebug("onAnimationStart", "[TouchRemoteVideoView]");
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    TestLog.logDebug("onAnimationEnd", "[TouchRemoteVideoView]");
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    TestLog.logDebug("onAnimationRepeat() mAnimIndex : " + animIndex, "[TouchRemoteVideoView]");
                    // The listener reads the captured memberList, not the animMemberList copy.
                    nameText.setText(ConfMember.displayNameOf(memberList.get(animIndex), true));
                    profileImageAnim.setMemberInfo(memberList.get(animIndex));
                    animIndex++;
                    if (animIndex >= memberList.size()) {
                        animIndex = 0;
                    }
                    profileImage.setMemberInfo(memberList.get(animIndex));

                }
            });
            this.profileImageAnim.startAnimation(alphaAnimation);
        }

    }


    // ..............................................................................................
    // Layout
    // ..............................................................................................
    public final void refreshBoundRect() {

        // Clears only an animation set on this layout itself; animations on child views, such as
        // the overlay cycle and the spinner dots, keep running.
        clearAnimation();

        int parentWidth = rootView.getWidth();
        int parentHeight = rootView.getHeight();
        // Before the first layout the size is zero, so there is nothing to scale against; the next
        // real bounds change calls back here.
        if (parentWidth <= 0 || parentHeight <= 0) {
            TestLog.logFine("refreshBoundRect() parentWidth size zero!", "[TouchRemoteVideoView]");
            return;
        }

        // Example: a 600 x 800 px view gives parentSize 600; if 220dp comes to 440 px, half of 600
        // is 300, which is not above 440, so the container is scaled by 300 / 440, about 0.68.
        // When half exactly equals containerSize, the else branch also yields 1.0.
        int parentSize = Math.min(parentWidth, parentHeight);
        int containerSize = GraphicUtil.dpToPx(centerContainer.getContext(), 220);

        if (parentSize / 2 > containerSize) {
            // half of the parent fits the container: keep it unscaled
            centerContainer.setScaleX(1.0f);
            centerContainer.setScaleY(1.0f);
        }
        else {
            float scale = (parentSize / 2.0f) / (float)containerSize;
            centerContainer.setScaleX(scale);
            centerContainer.setScaleY(scale);
        }

    }

    // ..............................................................................................
    // Public methods
    // ..............................................................................................

    public void refreshUI() {

        final List<ConfMember> memberList = ChatMemberManager.getInstance().getVisibleMembers();

        TestLog.logDebug("refreshUI() memberList is empty!", "[TouchRemoteVideoView]");
        // The spinner starts before the empty check, so it runs even when no member is visible and
        // nothing else is updated.
        progressView.setVisibility(View.VISIBLE);
        progressView.startSpinAnimation();

        if (memberList.isEmpty()) {
            return;
        }

        if (memberList.size() == 1) {
            // A single member cannot cycle, so the overlay is hidden and alphaAnimation nulled; if
            // more members appear later, startProfileAnimation sees null and starts over.
            profileImageAnim.setVisibility(View.GONE);
            profileImageAnim.clearAnimation();
            this.alphaAnimation = null;
            ConfMember member = memberList.get(0);
            TestLog.logDebug("refreshUI() name : " + ConfMember.displayNameOf(member, false) + ", url : " + member.getImgUrl(), "[TouchRemoteVideoView]");
            profileImage.setMemberInfo(member);
            nameText.setText(ConfMember.displayNameOf(memberList.get(0), true));
        }
        else {
            startProfileAnimation();
        }

        nameText.setAlpha(0.4f);
    }


    // ..............................................................................................
    // View.OnLayoutChangeListener methods
    // ..............................................................................................
    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

        // Only a real change of bounds triggers rescaling; a layout pass that keeps the same
        // bounds is ignored.
        if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
            refreshBoundRect();
        }
    }
}
