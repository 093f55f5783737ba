/*
 * Shows a profile photo in a full-screen, zoomable view. newInstance puts the image URL and
 * profile id into the arguments, onCreate reads them back, and onCreateView inflates the layout,
 * wires the close button and the background to a back press, and starts the load. loadProfileImage
 * runs a ProfilePopupTask on its own single-thread executor, shows the progress bar, and hands the
 * task a main-looper handler that hides the progress bar when a message arrives.
 */
package unnamed;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lansabex.mysinglesquare.core.resmanager.ProfilePopupTask;
import com.lansabex.mysinglesquare.widget.TouchImageView;
import com.lansabex.squaremessenger.R;

import org.jetbrains.annotations.NotNull;

import java.util.concurrent.Executors;

public class LookupPhotoDialogFragment extends BaseFragment2 {

  public static final String TAG = LookupPhotoDialogFragment.class.getSimpleName();

  private static final String ARGS_PROFILE_IMAGE_URL = "ARGS_PROFILE_IMAGE_URL";
  private static final String ARGS_PROFILE_ID = "ARGS_PROFILE_ID";

  public View rootView;
  public ProgressBar progressBar;
  public TouchImageView photoView;
  public ImageView closeButton; // 클릭시에만 dismiss
  public ConstraintLayout photoContainer; // 클릭시에만 dismiss

  public String profileImageUrl;
  public String profileId;

  public Handler handler;
  public ProfilePopupTask profileWorker;

  /**
   * Creating the fragment through this method is required, because onCreate reads both values from
   * the arguments and would fail if none were set.
   */
  public static LookupPhotoDialogFragment newInstance(String profileImageUrl, String profileId) {
    Bundle args = new Bundle();
    args.putString(ARGS_PROFILE_IMAGE_URL, profileImageUrl);
    args.putString(ARGS_PROFILE_ID, profileId);
    LookupPhotoDialogFragment dialog = new LookupPhotoDialogFragment();
    dialog.setArguments(args);
    return dialog;
  }

  public final void loadProfileImage() {
    // A new handler replaces the field on every call, even when the method returns early below.
    handler = createResultHandler();

    // Avoids starting a second task while one is still running; the existing progress state is
    // left as it is.
    if (null != profileWorker && BackgroundTask.Status.RUNNING == profileWorker.getStatus()) {
      Logger.logWarning("GetBuddyPopupProfileWorker still running...", TAG);
      return;
    }

    progressBar.setVisibility(View.VISIBLE);
    // The code 1001 passed here is the what value the handler checks, and photoView goes to the
    // task along with the profile id and URL.
    profileWorker = new ProfilePopupTask(Executors.newSingleThreadExecutor(), handler, 1001, photoView, profileId, profileImageUrl, getHostActivity());
    profileWorker.execute();
  }

  public final Handler createResultHandler() {
    return new Handler(Looper.getMainLooper()) {

      @Override
      public void handleMessage(Message msg) {
        // The progress bar is hidden for any message, before its code is checked.
        progressBar.setVisibility(View.GONE);
        // Code 1001 is the task's result code; for it, the handler logs an error.
        if (msg.what == 1001) { // httpResponseLoadProfilePopupImg() handler
          Logger.logError("httpResponseLoadProfilePopupImg() INVALID ACTIVITY", TAG);
        }
      }
    };
  }

  @Override
  public void onCreate(@Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    profileImageUrl = getArguments().getString(ARGS_PROFILE_IMAGE_URL);
    profileId = getArguments().getString(ARGS_PROFILE_ID);
  }

  @Nullable
  @org.jetbrains.annotations.Nullable
  @Override
  public View onCreateView(@NonNull @NotNull LayoutInflater inflater, @Nullable @org.jetbrains.annotations.Nullable ViewGroup container, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    rootView = inflater.inflate(R.layout.layout_dialog_lookup_photo_v2, container, false);
    progressBar = rootView.findViewById(R.id.contact_profile_shimmer_progress);
    photoView = rootView.findViewById(R.id.layout_dialog_touch_image);
    closeButton = rootView.findViewById(R.id.button_close);
    photoContainer = rootView.findViewById(R.id.lookup_photo_container);

    // Only the close button and the surrounding container close the dialog; both route through the
    // host activity's back press.
    closeButton.setOnClickListener(view -> onCloseClicked(view));
    photoContainer.setOnClickListener(view -> onContainerClicked(view));

    loadProfileImage();
    return rootView;
  }

  @Override
  public void onConfigurationChanged(@NonNull @NotNull Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // After a rotation or other configuration change, the photo view is laid out and redrawn so it
    // fits the new size.
    photoView.requestLayout();
    photoView.invalidate();
  }

  private void onCloseClicked(View view) {
    getHostActivity().onBackPressed();
  }
  private void onContainerClicked(View view) {
    getHostActivity().onBackPressed();
  }
}
