/*
 * A fragment for picking multimedia files, either by media type (argument 5 for audio, 6 for
 * video) or by browsing folders on device storage and an SD card. PersonPresenter loads listings
 * asynchronously and answers through this fragment's listener callbacks, which switch to the UI
 * thread and replace the shared items list shown by FileExplorerAdapter. Folder navigation keeps
 * currentPath plus a stack of parent paths; back pops that stack or leaves the fragment. A media
 * receiver registered in onResume and removed in onPause rewrites the stack when a card is mounted
 * or removed. Picks are checked against a count and a per-tenant size limit, and OK passes them to
 * the SelectionListener, with a warning first when the total exceeds 30 MB.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.common.CommonApplication;
import com.lansabex.knox.main.widget.CustomLoadingView;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class MultimediaFileExplorerFragment extends BaseFragment2 implements ListUpdateListener {

    /**
     * Used as the log tag when a media broadcast arrives.
     */
    private static final String TAG = MultimediaFileExplorerFragment.class.getSimpleName();

    private static final String WS_TENANT_ID = "wsTenantId";
    private static final String FILE_COUNT = "selectable_file_count";

    // 5: audio files, 6: video files, otherwise all multimedia files
    private static final String INTENT_AUDIO_VIDEO = "intent_audio_video";

    /**
     * Created in initViews with this fragment as its callback target; every folder or media
     * listing is requested through it.
     */
    private PersonPresenter presenter;

    public interface SelectionListener {
        void onSelectionConfirmed(List<FileItem2> selectedFiles);
    }

    /**
     * Stays -1 until onCreate reads the count from the arguments.
     */
    private int selectableCount = -1;

    private RecyclerView fileList;
    private FileExplorerAdapter adapter;

    private String currentPath;
    /**
     * Parents of currentPath, pushed on entering a folder and popped on back. The bottom element
     * can be sdCardRootPath, the synthetic root that lists device storage and the SD card.
     */
    private final Stack<String> pathStack = new Stack<>();
    /**
     * internalRootPath comes from MessengerStorage and is the starting folder; sdCardRootPath,
     * from AppUtil2, is the path that loadCurrentPath shows as the root listing when the stack is
     * empty.
     */
    private String internalRootPath, sdCardRootPath;
    /**
     * Path of the mounted SD card; null or empty means no card is known, and the root listing then
     * omits the SD entry.
     */
    private String selectedSdCardPath;
    private final List<FileItem2> selectedFiles = new ArrayList<>();

    private TextView pathView;
    private TextView titleView;
    private CustomLoadingView loadingView;
    private long tenantId;
    private BroadcastReceiver mediaReceiver;
    private SelectionListener listener;

    private TextView okButton;

    /**
     * The same list object is handed to the adapter, so it is always cleared and refilled in
     * place, then notifyDataSetChanged is called, never replaced.
     */
    private List<FileItem2> items;
    private ImageLoader2 fileFilter;

    /**
     * The tenant id, the selectable count and the audio/video mode travel in the arguments bundle;
     * onCreate, initViews, updateHeader and loadFiles all read them back, so the fragment needs to
     * be created here.
     */
    public static MultimediaFileExplorerFragment newInstance(long tenantId, int selectableFileCount, int audioVideo) {
        Bundle args = new Bundle();
        args.putLong(WS_TENANT_ID, tenantId);
        args.putInt(FILE_COUNT, selectableFileCount);
        args.putInt(INTENT_AUDIO_VIDEO, audioVideo);
        MultimediaFileExplorerFragment fragment = new MultimediaFileExplorerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tenantId = getArguments().getLong(WS_TENANT_ID);
        selectableCount = getArguments().getInt(FILE_COUNT);
        fileFilter = new ImageLoader2();
        items = new ArrayList<>();
        internalRootPath = MessengerStorage.getExternalStorageRoot();
        selectedSdCardPath = null;
        sdCardRootPath = getStorageRootPath();
        // Browsing always starts in internal storage with an empty path stack.
        currentPath = internalRootPath;
    }

    private String getStorageRootPath() {
        return AppUtil2.getInstance().getStorageRootPath();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.layout_teams_multimedia_file_explorer_v2, container, false);
        // initViews runs first because it creates the adapter and presenter and starts the first
        // load; initHeader then looks up the title and OK views that updateHeader needs.
        initViews(root);
        initHeader(root);
        // If the service cannot be used, handleBackPress with the still-empty stack pops this
        // fragment right away.
        checkStorageReady();
        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; each resume creates a new receiver, so each
        // must be unregistered here.
        unregisterMediaReceiver();
    }

    @Override
    public void onResume() {
        registerMediaReceiver();
        super.onResume();
    }

    private void unregisterMediaReceiver() {
        getContext().unregisterReceiver(mediaReceiver);
    }

    @Override
    public boolean handleBackPress() {
        if (!pathStack.isEmpty()) {
            popPath();
        } else {
            getParentFragmentManager().popBackStackImmediate();
        }
        return false;
    }

    /**
     * Rebuilds the navigation history after the SD card state changes, working from a copy taken
     * before pathStack is modified.
     */
    public void updateHistory(boolean removed) {
        Stack<String> cloneHistory = (Stack<String>) pathStack.clone();
        // On removal nothing happens unless an SD path was known. With history present, if
        // currentPath lies under the removed card the view jumps to the root listing with an empty
        // stack; otherwise the bottom entry is dropped and the rest kept, for example [root, /a]
        // becomes [/a]. The listing is then reloaded.
        if (removed) {
            if(!hasSdCardPath()) {
                return;
            }
            String removePath = selectedSdCardPath;
            selectedSdCardPath = null;
            if (cloneHistory != null && cloneHistory.size() > 0) {
                pathStack.clear();
                if (currentPath.startsWith(removePath)) {
                    currentPath = sdCardRootPath;
                } else {
                    cloneHistory.remove(0);
                    pathStack.addAll(cloneHistory);
                }
            }
            loadCurrentPath();
        } else {
            // On mount nothing happens if a card path is already known. The root is placed beneath
            // the current history when the stack's bottom is not the root, or when the stack is
            // empty and the view is at internal storage, so back can reach the new SD entry.
            if(hasSdCardPath()) {
                return;
            }
            boolean addedSdCardToHistory = false;
            if (pathStack.size() > 0 && !pathStack.get(0).equals(sdCardRootPath)) {
                addedSdCardToHistory = true;
            } else if (pathStack.size() < 1 && currentPath.equals(internalRootPath)) {
                addedSdCardToHistory = true;
            }
            if (addedSdCardToHistory) {
                pathStack.clear();
                pathStack.add(sdCardRootPath);
                pathStack.addAll(cloneHistory);
            }
            loadFiles(false);
        }
    }

    public void onMediaStateChanged(Intent intent) {
        // Any action other than MOUNTED counts as removal; the receiver's filter admits only
        // MOUNTED and UNMOUNTED.
        boolean removed = !intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED);
        updateHistory(removed);
        ToastUtil.showResToastDedup(getActivity(), R.string.teams_sdcard_state_changed);
    }

    @Override
    public void onListLoaded(List<FileItem2> files) {
        // Presenter callbacks may arrive off the main thread, so list and view updates are posted
        // to the UI thread.
        RunOnUiThread.runOnUiThread(() -> updateFiles(files));
    }

    private void checkStorageReady() {
        if (!AppUtil2.getInstance().canUseService(getActivity().getClass().getName())) {
            handleBackPress();
        }
    }

    /**
     * At the root with an empty stack, the synthetic storage entries are built locally and the
     * presenter is not called; any other path shows the spinner and asks the presenter for that
     * folder's contents.
     */
    private void loadCurrentPath() {
        if (pathStack.size() < 1 && currentPath.equals(sdCardRootPath)) {
            showRootEntries(!hasSdCardPath());
            return;
        }
        showLoading(CommonApplication.getAppContext().getString(R.string.teams_setting_webview_please_wait));
        presenter.postSearchResults(currentPath, tenantId);
    }

    /**
     * Forces currentPath to the root and lists "Device storage" always, plus "SD memory card"
     * pointing at selectedSdCardPath unless removeSdCardPath is set.
     */
    private void showRootEntries(boolean removeSdCardPath) {
        currentPath = sdCardRootPath;
        Spannable spannable = buildPathText();
        pathView.setText(spannable);
        List<FileItem2> rootItems = new ArrayList<>();
        FileItem2 internalItem = new FileItem2();
        internalItem.setType(AttachmentFileUtils.FileType.DIRECTORY);
        internalItem.setName("Device storage");
        internalItem.setPath(internalRootPath);
        rootItems.add(internalItem);
        if (!removeSdCardPath) {
            FileItem2 sdItem = new FileItem2();
            sdItem.setType(AttachmentFileUtils.FileType.DIRECTORY);
            sdItem.setName("SD memory card");
            sdItem.setPath(selectedSdCardPath);
            rootItems.add(sdItem);
        }
        items.clear();
        items.addAll(rootItems);
        adapter.notifyDataSetChanged();
    }

    private void updateFiles(List<FileItem2> files) {
        hideLoading();
        items.clear();
        items.addAll(files);
        adapter.notifyDataSetChanged();
    }

    private void initViews(View v) {
        loadingView = v.findViewById(R.id.loading_view);
        int aType = getArguments().getInt(INTENT_AUDIO_VIDEO);
        // 5: audio, 6: video
        boolean isAudioVideo = aType == 5 ||
                aType == 6;
        pathView = v.findViewById(R.id.file_path);
        fileList = v.findViewById(R.id.file_list);
        // Audio and video modes list by media type rather than by folder, so the path bar is
        // hidden.
        if (isAudioVideo) {
            pathView.setVisibility(View.GONE);
        } else {
            Spannable spannable = buildPathText();
            pathView.setText(spannable);
            pathView.setVisibility(View.VISIBLE);
        }
        View divider = v.findViewById(R.id.divider);
        divider.setBackgroundColor(ColorUtil.getColor(CommonApplication.getAppContext(), com.lansabex.docviewer.R.color.skin_list_item_divider_color));
        presenter = new PersonPresenter(this);
        adapter = new FileExplorerAdapter(
                        getContext(),
                        items,
                        fileFilter,
                        new FileExplorerAdapter.ItemListener() {

                            @Override
                            public void onDirectoryClicked(int pos) {
                                // Only directories navigate: the current folder is pushed so back
                                // can return to it before the clicked path becomes current.
                                if (items.get(pos).getType() == AttachmentFileUtils.FileType.DIRECTORY) {
                                    pathStack.push(currentPath);
                                    currentPath = items.get(pos).getPath();
                                    Spannable spannable = buildPathText();
                                    pathView.setText(spannable);
                                    loadCurrentPath();
                                }
                            }

                            @Override
                            public void onItemSelected(FileItem2 item) {
                                // Tapping a selected item unselects it. A new item is refused with
                                // a toast once the count limit is reached, or with a dialog when
                                // it exceeds the tenant's size limit; otherwise it is added. The
                                // header is refreshed in every case.
                                if (selectedFiles.contains(item)) {
                                    selectedFiles.remove(item);
                                } else {
                                    if (canSelectMore()) {
                                        Toast.makeText(getActivity(), getString(R.string.select_files_up_to, selectableCount), Toast.LENGTH_SHORT).show();
                                        // The item is not added to selectedFiles here; this only
                                        // clears its selected state in the adapter.
                                        adapter.deselectItem(item);
                                    } else if (isOverTenantQuota(item.getSize())) {
                                        showFileTooLargeDialog(item);
                                    } else {
                                        selectedFiles.add(item);
                                    }
                                }
                                updateHeader();
                            }
                        });
        fileList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        fileList.setAdapter(adapter);
        // true marks the first load; in folder mode it is passed on to postSettingState.
        loadFiles(true);
    }

    private void hideLoading() {
        loadingView.hide();
    }

    private void initHeader(View v) {
        titleView = v.findViewById(R.id.text_fragment_title);

        AppCompatImageButton backButton = v.findViewById(R.id.image_nav_back);
        backButton.setOnClickListener(this::onNavBackClick);

        okButton = v.findViewById(R.id.text_selected_ok);
        okButton.setOnClickListener(this::onOkClick);

        updateHeader();
    }

    /**
     * Picks the title from the mode, then appends the selection count, e.g. two picks give
     * "<title> (2)". OK is enabled and selected only while at least one file is picked.
     */
    private void updateHeader() {
        String title = getString(com.lansabex.docviewer.R.string.menu_multimedia_files);
        int aType = getArguments().getInt(INTENT_AUDIO_VIDEO);
        if (aType == 5) {
            title = getString(com.lansabex.docviewer.R.string.media_audio);
        } else if (aType == 6) {
            title = getString(com.lansabex.docviewer.R.string.media_video);
        }
        titleView.setText(title);
        titleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);

        if (selectedFiles.size() > 0) {
            titleView.setText(title + " (" + selectedFiles.size() + ")");
            okButton.setEnabled(true);
            okButton.setSelected(true);
        } else {
            titleView.setText(title);
            okButton.setEnabled(false);
            okButton.setSelected(false);
        }
    }

    private void onNavBackClick(View v) {
        // A true result from ClickGuard.tryPost drops this click, so repeated taps do not act
        // twice.
        if (ClickGuard.tryPost()) {
            return;
        }
        handleBackPress();
    }

    /**
     * Over 30 MB in total shows a warning whose OK still confirms; otherwise the selection is
     * confirmed at once. Either way, setSelectionListener must have been called first.
     */
    private void onOkClick(View v) {
        if (ClickGuard.tryPost()) {
            return;
        }

        if (isTotalSizeOverLimit()) {
            showBigFileWarning();
        } else {
            listener.onSelectionConfirmed(selectedFiles);
            getParentFragmentManager().popBackStackImmediate();
        }
    }

    @Override
    public boolean isAttached() {
        // Result callbacks are wanted only while the fragment is not being removed, not detached,
        // and getActivity() is non-null.
        return !isRemoving() && getActivity() != null && !isDetached();
    }

    /**
     * True when the limit has been reached: with selectableCount 3 and three files picked it
     * returns true, and onItemSelected refuses a fourth.
     */
    private boolean canSelectMore() {
        return selectableCount <= selectedFiles.size();
    }

    private void popPath() {
        // Reloads the parent folder, or the root listing when the popped path is the root and the
        // stack is now empty.
        if (!pathStack.isEmpty()) {
            currentPath = pathStack.pop();
            Spannable spannable = buildPathText();
            pathView.setText(spannable);
            loadCurrentPath();
        }
    }

    @NonNull
    private Spannable buildPathText() {
        AppUtil2 appUtils = AppUtil2.getInstance();
        int highlightColor = pathView.getResources().getColor(R.color.color_2a82f0_559bf3);
        return appUtils.buildColoredPath(currentPath, highlightColor);
    }

    @Override
    public void onStatusChanged(boolean removed, String path) {
        RunOnUiThread.runOnUiThread(() -> updateSdCardPath(path, removed));
    }

    /**
     * Stores the reported card path; a removal with a non-empty path sends the view to the root
     * before the listing reloads.
     */
    private void updateSdCardPath(String path, boolean removed) {
        hideLoading();
        selectedSdCardPath = path;
        if(removed && hasSdCardPath()) {
            currentPath = sdCardRootPath;
        }
        loadCurrentPath();
    }

    public void setSelectionListener(SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * The OK button confirms the oversized selection anyway and closes the fragment; Cancel only
     * closes the dialog and keeps the selection.
     */
    public void showBigFileWarning() {
        MessageBottomSheetDialog fragment = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
        fragment.setTitle(getString(R.string.warning_send_big_file));
        fragment.setFooterText(getString(R.string.warning_send_big_file_description));
        fragment.setLockScreenFlag(false);
        fragment.setScrollable(false);
        fragment.setOkButton(getString(R.string.ok), this::onBigFileConfirmed);
        fragment.setNegativeButton(getString(R.string.cancel), MultimediaFileExplorerFragment::onBigFileCancelled);
        fragment.show(getChildFragmentManager(), getString(R.string.warning_send_big_file));
    }

    private void onBigFileConfirmed(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
        listener.onSelectionConfirmed(selectedFiles);
        getParentFragmentManager().popBackStackImmediate();
    }

    private static void onBigFileCancelled(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }

    /**
     * OK and dismiss both call removeSelectedFile, so it can run twice; removing an item that is
     * not in the list leaves the list unchanged.
     */
    private void showFileTooLargeDialog(@NonNull FileItem2 item) {
        MessageBottomSheetDialog fragment = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
        fragment.setTitle(getString(R.string.popup_notice));
        fragment.setFooterText(getString(R.string.exceeded_max_file_size_allowed));
        fragment.setLockScreenFlag(true);
        fragment.setScrollable(false);

        fragment.setOkButton(getString(R.string.btn_ok), (d, i) -> onFileTooLargeConfirmed(item, d, i));
        fragment.setOnDismissListener(dialogInterface -> onFileTooLargeDismissed(item, dialogInterface));
        fragment.show(getChildFragmentManager(), getString(R.string.popup_notice));
    }

    private void onFileTooLargeConfirmed(@NonNull FileItem2 item, @NonNull DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
        removeSelectedFile(item);
    }

    private void onFileTooLargeDismissed(@NonNull FileItem2 item, @NonNull DialogInterface dialogInterface) {
        removeSelectedFile(item);
    }

    private void removeSelectedFile(@NonNull FileItem2 item) {
        selectedFiles.remove(item);
        adapter.deselectItem(item);
        updateHeader();
    }

    /**
     * Strictly greater than the tenant maximum, so a file of exactly the allowed size passes.
     */
    private boolean isOverTenantQuota(long fileSize) {
        return fileSize > AttachmentFileUtils.getMaxAttachSize(tenantId);
    }

    /**
     * Sums the sizes of all picks, e.g. 20 MB + 15 MB = 36700160 bytes, which exceeds 31457280 and
     * triggers the warning; exactly 30 MB does not.
     */
    private boolean isTotalSizeOverLimit() {
        long totalFilesSize = 0;
        for (FileItem2 item : selectedFiles) {
            totalFilesSize += item.getSize();
        }
        // 30 MB
        return totalFilesSize > 31457280L;
    }

    /**
     * Replaces the shown list in the same way as updateFiles.
     */
    @Override
    public void onListRemoved(List<FileItem2> files) {
        RunOnUiThread.runOnUiThread(() -> {
            hideLoading();
            items.clear();
            items.addAll(files);
            adapter.notifyDataSetChanged();
        });
    }

    @Override
    public void onListUpdated(List<FileItem2> files) {
        RunOnUiThread.runOnUiThread(() -> {
            hideLoading();
            items.clear();
            items.addAll(files);
            adapter.notifyDataSetChanged();
        });
    }

    /**
     * Both null and empty count as no card, matching the null that onCreate and a removal store.
     */
    private boolean hasSdCardPath() {
        return !TextUtils.isEmpty(selectedSdCardPath);
    }

    /**
     * Mode 5 requests postGroupList, mode 6 requests postOtherList, and any other mode requests
     * postSettingState with the first-load flag; results come back through the list callbacks.
     */
    public void loadFiles(boolean first) {
        showLoading(CommonApplication.getAppContext().getString(R.string.teams_setting_webview_please_wait));
        int audioVideo = getArguments().getInt(INTENT_AUDIO_VIDEO);
        if (audioVideo == 5) {
            presenter.postGroupList(tenantId);
        } else if (audioVideo == 6) {
            presenter.postOtherList(tenantId);
        } else {
            presenter.postSettingState(first);
        }
    }

    private void showLoading(String message) {
        loadingView.showMessage(message);
    }

    /**
     * Runs on every resume: when storage is unavailable the user sees a toast and the fragment is
     * popped.
     */
    private void checkSdCardMounted() {
        if (!MessengerStorage.isStorageAvailable()) {
            ToastUtil.showResToastDedup(getActivity(), com.lansabex.docviewer.R.string.sdcard_not_found);
            getParentFragmentManager().popBackStackImmediate();
        }
    }

    private void registerMediaReceiver() {
        mediaReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Logger2.logWarning("onReceive : " + intent.getAction(), TAG);
                onMediaStateChanged(intent);
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        // Media mount broadcasts carry a file URI, and a filter without a data scheme does not
        // match intents that have data, so the receiver would not fire without this.
        filter.addDataScheme("file");
        getContext().registerReceiver(mediaReceiver, filter);
        checkSdCardMounted();
    }
}
