/*
 * Shows the detail screen for one emoticon set. It reads the set's row through the media module's
 * content query and fills in the name, description, thumbnail and download button. It then asks
 * the life-cycle module for the set's emoticon list and shows it in a four-column grid. The calls
 * depend on lifecycle order: onCreate reads the arguments and registers the download listener, and
 * onCreateView binds the views and only then calls loadData, which writes into them. A download is
 * started under a time-based key, and the inner listener matches download events against that key
 * to switch the button and progress views to their finished or retry state.
 */
package unnamed;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.lifecycle.GetEmoticonDetailEntry;
import com.lansabex.common.entry.lifecycle.GetEmoticonDetailListEntry;
import com.lansabex.common.entry.lifecycle.GetEmoticonEntry;
import com.lansabex.common.entry.media.EmoticonDownloadItemInfo;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.docviewer.R;
import com.lansabex.knox.main.emoticon.EmoticonDetailSetItem;
import com.lansabex.knox.main.widget.CustomLoadingView;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.resmanager.DownloadImageManager;

import java.util.ArrayList;

public class EmoticonDetailFragment extends BaseFragment2 implements View.OnClickListener {
    public static final String TAG = EmoticonDetailFragment.class.getSimpleName();

    /**
     * Bundle keys written by newInstance and read back by initData; both values default to 0 when
     * absent.
     */
    public static String ARG_EMOTICON_SET_ID = "emoticon_set_id";
    public static String ARG_EMOTICON_TYPE = "emoticon_type";

    /**
     * Set id and type taken from the arguments in initData; emoticonSetId is the query key in
     * loadData and getEmoticonTypeUrl and the request parameter for the list call.
     */
    public int emoticonSetId;
    public int emoticonType;

    public RecyclerView recyclerView;
    public CustomLoadingView loadingView;
    public Button downloadButton;

    public ImageView thumbImage;
    public TextView nameText;
    public TextView descriptionText;

    public RelativeLayout emptyViewLayout;

    /**
     * Backing list shared with the adapter; onEmoticonListLoaded appends to it and nothing in this
     * class removes entries.
     */
    public ArrayList<GetEmoticonDetailEntry> items = new ArrayList<>();

    public EmoticonAdapter adapter;

    public ILifeCycleModule lifeCycleModule = null;

    /**
     * Built from the first row of the query in loadData; stays null when the query returns no row,
     * and in that case the text fields, download state and thumbnail are left untouched.
     */
    public EmoticonDetailSetItem detailSetItem;

    public ProgressBar progressBar;
    public TextView progressText;

    /**
     * Assigned in loadData only when detailSetItem was found; onClick stamps it with the download
     * key, and the listener compares that key with each event's message id.
     */
    public EmoticonDownloadItemInfo downloadItemInfo;

    public DownloadEventListener eventListener;

    public ImageButton backButton;
    public TextView titleView;

    /**
     * Static accessors that the inner listener uses to reach the progress views and download info
     * of its enclosing fragment.
     */
    public static ProgressBar getProgressBar(EmoticonDetailFragment emoticonDetailFragment) {
        return emoticonDetailFragment.progressBar;
    }

    public static TextView getProgressText(EmoticonDetailFragment emoticonDetailFragment) {
        return emoticonDetailFragment.progressText;
    }

    public static EmoticonDownloadItemInfo getDownloadItemInfo(EmoticonDetailFragment emoticonDetailFragment) {
        return emoticonDetailFragment.downloadItemInfo;
    }

    /**
     * Event-bus subscriber registered in onCreate; only events whose message id equals the key set
     * by onClick change the screen, and results other than success or failure leave it unchanged.
     */
    public class DownloadEventListener {
        public DownloadEventListener() {
        }

        @MethodMarker
        public void onProgressUpdated(MessagingEvents.MediaDownloadEvent event) {
            // Success marks the set as applied, resets progress to 0, keeps the button visible but
            // disabled, hides both progress views and shows a toast.
            if (event.getResult() == MessagingEvents.MediaDownloadEvent.MediaDownloadStatus.MEDIA_MSG_DOWNLOAD_SUCCESSED) {
                if (getDownloadItemInfo(EmoticonDetailFragment.this).getKey() == event.getMessageId()) {
                    Logger2.logError(TAG, "[EmoticonDetailFragment] MEDIA_MSG_DOWNLOAD_SUCCESSED");

                    getDownloadItemInfo(EmoticonDetailFragment.this).getEmoticonInfo().status = "apply";
                    getDownloadItemInfo(EmoticonDetailFragment.this).setProgress(0);
                    downloadButton.setVisibility(View.VISIBLE);
                    downloadButton.setEnabled(false);
                    downloadButton.setText(CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.squaremessenger.R.string.download_complete));
                    getProgressBar(EmoticonDetailFragment.this).setVisibility(View.GONE);
                    getProgressText(EmoticonDetailFragment.this).setVisibility(View.GONE);

                    // String.format fills the set name currently shown in nameText into the
                    // complete_download_emoticon pattern.
                    String toastContent = String.format(getResources().
                            getString(com.lansabex.squaremessenger.R.string.complete_download_emoticon), nameText.getText().toString());
                    ToastUtil.showToastSafely(getContext(), toastContent);
                }
            } else if (event.getResult() == MessagingEvents.MediaDownloadEvent.MediaDownloadStatus.MEDIA_MSG_DOWNLOAD_FAILED) {
                // Failure puts the status back to download and re-enables the button so the user
                // can retry, hiding the progress views the same way as on success.
                if (getDownloadItemInfo(EmoticonDetailFragment.this).getKey() == event.getMessageId()) {
                    getDownloadItemInfo(EmoticonDetailFragment.this).getEmoticonInfo().status = "download";
                    getDownloadItemInfo(EmoticonDetailFragment.this).setProgress(0);
                    downloadButton.setVisibility(View.VISIBLE);
                    downloadButton.setEnabled(true);
                    downloadButton.setText(CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.squaremessenger.R.string.emoticon_download));
                    getProgressBar(EmoticonDetailFragment.this).setVisibility(View.GONE);
                    getProgressText(EmoticonDetailFragment.this).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Stores both ids in the arguments bundle, which Android keeps across fragment recreation;
     * initData reads them back in onCreate.
     */
    public static EmoticonDetailFragment newInstance(int emoticonSetId, int emoticonType) {
        EmoticonDetailFragment f = new EmoticonDetailFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_EMOTICON_SET_ID, emoticonSetId);
        args.putInt(ARG_EMOTICON_TYPE, emoticonType);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The null check keeps a single listener instance per fragment, so the unregister in
        // onDestroy removes the same object that was registered here.
        if (eventListener == null) {
            eventListener = new DownloadEventListener();
        }
        MessagingEvents.getSharedHelper().register(eventListener);
        // initData runs here, before onCreateView, because loadData and the list request both read
        // emoticonSetId and emoticonType.
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(com.lansabex.squaremessenger.R.layout.layout_emoticon_detail_v2, container, false);
        loadingView = (CustomLoadingView) v.findViewById(com.lansabex.squaremessenger.R.id.loading_view);
        backButton = v.findViewById(com.lansabex.squaremessenger.R.id.toolbar_back);
        titleView = v.findViewById(com.lansabex.squaremessenger.R.id.toolbar_title);
        thumbImage = v.findViewById(com.lansabex.squaremessenger.R.id.emoticon_detail_thumb_img);
        nameText = v.findViewById(com.lansabex.squaremessenger.R.id.emoticon_title);
        descriptionText = v.findViewById(com.lansabex.squaremessenger.R.id.emoticon_description);
        recyclerView = v.findViewById(com.lansabex.squaremessenger.R.id.emoticon_recycler_view);
        emptyViewLayout = (RelativeLayout) v.findViewById(com.lansabex.squaremessenger.R.id.emoticonEmptyView);
        downloadButton = v.findViewById(com.lansabex.squaremessenger.R.id.emoticon_download_button);
        // The toolbar back button gets a delete-style icon and, like the download button, routes
        // its clicks to onClick.
        backButton.setImageDrawable(ColorUtil.getDrawable(getContext(), R.drawable.ic_topbar_ic_delete_nor));
        titleView.setText(CommonUtils.getStringSafe(getActivity(), com.lansabex.squaremessenger.R.string.view_emoticon));
        downloadButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        progressBar = v.findViewById(com.lansabex.squaremessenger.R.id.emoticon_download_progressbar);
        progressText = v.findViewById(com.lansabex.squaremessenger.R.id.tv_progress);

        // Four-column grid with 14dp spacing between cells.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        recyclerView.addItemDecoration(new SpacingItemDecoration(getContext(), com.lansabex.squaremessenger.R.dimen.dimen_14dp));
        // loadData is called only after every view lookup above, since it writes the name,
        // description, button state, progress bar and thumbnail into those views.
        loadData();

        if (String.valueOf(emoticonSetId) != null) {
            // The loading message stays until the handler receives the list response and calls
            // hideLoading.
            showLoading(getResources().getString(com.lansabex.squaremessenger.R.string.setting_webview_please_wait), true);

            lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
            // The 0 passed here is the value the handler's msg.what check looks for; the handler
            // runs on the main looper.
            lifeCycleModule.getEmoticonDetailList(handler, 0, String.valueOf(emoticonSetId));
        }
        return v;
    }

    @Override
    public void onDestroy() {
        // Unregisters the listener registered in onCreate so download events stop reaching a
        // destroyed fragment.
        MessagingEvents.getSharedHelper().unregister(eventListener);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Appends to items rather than replacing them, so a second response adds its entries again.
     * Entries are added only when getActivity() is non-null. The adapter is created once over the same
     * list.
     */
    public void onEmoticonListLoaded(ArrayList<GetEmoticonDetailEntry> result) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("doAfterGetThemeList : " + result, TAG);
        }

        if (result != null) {
            if (getActivity() != null) {
                for (GetEmoticonDetailEntry item : result) {
                    items.add(item);
                }
            }
        }

        if (adapter == null) {
            adapter = new EmoticonAdapter(items);
        }

        // The empty view is shown first and hidden only when the adapter has entries, so a null or
        // empty result leaves it visible and leaves the grid's visibility unchanged.
        if (emptyViewLayout != null) {
            emptyViewLayout.setVisibility(View.VISIBLE);
        }
        if (!adapter.isEmpty()) {
            if (emptyViewLayout != null) {
                emptyViewLayout.setVisibility(View.GONE);
            }
            recyclerView.setVisibility(View.VISIBLE);
        }

        // The adapter is attached on every call, including when the result was null or empty.
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        Logger2.logWarning("onClick()", TAG);
        // When ClickGuard.tryPostDelayed(500) returns true, the click is ignored entirely.
        if (ClickGuard.tryPostDelayed(500)) return;

        // This check covers only the download button, so back still works while the Wi-Fi signal is weak.
        if (view.getId() == com.lansabex.squaremessenger.R.id.emoticon_download_button && !DeviceUtils.isWifiSignalGood()) {
            ToastUtil.showResToastDedup(getContext(), R.string.common_network_connection_unstable_check_connection);
            return;
        }

        int id = view.getId();
        if (id == com.lansabex.squaremessenger.R.id.emoticon_download_button) {
            // start download emoticonSet
            Logger2.logWarning("onClick() download emoticon set", TAG);
            // The current time in milliseconds serves as the download key: it is stored on
            // downloadItemInfo, passed to AddEmoticonFragment, and compared with event message ids
            // in the listener.
            long key = System.currentTimeMillis();

            // ui change
            GetEmoticonEntry emoticonEntry = new GetEmoticonEntry();
            emoticonEntry.status = "downloading";
            emoticonEntry.en_name = detailSetItem.getEnName();

            downloadItemInfo.setKey(key);

            //key값 저장하기위해
            if (getParentFragmentManager() != null) {
                if (getParentFragmentManager().getFragments().size() > 0) {
                    for (Fragment fr : getParentFragmentManager().getFragments()) {
                        if (fr instanceof AddEmoticonFragment) {
                            ((AddEmoticonFragment) fr).updateDownloadKey(key, emoticonSetId);
                            break;
                        }
                    }
                }
            }

            downloadItemInfo.setFileName(emoticonEntry.en_name);
            downloadItemInfo.setEmoticonInfo(emoticonEntry);
            downloadItemInfo.setProgress(0);

            // The bar returned here is the progressBar that loadData stored on downloadItemInfo,
            // so this call and the one two lines below show the same bar.
            downloadItemInfo.getProgressBar().setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.VISIBLE);
            downloadButton.setEnabled(false);
            downloadButton.setText(CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.squaremessenger.R.string.download_complete));
            progressBar.setVisibility(View.VISIBLE);
            progressText.setVisibility(View.VISIBLE);

            // start download
            startDownload(getEmoticonTypeUrl(), downloadItemInfo);
        } else if (id == com.lansabex.squaremessenger.R.id.toolbar_back) {
            // Back pops the fragment manager's back stack when a manager is available.
            if (getFragmentManager() != null) {
                getFragmentManager().popBackStack();
            }
        }
    }

    /**
     * Looks up the media module and starts the set-file download with the item's key, the given
     * URL, this set id and the item's file name; if the lookup throws or returns null, the error
     * is logged and no download starts.
     */
    public final void startDownload(String url, EmoticonDownloadItemInfo itemInfo) {
        ChatMediaManager manager = null;
        try {
            manager = ModuleManager.getInstance().getMediaModule();
        } catch (Exception e) {
            Logger2.logException(e, TAG);
        }

        if (manager == null) {
            Logger2.logError("IMediaModule is null!!", TAG);
            return;
        }

        manager.downloadEmoticonSetFile(itemInfo.getKey(), url, emoticonSetId, itemInfo.getFileName(), itemInfo);
    }

    /**
     * Reads the type URL column from the row queried with the EMOTICON_SET tab value instead of
     * emoticonType, and returns an empty string when no row comes back; the finally block closes
     * the cursor on every path.
     */
    public final String getEmoticonTypeUrl() {
        Cursor typeCursor = null;
        String typeUrl = "";
        try {
            typeCursor = ModuleManager.getInstance().getMediaModule().getEmoticonSetInfo(CommonApplication.getAppContext().getContentResolver(), emoticonSetId, AttachmentUtils.EmoticonTab.EMOTICON_SET.getValue());
            if (typeCursor != null && typeCursor.moveToFirst()) {
                typeUrl = typeCursor.getString(typeCursor.getColumnIndex(EmoticonSetColumn2.EMOTICON_SET_TYPE_URL.getColumnName()));
            }
        } finally {
            if (typeCursor != null) {
                typeCursor.close();
            }
        }

        return typeUrl;
    }

    /**
     * Copies the two ids from the arguments, leaving both fields at 0 when no arguments were set.
     */
    public final void initData() {
        Logger2.logWarning("initData()", TAG);

        if (getArguments() != null) {
            emoticonSetId = getArguments().getInt(ARG_EMOTICON_SET_ID, 0);
            emoticonType = getArguments().getInt(ARG_EMOTICON_TYPE, 0);
        }
    }

    public final void loadData() {
        Logger2.logWarning("loadData()", TAG);

        Cursor c = null;
        try {
            // Queries the set's row by id and type and reads only the first row; the finally block
            // closes the cursor even if a column read throws.
            c = ModuleManager.getInstance().getMediaModule().getEmoticonSetInfo(CommonApplication.getAppContext().getContentResolver(), emoticonSetId, emoticonType);
            if (c != null && c.moveToFirst()) {
                int emoticonId = c.getInt(c.getColumnIndex(EmoticonSetColumn2.EMOTICON_SET_ID.getColumnName()));
                String emoticonName = c.getString(c.getColumnIndex(EmoticonSetColumn2.EMOTICON_SET_NAME.getColumnName()));
                String emoticonEnName = c.getString(c.getColumnIndex(EmoticonSetColumn2.EMOTICON_SET_ENNAME.getColumnName()));
                String emoticonDescription = c.getString(c.getColumnIndex(EmoticonSetColumn2.EMOTICON_SET_DESCRIPTION.getColumnName()));
                String emoticonEnDescription = c.getString(c.getColumnIndex(EmoticonSetColumn2.EMOTICON_SET_ENDESCRIPTION.getColumnName()));
                long emoticonUpdateTime = c.getLong(c.getColumnIndex(EmoticonSetColumn2.EMOTICON_SET_UPDATETIME.getColumnName()));
                int emoticonTypes = c.getInt(c.getColumnIndex(EmoticonSetColumn2.EMOTICON_SET_TYPE.getColumnName()));
                String emoticonTypeUrl = c.getString(c.getColumnIndex(EmoticonSetColumn2.EMOTICON_SET_TYPE_URL.getColumnName()));
                long emoticonTypeSize = c.getLong(c.getColumnIndex(EmoticonSetColumn2.EMOTICON_SET_TYPE_SIZE.getColumnName()));

                detailSetItem = new EmoticonDetailSetItem(emoticonId,
                        emoticonName,
                        emoticonEnName,
                        emoticonDescription,
                        emoticonEnDescription,
                        emoticonUpdateTime,
                        emoticonTypes,
                        emoticonTypeUrl,
                        emoticonTypeSize);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        // Korean locales show the localized name and description; every other language shows the
        // English fields.
        if (detailSetItem != null) {
            if (getResources().getConfiguration().locale.getLanguage().equalsIgnoreCase("ko")) {
                nameText.setText(detailSetItem.getName());
                descriptionText.setText(detailSetItem.getDescription());
            } else {
                nameText.setText(detailSetItem.getEnName());
                descriptionText.setText(detailSetItem.getEnDescription());
            }

            // A fresh download info starting at progress 0 is bound to this screen's progress bar,
            // whose range is 0 to 100.
            downloadItemInfo = new EmoticonDownloadItemInfo(0, "", 0, null);
            downloadItemInfo.setProgressBar(progressBar);
            progressBar.setProgress(downloadItemInfo.getProgress());
            progressBar.setMax(100);

            // The downloaded-sets preference is searched for the English name followed by a pipe.
            // For example, if the value is cats|dogs| and the set is named dogs, the search for
            // dogs| succeeds, so the button shows as downloaded and disabled; otherwise it stays
            // enabled for download.
            if (((String) BuddyManager.getInstance().getValue(PrefKey3.PREF_DOWNLOAD_EMOTICON_ID)).contains(detailSetItem.getEnName() + "|")) {
                downloadButton.setVisibility(View.VISIBLE);
                downloadButton.setEnabled(false);
                downloadButton.setText(CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.squaremessenger.R.string.download_complete));
            } else {
                downloadButton.setVisibility(View.VISIBLE);
                downloadButton.setEnabled(true);
                downloadButton.setText(CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.squaremessenger.R.string.emoticon_download));
            }

            // The thumbnail is loaded from the set's image URL, using the URL's last path segment
            // as the local file name.
            String localName = EmoticonUtils2.getLastPathSegment(detailSetItem.getImageUrl());
            DownloadImageManager.loadEmoticonImage(thumbImage, detailSetItem.getImageUrl(), localName, DownloadImageManager.EmoticonType.EMOTICON_THUMB_DETAIL);
        }
    }

    /**
     * Main-looper handler for the list response; a message whose what is 0 is the only case
     * handled.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // Loading is hidden before any check, so the spinner goes away even when the
                // response is then discarded because of a weak Wi-Fi signal or a null object.
                hideLoading();
                BlueHttpTextResponseEntry rcvObj = (BlueHttpTextResponseEntry) msg.obj;
                if (!DeviceUtils.isWifiSignalGood()) {
                    ToastUtil.showResToastDedup(getContext(), R.string.common_network_connection_unstable_check_connection);
                    return;
                } else if (rcvObj != null) {
                    // Only a connected response whose result code is not ERROR is unpacked, and
                    // its emoticondetail list goes to onEmoticonListLoaded; any other outcome logs
                    // the error object and shows the unstable-network toast.
                    if (rcvObj.isConnectionSuccess() && rcvObj.getHttpResultCode() != HttpResultCode.ERROR) {
                        GetEmoticonDetailListEntry responseEntry = (GetEmoticonDetailListEntry) rcvObj.getHttpResponseObject();
                        onEmoticonListLoaded(responseEntry.emoticondetail);
                    } else {
                        String lError = (String) rcvObj.getHttpResponseErrorObject();
                        if (Logger2.isErrorEnabled()) {
                            Logger2.logError("errorMessage = " + lError, TAG);
                        }

                        // network 상태 불안 toast 처리
                        ToastUtil.showResToastDedup(getContext(), R.string.common_network_connection_unstable_check_connection);
                    }
                }
            }
        }
    };

    public void showLoading(String message, boolean cancelable) {
        loadingView.showMessage(message);
    }

    public void hideLoading() {
        loadingView.hide();
    }
}
