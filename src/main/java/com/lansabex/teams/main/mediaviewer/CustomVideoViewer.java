/*
 * Activity that plays one local video whose path and file details come from a nested intent
 * bundle. It fits the video view inside the screen while keeping the aspect ratio, and shows a
 * download button only when the message constraints and tenant policy allow it. It closes itself
 * when a bus message with code 20010 says the tenant is not an office tenant and the message is
 * office-only. onCreate reads the extras, builds the views and then subscribes to MessageBus2, and
 * onDestroy unsubscribes. The video dimensions set in setupVideoPlayer feed a layout listener that
 * initViews registers before those dimensions exist. Tapping the screen slides the app bar and the
 * controller panel out or back in together.
 */
package com.lansabex.teams.main.mediaviewer;

import android.Manifest;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.app.ActivityCompat;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.messaging.ConstraintEntry;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.main.TeamsBaseActivity;

import java.util.Arrays;

import unnamed.DeviceUtils;
import unnamed.PlaybackController;
import unnamed.Logger2;
import unnamed.MessageBus2;
import unnamed.MessengerStorage;
import unnamed.MediaBundleKeys;
import unnamed.MessageBottomSheetDialog;
import unnamed.TenantPolicyKey;
import unnamed.ToastUtil;
import unnamed.TenantPolicyManager;
import unnamed.ChannelSubscriptionManager;
import unnamed.ImageDownloadManager;
import unnamed.TenantPolicyUtil;

public class CustomVideoViewer extends TeamsBaseActivity implements View.OnClickListener, MessageBus2.MessageReceiver
{
    public static final String CLASS_NAME = CustomVideoViewer.class.getSimpleName();
    /**
     * Set to this in onCreate so that anonymous listener classes can hand the activity to
     * PlaybackController, since inside those classes this is the listener itself.
     */
    public CustomVideoViewer activity;
    public RelativeLayout rootLayout;
    public AppBarLayout appBarLayout;
    public ImageView downloadButton;
    public ImageView closeButton;
    public TextView fileNameView;
    public TextView fileSizeView;
    public ProgressBar progressBar;
    public VideoView videoView;
    public PlaybackController mediaController;
    /**
     * Starts false, meaning the app bar and controller are showing; toggleControls flips it after
     * starting each pair of animations.
     */
    public boolean controlsHidden = false;

    public long fileId;
    public long fileSize;
    public long entryId;
    public long roomId;
    public long messageId;
    /**
     * Zero until setupVideoPlayer fills these in. Width and height are stored after any rotation
     * swap, so they describe the video as displayed, and the layout listener skips resizing while
     * either is zero.
     */
    public int videoWidth = 0;
    public int videoHeight = 0;
    public int videoRotation = 0;
    public String fileName;
    public String videoPath;
    public String fileUrl;
    /**
     * True only when entryId is positive and the tenant's watermark policy string equals YES,
     * ignoring case; returned by shouldShowWaterMark.
     */
    public boolean watermarkEnabled = false;
    public boolean downloadable = false;
    public ConstraintEntry messageEntry;
    /**
     * Only code 20010 is subscribed, and onMessage checks the code again before acting.
     */
    public final MessageBus2.MessageCodes messageFilter = new MessageBus2.MessageCodes(Arrays.asList(new Integer[]{20010}));

    @Override
    public void onMessage(Message message) {
        if (message.what != 20010) {
            return;
        }
        // Only arg1 equal to 1 counts as an office tenant; 0 and every other value count as not.
        boolean isOfficeTenant = message.arg1 == 1;
        // The activity stays open when no constraint entry was passed, even for a non-office
        // tenant.
        if (!isOfficeTenant && messageEntry != null && messageEntry.isOnlyVisibleInOffice()) {
            // 사내 메신저에 표시접근 불가 메시지. 화면 종료
            ToastUtil.showResToastWithDuration(CommonApplication.getResumedActivity(),
                    R.string.st_vchat_unauthorized_message_according_to_secure_policy, 0);
            finish();
        }
    }

    @Override
    public boolean shouldShowWaterMark() {
        return watermarkEnabled;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_video_viewer);
        activity = this;

        // A missing bundle or view makes these calls throw, and the activity then closes; the bus
        // subscription below still runs, so onDestroy always has a matching unsubscribe.
        try {
            readIntentExtras();
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }

        MessageBus2.subscribe(this, messageFilter);
    }

    @Override
    public void onDestroy() {
        MessageBus2.unsubscribe(this);
        super.onDestroy();
    }

    @Override
    public void applyTheme() {
        setTheme(R.style.TeamsAppTheme_VideoViewer);
    }

    public final void initViews() {
        rootLayout = (RelativeLayout)findViewById(R.id.moviesRootLayout);
        // Runs on every layout pass of the root, so the video is refitted after rotation or
        // resize. Example: a 1080x1920 root with a 1920x1080 video gives xScale 0.5625 and yScale
        // about 1.78; the smaller scale 0.5625 yields a centred 1080x608 view, because 607.5
        // rounds up.
        rootLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop, int oldRight,
                                       int oldBottom) {

                final int viewWidth = right - left;
                final int viewHeight = bottom - top;
                // Skips resizing until the root has a size and setupVideoPlayer has stored the
                // video dimensions.
                if (viewWidth > 0 && viewHeight > 0 && videoWidth > 0 && videoHeight > 0)
                {
                    float xScale = (float) viewWidth / (float) videoWidth;
                    float yScale = (float) viewHeight / (float) videoHeight;
                    float scale = Math.min(xScale, yScale);

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Math.round(videoWidth * scale), Math.round(videoHeight * scale));
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    rootLayout.updateViewLayout(videoView, params);
                }
            }
        });

        downloadButton = (ImageView)findViewById(R.id.custom_view_video_download);
        closeButton = (ImageView)findViewById(R.id.closeIV);
        fileNameView = (TextView)findViewById(R.id.imageNameTV);
        fileSizeView = (TextView)findViewById(R.id.fileSizeTV);
        appBarLayout = findViewById(R.id.parentAppBar);

        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        videoView = (VideoView)findViewById(R.id.videoView);

        progressBar.setVisibility(View.GONE);

        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Controller updates are stopped before finishing, the same order the back-key
                // handlers use.
                mediaController.stopUpdates();
                finish();
            }

        });

        // Both the root and the video view toggle the controls, so a tap anywhere on the screen
        // hides or shows them.
        rootLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                 toggleControls();
            }

        });

        videoView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                toggleControls();
            }
        });

        // A blocked-download constraint wins over everything else. Otherwise the button needs both
        // the downloadable flag from the bundle and tenant permission for entryId.
        if (messageEntry != null && messageEntry.isBlockedDownload()) {
            downloadButton.setVisibility(View.GONE);
        } else if (downloadable && TenantPolicyUtil.isDownloadAllowed(entryId, TenantPolicyUtil.getUserTenantId())) {
            downloadButton.setVisibility(View.VISIBLE);
            // The activity handles this click in its own onClick, which dispatches on the view id.
            downloadButton.setOnClickListener(this);
        } else {
            downloadButton.setVisibility(View.GONE);
        }

        // Must run after the views above are found, because it writes the name and size text and
        // wires the video view.
        setupVideoPlayer();
    }

    /**
     * Returns 0 when the download may go ahead, 1 when storage permission is missing and 2 after
     * showing the not-enough-memory dialog. The storage status 2 takes the permission path, status
     * 1 takes the dialog path and any other status returns 0. The caller treats every non-zero
     * result the same way.
     */
    public int prepareDownload() {
        int status = MessengerStorage.getStorageStatus();
        switch (status) {
            case 2:
                // Below API 23 there is no runtime permission to request, so the method only
                // reports failure.
                if (Build.VERSION.SDK_INT < 23) {
                    return 1;// 권한 없음
                }
                // The request runs asynchronously with request code 101. This method does not wait
                // for the answer, so the current tap still fails and the user has to tap again
                // after granting.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 101);
                // After the permission request the result is 1, whether or not debug logging is on.
                if (Logger2.isDebugEnabled2()) {
                    Logger2.logDebug("READ_EXTERNAL_STORAGE  false", CLASS_NAME);
                }
                return 1;// 권한 없음
            case 1:
                MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newWithTitleResIds(com.lansabex.docviewer.R.string.pop_up_attention, com.lansabex.docviewer.R.string.popup_not_enough_memory);
                dialog.setOkButton(getString(com.lansabex.docviewer.R.string.dialog_ok), (dialog1, which) -> dialog.dismiss());
                dialog.show(getSupportFragmentManager(), CLASS_NAME);
                return 2;
            default:
                return 0;
        }
    }

    /**
     * Values live in a nested bundle under bundleKey. If that bundle is absent, the first getLong
     * throws and onCreate closes the activity. Longs that are absent default to 0, except entryId,
     * which defaults to -1; booleans default to false.
     */
    public final void readIntentExtras() {
        Bundle bundle = getIntent().getBundleExtra(MediaBundleKeys.bundleKey);

        fileSize = bundle.getLong(MediaBundleKeys.fileSizeKey);
        fileName = bundle.getString(MediaBundleKeys.fileNameKey);
        videoPath = bundle.getString(MediaBundleKeys.filePathKey);
        entryId = bundle.getLong(MediaBundleKeys.workspaceTenantIdKey, -1);
        fileId = bundle.getLong(MediaBundleKeys.channelIdKey);
        roomId = bundle.getLong(MediaBundleKeys.workspaceIdKey);
        messageId = bundle.getLong(MediaBundleKeys.messageIdKey);
        fileUrl = bundle.getString(MediaBundleKeys.espFileIdKey);
        downloadable = bundle.getBoolean(MediaBundleKeys.downloadAvailableKey);
        messageEntry = bundle.getParcelable(MediaBundleKeys.constraintsKey);

        // The watermark policy is looked up only for a positive entryId, so -1 or 0 leaves the
        // watermark off.
        if (entryId > 0) {
            TenantPolicyManager policy = TenantPolicyManager.getInstance();
            String wmPolicy = policy.getPolicyByTenantId(TenantPolicyKey.APPLY_WATER_MARK_TO_FILE_VIEWER.getCode(), entryId);
            watermarkEnabled = (wmPolicy != null && wmPolicy.equalsIgnoreCase("YES"));
        }
    }

    public final void setupVideoPlayer() {


        fileNameView.setText(fileName);
        fileSizeView.setText(DeviceUtils.formatFileSize(fileSize));

        // Rotation, width and height are read once from the local file before the player is set
        // up.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
        } catch (Exception e) {
            ToastUtil.showStringResToast(CommonApplication.getAppContext(), R.string.file_not_supported);
            e.printStackTrace();
            finish();
        }
        String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        String widthString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String heightString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        // A failed release is only logged, because the three metadata strings have already been
        // read.
        try {
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // All three values are needed; if any is missing, the view falls back to a screen-based
        // size.
        if(!TextUtils.isEmpty(rotation) && !TextUtils.isEmpty(widthString) && !TextUtils.isEmpty(heightString)){
            videoRotation = Integer.parseInt(rotation);
            // For 90 and 270 degrees, width and height are swapped to describe the displayed
            // picture. Example: metadata of 1920x1080 with rotation 90 is stored as width 1080 and
            // height 1920.
            if (videoRotation == 90 || videoRotation == 270){
                videoHeight = Integer.parseInt(widthString);
                videoWidth = Integer.parseInt(heightString);
            } else {
                videoHeight = Integer.parseInt(heightString);
                videoWidth = Integer.parseInt(widthString);
            }
        } else {
            // The fallback is a 2:1 box as wide as the screen. Example: a width of 1080 pixels
            // gives a height of 540.
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            videoWidth = displayMetrics.widthPixels;
            videoHeight = videoWidth / 2;
            videoRotation = 0;
        }

        // The back key is consumed on both down and up, but the activity finishes only on down;
        // all other keys go to the default handling.
        mediaController = new PlaybackController(activity, videoView) {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                int action = event.getAction();
                int keyCode = event.getKeyCode();
                if(keyCode == KeyEvent.KEYCODE_BACK) {
                    if(action == KeyEvent.ACTION_DOWN){
                        mediaController.stopUpdates();
                        finish();
                    }
                    return true ;
                }
                return super.dispatchKeyEvent(event);
            }
        };

        // On API 28 and above, a back key-up that nothing else handled also closes the activity.
        // The listener returns true for every key event it receives.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            mediaController.addOnUnhandledKeyEventListener(new View.OnUnhandledKeyEventListener() {
                @Override
                public boolean onUnhandledKeyEvent(View v, KeyEvent event) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP){
                        mediaController.stopUpdates();
                        finish();
                    }
                    return true;
                }
            });
        }

        // The controller is anchored and bound to the video view before the view takes it and gets
        // its path.
        mediaController.setAnchorView(videoView);
        mediaController.setMediaPlayer(videoView);

        videoView.setMediaController(mediaController);
        videoView.setVideoPath(videoPath);

        // The duration is known only once the player is prepared, so it is passed to the
        // controller just before playback starts.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {

                mediaController.setDuration(videoView.getDuration());
                videoView.start();
            }
        });

        // This runs 100 ms after setup on its own timer, independent of onPrepared, so whichever
        // of the two runs last decides whether the video is playing or paused.
        videoView.postDelayed(new Runnable() {
            public void run() {
                mediaController.show(0);
                videoView.pause();
            }
        }, 100);

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {

                // The controller's play button is reset when playback reaches the end.
                mediaController.resetPlayButton();
            }
        });
    }

    /**
     * Moves the view vertically by fractions of its own height over 300 ms; for example, start 0
     * and end -1 slides it up by its full height. The view is made visible first so the slide is
     * drawn, and the listener applies the final visibility gone when the animation ends.
     */
    public final void slideViewAnimated(View v, float start, float end, int gone) {

        TranslateAnimation animate = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, /*fromXType*/
                0,                                   /*fromXValue*/
                TranslateAnimation.RELATIVE_TO_SELF, /*toXType*/
                0,                                   /*toXValue*/
                TranslateAnimation.RELATIVE_TO_SELF, /*fromYType*/
                start,                               /*fromYValue*/
                TranslateAnimation.RELATIVE_TO_SELF, /*toYType*/
                end);                                /*toYValue*/

        animate.setDuration(300);
        animate.setAnimationListener(new VisibilityAnimationListener(v, gone));
        v.setVisibility(View.VISIBLE);
        v.startAnimation(animate);
    }


    /**
     * Applies the stored visibility only when the animation ends; the start and repeat callbacks
     * do nothing.
     */
    public static class VisibilityAnimationListener implements Animation.AnimationListener {

        public View targetView;
        public int targetVisibility;
        public VisibilityAnimationListener(View view, int visibility) {
            targetView = view;
            targetVisibility = visibility;
        }
        @Override
        public void onAnimationEnd(Animation animation) {
            targetView.setVisibility(targetVisibility);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {}

        @Override
        public void onAnimationStart(Animation animation) {}
    };


    /**
     * Hiding slides the app bar up and sets it to GONE, and moves the controller panel down by its
     * own height; showing reverses both. Insets are re-requested on the video view first.
     */
    public void toggleControls() {

        ViewCompat.requestApplyInsets(videoView);

        if (!controlsHidden) {
            slideViewAnimated(appBarLayout, 0.0f, -1.0f, View.GONE);
            // The animation is started on the root, but its applyTransformation moves only the
            // controller view's translationY, so the root itself does not move.
            rootLayout.startAnimation(new HideControllerAnimation());
            controlsHidden = true;
        }
        else {
            slideViewAnimated(appBarLayout, -1.0f, 0.0f, View.VISIBLE);
            rootLayout.startAnimation(new ShowControllerAnimation());
            controlsHidden = false;
        }
    }


    /**
     * The controller height is captured when the animation is created. Example: with a height of
     * 150, an interpolated time of 0.4 gives a translation of 60, and the final frame gives
     * exactly 150.
     */
    public class HideControllerAnimation extends Animation {

        public final float startOffset;
        public final float endOffset;

        public HideControllerAnimation() {
            startOffset = 0f;
            endOffset = mediaController.getControllerView().getHeight();
            setDuration(300);
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            // The last frame sets the end offset directly, so the panel stops exactly at the
            // target.
            if (interpolatedTime >= 1f) {
                ViewCompat.setTranslationY(mediaController.getControllerView(), endOffset);
            }
            else {
                ViewCompat.setTranslationY(mediaController.getControllerView(),
                        startOffset + interpolatedTime * (endOffset - startOffset));
            }
        }
    }


    /**
     * Moves the panel from its height back to 0. Example: with a height of 150 at time 0.4, the
     * translation is 150 + 0.4 × (0 − 150) = 90.
     */
    public class ShowControllerAnimation extends Animation {

        public final float startOffset;
        public final float endOffset;

        public ShowControllerAnimation() {
            startOffset = mediaController.getControllerView().getHeight();
            endOffset = 0f;
            setDuration(300);
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            if (interpolatedTime >= 1f) {
                ViewCompat.setTranslationY(mediaController.getControllerView(), endOffset);
            }
            else {
                ViewCompat.setTranslationY(mediaController.getControllerView(),
                        startOffset + interpolatedTime * (endOffset - startOffset));
            }
        }
    };

    /**
     * Only the download button is routed here; the other views use their own listeners.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.custom_view_video_download) {
            int status = prepareDownload();

            // Status 0 passes the room, file, message, URL, size and name to the download manager
            // instance, typed as ChannelSubscriptionManager.
            if (status == 0) {
                ChannelSubscriptionManager subscriptionManager = ImageDownloadManager.getInstance();
                subscriptionManager.requestDownloadAndExportSameId(roomId, fileId, messageId, fileUrl, fileSize, fileName);
            } else {
                // A missing permission and a storage shortage show the same long failure toast.
                Toast.makeText(CommonApplication.getAppContext(), R.string.buddy_profile_saveprofile_toast_failed, Toast.LENGTH_LONG).show();
                String externalPath = Environment.DIRECTORY_DOWNLOADS;
            }
        }
    }
}
