/*
 * Fragment that shows an AR drawing view with a toolbar and shares it as the local screen share.
 * onCreateView inflates the layout, attaches the toolbar to the AR view, hooks draw events so the
 * toolbar hides while drawing and returns afterwards, registers three sample stickers and loads
 * five scan-guide frames. It then starts the AR view and an eight-second guide animation. onResume
 * refreshes the sharing label, requests permissions and resumes the AR view, and it schedules a
 * second resume of the view plus the screen share 500 ms later through a weakly held runnable.
 * onPause pauses both, and the scan timer is cancelled before each restart and when the view is
 * destroyed.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.lansabex.mysinglesquare.main.call.CallEventListener;
import com.lansabex.mysinglesquare.main.call.widget.controller.MeetingController;
import com.lansabex.mysinglesquare.main.call.widget.share.MyArShareTool;
import com.lansabex.sdk.Channel;
import com.lansabex.sdk.ar.ArDrawingType;
import com.lansabex.sdk.ar.data.ArSticker;
import com.lansabex.sdk.view.ArShareView;
import com.lansabex.squaremessenger.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

public class MyArShareFragment extends Fragment {

    public ArShareView getArShareView() {
        return arShareView;
    }

    public View rootView;

    public ArShareView arShareView;
    public MyArShareTool arShareTool;

    public View drawModeView;
    public TextView screenShareText;

    // AR Test
    public ImageView guideImageView; // AR안내 이미지
    /**
     * Holds the running guide animation; cancelScanAnimation resets it to null, so null means no
     * timer is active.
     */
    public CountDownTimer scanTimer;
    /**
     * Index into scanFrames shown by the timer, kept in 0..4; startScanAnimation does not reset
     * it, so a restart continues from the last frame.
     */
    public int frameIndex = 0;
    /**
     * Filled with exactly five bitmaps in onCreateView, which the modulo-5 indexing in onTick
     * relies on.
     */
    public ArrayList<Bitmap> scanFrames = new ArrayList<>(); // AR 안내 이미지 lists

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_my_ar_share, container, false);

        arShareView = (ArShareView) rootView.findViewById(R.id.new_ar_drawing_view);
        // The AR view shows the point cloud while hiding detected planes.
        arShareView.setPlaneVisibility(false);
        arShareView.setPointCloudVisibility(true);

        drawModeView = rootView.findViewById(R.id.draw_mode_view);
        arShareTool = (MyArShareTool)rootView.findViewById(R.id.new_ar_presenter_toolbar);
        // attach needs both the AR view and the draw-mode view, so it runs only after both
        // lookups.
        arShareTool.attach(arShareView, drawModeView);

        screenShareText = (TextView)rootView.findViewById(R.id.screen_share_text);

        // The message code sent depends on whether MeetingController is visible: 10009 if it is,
        // 10008 if it is not.
        drawModeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MeetingController.isVisible()) {
                    MessageBus2.sendEmpty(10009);
                } else {
                    MessageBus2.sendEmpty(10008);
                }
            }
        });

        arShareView.setArShareViewListener(new ArShareView.ArShareViewListener() {
            @Override
            public void onDrawStart()
            {
                // Both palette groups are closed as soon as a stroke begins.
                arShareTool.hidePalettes();
                arShareTool.hideAllPalettes();
            }

            @Override
            public void onDrawMove(MotionEvent event)
            {
                // The toolbar is hidden only once the touch point enters its bounding rectangle;
                // onDrawEnd shows it again.
                if(arShareTool.getBoundRect().contains(event.getX(), event.getY())) {
                    arShareTool.hide();
                }
            }

            @Override
            public void onDrawEnd()
            {
                // In sticker mode, the toolbar is set back to sticker drawing with 0 before its
                // state is refreshed and it is shown.
                if(arShareView.getDrawingType() == ArDrawingType.AR_DRAWING_TYPE_STICKER) {
                    arShareTool.setDrawingType(ArDrawingType.AR_DRAWING_TYPE_STICKER, 0);
                }
                arShareTool.updateToolbarState();
                arShareTool.show();
            }

            @Override
            public void onDrawLengthExceed()
            {
                TestLog.logDebug("onDrawLengthExceed", "[MyArShareFragment]");
                MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newWithTitles(
                        CommonUtils.getStringSafe(getContext(), R.string.alert_title_annotation_exceeded_length_of_writing),
                        CommonUtils.getStringSafe(getContext(), R.string.alert_msg_annotation_writable_length_is_exceeded));
                // The dialog cannot be dismissed by back or outside taps, so its OK button is the
                // only way to close it.
                dialog.setCancelable(false);
                dialog.setOkButton(CommonUtils.getStringSafe(getContext(), com.lansabex.docviewer.R.string.dialog_ok), (dialogInterface, i) -> {
                    dialog.dismiss();
                });
                dialog.show(getFragmentManager(), "[MyArShareFragment]");
            }
        });

        CylinderMeshBuilder.buildMesh();

        Bitmap testBitmap = UiUtils.drawableToBitmap(this.getContext(), R.drawable.model_oo);
        // Three stickers with ids 1, 2 and 3 share scale 0.15, colour 0xffff0000 and the final
        // true flag. The first is built from positions, indices and points, and the other two from
        // positions, normals, indices and texture coordinates.
        ArSticker testSticker = new ArSticker(1, 0.15f, VertexTable.positions, IndexTable.values, PointTable.points, 0xffff0000, testBitmap, true);

        Bitmap testBitmap2 = UiUtils.drawableToBitmap(this.getContext(), R.drawable.model_arrow);
        ArSticker testSticker2 = new ArSticker(2, 0.15f, VertexData.vertexPositions, UnitNormals.normals, MeshTriangles.triangles, TexCoordTable.uvCoords, 0xffff0000, testBitmap2, true);

        Bitmap testBitmap3 = UiUtils.drawableToBitmap(this.getContext(), R.drawable.model_xx);
        ArSticker testSticker3 = new ArSticker(3, 0.15f, MeshData.positions, MeshData.normals, MeshData.indices, MeshData.texCoords, 0xffff0000, testBitmap3, true);

        arShareView.registerSticker(1, testSticker);
        arShareView.registerSticker(2, testSticker2);
        arShareView.registerSticker(3, testSticker3);

        // Scanner Frames
        guideImageView = (ImageView) rootView.findViewById(R.id.guide_image_view);

        // Builds resource names with a two-digit suffix: i = 0 gives "icon_scan_ani01", and i = 4
        // gives "icon_scan_ani05".
        for (int i = 0; i < 5; i++) {
            String fileName = "icon_scan_ani" + String.format(Locale.ROOT, "%02d", i + 1);
            int resId = getResources().getIdentifier(fileName, "drawable", getContext().getPackageName());
            Bitmap bitmap = UiUtils.drawableToBitmap(getContext(), resId);
            scanFrames.add(bitmap);
        }

        // The AR view starts before the guide animation and the scan hint toast.
        arShareView.start();
        startScanAnimation();
        Toast.makeText(getActivity(), R.string.vchat_ar_start_scan_message, Toast.LENGTH_LONG).show();

        return rootView;
    }

    /**
     * Shows the sharing label with the local member's display name. It is centred in normal mode
     * and start-aligned otherwise, and it is hidden when ChatMemberManager has no local member.
     */
    public final void updateScreenShareText()
    {
        ChatMemberManager mgr = ChatMemberManager.getInstance();
        ConfMember me = mgr.getMyMember();
        if(me != null) {
            screenShareText.setVisibility(View.VISIBLE);
            screenShareText.setText(getContext().getString(R.string.vchat_ar_sharing, ConfMember.displayNameOf(me, false)));
            if(CallEventListener.getInstance().isModeNormal()) {
                screenShareText.setGravity(Gravity.CENTER);
            } else {
                screenShareText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            }
        } else {
            screenShareText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        updateScreenShareText();
        // If the activity is present and the AR view reports it is unavailable, onResume returns
        // without resuming anything; with no activity, the check is skipped.
        if(getActivity() != null) {
            PermissionHelper.requestMissingPermissions(getActivity());
            if(!arShareView.isArShareViewAvailable(getActivity())) {
                return;
            }
        }

        arShareView.resume();
        // The delayed runnable holds only a weak reference, so a pending post does not keep a
        // destroyed fragment alive.
        CallEventListener.getInstance().getMainHandler().postDelayed(new ResumeShareRunnable(this), 500);
    }

    @Override
    public void onPause()
    {
        // Local screen sharing is paused before the AR view and drawing mode, mirroring the
        // delayed resume order.
        Channel.getInstance().getScreenShareService().pauseLocalScreenShare();
        arShareView.pause();
        arShareTool.exitDrawingMode();
        super.onPause();
    }

    public static class ResumeShareRunnable implements Runnable {

        public final WeakReference<MyArShareFragment> fragmentRef; // 참조를 저장하기 위한 필드

        public ResumeShareRunnable(MyArShareFragment fragment) {
            fragmentRef = new WeakReference<>(fragment); // WeakReference로 Fragment 참조 저장
        }

        @Override
        public void run() {

            MyArShareFragment fragment = fragmentRef.get();
            // Does nothing if the fragment was collected or is no longer resumed, for example
            // after being paused within the 500 ms delay.
            if (fragment == null || !fragment.isResumed()) {
                return;
            }

            TestLog.logDebug("ResumeScreenShareDelay : resume", "[MyArShareFragment]");
            // The AR view is resumed a second time here, right before local screen sharing is
            // resumed.
            fragment.getArShareView().resume();
            Channel.getInstance().getScreenShareService().resumeLocalScreenShare();
        }
    }

    public final void startScanAnimation() {
        // Cancelling first ensures only one timer drives guideImageView at a time.
        cancelScanAnimation();
        // An 8000 ms run with 250 ms ticks gives about 32 frame changes, roughly six passes over
        // the five frames, before onFinish hides the image.
        scanTimer = new CountDownTimer(8000, 250) {
            @Override
            public void onTick(long millisUntilFinished) {
                frameIndex++;
                // The index wraps after the fifth frame: a tick from 4 gives 5, which becomes 0,
                // so the cycle runs 1, 2, 3, 4, 0.
                if (frameIndex >= 5) {
                    frameIndex %= 5;
                }
                Bitmap frame = scanFrames.get(frameIndex);
                guideImageView.setImageBitmap(frame);
            }

            @Override
            public void onFinish() {
                // 애니메이션이 끝난 후 안내 이미지 뷰를 숨김
                guideImageView.setVisibility(View.GONE);
            }
        }.start();
    }

    public final void cancelScanAnimation() {
        if (scanTimer != null) {
            scanTimer.cancel();
            scanTimer = null;
        }
    }

    @Override
    public void onDestroyView()
    {
        // Stops the timer before the view goes away, so onTick and onFinish no longer touch
        // guideImageView.
        cancelScanAnimation();
        super.onDestroyView();
    }
}
