/*
 * Shows a paged list of chatroom feed messages in a RecyclerView and sends taps on them to a
 * gallery, a document viewer, the presenter or the open callback. onCreate builds the loader and
 * presenter, and onCreateView wires the adapter, scroll listener and view model, then asks the
 * loader for the first page. Results come back through showChatroomFeed, appendChatroomFeed and
 * showEmptyFeed, which post to the UI thread before touching the list. The messages list and the
 * messagesById map are updated together so that callbacks carrying only an id can find their item.
 * An event-bus listener, registered on resume and unregistered on destroy, shows or hides the
 * refresh button when feed updates are posted.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.main.view.AbstractSplitActivity;
import com.lansabex.docviewer.R;
import com.lansabex.knox.main.widget.ContentEmptyView;
import com.lansabex.knox.main.widget.CustomLoadingView;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.main.navigation.msgbox.ChatroomMyFeedData;
import com.lansabex.teams.main.workspace.model.WorkspaceMyFeedMessagesModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ImportantMessagesFragment extends Fragment implements MyFeedView, View.OnClickListener, MessageTimeCallback, ChatroomCountListener, ImportantMessageCallback {
    /**
     * Set once in the static block to the simple class name; used as the log tag and as the tag
     * for the attention dialog.
     */
    public static final String TAG;

    /*  LiveData  */
    public HeaderViewModel viewModel;

    /*  Presenter / LifeCycle / Event(EventBus 수신)  */
    public ChannelDrawerListener   presenter;
    public ILifeCycleModule        lifeCycleModule;
    /**
     * Created lazily by registerEventBus and reused on every resume; onDestroy sets it back to
     * null after unregistering, so a later registration builds a new one.
     */
    public MyFeedEventListener     eventListener;

    /*  Adapter / Loader  */
    public ChatroomFeedAdapter     adapter;
    /**
     * Created in onCreate with this fragment as its view. refresh is called with the current list
     * size on first load and with 0 on a manual refresh.
     */
    public ChatroomFeedLoader      loader;

    /*  RecyclerView 와 스크롤 리스너  */
    public RecyclerView              feedRecyclerView;
    /**
     * Built once and reused. refresh and setRefreshing(true) enable it; showEmptyList and
     * setRefreshing(false) disable it, which stops further page loads.
     */
    public LoadMoreScrollListener3    scrollListener;   // 무한 스크롤

    /* ----------  View 객체들  ---------- */
    public TextView    noteText;             // 서버 보관 기간 안내 문구
    public ImageView   mentionIcon;          // @ 멘션 목록
    public ImageView   replyIcon;            // 스레드 답글
    public ImageView   reactionIcon;         // 이모지 반응
    public ImageView   listViewButton;       // 리스트 보기
    public ImageView   threadViewButton;     // 스레드 보기
    public TextView    updateButton;         // 새로고침 버튼

    public CustomLoadingView   loadingView;  // 로딩 표시
    public LinearLayout         emptyViewContainer;
    public ContentEmptyView     emptyView;
    /**
     * Either the callback passed by the host or the fallback from the no-argument constructor;
     * openMessage always goes through it.
     */
    public final MessageOpenCallback openCallback;

    /*  메시지 저장용 컬렉션  */
    public Map<Long, ChatroomMyFeedData> messagesById;
    /**
     * The same list object is given to the adapter in onCreateView and again on each setItems
     * call, so it is changed in place and then handed back to the adapter.
     */
    public final ArrayList<ChatroomMyFeedData> messages = new ArrayList<>();

    public ImportantMessagesFragment(MessageOpenCallback openCallback)
    {
        this.openCallback = openCallback;
    }

    public ImportantMessagesFragment()
    {
        // Used when the system recreates the fragment; the host supplies the callback if it can.
        this.openCallback = feedMessage ->
        {
            // The parent fragment is checked before the activity; if neither implements the
            // interface, the open request is dropped without notice.
            if(getParentFragment() instanceof MessageOpenCallback)
                ((MessageOpenCallback) getParentFragment()).openMessage(feedMessage);
            else if(getActivity() instanceof MessageOpenCallback)
                ((MessageOpenCallback) getActivity()).openMessage(feedMessage);
        };
    }

    /**
     * Static accessor used by the inner event listener's lambdas to reach the button.
     */
    public static TextView getUpdateButton(ImportantMessagesFragment fragment)
    {
        return fragment.updateButton;
    }

    public final void observeViewModel()
    {
        // Observed with the view's lifecycle owner, so the observer is removed when the view is
        // destroyed and re-added with each new view.
        viewModel.getTitle().observe(getViewLifecycleOwner(), s -> onViewModelChanged(s));
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The same listener object is registered on every resume, and it is unregistered only in
        // onDestroy, so it keeps receiving events while the fragment is paused.
        registerEventBus();
    }

    @Override
    public void onPause()
    {
        // Detaches the adapter's progress listener before the fragment leaves the foreground.
        adapter.unregisterProgressListener();
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        // Null when the fragment was never resumed, in which case there is nothing to unregister.
        if(eventListener!=null)
        {
            MessagingEvents.getSharedHelper().unregister(eventListener);
            Log.e("EventBus", "[WF] EB detached");
            eventListener = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean isAvailable()
    {
        // True only while attached to an activity and neither being removed nor detached; callers
        // can use it before touching the UI.
        return !isRemoving() && getActivity()!=null && !isDetached();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        loader= new ChatroomFeedLoader(this);
        if(getActivity() != null)
            getActivity().setTitle(CommonUtils.getStringSafe(getActivity(), com.lansabex.squaremessenger.R.string.st_title_important_messages));
        lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        presenter = new MyFeedPresenter(this);
        // Feed sets are cleared when the fragment is created and again after a manual refresh.
        MyFeedSyncManager.getInstance().clearFeedSets();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(com.lansabex.squaremessenger.R.layout.layout_my_feed_view_all, container, false);
        // Must run first: it assigns feedRecyclerView, loadingView and the other view fields used
        // by the lines below and by setupAdapter.
        initViews(view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getActivity(), RecyclerView.VERTICAL, false);
        feedRecyclerView.setLayoutManager(layoutManager);
        feedRecyclerView.addItemDecoration(new SavedMsgDividerDecoration(getContext()));
        // A new empty map is made with each view, while messages is a final field kept across view
        // recreation; on a recreated view the map starts empty while the list may still hold
        // earlier items, and setupAdapter passes that list size to the loader.
        messagesById = new HashMap<>();
        adapter = new ChatroomFeedAdapter(messages);
        // Scoped to the host activity, so other fragments of the same activity share this view
        // model; requireNonNull throws if the fragment has no activity here.
        viewModel = new ViewModelProvider(Objects.requireNonNull(getActivity())).get(HeaderViewModel.class);
        feedRecyclerView.setAdapter(adapter);
        adapter.setListener(this);
        // Added before setupAdapter so paging is in place when the first page arrives.
        addScrollListener();
        setupAdapter();
        // Last, because it needs the view model assigned above and the view lifecycle owner that
        // exists during onCreateView.
        observeViewModel();
        return view;
    }

    public final void hideLoadingView()
    {
        loadingView.hide();
    }

    private void showToast(int errCode)
    {
        ToastUtil.showStringResToast(getContext(), errCode);
    }

    public final void openMessage(ChatroomMyFeedData feedMessage)
    {
        openCallback.openMessage(feedMessage);
    }

    @Override
    public void updateWorkspaceFeed(List<WorkspaceMyFeedMessagesModel> msgs, List<WorkspaceMyFeedMessagesModel> cards)
    {

    }

    @Override
    public void updateWorkspaceFeedPaged(List<WorkspaceMyFeedMessagesModel> msgs, List<WorkspaceMyFeedMessagesModel> cards)
    {

    }

    private void openPlayer(String receiverId, String senderId, long msgId)
    {
        new com.lansabex.mysinglesquare.main.media.gallery.view.VoiceRecordDialog(getActivity(), receiverId, senderId, false, msgId).show();
    }

    @Override
    public void onUpdatedTimeChanged(long messageId)
    {
        // Acts only when ClickGuard.tryPostDelayed(500) returns false; otherwise the event is
        // dropped. Ids not in messagesById are ignored.
        if(!ClickGuard.tryPostDelayed(500L))
        {
            if(messagesById!=null && messagesById.containsKey(Long.valueOf(messageId)))
            {
                final ChatroomMyFeedData feedMessage= messagesById.get(Long.valueOf(messageId));
                onMessageRemoved(feedMessage);
            }
        }
    }

    public final void setupAdapter()
    {
        loadingView.showMessage("");
        adapter.setCountListener(this);
        // On a fresh fragment the list is empty, so the loader is asked to start from 0.
        loader.refresh(messages.size());
    }

    public final void setEmptyVisibility(int visibility)
    {
        // The empty view is made once, when an activity is available; with no activity and no view
        // yet the call changes nothing.
        if(getActivity()!=null && emptyView==null)
            emptyView= new ContentEmptyView(getActivity());
        if(emptyView!=null)
        {
            emptyView.showSearchOrFeedEmpty(false, "");
            // The container is emptied on every call and the view is added back only for VISIBLE,
            // so the empty view is never added twice.
            emptyViewContainer.removeAllViews();
            if(visibility== View.VISIBLE)
                emptyViewContainer.addView(emptyView);
            emptyViewContainer.setGravity(Gravity.TOP);
            emptyViewContainer.setVisibility(visibility);
        }
    }

    public final void addScrollListener()
    {
        if(scrollListener== null)
            scrollListener= new LoadMoreScrollListener3(this, loader);
        // Adds the listener to the current RecyclerView; after a view recreation the reused
        // listener is attached to the new list.
        feedRecyclerView.addOnScrollListener(scrollListener);
    }

    private void appendMessages(List<ChatroomMyFeedData> feedList)
    {
        setEmptyVisibility(View.GONE);
        for(ChatroomMyFeedData feedMessage : feedList)
        {
            // Items with an id of 0 or below are appended to the list but cannot be found by id.
            // With ids 5, 0, 5 the list gains three rows while the map holds one key, 5, pointing
            // at the last row.
            if(messagesById!=null && feedMessage.getMsgId()>0L)
                messagesById.put(Long.valueOf(feedMessage.getMsgId()), feedMessage);
        }
        messages.addAll(feedList);
        adapter.setItems(messages);
    }

    @Override
    public void appendChatroomFeed(List<ChatroomMyFeedData> feedList)
    {
        // Loader results may arrive off the main thread; the list and adapter are changed only on
        // the UI thread.
        RunOnUiThread.runOnUiThread(() ->
        {
            appendMessages(feedList);
        });
    }

    public void refresh()
    {
        // Clears both collections before asking the loader for page 0, then undoes what
        // showEmptyList switched off. messagesById is used without a null check, which holds
        // because refresh is reached from the update button after onCreateView.
        messagesById. clear();
        messages.clear();
        loader.refresh(0);
        scrollListener.setEnabled(true);
        adapter.setAnimationsEnabled(true);
    }

    @Override
    public void onClick(View v)
    {
        // Clicks arriving while ClickGuard.tryPostDelayed(1000) returns true are ignored.
        if(!ClickGuard.tryPostDelayed(1000L))
        {
            if(v.getId()== com.lansabex.squaremessenger.R.id.update_btn)
            {
                refresh();
                updateButton.setVisibility(View.GONE);
                MyFeedSyncManager.getInstance().clearFeedSets();
            }
        }
    }

    private void showEmptyList()
    {
        hideLoadingView();
        // The adapter gets a fresh empty list rather than messages, so messages and messagesById
        // keep their contents; the next append hands messages back to the adapter.
        ArrayList<ChatroomMyFeedData> emptyList = new ArrayList<>();
        adapter.setItems(emptyList);
        setEmptyVisibility(View.VISIBLE);
        adapter.suspendAnimations();
        // Paging stays off until refresh or setRefreshing(true).
        scrollListener.setEnabled(false);
    }

    private void replaceMessages(List<ChatroomMyFeedData> feedList)
    {
        hideLoadingView();
        // An empty result only hides the loading view and leaves the shown list and the empty view
        // as they were.
        if(feedList.size()>0)
        {
            setEmptyVisibility(View.GONE);
            // The map is rebuilt from scratch so ids from the replaced page no longer resolve.
            if(messagesById!=null)
                messagesById.clear();
            for(ChatroomMyFeedData feedMessage : feedList)
            {
                if(messagesById!=null && feedMessage.getMsgId()>0)
                    messagesById.put(Long.valueOf(feedMessage.getMsgId()), feedMessage);
            }
            messages.clear();
            messages.addAll(feedList);
            adapter.setItems(messages);
        }
    }

    public final void initViews(View view)
    {
        noteText = view.findViewById(com.lansabex.squaremessenger.R.id.my_feed_msg_note);
        // The hint is formatted with the server backup duration from ConfigManager;
        // Integer.parseInt throws NumberFormatException if that value is not a whole number.
        noteText.setText(String.format(ImportantMessagesFragment.this.getString(com.lansabex.squaremessenger.R.string.my_feed_msg_hint), new Object[]{Integer.valueOf(Integer.parseInt(ConfigManager.getInstance().getValue(ConfigKey2.SEVER_BACKUP_DURATION.name())))}));
        noteText.setVisibility(View.VISIBLE);
        emptyViewContainer = view.findViewById(com.lansabex.squaremessenger.R.id.my_feed_msg_empty_view);
        feedRecyclerView = view.findViewById(com.lansabex.squaremessenger.R.id.my_feed_msg_list_item);
        mentionIcon = view.findViewById(com.lansabex.squaremessenger.R.id.image_view_mentioned);
        replyIcon = view.findViewById(com.lansabex.squaremessenger.R.id.image_view_reply);
        reactionIcon = view.findViewById(com.lansabex.squaremessenger.R.id.image_view_reaction);
        listViewButton = view.findViewById(com.lansabex.squaremessenger.R.id.image_view_list_view);
        threadViewButton = view.findViewById(com.lansabex.squaremessenger.R.id.image_view_thread_view);
        updateButton = view.findViewById(com.lansabex.squaremessenger.R.id.update_btn);
        loadingView = view.findViewById(com.lansabex.squaremessenger.R.id.loading_view);
        // Only the update button gets a click listener; the other icons are hidden just below.
        updateButton.setOnClickListener(ImportantMessagesFragment.this);
        mentionIcon.setVisibility(View.GONE);
        replyIcon.setVisibility(View.GONE);
        reactionIcon.setVisibility(View.GONE);
        listViewButton.setVisibility(View.GONE);
        threadViewButton.setVisibility(View.GONE);
        // Starts hidden and is shown by an UPDATE_MY_FEED_MESSAGE event.
        updateButton.setVisibility(View.GONE);
    }

    @Override
    public Fragment getCurrentFragment()
    {
        return this;
    }

    public void onViewModelChanged(String str)
    {

    }

    public final void registerEventBus()
    {
        if(eventListener== null)
            eventListener= new MyFeedEventListener();
        MessagingEvents.getSharedHelper().register(this.eventListener);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Detaching the adapter lets the destroyed RecyclerView drop it; a new adapter is built in
        // the next onCreateView.
        feedRecyclerView.setAdapter(null);
    }

    @Override
    public void onCountChanged(int count)
    {
    }

    @Override
    public void showMessageToast(int messageRes)
    {
        RunOnUiThread.runOnUiThread(() ->
        {
            showToast(messageRes);
        });
    }

    @Override
    public void setRefreshing(Boolean refreshing)
    {
        // The flag goes straight to the scroll listener; false also suspends adapter animations.
        scrollListener.setEnabled(refreshing);
        if(!refreshing)
            adapter.suspendAnimations();
    }

    @Override
    public void showEmptyFeed()
    {
        // This shows the empty list, which also stops paging.
        RunOnUiThread.runOnUiThread(() ->
        {
            showEmptyList();
        });
    }

    public void requestMessageAction(ChatroomMyFeedData feedMessage)
    {
        if(getActivity()!=null && !ClickGuard.tryPostDelayed(1000L))
        {
            // Runs only with an activity attached and when the click guard returns false.
            presenter.onMemberRemoved(new ImportantMessageItemModel(feedMessage));
        }
    }

    /**
     * Checks run in order: attached activity, click guard, storage status, storage availability.
     * Then a blocked sender shows a toast, a known sender of a valid client type opens the split
     * gallery, any other known sender goes to openFileByType, and an unknown sender opens the
     * split gallery.
     */
    public void onImageClick(ChatroomMyFeedData feedMessage)
    {
        if(getActivity()== null)
        {
            if(Logger2.isVerboseEnabled())
                Logger2.logWarning("mAttachedActivity is null", TAG);
            return;
        }
        if(ClickGuard.tryPostDelayed(1000L))
        {
            return;
        }
        // checkStoragePermission shows its own dialog or permission prompt before returning false,
        // so this method just returns.
        if(!checkStoragePermission())
        {
            return;
        }
        if(!MessengerStorage.isStorageAvailable())
        {
            ToastUtil.showStringResToast(getContext(), R.string.sdcard_not_found);
        }
        else
        {
            if(Logger2.isVerboseEnabled())
                Logger2.logWarning("onImageClickListener() messageId[" + feedMessage.getMsgId() + "]", TAG);
            String fileRawContent= feedMessage.getRawContent();
            String fileSender= MediaMessageHelper.getFileSender(fileRawContent);
            // Looked up before the branch because both openInSplit and openFileByType need the
            // room type.
            com.lansabex.mysinglesquare.core.module.messaging.ChatroomType roomType= ModuleManager.getInstance().getMessagingModule().getChatTypeOfChatRoom(feedMessage.getChatroomId());
            if(CommonUtils.isBlockedSender(feedMessage.getMediaJson()))
            {
                ToastUtil.showResToastDedup(CommonApplication.getAppContext(), com.lansabex.squaremessenger.R.string.toast_check_in_pc_messenger);
            }
            else if(fileSender!=null)
            {
                if(MediaMessageHelper.isValidClientType(fileSender))
                    openInSplit(feedMessage, roomType);
                else
                    openFileByType(feedMessage.getRawContent(), feedMessage, roomType);
            }
            else
                openInSplit(feedMessage, roomType);
        }
    }

    public final boolean checkStoragePermission()
    {
        // 1: 저장 공간 부족, 2: 저장소 권한 필요
        int errorCode= MessengerStorage.getStorageStatus();
        // Code 1 shows an attention dialog; code 2 asks for permissions; any other value lets the
        // caller go on.
        if(errorCode== 1)
        {
            MessageBottomSheetDialog msgDialog= MessageBottomSheetDialog.newWithTitleResIds(R.string.pop_up_attention, R.string.popup_not_enough_memory);
            msgDialog.setOkButton(getString(R.string.dialog_ok), (dialog, which) -> ImportantMessagesFragment.dismissDialog(dialog, which));
            msgDialog.show(getParentFragmentManager(), TAG);
            return false;
        }
        else if(errorCode== 2)
        {
            // Below API 23 the method returns false without prompting.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                FragmentActivity activity= getActivity();
                Objects.requireNonNull(activity);
                // The request goes through the activity, so the result with request code 101 is
                // delivered to the activity's onRequestPermissionsResult, not to this fragment.
                ActivityCompat.requestPermissions((Activity) activity, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 101);
                if(Logger2.isDebugEnabled2())
                    Logger2.logDebug("READ_EXTERNAL_STORAGE " + " false", TAG);
            }
            return false;
        }
        return true;
    }

    /**
     * Static handler for the dialog's OK button; it only closes the dialog.
     */
    public static void dismissDialog(DialogInterface dialogInterface, int whichButton)
    {
        dialogInterface.dismiss();
    }
    public final void openInSplit(ChatroomMyFeedData feedMessage, com.lansabex.mysinglesquare.core.module.messaging.ChatroomType roomType)
    {
        // The Intent serves only to collect the extras into a Bundle for the gallery fragment.
        Intent intent= new Intent();
        intent.putExtra("message_id", feedMessage.getMsgId());
        intent.putExtra("room_id", feedMessage.getChatroomId());
        intent.putExtra("chat_type", roomType.getCode());
        intent.putExtra("only_one_file", true);
        // If the host is not an AbstractSplitActivity, nothing is opened.
        if(getActivity() instanceof AbstractSplitActivity)
        {
            SavedImagePagerFragment galleryFragment= SavedImagePagerFragment.newInstance(intent.getExtras());
            ((AbstractSplitActivity)getActivity()).replaceFragmentInRightContainer(galleryFragment);
        }
    }
    public final void openFileByType(String fileRawContent, ChatroomMyFeedData feedMessage, com.lansabex.mysinglesquare.core.module.messaging.ChatroomType roomType)
    {
        String uploadedUrl;
        // Restricted download types go to the split gallery. Otherwise a viewer-supported
        // extension goes to the presenter, a URL containing "streaming" goes to the split gallery,
        // and anything else shows an unsupported-format toast.
        if(MediaMessageHelper.isDownloadTypeRestricted(fileRawContent))
            openInSplit(feedMessage, roomType);
        else
        {
            uploadedUrl= MediaMessageHelper.getUploadedUrl(fileRawContent);
            if(ChatDocViewerUtil.isViewerSupportedExtension(MediaMessageHelper.getExtension(fileRawContent)))
                presenter.onMemberSelected(new ImportantMessageItemModel(feedMessage));
            else if(uploadedUrl.contains("streaming"))
                openInSplit(feedMessage, roomType);
            else
                ToastUtil.showToastIfNotDuplicate(getContext(), CommonApplication.getAppContext().getString(R.string.toast_supported_format));
        }
    }

    @Override
    public void onItemClicked(ImportantMessageItemModel feedMessage, String cardRawContent)
    {
        // Switches to the UI thread before opening the document viewer.
        RunOnUiThread.runOnUiThread(()-> {openFile(feedMessage, cardRawContent);});
    }

    @Override
    public void showChatroomFeed(List<ChatroomMyFeedData> msgs)
    {
        RunOnUiThread.runOnUiThread(() ->
        {
            replaceMessages(msgs);
        });
    }

    @Override
    public void appendWorkspaceFeed(List<WorkspaceMyFeedMessagesModel> msgs)
    {

    }

    private void openFile(ImportantMessageItemModel item, String cardJsonContent)
    {
        ChatDocViewerUtil.openDocViewerForFile(this, item, cardJsonContent);
    }

    @Override
    public void onServerTimeSynced(long messageId)
    {
        // Hides the keyboard first; requireNonNull throws if the fragment is detached. An id not
        // in the map does nothing further.
        FragmentActivity activity= getActivity();
        Objects.requireNonNull(activity);
        KeyboardUtils.hideSoftKeyboard((Activity) activity);
        if(messagesById!=null && messagesById.containsKey(Long.valueOf(messageId)))
        {
            final ChatroomMyFeedData feedMessage= messagesById.get(Long.valueOf(messageId));
            onImageClick(feedMessage);
        }
    }

    public void onMessageRemoved(ChatroomMyFeedData feedMessage)
    {
    }

    public interface MessageOpenCallback
    {
        void openMessage(ChatroomMyFeedData feedMessage);
    }
    /**
     * Inner, non-static class, so its lambdas can reach this fragment's update button. Event types
     * other than the two below are ignored.
     */
    public class MyFeedEventListener
    {
        @MethodMarker
        public void onChatroomChanged(MessagingEvents.ChatroomEvent event)
        {
            switch (event.getType())
            {
                case UPDATE_MY_FEED_DELETED:
                {
                    RunOnUiThread.runOnUiThread(() -> ImportantMessagesFragment.getUpdateButton(ImportantMessagesFragment.this).setVisibility(View.GONE));
                    break;
                }
                case UPDATE_MY_FEED_MESSAGE:
                {
                    RunOnUiThread.runOnUiThread(() -> ImportantMessagesFragment.getUpdateButton(ImportantMessagesFragment.this).setVisibility(View.VISIBLE));
                    break;
                }
                default: break;
            }
        }
    }
    @Override
    public void openChatRoomAt(String messageId, String roomId, long roomType)
    {
        // The three arguments go positionally into openPlayer's receiverId, senderId and msgId, on
        // the UI thread.
        RunOnUiThread.runOnUiThread(()-> {openPlayer(messageId, roomId, roomType);});
    }

    @Override
    public void onReceiveTimeUpdated(long messageId)
    {
        // Uses the same 1000 ms click guard as the button clicks before hiding the keyboard and
        // opening the message.
        if(!ClickGuard.tryPostDelayed(1000L))
        {
            FragmentActivity activity= getActivity();
            Objects.requireNonNull(activity);
            KeyboardUtils.hideSoftKeyboard((Activity) activity);
            if(messagesById!=null && messagesById.containsKey(Long.valueOf(messageId)))
            {
                final ChatroomMyFeedData feedMessage = messagesById.get(Long.valueOf(messageId));
                openMessage(feedMessage);
            }
        }
    }

    @Override
    public void onReadAckUpdated(long roomId)
    {
        FragmentActivity activity= getActivity();
        Objects.requireNonNull(activity);
        KeyboardUtils.hideSoftKeyboard((Activity) activity);
        // The argument is looked up in messagesById and a match goes to requestMessageAction,
        // which applies its own activity check and click guard.
        if(messagesById!=null && messagesById.containsKey(Long.valueOf(roomId)))
        {
            final ChatroomMyFeedData feedMessage = messagesById.get(Long.valueOf(roomId));
            requestMessageAction(feedMessage);
        }
    }

    static
    {
        TAG= ImportantMessagesFragment.class.getSimpleName();
    }
}
