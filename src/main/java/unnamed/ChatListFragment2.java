/*
 * Fragment listing chatrooms that match a search keyword for forwarding a message. Searches start
 * on view creation with the parent's keyword, and again on bus message 10001 and on messaging
 * events. Each search is handed to the presenter, and results arrive in
 * responseQuerySearchChatroomList, which fills the adapter and switches between the list and the
 * empty view. Tapping a valid chatroom turns off the parent's search mode and broadcasts bus code
 * 30000 with the chatroom entity. Listeners and subscriptions registered in onCreate are removed
 * in onDestroy.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.common.CommonApplication;
import com.lansabex.docviewer.R;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.mysinglesquare.main.messaging.model.ChatListItem;
import com.lansabex.mysinglesquare.main.messaging.model.MsgItem;

import java.util.ArrayList;
import java.util.Arrays;

public class ChatListFragment2 extends Fragment implements MessageBus2.MessageReceiver, ChatroomListAdapter2.ForwardListener, SearchResultCallback2
{
    public final String TAG = ChatListFragment2.class.getSimpleName();
    public RecyclerView recyclerView;
    public LinearLayout emptyLayout;
    public TextView emptyFilterButton;
    public TextView emptyTextSub;
    public TextView searchResultNone;
    public ImageView emptyImage;
    public TextView emptyText;
    public ChatroomListAdapter2 adapter;
    public TextCallback2 presenter;
    public EventBusSubscriber eventSubscriber;

    /**
     * Only code 10001 is subscribed, so onMessage receives nothing else from the bus.
     */
    public final MessageBus2.MessageCodes messageCodes = new MessageBus2.MessageCodes(Arrays.asList(10001));

    /**
     * onCreate finishes the activity when arguments are absent, so instances should be created
     * here with the purpose stored under "KEY_PURPOSE".
     */
    public static ChatListFragment2 newInstance(SearchPurpose purpose)
    {
        Bundle args = new Bundle();
        args.putInt("KEY_PURPOSE", purpose.getValue());
        ChatListFragment2 fragment = new ChatListFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Exactly View.GONE shows the list and hides the empty layout; any other value shows the empty
     * layout. A non-empty keyword picks the no-results texts plus a search-again button and the
     * none label. An empty keyword picks the empty-chatroom texts and hides both.
     */
    public final void updateEmptyView(int visibleMode, String keyword)
    {
        if(visibleMode == View.GONE)
        {
            emptyLayout.setVisibility(visibleMode);
            recyclerView.setVisibility(View.VISIBLE);
        }

        else
        {
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            if(!TextUtils.isEmpty(keyword))
            {
                emptyImage.setImageResource(R.drawable.ic_img_light_empty_search);
                emptyText.setText(emptyText.getContext().getString(com.lansabex.squaremessenger.R.string.recommand_search_result_title, keyword));
                emptyTextSub.setVisibility(View.VISIBLE);
                emptyTextSub.setText(com.lansabex.squaremessenger.R.string.make_sure_your_search_keyword);
                emptyFilterButton.setVisibility(View.VISIBLE);
                emptyFilterButton.setText(com.lansabex.squaremessenger.R.string.search_with_new_keyword);

                searchResultNone.setVisibility(View.VISIBLE);
            }

            else
            {
                emptyImage.setImageResource(com.lansabex.squaremessenger.R.drawable.ic_img_light_empty_chat);
                emptyText.setText(com.lansabex.squaremessenger.R.string.bottom_sheet_forward_chatroom_list_is_empty);
                emptyTextSub.setVisibility(View.VISIBLE);
                emptyTextSub.setText(com.lansabex.squaremessenger.R.string.chatroom_list_is_empty_description);
                emptyFilterButton.setVisibility(View.GONE);
                searchResultNone.setVisibility(View.GONE);
            }
        }
    }

    public final void registerResultListener()
    {
        final ChatListFragment2 that = this;
        // The listener is tied to this fragment's lifecycle; a result under this key clears the
        // adapter's selection and redraws it.
        getParentFragmentManager().setFragmentResultListener("UI_EVENT_FORWARD_TO_CHATROOM_REFRESH", this, (s, bundle) -> that.onForwardRefresh(s,bundle));
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // When the parent is not a BundleStateSaver the query is "", so the first search runs
        // unfiltered.
        String query = getParentFragment() instanceof BundleStateSaver ? ((BundleStateSaver)getParentFragment()).getSearchKeyword() : "";

        doSearch(query);
        registerResultListener();
    }

    @SuppressLint("NewApi") @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View parentView = inflater.inflate(com.lansabex.squaremessenger.R.layout.chatlist_main_v2, container, false);

        recyclerView = parentView.findViewById(com.lansabex.squaremessenger.R.id.listview);
        emptyLayout = parentView.findViewById(com.lansabex.squaremessenger.R.id.empty_layout);
        searchResultNone = parentView.findViewById(com.lansabex.squaremessenger.R.id.search_result_none);

        emptyImage = emptyLayout.findViewById(com.lansabex.squaremessenger.R.id.empty_image);
        emptyText = emptyLayout.findViewById(com.lansabex.squaremessenger.R.id.empty_text);
        emptyTextSub = emptyLayout.findViewById(com.lansabex.squaremessenger.R.id.empty_text_sub);
        emptyFilterButton = emptyLayout.findViewById(com.lansabex.squaremessenger.R.id.empty_filter_button);
        // Asks the parent fragment manager to open the keyboard for a new keyword; the result
        // bundle carries no data.
        emptyFilterButton.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View view)
            {
                getParentFragmentManager().setFragmentResult("OPEN_KEYBOARD_FROM_SEARCH_KEYWORD",new Bundle());
            }
        });

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);

        adapter = new ChatroomListAdapter2(getActivity(), this);
        recyclerView.setAdapter(adapter);

        return parentView;
    }


    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (Logger2.isVerboseEnabled())
        {
            Logger2.logWarning("onCreate : " + hashCode(), TAG);
        }

        // Without arguments the activity is finished and none of the registrations below happen.
        if (null == getArguments())
        {
            getActivity().finish();
            return;
        }

        MessageBus2.subscribe(this, messageCodes);
        presenter = new ChatListSearchPresenter(this);

        // An existing subscriber is reused rather than replaced, so repeat registrations use the
        // same object.
        if (eventSubscriber == null)
        {
            eventSubscriber = new EventBusSubscriber();
        }
        MessagingEvents.getSharedHelper().register(eventSubscriber);

        PolicyManager.getInstance().registerListener(preferenceListener);
    }

    @Override public void onDestroy()
    {
        if (Logger2.isVerboseEnabled())
            Logger2.logWarning("onDestroy : " + hashCode(), TAG);

        MessagingEvents.getSharedHelper().unregister(eventSubscriber);
        Log.e("EventBus", "[MF] EB detached");

        PolicyManager.getInstance().unregisterListener(preferenceListener);
        MessageBus2.unsubscribe(this);
        super.onDestroy();
    }

    /**
     * Result listener target: clears selected rows and redraws the whole list.
     */
    private void onForwardRefresh(String requestKey, Bundle bundle){
        adapter.clearSelection();
        adapter.notifyDataSetChanged();
    }

    @Override public void onForwardRequested(MsgItem item)
    {
        Logger2.logError("<MF> OCC", TAG);

        // Both the chat list item and its chatroom entity must be present; otherwise the error is
        // logged and nothing is sent.
        ChatListItem chatroomEntityItem = item.getChatListItem();
        if (chatroomEntityItem == null)
        {
            Logger2.logError("<MF> Invalid chatroom, couldn't enter ", TAG);
            return;
        }
        if (chatroomEntityItem.getChatroomEntity() == null)
        {
            Logger2.logError("<MF> Invalid chatroom entity, couldn't enter ", TAG);
            return;
        }

        adapter.notifyDataSetChanged();

        // The parent's search mode is turned off before the chosen chatroom is broadcast.
        if(getParentFragment() instanceof ForwardChatroomFragment){
            ((ForwardChatroomFragment)getParentFragment()).setSearchActive(false);
        }
        MessageBus2.sendWithObj(30000, chatroomEntityItem.getChatroomEntity());
    }

    @Override public void onMessage(Message msg)
    {
        switch (msg.what)
        {
            case 10001:
                // The message object is cast to String and trimmed before searching, so " abc "
                // searches for "abc".
                String keyword = (String) msg.obj;
                if (Logger2.isVerboseEnabled())
                {
                    Logger2.logWarning("Set Search Function :: " + keyword, TAG);
                }
                doSearch(keyword.trim());
                break;
        }
    }

    @Override public void responseQueryChatroomList(ArrayList<MsgItem> chatroomArrayList, String keyword, boolean isLoadMore)
    {
        // do nothing
    }

    @Override public void responseQuerySearchChatroomList(ArrayList<MsgItem> chatroomArrayList, String searchWord, boolean loadMore)
    {
        Logger2.logError("responseQuerySearchChatroomList - onPostExecute", TAG);
        // Filter mode 1 is set before updating items; an empty result shows the empty view for
        // searchWord instead of the list.
        adapter.setFilterMode(1);
        updateEmptyView(chatroomArrayList.isEmpty() ? View.VISIBLE :View.GONE, searchWord);
        adapter.updateItems(chatroomArrayList, searchWord);
    }

    @Override public boolean isViewAlive()
    {
        // True only while the fragment is added, not being removed or detached, attached to an
        // activity and holding a view.
        return !isRemoving() && getActivity() != null && !isDetached() && isAdded() && getView() != null;
    }

    public final void doSearch(String searchFilter)
    {
        Logger2.logWarning("doSearchChatroom :: searchFilter : " + searchFilter, TAG);
        // Searching is delegated to the presenter built in onCreate with this fragment as its
        // callback.
        presenter.onSuccess(searchFilter);
    }

    /**
     * Only a change to SHOW_PROFILE_IMAGES is handled; the current value is read from
     * PolicyManager and pushed to the adapter.
     */
    public SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener()
    {
        @Override public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
        {
            if (key != null && PreferenceKey.SHOW_PROFILE_IMAGES.getKey().compareTo(key) == 0)
            {
                boolean showImage = (Boolean) PolicyManager.getInstance().get(PreferenceKey.SHOW_PROFILE_IMAGES);
                getAdapter(ChatListFragment2.this).setShowProfileImages(showImage);
            }
        }
    };

    /**
     * Static accessors used by the inner listener and subscriber to reach the adapter and rerun
     * searches.
     */
    public static ChatroomListAdapter2 getAdapter(ChatListFragment2 fragment2)
    {
        return fragment2.adapter;
    }

    public static void searchWith(ChatListFragment2 fragment2, String keyword)
    {
        fragment2.doSearch(keyword);
    }

    /**
     * Registered with MessagingEvents in onCreate; its MethodMarker methods rerun the search with
     * the adapter's current search text.
     */
    public class EventBusSubscriber
    {
        @MethodMarker public void onMessageChanged(MessagingEvents.MessageEvent event){
            Log.e("EventBus", "EventBus << [MF] ChatMessageChanged : " + event.getType());
            switch (event.getType()){
                case UPDATE_DB_MSG_SEND_STATUS:
                    // When the connection state is 2 every send-status update reruns the search.
                    // Otherwise only an update whose first message has a MEDIA payload does.
                    if(DeviceUtils.getGearConnectionState(CommonApplication.getAppContext()) == 2){
                        searchWith(ChatListFragment2.this, getAdapter(ChatListFragment2.this).getSearchText());
                    }else{
                        MessageKey key = event.getMessages().get(0);
                        if (key != null)
                        {
                            MessageType msgType = key.getPayload().getMessageType();
                            if (msgType != null && msgType == MessageType.MEDIA)
                            {
                                searchWith(ChatListFragment2.this, getAdapter(ChatListFragment2.this).getSearchText());
                            }
                        }
                    }
                    break;
                default:
            }
        }

        @MethodMarker public void onChatroomChanged(MessagingEvents.ChatroomEvent event){
            Log.e("EventBus", "EventBus << [MF] ChatroomChanged : " + event.getType());
            switch (event.getType()){
            case DELETE_DB_BY_DESTRUCTION:
                // For a chatroom deleted by destruction, the first chatroom's shortcut is removed,
                // but only while an activity is attached.
                if (event.getChatrooms() != null && event.getChatrooms().size() > 0){

                    ChatroomEntity entity = event.getChatrooms().get(0);
                    if(getActivity() != null && entity != null){
                        ShortcutUtils.uninstallShortcutByAccount(getActivity(), entity.getClientChatroomId(),entity.getServerChatroomId(), entity.getChatType().getCode(), entity.getTitle());
                    }
                }
                break;
            default:
            }
            // Runs after the switch, so every chatroom event type, not only deletion, refreshes
            // the results.
            searchWith(ChatListFragment2.this, getAdapter(ChatListFragment2.this).getSearchText());
        }

    }
}
