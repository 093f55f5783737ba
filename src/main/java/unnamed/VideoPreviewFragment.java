/*
 * Previews a camera capture or a picked file and lets the user attach a caption before handing the
 * preview list to a MediaPreviewViewModel shared with the parent fragment. onCreate obtains that
 * view model, onCreateView binds the layout and caches its views, and onViewCreated reads the
 * arguments, either taking the camera's preview list or copying the URI's content into the
 * internal cache as one PreviewData. Caption methods read and write the PreviewData at
 * currentIndex, and captionMode makes back presses close the caption editor first. A storage
 * receiver, live between onResume and onPause, leaves the screen when storage is unavailable.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.common.util.CollectionUtils;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.media.PreviewData;
import com.lansabex.knox.main.input.keyboard.CopyPasteEditText;
import com.lansabex.mysinglesquare.main.global.MainApplication;
import com.lansabex.squaremessenger.R;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class VideoPreviewFragment extends BaseFragment2 {

    public View rootView;
    public WorkspaceBinding binding;
    /**
     * First is the local file path, second the URI string it came from.
     */
    public Pair<String, String> previewPathAndUri;
    /**
     * Index of the preview whose caption is shown and edited.
     */
    public final AtomicInteger currentIndex = new AtomicInteger(0);
    /**
     * Replaced by the camera argument list, which can be null; getPreviews recreates an empty list
     * in that case.
     */
    public ArrayList<PreviewData> previews = new ArrayList<>();
    public MediaPreviewViewModel viewModel;

    /**
     * True from showCaptionDialog until hideCaptionEditor; makes handleBackPress close the editor
     * instead of leaving.
     */
    public boolean captionMode;
    public ImageButton saveButton;
    public ImageButton clearButton;
    public ImageButton captionToggle;
    public BroadcastReceiver mediaReceiver;
    public RelativeLayout captionLayout;
    public RelativeLayout editorLayout;
    public TextView captionView;

    public LinearLayout bottomBar;
    public View divider;

    /**
     * Stores only the URI, with no from_camera key, so onViewCreated copies the content into the
     * cache.
     */
    public static VideoPreviewFragment newInstanceFromUri(final Uri uri) {
        final VideoPreviewFragment fragment = new VideoPreviewFragment();
        final Bundle bundle = new Bundle();
        bundle.putString("video_preview_uri", uri.toString());
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * For the camera path the bundle needs from_camera true plus video_preview_path,
     * video_preview_uri and video_preview_data.
     */
    public static VideoPreviewFragment newInstance(final Bundle bundle) {
        final VideoPreviewFragment fragment = new VideoPreviewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public boolean handleBackPress() {
        // In caption mode the back press is consumed: the stored caption is reloaded, dropping
        // unsaved edits, and the editor hides. submitPreviews and checkStorageMounted also go
        // through here, so in caption mode they only close the editor.
        if (captionMode) {
            loadCaptionText();
            hideCaptionEditor();
            return true;
        }
        return super.handleBackPress();
    }

    public final void scanMediaFile(final String uri) {
        // Only on API levels above M, and only for content URIs as tested on the decoded string,
        // is a media-scanner broadcast sent.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            if (Uri.decode(uri).contains("content://")) {
                final Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                scanFileIntent.setData(Uri.parse(uri));
                CommonApplication.getAppContext().sendBroadcast(scanFileIntent);
            }
        }
    }

    public final void updateSaveButton() {
        // Enabled only while at least one preview exists.
        saveButton.setEnabled(getPreviews().size() > 0);
    }

    public void resetCaptionView() {
        loadCaptionText();
        hideCaptionEditor();
    }

    /**
     * Never returns null, recreating the list if a null argument list replaced it.
     */
    public ArrayList<PreviewData> getPreviews() {
        if (previews == null) {
            previews = new ArrayList<>();
        }
        return previews;
    }

    public final void checkStorageMounted() {
        if (!MessengerStorage.isStorageAvailable()) {
            ToastUtil.showResToastDedup(MainApplication.getInstance3(), com.lansabex.docviewer.R.string.sdcard_not_found);
            handleBackPress();
        }
    }

    /**
     * Ends caption mode but leaves the caption text as it is, so callers reload or save it first.
     */
    public final void hideCaptionEditor() {
        captionMode = false;
        bottomBar.setVisibility(View.VISIBLE);
        divider.setVisibility(View.VISIBLE);
        captionLayout.setBackgroundColor(Color.TRANSPARENT);
        this.editorLayout.setVisibility(View.GONE);
        captionLayout.setOnTouchListener(null);
        captionView.clearFocus();
        captionView.setBackgroundColor(ColorUtil.getColor(getActivity(), com.lansabex.docviewer.R.color.color_ccffffff_cc282a2e));
    }

    public final void hideKeyboard(View view) {
        // Needs an attached activity; a null getActivity() would throw here.
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
        }
    }

    public void onAddCaptionClicked() {
        if (ClickGuard.tryPostDelayed(1000)) {
            return;
        }

        MigratoryUtils.uploadAnalyticsLog("Vc", "3CtrGlEdcc");
        showCaptionDialog();
        // showCaptionDialog has just selected the toggle, so this makes the caption layout
        // visible.
        updateCaptionVisibility();
    }

    public void openCaptionEditor() {
        if (ClickGuard.tryPostDelayed(1000)) {
            return;
        }

        // Logs the same analytics event as onAddCaptionClicked but leaves the caption layout
        // visibility as it is.
        MigratoryUtils.uploadAnalyticsLog("Vc", "3CtrGlEdcc");
        showCaptionDialog();
    }

    public final void updateCaptionVisibility() {
        if (captionToggle.isSelected()) {
            captionLayout.setVisibility(View.VISIBLE);
        } else {
            captionLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Order matters: the toggle is set from the stored caption first, the text is reloaded, and
     * only then is visibility read from the toggle, so an empty stored caption hides the layout.
     */
    public final void closeCaptionEditor(DialogInterface dialog) {
        updateCaptionToggle();
        resetCaptionView();
        updateCaptionVisibility();
        dialog.cancel();
    }

    public final void loadCaptionText() {
        // currentIndex must point into previews; an empty list throws IndexOutOfBoundsException.
        final PreviewData preview = previews.get(currentIndex.get());
        // A null or empty message shows as empty text.
        if (!TextUtils.isEmpty(preview.getMessage())) {
            captionView.setText(preview.getMessage());
        } else {
            captionView.setText("");
        }
    }

    public void saveCaptionText() {
        final PreviewData preview = previews.get(currentIndex.get());
        // Copied as shown; submitPreviews trims it later if non-empty.
        preview.setMessage(captionView.getText().toString());
        hideCaptionEditor();
    }

    public void submitPreviews() {
        // Captions are trimmed in place before the list is published, so the view model sees final
        // text; the back press runs last.
        for (PreviewData preview : getPreviews()) {
            if (!TextUtils.isEmpty(preview.getMessage())) {
                preview.setMessage(preview.getMessage().trim());
            }
        }

        viewModel.setPreviewList(getPreviews());
        MessageBus2.sendEmpty(60009);

        handleBackPress();
    }

    /**
     * Example: index 0 with three previews gives the edit label followed by (1/3).
     */
    public final void updatePageTitle(int index) {
        final StringBuffer title = new StringBuffer();
        title.append(getString(R.string.media_option_edit))
                .append(" (").append(index + 1).append("/").append(previews.size()).append(")");

        binding.toolbarCategoryTitleView.setText(title.toString());
    }

    public final void updateCaptionToggle() {
        final PreviewData preview = previews.get(currentIndex.get());
        // Selected exactly when the stored caption is non-empty.
        captionToggle.setSelected(!TextUtils.isEmpty(preview.getMessage()));
    }

    public final void loadImagePreview(final File file, final String url) {
        // Too-large files show a toast with the limit in whole megabytes, for example a limit of
        // 104857600 bytes shows as 100, and this fragment is removed.
        if (file != null && file.length() > AttachmentUtils.getMaxAttachSize()) {
            ToastUtil.showFormattedResToast(CommonApplication.getAppContext(), R.string.maximum_file_size_exceeded, AttachmentUtils.getMaxAttachSize() / (1024 * 1024));
            getParentFragmentManager().beginTransaction().remove(this).commit();
            return;
        }

        String imageKey = null;
        String imageUrl = null;
        // A URL wins over a file and its hash is the cache key; for files the key appends
        // lastModified to the path, so an edited file gets a new key.
        if (url != null) {
            imageKey = String.valueOf(url.hashCode());
            imageUrl = url;
        } else if (file != null) {
            imageKey = file.getPath() + file.lastModified();
            imageUrl = file.getPath();
        }

        // With neither source there is nothing to load.
        if (imageKey == null) {
            return;
        }

        ChatMediaManager mediaManager = null;
        // A failure getting the media module is logged, and the image is simply not loaded.
        try {
            mediaManager = ModuleManager.getInstance().getMediaModule();
        } catch (Exception e) {
            if (Logger2.isErrorEnabled()) Logger2.logException(e, className);
        }
        if (mediaManager != null) {
            mediaManager.setImageDispatcherTask(imageKey, imageUrl, false, false, binding.previewView, new ImageLoader2());
        }
    }

    public final void loadImageFromPath(final String path) {
        File mediaFile = new File(path);
        // Missing files load nothing and leave the save button unchanged.
        if (mediaFile.exists()) {
            loadImagePreview(mediaFile, null);
            updateSaveButton();
        }
    }

    public final void showCaptionDialog() {
        // Caption mode and the toggle are set before the dialog appears, so back presses and
        // closeCaptionEditor see them.
        captionMode = true;
        captionToggle.setSelected(true);
        bottomBar.setVisibility(View.VISIBLE);
        divider.setVisibility(View.VISIBLE);
        captionLayout.setBackgroundColor(Color.TRANSPARENT);
        this.editorLayout.setVisibility(View.GONE);
        captionView.setBackgroundColor(ColorUtil.getColor(getActivity(), com.lansabex.docviewer.R.color.color_ccffffff_cc282a2e));

        final PreviewData preview = previews.get(currentIndex.get());
        final MessageBottomSheetDialog captionDialogFragment =
                MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.CUSTOM, MessageBottomSheetDialog.FooterType.BUTTON);
        // Save starts disabled, and the text watcher enables it only for text that is not blank
        // after trimming.
        captionDialogFragment.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.DISABLED);

        final String tag = getString(R.string.caption);
        captionDialogFragment.setTitle(tag);
        final View view = View.inflate(getContext(), R.layout.layout_add_caption, null);

        final CopyPasteEditText editText = view.findViewById(R.id.et_caption_data);
        clearButton = view.findViewById(R.id.btn_clear_caption);

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCaptionText(editText, v);
            }
        });

        // An existing caption is prefilled with the cursor at its end.
        if (!TextUtils.isEmpty(preview.getMessage())) {
            editText.setText(preview.getMessage());
            editText.setSelection(editText.getText().length());
        }

        editText.requestFocus();
        // Input is capped at 2000 characters, and the filter gets this message formatted with the
        // same limit.
        final String fileMaxMessage = String.format(
                CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.toast_text_max_Length_max_d),
                2000);

        final InputFilter filter = new InputLengthFilter(getActivity(), fileMaxMessage, 2000);
        editText.setFilters(new InputFilter[]{filter});

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.toString().trim().length() > 0) {
                    getClearButton(VideoPreviewFragment.this).setVisibility(View.VISIBLE);
                    captionDialogFragment.setButtonColor(DialogInterface.BUTTON_POSITIVE, MessageBottomSheetDialog.ButtonColor.BLUE);
                } else {
                    getClearButton(VideoPreviewFragment.this).setVisibility(View.GONE);
                    captionDialogFragment.setButtonColor(DialogInterface.BUTTON_POSITIVE, MessageBottomSheetDialog.ButtonColor.DISABLED);
                }
            }
        });

        // readCaption later fills this Bundle with the trimmed caption, so the tag must be set
        // before Save can run.
        view.setTag(new Bundle());

        captionDialogFragment.setOkButton(getString(R.string.save), (dialog, which) -> saveCaption(editText, view, dialog, which));
        captionDialogFragment.setLockScreenFlag(false);
        captionDialogFragment.setNegativeButton(getString(R.string.cancel), (dialog, which) -> cancelCaption(dialog, which));
        // Consumes every key event; back closes the editor through closeCaptionEditor, and any
        // other key is swallowed.
        captionDialogFragment.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    closeEditorFromKey(VideoPreviewFragment.this, dialog);
                }

                return true;
            }
        });

        captionDialogFragment.setCustomView(view);
        // Shown on getFragmentManager(), the manager this fragment belongs to, with the caption
        // label as tag.
        captionDialogFragment.show(getFragmentManager(), tag);
    }

    /**
     * Handler for the caption reset image: discards edits just like a back press in caption mode.
     */
    private void onEditorCancelClicked(View view) {
        loadCaptionText();
        hideCaptionEditor();
    }

    /**
     * The trimmed text goes into captionView and saveCaptionText then copies captionView into the
     * PreviewData, so the stored caption is trimmed; the keyboard hides before the dialog closes.
     */
    private void saveCaption(CopyPasteEditText editText, View view, DialogInterface dialog, int which) {
        editText.clearFocus();
        final Bundle todo_caption = readCaption(view);
        captionView.setText(todo_caption.getString("CAPTION_STRING"));
        saveCaptionText();
        hideKeyboard(editText);
        dialog.cancel();
    }

    private void cancelCaption(DialogInterface dialog, int which) {
        closeCaptionEditor(dialog);
    }

    public static void clearCaptionText(CopyPasteEditText editText, View arg) {
        editText.setText("");
    }

    /**
     * Requires the view's tag to be the Bundle set in showCaptionDialog; the result is that same
     * Bundle, not a copy.
     */
    public static Bundle readCaption(View view) {
        String caption = ((CopyPasteEditText) view.findViewById(R.id.et_caption_data)).getText().toString().trim();
        Bundle todo_caption = (Bundle) view.getTag();
        todo_caption.putString("CAPTION_STRING", caption);
        return todo_caption;
    }

    public final void registerMediaReceiver() {
        // Any mount or unmount broadcast rechecks storage.
        mediaReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                Logger2.logWarning("onReceive : " + intent.getAction(), className);
                onStorageChanged(VideoPreviewFragment.this);
            }
        };

        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.MEDIA_MOUNTED");
        intentFilter.addAction("android.intent.action.MEDIA_UNMOUNTED");
        // These broadcasts carry a file URI, and a filter with actions but no data scheme would
        // not match them.
        intentFilter.addDataScheme("file");
        getActivity().registerReceiver(mediaReceiver, intentFilter);
        // Checked once right away, since changes before registration are not delivered.
        checkStorageMounted();
    }

    public final void unregisterMediaReceiver() {
        getActivity().unregisterReceiver(mediaReceiver);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Fragment parentFragment = getParentFragment();
        // Scoped to the parent fragment so siblings share one MediaPreviewViewModel; this fragment
        // must have a parent fragment.
        final ViewModelProvider provider = new ViewModelProvider(parentFragment);
        viewModel = provider.get(MediaPreviewViewModel.class);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        binding = (WorkspaceBinding) androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.layout_video_preview_list, container, false);
        binding.setLifecycleOwner(this);
        // The fragment itself is the layout's view model variable.
        binding.setViewModel(this);
        rootView = binding.getRoot();
        final WorkspaceBinding b = binding;
        saveButton = b.sendButton;
        captionToggle = b.addCaptionButton;
        captionLayout = b.rlCaptionInputView;
        editorLayout = b.rlCaptionCloseView;
        captionView = b.captionPreviewText;
        b.captionResetImage.setOnClickListener(v -> onEditorCancelClicked(v));
        captionToggle.setVisibility(View.VISIBLE);
        bottomBar = binding.buttonsLayout;
        divider = binding.dividerButtonsLayout;
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with registerMediaReceiver in onResume, which creates a new receiver each time.
        unregisterMediaReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
        registerMediaReceiver();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final Bundle bundle = getArguments();
        if (bundle != null) {
            // A from_camera key that is false loads nothing, leaving previews empty and triggering
            // the toast below.
            if (bundle.containsKey("from_camera")) {
                if (bundle.getBoolean("from_camera", false)) {
                    final String mFilePath = bundle.getString("video_preview_path");
                    final String mFileUri = bundle.getString("video_preview_uri");
                    previewPathAndUri = new Pair<>(mFilePath, mFileUri);
                    scanMediaFile(mFileUri);
                    Logger2.logWarning("Target URI: " + mFileUri, className);
                    // The camera supplies the full preview list, replacing the default empty one.
                    previews = bundle.getParcelableArrayList("video_preview_data");

                    if (Uri.decode(mFileUri).contains("file://")) {
                        final String filePath = Uri.decode(mFileUri).substring(7);
                        previews.get(0).setImageData(filePath);
                    }
                    loadImageFromPath(mFilePath);
                }
            } else {
                final String fileUri = bundle.getString("video_preview_uri");

                String fileName = MediaFileUtils.getFileNameFromUri(Uri.parse(fileUri));
                Logger2.logWarning("filePath :" + fileName, className);
                // Keeps only the last path segment of the name.
                fileName = fileName.substring(fileName.lastIndexOf(File.separator) + 1);

                // For URIs matching this check the display name is appended after a dot.
                if (MediaFileUtils.isGooglePhotosUri(Uri.parse(fileUri))) {
                    fileName = fileName + "." + MediaFileUtils.getDisplayName(Uri.parse(fileUri));
                }

                final String filePath = MessengerStorage.getInternalCacheDir();
                // The content is copied into the internal cache, and previews point at the copy,
                // not the original URI.
                final String targetFilePath = MediaFileUtils.saveUriToDirectory(Uri.parse(fileUri), filePath, fileName).toString();
                previewPathAndUri = new Pair<>(targetFilePath, fileUri);
                previews.add(new PreviewData(previewPathAndUri.first, null, null, "0", 0L));
                // Published immediately here, while the camera path publishes only on submit.
                viewModel.setPreviewList(previews);
                loadImageFromPath(targetFilePath);
            }
        }

        Log.e("mPreviewImageList", "mPreviewImageList" + previews);

        // An empty or null list shows a toast and no title.
        if (CollectionUtils.isEmpty(previews)) {
            ToastUtil.showResToastDedup(getContext(), R.string.no_file_are_available);
        } else {
            updatePageTitle(currentIndex.get());
        }
    }

    /**
     * Static accessors let the anonymous listeners reach fragment members.
     */
    public static ImageButton getClearButton(VideoPreviewFragment captionDialog) {
        return captionDialog.clearButton;
    }

    public static void closeEditorFromKey(VideoPreviewFragment videoPreviewFragment, DialogInterface captionDialog) {
        videoPreviewFragment.closeCaptionEditor(captionDialog);
    }

    public static void onStorageChanged(VideoPreviewFragment videoPreviewFragment) {
        videoPreviewFragment.checkStorageMounted();
    }
}
