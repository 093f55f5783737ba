/*
 * Shows the emoticon sets that can still be downloaded and runs their downloads. onCreateView
 * shows a loading view and asks the lifecycle module for the list. responseHandler drops every set
 * whose English name is already in the stored pipe-delimited download preference, wraps the rest
 * in EmoticonDownloadItemInfo objects and hands that shared list to EmoticonListAdapter. Each
 * row's look and click behaviour depend on its status string: "download", "downloading" or
 * "apply". A download click rechecks the preference, requests set details, then stamps the item
 * with a time key and starts the media download. EmoticonEventListener, registered in onCreate,
 * matches download results to items by that key and updates the preferences and statuses.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.lifecycle.GetDownloadData;
import com.lansabex.common.entry.lifecycle.GetEmoticonEntry;
import com.lansabex.common.entry.lifecycle.GetEmoticonListEntry;
import com.lansabex.common.entry.media.EmoticonDownloadItemInfo;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.squaremessenger.R;
import com.lansabex.knox.main.widget.CustomLoadingView;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.resmanager.DownloadImageManager;

import java.util.ArrayList;

// 이모티콘 추가 다운로드
public class AddEmoticonFragment extends BaseFragment2
{
    /**
     * Log tag, also used as the tag argument for the error and exception logs.
     */
    private static final String TAG = AddEmoticonFragment.class.getSimpleName();
    private ListView listView;
    private ImageButton backButton;
    private TextView toolbarTitle;
    /**
     * Rebuilt whenever a list response arrives or a delete event is handled, so code that touches
     * it must cope with it being replaced or still null.
     */
    private EmoticonListAdapter adapter;
    private LinearLayout noEmoticonLayout;
    private CustomLoadingView loadingView;

    /**
     * Holds one entry per set not yet downloaded. The adapter holds this same list instance, so
     * status changes made here show up after notifyDataSetChanged. Entries are only appended,
     * never removed.
     */
    private ArrayList<EmoticonDownloadItemInfo> downloadItems = new ArrayList<>();
    /**
     * Fetched again from ModuleManager before each request instead of once.
     */
    private ILifeCycleModule lifeCycleModule = null;
    /**
     * Created once in onCreate; the same instance must be passed to unregister in onDestroy.
     */
    private EmoticonEventListener eventListener;
    /**
     * Binds each download item to a recycled row view and keeps every item's progress bar pointing
     * at the row that currently shows it.
     */
    private class EmoticonListAdapter extends BaseAdapter
    {
        Context context;
        ArrayList<EmoticonDownloadItemInfo> items;

        /**
         * Keeps the passed list by reference rather than copying it, so the fragment's later
         * changes to downloadItems are what the adapter shows.
         */
        private EmoticonListAdapter(ArrayList<EmoticonDownloadItemInfo> items, Context context)
        {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount()
        {
            return items.size();
        }

        @Override
        public Object getItem(int position)
        {
            return items.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // Position doubles as the id; the list gives no stable id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // The row is bound from the item and its GetEmoticonEntry. Its status string picks
            // which of the download button and the progress bar is shown.
            EmoticonDownloadItemInfo downloadItem = (EmoticonDownloadItemInfo)getItem(position);
            ItemViewHolder viewHolder = null;
            // A new row gets a holder stored as the view tag. A recycled row reuses the tag's
            // holder.
            if (convertView == null)
            {
                LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(R.layout.layout_add_emoticon_list_item_v2, parent, false);
                    viewHolder = new ItemViewHolder(convertView);
                    viewHolder.item = downloadItem;

                    convertView.setTag(viewHolder);
            } else
            {
                viewHolder = (ItemViewHolder) convertView.getTag();

                // The progress bar is detached from the item the recycled row showed before.
                // Otherwise download progress for that old item would keep drawing into a row that
                // now shows another item.
                if (viewHolder.item != null)
                {
                    viewHolder.item.setProgressBar(null);
                    viewHolder.item = downloadItem;
                    downloadItem.setProgressBar(viewHolder.progressBar);
                }
            }

            //썸네일 이미지 적용
            GetEmoticonEntry emoticonInfo = downloadItem.getEmoticonInfo();
            loadThumbnail(viewHolder, emoticonInfo);

            bindTitle(viewHolder, emoticonInfo);
            // Restores the item's saved progress on a 0 to 100 scale, because the bar may have
            // come from a different item's row.
            viewHolder.progressBar.setProgress(downloadItem.getProgress());
            viewHolder.progressBar.setMax(100);
            // Attaches this row's bar to the item so progress updates from the download reach the
            // visible row.
            downloadItem.setProgressBar(viewHolder.progressBar);

            // 다운로드 버튼 클릭 이벤트
            bindDownloadClick(downloadItem, viewHolder, viewHolder.downloadButton);

            // 다운로드 아이템 선택 이벤트
            bindItemClick(downloadItem, viewHolder);


            // Runs before updateButtonState. For the three known statuses, updateButtonState then
            // sets the bar's visibility itself. For any other status, the bar stays hidden only if
            // the button was already visible.
            updateProgressVisibility(viewHolder);

            updateButtonState(viewHolder);


            return convertView;
        }

        /**
         * Tapping the row body, not the button, opens the detail screen. This is refused with a
         * toast when the Wi-Fi signal check fails or while the set is downloading.
         */
        private void onDownloadClicked(EmoticonDownloadItemInfo downloadItem, View v)
        {
            if (!DeviceUtils.isWifiSignalGood())
            {
                ToastUtil.showResToastDedup(getContext(), com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
                return;
            }

            if(downloadItem.getEmoticonInfo().status.equals("downloading"))
            {
                ToastUtil.showResToastDedup(getContext(), R.string.theme_downloading_toast);
                return;
            }
            openEmoticonDetail(downloadItem.getEmoticonInfo());
        }
        
        /**
         * Caches the row's child views so findViewById runs only when a row is first inflated.
         */
        class ItemViewHolder
        {
            TextView titleView;
            /**
             * The item this row currently shows. getView uses it to unhook the progress bar when
             * the row is reused.
             */
            EmoticonDownloadItemInfo item;
            ProgressBar progressBar;
            ImageButton downloadButton;
            ImageView thumbView;
            LinearLayout layout;

            ItemViewHolder(View baseView)
            {
                // The title view is looked up by an id from the io.adaptivecards R class, not this
                // app's R.
                titleView = baseView.findViewById(io.adaptivecards.R.id.title);
                downloadButton = baseView.findViewById(R.id.btn_emoticon_download);
                progressBar = baseView.findViewById(R.id.emoticon_download_progressbar);
                thumbView = baseView.findViewById(R.id.iv_emoticon_thumb);
                layout = baseView.findViewById(R.id.emoticon_layout);
            }
        }

        /**
         * Binds emoticon title to the view.
         */
        private void bindTitle(ItemViewHolder viewHolder, GetEmoticonEntry emoticonInfo)
        {
            // Korean locales show the native name field. Every other language shows en_name.
            String sLanguage = getResources().getConfiguration().locale.getLanguage();
            if (sLanguage.equalsIgnoreCase("ko")) viewHolder.titleView.setText(emoticonInfo.name);
            else
                viewHolder.titleView.setText(emoticonInfo.en_name);
        }

        /**
         * Loads the thumbnail image for the given emoticon.
         */
        private void loadThumbnail(ItemViewHolder viewHolder, GetEmoticonEntry emoticonInfo)
        {
            // Only the first download entry of type "list_thumb" is loaded. If no entry has that
            // type, no image load is started for the row.
            for (GetDownloadData data : emoticonInfo.downloads)
            {
                if (data.type.equals("list_thumb"))
                {
                    // The last path segment of the URL serves as the file id passed to the image
                    // manager with the URL.
                    String fileId = EmoticonUtils2.getLastPathSegment(data.url);
                    Logger2.logError(TAG, "[AddEmoticonFragment] url : " + data.url + ", fileId : " + fileId);
                    DownloadImageManager.loadEmoticonImage(viewHolder.thumbView, data.url, fileId, DownloadImageManager.EmoticonType.EMOTICON_THUMB_LIST);
                    break;
                }
            }
        }
        
        /**
         * Binds download click listener to the provided download button.
         */
        private void bindDownloadClick(EmoticonDownloadItemInfo downloadItem, ItemViewHolder viewHolder, ImageButton downloadButton)
        {
            // Only items in the "download" state get a working button. Every other state clears
            // the listener so a recycled row cannot start a download for an item it no longer
            // shows.
            if (downloadItem.getEmoticonInfo().status.equals("download"))
            {
                viewHolder.downloadButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        boolean duplication = false;
                        // Rechecks the stored download preference at click time, because the set
                        // may have been downloaded since the list was built. Example:
                        // "ex_cat|ex_dog|" splits into "ex_cat" and "ex_dog", since split drops
                        // trailing empty strings. Removing "ex_" gives "cat", which matches
                        // en_name "Cat" ignoring case.
                        String temp = (String) BuddyManager.getInstance().getValue(PrefKey3.PREF_DOWNLOAD_EMOTICON_ID);
                        String emoticon = temp;
                        String[] emoticon_arr = emoticon.split("\\|");
                        for (int i = 0; i < emoticon_arr.length; i++)
                        {
                            // replaceAll removes every "ex_" in the entry, not only a leading one.
                            String emoticonId = emoticon_arr[i].replaceAll("ex_", "");
                            if (emoticonId.equalsIgnoreCase(downloadItem.getEmoticonInfo().en_name))
                            {
                                duplication = true;
                                break;
                            }
                        }
                        // An already-downloaded set is moved to "apply" and the list refreshed
                        // instead of being downloaded again.
                        if (duplication)
                        {
                            ToastUtil.showResToastDedup(getContext(), R.string.emoticon_already_downloaded);
                            downloadItem.getEmoticonInfo().status = "apply";
                            adapter.notifyDataSetChanged();
                            return;
                        }

                        lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
                        // Delivers the detail response on the main thread, because its handler
                        // changes adapter state and views.
                        Handler getEmoticonDetailListHandler = new Handler(Looper.getMainLooper())
                        {
                            @Override
                            public void handleMessage(Message message)
                            {
                                BlueHttpTextResponseEntry entry = (BlueHttpTextResponseEntry) message.obj;

                                // Every exit before the download starts leaves the item in
                                // "download", so the button stays usable for a retry.
                                if (!DeviceUtils.isWifiSignalGood())
                                {
                                    ToastUtil.showResToastDedup(getContext(), com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
                                    return;
                                }
                                if (entry == null) {
                                    return;
                                }
                                if (!entry.isConnectionSuccess() || entry.getHttpResultCode() == HttpResultCode.ERROR) {
                                    String errorMessage = (String)entry.getHttpResponseErrorObject();
                                    if (Logger2.isErrorEnabled()) {
                                        Logger2.logError("errorMessage = " + errorMessage, TAG);
                                    }
                                    ToastUtil.showResToastDedup(getContext(), com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
                                    return;
                                }
                                // The set's own file URL comes from the entry of type "set" in the
                                // downloads already held by the item, not from the detail
                                // response. If no such entry exists, nothing happens.
                                for (GetDownloadData downloadData: downloadItem.getEmoticonInfo().downloads)
                                {
                                    if (downloadData.type.equals("set"))
                                    {
                                        String url = downloadData.url;
                                        // The current time in milliseconds becomes the item's key.
                                        // onProgressUpdated compares result message ids against
                                        // this key, and updateDownloadKey can replace it later.
                                        long key = System.currentTimeMillis();
                                        downloadItem.setKey(key);
                                        // The status is set to "downloading" and the list
                                        // refreshed before the download starts. This hides the
                                        // button and shows the bar, so a second click cannot be
                                        // made.
                                        downloadItem.getEmoticonInfo().status = "downloading";
                                        downloadItem.setProgress(0);
                                        adapter.notifyDataSetChanged();
                                        startDownload(url, downloadItem);
                                        break;
                                    }
                                }
                            }
                        };
                        // Requests the detail list for this set's id; the response comes back
                        // through the handler above.
                        lifeCycleModule.getEmoticonDetailList(getEmoticonDetailListHandler, 1, String.valueOf(downloadItem.getEmoticonInfo().emoticonid));
                    }
                });
            }else{
                viewHolder.downloadButton.setOnClickListener(null);
            }
        }

        /**
         * Binds item click (not download click) event.
         */
        private void bindItemClick(EmoticonDownloadItemInfo downloadItem, ItemViewHolder viewHolder)
        {
            // A lambda is made on every bind, so the listener always refers to the item now in the
            // row.
            viewHolder.layout.setOnClickListener(v -> onDownloadClicked(downloadItem, v));
        }
        
        
        /**
         * Shows or hides the progress bar based on download button visibility
         */
        private void updateProgressVisibility(ItemViewHolder viewHolder)
        {
            // The progress bar is shown exactly when the download button is not visible.
            if (viewHolder.downloadButton.getVisibility() == View.VISIBLE)
            {
                viewHolder.progressBar.setVisibility(View.GONE);
            } else
            {
                viewHolder.progressBar.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Updates the download button state based on emoticon status.
         */
        private void updateButtonState(ItemViewHolder viewHolder)
        {
            // "apply" shows a disabled done icon. "download" shows an enabled download icon.
            // "downloading" hides the button in favour of the bar. Other values only make the
            // button visible.
            if (viewHolder.item.getEmoticonInfo().status.equals("apply")) {
                viewHolder.downloadButton.setBackground(ColorUtil.getDrawable(context, R.drawable.ic_talk_done_emoji_nor));
                viewHolder.downloadButton.setEnabled(false);
                viewHolder.downloadButton.setVisibility(View.VISIBLE);
                viewHolder.progressBar.setVisibility(View.GONE);
            } else if (viewHolder.item.getEmoticonInfo().status.equals("download")) {
                viewHolder.downloadButton.setBackground(ColorUtil.getDrawable(context, R.drawable.ic_talk_down_emoji_nor));
                viewHolder.downloadButton.setEnabled(true);
                viewHolder.downloadButton.setVisibility(View.VISIBLE);
                viewHolder.progressBar.setVisibility(View.GONE);
            } else if (viewHolder.item.getEmoticonInfo().status.equals("downloading")) {
                viewHolder.downloadButton.setVisibility(View.GONE);
                viewHolder.progressBar.setVisibility(View.VISIBLE);
            } else {
                // Default case
                viewHolder.downloadButton.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Receives the emoticon list response on the main thread. Only what == 0, the code
     * onCreateView passes with the request, is handled.
     */
    private final Handler responseHandler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message message)
        {
            if (message.what == 0)
            {
                // The loading view is hidden first so it goes away on every exit path below,
                // including errors.
                hideLoading();
                BlueHttpTextResponseEntry entry = (BlueHttpTextResponseEntry) message.obj;
                if (!DeviceUtils.isWifiSignalGood())
                {
                    ToastUtil.showResToastDedup(getContext(), com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
                    Logger2.logError(TAG, "[AddEmoticonFragment] GET_EMOTICON_LIST - network not available");
                    return;
                }

                if (entry == null) {
                    return;
                }
                if (!entry.isConnectionSuccess() || entry.getHttpResultCode() == HttpResultCode.ERROR) {
                    String errorMessage = (String)entry.getHttpResponseErrorObject();
                    if (Logger2.isErrorEnabled()) {
                        Logger2.logError("errorMessage = " + errorMessage, TAG);
                    }
                    ToastUtil.showResToastDedup(getContext(), com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
                    return;
                }
                GetEmoticonListEntry getEmoticonListEntry = (GetEmoticonListEntry)entry.getHttpResponseObject();
                // A missing body or a missing list shows the empty-state layout instead of the
                // list.
                if (getEmoticonListEntry == null || getEmoticonListEntry.emoticonlist == null)
                {
                    listView.setVisibility(View.GONE);
                    noEmoticonLayout.setVisibility(View.VISIBLE);
                    return;
                }

                // Without an attached activity there is no context for the adapter, so binding
                // stops here.
                if ( getActivity() == null)
                    return;
                listView.setVisibility(View.VISIBLE);
                noEmoticonLayout.setVisibility(View.GONE);
                
                boolean duplication = false;
                String temp = (String) BuddyManager.getInstance().getValue(PrefKey3.PREF_DOWNLOAD_EMOTICON_ID);
                String emoticon = temp;
                // Read once and reused for every set in the response. Each entry has "ex_" removed
                // and is compared with en_name ignoring case, the same way as in the click
                // handler.
                String[] emoticon_arr = emoticon.split("\\|");
                for (GetEmoticonEntry emoticonInfo: getEmoticonListEntry.emoticonlist)
                {
                    duplication = false;
                    // Every listed set starts as "download". Sets that match the preference are
                    // never added, so the list shows only sets not yet downloaded.
                    emoticonInfo.status = "download";
                    for (int i = 0; i < emoticon_arr.length; i++)
                    {
                        String emoticonId = emoticon_arr[i].replaceAll("ex_", "");
                        if (emoticonId.equalsIgnoreCase(emoticonInfo.en_name))
                        {
                            duplication = true;
                            break;
                        }
                    }

                    if (!duplication)
                    {
                        // The new item starts at progress 0; the -1 and the English name are
                        // passed as given.
                        EmoticonDownloadItemInfo item = new EmoticonDownloadItemInfo(-1,
                                        emoticonInfo.en_name,
                                        0,
                                        emoticonInfo);
                        downloadItems.add(item);
                    }
                }
                adapter = new EmoticonListAdapter(downloadItems, getActivity());
                listView.setAdapter(adapter);

                // The list response may contain only downloaded sets. That leaves downloadItems
                // empty, so visibility is decided again after filtering.
                if (downloadItems.size() > 0) {
                    listView.setVisibility(View.VISIBLE);
                    noEmoticonLayout.setVisibility(View.GONE);
                } else {
                    listView.setVisibility(View.GONE);
                    noEmoticonLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Adds the detail fragment to this fragment's own container id and puts it on the back stack,
     * so back returns to this list. The same slide animations are used for entering and for
     * popping.
     */
    private void openEmoticonDetail(GetEmoticonEntry emoticonInfo) {
        EmoticonDetailFragment fragment = EmoticonDetailFragment
                .newInstance(emoticonInfo.emoticonid, AttachmentUtils.EmoticonTab.EMOTICON_DETAIL_THUMB.getValue());
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in, R.anim.slide_out, R.anim.slide_in, R.anim.slide_out);
        fragmentTransaction.add(getId(), fragment, EmoticonDetailFragment.TAG);
        fragmentTransaction.addToBackStack(EmoticonDetailFragment.TAG);
        fragmentTransaction.commit();
    }


    /**
     * Hands the download to the media module using the item's key, URL, set id and file name. The
     * item itself is passed too, presumably so progress can reach its attached bar. An exception
     * while getting the module is logged, and a null module ends the call without a download.
     */
    private void startDownload(String url, EmoticonDownloadItemInfo itemInfo){
        ChatMediaManager mediaMgr = null;
        try
        {
            mediaMgr = ModuleManager.getInstance().getMediaModule();
        } catch (Exception e)
        {
            Logger2.logException(e, TAG);
        }
        if (mediaMgr == null)
        {
            Logger2.logError("IMediaModule is null!!", TAG);
            return;
        }

        mediaMgr.downloadEmoticonSetFile(itemInfo.getKey(), url, itemInfo.getEmoticonInfo().emoticonid,itemInfo.getFileName(),itemInfo);
    }

    /**
     * Replaces the key on every item with the given set id. Later result events carry the new key
     * as their message id, so without this step they would match no item.
     */
    public void updateDownloadKey(long newKey, int emoticonSet){
       for(EmoticonDownloadItemInfo downloadItem:downloadItems){
           if(downloadItem.getEmoticonInfo().emoticonid == emoticonSet){
               downloadItem.setKey(newKey);
           }
       }
    }


    /**
     * Shows the message on the loading view; the view is always made non-cancelable, whatever
     * isCancelable says.
     */
    public void showLoading(String message, boolean isCancelable)
    {
        loadingView.showMessage(message);
        loadingView.setCancelable(false);
    }

    public void hideLoading()
    {
        loadingView.hide();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The null check keeps one listener instance if onCreate runs again on the same object.
        if (eventListener == null)
        {
            eventListener = new EmoticonEventListener();
        }
        // Registration in onCreate, paired with unregister in onDestroy, keeps events coming while
        // the fragment exists even when its view is gone.
        MessagingEvents.getSharedHelper().register(eventListener);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.layout_add_emoticon_v2, container, false);

        // Hides any soft keyboard left open by the view that had focus before this screen opened.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentView = getActivity().getCurrentFocus();
        if ( currentView != null)
            imm.hideSoftInputFromWindow(currentView.getWindowToken(), 0);

        backButton = view.findViewById(R.id.toolbar_back);
        toolbarTitle = view.findViewById(R.id.toolbar_title);
        loadingView = view.findViewById(R.id.loading_view);
        listView = view.findViewById(R.id.add_emoticon_list);
        toolbarTitle.setText(CommonUtils.getStringSafe(getActivity() ,R.string.emoticon_store));
        
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                handleBackPress();
            }
        });
      
        // When a list row becomes selected, focus moves to that row's download button.
        listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                ImageButton downloadButton = view.findViewById(R.id.btn_emoticon_download);
                downloadButton.requestFocus();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });

        noEmoticonLayout = view.findViewById(R.id.no_added_emoticon_layout);
        TextView titleView = noEmoticonLayout.findViewById(R.id.no_added_emoticon_text);
        titleView.setTextColor(DisplayUtils.loadColorStateList(com.lansabex.docviewer.R.drawable.setting_text_title_selector));
        ImageView imageView = noEmoticonLayout.findViewById(R.id.no_added_emoticon_img);
        imageView.setImageDrawable(ColorUtil.getDrawable(CommonApplication.getAppContext(), com.lansabex.docviewer.R.drawable.img_emoticon_01));

        // The loading view is shown before the request, and responseHandler hides it on every
        // response.
        showLoading(getResources().getString(R.string.setting_webview_please_wait), true);
        lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        lifeCycleModule.getEmoticonList(responseHandler, 0);
        return view;
    }

    @Override
    public void onDestroy()
    {
        MessagingEvents.getSharedHelper().unregister(eventListener);
        super.onDestroy();
    }
    
    @Override
    public void onResume()
    {
        super.onResume();

        // Resyncs statuses with the download preference each time the screen resumes. Sets
        // downloaded elsewhere, for example from the detail screen, then show as "apply". Items
        // not found in the preference keep their current status.
        String emoticonIds = (String) BuddyManager.getInstance().getValue(PrefKey3.PREF_DOWNLOAD_EMOTICON_ID);
        String[] emoticonIdList = emoticonIds.split("\\|");

        if(downloadItems != null){
            for (EmoticonDownloadItemInfo downloadItem : downloadItems)
            {
                for (String emoticonId : emoticonIdList)
                {
                    String id = emoticonId.replaceAll("ex_", "");
                    if (id.equalsIgnoreCase(downloadItem.getEmoticonInfo().en_name))
                    {
                        downloadItem.getEmoticonInfo().status = "apply";
                        downloadItem.setProgress(0);
                        break;
                    }
                }
            }
            if (adapter != null) adapter.notifyDataSetChanged();
        }


    }

    /**
     * Receives emoticon and media download events posted through MessagingEvents while registered,
     * and changes items in the shared downloadItems list.
     */
    class EmoticonEventListener
    {
        public EmoticonEventListener() {}
        
        @MethodMarker
        public void onEmoticonOrderChangeEvent(final MessagingEvents.EmoticonEvent event)
        {
            // Only delete events are handled. The event's count value is compared with each item's
            // set id to find the deleted set, which goes back to "download" with progress 0.
            if (event.getType() == MessagingEvents.EmoticonEvent.EmoticonAction.EMOTICON_DELETE)
            {
                    for (EmoticonDownloadItemInfo downloadItem : downloadItems)
                    {
                        if (downloadItem.getEmoticonInfo().emoticonid == event.getCount())
                        {
                            downloadItem.getEmoticonInfo().status = "download";
                            downloadItem.setProgress(0);
                            break;
                        }
                    }
                    // A new adapter is built and set instead of only calling notifyDataSetChanged,
                    // so every visible row is bound again from scratch.
                    adapter = new EmoticonListAdapter(downloadItems, getActivity());
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
            }
        }

        @MethodMarker
        public void onProgressUpdated(final MessagingEvents.MediaDownloadEvent event)
        {
            // Only success and failure results are handled; other results leave the items
            // untouched.
            if (event.getResult() == MessagingEvents.MediaDownloadEvent.MediaDownloadStatus.MEDIA_MSG_DOWNLOAD_SUCCESSED)
            {
                for (EmoticonDownloadItemInfo downloadItem : downloadItems)
                {
                    // A result is matched to an item by comparing its message id with the key set
                    // when the download started or by updateDownloadKey.
                    if (downloadItem.getKey() == event.getMessageId())
                    {
                        Logger2.logError(TAG, "[AddEmoticonFragment] MEDIA_MSG_DOWNLOAD_SUCCESSED");
                        downloadItem.getEmoticonInfo().status = "apply";

                        downloadItem.setProgress(0);
                        String oldSetId = (String) BuddyManager.getInstance().getValue(PrefKey3.PREF_EMOTICON_TAB_SETNUMID);
                        String oldTabId = (String) BuddyManager.getInstance().getValue(PrefKey3.PREF_EMOTICON_TAB_ID);
                        String oldDownloadEmotion = (String) BuddyManager.getInstance().getValue(PrefKey3.PREF_DOWNLOAD_EMOTICON_ID);
                        // Three preferences are updated. The set-number entry gets the set id plus
                        // 99, added as an int before string concatenation, then "#ex_" and the
                        // name. For example, id 3 and "cat" append "102#ex_cat|". The tab id list
                        // gets "ex_cat|" at its front. The download list gets "ex_cat|" at its
                        // end, which is the format the duplicate checks split on.
                        BuddyManager.getInstance().putValue(PrefKey3.PREF_EMOTICON_TAB_SETNUMID, oldSetId + (downloadItem.getEmoticonInfo().emoticonid + 99) + "#ex_" + downloadItem.getEmoticonInfo().en_name + "|");
                        BuddyManager.getInstance().putValue(PrefKey3.PREF_EMOTICON_TAB_ID, "ex_" + downloadItem.getEmoticonInfo().en_name + "|" + oldTabId);
                        BuddyManager.getInstance().putValue(PrefKey3.PREF_DOWNLOAD_EMOTICON_ID, oldDownloadEmotion + "ex_" + downloadItem.getEmoticonInfo().en_name + "|");

                        // The set's name in the toast follows the same locale rule as bindTitle.
                        String sLanguage = getResources().getConfiguration().locale.getLanguage();
                        String title = downloadItem.getEmoticonInfo().name;
                        if (!sLanguage.equalsIgnoreCase("ko"))
                            title = downloadItem.getEmoticonInfo().en_name;

                        String completedTitle = getResources().getString(R.string.complete_download_emoticon);
                        String sText = String.format(completedTitle, title);
                        ToastUtil.showToastSafely(getContext(), sText);
                        // Announces the new set through an add event with -1 as its count, for
                        // whoever listens for emoticon changes.
                        MessagingEvents.getSharedHelper().post(new MessagingEvents.EmoticonEvent(MessagingEvents.EmoticonEvent.EmoticonAction.EMOTICON_ADD, -1));
                        break;
                    }
                }
                // The refresh runs even when no item matched, and it assumes the adapter has
                // already been created.
                adapter.notifyDataSetChanged();
            } else if (event.getResult() == MessagingEvents.MediaDownloadEvent.MediaDownloadStatus.MEDIA_MSG_DOWNLOAD_FAILED)
            {
                for (EmoticonDownloadItemInfo downloadItem : downloadItems)
                {
                    if (downloadItem.getKey() == event.getMessageId())
                    {
                        // A failed download goes back to "download" with progress 0, which makes
                        // the button visible and clickable again for a retry.
                        downloadItem.getEmoticonInfo().status = "download";
                        downloadItem.setProgress(0);
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    }
}
