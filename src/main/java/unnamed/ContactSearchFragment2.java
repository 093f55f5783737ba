/*
 * Runs a contact search screen whose toggle switches between local messenger contacts (left) and a
 * portal directory search (right), with click handling that depends on the ChatPurpose2 set in
 * newInstance. New search words arrive on MessageBus2 code 10001; onMessage sends them to the
 * presenter for the active side. Presenter callbacks post to the UI thread, refill listItems with
 * ContactGroupItem sections and end in updateList, which picks the empty state and rebuilds the
 * adapter. onCreate must set purpose and presenter before onCreateView builds the adapter, and
 * onViewCreated starts the first load.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.RunOnUiThread;
import com.google.android.material.appbar.AppBarLayout;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.widget.ToggleSwitch;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ContactSearchFragment2 extends ContactActionsFragment implements TransferCallback, MessageListView3, MessageBus2.MessageReceiver {
    public static final String TAG44 = ContactSearchFragment2.class.getSimpleName();
    /**
     * Only code 10001 is subscribed; onMessage treats its object as the new search word.
     */
    public final MessageBus2.MessageCodes eventFilter = new MessageBus2.MessageCodes(Arrays.asList(new Integer[]{10001}));
    public AppBarLayout appBarLayout;
    public RecyclerView recyclerView;
    public LinearLayout emptyLayout;
    public ImageView emptyImage;
    public TextView emptyText;
    public TextView emptyTextSub;
    public TextView emptyFilterButton;
    public TextView searchResultNone;
    public RecyclerView.LayoutManager layoutManager;
    public ContactChatbotAdapter adapter;
    /**
     * Registered with the MessagingEvents shared helper in onCreate; it reloads or redraws the
     * list when contact, status or presence events arrive.
     */
    public EventSubscriber eventListener;
    /**
     * Filled in onCreate only while still null, so a value set before onCreate is kept.
     */
    public ILifeCycleModule lifeCycleModule = null;
    /**
     * Rows passed to the adapter; every result handler clears it and refills it with section items
     * before calling updateList.
     */
    public final List<ExpandableItem4> listItems = new ArrayList();
    public MemberListCallback presenter;
    public ChatPurpose2 purpose;
    public ToggleSwitch toggleSwitch;
    /**
     * Local members as last loaded, without user type "B"; for the forward purpose your own
     * contact comes first. Local filtering and the favorite and all-members sections read from it.
     */
    public final ArrayList<ContactItem2> allMembers = new ArrayList();
    /**
     * Kept with currentGroup from the last full load, so an empty local search can rebuild the
     * group sections without reloading.
     */
    public final ArrayList<ContactGroupItem> groupMembers = new ArrayList();
    public ContactGroupItem currentGroup = null;
    /**
     * Incremented for every section created and never reset, so section ids keep growing across
     * reloads.
     */
    public int groupIndex = 0;
    /**
     * Last word given to any search or load entry point; reused when the toggle flips or an event
     * triggers a reload, and shown in the no-result text.
     */
    public String searchWord = "";

    /**
     * The purpose travels as its int value under BUNDLE_KEY_PURPOSE and onCreate turns it back
     * with fromValue; because arguments are set, onViewCreated takes the parent-search-word path.
     */
    public static ContactSearchFragment2 newInstance(ChatPurpose2 purpose) {
        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_KEY_PURPOSE", purpose.getValue());
        ContactSearchFragment2 fragment = new ContactSearchFragment2();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void refreshList() {
    }

    @Override
    public void addItem(ContactItem2 item) {
        // Logged as a profile image click; the contact is added to recent searches only on the
        // local side, then its profile opens on both sides.
        Logger2.logWarning("onChildProfileImageClick() : " + item.getMid(), TAG44);
        // A true result from ClickGuard.tryPost() drops this call before anything is recorded or
        // opened.
        if (ClickGuard.tryPost()) {
            return;
        }
        if (this.toggleSwitch.isLeft()) {
            this.addRecentSearchMember(item);
        }
        this.showContactProfile(item);
    }

    @Override
    public void removeItem(ContactItem2 item) {
        // Row clicks act by purpose. For create chat, invite channel and add contact, a local pick
        // posts 10005 and a portal pick posts 10004, so listeners can tell the source apart.
        Logger2.logWarning("onChildListClick()", TAG44);
        switch (this.purpose) {
            case PURPOSE_CREATE_CHAT: 
            case PURPOSE_INVITE_CHANNEL: {
                if (this.toggleSwitch.isLeft()) {
                    MessageBus2.sendWithObj(10005, item);
                    break;
                }
                MessageBus2.sendWithObj(10004, item);
                break;
            }
            case PURPOSE_TOTAL_SEARCH: {
                String extMID2 = item.getMid();
                // The mid is parsed as a long, so a mid that is not a number throws
                // NumberFormatException before the chat starts or the search is recorded.
                this.startChatWithMembers(ChatroomMemberEntity.createListWithRole(Long.parseLong(extMID2), item.getName(), item.getUserType()));
                this.addRecentSearchMember(item);
                break;
            }
            case PURPOSE_SEARCH_FOR_FORWARD: {
                // A bot cannot be a forward target: a toast shows, and the early return skips
                // posting 30002 and the adapter update.
                if (ContactUtils.isBot(item)) {
                    ToastUtil.showResToastDedup(this.getContext(), R.string.restrict_share_and_forward_bot);
                    return;
                }
                MessageBus2.sendWithObj(30002, item);
                // The adapter query becomes the picked item's key, and a full redraw follows so
                // every row sees the new query.
                this.adapter.setQuery(item.getKey());
                this.adapter.notifyDataSetChanged();
                break;
            }
            case PURPOSE_ADD_CONTACT: {
                if (this.toggleSwitch.isLeft()) {
                    // Your own contact cannot be added: the toast replaces the 10005 post.
                    if (item.getType() == ContactItem2.ContactType.TYPE_ME) {
                        ToastUtil.showStringResToast(this.getContext(), R.string.selected_me_from_add_contact);
                        break;
                    }
                    MessageBus2.sendWithObj(10005, item);
                    break;
                }
                MessageBus2.sendWithObj(10004, item);
                break;
            }
            // Any other purpose ignores row clicks.
            default:
                break;
        }
    }

    @Override
    public void clearItems() {
    }

    @Override
    public void updateItem(ContactItem2 item) {
    }

    @Override
    public void onMessage(Message message) {
        // The object is cast to String, so a 10001 message with another object type throws
        // ClassCastException. The local side filters the retained members, and the portal side
        // restarts the search at offset 0.
        Logger2.logWarning("handleUiEvent : " + message.what, TAG44);
        switch (message.what) {
            case 10001: {
                if (this.toggleSwitch.isLeft()) {
                    this.filterMembers((String)message.obj);
                    break;
                }
                this.initPortalSearch2((String)message.obj, 0);
                break;
            }
        }
    }

    @Override
    public void onLocalSearchDone(ArrayList<ContactItem2> searchResult, String searchWord) {
        // Each presenter callback hands its data to a handler on the main thread, because the
        // handlers change views and the adapter's rows.
        RunOnUiThread.runOnUiThread(() -> this.onLocalSearchResult(searchResult, searchWord));
    }

    @Override
    public void onPortalSearchDone(ArrayList<ContactItem2> searchResult, String searchWord, int page) {
        // Shows the portal search results (empty on error or for an empty word) through the
        // portal result handler.
        RunOnUiThread.runOnUiThread(() -> this.onPortalSearchResult(searchResult, searchWord));
    }

    @Override
    public void onContactsAndGroupsLoaded(ArrayList<ContactItem2> allMembers, ArrayList<ContactGroupItem> membersByGroup, ContactGroupItem currentGroup, String searchWord) {
        // The handler takes currentGroup first; the other arguments keep their order.
        RunOnUiThread.runOnUiThread(() -> this.onGroupMemberListReady(currentGroup, allMembers, membersByGroup, searchWord));
    }

    @Override
    public boolean isAttached() {
        // False once the fragment is being removed or has no host activity.
        boolean shuttingDown = this.isRemoving() || this.getHostActivity() == null;
        return !shuttingDown;
    }

    @Override
    public void onGroupPortalLoaded(ArrayList<ContactItem2> results, int page) {
        // The page is dropped here too, and the handler clears the adapter's filter text by
        // passing "".
        RunOnUiThread.runOnUiThread(() -> this.onContactSearchResult(results));
    }

    @Override
    public void showStatusMessage(int statusCode) {
        // statusCode is used as a string resource id for the toast.
        RunOnUiThread.runOnUiThread(() -> this.showToast(statusCode));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Logs only when verbose logging is on, then leaves the result to the superclass.
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("onActivityResult", TAG44);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.eventListener = new EventSubscriber();
        MessagingEvents.getSharedHelper().register(this.eventListener);
        if (this.lifeCycleModule == null) {
            this.lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        }
        this.presenter = new ContactSearchPresenter2(this);
        // Without arguments purpose stays null, and the purpose checks in onCreateView and the
        // handlers then match no case.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            this.purpose = ChatPurpose2.fromValue(bundle.getInt("BUNDLE_KEY_PURPOSE"));
        }
        // Subscribing last means a search word can only arrive after the presenter and purpose are
        // ready.
        MessageBus2.subscribe(this, this.eventFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search_contact, container, false);
        this.appBarLayout = rootView.findViewById(R.id.parent_message_container_appbar);
        // Starts expanded, with animation, so the toggle is in view; for total search the whole
        // bar is hidden below.
        this.appBarLayout.setExpanded(true, true);
        if (this.purpose == ChatPurpose2.PURPOSE_TOTAL_SEARCH) {
            this.appBarLayout.setVisibility(View.GONE);
        }
        this.toggleSwitch = rootView.findViewById(R.id.toggle_switch);
        this.toggleSwitch.setLabels(R.string.messenger, R.string.portal);
        this.toggleSwitch.setOnSwitchChangedListener(new ToggleSwitch.OnSwitchChangedListener(){

            @Override
            public void onSwitchChanged(boolean toLeft) {
                if (toLeft) {
                    // Flipping the switch reruns the current searchWord on the chosen side, so the
                    // word survives the switch.
                    ContactSearchFragment2.this.reloadContactListWithSearch();
                } else {
                    ContactSearchFragment2.this.runPortalSearch();
                }
                // Sent after either search has started, so the parent learns which side is now
                // active.
                ContactSearchFragment2.this.notifyFragmentResult();
            }
        });
        // When the switch is hidden it still answers isLeft, and that answer decides every
        // side-dependent branch in this class.
        if (ForwardPurposeCheck.isEligibleForPurpose(this.purpose) && FeatureGate.isTrialAccount()) {
            this.toggleSwitch.setVisibility(View.VISIBLE);
        } else {
            this.toggleSwitch.setVisibility(View.GONE);
        }
        this.emptyLayout = rootView.findViewById(R.id.empty_layout);
        this.searchResultNone = this.emptyLayout.findViewById(R.id.search_result_none);
        this.emptyImage = this.emptyLayout.findViewById(R.id.empty_image);
        this.emptyText = this.emptyLayout.findViewById(R.id.empty_text);
        this.emptyTextSub = this.emptyLayout.findViewById(R.id.empty_text_sub);
        this.emptyFilterButton = this.emptyLayout.findViewById(R.id.empty_filter_button);
        this.emptyFilterButton.setVisibility(View.VISIBLE);
        this.emptyFilterButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // The parent opens the keyboard; this fragment only sends an empty result under
                // that key.
                ContactSearchFragment2.this.getParentFragmentManager().setFragmentResult("OPEN_KEYBOARD_FROM_SEARCH_KEYWORD", new Bundle());
            }
        });
        // The parent can ask for the active-side key again through CHECK_HINT_IN_CONTACT.
        this.getParentFragmentManager().setFragmentResultListener("CHECK_HINT_IN_CONTACT", this, (requestKey, bundle) -> this.onHitHintResult(requestKey, bundle));
        this.recyclerView = rootView.findViewById(R.id.rv_all_employee_db);
        this.layoutManager = new LinearLayoutManager(this.getHostActivity());
        this.recyclerView.setLayoutManager(this.layoutManager);
        // Needs purpose from onCreate; until this line adapter is null, which onMeStatusChanged
        // checks for.
        this.adapter = new ContactChatbotAdapter(this.getContext(), this.listItems, this, this.purpose);
        this.recyclerView.setAdapter(this.adapter);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Undoes the MessageBus2 subscription from onCreate.
        MessageBus2.unsubscribe(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // With arguments the first load uses the parent's search word when the parent is a
        // BundleStateSaver, else "". Without arguments it reloads with searchWord, which is "" on
        // a new instance.
        super.onViewCreated(view, savedInstanceState);
        if (this.getArguments() != null) {
            Fragment parentFragment = this.getParentFragment();
            this.initContactList4(parentFragment instanceof BundleStateSaver ? ((BundleStateSaver)parentFragment).getSearchWord() : "");
        } else {
            this.reloadContactListWithSearch();
        }
        this.registerUiEventListener();
    }

    public void updateList(String filter) {
        // With rows present, the visible view follows allMembers: one or more local members shows
        // the list, none shows the no-contacts empty state.
        if (!this.listItems.isEmpty()) {
            if (this.allMembers.size() > 0) {
                this.updateEmptyView(8, filter);
            } else {
                this.updateEmptyView(0, filter);
            }
            // Each child contact is linked to the section it sits in through setParentGroup.
            for (ExpandableItem4 item : this.listItems) {
                if (!(item instanceof ContactGroupItem)) continue;
                ContactGroupItem groupItem = (ContactGroupItem)item;
                for (ContactItem2 contactItem : groupItem.getChildItems()) {
                    contactItem.setParentGroup(groupItem);
                }
            }
        } else {
            // No rows at all: the list is hidden and the search-empty state replaces it.
            this.recyclerView.setVisibility(View.GONE);
            this.showEmptyResult(filter);
        }
        // Runs in every case, so the adapter's flat rows always match listItems and the new
        // filter.
        this.adapter.setFilterText(filter);
        this.adapter.rebuildFlatItems();
    }

    public final void updateEmptyView(int visible, String filter) {
        // The argument is the empty layout's visibility: 8, the value of View.GONE, hides it and
        // shows the list; any other value, such as the 0 passed by updateList, shows the
        // no-saved-contacts state.
        if (visible == 8) {
            this.recyclerView.setVisibility(View.VISIBLE);
            this.emptyLayout.setVisibility(View.GONE);
            this.searchResultNone.setVisibility(View.GONE);
        } else {
            this.recyclerView.setVisibility(View.GONE);
            this.emptyLayout.setVisibility(View.VISIBLE);
            this.emptyImage.setImageResource(R.drawable.ic_light_empty_contacts);
            this.emptyText.setText(this.emptyText.getContext().getString(R.string.no_saved_messenger_contacts));
            this.emptyTextSub.setVisibility(View.VISIBLE);
            this.emptyTextSub.setText(R.string.no_saved_messenger_contacts_sub);
            this.emptyFilterButton.setVisibility(View.GONE);
            this.searchResultNone.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Portal side: an empty word shows the no-portal-contacts text and a word shows the no-result
     * text. Local side: always the no-result text.
     */
    public final void showEmptyResult(String filter) {
        this.emptyLayout.setVisibility(View.VISIBLE);
        this.emptyImage.setImageResource(com.lansabex.docviewer.R.drawable.ic_img_light_empty_search);
        if (!this.toggleSwitch.isLeft()) {
            boolean isSearchWordEmpty = filter.isEmpty();
            this.updateEmptyState(isSearchWordEmpty);
        } else {
            this.updateEmptyState(false);
        }
    }

    public final void registerUiEventListener() {
        // A forward refresh from the parent clears the adapter query and redraws.
        this.getParentFragmentManager().setFragmentResultListener("UI_EVENT_FORWARD_TO_CHATROOM_FROM_CONTACT_REFRESH", this, (requestKey, bundle) -> this.onForwardRefresh(requestKey, bundle));
    }

    private void onHitHintResult(String requestKey, Bundle bundle) {
        // Answers the parent's hint check by resending the active-side key.
        this.notifyFragmentResult();
    }

    public final void updateEmptyState(boolean filter) {
        // True shows the no-portal-contacts message without the filter button; false shows the
        // no-result message built from the searchWord field, not from a passed word, plus a button
        // for a new keyword.
        if (filter) {
            this.searchResultNone.setVisibility(View.VISIBLE);
            this.emptyText.setText(this.getString(R.string.no_saved_knox_portal_contacts));
            this.emptyTextSub.setVisibility(View.VISIBLE);
            this.emptyTextSub.setText(R.string.no_saved_knox_portal_contacts_description);
            this.emptyFilterButton.setVisibility(View.GONE);
        } else {
            if (this.purpose == ChatPurpose2.PURPOSE_TOTAL_SEARCH) {
                this.searchResultNone.setVisibility(View.VISIBLE);
            } else {
                // Outside total search the no-result marker appears only when there is a word: ""
                // hides it, "kim" shows it with the title built from "kim".
                boolean isSearchWordEmpty = this.searchWord.isEmpty();
                this.searchResultNone.setVisibility(!isSearchWordEmpty ? View.VISIBLE : View.GONE);
            }
            this.emptyText.setText(this.emptyText.getContext().getString(R.string.recommand_search_result_title, new Object[]{this.searchWord}));
            this.emptyTextSub.setVisibility(View.VISIBLE);
            this.emptyTextSub.setText(R.string.make_sure_your_search_keyword);
            this.emptyFilterButton.setText(R.string.search_with_new_keyword);
            this.emptyFilterButton.setVisibility(View.VISIBLE);
        }
    }

    private void onForwardRefresh(String requestKey, Bundle bundle) {
        this.adapter.setQuery("");
        this.adapter.notifyDataSetChanged();
    }

    public final void notifyFragmentResult() {
        // Before onCreateView toggleSwitch is null, so the portal key is sent then.
        if (this.toggleSwitch != null && this.toggleSwitch.isLeft()) {
            this.getParentFragmentManager().setFragmentResult("CHANGE_HIT_FOR_CONTACT", new Bundle());
        } else {
            this.getParentFragmentManager().setFragmentResult("CHANGE_HIT_FOR_PORTAL", new Bundle());
        }
    }

    private void showToast(int messageResId) {
        ToastUtil.showStringResToast(this.getContext(), messageResId);
    }

    public final void reloadContactListWithSearch() {
        // Reruns the local load with the last stored word.
        this.initContactList4(this.searchWord);
    }

    public final void initContactList4(String searchWord) {
        Logger2.logWarning("initContactList() searchWord : " + searchWord, TAG44);
        // Stored before the presenter call so later reloads and the empty-state text use this
        // word; every local reload in this class goes through this method.
        this.searchWord = searchWord;
        this.presenter.showError(searchWord);
    }

    public final void runPortalSearch() {
        this.initPortalSearch2(this.searchWord, 0);
    }

    public final void initPortalSearch2(String searchWord, int offset) {
        Logger2.logWarning("initPortalSearch() searchWord : " + searchWord, TAG44);
        this.searchWord = searchWord;
        // TextUtils.isEmpty also treats null as empty, so a null word calls setProgress instead of
        // showResult. Callers here always pass offset 0.
        if (TextUtils.isEmpty(searchWord)) {
            this.presenter.setProgress(offset);
        } else {
            this.presenter.showResult(searchWord, offset);
        }
    }

    public final void filterMembers(String filter) {
        // Filters the retained allMembers through the presenter without reloading them; the result
        // comes back through onLocalSearchDone.
        this.searchWord = filter;
        this.presenter.showItems(this.allMembers, filter);
    }

    private void onGroupMemberListReady(ContactGroupItem currentGroup, ArrayList<ContactItem2> allMembers, ArrayList<ContactGroupItem> membersByGroup, String searchWord) {
        // Both lists are cleared first so a reload never appends to the previous result.
        this.listItems.clear();
        this.allMembers.clear();
        if (this.purpose == ChatPurpose2.PURPOSE_SEARCH_FOR_FORWARD) {
            ContactItem2 meMember = ContactItemFactory.getMyContactItem();
            if (meMember != null) {
                this.allMembers.add(meMember);
                // Your contact goes to the front of currentGroup, and its member count is raised
                // by one, so the header matches. A user without the others group (no contact
                // sync yet) has no currentGroup: createGroupMemberList3 then appends none.
                if (currentGroup != null) {
                currentGroup.getChildItems().add(0, meMember);
                currentGroup.setMemberCount(currentGroup.getMemberCount() + 1);
                }
            }
        }
        // Members whose user type is "B", compared case-insensitively, never enter allMembers, so
        // the local lists and local filtering skip them.
        allMembers.stream().filter(member -> !member.getUserType().equalsIgnoreCase("B")).forEach(member -> this.allMembers.add(member));
        this.groupMembers.clear();
        // Copied into the field so later empty searches can rebuild the same group sections.
        this.groupMembers.addAll(membersByGroup);
        this.currentGroup = currentGroup;
        // The integration-group policy picks one layout: true gives only the all-members section,
        // false gives favorites and then the groups with currentGroup last.
        this.createFavoriteMemberList3(this.allMembers);
        this.createAllMemberList3(this.allMembers);
        this.createGroupMemberList3(this.groupMembers, this.currentGroup);
        // An empty word shows the full sections at once; a word filters them through the
        // presenter, which calls onLocalSearchDone.
        if (TextUtils.isEmpty(searchWord)) {
            this.updateList(searchWord);
        } else {
            this.filterMembers(searchWord);
        }
    }

    private void onLocalSearchResult(ArrayList<ContactItem2> searchResult, String searchWord) {
        Logger2.logWarning("responseLocalContactSearch : resultCount : " + searchResult.size() + "  searchWord:" + searchWord, TAG44);
        this.listItems.clear();
        // An empty word restores the full sections from the retained data instead of a result
        // section.
        if (TextUtils.isEmpty(searchWord)) {
            this.createFavoriteMemberList3(this.allMembers);
            this.createAllMemberList3(this.allMembers);
            this.createGroupMemberList3(this.groupMembers, this.currentGroup);
        } else if (!searchResult.isEmpty()) {
            // A word with results gives one search-result section of kind 4, leaving out "B"
            // members; a word without results leaves no rows, so updateList shows the empty state.
            ContactGroupItem searchGroup = new ContactGroupItem(1, CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.search_result), 4, searchResult.size(), true);
            ArrayList firstPageResults = new ArrayList();
            searchResult.stream().filter(item -> !item.getUserType().equalsIgnoreCase("B")).forEach(item -> firstPageResults.add(item));
            searchGroup.setChildItems(firstPageResults);
            this.listItems.add(searchGroup);
        }
        this.updateList(searchWord);
    }

    private void onContactSearchResult(ArrayList<ContactItem2> searchResult) {
        Logger2.logWarning("responseGetContactGroupPortal : searchResult size: " + searchResult.size(), TAG44);
        this.listItems.clear();
        if (!searchResult.isEmpty()) {
            // Portal results form one search-result section of kind 12, unfiltered.
            ContactGroupItem searchGroup = new ContactGroupItem(1, CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.search_result), 12, searchResult.size(), true);
            searchGroup.setChildItems(searchResult);
            this.listItems.add(searchGroup);
        }
        // "" clears the adapter's filter text, and an empty result still reaches the empty state
        // through updateList.
        this.updateList("");
    }

    private void onPortalSearchResult(ArrayList<ContactItem2> searchResult, String searchWord) {
        Logger2.logWarning("responseGetContactGroupPortal : searchResult size: " + searchResult.size() + " : searchWord:" + searchWord, TAG44);
        this.listItems.clear();
        if (!searchResult.isEmpty()) {
            // Same section as for group portal results, but the search word stays as the adapter's
            // filter text.
            ContactGroupItem searchGroup = new ContactGroupItem(1, CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.search_result), 12, searchResult.size(), true);
            searchGroup.setChildItems(searchResult);
            this.listItems.add(searchGroup);
        }
        this.updateList(searchWord);
    }

    public final void createGroupMemberList3(ArrayList<ContactGroupItem> groups, ContactGroupItem meContact) {
        Logger2.logWarning("createGroupMemberList()", TAG44);
        // This section type is skipped while the integration-group policy is true.
        if (((Boolean)PolicyManager.getInstance().getValue(PolicyKey.CONTACT_SHOW_INTEGRATION_GROUP)).booleanValue()) {
            return;
        }
        for (ContactGroupItem group : groups) {
            this.createGroupMemberContactList3(group);
        }
        if (meContact != null) {
            // currentGroup, passed in as meContact, is appended after every other group.
            this.createGroupMemberContactList3(meContact);
        }
    }

    public final void createGroupMemberContactList3(ContactGroupItem group) {
        Logger2.logWarning("createGroupMemberContactList()", TAG44);
        ArrayList<ContactItem2> membersList = group.getChildItems();
        // The count is read before any placeholder is added: an empty other-contacts group with no
        // local members gets one TYPE_EMPTY row but a header count of 0.
        int membersCount = membersList.size();
        // An empty group gets a placeholder row when there are no members at all
        if (ContactUtils.isOtherContacts(group.getName()) && membersList.size() <= 0 && this.allMembers.size() == 0) {
            ContactItem2 emptyItem = new ContactItem2("", "", "", "", "", "", "", "", "", "", 0, false, false, "", false, "", "", "");
            emptyItem.setType(ContactItem2.ContactType.TYPE_EMPTY);
            // The placeholder goes into the group's own child list, so the passed group is changed
            // too.
            membersList.add(emptyItem);
        }
        try {
            // Section kind 11 takes the group's id, fold state and order. If building it throws,
            // the error is logged and this group has no section.
            ContactGroupItem contactGroupItem = new ContactGroupItem(this.groupIndex++, group.getName(), 11, group.getGroupId(), membersCount, group.isFolded(), group.getOrder());
            contactGroupItem.setChildItems(membersList);
            this.listItems.add(contactGroupItem);
        }
        catch (Exception e) {
            Logger2.logException(e, TAG44);
        }
    }

    public final void createFavoriteMemberList3(ArrayList<ContactItem2> allMembers) {
        Logger2.logWarning("createFavoriteMemberList()", TAG44);
        if (((Boolean)PolicyManager.getInstance().getValue(PolicyKey.CONTACT_SHOW_INTEGRATION_GROUP)).booleanValue()) {
            return;
        }
        ArrayList<ContactItem2> favorites = new ArrayList<ContactItem2>();
        for (ContactItem2 contactItem : allMembers) {
            // Favorites keep the order of allMembers until sorted by the sort type below.
            if (!contactItem.isFavorite()) continue;
            favorites.add(contactItem);
        }
        if (favorites.size() > 0) {
            ContactUtils.sortContactsBySortingType(favorites);
            try {
                // The fold state of the favorites section comes from the stored policy value.
                boolean isFavoriteFolded = ((Boolean)PolicyManager.getInstance().getValue(PolicyKey.CONTACT_FAVORITE_GROUP_FOLD)).booleanValue();
                ContactGroupItem meGroupItem = new ContactGroupItem(this.groupIndex++, CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.contact_list_category_favorites), 2, -1L, favorites.size(), isFavoriteFolded);
                meGroupItem.setChildItems(favorites);
                this.listItems.add(meGroupItem);
            }
            catch (Exception exception) {
                if (Logger2.isErrorEnabled()) {
                    Logger2.logException(exception, this.getClass().getSimpleName());
                }
            }
        } else {
            // With no favorites the stored fold flag is reset to false, so the next favorites
            // section starts unfolded.
            PolicyManager.getInstance().setValue(PolicyKey.CONTACT_FAVORITE_GROUP_FOLD, Boolean.FALSE);
        }
    }

    public final void createAllMemberList3(ArrayList<ContactItem2> allMembers) {
        Logger2.logWarning("createAllMemberList()", TAG44);
        // Opposite of favorites and groups: this section exists only while the integration-group
        // policy is true.
        if (!((Boolean)PolicyManager.getInstance().getValue(PolicyKey.CONTACT_SHOW_INTEGRATION_GROUP)).booleanValue()) {
            return;
        }
        // Sorting this copy leaves allMembers in its own order; an empty list gives no section.
        ArrayList<ContactItem2> topAllMembers = new ArrayList<ContactItem2>(allMembers);
        if (!allMembers.isEmpty()) {
            ContactUtils.sortContactsBySortingType(topAllMembers);
            try {
                // Section kind 10 with id -1; it always starts unfolded.
                ContactGroupItem allMembersGroupItem = new ContactGroupItem(this.groupIndex++, CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.contact_list_category_all), 10, -1L, topAllMembers.size(), false);
                allMembersGroupItem.setChildItems(topAllMembers);
                this.listItems.add(allMembersGroupItem);
            }
            catch (Exception e) {
                Logger2.logException(e, TAG44);
            }
        }
    }

    /**
     * Its methods receive events from the MessagingEvents helper it is registered with in
     * onCreate, each method for one event type.
     */
    public class EventSubscriber {
        public EventSubscriber() {
        }

        @MethodMarker
        public void onBuddyStatusChanged(MessagingEvents.ContactEvent event) {
            if (Logger2.isVerboseEnabled()) {
                Logger2.logWarning("onBuddyStatusChanged : " + event.type.toString(), TAG44);
            }
            // Before onCreateView there is no list to redraw, so the event is ignored.
            if (ContactSearchFragment2.this.recyclerView == null) {
                return;
            }
            // The event comes on the poster's thread: the list is refreshed on the main thread.
            RunOnUiThread.runOnUiThread(() -> ContactSearchFragment2.this.adapter.notifyDataSetChanged());
        }

        @MethodMarker
        public void onGroupStatusChanged(MessagingEvents.MemberChangeEvent event) {
            if (Logger2.isVerboseEnabled()) {
                Logger2.logWarning("onGroupStatusChanged : " + event.getType().toString(), TAG44);
            }
            // Name changes, additions and member changes reload the local list with the current
            // word, whichever side is active; other change types are ignored.
            if (event.getType() == MessagingEvents.MemberChangeEvent.MemberChangeType.NAME_CHANGED || event.getType() == MessagingEvents.MemberChangeEvent.MemberChangeType.ADDED || event.getType() == MessagingEvents.MemberChangeEvent.MemberChangeType.MEMBER_CHANGED) {
                ContactSearchFragment2.this.reloadContactListWithSearch();
            }
        }

        @MethodMarker
        public void onMeStatusChanged(MessagingEvents.StatusEvent event) {
            if (Logger2.isVerboseEnabled()) {
                Logger2.logWarning("onMeStatusChanged", TAG44);
            }
            // Before onCreateView there is no adapter. onViewCreated loads the list itself.
            if (ContactSearchFragment2.this.adapter == null) {
                return;
            }
            if (event.getType() == MessagingEvents.StatusEvent.StatusAction.STATUS_PROFILE_CHANGED) {
                ContactSearchFragment2.this.reloadContactListWithSearch();
            } else if (event.getType() == MessagingEvents.StatusEvent.StatusAction.STATUS_GET_MY_INFO) {
                ContactSearchFragment2.this.reloadContactListWithSearch();
            }
            // Posted after any status event, whether or not a reload ran.
            RunOnUiThread.runOnUiThread(() -> ContactSearchFragment2.this.adapter.notifyDataSetChanged());
        }

        @MethodMarker
        public void onPresenceEventReceived(MessagingEvents.PresenceEvent event) {
            if (Logger2.isVerboseEnabled()) {
                Logger2.logWarning("onPresenceEventReceived", TAG44);
            }
            if (event != null) {
                // A GET_PRESENCE event reruns the active side's search with the current word;
                // before the switch exists it is ignored.
                if (event.getType() == MessagingEvents.PresenceEvent.PresenceRequestType.GET_PRESENCE && ContactSearchFragment2.this.toggleSwitch != null) {
                    if (ContactSearchFragment2.this.toggleSwitch.isLeft()) {
                        ContactSearchFragment2.this.reloadContactListWithSearch();
                    } else {
                        ContactSearchFragment2.this.runPortalSearch();
                    }
                }
            }
        }

        @MethodMarker
        public void onTCPEventReceived(MessagingEvents.SettingChangeEvent event) {
            if (Logger2.isVerboseEnabled()) {
                Logger2.logWarning("onTCPEventReceived", TAG44);
            }
            if (event != null) {
                MessagingEvents.SettingChangeEvent.SettingKey type = event.getType();
                // The setting type and value are only logged at verbose level; the list is left
                // unchanged.
                String content = event.getValue();
                if (Logger2.isVerboseEnabled()) {
                    Logger2.logWarning("type : " + type + " ,content : " + content, TAG44);
                }
            }
        }
    }
}
