/*
 * Runs a chatroom search inside a parent fragment and shows the matches in a RecyclerView. Search
 * text arrives as a String on message bus code 10001, or from a BundleStateSaver parent once the
 * view exists. Every search goes through doSearchChatroom to searchPresenter together with the
 * purpose value. Results come back through appendMessages and are posted to the UI thread, where
 * showSearchResult fills the adapter and switches between the list and the empty layout.
 * ChatEventListener runs the current keyword again when chatrooms or send states change. onCreate
 * registers the bus, event and policy subscriptions, and onDestroy unregisters them.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.common.CommonApplication;
import com.lansabex.knox.main.widget.CustomLoadingView;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.mysinglesquare.main.messaging.model.ChatListItem;
import com.lansabex.mysinglesquare.main.messaging.model.MsgItem;
import com.lansabex.mysinglesquare.main.navigation.model.BottomSheetMemberItem;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

/**
 * The adapter used throughout is inherited and is only created in onCreateView, so search results
 * and listener callbacks depend on the view existing.
 */
public class ChatroomSearchFragment extends ChatListFragment implements MsgItemListCallback, MessageBus2.MessageReceiver {
    public final String TAG = ChatroomSearchFragment.class.getSimpleName();
    /**
     * Code 10001 is the only bus code subscribed to, and onMessage acts only on it.
     */
    public final MessageBus2.MessageCodes busFilter =
            new MessageBus2.MessageCodes(Collections.singletonList(10001));
    public RecyclerView listView;
    public CustomLoadingView loadingView2;
    public ILifeCycleModule lifeCycleModule5;
    public ChatEventListener listener;
    /**
     * The default holds until initFromArguments replaces it with the value stored under
     * "KEY_PURPOSE".
     */
    public SearchPurpose purpose2 = SearchPurpose.PURPOSE_SEARCH_CHAT_ROOM;
    public LinearLayout emptyLayout2;
    public ConstraintLayout searchOuterLayout;
    public TextView searchResultNone;
    public ImageView emptyImage;
    public TextView emptyText3;
    public TextView emptySubText;
    public TextView emptyFilterButton2;
    /**
     * Created in initFromArguments, so doSearchChatroom needs onCreate to have run first.
     */
    public EntryListener searchPresenter;

    /**
     * Search type 0 is set before the items so the adapter renders them as plain search results,
     * with the keyword used for highlighting.
     */
    private void showSearchResult(ArrayList list, String s) {
        Logger2.logError("responseQuerySearchChatroomList - onPostExecute", TAG);
        adapter.setSearchType(0);
        // The argument is the empty layout's visibility: GONE for a non-empty list, which shows
        // the list, and VISIBLE for no matches.
        updateEmptyState(!list.isEmpty() ? View.GONE : View.VISIBLE, s);
        adapter.setItemsWithKeyword(list, s);
    }

    /**
     * Registered with the shared messaging events helper in onCreate and unregistered in
     * onDestroy, so events only reach a live fragment.
     */
    public class ChatEventListener {

        @MethodMarker
        public void onMessageChanged(MessagingEvents.MessageEvent event) {
            android.util.Log.e("EventBus", "EventBus << [MF] ChatMessageChanged : " + event.getType());
            switch (event.getType()) {
                case UPDATE_DB_MSG_SEND_STATUS:
                    refreshChatList(event);
                    break;
            }
        }

        @MethodMarker
        public void onFavoriteChatChanged(MessagingEvents.FavoriteEvent event) {
            // Read once outside the lambdas so the posted UI work updates the same id the event
            // carried.
            long favoriteId = event.getFavoriteId();
            switch (event.getAction()) {
                case ADD_FAVORITE:
                    // The events come on the poster's (worker) thread: the views change on the main thread.
                    RunOnUiThread.runOnUiThread(() -> adapter.updateFavoriteState(favoriteId, true));
                    break;
                case REMOVE_FAVORITE:
                    RunOnUiThread.runOnUiThread(() -> adapter.updateFavoriteState(favoriteId, false));
                    break;
            }
        }


        /**
         * Re-runs the adapter's current keyword, so the visible results reflect the new database
         * state without the user typing again.
         */
        public final void refreshChatList(MessagingEvents.MessageEvent event) {
            // With connection state 2 every status update triggers a new search; otherwise only
            // updates whose first message is MEDIA do.
            if (DeviceUtils.getGearConnectionState(CommonApplication.getAppContext()) == 2) {
                doSearchChatroom(adapter.getSearchKeyword());
            } else {
                // Only the first message key is inspected, and a null key leads to no new search.
                MessageKey messageKey = event.getMessages().get(0);
                if (messageKey != null && messageKey.getPayload().getMessageType() == MessageType.MEDIA) {
                    doSearchChatroom(adapter.getSearchKeyword());
                }
            }
        }


        @MethodMarker
        public void onChatroomChanged(MessagingEvents.ChatroomEvent event) {
            android.util.Log.e("EventBus", "EventBus << [MF] ChatroomChanged : " + event.getType());
            Log.e("MSGTF", "MSGBoxChatroomChanged[[[[[[[[[" + AesCipherUtil.encrypt("event.getChangeType()=" + event.getType()) + "]]]]]]]]]");
            // List gets updated after each change
            doSearchChatroom(adapter.getSearchKeyword());
        }
    }

    /**
     * Stores only the purpose's int value so the fragment can be recreated from its arguments.
     */
    public static ChatroomSearchFragment newInstance(SearchPurpose purpose) {
        Bundle args = new Bundle();
        args.putInt("KEY_PURPOSE", purpose.getValue());
        ChatroomSearchFragment fragment = new ChatroomSearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads its purpose from the bundle written by newInstance; without those arguments the bundle
     * here is null.
     */
    public final void initFromArguments(Bundle bundle) {
        lifeCycleModule5 = ModuleManager.getInstance().getLifeCycleModule();
        purpose2 = SearchPurpose.fromValue(bundle.getInt("KEY_PURPOSE"));
        searchPresenter = new ChatListSearcher(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("onCreate : " + hashCode(), TAG);
        }

        // Runs before the subscriptions so the presenter and purpose exist before any bus message
        // or event can trigger a search.
        initFromArguments(getArguments());
        MessageBus2.subscribe(this, busFilter);
        // Created once and reused, so a repeated onCreate registers the same listener object.
        if (listener == null) {
            listener = new ChatEventListener();
        }
        MessagingEvents.getSharedHelper().register(listener);
        PolicyManager.getInstance().registerListener(preferenceListener);
    }

    @Override
    @SuppressLint("NewApi")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The empty-state views are found inside emptyLayout2, so the layout must contain them
        // under it.
        View view = inflater.inflate(R.layout.chatlist_main_v2, container, false);

        listView = view.findViewById(R.id.listview);
        loadingView2 = view.findViewById(R.id.loading_view);
        emptyLayout2 = view.findViewById(R.id.empty_layout);
        searchOuterLayout = emptyLayout2.findViewById(R.id.search_outer_layout);
        searchResultNone = emptyLayout2.findViewById(R.id.search_result_none);
        emptyImage = emptyLayout2.findViewById(R.id.empty_image);
        emptyText3 = emptyLayout2.findViewById(R.id.empty_text);
        emptySubText = emptyLayout2.findViewById(R.id.empty_text_sub);
        emptyFilterButton2 = emptyLayout2.findViewById(R.id.empty_filter_button);
        // The filter button is shown here. showEmptyView hides it for a blank keyword and shows
        // it again for a non-empty one.
        emptyFilterButton2.setVisibility(View.VISIBLE);
        // A tap asks the parent to open the keyboard instead of changing anything here.
        emptyFilterButton2.setOnClickListener(this::openKeyboardFromSearch);

        LinearLayoutManager llManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        listView.setLayoutManager(llManager);
        // The purpose value tells the adapter which kind of list it serves.
        adapter = new ChatListAdapter(getActivity(), this, purpose2.getValue(), 0, this);
        listView.setAdapter(adapter);


        return view;
    }

    @Override
    public void onDestroy() {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("onDestroy : " + hashCode(), TAG);
        }
        MessagingEvents.getSharedHelper().unregister(listener);
        Log.e("EventBus", "[MF] EB detached");
        PolicyManager.getInstance().unregisterListener(preferenceListener);
        hideLoading();
        MessageBus2.unsubscribe(this);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Starts blank, so without a BundleStateSaver parent the first search runs with an empty
        // keyword.
        String s = "";
        if (getParentFragment() instanceof BundleStateSaver) {
            s = ((BundleStateSaver) getParentFragment()).getSearchText();
        }
        // Searching in onViewCreated means the list and empty views exist before the first result
        // arrives.
        doSearchChatroom(s);
    }

    /**
     * Only GONE is treated as "has results"; any other value shows the empty layout.
     */
    public final void updateEmptyState(int visible, String searchKeyword) {
        if (visible == View.GONE) {
            listView.setVisibility(View.VISIBLE);
            emptyLayout2.setVisibility(View.GONE);
            return;
        }

        emptyLayout2.setVisibility(View.VISIBLE);
        // Only the two search purposes set the empty texts; any other purpose shows the empty
        // layout with whatever it held before.
        switch (purpose2) {
            case PURPOSE_SEARCH_CHAT_ROOM:
                // Only the plain chatroom search offers the tappable search-result row.
                showEmptyView(searchKeyword, true);
                break;
            case PURPOSE_SEARCH_FOR_CREATE_CHAT_ROOM:
                showEmptyView(searchKeyword, false);
                break;
        }
    }

    private void openKeyboardFromSearch(View view) {
        // The bundle carries no data; the result key alone tells the parent what to do.
        getParentFragmentManager().setFragmentResult("OPEN_KEYBOARD_FROM_SEARCH_KEYWORD", new Bundle());
    }


    @Override
    public void onMessage(Message msg) {
        if (msg.what == 10001) {
            String searchText = (String) msg.obj;
            if (Logger2.isVerboseEnabled()) {
                Logger2.logWarning("Set Search Function :: " + searchText, TAG);
            }
            // obj must be a non-null String; it is trimmed so surrounding spaces do not change the
            // query.
            doSearchChatroom(searchText.trim());
        }
    }

    @Override
    public boolean canLoadMore() {
        // Results that arrive after the fragment is removed or detached, or has no activity, are
        // dropped instead of being posted to a missing activity.
        return !isRemoving() && getActivity() != null && !isDetached();
    }

    @Override
    public void onSearchCleared() {

    }


    @Override
    public void appendMessages(final ArrayList<MsgItem> items, final String searchText, boolean isMore) {
        if (canLoadMore()) {
            // Posted to the UI thread because the presenter may deliver results from another
            // thread.
            getActivity().runOnUiThread(() -> showSearchResult(items, searchText));
        }
    }

    @Override
    public void showLoading(String msg) {
        loadingView2.showMessage(msg);
    }

    public void hideLoading() {
        loadingView2.hide();
    }

    @Override
    public void onChatItemLongClick(MsgItem item, CharSequence charSequence) {

    }

    @Override
    public void onChatItemClick(MsgItem item) {
        Logger2.logError("<MF> OCC", TAG);

        // A missing list item or chatroom entity ends the click with a log line and no navigation.
        ChatListItem chatListItem = item.getChatListItem();

        if (chatListItem == null) {
            Logger2.logError("<MF> Invalid chatroom, couldn't enter ", TAG);
            return;
        }
        if (chatListItem.getChatroomEntity() == null) {
            Logger2.logError("<MF> Invalid chatroom entity, couldn't enter ", TAG);
            return;
        }

        // Open chatrooms are refused with a toast; the dedup variant keeps repeated taps from
        // stacking toasts.
        if (chatListItem.getChatroomEntity().getChatType() == ChatroomType.OPEN) {
            Logger2.logError("<MF> Disabled OpenChatting ", TAG);
            ToastUtil.showResToastDedup(getContext(), R.string.chat_status_message_open_disabled_notice_toast);
            return;
        }

        // The client-side chatroom id is the one forwarded to the bus in the create-chat flow.
        enterChatroom(item, chatListItem, chatListItem.getChatroomEntity().getClientChatroomId());
    }

    @Override
    public void onSearchResultClick(String searchText) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_chat_search", true);
        bundle.putString("KEY_SEARCH_TEXT", searchText);

        // The search bundle is nested under "bundle"; the parent must implement BundleStateSaver
        // or the cast throws.
        Bundle result = new Bundle();
        result.putBundle("bundle", bundle);
        ((BundleStateSaver) getParentFragment()).saveBundleState(result);
    }

    /**
     * In the create-chat flow a one-to-one room posts bus code 10023 and any other type posts
     * 10002, both carrying the client chatroom id; the search flow opens the room instead.
     */
    public final void enterChatroom(MsgItem item, ChatListItem chatListItem, long clientChatroomId) {
        if (SearchPurpose.PURPOSE_SEARCH_FOR_CREATE_CHAT_ROOM == purpose2) {
            if (chatListItem.getChatroomEntity().getChatType() == ChatroomType.ONETOONE) {
                MessageBus2.sendWithObj(10023, clientChatroomId);
            } else {
                Logger2.logWarning("click chatroom send event UI_EVENT_CREATE_CHATROOM_WITH_CLIENT_CHATROOM_ID", TAG);
                MessageBus2.sendWithObj(10002, clientChatroomId);
            }
        } else {
            hideKeyboardAndEnter(item, chatListItem);
        }
    }

    /**
     * All search paths (bus message, view creation and listener events) come through here with the
     * current purpose.
     */
    public final void doSearchChatroom(String searchFilter) {
        Logger2.logWarning("doSearchChatroom :: searchFilter : " + searchFilter, TAG);
        searchPresenter.onEntry(searchFilter, purpose2.getValue());
    }

    /**
     * Builds one bottom-sheet member item from the room's member rows joined with user rows and
     * posts it on bus code 10028; rooms that are not one-to-one post nothing.
     */
    public final void loadOneToOneMembers(ChatListItem chatListItem) {
        if (chatListItem.getChatroomEntity().getChatType() == ChatroomType.ONETOONE) {
            try {
                ChatroomMemberDataSource cmds = AccountManager2.getInstance().getChatroomMemberDataSource();
                Context context = getContext();
                // A detached fragment has no context; the exception lands in the outer catch, so
                // nothing is posted.
                Objects.requireNonNull(context);
                try (Cursor c = cmds.queryChatroomMemberJoinUser(
                        context.getContentResolver(),
                        null,
                        ChatRoomMemberColumn.CHAT_ROOM_ID.getColumnName() + " =? ",
                        new String[]{String.valueOf(chatListItem.getChatroomEntity().getClientChatroomId())},
                        null)) {
                    BottomSheetMemberItem.Builder builder = new BottomSheetMemberItem.Builder();
                    // An empty cursor skips the loop but still posts an item built from an
                    // untouched builder.
                    if (c.getCount() > 0 && c.moveToFirst()) {
                        do {
                            long chatMemberId = c.getLong(c.getColumnIndex(ChatRoomMemberColumn.PERSON_ID.getColumnName()));
                            // Every row writes into the same builder, so a later non-self row
                            // overwrites the fields of an earlier one; for a room of the user and
                            // one peer the result holds the peer.
                            bindMemberItem(c, builder, chatMemberId);
                        } while (c.moveToNext());
                    }
                    MessageBus2.sendWithObj(10028, builder.build());
                }
            } catch (Exception e) {
                Logger2.logError("queryChatroomMemberJoinUser exception : " + e, TAG);
            }
        }
    }

    public final void bindMemberItem(Cursor c, BottomSheetMemberItem.Builder b, long personId) {
        // The signed-in user's own row is skipped so the item describes the other member.
        if (personId != lifeCycleModule5.getUserId()) {
            b.setUserId(personId)
                    .setName(c.getString(c.getColumnIndex(UserProfileField.LOCAL_NAME.getValue())))
                    .setGlobalName(c.getString(c.getColumnIndex(UserProfileField.GLOBAL_NAME.getValue())))
                    .setImageUrl(c.getString(c.getColumnIndex(UserProfileField.IMGURL.getValue())))
                    .setEmail(c.getString(c.getColumnIndex(UserProfileField.EMAIL.getValue())))
                    .setPosition(c.getString(c.getColumnIndex(UserProfileField.POSITION.getValue())))
                    .setDivision(c.getString(c.getColumnIndex(UserProfileField.DIVISION.getValue())))
                    .setCompany(c.getString(c.getColumnIndex(UserProfileField.COMPANY.getValue())))
                    .setUserTypeCd(c.getString(c.getColumnIndex(UserProfileField.USR_R2.getValue())));
        }
    }

    /**
     * The keyboard is hidden only when some view has focus, since the window token comes from that
     * view.
     */
    public final void hideKeyboardAndEnter(MsgItem item, ChatListItem chatListItem) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        // Members are posted before the chatroom opens, so the sheet data is already sent when the
        // new screen starts.
        loadOneToOneMembers(chatListItem);
        openChatroom(item);
    }

    public final void openChatroom(MsgItem item) {

        // The search fragment leaves the back stack before the deep link opens the room, so Back
        // does not return to the search.
        getParentFragmentManager().popBackStack();
        DeepLinkUtil.openChatroomWithType(getActivity(),
                item.getClientChatroomId(),
                item.getChatroomId(),
                item.getChatType().getCode());
    }

    /**
     * The list is hidden first; the rest sets up the empty layout for either a typed keyword or a
     * blank one.
     */
    public final void showEmptyView(String searchKeyword, boolean hasSearchResultOutLayout) {
        listView.setVisibility(View.GONE);
        if (hasSearchResultOutLayout) {
            searchOuterLayout.setVisibility(View.VISIBLE);
            // A new listener is attached on every call, capturing the keyword of that call.
            searchOuterLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignore repeated taps
                    if (ClickGuard.isClickBlocked()) {
                        return;
                    }
                    onSearchResultClick(searchKeyword);
                }
            });
        } else {
            searchOuterLayout.setVisibility(View.GONE);
        }
        // TextUtils.isEmpty treats both null and "" as no keyword, which leads to the empty-chat
        // branch.
        if (!TextUtils.isEmpty(searchKeyword)) {
            emptyImage.setImageResource(com.lansabex.docviewer.R.drawable.ic_img_light_empty_search);
            emptyText3.setText(emptyText3.getContext().getString(R.string.recommand_search_result_title, searchKeyword));
            emptySubText.setVisibility(View.VISIBLE);
            emptySubText.setText(R.string.make_sure_your_search_keyword);
            emptyFilterButton2.setText(R.string.search_with_new_keyword);
            emptyFilterButton2.setVisibility(View.VISIBLE);
            searchResultNone.setVisibility(View.VISIBLE);
        } else {
            emptyImage.setImageResource(R.drawable.ic_img_light_empty_chat);
            emptyText3.setText(R.string.bottom_sheet_forward_chatroom_list_is_empty);
            emptySubText.setVisibility(View.VISIBLE);
            emptySubText.setText(R.string.chatroom_list_is_empty_description);
            emptyFilterButton2.setVisibility(View.GONE);
            searchResultNone.setVisibility(View.GONE);
        }
    }
}
