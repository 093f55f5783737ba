/*
 * Lays out and drives the video area of a call screen: one local camera view plus three remote
 * video views, arranged as a single full-width view, a two-remote grid or a three-remote grid.
 * Layout is rebuilt whenever the root view's bounds change and whenever certain message-bus codes
 * arrive. `refreshRemoteViews` assigns member ids to the three remote views and then resumes or
 * pauses all four views together. Touches on the root view go through a gesture detector: drags
 * and flings that start on the local view move it, and taps elsewhere send a message-bus code
 * based on whether the meeting controller is visible. The fragment registers with the message bus
 * when its view is created and unregisters when the view is destroyed.
 */
package com.lansabex.mysinglesquare.main.call.view;

import android.graphics.RectF;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.Fragment;

import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.docviewer.util.GraphicUtil;
import com.lansabex.mysinglesquare.core.resmanager.ProfileImageLoader;
import com.lansabex.mysinglesquare.main.call.CallEventListener;
import com.lansabex.mysinglesquare.main.call.widget.controller.MeetingController;
import com.lansabex.mysinglesquare.main.call.widget.controller.TouchLocalVideoView;
import com.lansabex.mysinglesquare.main.call.widget.video.TouchRemoteVideoView;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ConfMember;
import unnamed.ChatMemberManager;
import unnamed.MessageBus;
import unnamed.TestLog;

/**
 * Acts as its own gesture listener and message-bus receiver, so the view fields below are read by
 * the layout code, the gesture callbacks and `onReceive2`.
 */
public class VideoFragment extends Fragment implements GestureDetector.OnGestureListener, MessageBus.MessageReceiver {

    public View rootView;
    public TouchLocalVideoView localVideoView;
    public RelativeLayout localFrame;
    public LinearLayout localNameContainer;
    public TextView localNameText;
    public ProfileImageView localProfileImage;
    /**
     * The PIN, LEFT and RIGHT positions set in `onCreateView` stay fixed; the layout methods only
     * resize and translate these views.
     */
    public TouchRemoteVideoView pinnedRemoteView, leftRemoteView, rightRemoteView;

    /**
     * Set by `onDown` at the start of each gesture, and read by `onFling`, `onScroll` and
     * `onSingleTapUp` for the rest of that gesture.
     */
    public boolean touchInLocal = false;
    public GestureDetectorCompat gestureDetector;

    /**
     * Codes this fragment subscribes to; each one needs a matching case in `onReceive2`, or it is
     * received and ignored.
     */
    public final MessageBus.MessageCodes eventFilter = new MessageBus.MessageCodes(Arrays.asList(
            10000, 10001, 20015, 20016, 20014, 20048, 20043));

    /**
     * Builds the view tree, fixes each remote view's position, and wires up the message bus,
     * layout and touch listeners; the bus registration is paired with the unregister in
     * `onDestroyView`.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_video, container, false);
        localVideoView = rootView.findViewById(R.id.video_view_main);
        localFrame = rootView.findViewById(R.id.video_view_local_frame);
        localProfileImage = rootView.findViewById(R.id.local_profile_imageview);
        pinnedRemoteView = rootView.findViewById(R.id.video_view_remote1);
        pinnedRemoteView.setRemotePosition(TouchRemoteVideoView.RemotePosition.PIN);
        leftRemoteView = rootView.findViewById(R.id.video_view_remote2);
        leftRemoteView.setRemotePosition(TouchRemoteVideoView.RemotePosition.LEFT);
        rightRemoteView = rootView.findViewById(R.id.video_view_remote3);
        rightRemoteView.setRemotePosition(TouchRemoteVideoView.RemotePosition.RIGHT);
        localNameContainer = rootView.findViewById(R.id.local_profile_name_container);
        localNameText = rootView.findViewById(R.id.local_name_textview);
        MessageBus.register(this, eventFilter);
        rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Layout passes that keep the same bounds are skipped, so the costly relayout runs
                // only when the size or position really changes.
                if (left == oldLeft && top == oldTop && right == oldRight && bottom == oldBottom) {
                    // bounds unchanged
                } else {
                    TestLog.logDebug("onLayoutChange() ", "[VideoFragment]");
                    final int width = right - left;
                    final int height = bottom - top;
                    // Cells are recomputed first, then the local view learns its parent's new
                    // size, so both work from the same width and height.
                    relayout(VideoFragment.this, width, height);
                    getLocalVideoView(VideoFragment.this).onParentSizeChanged(width, height);
                }
            }
        });
        gestureDetector = new GestureDetectorCompat(this.getActivity(), this);
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every event goes to the detector, and returning true claims the whole stream, so
                // move and up events keep arriving after the down event.
                VideoFragment.getGestureDetector(VideoFragment.this).onTouchEvent(event);
                return true;
            }
        });
        return rootView;
    }

    /**
     * Unregisters from the bus before the view is torn down, so `onReceive2` is not called against
     * views that are being destroyed.
     */
    @Override
    public void onDestroyView() {
        TestLog.logFine("onDestroyView()", "[VideoFragment]");
        MessageBus.unregister(this);
        super.onDestroyView();
    }

    /**
     * Hit-tests the touch against the local view's expected size, moved by its current
     * translation. For example, a 300x400 view translated to (700, 100) covers x 700–1000 and y
     * 100–500. Returning false is harmless here, because the touch listener already claims the
     * stream.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        RectF rect = new RectF(0, 0, localVideoView.getExpectWidth(), localVideoView.getExpectHeight());
        rect.offset(localVideoView.getTranslationX(), localVideoView.getTranslationY());
        touchInLocal = rect.contains(e.getX(), e.getY());
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Only gestures that began inside the local view move it; flings elsewhere are consumed
        // and do nothing.
        if (touchInLocal) {
            if (localVideoView != null) {
                localVideoView.onFling(velocityX, velocityY);
            }
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (touchInLocal) {
            if (localVideoView != null) {
                localVideoView.onScroll(distanceX, distanceY);
            }
        }
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // A tap on the remote area sends one of two codes depending on whether the meeting
        // controller is visible; taps that start on the local view send nothing.
        if (!touchInLocal) {
            if (MeetingController.isVisible()) {
                MessageBus.send(10009);
            } else {
                MessageBus.send(10008);
            }
        }
        return true;
    }

    /**
     * `isResumed()` is already false once `super.onPause()` has returned, so the refresh here
     * always pauses all four views after updating the meeting state.
     */
    @Override
    public void onPause() {
        TestLog.logFine("onPause()", "[VideoFragment]");
        super.onPause();
        CallEventListener.getInstance().updateVChatMeeting();
        refreshRemoteViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        TestLog.logFine("onResume()", "[VideoFragment]");

        // Each resume reloads the current user's own image and display name into the local
        // overlay.
        ProfileImageLoader.loadBuddyProfileImage(localProfileImage, ChatMemberManager.getInstance().getMyMember().getUserId(), ChatMemberManager.getInstance().getMyMember().getImgUrl());
        localNameText.setText(ConfMember.displayNameOf(ChatMemberManager.getInstance().getMyMember(), true));

        // The refresh runs one second later on the call listener's main handler; by then
        // `isResumed()` is true, so the views can resume if the call state allows it.
        CallEventListener.getInstance().getMainHandler().postDelayed(() -> refreshRemoteViews(), 1000);
    }

    @Override
    public void onReceive2(final Message msg) {
        TestLog.logWarning("handleUiEvent :: " + msg.what, "[VideoFragment]");
        // Messages are dropped once the fragment is being removed or detached, or when getActivity()
        // returns null.
        if (getActivity() == null || isRemoving() || isDetached()) {
            TestLog.logFine("handleUiEvent() :: destroyed!", "[VideoFragment]");
            return;
        }

        // Codes 10000 and 10001 start and stop the local view. 20015, 20016 and 20043 only
        // reassign members. 20014 and 20048 also rebuild the layout from the root view's current
        // size before reassigning.
        switch (msg.what) {
            case 10000:
                localVideoView.start();
                break;
            case 10001:
                localVideoView.stop();
                break;
            case 20015:
            case 20016:
            case 20043:
                refreshRemoteViews();
                break;
            case 20014:
            case 20048:
                updateLayout(rootView.getWidth(), rootView.getHeight());
                refreshRemoteViews();
                break;
        }
    }

    /**
     * Chooses a layout from the call listener's state in a fixed order: an invitable call gets the
     * single view, then a two-member meeting, then more than two. If none of these holds, or
     * either size is zero (for example before the first layout pass), the current layout stays as
     * it is.
     */
    public final void updateLayout(int w, int h) {
        if (w > 0 && h > 0) {
            if (CallEventListener.getInstance().canInviteMember()) {
                layoutSingleRemote(w, h);
            } else if (CallEventListener.getInstance().isTwoMemberMeeting()) {
                layoutTwoRemotes(w, h);
            } else if (CallEventListener.getInstance().hasMoreThanTwoMembers()) {
                layoutThreeRemotes(w, h);
            }
        }
    }

    /**
     * Shows only one remote view, full width, and hides the local frame and its name; the local
     * view is released from its fixed cell.
     */
    public void layoutSingleRemote(int w, int h) {
        localVideoView.releaseFixedView();
        localFrame.setVisibility(View.GONE);
        localNameContainer.setVisibility(View.GONE);
        // When a focus member is set, the view that already shows that member is kept, so its
        // stream is not moved to another view. If no view shows that member, the view stays
        // `pinnedRemoteView` while all three keep their current visibility.
        TouchRemoteVideoView pipView = pinnedRemoteView;
        if (CallEventListener.getInstance().isFocusMemberPresent()) {
            if (TextUtils.equals(pinnedRemoteView.getUserId(), CallEventListener.getInstance().getFocusMember())) {
                pinnedRemoteView.setVisibility(View.VISIBLE);
                leftRemoteView.setVisibility(View.GONE);
                rightRemoteView.setVisibility(View.GONE);
                pipView = pinnedRemoteView;
            } else if (TextUtils.equals(leftRemoteView.getUserId(), CallEventListener.getInstance().getFocusMember())) {
                pinnedRemoteView.setVisibility(View.GONE);
                leftRemoteView.setVisibility(View.VISIBLE);
                rightRemoteView.setVisibility(View.GONE);
                pipView = leftRemoteView;
            } else if (TextUtils.equals(rightRemoteView.getUserId(), CallEventListener.getInstance().getFocusMember())) {
                pinnedRemoteView.setVisibility(View.GONE);
                leftRemoteView.setVisibility(View.GONE);
                rightRemoteView.setVisibility(View.VISIBLE);
                pipView = rightRemoteView;
            }
        } else {
            pinnedRemoteView.setVisibility(View.VISIBLE);
            leftRemoteView.setVisibility(View.GONE);
            rightRemoteView.setVisibility(View.GONE);
            pipView = pinnedRemoteView;
        }

        final float ratio = h / (float) w;
        // Height is capped at 16:9 of the width. For example, with w=1080 and h=2400 the ratio is
        // 2.22, so cellH = round(1080*16/9) = 1920; with h=1800 the ratio is 1.67, so cellH stays
        // 1800.
        final int cellH = ratio > 16 / 9f ? Math.round(w * 16 / 9f) : h;
        ViewGroup.LayoutParams params = pipView.getLayoutParams();
        params.width = w;
        params.height = cellH;
        pipView.setLayoutParams(params);
        pipView.setTranslationX(0);
        pipView.setTranslationY(0);
        // The button panel gets fixed space only if more than 85dp is left below the cell; in the
        // 1080x2400 example that leftover is 480px.
        MeetingController.setFixedButtonPanelSpace(GraphicUtil.dpToPx(localVideoView.getContext(), 85) < (h - cellH));
    }

    /**
     * Places two remotes and the local view. Landscape uses three equal columns (pinned, left,
     * local). Otherwise pinned spans the full width on top, and left and local share the second
     * row.
     */
    public void layoutTwoRemotes(int w, int h) {
        localVideoView.releaseFixedView();
        localFrame.setVisibility(View.VISIBLE);
        localNameContainer.setVisibility(View.VISIBLE);
        pinnedRemoteView.setVisibility(View.VISIBLE);
        leftRemoteView.setVisibility(View.VISIBLE);
        rightRemoteView.setVisibility(View.GONE);
        if (isLandscape(w, h)) {
            // With w=2400 and h=1080, cellW=800, which is narrower than h, so the cell counts as
            // portrait. Its 1080/800 = 1.35 ratio is under 16:9, so the cells are 800x1080 at x =
            // 0, 800 and 1600.
            int cellW = w / 3;
            final boolean portrait = cellW < h;
            final float fulls = portrait ? h : cellW;
            final float halfs = portrait ? cellW : h;
            // Clamp the cell to 16:9
            int cellH = h;
            // In a three-column landscape, a portrait cell can never exceed 16:9. Only very wide
            // screens clamp. For example, at 6000x1000 the cells are 2000x1000 (ratio 2), so cellW
            // becomes round(1000*16/9) = 1778.
            if ((16f / 9f) < (fulls / halfs)) {
                if (portrait) {
                    cellH = Math.round(cellW * 16 / 9f);
                } else {
                    cellW = Math.round(h * 16 / 9f);
                }
            }
            ViewGroup.LayoutParams params = pinnedRemoteView.getLayoutParams();
            params.width = cellW;
            params.height = cellH;
            pinnedRemoteView.setLayoutParams(params);
            pinnedRemoteView.setTranslationX(0);
            pinnedRemoteView.setTranslationY(0);
            params = leftRemoteView.getLayoutParams();
            params.width = cellW;
            params.height = cellH;
            leftRemoteView.setLayoutParams(params);
            leftRemoteView.setTranslationX(cellW);
            leftRemoteView.setTranslationY(0);
            // The local view's fixed rectangle must match the `localFrame` bounds set just below,
            // so the frame lines up with the video.
            localVideoView.setFixedView(cellW * 2, 0, cellW, cellH);
            params = localFrame.getLayoutParams();
            params.width = cellW;
            params.height = cellH;
            localFrame.setLayoutParams(params);
            localFrame.setTranslationX(cellW * 2);
            localFrame.setTranslationY(0);
            // The name tag sits 12dp in from the left edge and 12dp above the bottom of the local
            // cell. It uses the container's current measured height, so the tag only lands right
            // once the container has been measured.
            localNameContainer.setTranslationX(cellW * 2 + GraphicUtil.dpToPx(localNameContainer.getContext(), 12));
            localNameContainer.setTranslationY(cellH - localNameContainer.getHeight() - GraphicUtil.dpToPx(localNameContainer.getContext(), 12));
            localNameText.setMaxWidth(cellW - GraphicUtil.dpToPx(localNameContainer.getContext(), 46));
            MeetingController.setFixedButtonPanelSpace(GraphicUtil.dpToPx(localVideoView.getContext(), 85) < (h - cellH));
        } else {
            // Worked case w=1080, h=2400: the 540x1200 cells have a ratio of 2.22 > 16:9, so cellH
            // becomes round(540*16/9) = 960. Pinned is 1080x960 at the top, and left and local are
            // 540x960 at (0, 960) and (540, 960).
            int cellW = w / 2;
            int cellH = h / 2;
            final boolean portrait = cellW < cellH;
            final float fulls = portrait ? cellH : cellW;
            final float halfs = portrait ? cellW : cellH;
            // Clamp the cell to 16:9
            if ((16f / 9f) < (fulls / halfs)) {
                if (portrait) {
                    cellH = Math.round(cellW * 16 / 9f);
                } else {
                    cellW = Math.round(cellH * 16 / 9f);
                }
            }

            ViewGroup.LayoutParams params = pinnedRemoteView.getLayoutParams();
            params.width = w;
            params.height = cellH;
            pinnedRemoteView.setLayoutParams(params);
            pinnedRemoteView.setTranslationX(0);
            pinnedRemoteView.setTranslationY(0);
            params = leftRemoteView.getLayoutParams();
            params.width = cellW;
            params.height = cellH;
            leftRemoteView.setLayoutParams(params);
            leftRemoteView.setTranslationX(0);
            leftRemoteView.setTranslationY(cellH);
            localVideoView.setFixedView(cellW, cellH, cellW, cellH);
            params = localFrame.getLayoutParams();
            params.width = cellW;
            params.height = cellH;
            localFrame.setLayoutParams(params);
            localFrame.setTranslationX(cellW);
            localFrame.setTranslationY(cellH);
            localNameContainer.setTranslationX(cellW + GraphicUtil.dpToPx(localNameContainer.getContext(), 12));
            localNameContainer.setTranslationY(cellH * 2 - localNameContainer.getHeight() - GraphicUtil.dpToPx(localNameContainer.getContext(), 12));
            localNameText.setMaxWidth(cellW - GraphicUtil.dpToPx(localNameContainer.getContext(), 46));
            // Two rows are stacked here, so the leftover space is h minus twice cellH; in the
            // example above that is 2400 - 1920 = 480px.
            MeetingController.setFixedButtonPanelSpace(GraphicUtil.dpToPx(localVideoView.getContext(), 85) < (h - cellH * 2));
        }
    }

    /**
     * Places three remotes and the local view. Landscape uses four columns with local last.
     * Otherwise a 2x2 grid holds pinned and left on top, and right and local below. Unlike the
     * other two layouts, this one does not call `releaseFixedView`.
     */
    public void layoutThreeRemotes(int w, int h) {
        pinnedRemoteView.setVisibility(View.VISIBLE);
        localFrame.setVisibility(View.VISIBLE);
        leftRemoteView.setVisibility(View.VISIBLE);
        rightRemoteView.setVisibility(View.VISIBLE);
        localNameContainer.setVisibility(View.VISIBLE);
        if (isLandscape(w, h)) {
            // The 16:9 clamp works as in the three-column case, with quarter-width cells; for
            // example, 2400x1080 gives 600x1080 cells at x = 0, 600, 1200 and 1800.
            int cellW = w / 4;
            final boolean portrait = cellW < h;
            final float fulls = portrait ? h : cellW;
            final float halfs = portrait ? cellW : h;
            // Clamp the cell to 16:9
            int cellH = h;
            if ((16f / 9f) < (fulls / halfs)) {
                if (portrait) {
                    cellH = Math.round(cellW * 16 / 9f);
                } else {
                    cellW = Math.round(h * 16 / 9f);
                }
            }
            ViewGroup.LayoutParams params = pinnedRemoteView.getLayoutParams();
            params.width = cellW;
            params.height = cellH;
            pinnedRemoteView.setLayoutParams(params);
            pinnedRemoteView.setTranslationX(0);
            pinnedRemoteView.setTranslationY(0);
            params = leftRemoteView.getLayoutParams();
            params.width = cellW;
            params.height = cellH;
            leftRemoteView.setLayoutParams(params);
            leftRemoteView.setTranslationX(cellW);
            leftRemoteView.setTranslationY(0);
            params = rightRemoteView.getLayoutParams();
            params.width = cellW;
            params.height = cellH;
            rightRemoteView.setLayoutParams(params);
            rightRemoteView.setTranslationX(cellW * 2);
            rightRemoteView.setTranslationY(0);
            localVideoView.setFixedView(cellW * 3, 0, cellW, cellH);
            params = localFrame.getLayoutParams();
            params.width = cellW;
            params.height = cellH;
            localFrame.setLayoutParams(params);
            localFrame.setTranslationX(cellW * 3);
            localFrame.setTranslationY(0);
            localNameContainer.setTranslationX(cellW * 3 + GraphicUtil.dpToPx(localNameContainer.getContext(), 12));
            localNameContainer.setTranslationY(cellH - localNameContainer.getHeight() - GraphicUtil.dpToPx(localNameContainer.getContext(), 12));
            localNameText.setMaxWidth(cellW - GraphicUtil.dpToPx(localNameContainer.getContext(), 46));
            MeetingController.setFixedButtonPanelSpace(GraphicUtil.dpToPx(localVideoView.getContext(), 85) < (h - cellH));
        } else {
            // Same 2x2 clamp as in the two-remote portrait case, but here pinned keeps the cell
            // width instead of spanning the whole screen.
            int cellW = w / 2;
            int cellH = h / 2;
            final boolean portrait = cellW < cellH;
            final float fulls = portrait ? cellH : cellW;
            final float halfs = portrait ? cellW : cellH;
            // Clamp the cell to 16:9
            if ((16f / 9f) < (fulls / halfs)) {
                if (portrait) {
                    cellH = Math.round(cellW * 16 / 9f);
                } else {
                    cellW = Math.round(cellH * 16 / 9f);
                }
            }

            ViewGroup.LayoutParams params = pinnedRemoteView.getLayoutParams();
            params.width = cellW;
            params.height = cellH;
            pinnedRemoteView.setLayoutParams(params);
            pinnedRemoteView.setTranslationX(0);
            pinnedRemoteView.setTranslationY(0);
            params = leftRemoteView.getLayoutParams();
            params.width = cellW;
            params.height = cellH;
            leftRemoteView.setLayoutParams(params);
            leftRemoteView.setTranslationX(cellW);
            leftRemoteView.setTranslationY(0);
            params = rightRemoteView.getLayoutParams();
            params.width = cellW;
            params.height = cellH;
            rightRemoteView.setLayoutParams(params);
            rightRemoteView.setTranslationX(0);
            rightRemoteView.setTranslationY(cellH);
            localVideoView.setFixedView(cellW, cellH, cellW, cellH);
            params = localFrame.getLayoutParams();
            params.width = cellW;
            params.height = cellH;
            localFrame.setLayoutParams(params);
            localFrame.setTranslationX(cellW);
            localFrame.setTranslationY(cellH);
            localNameContainer.setTranslationX(cellW + GraphicUtil.dpToPx(localNameContainer.getContext(), 12));
            localNameContainer.setTranslationY(cellH * 2 - localNameContainer.getHeight() - GraphicUtil.dpToPx(localNameContainer.getContext(), 12));
            localNameText.setMaxWidth(cellW - GraphicUtil.dpToPx(localNameContainer.getContext(), 46));
            MeetingController.setFixedButtonPanelSpace(GraphicUtil.dpToPx(localVideoView.getContext(), 85) < (h - cellH * 2));
        }
    }

    /**
     * Chooses which member id each remote view shows, then resumes or pauses all four views as a
     * group. `getDisplayedMembers` is read at indexes 0 to 2, so it is expected to return at least
     * three entries.
     */
    public final void refreshRemoteViews() {
        TestLog.logFine("refreshRemoteViewResumePause:: getCallState : " + CallEventListener.getInstance().getCallState2() + " isRusumed : " + isResumed(), "[VideoFragment]");
        String[] confs = CallEventListener.getInstance().getDisplayedMembers();
        boolean pipMode = CallEventListener.getInstance().canInviteMember();

        TestLog.logFine("isPipMode::" + pipMode, "[VideoFragment]");
        TestLog.logFine("refreshRemoteViewResumePause:: 0 : " + confs[0], "[VideoFragment]");
        TestLog.logFine("refreshRemoteViewResumePause:: 1 : " + confs[1], "[VideoFragment]");
        TestLog.logFine("refreshRemoteViewResumePause:: 2 : " + confs[2], "[VideoFragment]");

        if (pipMode) {
            // With a focus member in an invitable call, the focus member stays in whichever view
            // already shows it and the other two are cleared. If no view shows it yet, it goes to
            // `pinnedRemoteView`.
            if (CallEventListener.getInstance().isFocusMemberPresent()) {
                TestLog.logFine("refreshRemoteViewResumePause:: PIP_MODE : isForcePipMode : true", "[VideoFragment]");
                if (TextUtils.equals(pinnedRemoteView.getUserId(), CallEventListener.getInstance().getFocusMember())) {
                    pinnedRemoteView.setConfMember(CallEventListener.getInstance().getFocusMember());
                    leftRemoteView.setConfMember(null);
                    rightRemoteView.setConfMember(null);
                } else if (TextUtils.equals(leftRemoteView.getUserId(), CallEventListener.getInstance().getFocusMember())) {
                    pinnedRemoteView.setConfMember(null);
                    leftRemoteView.setConfMember(CallEventListener.getInstance().getFocusMember());
                    rightRemoteView.setConfMember(null);
                } else if (TextUtils.equals(rightRemoteView.getUserId(), CallEventListener.getInstance().getFocusMember())) {
                    pinnedRemoteView.setConfMember(null);
                    leftRemoteView.setConfMember(null);
                    rightRemoteView.setConfMember(CallEventListener.getInstance().getFocusMember());
                } else {
                    pinnedRemoteView.setConfMember(CallEventListener.getInstance().getFocusMember());
                    leftRemoteView.setConfMember(null);
                    rightRemoteView.setConfMember(null);
                }
            } else {
                // Without a focus member, pinned shows the first online member. If the online list
                // is empty, pinned shows `getIcbVcMember` when that member exists, and is cleared
                // otherwise.
                if (ChatMemberManager.getInstance().getOnlineMembers().isEmpty()) {
                    TestLog.logFine("refreshRemoteViewResumePause:: PIP_MODE : ICB", "[VideoFragment]");
                    if (ChatMemberManager.getInstance().getIcbVcMember() != null) {
                        pinnedRemoteView.setConfMember(ChatMemberManager.getInstance().getIcbVcMember().getUserId());
                    } else {
                        TestLog.logInfo("refreshRemoteViewResumePause:: PIP_MODE : ICB manager is NULL", "[VideoFragment]");
                        pinnedRemoteView.setConfMember(null);
                    }
                } else {
                    TestLog.logFine("refreshRemoteViewResumePause:: PIP_MODE : 입장 인원인 나 포함 2명", "[VideoFragment]");
                    pinnedRemoteView.setConfMember(ChatMemberManager.getInstance().getOnlineMembers().get(0).getUserId());
                }
                leftRemoteView.setConfMember(null);
                rightRemoteView.setConfMember(null);
            }
        } else {
            if (CallEventListener.getInstance().isTwoMemberMeeting()) {
                // A two-member meeting packs the non-empty ids into order, so a gap in the
                // displayed array does not leave a view blank. For example, [a, "", b] becomes
                // pinned=a and left=b. At least two non-empty ids are expected.
                List<String> members = new ArrayList<>();
                for (String conf : confs) {
                    if (!TextUtils.isEmpty(conf)) {
                        members.add(conf);
                    }
                }
                pinnedRemoteView.setConfMember(members.get(0));
                leftRemoteView.setConfMember(members.get(1));
                rightRemoteView.setConfMember(null);
            } else {
                pinnedRemoteView.setConfMember(confs[0]);
                leftRemoteView.setConfMember(confs[1]);
                rightRemoteView.setConfMember(confs[2]);
            }
        }

        // Views play only when the pager is in video mode, the fragment is resumed and the call
        // state is 0; in any other case all four are paused.
        if (ModePagerAdapter.currentMode.equals(ModePagerAdapter.MainMode.MAIN_MODE_VIDEO)) {
            if (isResumed() && CallEventListener.getInstance().getCallState2() == 0) {
                localVideoView.resume();
                pinnedRemoteView.resume();
                leftRemoteView.resume();
                rightRemoteView.resume();
            } else {
                localVideoView.pause();
                pinnedRemoteView.pause();
                leftRemoteView.pause();
                rightRemoteView.pause();
            }
        } else {
            localVideoView.pause();
            pinnedRemoteView.pause();
            leftRemoteView.pause();
            rightRemoteView.pause();
        }
    }

    /**
     * Landscape here means wider than the constant, which is just under 16:9. An exact 16:9 frame
     * such as 1920x1080 gives 1.7777778, which is above the constant, so it counts as landscape;
     * 1600x1080 (1.48) does not.
     */
    public final boolean isLandscape(int w, int h) {
        return w > h && 1.777777f < ((float) w / h);
    }

    /**
     * Static entry points let the anonymous listeners in `onCreateView` reach the fragment's
     * layout, local view and detector through a given instance.
     */
    public static void relayout(VideoFragment fragment, int w, int h) {
        fragment.updateLayout(w, h);
    }

    public static TouchLocalVideoView getLocalVideoView(VideoFragment fragment) {
        return fragment.localVideoView;
    }

    public static GestureDetectorCompat getGestureDetector(VideoFragment fragment) {
        return fragment.gestureDetector;
    }
}
