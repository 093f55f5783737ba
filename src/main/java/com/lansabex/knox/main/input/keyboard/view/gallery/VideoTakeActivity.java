/*
 * Records one video through the system capture intent into a prepared file and returns its path
 * and URI to the caller as preview data. onCreate restores the saved URI and path after
 * recreation, or checks camera permission and calls launchVideoCapture. launchVideoCapture creates
 * the file path, converts it to a URI and starts the recorder with request code 0. A successful
 * result reaches returnTakenVideo, which scans the file, sets RESULT_OK with the bundle from
 * buildVideoPreviewBundle and finishes, while any other result only finishes. videoCaptureUri and
 * videoCapturePath are set together and saved together.
 */
package com.lansabex.knox.main.input.keyboard.view.gallery;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.WindowManager;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.media.PreviewData;
import com.lansabex.common.main.base.AppCompatBaseActivity;
import com.lansabex.docviewer.R;
import com.lansabex.mysinglesquare.main.global.MainApplication;

import java.util.ArrayList;

import unnamed.ColorUtil;
import unnamed.Logger2;
import unnamed.MediaFileUtils;
import unnamed.MigratoryUtils;
import unnamed.ToastUtil;
import unnamed.AttachmentUtils;

public class VideoTakeActivity extends AppCompatBaseActivity
{
    public static final String LOG_TAG = "VideoTakeActivity";
    
    /**
     * Output URI given to the recorder. It stays null until launchVideoCapture converts the path,
     * and onSaveInstanceState keeps it across recreation.
     */
    public Uri videoCaptureUri = null;
    
    /**
     * File path behind videoCaptureUri; the PreviewData is built from this path, not from the URI.
     */
    public String videoCapturePath;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        // The URI and path are kept across recreation, and the running recording is awaited.
        if(savedInstanceState != null && savedInstanceState.containsKey("captureUri")){
            videoCaptureUri = Uri.parse(savedInstanceState.getString("captureUri"));
            videoCapturePath = savedInstanceState.getString("capturePath");
            return;
        }

        // Without camera permission a toast is shown, no recorder is started and the activity closes.
        if (ColorUtil.checkSelfPermission(MainApplication.getInstance3(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ToastUtil.showResToastDedup(this, com.lansabex.squaremessenger.R.string.camera_access_denied);
            finish();
        } else {
            launchVideoCapture();
        }
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
    }

    /**
     * Unlike the image flow, the PreviewData holds videoCapturePath. The extras use the keys
     * "video_preview_data", "video_preview_uri", "video_preview_path" and "from_camera". videoUri
     * must be non-null because toString is called on it.
     */
    public final Bundle buildVideoPreviewBundle(Uri videoUri)
    {
        Log.e(LOG_TAG, "previewIntent " + videoUri.toString());
        PreviewData previewData = new PreviewData(videoCapturePath, null, null, "0", 0L);

        ArrayList<PreviewData> previewDataList = new ArrayList<>();
        previewDataList.add(previewData);

        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("video_preview_data", previewDataList);
        bundle.putString("video_preview_uri", videoUri.toString());
        bundle.putString("video_preview_path", videoCapturePath);
        bundle.putBoolean("from_camera", true);
        return bundle;
    }

    public final void returnTakenVideo()
    {
        // The URI's path component is scanned so the new file can be indexed. videoCaptureUri is
        // set only after launchVideoCapture succeeded or state was restored.
        MediaScannerConnection.scanFile(this, new String[] {
            videoCaptureUri.getPath() }, null, null);

        Intent previewIntent = new Intent();
        previewIntent.putExtras(buildVideoPreviewBundle(videoCaptureUri));
        Log.e(LOG_TAG, "previewIntent " + String.valueOf(previewIntent));

        setResult(Activity.RESULT_OK, previewIntent);
        finish();
    }

    public final void launchVideoCapture()
    {
        videoCapturePath = MediaFileUtils.createTakenFilePath(2);
        videoCaptureUri = MigratoryUtils.getFileUriFromPath(CommonApplication.getAppContext(), videoCapturePath);

        // On a null URI the error is logged and a toast shown, but the activity does not finish,
        // so it stays open with no recorder.
        if (videoCaptureUri == null)
        {
            Logger2.logError("getTakenVideo() failed. mVideoCaptureUri is empty.", LOG_TAG);
            ToastUtil.showResToastDedup(this, R.string.toast_error_failt_to_load);
            return;
        }
        
        try
        {
            Intent captureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            Log.e(LOG_TAG, "mVideoCapturePath " + videoCapturePath + ", mVideoCaptureUri " + videoCaptureUri);
            captureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // For EXTRA_VIDEO_QUALITY, the platform reads 1 as high quality and 0 as low.
            captureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            // The recorder is asked to stop at the byte limit from AttachmentUtils.
            captureIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, AttachmentUtils.getMaxUploadSize());
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, videoCaptureUri);
            // Request code 0 matches the only case in onActivityResult.
            startActivityForResult(captureIntent, 0);
        }
        catch (ActivityNotFoundException e)
        {
            // Without a recorder app the user gets a toast and the error is logged. The activity
            // stays open.
            ToastUtil.showResToastDedup(this, com.lansabex.squaremessenger.R.string.multiwindow_dragNdrop_not_supported);
            if (Logger2.isErrorEnabled())
                Logger2.logError("takePicture() ActivityNotFoundException.e", LOG_TAG);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        
        // On cancel or failure the activity finishes without a result, so the caller receives
        // RESULT_CANCELED.
        if (resultCode != Activity.RESULT_OK)
        {
            finish();
            return;
        }
        
        switch (requestCode)
        {
            case 0:
                returnTakenVideo();
                
            default:
                break;
        }
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // The keys are written only when a URI exists, so onCreate's containsKey("captureUri")
        // separates a restored recording from a fresh launch.
        if(videoCaptureUri != null) {
            outState.putString("captureUri", videoCaptureUri.toString());
            outState.putString("capturePath", videoCapturePath);
        }
        super.onSaveInstanceState(outState);
    }
}
