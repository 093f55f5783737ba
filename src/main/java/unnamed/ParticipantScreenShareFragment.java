/*
 * Shows a remote participant's shared screen with a drawing tool on top and, for desktop hosts, a
 * label naming the sharer. onCreateView starts the remote share for the current host id and
 * registers on MessageBus for codes 20043 and 20041; onDestroyView unregisters. onPause, onResume
 * and code 20043 each run refreshScreenShareStatus3 to destroy, resume or pause the view. Code
 * 20041 shows a dialog about annotation length, and taps send one of two bus codes depending on
 * meeting controller visibility.
 */
package unnamed;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lansabex.mysinglesquare.main.call.CallEventListener;
import com.lansabex.mysinglesquare.main.call.widget.controller.MeetingController;
import com.lansabex.mysinglesquare.main.call.widget.share.ParticipantScreenShareTool;
import com.lansabex.sdk.Channel;
import com.lansabex.sdk.DrawManager;
import com.lansabex.sdk.view.ScreenShareView;
import com.lansabex.squaremessenger.R;

import java.util.Arrays;

public class ParticipantScreenShareFragment extends Fragment implements
        ScreenShareView.ScreenShareViewListener, View.OnClickListener, MessageBus.MessageReceiver {

    public static final String TAG = ParticipantScreenShareFragment.class.getSimpleName();
    /**
     * Set when refreshScreenShareStatus3 destroys the share view for a finishing activity, so
     * onDestroyView skips destroying it again.
     */
    public boolean destroyed = false;

    public ScreenShareView screenShareView;
    public TextView screenShareText;

    public ParticipantScreenShareTool drawingTool;
    // message codes this fragment receives (see onReceive2)
    public final MessageBus.MessageCodes messageFilter = new MessageBus.MessageCodes(Arrays
            .asList(20043, 20041));

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        TestLog.logDebug("onCreateView():" + hashCode(), TAG);
        RelativeLayout rootView = (RelativeLayout) inflater.inflate(R.layout.fragment_participant_screen_share,
                container, false);
        // Root clicks reach onClick, which sends the same command as a single tap on the share
        // view.
        rootView.setOnClickListener(this);

        screenShareView = (ScreenShareView) rootView.findViewById(R.id.screen_share_view);
        screenShareView.makeScreenShareSurface(false);
        screenShareView.setBackgroundColor(ColorUtil.getColor(getContext(), R.color.bg_main_activity));
        screenShareView.setScreenShareViewListener(this);

        drawingTool = (ParticipantScreenShareTool) rootView.findViewById(R.id.drawing_widget);
        screenShareText = (TextView) rootView.findViewById(R.id.screen_share_text);

        String shareHostID = Channel.getInstance().getScreenShareService().getScreenShareHostId();
        Channel.getInstance().getScreenShareService().startRemoteScreenShare(screenShareView, shareHostID);
        // The label and the iOS draw button rule both use drawingTool and screenShareText, so
        // those views are looked up before this call.
        updateScreenShareLabel();

        MeetingController.setFixedButtonPanelSpace(false);

        // Registered last, so the messages handled by onReceive2 arrive only after the views they
        // use are set.
        MessageBus.register(this, messageFilter);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        TestLog.logDebug("onDestroyView():" + hashCode(), TAG);
        if (!destroyed) {
            screenShareView.onDestroyView();
        }
        // Pairs with the registration in onCreateView, so no message reaches this fragment once
        // its views are torn down.
        MessageBus.unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onDrawEnd() {
        drawingTool.fadeIn();
    }

    @Override
    public void onDrawStart() {
        drawingTool.hideColorPalette();
    }

    @Override
    public void onDrawing(MotionEvent event) {
        // getRawX and getRawY are screen coordinates, so the tool's bound rect must be in screen
        // coordinates for this test to hold. The tool fades out while a stroke passes over it, and
        // fades back in at onDrawEnd.
        if (drawingTool.getBoundRect().contains(event.getRawX(), event.getRawY())) {
            drawingTool.fadeOut();
        }
    }

    @Override
    public void onMove(Point oldOrigin, Point newOrigin, Rect visibleRect, float scalingFactor, int deltaX, int
            deltaY) {

    }

    @Override
    public void onPause() {
        super.onPause();
        TestLog.logDebug("onPause()" + hashCode() + "  isFinishing():" + getActivity().isFinishing()
                + "  isDetached():" + isDetached(), TAG);
        // Called after super.onPause, when isResumed() is already false, so the view is paused or
        // destroyed here and never resumed.
        refreshScreenShareStatus3();
        DrawManager.getInstance().exitParticipantDrawingMode();
    }

    @Override
    public void onResume() {
        TestLog.logDebug("onResume()" + hashCode(), TAG);
        super.onResume();
        updateScreenShareLabel();
        refreshScreenShareStatus3();
    }

    @Override
    public void onScreenShareViewFrameSizeChanged(int privewWidth, int privewHeight) {

    }

    @Override
    public void onSingleTapConfirmed() {
        sendShareCommand();
    }

    @Override
    public void onClick(View v) {
        sendShareCommand();
    }

    public final void refreshScreenShareStatus3() {
        TestLog.logDebug("refreshScreenShareStatus() isResumed:" + isResumed() + " callState:" +
                CallEventListener.getInstance().getCallState2(), TAG);
        // A finishing activity takes priority, and the view is then destroyed for good and flagged
        // for onDestroyView.
        if (getActivity() != null && getActivity().isFinishing()) {
            screenShareView.onDestroyView();
            destroyed = true;
        } else if (isResumed()) {
            // While the fragment is resumed, only a call state of 0 resumes the view; any other
            // value pauses it.
            if (CallEventListener.getInstance().getCallState2() == 0) {
                screenShareView.resume();
            } else {
                screenShareView.pause();
            }
        } else {
            screenShareView.pause();
        }
    }

    public final void updateScreenShareLabel() {
        ConfMember shareHostMember = ChatMemberManager.getInstance().getMember(Channel.getInstance().getScreenShareService
                ().getScreenShareHostId());
        // The label is shown only when the host member is found and its conversation type is
        // windows or mac; a missing member or any other type hides it.
        if (shareHostMember != null && (TextUtils.equals(shareHostMember.getConversationType(), "windows")
                || TextUtils.equals(shareHostMember.getConversationType(), "mac"))) {
            screenShareText.setVisibility(View.VISIBLE);
            String labelText = getContext().getString(R.string.vchat_user_screen_sharing,
                    ConfMember.displayNameOf(shareHostMember, false));
            SpannableString spannableString = new SpannableString(labelText);
            OutlinedTextSpan span = new OutlinedTextSpan(Color.BLACK, 1.5f);
            spannableString.setSpan(span, 0, labelText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            screenShareText.setText(spannableString);
        } else {
            screenShareText.setVisibility(View.GONE);
        }

        //ios 공유 조건
        if (shareHostMember != null && TextUtils.equals (shareHostMember.getConversationType(), "ios")){
            // This only disables the button; no branch here enables it, so other host types keep
            // whatever state the tool had.
            drawingTool.setEnableDrawStartButton(false);
        }
    }

    /**
     * Target of the OK button lambda; it dismisses the dialog and ignores the click arguments.
     */
    public static void dismissDialog(MessageBottomSheetDialog dialog, DialogInterface dialogInterface, int i) {
        dialog.dismiss();
    }

    @Override
    public void onReceive2(Message msg) {
        switch (msg.what) {
            case 20043: {
                refreshScreenShareStatus3();
                break;
            }
            case 20041: {
                MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newWithTitles(CommonUtils.getStringSafe
                                (getContext(),
                                R.string.alert_title_annotation_exceeded_length_of_writing), CommonUtils
                                .getStringSafe(getContext(),
                                R.string.alert_msg_annotation_writable_length_is_exceeded));
                // Not cancelable, so back or an outside touch won't close it, and OK is the only
                // way out.
                dialog.setCancelable(false);
                dialog.setOkButton(CommonUtils.getStringSafe(getContext(), com.lansabex.docviewer.R.string.dialog_ok),
                        (dialogInterface, i) -> dismissDialog(dialog, dialogInterface, i));
                dialog.show(getFragmentManager(), TAG);
                break;
            }
        }
    }

    public final void sendShareCommand() {
        // Code 10009 is sent while the meeting controller is visible, and 10008 while it is not.
        if (MeetingController.isVisible()) {
            MessageBus.send(10009);
        } else {
            MessageBus.send(10008);
        }
    }
}
