/*
 * Searches employee contacts and shows a list of recently viewed people, depending on the purpose
 * passed in its arguments. User actions and MessageBus2 events call into ContactSearchPresenter.
 * The presenter answers through the view callbacks at the top of the class, and each callback
 * posts its work to the UI thread. The handlers fill the paged ContactSearchAdapter or the
 * RecentPersonAdapter. updateResultLayout switches between the recent-person section and the
 * search list, and the purpose decides what a tap on a contact does. Views are created in
 * onCreateView, before the bus subscription in onViewCreated, so event handlers can assume they
 * exist.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.common.entry.contact.PresenceEntry;
import com.lansabex.common.entry.contact.PresenceListEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.core.model.PresenceJsonEntity;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Future;

// 개인 검색
public class ContactSearchFragment extends ContactActionsFragment implements ContactSearchView, UserActionListener, MessageBus2.MessageReceiver, View.OnClickListener {
    public static final String TAG = ContactSearchFragment.class.getSimpleName();
    public ILifeCycleModule lifeCycleModule = null;

    public ContactSearchPresenter presenter;
    public TextView emptyTextView, emptySubTextView;
    public NestedScrollView emptyLayout;


    public RecyclerView employeeRecyclerView;
    public ContactSearchAdapter searchAdapter;
    /**
     * Passed to the search adapter's constructor and never reassigned. applySearchResults clears
     * it and refills it in place, keyed by each contact's email after
     * CommonUtils.stripEmailDomain.
     */
    public final HashMap<String, ContactItem2> emailContactMap = new HashMap<>();

    public NestedScrollView recentSearchResultView;
    public ConstraintLayout recentDataEmptyView;
    public LinearLayout recentDataResultView;
    public RecentPersonAdapter recentPersonAdapter;
    public RecyclerView recentPersonList;

    /**
     * Read from the arguments in onCreate and stays null when there are none. It decides the
     * initial layout, whether the delete-all button shows, and what each contact callback does.
     */
    public ChatPurpose purpose;

    //***********
    // Implements
    // **********

    @Override
    public boolean isFragmentAlive() {
        // True only while the fragment is added, is not being removed, and still has a host
        // activity.
        return !isRemoving() && getHostActivity() != null && isAdded();
    }


    @Override
    public void onShowToast(int stringRes) {
        // Each presenter callback in this block only forwards its arguments to a private handler
        // through RunOnUiThread.runOnUiThread. It does no work on the calling thread.
        RunOnUiThread.runOnUiThread(() -> showToastMessage(stringRes));
    }

    @Override
    public void onContactMapChanged(HashMap<String, ContactItem2> contactMap) {
        RunOnUiThread.runOnUiThread(() -> applyContactMap(contactMap));
    }

    @Override
    public void onInstantSearchResult(ArrayList<ContactItem2> searchResults, String searchWord, int page, int maxPage, int totalPages, String alternativeKeyword, String rcmdKeywords) {
        // The arguments are reordered here: maxPage becomes the handler's maxCount, which sets the
        // header count and decides between the list and the empty layout. page becomes newPage.
        RunOnUiThread.runOnUiThread(() -> showInstantSearchResult(searchResults, maxPage, searchWord, totalPages, page, alternativeKeyword, rcmdKeywords));
    }

    @Override
    public void onRecommandSearchResult(ArrayList<ContactItem2> list, String searchWord, int pageNumber, int maxPage, int totalPages, String originalKeyword, ArrayList<String> rcmdKeywords) {
        RunOnUiThread.runOnUiThread(() -> showRecommandSearchResult(list, maxPage, searchWord, totalPages, pageNumber, originalKeyword, rcmdKeywords));
    }

    @Override
    public void onEmptySearchResult(String searchWord) {
        RunOnUiThread.runOnUiThread(() -> showEmptySearchResult(searchWord));
    }

    @Override
    public void onTransportRuleDialog() {
        RunOnUiThread.runOnUiThread(this::showTransportRuleDialog);
    }

    @Override
    public void onRecentPersonsLoaded(List<ContactItem2> list) {
        RunOnUiThread.runOnUiThread(() -> updateRecentPersons(list));
    }

    @Override
    public void onContactListLoaded(ArrayList<ContactItem2> buddies, String keyword) {
        RunOnUiThread.runOnUiThread(() -> applySearchResults(buddies, keyword));
    }

    @Override
    public void onContactAction(ContactItem2 contactItem, ContactAction chatListAction) {
        RunOnUiThread.runOnUiThread(() -> handleContactAction(chatListAction, contactItem));
    }

    //***********
    // Overrides
    // **********
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A module assigned before onCreate is kept. Otherwise it is taken from ModuleManager.
        // startMonologueChat reads the current user id from it.
        if (lifeCycleModule == null)
            lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();

        // Created here, before onCreateView and onViewCreated, which call into it.
        presenter = new ContactSearchPresenterImpl(this);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // Bundle.getInt returns 0 for a missing key, so a fragment built without newInstance
            // passes 0 to ChatPurpose.fromCode.
            this.purpose = ChatPurpose.fromCode(arguments.getInt("BUNDLE_KEY_PURPOSE"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_employee, container, false);

        emptyLayout = view.findViewById(R.id.empty_layout);
        emptyTextView = emptyLayout.findViewById(R.id.search_empty_text);
        emptySubTextView = emptyLayout.findViewById(R.id.search_empty_text_sub); // 아래쪽 문구

        TextView filterTextView = emptyLayout.findViewById(R.id.empty_filter_button);
        filterTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends an empty-bundle result to the parent fragment manager under this key.
                // Whichever listener is registered there reacts to it.
                getParentFragmentManager().setFragmentResult("OPEN_KEYBOARD_FROM_SEARCH_KEYWORD", new Bundle());
            }
        });

        employeeRecyclerView = view.findViewById(R.id.rv_all_employee_db);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getHostActivity());
        employeeRecyclerView.setLayoutManager(linearLayoutManager);
        // The purpose is already set because onCreate runs before onCreateView.
        searchAdapter = new ContactSearchAdapter(getContext(), this, emailContactMap, purpose);
        employeeRecyclerView.setAdapter(searchAdapter);

        employeeRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                try {
                    int totalMessage = employeeRecyclerView.getLayoutManager().getItemCount();
                    int lastVisiblePosition = ((LinearLayoutManager) employeeRecyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();

                    // Paging trigger. Example: with 20 rows loaded, a last completely visible
                    // position of 19 means the end is reached, so the next page is requested if
                    // the adapter has more. The check runs on every scroll event.
                    if (lastVisiblePosition == totalMessage - 1) {
                        if (searchAdapter.hasMore()) {
                            requestSearch(searchAdapter.getNextPage(), searchAdapter.getSearchKeyword());
                        }
                    }
                } catch (Exception ex) {
                    // Problems reading the layout manager, such as a failed cast, are logged and
                    // the scroll continues.
                    Logger2.logException(ex, TAG);
                }
            }
        });

        // 최근 조회한 리스트 초기화
        recentDataEmptyView = view.findViewById(R.id.ll_recent_data_empty_view);
        recentDataResultView = view.findViewById(R.id.ll_recent_data_result_view);

        recentSearchResultView = view.findViewById(R.id.ll_recent_search_result_view);

        recentPersonList = view.findViewById(R.id.rl_recent_person_list);
        recentPersonAdapter = new RecentPersonAdapter(this, purpose);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recentPersonList.setLayoutManager(layoutManager);
        recentPersonList.setAdapter(recentPersonAdapter);
        recentPersonList.setVisibility(View.GONE);

        TextView deleteTextView = view.findViewById(R.id.tv_delete_all);
        deleteTextView.setOnClickListener(this);

        // Total search opens straight on the search list. Every other purpose first shows the
        // recent-person section and loads it through the presenter.
        if (ChatPurpose.PURPOSE_TOTAL_SEARCH == purpose) {
            updateResultLayout(false);
        } else {
            //최근 조회한 메시지 표시
            updateResultLayout(true);
            loadRecentSearches();
        }

        if (ChatPurpose.PURPOSE_SEARCH_FOR_FORWARD == purpose) {
            // In forward mode the delete-all button stays hidden, so showDeleteAllDialog cannot be
            // reached from it.
            deleteTextView.setVisibility(View.GONE);
        } else {
            deleteTextView.setVisibility(View.VISIBLE);
        }


        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //list 갱신 위해 다시 리스트를 요청한다.
        String keyword = getParentFragment() instanceof BundleStateSaver ? ((BundleStateSaver) getParentFragment()).getSearchKeyword() : "";
        applySearchKeyword(keyword);
        // handledEventCodes is a field initializer, so it is already built when this runs. The
        // subscription is paired with the unsubscribe in onDestroyView.
        MessageBus2.subscribe(this, handledEventCodes);

        //register fragment result.
        registerFragmentResultListener();
    }

    @Override
    public void onDestroyView() {
        // Unsubscribes before the view is torn down, so onMessage no longer touches views that are
        // being destroyed.
        MessageBus2.unsubscribe(this);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    public final void setSearchResultList(ArrayList<ContactItem2> list) {
        // Asks the presenter for presence data for the given search results. The recent-person
        // list uses loadPresence instead.
        presenter.requestPresenceList(list);
    }


    @Override
    public void onContactSelected(ContactItem2 buddy) {
        Logger2.logWarning("onAddContactButtonClick() : " + buddy.getUserId(), TAG);
        // The contact is routed through the presenter's profile lookup with
        // ACTION_ADD_NEW_CONTACT. The reply returns through onContactAction and opens the group
        // dialog in add mode.
        requestAddContact(buddy);
    }

    @Override
    public void onContactUpdated(ContactItem2 buddy) {
        Logger2.logWarning("onDeleteButtonClick() : " + buddy.getUserId(), TAG);
        // Removes the person from both the adapter and RecentSearchHelper. When the helper becomes
        // empty, updateResultLayout(true) switches the section to its empty view.
        recentPersonAdapter.removePerson(buddy);
        RecentSearchHelper.removeRecentPerson(String.valueOf(buddy.getUserId()));
        if (RecentSearchHelper.getRecentPersonSearches().isEmpty()) {
            updateResultLayout(true);
        }
    }

    @Override
    public void onContactAdded(ContactItem2 buddy) {
        Logger2.logWarning("onEditContactButtonClick() : " + buddy.getUserId(), TAG);
        // Opens the group dialog with isModifyGroup set to true. The add path in
        // handleContactAction passes false.
        showAssignGroupDialog(getParentFragmentManager(), buddy, true);
    }

    @Override
    public void onGroupChanged(final String searchWord, ArrayList<String> alternativeKeywords, int currentPage) {
        Logger2.logWarning("onChangedRecommandSearch() : " + alternativeKeywords.toString(), TAG);

        // Passes the alternative keywords and page to the presenter. The answer arrives in
        // onRecommandSearchResult.
        requestRecommandSearch(alternativeKeywords, searchWord, currentPage);
    }

    public final String makePresenceJson(PresenceEntry presence) {
        // presence.u must be a numeric user id, because Long.parseLong throws otherwise.
        // loadPresence catches and logs that exception. Only fields that are non-null are copied
        // onto the entity.
        PresenceJsonEntity presenceJsonEntity = PresenceJsonEntity.getPresence(Long.parseLong(presence.u));
        if (presence.t != null) {
            presenceJsonEntity.setTCP(presence.t);
        }
        if (presence.m != null) {
            presenceJsonEntity.setMobile(presence.m);
        }
        if (presence.c != null) {
            presenceJsonEntity.setStatus(presence.c);
        }
        if (presence.r != null) {
            presenceJsonEntity.setRemote(presence.r);
        }

        return presenceJsonEntity.makeJsonString();
    }

    public final int getPresenceIdFromJson(String json) {
        // Round-trips the presence through its JSON form to get the numeric code that contacts
        // store.
        return PresenceHelper.getPresenceCode(new PresenceJsonEntity(json));

    }

    @Override
    public void onContactHidden(ContactItem2 bundle) {
        Logger2.logWarning("onChildListClick()", TAG);
        // The purpose decides what a tap does. Chat creation, channel invites and add-contact
        // reject the user's own entry with a toast and otherwise select the contact. Total search
        // opens a chat. A null purpose would fail at this switch.
        switch (purpose) {
            case PURPOSE_CREATE_CHAT:
            case PURPOSE_INVITE_CHANNEL:
                if (bundle.getContactType() == ContactItem2.ContactType.TYPE_ME) {
                    if (purpose == ChatPurpose.PURPOSE_CREATE_CHAT) {
                        ToastUtil.showStringResToast(getContext(), R.string.selected_me_from_start_chat);
                    } else {
                        ToastUtil.showStringResToast(getContext(), R.string.selected_me_from_start_channel);
                    }
                } else {
                    putSelectedContact(bundle);
                }
                break;
            case PURPOSE_ADD_CONTACT:
                if (bundle.getContactType() == ContactItem2.ContactType.TYPE_ME) {
                    ToastUtil.showStringResToast(getContext(), R.string.selected_me_from_add_contact);
                } else {
                    putSelectedContact(bundle);
                }
                break;
            case PURPOSE_TOTAL_SEARCH:
                startChat(bundle);
                break;
            case PURPOSE_SEARCH_FOR_FORWARD:
                // Bots are refused with a toast and nothing else happens.
                if (ContactUtils.isBot(bundle)) {
                    ToastUtil.showResToastDedup(getContext(), R.string.restrict_share_and_forward_bot);
                    return;
                }
                // Posts the contact under code 30002. Both adapters then filter by its email until
                // clearSearchKeyword resets the filter to an empty string.
                MessageBus2.sendWithObj(30002, bundle);
                searchAdapter.setFilterKeyword(bundle.getEmail());
                recentPersonAdapter.setFilterKeyword(bundle.getEmail());
                searchAdapter.notifyDataSetChanged();
                recentPersonAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    public final void startChat(ContactItem2 contact) {
        MigratoryUtils.logVchatEvent("m_mn_ct_menu_chat");
        // The own entry opens a monologue. A contact without a user id is first resolved by the
        // presenter, which replies with ACTION_START_CHAT to handleContactAction. Otherwise the
        // contact is recorded as recent and the chat starts directly.
        if (contact.getContactType() == ContactItem2.ContactType.TYPE_ME) {
            startMonologueChat();
        } else if (TextUtils.isEmpty(contact.getUserId())) {
            presenter.requestProfileBeforeActions(contact, ContactAction.ACTION_START_CHAT);
        } else {
            addRecentSearchMember(contact);
            startChatWithMembers(ChatroomMemberEntity.createListWithRole(Long.parseLong(contact.getUserId()), contact.getUserName(), contact.getMemberType()));
        }
    }

    public final void putSelectedContact(ContactItem2 contact) {
        if (TextUtils.isEmpty(contact.getUserId())) {
            presenter.requestProfileBeforeActions(contact, ContactAction.ACTION_PUT_SELECTED_LIST);
        } else {
            // Records the contact through RecentSearchHelper by user id, then posts it under code
            // 10005. A missing user id is resolved through the presenter first.
            RecentSearchHelper.addRecentPerson(contact.getUserId());
            MessageBus2.sendWithObj(10005, contact);
        }
    }

    public final void startMonologueChat() {
        long uId = lifeCycleModule.getUserId();
        String userId = Long.toString(uId);
        String userName = ModuleManager.getInstance().getBuddyModule().getMyName();
        // Builds a member list containing only the current user and opens it as a MONOLOGUE
        // chatroom.
        ArrayList<ChatroomMemberEntity> members = ChatroomMemberEntity.createList(Long.parseLong(userId), userName);
        DeepLinkUtil.openMakeChatroom(getHostActivity(), members, ChatroomType.MONOLOGUE);
    }

    @Override
    public void onContactRemoved(ContactItem2 bundle) {
        Logger2.logWarning("onChildProfileImageClick() : " + bundle.getUserId(), TAG);
        // Whenever ClickGuard.tryPost() returns true, this tap is dropped.
        if (ClickGuard.tryPost()) return;

        // Profile taps do nothing in forward mode. Otherwise the contact is recorded as recent and
        // its profile opens, after the presenter resolves a missing user id.
        if (purpose != ChatPurpose.PURPOSE_SEARCH_FOR_FORWARD) {
            if (TextUtils.isEmpty(bundle.getUserId())) {
                presenter.requestProfileBeforeActions(bundle, ContactAction.ACTION_PROFILE_CLICK);
            } else {
                addRecentSearchMember(bundle);
                showContactProfile(bundle);
            }
        }
    }

    public final void requestSearch(int pageNum, String keyword) {
        // The security grade picks the presenter call: secure grades use email search, all others
        // use instant search. pageNum starts at 1.
        if (CommonUtils.isSecureGrade()) {
            presenter.requestEmailSearch(pageNum, keyword);
        } else {
            presenter.requestInstantSearch(pageNum, keyword);
        }
    }

    public final void loadRecentSearches() {
        // The presenter answers through onRecentPersonsLoaded.
        presenter.requestMultipleProfiles();
    }


    private void applySearchResults(ArrayList<ContactItem2> s, String searchWord) {
        // The map is rebuilt from scratch on each load. Entries with an empty email or no '@' are
        // skipped, and a later contact with the same stripped key replaces an earlier one.
        emailContactMap.clear();
        for (ContactItem2 r : s) {
            if (!TextUtils.isEmpty(r.getEmail())) {
                if (r.getEmail().contains("@")) {
                    String email = CommonUtils.stripEmailDomain(r.getEmail());
                    emailContactMap.put(email, r);
                }
            }
        }

        searchAdapter.notifyDataSetChanged();
        // An empty keyword stops at the buddy map. Otherwise page 1 of the instant search is
        // requested, regardless of security grade.
        if (!TextUtils.isEmpty(searchWord)) {
            presenter.requestInstantSearch(1, searchWord);
        }
    }

    private void handleContactAction(ContactAction action, ContactItem2 contact) {
        // Continues the action that was waiting on the presenter's profile lookup, now that the
        // contact carries its profile data. Unknown actions are ignored.
        switch (action) {
            case ACTION_PROFILE_CLICK:
                addRecentSearchMember(contact);
                showContactProfile(contact);
                break;
            case ACTION_PUT_SELECTED_LIST:
                MessageBus2.sendWithObj(10005, contact);
                break;
            case ACTION_ADD_NEW_CONTACT:
                addRecentSearchMember(contact);
                showAssignGroupDialog(getParentFragmentManager(), contact, false);
                break;
            case ACTION_START_CHAT:
                addRecentSearchMember(contact);
                startChatWithMembers(ChatroomMemberEntity.createListWithRole(Long.parseLong(contact.getUserId()), contact.getUserName(), contact.getMemberType()));
                break;
            default:
                break;
        }
    }

    private void applyContactMap(HashMap<String, ContactItem2> contactMap) {
        // Gives the adapter the refreshed user info map from the presenter.
        searchAdapter.refreshUserInfo(contactMap);
    }

    public final void loadPresence(List<ContactItem2> s) {
        // Blocks on future.get(), so it must run off the UI thread; updateRecentPersons starts it
        // on a new Thread. An empty list returns at once.
        if (s.size() <= 0) {
            return;
        }

        ArrayList<String> userIds = new ArrayList<>();
        for (ContactItem2 contactItem : s) {
            userIds.add(contactItem.getUserId());
        }

        Future<BlueHttpTextResponseEntry> future = ModuleManager.getInstance().getBuddyModule().getPresenceListByUserId(null, 0, userIds.toArray(new String[userIds.size()]));
        try {
            BlueHttpTextResponseEntry result = future.get();

            // A null response, a non-SUCCESS code or a null body leaves presence codes unchanged.
            if (result == null || result.getHttpResultCode() != HttpResultCode.SUCCESS) {
                return;
            }

            PresenceListEntry presenceBase = (PresenceListEntry) result.getHttpResponseObject();
            if (presenceBase == null) {
                return;
            }

            ArrayList<PresenceEntry> messengerPresence = presenceBase.pList;
            if (messengerPresence != null) {
                for (PresenceEntry presence : messengerPresence) {
                    // Matches each presence entry to the first contact whose user id string equals
                    // presence.u. Contacts with no matching entry keep their old code.
                    for (ContactItem2 buddy : s) {
                        if (TextUtils.equals(presence.u, String.valueOf(buddy.getUserId()))) {
                            buddy.setPresenceCode(getPresenceIdFromJson(makePresenceJson(presence)));
                            break;
                        }
                    }
                }

                if (recentPersonAdapter != null) {
                    // The codes are written on the background thread. Only the adapter refresh is
                    // posted to the UI thread.
                    RunOnUiThread.runOnUiThread(() -> recentPersonAdapter.notifyDataSetChanged());
                }
            }


        } catch (Exception ex) {
            Logger2.logException(ex, TAG);
        }
    }

    public final void requestAddContact(ContactItem2 buddySelectItem) {
        // All add-contact requests go through the presenter profile lookup. The reply arrives in
        // handleContactAction as ACTION_ADD_NEW_CONTACT.
        presenter.requestProfileBeforeActions(buddySelectItem, ContactAction.ACTION_ADD_NEW_CONTACT);
    }

    private void showToastMessage(int stringRes) {
        ToastUtil.showStringResToast(getContext(), stringRes);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_delete_all) {
            // Taps on delete-all that ClickGuard.tryPostDelayed(800L) rejects are ignored.
            if (ClickGuard.tryPostDelayed(800L)) return;

            showDeleteAllDialog();
        }
    }

    @Override
    public void onMessage(Message msg) {
        Logger2.logWarning("handleUiEvent : " + msg.what, TAG);
        // Code 10001 carries the search word as a String in obj. Codes 10021 and 10031 reload the
        // buddy list. Any other code is ignored.
        switch (msg.what) {
            case 10001:
                String searchWord = (String) msg.obj;
                // An empty word resets the screen: clear the results, show and reload the recent
                // section, and hide the empty layout. A non-empty word starts a search at page 1.
                if (TextUtils.isEmpty(searchWord)) {
                    clearSearchAdapter();

                    updateResultLayout(true);

                    loadRecentSearches();

                    showEmptyLayout(View.GONE, searchWord);
                } else {
                    requestSearch(1, (String) msg.obj);
                }
                break;
            case 10021:
            case 10031: {
                // An empty keyword reloads the buddy map without a follow-up instant search.
                applySearchKeyword("");
            }
            break;
        }
    }

    // UI event codes handled by onMessage
    public final MessageBus2.MessageCodes handledEventCodes = new MessageBus2.MessageCodes(Arrays.asList(
            10001,
            10031,
            10021
    ));


    public final void requestRecommandSearch(final ArrayList<String> alternativeKeywords, final String searchName, final int newPage) {
        // Page numbers are passed through unchanged. The result arrives in
        // onRecommandSearchResult.
        presenter.requestRecommandSearch(alternativeKeywords, searchName, newPage);
    }

    private void showInstantSearchResult(ArrayList<ContactItem2> searchResults, int maxCount, String searchWord, int totalPages, int newPage, String alternativeKeyword, String rcmdKeywords) {
        ArrayList<ContactItem2> results = new ArrayList<>();
        results.addAll(searchResults);
        Logger2.logWarning("responseInstantSearchResult : resultCount : " + maxCount + "  searchWord:" + searchWord + ", totalPages : " + totalPages + ", pageNumber : " + newPage, TAG);
        Logger2.logWarning("responseInstantSearchResult : alternativeKeyword : " + alternativeKeyword + "  rcmdKeywords:" + rcmdKeywords, TAG);

        String[] rcmdKeywordArray = null;

        // Splits the comma-separated string into chips. Example: "a,b" becomes ["a", "b"], shown
        // as one TextListItem header row on page 1. Null or empty input means no header row.
        if (rcmdKeywords != null && !rcmdKeywords.equals("")) {
            rcmdKeywordArray = rcmdKeywords.split(",");
        }

        if (alternativeKeyword != null && !alternativeKeyword.equals("")) {
            searchAdapter.setRecommendKeyword(alternativeKeyword);
        }

        // The adapter's paging state is updated before the page check below, so getPage() returns
        // newPage here.
        searchAdapter.setPage(newPage);
        searchAdapter.setTotalCount(totalPages);
        searchAdapter.setSearchKeyword(searchWord);
        searchAdapter.setHeaderCount(maxCount);

        updateResultLayout(false);

        // Page 1 replaces every row, with the keyword row first when present. Later pages append
        // rows, which is how the scroll listener grows the list.
        if (searchAdapter.getPage() == 1) {
            ArrayList<ViewTypeProvider2> items = new ArrayList<>();

            if (rcmdKeywordArray != null) {
                items.add(new TextListItem(searchWord, new ArrayList<>(Arrays.asList(rcmdKeywordArray))));
            }

            items.addAll(results);
            searchAdapter.setItems(items);
        } else {
            ArrayList<ViewTypeProvider2> addedItems = new ArrayList<>();
            addedItems.addAll(results);
            searchAdapter.appendItems(addedItems);
        }

        // Presence is requested only for the rows from this page.
        setSearchResultList(results);

        // Example: a maxCount of 0 hides the list and shows the empty layout with the search word.
        // Any positive count shows the list.
        if (maxCount > 0) {
            employeeRecyclerView.setVisibility(View.VISIBLE);
            showEmptyLayout(View.GONE, searchWord);
        } else {
            employeeRecyclerView.setVisibility(View.GONE);
            showEmptyLayout(View.VISIBLE, searchWord);
        }
    }

    public static ContactSearchFragment newInstance(ChatPurpose purpose) {
        Bundle args = new Bundle();
        // The purpose is stored as its integer code and read back by ChatPurpose.fromCode in
        // onCreate.
        args.putInt("BUNDLE_KEY_PURPOSE", purpose.getCode());

        ContactSearchFragment fragment = new ContactSearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public final void showDeleteAllDialog() {
        MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(
                MessageBottomSheetDialog.BodyType.TEXT,
                MessageBottomSheetDialog.FooterType.BUTTON);
        dialog.setTitleResId(R.string.delete_recent_searches);
        dialog.setFooterResId(R.string.delete_recently_searched_employee_list);
        dialog.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.RED);
        // The delete button clears every stored recent person. updateResultLayout(true) then finds
        // the helper empty and shows the empty view.
        dialog.setCheckButtonRes(R.string.delete_all, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                RecentSearchHelper.clearRecentPersonSearches();
                CommonUtils.hideKeyboardForFocus(getHostActivity());
                updateResultLayout(true);
                dialog.dismiss();
            }
        });

        // The positive button only dismisses the dialog; nothing is deleted.
        dialog.setPositiveButton(R.string.btn_go_back, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialog.dismiss();
            }
        });
        dialog.show(getParentFragmentManager(), "showLeaveConfirmPopup");
    }

    private void showRecommandSearchResult(ArrayList<ContactItem2> searchResults, int maxCount, String searchWord, int totalPages, int newPage, String originalKeyword, ArrayList<String> rcmdKeywords) {
        ArrayList<ContactItem2> items = new ArrayList<>();
        // Drops contacts whose member type is "B" or "N", case-insensitive, and keeps the order of
        // the rest.
        searchResults.stream().filter(s -> isSelectable(s)).forEach(s -> addToList(items, s));

        Logger2.logWarning("responseRecommandSearchResult : resultCount : " + maxCount + "  searchWord:" + searchWord + ", totalPages : " + totalPages + ", pageNumber : " + newPage, TAG);
        Logger2.logWarning("responseRecommandSearchResult : originalKeyword : " + originalKeyword + "  rcmdKeywords:" + (rcmdKeywords == null ? "is null" : rcmdKeywords.toString()), TAG);

        // The search word is set both as the recommend keyword and as the search keyword that the
        // scroll listener uses for later pages.
        searchAdapter.setRecommendKeyword(searchWord);
        searchAdapter.setPage(newPage);
        searchAdapter.setTotalCount(totalPages);
        searchAdapter.setSearchKeyword(searchWord);

        updateResultLayout(false);

        if (searchAdapter.getPage() == 1) {
            ArrayList<ViewTypeProvider2> itemList = new ArrayList<>();

            if (rcmdKeywords != null) {
                itemList.add(new TextListItem(originalKeyword, rcmdKeywords));
            }

            itemList.addAll(items);
            searchAdapter.setItems(itemList);
        } else {
            ArrayList<ViewTypeProvider2> itemList = new ArrayList<ViewTypeProvider2>();
            itemList.addAll(items);
            searchAdapter.appendItems(itemList);
        }

        // Only the list's visibility follows the count; the empty layout is not touched on this
        // path.
        if (maxCount > 0) {
            employeeRecyclerView.setVisibility(View.VISIBLE);
        } else {
            employeeRecyclerView.setVisibility(View.GONE);
        }
    }

    public static boolean isSelectable(ContactItem2 item) {
        // getMemberType() must not be null, or equalsIgnoreCase throws inside the stream in
        // showRecommandSearchResult.
        return !item.getMemberType().equalsIgnoreCase("B")
                && !item.getMemberType().equalsIgnoreCase("N");
    }

    public static void addToList(ArrayList<ContactItem2> list, ContactItem2 s) {
        list.add(s);
    }


    public final void showEmptyLayout(int show, String searchWord) {
        // Only View.GONE hides the layout. Any other value, including View.INVISIBLE, shows it
        // with the search word filled into the title.
        if (show == View.GONE) {
            emptyLayout.setVisibility(View.GONE);
        } else {
            // updateResultLayout(false) makes the search list visible, so the next line must hide
            // it again after that call.
            updateResultLayout(false);
            employeeRecyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            emptyTextView.setText(emptyTextView.getContext().getString(R.string.recommand_search_result_title, searchWord));
            emptySubTextView.setText(R.string.make_sure_your_search_keyword);
        }
    }

    public void clearSearchAdapter() {
        if (searchAdapter != null) {
            searchAdapter.clearItems();
        }
    }

    private void showEmptySearchResult(String searchWord) {
        // Clears the rows and hides the list before the empty layout shows.
        clearSearchAdapter();
        employeeRecyclerView.setVisibility(View.GONE);
        showEmptyLayout(View.VISIBLE, searchWord);
    }

    public final void applySearchKeyword(String keyword) {
        // Starts the chain presenter, then onContactListLoaded, then applySearchResults, and an
        // instant search when the keyword is non-empty.
        presenter.requestAllBuddyList(keyword);
    }

    /**
     * 아래 최근 대화목록을 보여줄지 결정.
     */
    public final void updateResultLayout(boolean show) {
        // true shows the recent section and hides the search list; false does the reverse. With
        // true, the stored recent persons decide between the empty view and the result view, and
        // only the non-empty case refreshes the adapter.
        if (show) {
            recentSearchResultView.setVisibility(View.VISIBLE);
            recentDataResultView.setVisibility(View.VISIBLE);
            recentPersonList.scrollToPosition(0);
            employeeRecyclerView.setVisibility(View.GONE);

            if (RecentSearchHelper.getRecentPersonSearches().isEmpty()) {
                recentDataEmptyView.setVisibility(View.VISIBLE);
                recentDataResultView.setVisibility(View.GONE);
            } else {
                recentDataEmptyView.setVisibility(View.GONE);
                recentDataResultView.setVisibility(View.VISIBLE);
                recentPersonAdapter.notifyDataSetChanged();
            }
        } else {
            recentSearchResultView.setVisibility(View.GONE);
            recentDataResultView.setVisibility(View.GONE);
            employeeRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void showTransportRuleDialog() {
        MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(
                MessageBottomSheetDialog.BodyType.TEXT,
                MessageBottomSheetDialog.FooterType.BUTTON
        );
        dialog.setTitleResId(R.string.contact_transport_rule_popup_title);
        dialog.setFooterResId(R.string.contact_transport_rule_popup_content);
        // Sets the dialog's lock screen flag and turns off scrolling. The single OK button only
        // cancels the dialog.
        dialog.setLockScreenFlag(true);
        dialog.setScrollable(false);
        dialog.setCheckButtonRes(R.string.btn_ok, (dialog1, which) -> {
            dialog1.cancel();
        });
        dialog.show(getParentFragmentManager(), "dialog");
    }

    private void updateRecentPersons(List<ContactItem2> list) {
        // An empty list hides the recent list without clearing the adapter's persons.
        if (list.isEmpty()) {
            recentPersonList.setVisibility(View.GONE);
        } else {
            recentPersonAdapter.setPersons(list);
            recentPersonAdapter.notifyDataSetChanged();
            recentPersonList.setVisibility(View.VISIBLE);
            // Presence is loaded on a separate thread because loadPresence waits on a network
            // future.
            new Thread(() -> loadPresence(list)).start();
        }
    }

    public final void registerFragmentResultListener() {
        // Registered with this fragment as the lifecycle owner, so the FragmentManager drops the
        // listener when the fragment is destroyed.
        getParentFragmentManager().setFragmentResultListener(
                "UI_EVENT_FORWARD_TO_CHATROOM_FROM_CONTACT_REFRESH",
                this,
                (key, bundle) -> {
                    clearSearchKeyword(key, bundle);
                }
        );
    }

    private void clearSearchKeyword(String key, Bundle bundle) {
        // Resets the email filter set in forward mode on both adapters and redraws them.
        searchAdapter.setFilterKeyword("");
        recentPersonAdapter.setFilterKeyword("");
        searchAdapter.notifyDataSetChanged();
        recentPersonAdapter.notifyDataSetChanged();
    }

    public void showAssignGroupDialog(FragmentManager manager, ContactItem2 member, boolean isModifyGroup) {
        ContactGroupDialog dialog = ContactGroupDialog.newInstance(
                MessageBottomSheetDialog.BodyType.CUSTOM,
                MessageBottomSheetDialog.FooterType.BUTTON,
                member,
                isModifyGroup
        );
        // After a successful save the dialog closes and the buddy list reloads with an empty
        // keyword.
        dialog.setCallback(new ContactGroupDialog.ModifyCallback() {
            @Override
            public void onSuccess() {
                dialog.dismiss();
                applySearchKeyword("");

            }
        });
        dialog.show(manager, "assigne_contact_group");
    }
}
