/*
 * Runs a full-screen step that only returns a result: it lets the user pick a camera app, has it
 * write a photo to a prepared file URI, and returns that URI to the caller as preview data.
 * onCreate either restores captureUri after recreation, or checks camera permission and calls
 * launchCameraChooser. launchCameraChooser creates the file URI, builds one capture intent per
 * permitted camera package through getCameraIntents, and shows a chooser. onActivityResult passes
 * a successful result to returnCapturedImage, which sets RESULT_OK with the bundle from
 * buildPreviewBundle and finishes, while any other result just finishes. captureUri is the shared
 * state and must be set before getCameraIntents or returnCapturedImage run.
 */
package com.lansabex.knox.main.input.keyboard.view.gallery;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;
import android.view.WindowManager;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.media.PreviewData;
import com.lansabex.common.entry.messaging.ConstraintEntry;
import com.lansabex.common.main.base.AppCompatBaseActivity;
import com.lansabex.docviewer.R;
import com.lansabex.mysinglesquare.main.global.MainApplication;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.AesCrypto;
import unnamed.ColorUtil;
import unnamed.IntentUtils;
import unnamed.Logger2;
import unnamed.MediaFileUtils;
import unnamed.MigratoryUtils;
import unnamed.ToastUtil;

public class ImageTakeActivity extends AppCompatBaseActivity
{
    public static final String TAG = ImageTakeActivity.class.getSimpleName();
    /**
     * Target file URI for the capture. It stays null until launchCameraChooser converts the path
     * or onCreate restores it, and it is saved in onSaveInstanceState so a recreated activity can
     * still return it.
     */
    public Uri captureUri = null;
    /**
     * Read from the launching intent's "isEnterFromTeams" extra, replaced by the saved value after
     * recreation, and used to filter CameraPackage entries.
     */
    public boolean isEnterFromTeams = false;
 
    /**
     * Lists the package of every activity that answers an image-capture intent carrying the given
     * output URI. MATCH_ALL turns off any platform-side filtering of the query results. Entries
     * without activity info or a package name are skipped. A package with several capture
     * activities appears once per activity, so the list can hold duplicates.
     */
    public static ArrayList<String> queryCameraPackages(Context context, Uri uri)
    {
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        captureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

        ArrayList<String> cameras = new ArrayList<String>();

        PackageManager pm = context.getPackageManager();
        int qFlags = PackageManager.MATCH_ALL;

        List<ResolveInfo> resolveActivities = pm.queryIntentActivities(captureIntent, qFlags);

        for (ResolveInfo resolveInfo : resolveActivities)
        {
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            if (activityInfo == null) continue;
            String packageName = activityInfo.packageName;
            if (packageName == null) continue;
            cameras.add(packageName);

        }

        return cameras;
    }

    /**
     * Collects the packageName of every CameraPackage constant through toString, so known cameras
     * are candidates even when the query above does not report them.
     */
    public static ArrayList<String> getKnownCameraPackages()
    {
        ArrayList<String> ret = new ArrayList<String>();

        for (CameraPackage cameraPackage : CameraPackage.values())
        {
            ret.add(cameraPackage.toString());

        }

        return ret;
    }

    /**
     * Joins the current time in milliseconds with a fixed suffix and passes it to
     * AesCrypto.encrypt with a fixed key string. Any exception is printed and an empty string is
     * returned, so the intent extra is never null.
     */
    public final String createValidationToken()
    {
        try
        {
            return AesCrypto.encrypt(String.valueOf(System.currentTimeMillis()) + "MESSENGER_SECURE_CAMERA", "YOUR_SECURE_CAMERA_KEY");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return "";
        }

    }

    /**
     * Wraps the image URI in a single PreviewData entry. For SAMSUNG_CNT results the entry also
     * carries constraints that mark it visible only in office, thumbnail included, and blocked
     * from download. The result extras are "preview_data", "camera_uri" and "fromCamera".
     */
    public final Bundle buildPreviewBundle(Uri imageUri, boolean isFromCNTCamera)
    {
        Log.e(TAG, "previewIntent " + imageUri.toString());
        PreviewData previewData = new PreviewData(imageUri.toString(), null, null, "0", 0L);
        if (isFromCNTCamera)
        {
            ConstraintEntry constraints = new ConstraintEntry();

            constraints.setOnlyVisibleInOffice("true");
            constraints.setOnlyVisibleInOfficeThumbnail("true");
            constraints.setIsBlockedDownload("true");
            previewData.setConstraints(constraints);
        }
        ArrayList<PreviewData> list = new ArrayList<>();
        list.add(previewData);

        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("preview_data", list);
        bundle.putString("camera_uri", imageUri.toString());
        bundle.putBoolean("fromCamera", true);
        return bundle;
    }

    public final void returnCapturedImage(boolean isFromCNTCamera)
    {
        // SAMSUNG_CNT captures are not passed to the media scanner; other captures have the URI's
        // path scanned. captureUri must be non-null here, or getPath fails.
        if (!isFromCNTCamera) {
            MediaScannerConnection.scanFile(this, new String[] {
                captureUri.getPath() }, null, null);
        }
        Intent previewIntent = new Intent();
        previewIntent.putExtras(buildPreviewBundle(captureUri, isFromCNTCamera));
        Log.e(TAG, "previewIntent " + String.valueOf(previewIntent));

        setResult(Activity.RESULT_OK, previewIntent);
        finish();
    }

    /**
     * Builds one targeted capture intent per candidate package. The HashSet merges known and
     * queried packages and drops duplicates, then removes any CameraPackage that isAvailable
     * rejects. For example, with isEnterFromTeams true, the SAMSUNG_CNT package is removed even if
     * the query found it. Each intent gets the output URI and a fresh validation token, and is
     * kept only if IntentUtils.hasActivityFor accepts it. The list order follows HashSet
     * iteration.
     */
    public final List<Intent> getCameraIntents()
    {
        List<Intent> l = new ArrayList<Intent>();
        Set<String> s = new HashSet<String>();

        s.addAll(getKnownCameraPackages());
        s.addAll(queryCameraPackages(this, captureUri));

        for (CameraPackage i : CameraPackage.values())
        {
            if(!i.isAvailable(isEnterFromTeams)) {
                s.remove(i.getPackageName());
            }
        }

        for (String packageName : s)
        {
            Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            i.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
            i.putExtra("EXTRA_SECURE_CAMERA_VALIDATION", createValidationToken());

            i.setPackage(packageName);

            if (IntentUtils.hasActivityFor(getApplicationContext(), i)) {
                l.add(i);
            }
        }

        return l;
    }

    public final void launchCameraChooser()
    {
        String filePath = MediaFileUtils.createTakenFilePath(1);
        captureUri = MigratoryUtils.getFileUriFromPath(CommonApplication.getAppContext(), filePath);

        // A null URI stops here with a toast. The activity is not finished, so it stays open with
        // nothing launched.
        if (captureUri == null) {
            ToastUtil.showResToastDedup(this, R.string.toast_error_failt_to_load);
            return;
        }

        try
        {
            Logger2.logWarning("using explict camera app chooser", TAG);
            // here we prepare a Chooser intent, by first adding, to an empty list,
            // all the intents that handle MediaStore.ACTION_IMAGE_CAPTURE,
            // then popping the last item and using it as a basis to create
            // Intent.createChooser(), and finally adding all the other
            // intents we got back from PackageManager as initial intents
            // pointing to specific apps.

            List<Intent> intentList = getCameraIntents();
            // An empty list is treated like a missing camera app and handled by the catch below.
            if (intentList.isEmpty()) {
                throw new ActivityNotFoundException();
            }

            // The last intent becomes the chooser's base and the rest go in as
            // EXTRA_INITIAL_INTENTS, so each package is listed once. With a single intent, the
            // initial array is empty.
            Intent mainIntent = intentList.remove(intentList.size() - 1);
            Intent chooser = Intent.createChooser(mainIntent, getString(com.lansabex.squaremessenger.R.string.intent_chooser_title));

            Parcelable[] temp = intentList.toArray(new Parcelable[] {});
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, temp);
            // Request code 0 is the only code onActivityResult handles.
            startActivityForResult(chooser, 0);

        }
        catch (ActivityNotFoundException e)
        {
            // The error is shown and logged but the activity is not finished.
            ToastUtil.showResToastDedup(this, com.lansabex.squaremessenger.R.string.multiwindow_dragNdrop_not_supported);
            if (Logger2.isErrorEnabled())
                Logger2.logError("takePicture() ActivityNotFoundException.e", TAG);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // On cancel or failure the activity finishes without setting a result, so the caller gets
        // RESULT_CANCELED.
        if (resultCode != Activity.RESULT_OK)
        {
            finish();
            return;
        }

        switch (requestCode)
        {
        case 0:
            boolean isFromCNTCamera = false;
            // A SAMSUNG_CNT capture is recognised when the returned action equals that constant's
            // package name. A null data intent counts as an ordinary camera.
            if(data != null) {
                isFromCNTCamera = CameraPackage.SAMSUNG_CNT.toString().equals(data.getAction());
            }
            returnCapturedImage(isFromCNTCamera);

        default:
            break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstState)
    {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstState);
        // ColorDrawable(0) gives a fully transparent window background behind the chooser.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        Intent intent = getIntent();
        isEnterFromTeams = intent.getBooleanExtra("isEnterFromTeams", false);

        // After recreation the saved URI and flag override the intent extra, and no new chooser is
        // launched because the earlier capture's result is expected in onActivityResult.
        if (savedInstState != null && savedInstState.containsKey("captureUri"))
        {
            captureUri = Uri.parse(savedInstState.getString("captureUri"));
            isEnterFromTeams = savedInstState.getBoolean("isEnterFromTeams", false);
            return;
        }

        // Without camera permission a toast is shown, no camera is launched, and the activity closes.
        if (ColorUtil.checkSelfPermission(MainApplication.getInstance3(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ToastUtil.showResToastDedup(this, com.lansabex.squaremessenger.R.string.camera_access_denied);
            finish();
            return;
        }
        launchCameraChooser();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // The state is written only once a URI exists, so onCreate's containsKey check separates a
        // capture in flight from a fresh start.
        if (captureUri != null)
        {
            outState.putString("captureUri", captureUri.toString());
            outState.putBoolean("isEnterFromTeams", isEnterFromTeams);
        }
        super.onSaveInstanceState(outState);
    }
}
