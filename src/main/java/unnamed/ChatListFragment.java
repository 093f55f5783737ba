/*
 * Shows a list of chat rooms filtered by the purpose read from the fragment arguments (all, unread
 * or favorite). The list comes from an activity-scoped MessageListViewModel, is drawn by
 * ChatListAdapter, and is swapped for an empty-state layout when the filter leaves nothing. A long
 * press copies the pressed room's ids, type, titles and member count into fields, builds a
 * bottom-sheet menu from its type, status and ownership, and routes the chosen entry through
 * handleMenuAction. Most later actions (favorites, alerts, shortcut, leave) read those fields, so
 * they act on the room that was long-pressed last. Work goes to a ChatroomPresenter held as
 * controller, and its callbacks come back through the ChatroomMyFeedView methods, which post UI
 * work through RunOnUiThread.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Layout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.common.CommonApplication;
import com.lansabex.knox.main.myfeed.view.MyFeedActivity;
import com.lansabex.knox.main.widget.CustomLoadingView;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.module.messaging.ChannelChangedEvent;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomStatus;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.main.call.CallEventListener;
import com.lansabex.mysinglesquare.main.messaging.model.ChatListItem;
import com.lansabex.mysinglesquare.main.messaging.model.ChatMenuItem;
import com.lansabex.mysinglesquare.main.messaging.model.MsgItem;
import com.lansabex.mysinglesquare.main.navigation.main.BottomNavigationMainActivity;
import com.lansabex.mysinglesquare.main.navigation.msgbox.ChatroomMyFeedData;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Acts as the adapter's click listener, a MessageBus receiver and the presenter's view at once, so
 * the adapter, the bus and the presenter all call back into this one object.
 */
public class ChatListFragment extends Fragment implements ChatListAdapter.ChatListAdapterListener,MessageBus.MessageReceiver,ChatroomMyFeedView {
    public final String tag = ChatListFragment.class.getSimpleName();
    public RecyclerView recyclerView;
    public ChatListAdapter adapter;
    public LinearLayoutManager layoutManager;
    public LinearLayout emptyLayout;
    public TextView emptyText, emptyTextSub;
    public TextView emptyFilterButton;
    public ImageView emptyImage;
    public CustomLoadingView loadingView;
    /**
     * Created in onCreate with this fragment as its view; every server or database change in this
     * class goes through it.
     */
    public ChatroomEventListener8 controller;
    /**
     * Obtained in onCreate with the activity as owner, so it is shared with other fragments of the
     * same activity and keeps its data across this fragment's view recreation.
     */
    public MessageListViewModel viewModel;
    public String display,nicknameTitle;
    public String currentUser;
    public ILifeCycleModule moduleMain;
    public ChatroomEntity chatroomEntity;
    public int memberCount;
    /**
     * Overwritten in onCreate by readPurposeArgument, so the favorite default only holds before
     * that call.
     */
    public ContactPurpose purpose = ContactPurpose.PURPOSE_FAVORITE; // 전달 받은 인자에 따라 세팅됨

    /**
     * Reacts only to the SHOW_PROFILE_IMAGES key and ignores a null key; it reads the new value
     * from PolicyManager rather than from the SharedPreferences it is given.
     */
    public SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
            if(key != null ){
               final PreferenceKey prefKey = PreferenceKey.SHOW_PROFILE_IMAGES;
                if (prefKey.getKey().compareTo(key) == 0) {
                    adapter.setShowProfileImages((Boolean) PolicyManager.getInstance().getValue(prefKey));
                }
            }
        }
    };
    /**
     * Written by createShortcut and true only for a BROADCAST or BROADCAST_SINGLE room owned by
     * currentUser; onChatItemLongClick uses a local of the same name instead.
     */
    public boolean isOwner = false;

    //용도에 따른 인스턴스 얻기
    public static ChatListFragment newInstance(ContactPurpose purpose) {
        // The purpose is stored as its int value under KEY_PURPOSE, which readPurposeArgument
        // reads back in onCreate, so instances must be made here for that lookup to find a bundle.
        Bundle args = new Bundle();
        args.putInt("KEY_PURPOSE", purpose.getValue());

        ChatListFragment instance = new ChatListFragment();
        instance.setArguments(args);
        return instance;
    }

    /**
     * These room fields are filled by onChatItemLongClick and read later by the menu, shortcut and
     * leave handlers; they stay at their defaults until the first long press.
     */
    public ChatroomType chatroomType;
    public long chatroomId;
    public long chatroomSeqId;
    public long singleChatUserId;

    /**
     * Registers for bus events, builds the presenter and reads the purpose before any view exists,
     * so onCreateView can pass the purpose to the adapter.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (LogUtil.isDebugEnabled()) {
            LogUtil.debug("onCreate : " + this.hashCode(), tag);
        }

        // Paired with MessageBus.unregister in onDestroy; events matching eventFilter reach
        // onReceive2.
        MessageBus.register(this, eventFilter);
        moduleMain = ModuleManager.getInstance().getLifeCycleModule();
        controller = new ChatroomPresenter(this);

        // Must run before onCreateView, because the adapter and the empty view both depend on
        // purpose.
        readPurposeArgument();
        controller.onStop();

        PolicyManager.getInstance().registerListener(preferenceListener);
        // The factory builds the AndroidViewModel from the application, and getActivity must be
        // non-null here.
        viewModel = new ViewModelProvider(getActivity(),
                ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication()))
                .get(MessageListViewModel.class);
    }

    /**
     * Only these three message codes are passed to onReceive2; a code added to the switch there
     * must also be listed here.
     */
    public final MessageBus.MessageCodes eventFilter = new MessageBus.MessageCodes(
            Arrays.asList(
                    10018,
                    60012,
                    60013
            ));

    /**
     * Codes 60012 and 60013 only ask the adapter to refresh; code 10018 scrolls to the top only
     * when arg2 holds this activity's hashCode and arg1 is TAB_CHAT.
     */
    @Override
    public void onReceive2(final Message msg) {
        LogUtil.debug("handleUiEvent : " + msg.what, tag);
        switch (msg.what) {
            case 60012:
            case 60013:
                adapter.refresh();
                break;

            case 10018:
                // The activity may be gone when a bus message arrives after detachment, and the
                // hashCode check below would then throw.
                if (getActivity() == null) return;

                // 이 액티비티의 채팅 탭 이벤트면 맨 위로 스크롤
                if (getActivity().hashCode() == msg.arg2) {
                    // Other tab indices carried in arg1 are ignored, so only a chat-tab event
                    // scrolls the list.
                    if (TabViewModel.TAB_CHAT == msg.arg1) {
                        recyclerView.scrollToPosition(0);
                    }
                }
                break;
        }
    }


    /**
     * onCreateView has already built the adapter by now, so filterChatrooms and
     * applyProfileImagePref can use it.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        filterChatrooms(viewModel.getMessages().getValue()); //현재 ViewModel에 있는 데이터 표시
        // The observer is tied to the view lifecycle, so it stops when the view is destroyed, and
        // each new list is filtered again by purpose through forwardMsgItems.
        viewModel.getMessages().observe(getViewLifecycleOwner(), new ValueObserver<List<MsgItem>>() {
            @Override
            public void onChanged(List<MsgItem> data) {
                forwardMsgItems(ChatListFragment.this, data);
            }
        });
        applyProfileImagePref();
        // When the feed-list preference is on, the presenter refreshes the rooms; otherwise a
        // my-feed request goes to MyFeedSyncManager.
        if((Boolean)PolicyManager.getInstance().getValue(PreferenceKey.PREF_GET_MY_FEED_LIST)){
            controller.onChatroomsRefreshed();
        }else{
            MyFeedSyncManager.getInstance().requestMyFeed();
        }

    }

    /**
     * Inflates the layout, binds the empty-state views, and builds the adapter with the purpose
     * value set in onCreate.
     */
    @Override
    @SuppressLint("NewApi") //SuppressLint Android 린트 검사에서 발생한 특정 경고를 무시하도록 지시하는 데 사용
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.chatlist_main_v2, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.listview);

        //빈화면처리
        emptyLayout = (LinearLayout) view.findViewById(R.id.empty_layout);
        emptyImage = (ImageView)emptyLayout.findViewById(R.id.empty_image);
        emptyText = (TextView) emptyLayout.findViewById(R.id.empty_text);
        emptyTextSub = (TextView) emptyLayout.findViewById(R.id.empty_text_sub);
        emptyFilterButton = (TextView) emptyLayout.findViewById(R.id.empty_filter_button);
        // The filter button stays hidden here and nothing in this class shows it, but its click
        // handler is still set below.
        emptyFilterButton.setVisibility(View.GONE);

        // INVISIBLE rather than GONE keeps the no-result view's space in the empty layout.
        emptyLayout.findViewById(R.id.search_result_none).setVisibility(View.INVISIBLE);
        emptyFilterButton.setOnClickListener(v -> onEmptyFilterClick(v));

        loadingView = (CustomLoadingView) view.findViewById(R.id.loading_view); //로딩화면

        layoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(layoutManager);

        // The adapter receives this fragment twice, once as its listener and once as its view
        // holder context, plus the purpose value used for its own rendering.
        adapter = new ChatListAdapter(getActivity(), this, 0, purpose.getValue(), this);
        recyclerView.setAdapter(adapter);

        return view;
    }

    /**
     * Undoes what onCreate registered: the bus subscription and the preference listener, and also
     * calls the controller's onStart.
     */
    @Override
    public void onDestroy() {
        if (LogUtil.isDebugEnabled()) {
            LogUtil.debug("onDestroy : " + this.hashCode(), tag);
        }

        // Must run before super.onDestroy so that no further bus message reaches a destroyed
        // fragment.
        MessageBus.unregister(this);
        Log.e("EventBus","[MF] EB detached");

        controller.onStart();
        PolicyManager.getInstance().unregisterListener(preferenceListener);

        super.onDestroy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (LogUtil.isDebugEnabled()) {
            LogUtil.debug("onActivityCreated", tag);
        }
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Opening a room needs a ChatListItem with an entity and a non-OPEN type; in each other case
     * it logs or toasts and returns without changing screens.
     */
    @Override
    public void onChatItemClick(MsgItem item) {
        LogUtil.info("<MF> OCC" ,tag);
        MigratoryUtils.uploadAnalyticsLog("Vc", "4HmTchcLst");
        ChatListItem chatListItem = item.getChatListItem();
        // A null item or a null entity ends the click early, because the room fragment below is
        // built from the entity.
        if (chatListItem == null) {
            LogUtil.info("<MF> Invalid chatroom, couldn't enter ", tag);
            return;
        } else if (chatListItem.getChatroomEntity() == null) {
            LogUtil.info("<MF> Invalid chatroom entity, couldn't enter ", tag);
            return;
        }
        //채팅방 상태 체크
        if (chatListItem.getChatroomEntity().getChatType() == ChatroomType.OPEN) {
            LogUtil.info("<MF> Disabled OpenChatting ", tag);
            ToastUtil.showResToastDedup(getContext(), R.string.chat_status_message_open_disabled_notice_toast);
            return;
        }
        // The room fragment is shown only when the host is a BottomNavigationMainActivity that is
        // also a ChatContainer; otherwise the click does nothing further.
        if (getActivity() instanceof BottomNavigationMainActivity) {
            ChatroomFragment fragment = ChatroomFragment.newInstanceForChatListItem(chatListItem, item);
            FragmentActivity activity = getActivity();
            if (activity instanceof ChatContainer) {
                ((ChatContainer) activity).replaceFragmentInRightContainer(fragment);
            }
        }
    }

    /**
     * Skipped when the view and adapter are not created yet, so feed data that arrives early is
     * dropped.
     */
    private void setMyFeedData(List<ChatroomMyFeedData> data){
        if(adapter != null){
            adapter.setMyFeedData(data);
        }
    }

    /**
     * The presenter may call this off the UI thread, so the adapter update is posted; totalCount
     * is not used.
     */
    @Override
    public void onFeedsLoaded(List<ChatroomMyFeedData> data, int totalCount) {
        RunOnUiThread.runOnUiThread(() -> setMyFeedData(data));
    }

    /**
     * Copies the pressed room's details into fields before anything else, so the menu and the
     * actions it starts all refer to this room.
     */
    @Override
    public void onChatItemLongClick(MsgItem selectedMessage, CharSequence address) {
        final Context context = getActivity();
        if (context == null)
            return;

        ChatListItem chatItem = selectedMessage.getChatListItem();
        ChatroomEntity chatroomEntity = chatItem.getChatroomEntity();
        // These assignments happen before the OPEN check, so even a rejected open room overwrites
        // the ids, titles and type kept from the previous press.
        singleChatUserId = chatItem.getSingleChatUserId();
        display = chatroomEntity.getTitle();
        // When the English-name setting is 1 and the room has a global title, that title replaces
        // the regular one as display.
        if (1 == (Integer) PolicyManager.getInstance().getValue(PreferenceKey.CHAT_LOCAL_ENGLISH_NAME_DISPLAY)) {
            //영어 이름 표시 설정
            if (!TextUtils.isEmpty(chatroomEntity.getGlobalTitle())) {
                display = chatroomEntity.getGlobalTitle();
            }
        }
        nicknameTitle = chatroomEntity.getNicknameTitle();
        memberCount = chatroomEntity.getActiveMemberCount();
        chatroomId = chatroomEntity.getClientChatroomId();
        chatroomSeqId = chatroomEntity.getServerChatroomId();
        chatroomType = chatroomEntity.getChatType();
        // Open rooms get a toast and no menu; this.chatroomEntity is left pointing at the last
        // room that got past this check.
        if (chatroomType == ChatroomType.OPEN) {
            ToastUtil.showResToastDedup(CommonApplication.getAppContext(), R.string.chat_status_message_open_disabled_notice_toast);
            LogUtil.info("<MF> Disabled OpenChatting context", tag);
            return;
        }

        // Kept in a field because turnOnNotification, turnOffNotification and createShortcut read
        // it after the menu closes.
        this.chatroomEntity = chatroomEntity;
        final ChannelChangedEvent properties = chatroomEntity.getOptions();
        chatroomEntity.getOptions();
        ChatroomStatus dbStatus = chatroomEntity.getChatroomStatus();

        // The title comes from the caller's address when it is given; a null address falls back to
        // the nickname, then to display.
        address = pickDisplayText(address, nicknameTitle, display);
        // A null address is passed, so emptyTitle is non-null only in the no-contacts case, for
        // example a GROUPCHAT with an empty title and memberCount 1, where display becomes the
        // no-contacts string.
        String emptyTitle = getEmptyMessage(null, chatroomType);
        if (emptyTitle != null) {
            display = emptyTitle;
        }

        // These lazy lookups let the menu build even if onCreate's module lookup or the user id
        // was never set.
        if (moduleMain == null) {
            moduleMain = ModuleManager.getInstance().getLifeCycleModule();
        }

        if (currentUser == null) {
            currentUser = String.valueOf(moduleMain.getUserId());
        }
        boolean isOwner = ModuleManager.getInstance().getMessagingModule().isOwner(chatroomId, currentUser);

        ChatroomStatus currStatus = ModuleManager.getInstance().getMessagingModule()//현재 상태
                .getChatroomStatus(context.getContentResolver(), chatroomId);

        // dbStatus comes from the entity in the list while currStatus is read from the content
        // resolver now; buildMenuItems uses the second to decide whether the room is gone.
        ArrayList<ItemListAdapter.Item<ChatMenuItem>> menuItems =
                buildMenuItems(chatroomEntity.getActiveMemberCount(), properties.isAlertOn(true), dbStatus, isOwner, currStatus, chatroomType);

        // An empty menu means no dialog is shown; in practice buildMenuItems always adds at least
        // a leave entry.
        if (menuItems.size() > 0) {
            ItemListAdapter<ChatMenuItem> adapter = new ItemListAdapter<ChatMenuItem>(menuItems);
            final MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.RECYCLER, MessageBottomSheetDialog.FooterType.NONE);
            addMemberCountHeader(context, dialog);

            dialog.setTitle(address);

            dialog.setAdapter(adapter);
            dialog.setContentItem(new RecyclerViewClickHelper.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerView parent, int position, View view) {
                    dialog.dismiss();

                    // The position indexes the same list the dialog's adapter was built from, so
                    // the entry matches the row that was tapped.
                    ItemListAdapter.Item<ChatMenuItem> item = menuItems.get(position);
                    ChatMenuItem menuValue = item.getValue();

                    forwardMenuAction(ChatListFragment.this, menuValue, context, properties, selectedMessage, chatroomEntity);
                }
            });

            dialog.show(getChildFragmentManager(), tag);
        }
    }

    /**
     * Clearing the search opens MyFeedActivity on its first tab instead of resetting this list.
     */
    @Override
    public void onSearchCleared() {
        MyFeedActivity.startOnFirstTab(getActivity());
    }

    @Override
    public void onSearchResultClick(String str) {
    }

    /**
     * With the all purpose the button asks for the shortcut permission; with any other purpose it
     * sends bus code 10027.
     */
    private void onEmptyFilterClick(View v) {
        if (purpose == ContactPurpose.PURPOSE_ALL) {
            ShortcutPermissionHelper.requestPermission(getActivity(), getChildFragmentManager());
        } else {
            MessageBus.send(10027);
        }
    }
    /**
     * Presenter callback; it only hides the loading view, posted to the UI thread.
     */
    @Override
    public void clearList() {
        RunOnUiThread.runOnUiThread(() -> hideProgress9());
    }
    /**
     * True only while the fragment is attached to an activity and neither being removed nor
     * detached.
     */
    @Override
    public boolean canLoadMore() {
        return (!isRemoving() && getActivity() != null && !isDetached());
    }
    /**
     * Presenter callback that removes the home-screen shortcut for the room held in the fields.
     */
    @Override
    public void onRefresh() {
        RunOnUiThread.runOnUiThread(() -> notifyChatroomRemoved());
    }
    /**
     * Presenter callback that redraws the whole list, posted to the UI thread.
     */
    @Override
    public void onFinished() {
        RunOnUiThread.runOnUiThread(() -> notifyAdapterChanged());
    }
    /**
     * The flag is passed on as the adapter's my-feed visibility.
     */
    @Override
    public void setEditMode(boolean isEditMode) {
        RunOnUiThread.runOnUiThread(() -> applyProfileImageSetting(isEditMode));
    }
    /**
     * The flag is passed to showLeavePopup as the owner flag, which picks which leave dialog
     * appears.
     */
    @Override
    public void setLoading(boolean isLoading) {
        RunOnUiThread.runOnUiThread(() -> showLeavePopup(isLoading));
    }

    /**
     * apply my feed list visibility from PolicyManager
     */
    public void applyProfileImagePref() {
        // The preference value is cast to Boolean, so it must be stored as a non-null Boolean;
        // adapter must already exist.
        boolean isEnabled = (Boolean) PolicyManager.getInstance().getValue(PreferenceKey.PREF_GET_MY_FEED_LIST);
        adapter.setMyFeedVisible(isEnabled);
    }

    /**
     * Null-safe version of the visibility update, for presenter callbacks that can arrive before
     * or after the view exists.
     */
    private void applyProfileImageSetting(boolean refresh) {
        if (null != adapter) {
            adapter.setMyFeedVisible(refresh);
        }
    }
    /**
     * The presenter passes a string resource id, which is shown as a deduplicated toast.
     */
    @Override
    public void onItemRemoved(final int messageId) {
        RunOnUiThread.runOnUiThread(() -> showToast(messageId));
    }

    private void showToast(int messageId) {
        ToastUtil.showResToastDedup(getContext(), messageId);
    }

    /**
     * Uses the room fields from the last long press; chatroomType must be non-null or getCode
     * throws.
     */
    private void notifyChatroomRemoved() {
        final Context context = getActivity();
        ShortcutUtils.uninstallShortcutByAccount(context, chatroomId, chatroomSeqId,
                chatroomType.getCode(), display);
    }

    /**
     * Rebinds every row, because the presenter does not say which rows changed.
     */
    private void notifyAdapterChanged() {
        adapter.notifyDataSetChanged();
    }


    /**
     * Keeps the items that match purpose and hands them to the adapter. For example, with UNREAD
     * and unread counts of 0, 3 and 1, two items are kept; with an empty result the empty layout
     * is shown.
     */
    public final void filterChatrooms(List<MsgItem> msgITemList) {
        // The ViewModel value can be null before its first load, and this turns that into the
        // empty state instead of a crash.
        if (msgITemList == null) msgITemList = Collections.emptyList();
        List<MsgItem> filteredList = new ArrayList<>();

        if (purpose == ContactPurpose.PURPOSE_ALL) {//전체
            filteredList.addAll(msgITemList);
        } else if (purpose == ContactPurpose.PURPOSE_UNREAD) {//안읽은
            for (MsgItem itemsNew : msgITemList) {
                if (itemsNew.getUnreadCount() > 0)//1개이상
                    filteredList.add(itemsNew);
            }
        } else if (purpose == ContactPurpose.PURPOSE_FAVORITE) {//즐겨찾기
            for (MsgItem itemsNew : msgITemList) {
                if (itemsNew.isFavorite()) {
                    filteredList.add(itemsNew);
                }
            }
        }

        // A fresh list is always given to the adapter, so the ViewModel's own list is never
        // changed here.
        adapter.setItems(filteredList);
        // updateEmptyView takes a visibility constant: VISIBLE shows the empty layout, GONE shows
        // the list.
        updateEmptyView(filteredList.isEmpty() ? View.VISIBLE : View.GONE);
    }


    /**
     * Needs a server room id above zero; a room without one gets a fixed toast and no request is
     * sent.
     */
    public final void addFavorite(Context context) {
        MigratoryUtils.logVchatEvent("m_mn_chtlst_menu_addfvrt");
        // The controller gets true for adding and false for removing, together with the client and
        // server ids.
        if (chatroomSeqId > 0) {
            MigratoryUtils.uploadAnalyticsLog("Vc", "3HmTchLpaFav");
            controller.onReadStateChanged(chatroomId, chatroomSeqId, true);
        } else {
            ToastUtil.showToastSafely(getContext(), "\uc815\uc0c1\uc801\uc778 \ubc29\uc73c\ub85c \ub4f1\ub85d\ub418\uc9c0 \uc54a\uc544 \uc990\uaca8\ucc3e\uae30 \ucd94\uac00\uc5d0 \uc2e4\ud328\ud588\uc2b5\ub2c8\ub2e4.");
        }
    }

    /**
     * Same guard as addFavorite; the context parameter is not read.
     */
    public final void removeFavorite(Context context) {
        if (chatroomSeqId > 0) {
            MigratoryUtils.uploadAnalyticsLog("Vc", "3HmTchLprFav");
            controller.onReadStateChanged(chatroomId, chatroomSeqId, false);
        } else {
            ToastUtil.showToastSafely(getContext(), "\uc815\uc0c1\uc801\uc778 \ubc29\uc73c\ub85c \ub4f1\ub85d\ub418\uc9c0 \uc54a\uc544 \uc990\uaca8\ucc3e\uae30\uc5d0\uc11c \uc81c\uac70\ud558\uc9c0 \ubabb\ud588\uc2b5\ub2c8\ub2e4.");
        }
    }

    /**
     * When this fragment has arguments, the feed data is put into that same bundle, so the new
     * fragment also receives KEY_PURPOSE.
     */
    public void openMyFeedFragment(ChatroomMyFeedData data) {
        Bundle args;
        // Reusing getArguments means the parcel stays in this fragment's own arguments too.
        if (getArguments() != null) {
            args = getArguments();
        } else {
            args = new Bundle();
        }
        args.putParcelable("ChatroomMyFeedData", data);
        if (getActivity() instanceof ChatContainer) {

            ((ChatContainer) getActivity()).replaceFragmentInRightContainer(SavedMessageDetailsFragment.newInstance(args));
        }
    }


    /**
     * Any value other than GONE shows the empty layout. A purpose other than all or unread gets
     * the favorite texts, so a new purpose would fall into that branch.
     */
    public final void updateEmptyView(int result) {
        if (result == View.GONE) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            emptyImage.setImageResource(R.drawable.ic_img_light_empty_chat);
            emptyTextSub.setVisibility(View.VISIBLE);
            if (purpose == ContactPurpose.PURPOSE_ALL) {//전체
                emptyText.setText(R.string.msg_box_find_member_start_new_chat);
                emptyTextSub.setText(R.string.msg_box_find_member_start_new_chat_sub);
            } else if (purpose == ContactPurpose.PURPOSE_UNREAD) {//안읽은
                emptyText.setText(R.string.you_have_read_all_msgs);
                emptyTextSub.setText(R.string.read_all_msgs_chat_desc);
            } else {// 즐겨찾기
                emptyText.setText(R.string.msg_box_find_member_fav_chat);
                emptyTextSub.setText(R.string.msg_box_find_member_fav_chat_sub);
            }
        }
    }

    /**
     * 채팅방 이름 변경
     *
     * @param v 변경 정보를 태그로 가진 뷰
     */
    public void saveTitle(View v) {
        // The view's tag must hold a Bundle with the old entity and the edited list item, as set
        // up by showRenameDialog.
        Bundle args = (Bundle) v.getTag();
        ChatroomEntity ce = ChatroomBundleUtils.getChatroomEntityFrom(args);
        ChatListItem newItem = ChatroomBundleUtils.getNewChatListItem(args);
        String originName = ce.getTitle();
        String newName = newItem.getChatroomEntity().getTitle().replace("\n", "");
        // The old title is cut to 30 characters before comparing. For example, a 35-character old
        // title is compared by its first 30, so typing those same 30 characters sends nothing.
        final int nameLength = 30;
        if (originName != null && originName.length() > nameLength) {
            originName = originName.substring(0, nameLength);
        } else if (originName == null) {
            originName = "";
        }
        // Trimmed, equal names count as unchanged and nothing is sent; an empty new name is also
        // ignored below.
        if (originName.trim().equals(newName.trim())) {
            return;
        }
        if (newName.isEmpty()) {
            return;
        }

        // Newlines have been removed from newName before it reaches the controller.
        controller.onChatroomNameChanged(ce, newName);
    }

    /**
     * 별칭 수정
     *
     * @param v 변경 정보를 태그로 가진 뷰
     */
    public void saveNickname(View v) {
        // Reads the same tag bundle as saveTitle, but compares nickname titles instead of room
        // titles.
        Bundle args = (Bundle) v.getTag();
        ChatroomEntity ce = ChatroomBundleUtils.getChatroomEntityFrom(args);
        ChatListItem newItem = ChatroomBundleUtils.getNewChatListItem(args);
        String originName = ce.getNicknameTitle();
        String newName = newItem.getChatroomEntity().getNicknameTitle().replace("\n", "");
        final int nameLength = 30;
        if (originName != null && originName.length() > nameLength) {
            originName = originName.substring(0, nameLength);
        } else if (originName == null) {
            originName = "";
        }
        // Returns only when both old and new nicknames are empty; an unchanged non-empty nickname
        // is still sent.
        if (TextUtils.isEmpty(originName) && TextUtils.isEmpty(newName)) {
            return;
        }

        // An empty new nickname is sent as this fixed marker string, so clearing a nickname still
        // reaches the controller.
        String savedName = newName.isEmpty() ? "!C@L#E$A%R" : newName;//공백일경우
        controller.onChatroomPhotoChanged(ce, savedName);
    }

    /**
     * loadingView exists only after onCreateView, so this must not run before the view is created.
     */
    public void showLoading(String msg) {//로딩
        loadingView.showMessage(msg);
    }

    /**
     * Called through clearList on the UI thread.
     */
    private void hideProgress9() {//로딩 숨김
        LogUtil.debug("hideProgress()", tag);
        loadingView.hide();
    }


    /**
     * 전달받은 Purpose 세팅
     */
    public void readPurposeArgument() {
        // getArguments must be non-null, which newInstance ensures; a missing key makes getInt
        // return 0.
        Bundle args = getArguments();
        int type = args.getInt("KEY_PURPOSE");
        purpose = ContactPurpose.fromValue(type);
    }

    /**
     * Empty dialog handler with the DialogInterface click signature.
     */
    public static void doNothing(DialogInterface dialog, int which) {

    }


    /**
     * Static bridge from the menu click listener to the instance method.
     */
    public static void forwardMenuAction(ChatListFragment fragment, ChatMenuItem menuItem, Context context, ChannelChangedEvent properties, MsgItem selectedItem, ChatroomEntity chatroomEntity) {
        fragment.handleMenuAction(menuItem, context, properties, selectedItem, chatroomEntity);
    }


    /**
     * Builds the long-press menu in a fixed order: alert, favorite, shortcut, profile, nickname
     * and rename, then leave. For example, a normal GROUPCHAT with alerts on, not owned, with a
     * server id and not a favorite, and important messages disabled, gets six entries: alert off,
     * add favorite, create shortcut, update profile, nickname, leave.
     */
    public final ArrayList<ItemListAdapter.Item<ChatMenuItem>> buildMenuItems(int numOfMembers,
                                                                           boolean alertOn, final ChatroomStatus dbStatus, boolean isOwner, ChatroomStatus currStatus, ChatroomType chatroomType) {
        ArrayList<ItemListAdapter.Item<ChatMenuItem>> items = new ArrayList<>();
        // Destruction is judged from currStatus, the status just read from the database, not from
        // the list's cached dbStatus.
        boolean isDestructed = (currStatus == ChatroomStatus.DESTRUCTED
                || currStatus == ChatroomStatus.EXPELLED || currStatus == ChatroomStatus.DESTRUCTED_BY_MIGRATION);

        // A destroyed or expelled room gets only one leave entry, using the notice wording for
        // broadcast and CPaaS single types.
        if(isDestructed) {
            if (chatroomType == ChatroomType.BROADCAST || chatroomType == ChatroomType.BROADCAST_SINGLE
                    || chatroomType == ChatroomType.BROADCAST_SINGLE_R || chatroomType == ChatroomType.CPAAS_SINGLE) {
                items.add(new ItemListAdapter.Item<>(com.lansabex.docviewer.R.drawable.ic_icn_menu_list_leave, R.string.alert_notice_leave_title, ChatMenuItem.MENU_NOTICE_LEAVE_CHATROOM));

            }else {
                items.add(new ItemListAdapter.Item<>(com.lansabex.docviewer.R.drawable.ic_icn_menu_list_leave, R.string.chat_leave_chatroom, ChatMenuItem.MENU_LEAVE_CHATROOM));
            }
            return items;
        }

        // 방송방 소유자, 나와의 채팅, 참여 전 보안 채팅방에는 알림 메뉴 없음
        if((isOwner && chatroomType.isBroadcast())
            || (chatroomType == ChatroomType.MONOLOGUE )
            || (chatroomType == ChatroomType.SECURE && (dbStatus != ChatroomStatus.NORMAL && dbStatus != ChatroomStatus.SECURE_JOINED))) {
        }else{
            // The entry offers the opposite of the current alert state: off when alerts are on, on
            // when they are off.
            if (alertOn) {

                items.add(new ItemListAdapter.Item<>(R.drawable.ic_icn_menu_list_alarm_off, R.string.chat_alert_off, ChatMenuItem.MENU_ALERT_OFF));
            } else {
                items.add(new ItemListAdapter.Item<>(R.drawable.ic_icn_menu_list_alarm_on, R.string.chat_alert_on, ChatMenuItem.MENU_ALERT_ON));
            }
        }

        // Favorite entries need a server room id, matching the guard in addFavorite and
        // removeFavorite.
        if (chatroomSeqId > 0) {
            if (FavoriteChatManager.getInstance().containsChatroom(chatroomId)) {
                items.add(new ItemListAdapter.Item<>(R.drawable.ic_icn_menu_list_del_favor, R.string.chatroom_list_context_remove_favorite_chat, ChatMenuItem.MENU_FAVORITE_REMOVE));
            } else {
                items.add(new ItemListAdapter.Item<ChatMenuItem>(R.drawable.ic_icn_menu_list_add_favor, R.string.chatroom_list_context_add_favorite_chat, ChatMenuItem.MENU_FAVORITE_ADD));
            }
        }

        // Shortcut entries appear only when important messages are disabled in CommonUtils.
        if (!CommonUtils.isImportantMessageEnabled()) {
            if (chatroomType == ChatroomType.BROADCAST || chatroomType == ChatroomType.BROADCAST_SINGLE
                    || chatroomType == ChatroomType.BROADCAST_SINGLE_R || chatroomType == ChatroomType.CPAAS_SINGLE) {
                items.add(new ItemListAdapter.Item<>(com.lansabex.docviewer.R.drawable.ic_icn_menu_list_crshortcut, R.string.notiroom_info_make_shortcut, ChatMenuItem.MENU_NOTICE_CREATE_SHORTCUT));
            } else {
                items.add(new ItemListAdapter.Item<>(com.lansabex.docviewer.R.drawable.ic_icn_menu_list_crshortcut, R.string.chat_create_chatroom_shortcut, ChatMenuItem.MENU_CREATE_SHORTCUT));
            }
        }
        if (chatroomType == ChatroomType.GROUPCHAT) {
            //채팅방 프로필 메뉴 추가
            items.add(new ItemListAdapter.Item<>(R.drawable.icn_menu_list_profile, R.string.update_chatroom_profile, ChatMenuItem.MENU_UPDATE_PROFILE));
        }
        // Nickname and rename need a group or broadcast room, or a joined secure room with more
        // than two members; rename also needs ownership.
        boolean canChatInfo = (chatroomType == ChatroomType.GROUPCHAT ||
                chatroomType == ChatroomType.BROADCAST || (chatroomType == ChatroomType.SECURE && numOfMembers > 2 && dbStatus == ChatroomStatus.SECURE_JOINED));
        if (canChatInfo) {

            items.add(new ItemListAdapter.Item<>(com.lansabex.docviewer.R.drawable.ic_icn_menu_list_nickname, R.string.chatinfo_chatroom_nickname, ChatMenuItem.MENU_NICKNAME));

            if (isOwner) {//편집
                items.add(new ItemListAdapter.Item<>(com.lansabex.docviewer.R.drawable.ic_icn_menu_list_edit, R.string.chatinfo_rename_chatroom,
                        ChatMenuItem.MENU_RENAME_TITLE_BY_OWNER));
            }
        }

        // The closing leave entry is always added, which is why the menu is never empty.
        if (chatroomType == ChatroomType.BROADCAST || chatroomType == ChatroomType.BROADCAST_SINGLE
                || chatroomType == ChatroomType.BROADCAST_SINGLE_R || chatroomType == ChatroomType.CPAAS_SINGLE) {
            items.add(new ItemListAdapter.Item<>(com.lansabex.docviewer.R.drawable.ic_icn_menu_list_leave, R.string.alert_notice_leave_title, ChatMenuItem.MENU_NOTICE_LEAVE_CHATROOM));
        } else {
            items.add(new ItemListAdapter.Item<>(com.lansabex.docviewer.R.drawable.ic_icn_menu_list_leave, R.string.chat_leave_chatroom, ChatMenuItem.MENU_LEAVE_CHATROOM));
        }

        return items;
    }


    /**
     * Shown only while the fragment is resumed, so a call that arrives in the background shows
     * nothing.
     */
    private void showLeavePopup(boolean isOwner) {
        if (isResumed()) {

            // One-to-one, monologue and non-owner cases get a simple leave dialog whose check
            // button calls leaveChatroom; owners of other rooms get the configurable dialog, whose
            // OK calls endChatroom.
            if ( (chatroomType == ChatroomType.ONETOONE || !isOwner || chatroomType == ChatroomType.MONOLOGUE)) {
                String title = CommonUtils.getStringSafe(CommonApplication.getAppContext(),R.string.chat_leave_chatroom);
                String footer;

                // Only BROADCAST and BROADCAST_SINGLE_R use the notice footer in this branch.
                if (chatroomType == ChatroomType.BROADCAST || chatroomType == ChatroomType.BROADCAST_SINGLE_R) {
                    footer = CommonUtils.getStringSafe(CommonApplication.getAppContext(),R.string.alert_notice_delete_checkbox_subcontent);
                } else {
                    footer = CommonUtils.getStringSafe(CommonApplication.getAppContext(),R.string.chat_info_leave_chat_room_dialog_content_not_owner);
                }
                final MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
                dialog.setTitle(title);
                dialog.setFooterText(footer);
                dialog.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.RED);
                // The dialog is passed on, so leaveChatroom can dismiss it when it finishes.
                dialog.setCheckButtonRes(R.string.chat_leave, (dlg, which) -> onLeaveChatroomConfirmed(dialog, dlg, which));

                dialog.setNegativeButton(com.lansabex.docviewer.R.string.dialog_cancel, (dlg, which) -> dismissPopup(dialog, dlg, which));
                dialog.show(getChildFragmentManager(), tag);

            } else {
                final MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(
                        MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);

                // Sets title, footer and the default checkbox state from the room type before the
                // buttons are added.
                configureLeaveDialog(dialog);

                dialog.setNegativeButton(R.string.btn_cancel, (dlg, which) -> dismissPopup(dialog, dlg, which));
                dialog.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.RED);

                // The checkbox state chosen by the user is read back in endChatroom through
                // isProgressVisible.
                dialog.setOkButton(getString(R.string.chat_leave), (dlg, which) -> onEndChatroomConfirmed(dialog, dlg, which));

                dialog.setScrollable(false);

                // A fixed tag is used here, unlike the other dialogs, which use the class tag.
                dialog.show(getChildFragmentManager(), "LEAVEPOPUP");
            }
        }
    }


    /**
     * Packs the message, its list item and, when present, its entity into a bundle; the dialog
     * returns that bundle as the view tag that saveTitle or saveNickname reads.
     */
    public final void showRenameDialog(MsgItem msgItem, boolean isRenameChatroom) {
        if (null == msgItem) return;

        Bundle args = new Bundle();
        args.putParcelable("key_chat_message", msgItem);
        ChatListItem item = msgItem.getChatListItem();
        args.putParcelable("key_chatlistitem", item);
        // A null list item leaves the entity key unset, so the save methods would get no entity
        // from the bundle.
        if (item != null) {
            args.putParcelable("key_chatroom_entity", item.getChatroomEntity());
        }

        // The flag picks both the dialog kind and the save handler: true renames the room, false
        // edits the nickname.
        if (isRenameChatroom) {
            ChatroomBundleUtils.showMoreOptionDialog(getContext(), getFragmentManager(), ChatInfoMenuItem.CHATROOM_RENAME, args, v -> onRenameTitleClick(v));
        } else {
            ChatroomBundleUtils.showMoreOptionDialog(getContext(), getFragmentManager(), ChatInfoMenuItem.CHATROOM_NICKNAME_RENAME, args, v -> onRenameNicknameClick(v));
        }
    }


    /**
     * Runs endChatroom first and dismisses the dialog after, so endChatroom can still read the
     * dialog's checkbox state.
     */
    private void onEndChatroomConfirmed(MessageBottomSheetDialog dialog, DialogInterface dialog1, int whch) {
        endChatroom(dialog);
        dialog.dismiss();
    }

    /**
     * Static cancel handler that only closes the dialog.
     */
    public static void dismissPopup(MessageBottomSheetDialog dialog, DialogInterface dlg, int w) {
        dialog.dismiss();
    }


    /**
     * The title wins when it is non-null; otherwise the message is shown.
     */
    public final void showLoadingWithMessage(String title, String msg) {
        showLoading(title != null ? title : msg);
    }


    /**
     * Acts only when the active call belongs to this room's server id: it shows a loading message,
     * disconnects, sends bus code 10012, then waits 500 ms.
     */
    public final void endActiveCall() {
        if (CallEventListener.getInstance().getChatroomEntity().getServerChatroomId() == chatroomSeqId) {
            showLoadingWithMessage(null, CommonUtils.getStringSafe(CommonApplication.getAppContext(),com.lansabex.docviewer.R.string.wait_sending));
            CallEventListener.getInstance().disconnect2();
            MessageBus2.sendEmpty(10012);

            // If the wait is interrupted, the interrupt flag is set again so callers can still see
            // it.
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                LogUtil.error(e, tag);
            }
        }
    }


    /**
     * Ends a call in this room first, then either deletes locally, reports that the room is gone,
     * or sends a leave request, depending on the stored status.
     */
    public final void leaveChatroom(MessageBottomSheetDialog dialog) {
        if (CallEventListener.getInstance().isInMeeting2()) {
            endActiveCall();
        }

        if (MigratoryUtils.hasActiveVchatCalls() && MigratoryUtils.isVchatCalling(chatroomSeqId)) {
            MessagingEvents.getSharedHelper().post(new MessagingEvents.NotificationState(chatroomSeqId, false));
        }

        // Needs a client id above zero and an attached activity, because the status is read
        // through the activity's content resolver.
        if (chatroomId > 0 && getActivity() != null) {
            ChatroomStatus dbStatus = ModuleManager.getInstance().getMessagingModule()
                    .getChatroomStatus(getActivity().getContentResolver(), chatroomId);
            // Expelled, left-from-another-device and destructed rooms are only deleted on this
            // device; UNKNOWN means the room is not in the database.
            if (dbStatus == ChatroomStatus.EXPELLED || dbStatus == ChatroomStatus.LEAVED_FROM_OTHER_DEVICE || dbStatus == ChatroomStatus.DESTRUCTED) {
                deleteChatroomLocally();
            } else if (dbStatus == ChatroomStatus.UNKNOWN) {
                ToastUtil.showResToastDedup(getContext(), R.string.no_longer_available);
            } else {
                sendLeaveRequest();
            }
        } else {
            ToastUtil.showToastSafely(getContext(), "end chat failed. no CLIENT CHATROOM ID");
        }

        // The dialog is dismissed on every path, including the failure toasts.
        dialog.dismiss();
    }


    /**
     * The dialog wording depends on whether the long-pressed room is a broadcast-like type;
     * confirming calls createShortcut with the stored fields.
     */
    public final void showShortcutDialog() {
        MigratoryUtils.logVchatEvent("m_mn_chtlst_menu_crtshorcut");
        MigratoryUtils.uploadAnalyticsLog("Vc", "3HmTchLpcSho");
        String title, message;
        if ((chatroomType == ChatroomType.BROADCAST || chatroomType == ChatroomType.BROADCAST_SINGLE
                || chatroomType == ChatroomType.BROADCAST_SINGLE_R || chatroomType == ChatroomType.CPAAS_SINGLE)) {
            //대화방 바로가기 만들기
            title = CommonUtils.getStringSafe(CommonApplication.getAppContext(),R.string.notiroom_info_make_shortcut);
            message = CommonUtils.getStringSafe(CommonApplication.getAppContext(),R.string.alert_notice_make_shortcut_content);
        } else {
            title = CommonUtils.getStringSafe(CommonApplication.getAppContext(),R.string.chat_create_chatroom_shortcut);
            message = CommonUtils.getStringSafe(CommonApplication.getAppContext(),R.string.chat_create_chatroom_shortcut_message);
        }
        final MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newWithTitles(title, message);
        dialog.setNegativeButton(CommonUtils.getStringSafe(CommonApplication.getAppContext(),com.lansabex.docviewer.R.string.dialog_cancel),
                (dlg, which) -> dismissDialog(dialog, dlg, which));
        dialog.setOkButton(CommonUtils.getStringSafe(CommonApplication.getAppContext(),R.string.dialog_create),
                (dlg, which) -> confirmShortcutCreate(dialog, dlg, which));
        dialog.show(getChildFragmentManager(), "SHORTCUT");
    }


    /**
     * Returns the no-contacts string only for broadcast, group and secure rooms whose display is
     * empty and whose memberCount is at most 1; otherwise it returns address unchanged, which is
     * null from onChatItemLongClick.
     */
    public final String getEmptyMessage(String address, ChatroomType chatroomType) {
        switch (chatroomType) {
            case BROADCAST:
            case GROUPCHAT:
            case SECURE:
                // Reads the display and memberCount fields, so it must run after
                // onChatItemLongClick has set them.
                if (TextUtils.isEmpty(display) && memberCount <= 1) {
                    address = CommonUtils.getStringSafe(CommonApplication.getAppContext(),com.lansabex.docviewer.R.string.no_contacts);
                    if (LogUtil.isInfoEnabled()) {
                        LogUtil.info("No Data", tag);
                    }
                }
                break;
            default:
                break;
        }
        return address;
    }

    /**
     * Reached from the menu's leave entries; the actual leave runs later through the controller.
     */
    public final void leaveChatroomRequest(Context context) {
        MigratoryUtils.logVchatEvent("m_mn_chtlst_menu_lve");
        MigratoryUtils.uploadAnalyticsLog("Vc", "3HmTchLpleave");
        // A weak Wi-Fi signal stops the request with a network toast before the database is read.
        if (!DeviceUtils.isWifiSignalGood()) {
            ToastUtil.showResToastDedup(getContext(), com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
        } else {
            ChatroomStatus status = ModuleManager.getInstance().getMessagingModule()
                    .getChatroomStatus(context.getContentResolver(), chatroomId);
            // UNKNOWN means the room is not in the database, so the controller is not called.
            if (status == ChatroomStatus.UNKNOWN) {
                ToastUtil.showResToastDedup(getContext(), R.string.no_longer_available);
            } else {
                controller.onChatroomRemoved(chatroomId);
            }
        }
    }


    /**
     * Dialog callback that takes the tagged view to saveTitle.
     */
    private void onRenameTitleClick(View tag) {
        saveTitle(tag);
    }

    private void onRenameNicknameClick(View tag) {
        saveNickname(tag);
    }

    /**
     * Check-button handler of the simple leave dialog.
     */
    private void onLeaveChatroomConfirmed(MessageBottomSheetDialog dialog, DialogInterface dlg, int which) {
        leaveChatroom(dialog);
    }

    /**
     * Builds a minimal entity from the stored client id, server id and type, and shows a loading
     * message before handing it to the controller.
     */
    public final void sendLeaveRequest() {
        ChatroomEntity entity = ChatroomEntity.fromClientId(chatroomId)
                .setServerChatroomId(chatroomSeqId)
                .setChatType(chatroomType);

        showLoadingWithMessage(null, CommonUtils.getStringSafe(CommonApplication.getAppContext(),com.lansabex.docviewer.R.string.wait_sending));
        controller.onChatroomHidden(entity);
    }

    /**
     * Adds a member-count label only for rooms other than monologue and one-to-one; the count
     * comes from memberCount, not from the dialog.
     */
    public final void addMemberCountHeader(Context context, final MessageBottomSheetDialog dialog) {
        if (chatroomType != ChatroomType.MONOLOGUE && chatroomType != ChatroomType.ONETOONE) {
            TextDrawable countDrawable = new TextDrawable(context);
            String countTxt = String.format(context.getString(R.string.text_in_bracket), memberCount);
            countDrawable.setText(countTxt);
            countDrawable.setAlignment(Layout.Alignment.ALIGN_CENTER);
            countDrawable.setTextColor(ThemeUtils.getThemeColor(context, R.attr.MainTextColor_1));
            countDrawable.setTextSize(1, 17.0f);
            countDrawable.setFakeBold(true);

            // The count drawable goes in the third of four icon slots, and the other slots stay
            // empty.
            Drawable[] drawables = {null, null, countDrawable, null};
            dialog.setIcons(drawables);
        }
    }
    /**
     * 서버에서 나갈 필요가 없는 경우 기기에서만 제거.
     */
    public final void deleteChatroomLocally() {
        // The row count returned decides everything below: zero deleted rows means no toast, no
        // shortcut removal and no event.
        int deleted = ModuleManager.getInstance().
                getMessagingModule().
                deleteChatroom(CommonApplication.getAppContext().getContentResolver(), chatroomId, chatroomSeqId, chatroomType);
        // After a local delete, the room's shortcut is removed and a DELETE_DB_BY_DESTRUCTION
        // event is posted so other screens can drop the room.
        if (deleted > 0) {//로컬삭제

            ToastUtil.showResToastDedup(getContext(), R.string.toast_delete_chatroom_success);

            // 대화상대 단축아이콘 삭제
            ShortcutUtils.uninstallShortcutByAccount(getActivity(), chatroomId, chatroomSeqId,
                    chatroomType.getCode(), display);
            ChatroomEntity ce = ChatroomEntity.fromClientId(chatroomId)
                    .setServerChatroomId(chatroomSeqId)
                    .setChatType(chatroomType);
            MessagingEvents.getSharedHelper().post(new MessagingEvents.ChatroomEvent(MessagingEvents.ChatroomEvent.ChatroomDbAction.DELETE_DB_BY_DESTRUCTION, ce));
        }
    }
    /**
     * BROADCAST, BROADCAST_SINGLE and CPAAS_SINGLE start with the checkbox checked; all other
     * types start unchecked and get an extra subtitle.
     */
    public final void configureLeaveDialog(MessageBottomSheetDialog dialog) {
        if (chatroomType == ChatroomType.BROADCAST || chatroomType == ChatroomType.BROADCAST_SINGLE
                || chatroomType == ChatroomType.CPAAS_SINGLE) {
            dialog.setTitleResId(R.string.alert_notice_leave_title);
            dialog.setFooterResId(R.string.alert_notice_leave_content);
            dialog.setCheckedByDefault(true);
        } else {
            dialog.setTitleResId(R.string.chat_leave_chatroom);
            dialog.setFooterResId(R.string.chat_info_leave_chat_room_dialog_content_owner_1);
            dialog.setSubtitle(getString(R.string.delete_chatroom_for_all_v2));
            dialog.setCheckedByDefault(false);
        }
    }



    /**
     * Dispatches on the chosen menu entry; entries not matched here do nothing.
     */
    public final void handleMenuAction(ChatMenuItem menuItem, Context context, ChannelChangedEvent properties, MsgItem selectedItem, ChatroomEntity chatroomEntity) {//각 메뉴에따른 클릭 동작
        if (menuItem == ChatMenuItem.MENU_ALERT_ON) {//알림on

            ChatroomStatus status = ModuleManager.getInstance().getMessagingModule()
                    .getChatroomStatus(context.getContentResolver(), chatroomId);
            // Turning alerts on first checks that the room still exists; turning them off skips
            // that check.
            if (status != ChatroomStatus.UNKNOWN) {
                turnOnNotification(properties);
            } else {
                ToastUtil.showResToastDedup(getContext(), R.string.no_longer_available);
            }
        } else if (menuItem == ChatMenuItem.MENU_ALERT_OFF) {//알림off
            turnOffNotification(context, properties);
        } else if (menuItem == ChatMenuItem.MENU_FAVORITE_REMOVE) {//즐겨찾기에서 제거
            removeFavorite(context);
        } else if (menuItem == ChatMenuItem.MENU_FAVORITE_ADD) {//즐겨찾기에 추가
            addFavorite(context);
        } else if (menuItem == ChatMenuItem.MENU_LEAVE_CHATROOM || menuItem == ChatMenuItem.MENU_NOTICE_LEAVE_CHATROOM) {
            leaveChatroomRequest(context);
        } else if (menuItem == ChatMenuItem.MENU_CREATE_SHORTCUT || menuItem == ChatMenuItem.MENU_NOTICE_CREATE_SHORTCUT) {
            showShortcutDialog();
        } else if (menuItem == ChatMenuItem.MENU_NICKNAME) {//개인 별칭 변경

            MigratoryUtils.logVchatEvent("m_mn_chtlst_menu_chgname");
            MigratoryUtils.uploadAnalyticsLog("Vc", "3HmTchLpreNam");
            showRenameDialog(selectedItem, false);
        } else if (menuItem == ChatMenuItem.MENU_RENAME_TITLE_BY_OWNER) {//방제목 변경
            MigratoryUtils.logVchatEvent("m_mn_chtlst_menu_chgname");
            showRenameDialog(selectedItem, true);
        } else if (menuItem == ChatMenuItem.MENU_UPDATE_PROFILE) {
            ChatroomProfileEditFragment fragment = ChatroomProfileEditFragment.newInstance(chatroomEntity);
            if (getActivity() instanceof ChatContainer) {
                ((ChatContainer) getActivity()).onItemMoved(fragment);
            }
        }
    }

    /**
     * Returns address unchanged when it is non-null; otherwise the nickname when it is non-empty,
     * and the display when it is not.
     */
    public final CharSequence pickDisplayText(CharSequence address, String nicknameTitle, String display) {
        if (address == null) {
            if (!TextUtils.isEmpty(nicknameTitle)) {
                address = nicknameTitle;
            } else {
                address = display;
            }
        }
        return address;
    }

    /**
     * Passes the stored chatroomEntity to controller.onChatroomJoined, then logs and shows the
     * alert-off toast; the context and properties parameters are not read.
     */
    public final void turnOffNotification(Context context, ChannelChangedEvent properties) {

        controller.onChatroomJoined(chatroomEntity);
        MigratoryUtils.logVchatEvent("m_mn_chtlst_menu_alarmoff");
        MigratoryUtils.uploadAnalyticsLog("Vc", "3HmTchLpnOff");
        ToastUtil.showResToastDedup(getContext(), R.string.toast_alert_off_v2);


    }

    /**
     * Passes the stored chatroomEntity to controller.onChatroomLeft, then logs and shows the
     * alert-on toast.
     */
    public final void turnOnNotification(ChannelChangedEvent properties) {
        controller.onChatroomLeft(chatroomEntity);
        MigratoryUtils.uploadAnalyticsLog("Vc", "3HmTchLpnOn");
        ToastUtil.showResToastDedup(getContext(), R.string.toast_alert_on_v2);

    }

    /**
     * Owner path of the leave dialog: ends any call in this room, then decides between the
     * controller's end request and a plain leave request.
     */
    public final void endChatroom(MessageBottomSheetDialog dialog) {
        if (CallEventListener.getInstance().isInMeeting2()) {
            endActiveCall();
        }

        if (MigratoryUtils.hasActiveVchatCalls() && MigratoryUtils.isVchatCalling(chatroomSeqId)) {
            MessagingEvents.getSharedHelper().post(new MessagingEvents.NotificationState(chatroomSeqId, false));
        }

        // When the dialog reports isProgressVisible, a room with a server id is ended through
        // controller.onMessageReceived; without a server id it falls back to a leave request.
        if (dialog.isProgressVisible()) {
            if (getActivity() == null) return;

            showLoadingWithMessage(null, CommonUtils.getStringSafe(CommonApplication.getAppContext(),com.lansabex.docviewer.R.string.wait_sending));

            // The client id is only checked on the fallback, because the server-id path passes
            // both ids straight to the controller.
            if (chatroomSeqId > 0) {
                controller.onMessageReceived(chatroomId, chatroomSeqId, chatroomType);
            } else {
                if (chatroomId > 0) {
                    sendLeaveRequest();
                } else {
                    ToastUtil.showToastSafely(getContext(), "end chat failed. no CLIENT CHATROOM ID");
                }
            }
        } else {
            // Without that dialog state the room is only left, and it still needs a client id
            // above zero.
            if (chatroomId > 0) {
                sendLeaveRequest();
            } else {
                ToastUtil.showToastSafely(getContext(), "end chat failed. no CLIENT CHATROOM ID");
            }
        }
    }

    /**
     * Builds the shortcut from the stored fields, passing nicknameTitle as albumName, so a
     * nickname, when set, becomes the shortcut name.
     */
    private void confirmShortcutCreate(MessageBottomSheetDialog dialog, DialogInterface dialog1, int whch) {
        createShortcut(chatroomType, singleChatUserId, chatroomId, chatroomSeqId, display, nicknameTitle);
        dialog.dismiss();
    }


    /**
     * The parameters hide the fields of the same name, but the icon still reads the chatroomEntity
     * field from the last long press.
     */
    public final void createShortcut(ChatroomType chatroomType, long singleChatUserId, long chatroomId, long chatroomSeqId, String displayName,
                                       String albumName) {
        // Updates the isOwner field, which feeds the icon; non-broadcast types always give false.
        isOwner = (chatroomType == ChatroomType.BROADCAST || chatroomType == ChatroomType.BROADCAST_SINGLE)
                && ModuleManager.getInstance().getMessagingModule().isOwner(chatroomId, currentUser);
        String shortcutName = ShortcutUtils.getShortcutName(chatroomType, displayName);
        Bitmap icon = ShortcutUtils.createChatroomBitmap(chatroomEntity.getProfileInfo(), chatroomType, singleChatUserId, chatroomSeqId, isOwner);
        // Installs nothing when the controller reports the room inactive, and shows the
        // no-longer-available toast instead.
        if (controller.isChatroomActive(chatroomId)) {
            ILifeCycleModule module = ModuleManager.getInstance().getLifeCycleModule();
            Intent intent = ShortcutUtils.createChatroomIntent(getActivity(), chatroomId, chatroomSeqId, chatroomType.getCode(),
                    module.getUserId().toString(), module.getDeviceId());
            // A non-empty albumName replaces the name from getShortcutName.
            if (!TextUtils.isEmpty(albumName)) {
                shortcutName = albumName;
            }
            // API level 26 and above use the pinned-shortcut call; older levels use the other
            // install method.
            if (Build.VERSION.SDK_INT >= 26) {
                ShortcutUtils.installPinShortcut(getActivity(), intent, shortcutName, icon);
            } else {
                ShortcutUtils.installShortcut(getActivity(), intent, shortcutName, icon);
            }
        } else {
            ToastUtil.showResToastDedup(getContext(), R.string.no_longer_available);
        }
    }

    /**
     * Static cancel handler for the shortcut dialog.
     */
    public static void dismissDialog(MessageBottomSheetDialog dialog, DialogInterface d, int which) {
        dialog.dismiss();
    }


    /**
     * Static bridge used by the LiveData observer to reach filterChatrooms.
     */
    public static void forwardMsgItems(ChatListFragment view, List<MsgItem> list) {
        view.filterChatrooms(list);
    }

}
