/*
 * Shows contact search results in a RecyclerView, or an empty-state panel when nothing matches,
 * and turns taps on result rows into profile, chat and add-contact actions. A
 * ContactSearchPresenterImpl created in onCreate makes the requests, and results come back through
 * the ContactSearchView callbacks. Callbacks such as onContactListLoaded and onInstantSearchResult
 * pass their work to RunOnUiThread before touching views. After the view exists, onViewCreated
 * starts a full contact load; its result refills contactMap and, for a non-empty keyword, starts
 * an instant search. The filtered rows of that search go to the adapter and then to a presence
 * request. Message-bus events received between onViewCreated and onDestroyView restart searches.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class SearchResultFragment3 extends ContactActionsFragment implements ContactSearchView, UserActionListener, MessageBus2.MessageReceiver, View.OnClickListener {

    public static final String TAG = SearchResultFragment3.class.getSimpleName();
    /**
     * Keyed by the value CommonUtils.stripEmailDomain returns for each contact email.
     * refreshContactList clears and refills it, and this same map object is given to the adapter's
     * constructor in onCreateView.
     */
    public final HashMap<String, ContactItem2> contactMap = new HashMap<>();
    public RecyclerView recyclerView;
    public NestedScrollView emptyLayout;
    public TextView emptyText;
    public TextView emptySubText;
    public ImageView emptyImage;
    /**
     * Read from the arguments in onCreate and passed to the adapter. It stays null when the
     * fragment has no arguments.
     */
    public ChatPurpose purpose;
    /**
     * Number of rows left after the type filter in showSearchResult. It decides between the list
     * and the empty view, and it becomes the adapter's header count.
     */
    public int resultCount;
    public ContactSearchAdapter adapter;
    public ContactSearchPresenter presenter;
    /**
     * Only bus messages with these codes reach onMessage. The subscription starts in onViewCreated
     * and ends in onDestroyView.
     */
    public final MessageBus2.MessageCodes uiEventFilter = new MessageBus2.MessageCodes(Arrays.asList(
            10001,
            10031,
            10021
    ));

    @Override
    public boolean isFragmentAlive() {
        // Not ready while the fragment is being removed or when getHostActivity() returns null.
        return !isRemoving() && getHostActivity() != null;
    }

    public void resetAdapterState() {
        // The adapter is built in onCreateView, so a call made before that does nothing instead of
        // failing.
        if (adapter != null) {
            adapter.clearItems();
        }
    }

    public final void searchKeyword(String query) {
        // Loads the full contact list for the keyword. An empty string is passed after a group
        // edit and for bus codes 10031 and 10021.
        presenter.requestAllBuddyList(query);
    }

    public static SearchResultFragment3 newInstance(ChatPurpose purpose) {
        Bundle args = new Bundle();
        // Only the purpose code is stored in the Bundle. onCreate turns it back into a ChatPurpose
        // with fromCode, so it survives re-creation of the fragment.
        args.putInt("BUNDLE_KEY_PURPOSE", purpose.getCode());
        SearchResultFragment3 instance = new SearchResultFragment3();
        instance.setArguments(args);
        return instance;
    }

    public final void addNewContact(ContactItem2 item) {
        // Asks the presenter for the profile first. The action tag routes an answer arriving
        // through onContactAction to the ACTION_ADD_NEW_CONTACT branch of handleContactAction.
        presenter.requestProfileBeforeActions(item, ContactAction.ACTION_ADD_NEW_CONTACT);
    }

    public final void notifyPresenterResults(ArrayList<ContactItem2> contacts) {
        presenter.requestPresenceList(contacts);
    }

    private void showNoResult(String query) {
        // Clears the old rows so they do not come back the next time the recycler is shown.
        resetAdapterState();
        recyclerView.setVisibility(View.GONE);
        updateEmptyView(View.VISIBLE, query);
    }

    public static boolean isCompanyContact(ContactItem2 contact) {
        // Matches a user type of B or N in either case. A null type is rejected before
        // equalsIgnoreCase would be called on it.
        return contact.getUserType() != null && 
               (contact.getUserType().equalsIgnoreCase("B") || contact.getUserType().equalsIgnoreCase("N"));
    }

    public static void addContactToList(ArrayList<ContactItem2> list, ContactItem2 contact) {
        list.add(contact);
    }

    private void showSearchResult(ArrayList<ContactItem2> results, String query, int totalCount, int pageNumber, String suggestedQuery) {
        ArrayList<ContactItem2> filteredList = new ArrayList<>();
        // Example: five results with types "b", "N", null, "B" and "A" leave three rows, so
        // resultCount is 3 and the list is shown. If none match, resultCount is 0 and the empty
        // view appears even though results were returned.
        results.stream().filter(SearchResultFragment3::isCompanyContact)
                      .forEach(contact -> addContactToList(filteredList, contact));

        resultCount = filteredList.size();
        Logger2.logWarning("responseInstantSearchResult : resultCount : " + resultCount + "  searchWord:" + query + ", totalPages : " + totalCount + ", pageNumber : " + pageNumber, TAG);
        Logger2.logWarning("responseInstantSearchResult : alternativeKeyword : " + suggestedQuery, TAG);

        // A null or empty suggestion leaves the adapter's current recommended keyword unchanged.
        if (suggestedQuery != null && !suggestedQuery.equals("")) {
            adapter.setRecommendKeyword(suggestedQuery);
        }

        adapter.setPage(pageNumber);
        adapter.setTotalCount(totalCount);
        adapter.setSearchKeyword(query);
        adapter.setHeaderCount(resultCount);

        // the adapter gets its own copy of the filtered list
        ArrayList<ViewTypeProvider2> copy = new ArrayList<>();
        copy.addAll(filteredList);
        adapter.setItems(copy);
        // Presence is requested only for the filtered rows, not for every search result.
        notifyPresenterResults(filteredList);
        
        if (resultCount > 0) {
            // updateEmptyView with GONE leaves the recycler alone, so the recycler is made visible
            // here explicitly.
            recyclerView.setVisibility(View.VISIBLE);
            updateEmptyView(View.GONE, query);
        } else {
            recyclerView.setVisibility(View.GONE);
            updateEmptyView(View.VISIBLE, query);
        }
    }

    private void handleContactAction(ContactAction action, ContactItem2 item) {
        // Actions not listed here fall through with no effect. ACTION_START_CHAT parses the user
        // id with Long.parseLong, which throws NumberFormatException when the id is not a decimal
        // number.
        switch (action) {
            case ACTION_PROFILE_CLICK:
                addRecentSearchMember(item);
                showContactProfile(item);
                break;
            case ACTION_PUT_SELECTED_LIST:
                // Passes the contact to bus subscribers under code 10005 instead of acting on it
                // here.
                MessageBus2.sendWithObj(10005, item);
                break;
            case ACTION_ADD_NEW_CONTACT:
                // Passes false for isFavorites, while onContactAdded opens the same dialog with
                // true.
                showAssignGroupDialog(getParentFragmentManager(), item, false);
                break;
            case ACTION_START_CHAT:
                addRecentSearchMember(item);
                startChatWithMembers(ChatroomMemberEntity.createListWithRole(Long.parseLong(item.getUserId()), item.getName(), item.getUserType()));
                break;
        }
    }

    /**
     * Its signature matches DialogInterface.OnClickListener, so it can be passed to setOkButton as
     * a method reference.
     */
    public static void cancelDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    private void showTransportRulePopup() {
        MessageBottomSheetDialog popup = MessageBottomSheetDialog.newInstance(
                MessageBottomSheetDialog.BodyType.TEXT,
                MessageBottomSheetDialog.FooterType.BUTTON
        );
        popup.setTitle(getString(R.string.contact_transport_rule_popup_title));
        popup.setFooterText(getString(R.string.contact_transport_rule_popup_content));
        popup.setLockScreenFlag(true);
        popup.setScrollable(false);
        popup.setOkButton(CommonApplication.getAppContext().getString(R.string.btn_ok), SearchResultFragment3::cancelDialog);
        popup.show(getParentFragmentManager(), "dialog");
    }

    private void refreshContactList(ArrayList<ContactItem2> newContacts, String originalQuery) {
        // Cleared first so that contacts absent from the new list drop out of the map.
        contactMap.clear();
        for (ContactItem2 contact : newContacts) {
            // Contacts with no email, or with an email lacking @, are skipped. When two contacts
            // produce the same stripped key, only the later one is kept.
            if (!TextUtils.isEmpty(contact.getEmail()) && contact.getEmail().contains("@")) {
                String normalizedEmail = CommonUtils.stripEmailDomain(contact.getEmail());
                contactMap.put(normalizedEmail, contact);
            }
        }
        
        // Redraws the existing rows against the refilled map; the adapter's item list is not
        // changed here.
        this.adapter.notifyDataSetChanged();

        // An empty keyword stops the chain after the map refresh; only a non-empty one starts the
        // instant search.
        if (!TextUtils.isEmpty(originalQuery)) {
            presenter.requestBotInstantSearch(1, originalQuery, "B");
        }
    }

    public final void updateEmptyView(int visibility, String word) {
        // GONE hides only the empty layout. Any other value, including INVISIBLE, shows the empty
        // layout, hides the recycler and puts the search word into the title.
        if (View.GONE == visibility) {
            emptyLayout.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            emptyImage.setImageResource(com.lansabex.docviewer.R.drawable.ic_img_light_empty_search);
            emptyText.setText(emptyText.getContext().getString(R.string.recommand_search_result_title, word));
            emptySubText.setText(R.string.make_sure_your_search_keyword);
        }
    }

    @Override
    public void onContactAdded(ContactItem2 item) {
        Logger2.logWarning("onEditContactButtonClick() : " + item.getUserId(), TAG);
        showAssignGroupDialog(getParentFragmentManager(), item, true);
    }
    @Override
    public void onContactSelected(ContactItem2 contactItem2) {
        Logger2.logWarning("onAddContactButtonClick() : " + contactItem2.getUserId(), TAG);
        addNewContact(contactItem2);
    }
    @Override
    public void onContactListLoaded(ArrayList<ContactItem2> contacts, String keyword) {
        // The map refresh touches the adapter, so it is passed to RunOnUiThread like the other
        // result callbacks.
        RunOnUiThread.runOnUiThread(() -> refreshContactList(contacts, keyword));
    }
    @Override
    public void onContactRemoved(ContactItem2 contactItem2) {
        Logger2.logWarning("onChildProfileImageClick() : " + contactItem2.getUserId(), TAG);

        // When ClickGuard.tryPost() returns true, this tap is dropped.
        if (ClickGuard.tryPost()) return;

        // A contact with no user id needs its profile fetched first. The request is tagged
        // ACTION_PROFILE_CLICK, so an answer arriving through onContactAction records the recent
        // search and opens the profile.
        if (TextUtils.isEmpty(contactItem2.getUserId())) {
            presenter.requestProfileBeforeActions(contactItem2, ContactAction.ACTION_PROFILE_CLICK);
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("SEARCH_RESULT_MODEL", contactItem2);
            // Publishes the contact under ADD_RECENT_SEARCH_MEMBER for the parent's result
            // listener; onContactHidden uses the same key.
            getParentFragmentManager().setFragmentResult("ADD_RECENT_SEARCH_MEMBER", bundle);
            showContactProfile(contactItem2);
        }
    }

    @Override
    public void onGroupChanged(String actionType, ArrayList<String> groupMembers, int itemPosition) {
        Logger2.logWarning("onChangedRecommandSearch() : " + groupMembers.toString(), TAG);
    }
    @Override
    public void onMessage(Message msg) {
        Logger2.logWarning("handleUiEvent : " + msg.what, TAG);
        // For code 10001, msg.obj is cast to String, so any other object type throws
        // ClassCastException, and a null or empty word is ignored. Codes 10031 and 10021 reload
        // the full list.
        switch(msg.what) {
            case 10001:
                if(!TextUtils.isEmpty((String) msg.obj)) {
                    searchWithType(1, (String) msg.obj);
                }
                break;
            case 10031:
            case 10021:
                searchKeyword("");
                break;
        }
    }
    @Override
    public void onEmptySearchResult(String originalQuery) {
        RunOnUiThread.runOnUiThread(() -> showNoResult(originalQuery));
    }
    @Override
    public void onInstantSearchResult(ArrayList<ContactItem2> searchResult, String originalQuery, int currentPage, int totalElements, int totalPages, String autocorrectSuggest, String myDeletedGroupId) {
        RunOnUiThread.runOnUiThread(() -> showSearchResult(searchResult, originalQuery, totalPages, currentPage, autocorrectSuggest));
    }
    @Override
    public void onContactAction(ContactItem2 contactItem2, ContactAction action) {
        RunOnUiThread.runOnUiThread(() -> handleContactAction(action, contactItem2));
    }
    @Override
    public void onContactMapChanged(HashMap<String, ContactItem2> contacts) {
        RunOnUiThread.runOnUiThread(() -> applyContactMap(contacts));
    }
    @Override
    public void onContactUpdated(ContactItem2 contactItem2) {
        Logger2.logWarning("onDeleteButtonClick() : " + contactItem2.getUserId(), TAG);
    }
    @Override
    public void onRecommandSearchResult(ArrayList<ContactItem2> peoples, String originalQuery, int totalPages, int currentPage, int alternateCount, String flag, ArrayList<String> trimmedKeywords) {}
    @Override
    public void onTransportRuleDialog() {
        RunOnUiThread.runOnUiThread(() -> showTransportRulePopup());
    }
    @Override
    public void onShowToast(int messageResId) {
        RunOnUiThread.runOnUiThread(() -> showToastMessage(messageResId));
    }
    @Override
    public void onRecentPersonsLoaded(List<ContactItem2> recentList) {
        Logger2.logWarning("showRecentPersonList() : " + recentList.size(), TAG);
    }
    private void applyContactMap(HashMap<String, ContactItem2> contacts) {
        adapter.refreshUserInfo(contacts);
    }
    public final void searchWithType(int type, String keyword) {
        // CommonUtils.isSecureGrade picks the search. When it returns true, the email search runs;
        // otherwise the bot instant search runs with the same "B" flag used in refreshContactList.
        if(CommonUtils.isSecureGrade()) {
            presenter.requestEmailSearch(type, keyword);
        } else {
            presenter.requestBotInstantSearch(type, keyword, "B");
        }
    }
    private void showToastMessage(int messageResId) {
        ToastUtil.showStringResToast(getContext(), messageResId);
    }

    @Override
    public void onClick(View v) {
        Logger2.logWarning("onClick()", TAG);
    }
    @Override
    public void onContactHidden(ContactItem2 contactItem2) {
        Logger2.logWarning("onChildListClick()", TAG);
        MigratoryUtils.logVchatEvent("m_mn_ct_menu_chat");
        // Follows the same pattern as onContactRemoved. With no user id, the presenter fetches the
        // profile first and the ACTION_START_CHAT tag leads handleContactAction to start the chat.
        // With an id, the chat starts at once after the recent-search result is published.
        if (TextUtils.isEmpty(contactItem2.getUserId())) {
            presenter.requestProfileBeforeActions(contactItem2, ContactAction.ACTION_START_CHAT);
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("SEARCH_RESULT_MODEL", contactItem2);
            getParentFragmentManager().setFragmentResult("ADD_RECENT_SEARCH_MEMBER", bundle);
            startChatWithMembers(ChatroomMemberEntity.createListWithRole(Long.parseLong(contactItem2.getUserId()), contactItem2.getName(), contactItem2.getUserType()));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must exist before onViewCreated starts the first search, which calls it
        // without a null check.
        this.presenter = new ContactSearchPresenterImpl(this);
        Bundle args = getArguments();
        if (args != null) {
            this.purpose = ChatPurpose.fromCode(args.getInt("BUNDLE_KEY_PURPOSE"));
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_employee, container, false);
        emptyLayout = view.findViewById(R.id.empty_layout);

        emptyImage = emptyLayout.findViewById(R.id.search_empty_image);
        emptyText = emptyLayout.findViewById(R.id.search_empty_text);
        emptySubText = emptyLayout.findViewById(R.id.search_empty_text_sub);
        TextView openKeyboardLink = emptyLayout.findViewById(R.id.empty_filter_button);
        // Sends an empty result bundle under OPEN_KEYBOARD_FROM_SEARCH_KEYWORD for the parent
        // fragment manager's listener.
        openKeyboardLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getParentFragmentManager().setFragmentResult("OPEN_KEYBOARD_FROM_SEARCH_KEYWORD", new Bundle());
            }
        });

        recyclerView = view.findViewById(R.id.rv_all_employee_db);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getHostActivity());
        recyclerView.setLayoutManager(layoutManager);

        // Built here because it needs a context and the purpose, which onCreate has already set.
        // It also receives contactMap, which refreshContactList fills later.
        adapter = new ContactSearchAdapter(getContext(), this, contactMap, purpose);

        recyclerView.setAdapter(adapter);
        NestedScrollView recentSearchLayout = view.findViewById(R.id.ll_recent_search_result_view);
        // The layout's recent-search section is kept hidden in this fragment.
        recentSearchLayout.setVisibility(View.GONE);
        return view;
    }

    public void showAssignGroupDialog(FragmentManager manager, final ContactItem2 contact, boolean isFavorites) {
        ContactGroupDialog dialog = ContactGroupDialog.newInstance(MessageBottomSheetDialog.BodyType.CUSTOM, MessageBottomSheetDialog.FooterType.BUTTON, contact, isFavorites);
        // On success, the contact is recorded as a recent search member, the dialog closes, and an
        // empty-keyword search reloads the list so the change shows.
        dialog.setCallback(new ContactGroupDialog.ModifyCallback() {
            @Override
            public void onSuccess() {
                addRecentSearchMember(contact);
                dialog.dismiss();
                searchKeyword("");
            }
        });
        dialog.show(manager, "assigne_contact_group");
    }

    @Override
    public void onDestroyView() {
        // Unsubscribing here stops onMessage from starting searches once this fragment's views are
        // destroyed.
        MessageBus2.unsubscribe(this);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Fragment parent = getParentFragment();
        // Reuses the parent's keyword when the parent is a BundleStateSaver. Otherwise an empty
        // keyword loads the full list.
        String initialKeyword = parent instanceof BundleStateSaver ? ((BundleStateSaver) parent).getSearchKeyword() : "";
        searchKeyword(initialKeyword);
        // Subscribes only after the first search is issued, so bus messages sent before this point
        // are not received.
        MessageBus2.subscribe(this, this.uiEventFilter);
    }
}
