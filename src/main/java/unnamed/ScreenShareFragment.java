/*
 * Shows a remote participant's shared screen with a drawing widget and a status line naming the
 * sharer. onCreateView inflates the layout, starts the remote share for the current host id on
 * screenShareView and registers for bus codes 20043, 20041 and 20005, which onDestroyView
 * unregisters. onPause, onResume and code 20043 all run refreshScreenShareStatus2, which pauses,
 * resumes or destroys the view and records destruction in the destroyed flag that onDestroyView
 * reads. Clicks on the layout and confirmed single taps both send a drawing mode request.
 */
package unnamed;

import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lansabex.mysinglesquare.main.call.CallEventListener;
import com.lansabex.mysinglesquare.main.call.widget.controller.MeetingController;
import com.lansabex.mysinglesquare.main.call.widget.share.ParticipantArShareTool;
import com.lansabex.sdk.Channel;
import com.lansabex.sdk.DrawManager;
import com.lansabex.sdk.view.ScreenShareView;
import com.lansabex.squaremessenger.R;

import java.util.Arrays;

public class ScreenShareFragment extends Fragment implements ScreenShareView.ScreenShareViewListener, View.OnClickListener, MessageBus.MessageReceiver {
    public static final String TAG = ScreenShareFragment.class.getSimpleName();
    /**
     * Set only in refreshScreenShareStatus2 and never cleared, so one destruction holds for the
     * rest of this instance.
     */
    public boolean destroyed = false;
    public ParticipantArShareTool drawingWidget;
    /**
     * Lists the three codes onReceive2 branches on and is passed to MessageBus.register.
     */
    public final MessageBus.MessageCodes eventFilter = new MessageBus.MessageCodes(Arrays.asList(Integer.valueOf(20043), 20041, 20005));
    public ScreenShareView screenShareView;
    public TextView statusText;

    /**
     * Used as the OK button listener of the annotation length dialog; the interface and button
     * arguments are ignored.
     */
    public static void dismissDialog(MessageBottomSheetDialog messageBottomSheetDialog, DialogInterface dialogInterface, int i) {
        messageBottomSheetDialog.dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        super.onCreateView(layoutInflater, viewGroup, bundle);
        TestLog.logDebug("onCreateView():" + hashCode(), TAG);
        RelativeLayout relativeLayout = (RelativeLayout) layoutInflater.inflate(R.layout.fragment_participant_ar_share, viewGroup, false);
        relativeLayout.setOnClickListener(this);
        ScreenShareView screenShareView2 = (ScreenShareView) relativeLayout.findViewById(R.id.screen_share_view);
        this.screenShareView = screenShareView2;
        screenShareView2.makeScreenShareSurface(false);
        this.screenShareView.setBackgroundColor(ColorUtil.getColor(getContext(), R.color.bg_main_activity));
        this.screenShareView.setScreenShareViewListener(this);
        this.drawingWidget = (ParticipantArShareTool) relativeLayout.findViewById(R.id.drawing_widget);
        this.statusText = (TextView) relativeLayout.findViewById(R.id.screen_share_text);
        // The host id is read once here for the start call; updateStatusText reads it again on
        // each call.
        String screenShareHostId = Channel.getInstance().getScreenShareService().getScreenShareHostId();
        Channel.getInstance().getScreenShareService().startRemoteScreenShare(this.screenShareView, screenShareHostId);
        updateStatusText();
        MeetingController.setFixedButtonPanelSpace(false);
        // Registration comes last, after screenShareView and statusText are assigned, since
        // onReceive2 uses both.
        MessageBus.register(this, this.eventFilter);
        return relativeLayout;
    }

    @Override
    public void onDestroyView() {
        TestLog.logDebug("onDestroyView():" + hashCode(), TAG);
        // Skipped when refreshScreenShareStatus2 already destroyed the view because getActivity() was
        // finishing, so it is never destroyed twice.
        if (!this.destroyed) {
            this.screenShareView.onDestroyView();
        }
        // Unregistering runs whether or not the view was already destroyed.
        MessageBus.unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onScreenShareViewFrameSizeChanged(int i, int i2) {
    }

    @Override
    public void onDrawStart() {
        this.drawingWidget.hidePallets();
    }

    @Override
    public void onDrawEnd() {
        this.drawingWidget.showToolbar();
    }

    @Override
    public void onDrawing(MotionEvent motionEvent) {
        // Raw screen coordinates are tested, so the toolbar hides only while the touch lies inside
        // the widget's bound rect.
        if (this.drawingWidget.getBoundRect().contains(motionEvent.getRawX(), motionEvent.getRawY())) {
            this.drawingWidget.hideToolbar();
        }
    }

    @Override
    public void onMove(Point point, Point point2, Rect rect, float f, int i, int i2) {
    }

    @Override
    public void onSingleTapConfirmed() {
        sendDrawingModeRequest();
    }

    @Override
    public void onPause() {
        super.onPause();
        TestLog.logDebug("onPause()" + hashCode() + "  isFinishing():" + getActivity().isFinishing() + "  isDetached():" + isDetached(), TAG);
        // The status is refreshed before participant drawing mode is exited.
        refreshScreenShareStatus2();
        DrawManager.getInstance().exitParticipantDrawingMode();
    }

    @Override
    public void onResume() {
        TestLog.logDebug("onResume()" + hashCode(), TAG);
        super.onResume();
        updateStatusText();
        // Status text is updated first so it reflects the current host before the view state is
        // refreshed.
        refreshScreenShareStatus2();
    }

    @Override
    public void onClick(View view) {
        sendDrawingModeRequest();
    }

    /**
     * If getActivity() is non-null and finishing, the view is destroyed once and flagged. A resumed
     * fragment with call state 0 resumes the view; every other case pauses it.
     */
    public final void refreshScreenShareStatus2() {
        TestLog.logDebug("refreshScreenShareStatus() isResumed:" + isResumed() + " callState:" + CallEventListener.getInstance().getCallState2(), TAG);
        // The finishing check comes first, so a finishing activity destroys the view even when the
        // fragment is resumed.
        if (getActivity() != null && getActivity().isFinishing()) {
            this.screenShareView.onDestroyView();
            this.destroyed = true;
        } else if (isResumed()) {
            if (CallEventListener.getInstance().getCallState2() == 0) {
                this.screenShareView.resume();
            } else {
                this.screenShareView.pause();
            }
        } else {
            this.screenShareView.pause();
        }
    }

    public final void updateStatusText() {
        // Each call looks up the member for the current host id; with no such member the text is
        // hidden.
        ConfMember memberbyRossUserId = ChatMemberManager.getInstance().getMember(Channel.getInstance().getScreenShareService().getScreenShareHostId());
        if (memberbyRossUserId != null) {
            this.statusText.setVisibility(View.VISIBLE);
            // The member's display name fills the vchat_ar_sharing format string.
            this.statusText.setText(getContext().getString(R.string.vchat_ar_sharing, new Object[]{ConfMember.displayNameOf(memberbyRossUserId, false)}));
            // Same gravity choice as code 20005: centered in normal mode, start-aligned and
            // vertically centered otherwise.
            if (CallEventListener.getInstance().isModeNormal()) {
                this.statusText.setGravity(Gravity.CENTER);
            } else {
                this.statusText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            }
        } else {
            this.statusText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onReceive2(Message message) {
        int i = message.what;
        if (i == 20005) {
            // arg1 of 1 centers the text; any other value start-aligns it.
            if (message.arg1 == 1) {
                this.statusText.setGravity(Gravity.CENTER);
            } else {
                this.statusText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            }
        } else if (i != 20041) {
            // Code 20043 re-evaluates pause, resume or destroy for the view.
            if (i == 20043) {
                refreshScreenShareStatus2();
            }
        } else {
            final MessageBottomSheetDialog newWithTitles = MessageBottomSheetDialog.newWithTitles(CommonUtils.getStringSafe(getContext(), R.string.alert_title_annotation_exceeded_length_of_writing), CommonUtils.getStringSafe(getContext(), R.string.alert_msg_annotation_writable_length_is_exceeded));
            // Not cancelable, so only the OK button closes it.
            newWithTitles.setCancelable(false);
            newWithTitles.setOkButton(CommonUtils.getStringSafe(getContext(), com.lansabex.docviewer.R.string.dialog_ok), (dialogInterface, i2) -> dismissDialog(newWithTitles, dialogInterface, i2));
            newWithTitles.show(getFragmentManager(), TAG);
        }
    }

    public final void sendDrawingModeRequest() {
        // 10009 is sent while the meeting controller is visible, 10008 otherwise.
        if (MeetingController.isVisible()) {
            MessageBus.send(10009);
        } else {
            MessageBus.send(10008);
        }
    }
}
