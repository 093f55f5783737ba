/*
 * Shows chat rooms in a horizontal list for forwarding and posts the tapped room on the message
 * bus. onCreate builds the search presenter, fetches the messaging module and registers a
 * room-change subscriber and a preference listener; onDestroy unregisters both. Every load goes
 * through doSearchChatroom: the first from onViewCreated, and later ones after each room-change
 * event or when search is switched off. Results arrive in responseQuerySearchChatroomList, which
 * swaps the list and the empty layout and refills the adapter.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.main.messaging.model.ChatListItem;
import com.lansabex.mysinglesquare.main.messaging.model.MsgItem;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;

public class ForwardChatroomFragment extends Fragment implements ChatroomListAdapter.ItemSelectListener
        , SearchResultCallback2 {
    /**
     * The tag is taken from ChatListFragment2, so this fragment's log lines appear under that
     * class name.
     */
    private final String tag = ChatListFragment2.class.getSimpleName();


    /**
     * Set in onCreate and null before then. setSearchActive checks for null before it starts a
     * load.
     */
    protected TextCallback2
            presenter;


    private ChatroomListAdapter
            adapter;

    private RecyclerView
            recyclerView;

    private LinearLayout
            emptyLayout;

    private TextView
            emptyText;

    /**
     * Messaging module fetched in onCreate. If the lookup throws, the exception is only logged and
     * the field stays null.
     */
    private ChatroomService4
            subscription = null;

    /**
     * Created only when null, so the instance registered in onCreate is the same one onDestroy
     * unregisters.
     */
    private ChatroomChangedSubscriber
            chatroomListener;


    public ForwardChatroomFragment() {
    }

    /**
     * Attaches an empty arguments Bundle; the fragment reads no arguments back.
     */
    public static ForwardChatroomFragment newInstance() {
        Bundle
                args;
        ForwardChatroomFragment
                fragment;

        args = new Bundle();
        fragment = new ForwardChatroomFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 검색 요청 보내기
     *
     * @param searchFilter
     */
    private void doSearchChatroom(String searchFilter) {
        Logger2.logWarning("doSearchChatroom :: searchFilter : " + searchFilter, tag);

        // Needs presenter, so it must not run before onCreate. Results come back through
        // responseQuerySearchChatroomList.
        this.presenter.onSuccess(searchFilter);
    }

    /**
     * Any value other than GONE, INVISIBLE included, shows the empty layout and hides the list.
     * The two views always end up with opposite visibility.
     */
    private void setEmptyVisible(int visibility) {
        if (visibility == View.GONE) {
            this.emptyLayout.setVisibility(View.GONE);
            this.recyclerView.setVisibility(View.VISIBLE);
        } else {
            this.emptyLayout.setVisibility(View.VISIBLE);
            this.recyclerView.setVisibility(View.GONE);
        }
    }


    @Override
    public void responseQuerySearchChatroomList(ArrayList<MsgItem> items, String searchKey, boolean fromRemote) {
        Logger2.logError("responseQuerySearchChatroomList - onPostExecute", tag);
        // Both outcomes still pass the items and search key to the adapter, so an empty result
        // also reaches it.
        if (items.isEmpty())
            setEmptyVisible(View.VISIBLE);
        else
            setEmptyVisible(View.GONE);

        this.adapter.updateItems(items, searchKey);
    }

    /**
     * Unfiltered list responses are ignored; the list is filled only from search responses.
     */
    @Override
    public void responseQueryChatroomList(ArrayList<MsgItem> items, String searchKey, boolean fromRemote) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("onCreate : " + hashCode(), tag);
        }

        // The fragment passes itself as the callback, so presenter results come back to the
        // response methods here.
        this.presenter = new ChatListSearchPresenter(this);

        // Each dependency is created only while still null, so calling onCreate again on the same
        // instance keeps the existing ones.
        if (null == this.subscription) {
            try {
                this.subscription = ModuleManager.getInstance().getMessagingModule();
            } catch (Exception e) {
                Logger2.logException(e, tag);
            }
        }

        if (null == this.chatroomListener) {
            this.chatroomListener = new ChatroomChangedSubscriber();
        }

        // Registration must stay paired with the unregister call in onDestroy, or the bus keeps a
        // reference to this subscriber after teardown.
        MessagingEvents.getSharedHelper().register(this.chatroomListener);
        // 실시간 이미지 변경 여부 파악및 변경
        PolicyManager.getInstance().registerListener(this.preferenceListener);
    }

    /**
     * Context.getDrawable(int) needs API 21, and the annotation silences the lint check for it.
     */
    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_bottom_sheet_forward_fragment, container, false);

        this.emptyLayout = v.findViewById(R.id.bottom_sheet_forward_empty_layout);
        this.emptyText = v.findViewById(R.id.bottom_sheet_forward_empty_text);

        this.emptyText.setText(R.string.bottom_sheet_forward_chatroom_list_is_empty);
        this.emptyText.setCompoundDrawablesWithIntrinsicBounds(getActivity().getDrawable(R.drawable.ic_icn_menu_list_chat), null, null, null);
        this.recyclerView = v.findViewById(R.id.bottom_sheet_forward_list);
        // Horizontal and not reversed, so rooms run left to right in adapter order.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        this.recyclerView.setLayoutManager(linearLayoutManager);
        // The fragment is the adapter's ItemSelectListener, so taps on rows arrive in
        // onItemSelected.
        this.adapter = new ChatroomListAdapter(getActivity(), this);
        this.recyclerView.setAdapter(this.adapter);

        return v;
    }

    @Override
    public void onDestroy() {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("onDestroy : " + hashCode(), tag);
        }
        MessagingEvents.getSharedHelper().unregister(this.chatroomListener);
        Log.e("EventBus", "[MF] EB detached");

        // 실시간 이미지 변경 여부 파악및 변경
        PolicyManager.getInstance().unregisterListener(this.preferenceListener);

        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The first load waits until the view exists, because its response uses emptyLayout,
        // recyclerView and adapter, which only onCreateView sets.
        doSearchChatroom("");
    }

    @Override
    public void onItemSelected(MsgItem item) {
        Logger2.logError("<MF> OCC", tag);
        ChatListItem chattingRoom;
        chattingRoom = item.getChatListItem();

        // A row with no chat list item or no room entity is logged and dropped, and nothing is
        // posted.
        if (null == chattingRoom) {
            Logger2.logError("<MF> Invalid chatroom, couldn't enter ", tag);
            return;
        }
        if (null == chattingRoom.getChatroomEntity()) {
            Logger2.logError("<MF> Invalid chatroom entity, couldn't enter ", tag);
            return;
        }
        // The adapter is refreshed before the room is posted.
        this.adapter.notifyDataSetChanged();

        // The room entity is posted on the message bus under event code 30000.
        MessageBus2.sendWithObj(30000, chattingRoom.getChatroomEntity());
    }

    /**
     * Switching the search off reloads the full, unfiltered room list (the empty filter). Switching
     * it on leaves the list as it is; a filter is applied by the next search.
     */
    public void setSearchActive(boolean active) {
        if (!active && this.presenter != null) {
            doSearchChatroom("");
        }
    }

    @Override
    public boolean isViewAlive() {
        // True only while the fragment is added, not removing and not detached, and has both an
        // activity and a view.
        return !isRemoving() && null != getActivity() && !isDetached() && isAdded() && null != getView();
    }

    /**
     * Event-bus subscriber. For a DELETE_DB_BY_DESTRUCTION event it removes the shortcut of the
     * first room in the event. For every event type it then reruns the unfiltered load.
     */
    class ChatroomChangedSubscriber {

        @MethodMarker
        public void onChatroomChanged(MessagingEvents.ChatroomEvent event) {
            Log.e("EventBus", "EventBus << [MF] ChatroomChanged : " + event.getType());

            switch (event.getType()) {
                case DELETE_DB_BY_DESTRUCTION:
                    // Only the first room of the event is handled. A null or empty room list skips
                    // the shortcut removal, but the reload below still runs.
                    if (null != event.getChatrooms() && event.getChatrooms().size() > 0) {
                        ChatroomEntity
                                chatroom = event.getChatrooms().get(0);
                        // The shortcut call needs an activity context, so a detached fragment
                        // skips it.
                        if (null != getActivity() && null != chatroom) {
                            ShortcutUtils.uninstallShortcutByAccount(getActivity(), chatroom.getClientChatroomId(), chatroom.getServerChatroomId(),
                                    chatroom.getChatType().getCode(), chatroom.getTitle());

                        }
                    }
                    break;
                default:
                    break;
            }
            String
                    strLog = "event.getChangeType()=" + event.getType();

            // The log text passes through AesCipherUtil.encrypt before it is written.
            Log.e("MSGTF", "MSGBoxChatroomChanged" + "[[[[[[[[[" + AesCipherUtil.encrypt("" + strLog) + "]]]]]]]]]");
            doSearchChatroom("");
        }
    }

    /**
     * Created with the field, so it exists before onCreate registers it. It reacts only to the
     * SHOW_PROFILE_IMAGES key.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener
            preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {

            // A null key is ignored.
            if (null == key) {
                return;
            }
            if (PreferenceKey.SHOW_PROFILE_IMAGES.getKey().compareTo(key) == 0) {
                // The current policy value is read back and cast to Boolean, then pushed to the
                // adapter that onCreateView created.
                adapter.setShowProfileImages((Boolean) PolicyManager.getInstance().getValue(PreferenceKey.SHOW_PROFILE_IMAGES));
            }
        }
    };

}
