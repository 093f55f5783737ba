/*
 * Shows the user's contacts as a foldable, grouped list in a RecyclerView and routes taps, long
 * presses and menu choices to chat, profile, favorite and group actions. Every load is
 * asynchronous: initContactList3 asks ContactAndGroupPresenter for all contacts and groups, the
 * answer comes back through onMessagesLoaded, and onAllPersonResponse rebuilds displayItems in a
 * fixed row order before refreshListView hands it to the adapter. Two event sources feed the
 * fragment: MessageBus2 codes listed in eventIds arrive in onMessage, and the inner BusListener
 * receives MessagingEvents. Most events end in another full reload. Both are registered in
 * onCreate and removed in onDestroy. The stored preference CONTACT_SHOW_INTEGRATION_GROUP switches
 * the list between a favorites group plus user groups and a single group holding all contacts.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.model.PresenceJsonEntity;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.resmanager.ProfileImageLoader;
import com.lansabex.mysinglesquare.main.navigation.main.BottomNavigationMainActivity;
import com.lansabex.mysinglesquare.main.navigation.model.BottomSheetMemberItem;
import com.lansabex.mysinglesquare.main.navigation.model.CreateChatItem;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Acts as the presenter's view and as a MessageBus2 receiver. Presenter callbacks re-post their
 * work through RunOnUiThread before touching views or the shared lists.
 */
public class ContactListFragment2 extends ContactActionFragment implements ChatroomListener3, ChatView, MessageBus2.MessageReceiver {

    /**
     * Log tag for every message here, and the fragment tag used when this class shows an
     * AddMemberDialog.
     */
    public static final String TAG32 = ContactListFragment2.class.getSimpleName();
    /**
     * Rows given to the adapter by reference in onCreateView. The list is cleared and refilled in
     * place, then adapter.rebuildFlatItems is called, so the field stays final and is never
     * replaced.
     */
    public final List<ExpandableItem4> displayItems = new ArrayList<>();
    /**
     * Contacts from the latest presenter answer. Presence requests, the empty Others placeholder
     * check and the search screen opened by showEmpty all read it.
     */
    public final ArrayList<ContactItem2> contactList = new ArrayList<>();
    public final ArrayList<ContactGroupItem> groupList = new ArrayList<>();
    /**
     * Source of the ids given to every group row built here. It is never reset, so ids keep rising
     * across reloads. For example, a first load with a me group and a favorites group uses 0 and
     * 1, and the next load starts at 2.
     */
    public int groupIdCounter = 0;
    /**
     * Group the presenter hands over separately from groupList. When it is null,
     * createGroupMemberList2 asks the presenter to create the Others group.
     */
    public ContactGroupItem meGroup = null;
    public ContactChatbotAdapter adapter;
    public TextView emptyText;
    public RecyclerView recyclerView;
    public Toast toast;
    public ImageView emptyIcon;

    /**
     * Filled in onCreate only while still null, so a value set before onCreate is kept.
     * openProfile and openMyChat read the user's own id from it.
     */
    public ILifeCycleModule lifeCycleModule = null;

    public ContactAndGroupPresenter presenter;

    public BusListener busListener;

    /**
     * One-shot flag. When true, the next 10012 or 10013 message shows the matching favorite toast
     * and clears it. Otherwise those messages only refresh.
     */
    public boolean pendingFavoriteToast = false;

    /**
     * The bus listener and MessageBus2 subscription made here must be undone in onDestroy. The
     * presenter is created before any view exists, because onViewCreated already calls it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        busListener = new BusListener();
        MessagingEvents.getSharedHelper().register(busListener);

        if (lifeCycleModule == null) {
            lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        }
        // eventIds is declared further down, but instance field initializers run at construction,
        // so it is already built here.
        MessageBus2.subscribe(this, eventIds);
        presenter = new ContactAndGroupPresenter(this);
    }

    /**
     * Each new view gets a new adapter over the same displayItems list, and the fragment-result
     * listener is registered again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_new_contact, container, false);

        emptyIcon = rootView.findViewById(R.id.empty_search_icon);
        emptyText = rootView.findViewById(R.id.no_member_found_txt);

        recyclerView = rootView.findViewById(R.id.rv_all_employee_db);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getHostActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The fragment is passed as the adapter's listener. Row taps return through addItem,
        // removeItem, updateItem, showDetail and showItem.
        adapter = new ContactChatbotAdapter(getContext(), displayItems, this, ChatPurpose2.PURPOSE_NORMAL);
        recyclerView.setAdapter(adapter);

        // Registered on the child fragment manager. The AddMemberDialogs in this class are shown
        // on that same manager.
        registerResultListener();

        return rootView;
    }

    /**
     * Teardown runs in reverse order of onCreate. The bus and event listener are removed before
     * the presenter clears the new-buddy marks on the last loaded contacts. Any favorite toast
     * still showing is cancelled so it does not outlive the fragment.
     */
    @Override
    public void onDestroy() {
        MessageBus2.unsubscribe(this);
        MessagingEvents.getSharedHelper().unregister(busListener);
        presenter.clearNewBuddyStatus(contactList);
        if (null != toast) {
            toast.cancel();
        }
        super.onDestroy();
    }

    /**
     * The ON_RESUME_DELTA preference is a one-shot request: the first resume that finds it true
     * asks for a delta and writes false back. Later resumes do nothing until something sets it
     * again.
     */
    @Override
    public void onResume() {
        super.onResume();
        final Boolean isDelta = (Boolean) PolicyManager.getInstance().getValue(ConfigKey.ON_RESUME_DELTA);
        if (isDelta) {
            presenter.requestContactAndGroupDeltaList(true);
            PolicyManager.getInstance().putValue(ConfigKey.ON_RESUME_DELTA, Boolean.FALSE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading is asynchronous. The list is filled when the presenter calls
        // onMessagesLoaded.
        initContactList3();
    }

    /**
     * Opens the search screen in the right-hand container with view_type 1 and the current contact
     * list. Hosts that do not implement ListActionCallback get nothing.
     */
    @Override
    public void showEmpty() {
        MigratoryUtils.uploadAnalyticsLog("Vc", "4HmTcBot");
        final Bundle bundle = new Bundle();
        bundle.putInt("view_type", 1);
        bundle.putSerializable("allmember", contactList);

        ChatbotSearchFragment chatbotSearchFragment = ChatbotSearchFragment.newInstance();
        chatbotSearchFragment.setArguments(bundle);

        if (getHostActivity() instanceof ListActionCallback) {
            ((ListActionCallback) getHostActivity()).replaceFragmentInRightContainer(chatbotSearchFragment);
        }
    }

    // UI event codes this fragment listens to
    public final MessageBus2.MessageCodes eventIds = new MessageBus2.MessageCodes(Arrays.asList(new Integer[]{10009, 10029,
            10011, 10010, 10012, 10013, 10022, 10026, 10017, 20009}));

    /**
     * Handles the MessageBus2 codes in eventIds. Codes not listed in the switch are only logged.
     */
    @Override
    public void onMessage(Message msg) {
        Logger2.logWarning("handleUiEvent : " + msg.what, TAG32);
        switch (msg.what) {
            // These three codes all take the default branch of onUnreadCountChanged, a plain
            // reload without presence.
            case 10010:
            case 10011:
            case 10026:
                onUnreadCountChanged(2000);
                break;
            // Add-to-group success: arg1 is the number of members added and obj is the group name,
            // both fed into the formatted toast.
            case 10009: {
                int addMemberCount = msg.arg1;
                String groupName = (String) msg.obj;
                String toastMsg = String.format(getString(R.string.toast_add_contact_to_group), addMemberCount, groupName);
                ToastUtil.showToastIfNotDuplicate(getContext(), toastMsg);

                presenter.requestContactAndGroupDeltaAndRefresh(2003);
                // 10010 is one of the codes this fragment subscribes to. If the bus delivers it
                // back here, it causes one more plain reload.
                MessageBus2.sendEmpty(10010);
                break;
            }
            // 10012 and 10013 request a delta with type 2001 or 2002. onUnreadCountChanged treats
            // those same two values as send-10010-then-reload.
            case 10012:
                presenter.requestContactAndGroupDeltaAndRefresh(2001);
                if (pendingFavoriteToast) {
                    toast = ToastUtil.showFilledToastSafely(getContext(), getString(R.string.contact_removed_from_favorites_toast_success));
                    pendingFavoriteToast = false;
                }
                break;
            case 10013:
                presenter.requestContactAndGroupDeltaAndRefresh(2002);
                if (pendingFavoriteToast) {
                    toast = ToastUtil.showFilledToastSafely(getContext(), getString(R.string.contact_added_to_favorites_toast_success));
                    pendingFavoriteToast = false;
                }
                break;
            // Failure text is matched by substring in the order written, and the first match picks
            // the toast. Text matching none of the three codes falls back to the network-error
            // toast. A null obj shows nothing.
            case 10029: {
                String message = (String) msg.obj;
                Logger2.logWarning("UI_EVEN T_SUCCESS_ADD_CONTACT_TO_GROUP_FAILURE - " + message, TAG32);

                if (message != null) {
                    if (message.contains("CFC-200005")) {
                        ToastUtil.showToastIfNotDuplicate(getContext(), getString(R.string.contact_list_Exceed_contacts));
                    } else if (message.contains("BLUE-444401")) {
                        ToastUtil.showResToastDedup(getContext(), R.string.lifecycle_email_not_verified);
                    } else if (message.contains("MEMBER_ALREADY_PRESENT")) {
                        ToastUtil.showResToastDedup(getContext(), R.string.contact_is_already_added);
                    } else {
                        ToastUtil.showToastIfNotDuplicate(getContext(), getString(R.string.lifecycle_network_error));
                    }
                }
                break;
            }
            case 20009:
                presenter.requestAllContactAndGroupList(false);
                break;
            // Scroll-to-top is honoured only when arg2 equals this host activity's hashCode and
            // arg1 is the all tab, so a fragment in another activity ignores it.
            case 10017: {
                if (getHostActivity() != null && getHostActivity().hashCode() == msg.arg2 && msg.arg1 == TabViewModel.TAB_ALL) {
                    recyclerView.scrollToPosition(0);
                }
                break;
            }
            // Presence refresh is throttled to once per 5 * 60 * 1000 = 300000 ms. A stored time
            // of 0 means never refreshed: it stores now and requests at once. With a stored
            // 1000000, a message at 1200000 fails 1200000 > 1300000 and breaks out with no
            // request. A message at 1400000 stores the new time and requests.
            case 10022: {

                final SharedPrefsManager policyManager = PolicyManager.getInstance();
                final long lastupdatetime = (Long) policyManager.getValue(PreferenceKey.CONTACT_ALL_PRESENCE_LAST_UPDATE_TIME);
                if (lastupdatetime == 0) {
                    final long currentTime = System.currentTimeMillis();
                    PolicyManager.getInstance().putValue(PreferenceKey.CONTACT_ALL_PRESENCE_LAST_UPDATE_TIME, currentTime);
                    Logger2.logWarning("init Update Contact presnece all", TAG32);
                } else {
                    final long currentTime = System.currentTimeMillis();
                    if (currentTime > lastupdatetime + 5 * 60 * 1000) {
                        PolicyManager.getInstance().putValue(PreferenceKey.CONTACT_ALL_PRESENCE_LAST_UPDATE_TIME, currentTime);
                        Logger2.logWarning("Update Contact presnece all", TAG32);
                    } else {
                        Logger2.logWarning("No Update Contact presnece all", TAG32);
                        // This break leaves the whole switch, so no presence request is sent
                        // inside the throttle window.
                        break;
                    }
                }
                final ArrayList<String> userIdList = new ArrayList<>();
                for (ContactItem2 contactItem : contactList) {
                    userIdList.add(contactItem.getUserId());
                }
                String myUserId = Long.toString(ModuleManager.getInstance().getLifeCycleModule().getUserId().longValue());
                // The user's own id is always appended, so the list is never empty and
                // requestGetPresence2 only stops here when the network check fails.
                userIdList.add(myUserId);
                requestGetPresence2(userIdList);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Hands the switch to the main activity to RunOnUiThread, because it starts an activity.
     */
    @Override
    public void onRefresh() {
        RunOnUiThread.runOnUiThread(this::openMainActivity);
    }

    /**
     * Maps a delta type to a reload. 2001 and 2002 broadcast 10010 first, 2004 reloads with
     * presence, and any other value, such as 2000 or 2003, does a plain reload.
     */
    @Override
    public void onUnreadCountChanged(int deltaRequestType) {
        RunOnUiThread.runOnUiThread(() -> {
            switch (deltaRequestType) {
                case 2001:
                case 2002:
                    MessageBus2.sendEmpty(10010);
                    initContactList3();
                    break;
                case 2004:
                    initContactListWithRefreshPresence2();
                    break;
                default:
                    initContactList3();
                    break;
            }
        });
    }

    /**
     * The parameters shadow the fields of the same names. The fields are only overwritten later,
     * inside onAllPersonResponse on the UI thread.
     */
    @Override
    public void onMessagesLoaded(ArrayList<ContactItem2> contactList, ArrayList<ContactGroupItem> groupList, ContactGroupItem meGroup, boolean isGetPresenceInfo) {
        RunOnUiThread.runOnUiThread(() -> onAllPersonResponse(contactList, groupList, meGroup, isGetPresenceInfo));
    }

    @Override
    public void onStatusChanged(GroupAction actionType, int count) {
        RunOnUiThread.runOnUiThread(() -> onDeltaResponse(actionType, count));
    }

    /**
     * The string is opened as a link by openLink. An empty value gives the no-links toast.
     */
    @Override
    public void onTitleChanged(String url) {
        RunOnUiThread.runOnUiThread(() -> openLink(url));
    }

    /**
     * The chatroom fragment goes to the right-hand container. popBackStack is asynchronous in
     * AndroidX, so the pop runs after this call returns.
     */
    @Override
    public void onChatroomSelected(ChatroomEntity chatroom) {
        RunOnUiThread.runOnUiThread(() -> openChatroom(chatroom));
    }

    /**
     * Removes the contact tab keyed by the given millisecond value, through the static
     * refreshChatroom.
     */
    @Override
    public void onTimeUpdated(long millisecond) {
        RunOnUiThread.runOnUiThread(() -> refreshChatroom(millisecond));
    }

    /**
     * Opens the tapped contact's profile. When ClickGuard.tryPost() returns true, the tap is
     * dropped.
     */
    @Override
    public void addItem(ContactItem2 contact) {

        Logger2.logWarning("onChildProfileImageClick() : " + contact.getUserId(), TAG32);
        if (ClickGuard.tryPost()) {
            return;
        }
        openProfile(contact);
    }

    /**
     * Row tap. The me row opens the self-chat. Any other row with a non-empty user id opens a
     * one-to-one chat. Rows with an empty id, such as the TYPE_EMPTY placeholders built with ""
     * fields, do nothing.
     */
    @Override
    public void removeItem(ContactItem2 contact) {
        Logger2.logWarning("onChildListClick()", TAG32);
        MigratoryUtils.logVchatEvent("m_mn_ct_menu_chat");
        if (contact.getType() == ContactItem2.ContactType.TYPE_ME) {
            MigratoryUtils.uploadAnalyticsLog("Vc", "4HmTcMeNm");
            openMyChat();
        } else if (!TextUtils.isEmpty(contact.getUserId())) {
            MigratoryUtils.uploadAnalyticsLog("Vc", "4HmTcCnNm");
            // Long.parseLong requires the stored user id to be numeric. A non-numeric id throws
            // here.
            actionChat(ChatroomMemberEntity.createListWithRole(Long.parseLong(contact.getUserId()), contact.getUserName(), contact.getMemberType()), null);
        }
    }

    /**
     * Long press opens the profile menu for the me row and the member menu for every other row.
     */
    @Override
    public void updateItem(ContactItem2 contact) {
        if (contact.getType() == ContactItem2.ContactType.TYPE_ME) {
            MigratoryUtils.uploadAnalyticsLog("Vc", "4HmTcMeNmLp");
            showMeMenu(contact);
        } else {
            MigratoryUtils.uploadAnalyticsLog("Vc", "4HmTcCnNmLp");
            showMemberMenu(contact);
        }
    }

    /**
     * isInternal stays true only when every child passes ContactUtils.isBot. A group with no
     * children also stays true, because the loop never runs.
     */
    @Override
    public void showDetail(ContactGroupItem gi) {
        MigratoryUtils.uploadAnalyticsLog("Vc", "3HmTcGtMr");

        final ArrayList<ContactItem2> persons = gi.getChildItems();
        boolean isInternal = true;
        for (ContactItem2 person : persons) {
            if (!ContactUtils.isBot(person)) {
                isInternal = false;
                break;
            }
        }

        // The lambda captures gi and persons, so the choice made later applies to the group as it
        // was when the menu opened.
        ContextMenuUtils.showGroupMenu(getHostActivity(), getFragmentManager(), gi.getName(), gi.getType(), persons.size(), isInternal, view -> ContactListFragment2.this.onGroupMenuClick(gi, persons, view));
    }

    /**
     * The fold state is stored first. Only expanding asks for presence of that group's members. An
     * empty group stops early inside requestGetPresence2.
     */
    @Override
    public void showItem(ContactGroupItem group, boolean isFold) {
        setGroupFoldOption(group, isFold);
        if (!group.isFolded()) {
            final ArrayList<String> userIdList = new ArrayList<>();
            final ArrayList<ContactItem2> persons = group.getChildItems();
            for (ContactItem2 person : persons) {
                userIdList.add(person.getUserId());
            }
            requestGetPresence2(userIdList);
        }
    }

    /**
     * Runs on the UI thread because the failure may be reported from the presenter's thread.
     */
    @Override
    public void onFailure(int tag, String message) {
        RunOnUiThread.runOnUiThread(() -> ToastUtil.showFormattedToast(getContext(), tag, message));
    }

    /**
     * The int is handed to showStringResToast unchanged, on the UI thread.
     */
    @Override
    public void onPositionChanged(int position) {
        RunOnUiThread.runOnUiThread(() -> showToastString(position));
    }

    /**
     * Group item 접기/펼치기 Refresh
     */
    @Override
    public void setRefreshing(boolean isOpen) {
        // When opening, the adapter is told the data changed before expandAll runs. The isOpen
        // value is then handed on to setGroupFoldOptionAll to be stored.
        if (isOpen) {
            adapter.notifyDataSetChanged();
            adapter.expandAll();
            setGroupFoldOptionAll(true);
        } else {
            adapter.collapseAll();
            setGroupFoldOptionAll(false);
        }
    }

    /**
     * Toggles the view mode. The stored flag is read and negated, so a stored false becomes true
     * and shows the single all-contacts group. setIntegrationGroupList then saves it and reloads.
     */
    @Override
    public void onBackPressed() {
        boolean showIntegration = !(Boolean) PolicyManager.getInstance().getValue(PreferenceKey.CONTACT_SHOW_INTEGRATION_GROUP);
        if (showIntegration) {
            MigratoryUtils.uploadAnalyticsLog("Cgv", "3HmTcLvsw");
        } else {
            MigratoryUtils.uploadAnalyticsLog("Cgv", "3HmTcGvsw");
        }
        setIntegrationGroupList(showIntegration);
    }

    @Override
    public void refreshList() {
    }

    @Override
    public void clearItems() {
    }

    /**
     * The chosen item is identified by its view tag text compared with localized menu titles. A
     * tag matching no title does nothing. Start a chat and Start a group chat take the same path.
     */
    private void onGroupMenuClick(final ContactGroupItem gi, final ArrayList<ContactItem2> persons, final View v) {
        String menuTTL = v.getTag().toString();

        if (CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.menu_start_a_chat).equals(menuTTL)
                || CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.menu_start_a_group_chat).equals(menuTTL)) {
            MigratoryUtils.uploadAnalyticsLog("Vc", "3HmTcGtGCh");
            startChatMembersOfGroup(gi.getName(), Long.toString(gi.getGroupId()), gi.getType(), gi.getMemberCount());
        } else if (CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.menu_start_a_video_chat).equals(menuTTL)) {
            MigratoryUtils.uploadAnalyticsLog("Vc", "3HmTcGtGVch");
            showVideoChatDialog(gi.getName(), Long.toString(gi.getGroupId()), gi.getType());
        } else if (CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.menu_start_a_secret_chat).equals(menuTTL)) {
            showSecretChatDialog(gi.getName(), Long.toString(gi.getGroupId()), gi.getType());
        } else if (CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.menu_create_an_announcement).equals(menuTTL)) {
            MigratoryUtils.uploadAnalyticsLog("Vc", "3HmTcGtGan");
            showAnnouncementDialog(gi.getName(), Long.toString(gi.getGroupId()), gi.getType());
        } else if (CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.setting_meeting).equals(menuTTL)) {
            openMeetingApp();
        } else if (CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.send_mail).equals(menuTTL)) {
            ContactUtils.sendMail(getContext(), persons);
        } else if (CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.menu_rename_group_name).equals(menuTTL)) {
            MigratoryUtils.uploadAnalyticsLog("Vc", "3HmTcGtReNm");
            showRenameGroupDialog(gi.getGroupId(), gi.getName());
        } else if (CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.menu_delete_this_group).equals(menuTTL)) {
            MigratoryUtils.uploadAnalyticsLog("Vc", "3HmTcGtDel");
            showDeleteGroupDialog(gi, displayItems);
        } else if (CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.menu_add_favorites).equals(menuTTL)) {
            showAddFavoriteDialog();
        } else if (CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.menu_add_contacts).equals(menuTTL)) {
            MigratoryUtils.uploadAnalyticsLog("Vc", "3HmTcGtAdC");
            // The Others group is renamed through ContactUtils.getOthersGroupName before it is
            // passed on as the target group name.
            String groupName = ContactUtils.isOtherContacts(gi.getName()) ? ContactUtils.getOthersGroupName() : gi.getName();
            // With the app directory feature on, a second menu asks what to add. Otherwise the
            // add-contact search opens directly.
            if (FeatureGate.usesAppDirectory()) {
                showAddContactMenu(Long.toString(gi.getGroupId()), groupName);
            } else {
                openAddContact(Long.toString(gi.getGroupId()), groupName);
            }
        }
    }

    /**
     * Opens a non-empty URL with an ACTION_VIEW intent. An empty or null URL gives a toast
     * instead.
     */
    private void openLink(String url) {
        if (!TextUtils.isEmpty(url)) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } else {
            ToastUtil.showResToastDedup(getContext(), R.string.no_links_message);
        }
    }

    private void openChatroom(final ChatroomEntity chatroomEntity) {

        getParentFragmentManager().popBackStack();

        final ChatroomFragment chatroomFragment = ChatroomFragment.newInstanceForChatroom(chatroomEntity);
        FragmentActivity activity = getHostActivity();
        if (activity instanceof ListActionCallback) {
            ((ListActionCallback) activity).replaceFragmentInRightContainer(chatroomFragment);
        }
    }

    /**
     * For the Others group the title is replaced by ContactUtils.getOthersGroupName, and a
     * trailing space is appended to the title. Type 2 is the favorites group, which passes no
     * group id and uses the favorite-member add type. Every other type passes groupId.
     */
    public void showSecretChatDialog(String menuTTL, String groupId, int type) {
        menuTTL = ContactUtils.isOtherContacts(menuTTL) ? ContactUtils.getOthersGroupName() : menuTTL;
        menuTTL = menuTTL + " ";
        final AddMemberDialog addMemberDialog;
        if (2 == type) {
            addMemberDialog = AddMemberDialog.newInstance(R.string.menu_start_a_secret_chat, menuTTL, null, AddMemberType.ADD_MEMBER_BY_CONTACT_FAVORITE_MEMBER_FOR_SECRET_CHAT);
        } else {
            addMemberDialog = AddMemberDialog.newInstance(R.string.menu_start_a_secret_chat, menuTTL, groupId, AddMemberType.ADD_MEMBER_BY_CONTACT_GROUP_MEMBER_FOR_SECRET_CHAT);
        }
        addMemberDialog.show(getChildFragmentManager(), TAG32);
    }

    /**
     * Once a name is submitted, the callback hides the keyboard, shows a toast and reloads the
     * list. It then broadcasts 10006 and 10014, the latter carrying {groupId, new name}, before
     * dismissing the dialog.
     */
    public void showRenameGroupDialog(long groupId, String groupName) {
        final GroupNameDialog groupNameDialog = GroupNameDialog.newInstanceWithGroup(MessageBottomSheetDialog.BodyType.CUSTOM, MessageBottomSheetDialog.FooterType.BUTTON, 1, groupId, groupName);
        groupNameDialog.setCallback(new GroupNameDialog.GroupNameCallback() {
            @Override
            public void onGroupNameSubmitted(String name) {
                FragmentActivity activity = getHostActivity();
                // Fails fast with a NullPointerException when the fragment has lost its host
                // before the name is submitted.
                Objects.requireNonNull(activity);
                CommonUtils.toggleKeyboard((Activity) activity);
                ToastUtil.showToastIfNotDuplicate(getContext(), getString(R.string.group_profile_edit_name));
                refreshList(ContactListFragment2.this);
                MessageBus2.sendEmpty(10006);
                MessageBus2.sendWithObj(10014, new String[]{Long.toString(groupId), name});
                groupNameDialog.dismiss();
            }
        });
        groupNameDialog.show(getFragmentManager(), "contact_dialog");
    }

    private void showToastString(int position) {
        ToastUtil.showStringResToast(getContext(), position);
    }

    /**
     * Only adds a verbose log before the normal fragment handling.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("onActivityResult", TAG32);
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * featureFlagI alone decides whether the link signature request uses type 8 or type 9.
     */
    public final void openMeetingApp() {

        // An installed meeting app is launched directly. Otherwise a link signature is requested,
        // and its result comes back through onTitleChanged to openLink.
        String packageName = BuildFlavor.getMeetingPackage();
        int linkType;

        if (AppVariant.featureFlagI) {
            linkType = 8;
        } else {
            linkType = 9;
        }

        // A launch intent is used only when a package name is configured and that package is
        // installed. Otherwise the presenter is asked for a link signature.
        if (!TextUtils.isEmpty(packageName) && MigratoryUtils.isPackageInstalled(packageName)) {
            startActivity(getHostActivity().getPackageManager().getLaunchIntentForPackage(packageName));
        } else {
            presenter.requestLinkSignature(linkType);
        }
    }

    public void showAnnouncementDialog(String menuTTL, String groupId, int type) {
        menuTTL = ContactUtils.isOtherContacts(menuTTL) ? ContactUtils.getOthersGroupName() : menuTTL;
        menuTTL = menuTTL + " ";
        final AddMemberDialog addMemberDialog;
        if (2 == type) {
            addMemberDialog = AddMemberDialog.newInstance(R.string.menu_create_an_announcement, menuTTL, null, AddMemberType.ADD_MEMBER_BY_CONTACT_FAVORITE_MEMBER_FOR_ANNOUNCEMENT_CHAT);
        } else {
            addMemberDialog = AddMemberDialog.newInstance(R.string.menu_create_an_announcement, menuTTL, groupId, AddMemberType.ADD_MEMBER_BY_CONTACT_GROUP_MEMBER_FOR_ANNOUNCEMENT_CHAT);
        }
        addMemberDialog.show(getChildFragmentManager(), TAG32);
    }

    public static void refreshChatroom(long millisecond) {

        ContactTabManager.removeContactTab(millisecond);

    }

    /**
     * Receiver registered with MessagingEvents in onCreate and removed in onDestroy. Its marked
     * methods act on contact, group, own-status, presence and setting events. Where handled, each
     * of them ends in a reload, an in-place update or a redraw.
     */
    public class BusListener {

        @MethodMarker
        public void onBuddyStatusChanged(MessagingEvents.ContactEvent cease) {
            if (Logger2.isVerboseEnabled()) {
                Logger2.logWarning("onBuddyStatusChanged : " + cease.getType().toString(), TAG32);
            }

            // recyclerView is set only in onCreateView, so events that arrive before the view
            // exists are dropped entirely.
            if (recyclerView == null) {
                return;
            }

            // Adding and removing a favorite are handled the same way: broadcast 10010, then
            // reload the whole list.
            if (cease.getType() == MessagingEvents.ContactEvent.ContactAction.ADD_FAVORITE) {
                MessageBus2.sendEmpty(10010);
                refreshList(ContactListFragment2.this);
            } else if (cease.getType() == MessagingEvents.ContactEvent.ContactAction.REMOVE_FAVORITE) {
                MessageBus2.sendEmpty(10010);
                refreshList(ContactListFragment2.this);
            } else if (cease.getType() == MessagingEvents.ContactEvent.ContactAction.PROFILE_CHANGED) {
                // A profile change is applied in place to the matching rows through updateProfile,
                // on the UI thread, instead of a reload.
                RunOnUiThread.runOnUiThread(() -> updateProfile(ContactListFragment2.this, cease.getUserId(), cease.getNickname(), cease.getFlag()));
            }

            // The events come on the poster's (worker) thread: the list is refreshed on the main
            // thread.
            RunOnUiThread.runOnUiThread(() -> {
                if (getAdapter(ContactListFragment2.this) != null) {
                    getAdapter(ContactListFragment2.this).notifyDataSetChanged();
                }

                if (recyclerView != null) {
                    recyclerView.invalidate();
                }
            });
        }

        @MethodMarker
        public void onGroupStatusChanged(MessagingEvents.MemberChangeEvent mce) {
            if (Logger2.isVerboseEnabled()) {
                Logger2.logWarning("onGroupStatusChanged : " + mce.getType().toString(), TAG32);
            }

            // ADDED_WITH_BUDDY cannot match any branch of the following chain, so each event type
            // causes at most one reload. Only ADDED reloads with presence, through type 2004.
            if (mce.getType() == MessagingEvents.MemberChangeEvent.MemberChangeType.ADDED_WITH_BUDDY) {
                refreshList(ContactListFragment2.this);
            }
            if (mce.getType() == MessagingEvents.MemberChangeEvent.MemberChangeType.NAME_CHANGED) {
                refreshList(ContactListFragment2.this);
            } else if (mce.getType() == MessagingEvents.MemberChangeEvent.MemberChangeType.ADDED) {
                onUnreadCountChanged(2004);
            } else if (mce.getType() == MessagingEvents.MemberChangeEvent.MemberChangeType.MEMBER_CHANGED) {
                refreshList(ContactListFragment2.this);
            }
        }

        @MethodMarker
        public void onMeStatusChanged(MessagingEvents.StatusEvent se) {
            if (Logger2.isVerboseEnabled()) {
                Logger2.logWarning("onMeStatusChanged", TAG32);
            }
            // A profile change and a my-info result both reload, because the me row is rebuilt
            // from the buddy module on each load.
            if (se.getType() == MessagingEvents.StatusEvent.StatusAction.STATUS_PROFILE_CHANGED) {
                refreshList(ContactListFragment2.this);
            } else if (se.getType() == MessagingEvents.StatusEvent.StatusAction.STATUS_GET_MY_INFO) {
                refreshList(ContactListFragment2.this);
            }
            // The events come on the poster's (worker) thread: the list is refreshed on the main
            // thread.
            RunOnUiThread.runOnUiThread(() -> {
                if (getAdapter(ContactListFragment2.this) != null) {
                    getAdapter(ContactListFragment2.this).notifyDataSetChanged();
                }

                if (recyclerView != null) {
                    recyclerView.invalidate();
                }
            });
        }

        @MethodMarker
        public void onPresenceEventReceived(MessagingEvents.PresenceEvent pe) {
            if (Logger2.isVerboseEnabled()) {
                Logger2.logWarning("onPresenceEventReceived", TAG32);
            }
            // Only GET_PRESENCE results cause a reload. Other presence types and a null event are
            // ignored.
            if (pe != null) {
                if (pe.getType() == MessagingEvents.PresenceEvent.PresenceRequestType.GET_PRESENCE) {
                    ContactListFragment2.this.onUnreadCountChanged(2000);
                }
            }
        }

        @MethodMarker
        public void onTCPEventReceived(MessagingEvents.SettingChangeEvent sce) {
            if (Logger2.isVerboseEnabled()) {
                Logger2.logWarning("onTCPEventReceived", TAG32);
            }
            if (sce != null) {
                MessagingEvents.SettingChangeEvent.SettingKey type = sce.getType();
                String content = sce.getValue();
                if (Logger2.isVerboseEnabled()) {
                    Logger2.logWarning("type : " + type + " ," + "content : " + content, TAG32);
                }
                // The profile-message setting refreshes the user's own profile and then asks for a
                // delta. For any other key, a delta is requested only when the value text contains
                // "contact". The match is on the value, not the key.
                if (MessagingEvents.SettingChangeEvent.SettingKey.CONTACT_PROFILE_MESSAGE.equals(type)) {
                    getPresenter(ContactListFragment2.this).requestProfileInfo(getLifeCycleModule(ContactListFragment2.this).getUserId());
                    getPresenter(ContactListFragment2.this).requestContactAndGroupDeltaList(false);
                } else if (content.contains("contact")) {
                    getPresenter(ContactListFragment2.this).requestContactAndGroupDeltaList(false);
                }
            }
        }
    }

    /**
     * Does nothing when already hosted by BottomNavigationMainActivity. Otherwise CLEAR_TOP with
     * SINGLE_TOP reuses an existing instance in the task, and the current host is finished.
     */
    private void openMainActivity() {
        if (!(getHostActivity() instanceof BottomNavigationMainActivity)) {
            Intent intent = new Intent(getContext(), BottomNavigationMainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            if (getHostActivity() != null) {
                getHostActivity().finish();
            }
        }
    }

    /**
     * Collects ids across every group from the last answer. A user who sits in two groups is
     * listed twice, and the list is sent as it is.
     */
    public final void requestPresenceForGroups() {
        ArrayList<String> userIds = new ArrayList<>();
        for (ContactGroupItem groupItem : groupList) {
            for (ContactItem2 childItem : groupItem.getChildItems()) {
                userIds.add(childItem.getUserId());
            }
        }
        requestGetPresence2(userIds);
    }

    /**
     * Passing this as the lifecycle owner means results are delivered only while the fragment is
     * started. Registering the same key again replaces the earlier listener, so calling this from
     * each onCreateView leaves one listener.
     */
    public final void registerResultListener() {
        getChildFragmentManager().setFragmentResultListener(
                "KEY_POSITIVE_BUTTON_CALLBACK", this, this::onBottomSheetResult);
    }

    /**
     * The action is found by comparing the dialog's title resource, resolved to text, with the
     * menu strings, ignoring case. With no title key, menuTTL stays "" and no branch runs. A
     * missing member list defaults to an empty list.
     */
    private void onBottomSheetResult(String requestKey, Bundle result) {
        String menuTTL = "";
        if (result.containsKey("KEY_BOTTOM_SHEET_TITLE")) {
            menuTTL = getString(result.getInt("KEY_BOTTOM_SHEET_TITLE"));
        }
        String title = null;
        if (result.containsKey("KEY_TITLE")) {
            title = result.getString("KEY_TITLE");
        }
        ArrayList<BottomSheetMemberItem> checkedUserList = new ArrayList<>();
        if (result.containsKey("KEY_CHECKED_MEMBER_LIST")) {
            checkedUserList = result.getParcelableArrayList("KEY_CHECKED_MEMBER_LIST");
        }

        if (menuTTL.equalsIgnoreCase(getString(R.string.menu_start_a_chat)) || menuTTL.equalsIgnoreCase(getString(R.string.menu_start_a_group_chat))) {
            chatMembers(checkedUserList, title);
        } else if (menuTTL.equalsIgnoreCase(getString(R.string.menu_start_a_video_chat))) {
            voiceChatMembers(checkedUserList, title);
        } else if (menuTTL.equalsIgnoreCase(getString(R.string.menu_start_a_secret_chat))) {
            // The secret-chat title leads to sendGroupInvite, which filters out chatbots and
            // checks the member limit.
            sendGroupInvite(checkedUserList, title);
        } else if (menuTTL.equalsIgnoreCase(getString(R.string.menu_create_an_announcement))) {
            noticeMembers(checkedUserList, title);
        } else if (menuTTL.equalsIgnoreCase(getString(R.string.menu_add_to_favorites))) {
            requestAddFavoriteMembers(checkedUserList);
        }
    }

    /**
     * An empty selection returns before the network check. Ids are sent as decimal strings; for
     * example a selected id 1024 becomes "1024".
     */
    public final void requestAddFavoriteMembers(List<BottomSheetMemberItem> selectedUserList) {
        if (selectedUserList.isEmpty()) {
            Logger2.logWarning("requestAddFavorite() - selected users are empty", TAG32);
            return;
        }

        if (!ContactUtils.ensureNetworkAvailable(CommonApplication.getAppContext())) {
            return;
        }

        final ArrayList<String> checkedUserList = new ArrayList<>();
        for (BottomSheetMemberItem selectedUser : selectedUserList) {
            checkedUserList.add(Long.toString(selectedUser.getUserId()));
        }

        Logger2.logWarning("requestAddFavorite()", TAG32);
        presenter.requestAddFavorite(checkedUserList.toArray(new String[0]));
    }

    /**
     * groupId and groupName come from showAddContactMenu and are passed unchanged to the
     * add-contact search or the bot app screen.
     */
    private void onMemberMenuClick(String groupId, String groupName, View v) {
        String menuTTL = v.getTag().toString();
        if (CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.menu_add_employee).equals(menuTTL)) {
            openAddContact(groupId, groupName);
        } else if (CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.menu_add_bot_app).equals(menuTTL)) {
            // The bot app screen opens only when isWifiSignalGood returns true. Otherwise a
            // connection toast is shown.
            if (!DeviceUtils.isWifiSignalGood()) {
                ToastUtil.showResToastDedup(getHostActivity(), com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
                return;
            }

            BotAppWebViewFragment contactBotAppFragment = BotAppWebViewFragment.newContactInstance(groupId, groupName);
            if (getHostActivity() instanceof ListActionCallback) {
                ((ListActionCallback) getHostActivity()).onItemMoved(contactBotAppFragment);
            }
        }
    }

    /**
     * The callers in this class pass a group id and a group name in these two parameters.
     */
    public void showAddContactMenu(String userId, String userName) {
        ContextMenuUtils.showAddContactMenu(getHostActivity(), getFragmentManager(), view -> onMemberMenuClick(userId, userName, view));
    }

    public void openAddContact(String groupId, String groupName) {
        final SearchMemberDialogFragment addContactFragment = SearchMemberDialogFragment.newInstance(ContactAddType.ADD_TO_CONTACT.getValue(), groupId, groupName);
        if (getHostActivity() instanceof ListActionCallback) {
            ((ListActionCallback) getHostActivity()).onItemMoved(addContactFragment);
        }
    }

    /**
     * True only while the fragment is not being removed, still has a host activity and is not
     * detached.
     */
    @Override
    public boolean isActive() {
        return !isRemoving() && null != getHostActivity() && !isDetached();
    }

    /**
     * Sends a one-element array with the contact's id. Nothing is sent when ensureNetworkAvailable
     * returns false.
     */
    public final void requestAddFavorite2(ContactItem2 contact) {
        if (!ContactUtils.ensureNetworkAvailable(CommonApplication.getAppContext())) {
            return;
        }

        final ArrayList<String> userIds = new ArrayList<>();
        userIds.add(contact.getUserId());

        Logger2.logWarning("requestAddFavorite()", TAG32);
        presenter.requestAddFavorite(userIds.toArray(new String[0]));
    }

    /**
     * Same shape as requestAddFavorite2, but calls deleteFavorite.
     */
    public final void requestDeleteFavorite3(ContactItem2 contact) {
        if (!ContactUtils.ensureNetworkAvailable(CommonApplication.getAppContext())) {
            return;
        }

        final ArrayList<String> userIds = new ArrayList<>();
        userIds.add(contact.getUserId());

        Logger2.logWarning("requestDeleteFavorite()", TAG32);
        presenter.deleteFavorite(userIds.toArray(new String[0]));
    }

    /**
     * An empty list is logged and skipped before the network check. A failed network check returns
     * without a log.
     */
    public final void requestGetPresence2(ArrayList<String> userIdList) {
        if (userIdList.isEmpty()) {
            Logger2.logWarning("requestGetPresence() - userIdList are empty", TAG32);
            return;
        }

        if (!ContactUtils.ensureNetworkAvailable(CommonApplication.getAppContext())) {
            return;
        }

        presenter.requestPresence(userIdList);
    }

    /**
     * The fields are refreshed before any row is built, because createGroupMemberContactList2
     * reads this.contactList for its empty check. Rows are appended in a fixed order: me, chatbot
     * row (only without the app directory), view toggle, then favorites and user groups, or the
     * single all group, depending on the stored mode.
     */
    private void onAllPersonResponse(ArrayList<ContactItem2> contactList, ArrayList<ContactGroupItem> groupList, ContactGroupItem meGroup, boolean isGetPresenceInfo) {
        Logger2.logWarning("responseQueryGetAllPerson", TAG32);

        displayItems.clear();
        this.contactList.clear();
        this.contactList.addAll(contactList);
        this.groupList.clear();
        this.groupList.addAll(groupList);
        this.meGroup = meGroup;

        createMeList2();
        if (!FeatureGate.usesAppDirectory()) {
            createChatBotLayout2();
        }
        createListViewToggleLayout2(this.contactList);
        createFavoriteMemberList2(this.contactList);
        createAllMemberList2(this.contactList);
        createGroupMemberList2(this.groupList, this.meGroup);

        // Row-to-group links and adapter fold states are set only after every row exists.
        refreshListView();
        // Presence is requested only when the answer says so, and then for the members of every
        // group from the answer.
        if (isGetPresenceInfo) {
            requestPresenceForGroups();
        }
    }

    /**
     * Rows are cleared before the asynchronous reload, but the adapter is not told until
     * refreshListView runs on the answer.
     */
    public final void resetContact2() {
        Logger2.logWarning("resetContact()", TAG32);
        contactList.clear();
        displayItems.clear();
        initContactList3();
    }

    /**
     * The preference is written before the reload, so the row builders read the new mode.
     */
    public final void setIntegrationGroupList(boolean showIntegration) {
        Logger2.logWarning("setIntegrationGroupList()", TAG32);
        PolicyManager.getInstance().putValue(PreferenceKey.CONTACT_SHOW_INTEGRATION_GROUP, showIntegration);
        resetContact2();
    }

    /**
     * If reading any of the user's own data throws, myList stays empty. No me group is built, and
     * CONTACT_ME_GROUP_FOLD is reset to false.
     */
    public final void createMeList2() {
        Logger2.logWarning("createMeList()", TAG32);
        final ArrayList<ContactItem2> myList = new ArrayList<>();
        try {
            final String userId = Long.toString(ModuleManager.getInstance().getLifeCycleModule().getUserId().longValue());
            final String userNm = ModuleManager.getInstance().getBuddyModule().getMyName();
            final String userNmEN = ModuleManager.getInstance().getBuddyModule().getMyEnglishName();
            final String statusMsg = ModuleManager.getInstance().getBuddyModule().getMyStatusMsg();
            final String deptNm = ModuleManager.getInstance().getBuddyModule().getMyDepartment();
            final String companyNm = ModuleManager.getInstance().getBuddyModule().getMyCompany();
            final String phoneNo = ModuleManager.getInstance().getBuddyModule().getMyPhoneNumber();
            final String bizPhoneNo = ModuleManager.getInstance().getBuddyModule().getMyBizNumber();
            final String position = ModuleManager.getInstance().getBuddyModule().getMyPosition();
            final String email = ModuleManager.getInstance().getBuddyModule().getMyEmail();
            int presenceCode = PresenceHelper.getPresenceCode(new PresenceJsonEntity((String) BuddyManager.getInstance().getValue(PrefKey3.PREF_PRESENCE)));
            final String profileImgUrl = ModuleManager.getInstance().getBuddyModule().getMyProfileImageURL();
            final String vChatStatusCode = ModuleManager.getInstance().getBuddyModule().getMyVchatCd();

            final ContactItem2 me = new ContactItem2(userId, userNm, (TextUtils.isEmpty(userNmEN) ? "" : userNmEN), statusMsg, deptNm, companyNm, phoneNo, bizPhoneNo, email, position, presenceCode, false, false, profileImgUrl, false, "", vChatStatusCode, "");
            me.setType(ContactItem2.ContactType.TYPE_ME);
            myList.add(me);
        } catch (Exception e) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logError("CF cL: " + e.toString(), TAG32);
            }
        }
        if (myList.size() > 0) {
            try {
                final boolean isFold = (Boolean) PolicyManager.getInstance().getValue(PreferenceKey.CONTACT_ME_GROUP_FOLD);
                // The me group always holds one child, with fixed type -2 and group id -2. Its
                // fold state comes from CONTACT_ME_GROUP_FOLD.
                final ContactGroupItem meGroupItem = new ContactGroupItem(groupIdCounter++, CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.contact_group_title_me), -2, -2L, 1, isFold);
                meGroupItem.setChildItems(myList);
                displayItems.add(meGroupItem);
            } catch (Exception e) {
                Logger2.logException(e, TAG32);
            }
        } else {
            PolicyManager.getInstance().putValue(PreferenceKey.CONTACT_ME_GROUP_FOLD, Boolean.FALSE);
        }
    }

    /**
     * Adds a row with no children, built as ChatbotMessage(-1, 0).
     */
    public final void createChatBotLayout2() {
        Logger2.logWarning("createChatBotLayout()", TAG32);
        final ArrayList<ContactItem2> emptyList = new ArrayList<>();
        final ChatbotMessage chatbotList = new ChatbotMessage(-1, 0);
        chatbotList.setChildItems(emptyList);
        displayItems.add(chatbotList);
    }

    /**
     * The toggle row carries the contact count as ChatbotMessage(0, size); 37 contacts give (0,
     * 37). It is appended on every load, so displayItems is never empty after onAllPersonResponse.
     */
    public final void createListViewToggleLayout2(ArrayList<ContactItem2> contactList) {
        Logger2.logWarning("createListViewToggleLayout()", TAG32);
        final ArrayList<ContactItem2> emptyList = new ArrayList<>();
        final ChatbotMessage listToggle = new ChatbotMessage(0, contactList.size());
        listToggle.setChildItems(emptyList);
        displayItems.add(listToggle);
    }

    /**
     * Skipped in the single all-group mode. Favorites are sorted into a type 2 group with id -1.
     * When there are none, the stored fold state is reset to false, so the group opens unfolded
     * when favorites next appear.
     */
    public final void createFavoriteMemberList2(ArrayList<ContactItem2> contactList) {
        Logger2.logWarning("createFavoriteMemberList()", TAG32);
        final boolean integration = (Boolean) PolicyManager.getInstance().getValue(PreferenceKey.CONTACT_SHOW_INTEGRATION_GROUP);
        if (integration) {
            return;
        }

        final ArrayList<ContactItem2> favoriteList = new ArrayList<>();
        for (ContactItem2 person : contactList) {
            if (person.isFavorite()) {
                favoriteList.add(person);
            }
        }
        if (favoriteList.size() > 0) {
            ContactUtils.sortContactsBySortingType(favoriteList);
            try {
                final boolean isFold = (Boolean) PolicyManager.getInstance().getValue(PreferenceKey.CONTACT_FAVORITE_GROUP_FOLD);
                final ContactGroupItem favoritesGroup = new ContactGroupItem(groupIdCounter++, CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.contact_list_category_favorites), 2, -1L, favoriteList.size(), isFold);
                favoritesGroup.setChildItems(favoriteList);
                displayItems.add(favoritesGroup);
            } catch (Exception e) {
                if (Logger2.isErrorEnabled()) {
                    Logger2.logException(e, this.getClass().getSimpleName());
                }
            }
        } else {
            PolicyManager.getInstance().putValue(PreferenceKey.CONTACT_FAVORITE_GROUP_FOLD, Boolean.FALSE);
        }
    }

    /**
     * Built only in the single all-group mode. It sorts a new list holding all contacts. With no
     * contacts, a TYPE_EMPTY placeholder is added and the header count stays 0. This type 10 group
     * is always created unfolded.
     */
    public final void createAllMemberList2(ArrayList<ContactItem2> contactList) {
        Logger2.logWarning("createAllMemberList()", TAG32);
        final boolean integration = (Boolean) PolicyManager.getInstance().getValue(PreferenceKey.CONTACT_SHOW_INTEGRATION_GROUP);
        if (!integration) {
            return;
        }

        final ArrayList<ContactItem2> memberList = new ArrayList<>(contactList);
        if (!contactList.isEmpty()) {
            ContactUtils.sortContactsBySortingType(memberList);
        } else {
            final ContactItem2 emptyItem = new ContactItem2("", "", "", "", "", "", "", "", "", "", 0, false, false, "", false, "", "", "");
            emptyItem.setType(ContactItem2.ContactType.TYPE_EMPTY);
            memberList.add(emptyItem);
        }
        try {
            final ContactGroupItem allGroup = new ContactGroupItem(groupIdCounter++, CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.contact_list_category_all), 10, -1L, contactList.size(), false);
            allGroup.setChildItems(memberList);
            displayItems.add(allGroup);
        } catch (Exception e) {
            Logger2.logException(e, TAG32);
        }
    }

    /**
     * Skipped outside the favorites-and-groups mode. One type 11 row is built for each group from
     * the answer, followed by meGroup. A null meGroup triggers the request to create the Others
     * group.
     */
    public final void createGroupMemberList2(ArrayList<ContactGroupItem> dbGroups, ContactGroupItem meGroup) {
        Logger2.logWarning("createGroupMemberList()", TAG32);
        final boolean integration = (Boolean) PolicyManager.getInstance().getValue(PreferenceKey.CONTACT_SHOW_INTEGRATION_GROUP);
        if (integration) {
            return;
        }

        for (ContactGroupItem dbGroup : dbGroups) {
            createGroupMemberContactList2(dbGroup);
        }

        if (meGroup != null) {
            createGroupMemberContactList2(meGroup);
        } else {
            Logger2.logWarning("CREATE OTHERS GROUP!!!", TAG32);
            presenter.requestCreateOthersGroup(ContactUtils.getOthersGroupName());
        }
    }

    /**
     * size is read before the placeholder is added, so an empty Others group reports 0 members
     * while still showing one empty row.
     */
    public final void createGroupMemberContactList2(ContactGroupItem gi) {
        Logger2.logWarning("createGroupMemberContactList()", TAG32);
        final ArrayList<ContactItem2> groupList = gi.getChildItems();
        int size = groupList.size();

        if (ContactUtils.isOtherContacts(gi.getName())) {
            // The placeholder is added only when the Others group has no children and no contacts
            // were loaded at all. It goes into the list returned by gi.getChildItems.
            if (groupList.size() <= 0 && this.contactList.size() == 0) {
                final ContactItem2 emptyItem = new ContactItem2("", "", "", "", "", "", "", "", "", "", 0, false, false, "", false, "", "", "");
                emptyItem.setType(ContactItem2.ContactType.TYPE_EMPTY);
                groupList.add(emptyItem);
            }
        }

        try {
            // The new row is type 11, keeps the source group's id, fold state and order, and gets
            // a new local id from groupIdCounter.
            final ContactGroupItem group = new ContactGroupItem(groupIdCounter++, gi.getName(), 11, gi.getGroupId(), size, gi.isFolded(), gi.getOrder());
            group.setChildItems(groupList);
            displayItems.add(group);
        } catch (Exception e) {
            Logger2.logException(e, TAG32);
        }
    }

    /**
     * Chatbots are dropped from the invite and only counted. With a maximum of 50, 51 people give
     * the over-maximum toast, formatted with 51. Three bots and no people give the
     * chatbot-restriction toast. Three people and two bots start a secure chat with the three
     * people only.
     */
    public final void sendGroupInvite(List<BottomSheetMemberItem> selectedUserList, String title) {
        if (!ContactUtils.ensureNetworkAvailable(CommonApplication.getAppContext())) {
            return;
        }

        ArrayList<ChatroomMemberEntity> checkedUserList = new ArrayList<>();
        // The maximum is read from configuration as text and parsed. A non-numeric value throws
        // NumberFormatException before any check.
        final int maxNoticeMemberCount = Integer.parseInt(ConfigManager.getInstance().getValue(ConfigKey2.MAX_NOTICE_MEMBER.name()));
        int filteredSelectedMemberSize = 0;
        int filteredSelectedChatbotSize = 0;

        for (BottomSheetMemberItem memberItem : selectedUserList) {
            if (ContactUtils.isChatbot(memberItem.getUserTypeCd())) {
                filteredSelectedChatbotSize++;
            } else {
                checkedUserList.add(ChatroomMemberEntity.create(memberItem.getUserId()).setUserName(memberItem.getName()).setStatusMessage(memberItem.getStatus()));
                filteredSelectedMemberSize++;
            }
        }

        if (filteredSelectedMemberSize > maxNoticeMemberCount) {
            ToastUtil.showFormattedResToast(getContext(), R.string.contact_toast_over_maximum_chat_member, maxNoticeMemberCount + 1);
        } else if (filteredSelectedChatbotSize > 0 && filteredSelectedMemberSize == 0) {
            ToastUtil.showResToastDedup(getContext(), R.string.contact_toast_over_chatbot_restrict_chattype_normal);
        } else {
            presenter.requestSecureChat(checkedUserList, title);
        }
    }

    /**
     * Shows a toast only for favorite changes, then always reloads, for every action type.
     */
    private void onDeltaResponse(GroupAction actionType, int count) {
        Logger2.logWarning("responseContactAndGroupDeltaList - actionType : " + actionType + ", count : " + count, TAG32);
        switch (actionType) {
            case ACTION_ADD_FAVORITE:
                String toastMessage = getString(R.string.toast_added_as_favorites_contacts, count);
                // A count of 1 uses the singular string. Any other count, such as 3, uses the
                // formatted plural string with that count.
                if (count == 1) {
                    toastMessage = getString(R.string.toast_1_added_as_favorites_contacts);
                }
                ToastUtil.showToastIfNotDuplicate(getContext(), toastMessage);
                MessageBus2.sendEmpty(10010);
                break;
            case ACTION_REMOVE_FAVORITE:
                ToastUtil.showToastIfNotDuplicate(getContext(), getString(R.string.remove_from_favorites));
                MessageBus2.sendEmpty(10010);
                break;
            default:
                break;
        }

        initContactList3();
    }

    /**
     * Sends presence flag false. The answer arrives later through onMessagesLoaded.
     */
    public final void initContactList3() {
        Logger2.logWarning("initContactList()", TAG32);
        presenter.requestAllContactAndGroupList(false);
    }

    /**
     * Differs from initContactList3 only by passing true to the presenter.
     */
    public final void initContactListWithRefreshPresence2() {
        Logger2.logWarning("initContactListWithRefreshPresence()", TAG32);
        presenter.requestAllContactAndGroupList(true);
    }

    /**
     * Each child is given a back-link to the group row that holds it. The empty view appears only
     * when displayItems is empty, which after onAllPersonResponse does not happen, because the
     * toggle row is always present.
     */
    public void refreshListView() {
        if (!displayItems.isEmpty()) {
            Logger2.logWarning("showQueryData", TAG32);
            recyclerView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            emptyIcon.setVisibility(View.GONE);

            for (ExpandableItem4 item : displayItems) {
                if (item instanceof ContactGroupItem) {
                    ContactGroupItem gi = (ContactGroupItem) item;
                    for (ContactItem2 ci : gi.getChildItems()) {
                        ci.setGroup(gi);
                    }
                }
            }
        } else {
            Logger2.logWarning("empty view", TAG32);
            recyclerView.setVisibility(View.GONE);
            emptyIcon.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(getString(R.string.no_employee));
        }

        // The flat list is rebuilt first, and the stored fold states are then applied to the
        // adapter.
        adapter.rebuildFlatItems();
        updateGroupFolds();
    }

    /**
     * The in-memory flag is always set. Where it is stored depends on the type: types 11 and above
     * go to the presenter by group id, type 2 goes to CONTACT_FAVORITE_GROUP_FOLD. Other types,
     * such as me (-2) and all (10), stay in memory only.
     */
    public final void setGroupFoldOption(ContactGroupItem group, boolean isFold) {
        Logger2.logWarning("setGroupFoldOption : " + isFold, TAG32);
        group.setFolded(isFold);

        // group types: 11 and above are user groups, 2 is favorites
        if (group.getType() >= 11) {

            presenter.updateGroupFoldOption(group.getGroupId(), isFold);
        } else if (group.getType() == 2) {
            PolicyManager.getInstance().putValue(PreferenceKey.CONTACT_FAVORITE_GROUP_FOLD, isFold);
        }
    }

    /**
     * Unlike setGroupFoldOption, this leaves the in-memory flags alone and only stores them. Types
     * 2 through 10 all write the favorites preference, and the me group (-2) is skipped.
     */
    public final void setGroupFoldOptionAll(boolean isFold) {
        Logger2.logWarning("setGroupFoldOptionAll : " + isFold, TAG32);
        for (int idx = 0; idx < displayItems.size(); idx++) {
            ExpandableItem4 item = displayItems.get(idx);
            if (item instanceof ContactGroupItem) {
                ContactGroupItem contactGroupItem = (ContactGroupItem) item;
                if (contactGroupItem.getType() >= 11) {
                    presenter.updateGroupFoldOption(contactGroupItem.getGroupId(), isFold);
                } else if (contactGroupItem.getType() >= 2) {
                    PolicyManager.getInstance().putValue(PreferenceKey.CONTACT_FAVORITE_GROUP_FOLD, isFold);
                }
            }
        }
    }

    /**
     * Moves the adapter to each group row's isFolded state, one group at a time.
     */
    public final void updateGroupFolds() {
        for (int idx = 0; idx < displayItems.size(); idx++) {
            ExpandableItem4 item = displayItems.get(idx);
            if (item instanceof ContactGroupItem) {
                ContactGroupItem contactGroupItem = (ContactGroupItem) item;
                if (contactGroupItem.isFolded()) {
                    adapter.collapseItem(contactGroupItem);
                } else {
                    adapter.expandItem(contactGroupItem);
                }
            }
        }
    }

    /**
     * Static forwarders used from BusListener and the anonymous listeners to reach this fragment's
     * members.
     */
    public static void refreshList(ContactListFragment2 f) {
        f.initContactList3();
    }

    /**
     * The same user can sit in several groups, so every matching copy is updated. When forced, the
     * URL is set and the cached image is deleted every time. Otherwise both happen only when the
     * URL differs; for example a stored "a" and a new "a" change nothing.
     */
    public final void updateProfileInfo(String userId, String profileURL, boolean isForceUpdate) {
        ExpandableItem4 item = null;
        for (int idx = 0; idx < displayItems.size(); idx++) {
            item = displayItems.get(idx);
            if (item instanceof ContactGroupItem) {
                ContactGroupItem contactGroupItem = (ContactGroupItem) item;
                final ArrayList<ContactItem2> persons = contactGroupItem.getChildItems();

                for (ContactItem2 person : persons) {
                    if (person.getUserId().compareTo(userId) == 0) {
                        if (Logger2.isVerboseEnabled()) {
                            Logger2.logWarning("isForceUpdate: " + isForceUpdate, TAG32);
                        }
                        if (isForceUpdate) {
                            person.setProfileImageUrl(profileURL);
                            ProfileImageLoader.deleteBuddyProfileImage(userId);
                        } else if (person.getProfileImageUrl().compareTo(profileURL) != 0) {
                            person.setProfileImageUrl(profileURL);
                            ProfileImageLoader.deleteBuddyProfileImage(userId);

                        }
                    }
                }
            }
        }
    }

    public static ContactChatbotAdapter getAdapter(ContactListFragment2 f) {
        return f.adapter;
    }

    public static void updateProfile(ContactListFragment2 f, String userId, String url, boolean isForceUpdate) {
        f.updateProfileInfo(userId, url, isForceUpdate);
    }

    public static ILifeCycleModule getLifeCycleModule(final ContactListFragment2 f) {
        return f.lifeCycleModule;
    }

    public static ContactAndGroupPresenter getPresenter(final ContactListFragment2 f) {
        return f.presenter;
    }

    public static void addFavorite(ContactListFragment2 f, ContactItem2 contact) {
        f.requestAddFavorite2(contact);
    }

    public static void removeFavorite(ContactListFragment2 f, ContactItem2 contact) {
        f.requestDeleteFavorite3(contact);
    }

    /**
     * Items are checked in order, and a tag matching none does nothing. Chat and video chat also
     * require a non-null id that passes StringUtils.isValidUserId.
     */
    public final void showMemberMenu(final ContactItem2 contact) {
        ContextMenuUtils.showMemberMenu(getHostActivity(), getFragmentManager(), contact, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String menuTTL = v.getTag().toString();

                if (CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.menu_start_a_chat).equals(menuTTL)) {
                    if (contact.getUserId() != null && StringUtils.isValidUserId(contact.getUserId())) {
                        actionChat(ChatroomMemberEntity.createListWithRole(Long.parseLong(contact.getUserId()), contact.getUserName(), contact.getMemberType()), null);
                    }
                } else if (CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.menu_start_a_video_chat).equals(menuTTL)) {
                    if (contact.getUserId() != null && StringUtils.isValidUserId(contact.getUserId())) {
                        voiceChatMember(contact);

                    }
                } else if (CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.menu_create_an_announcement).equals(menuTTL)) {
                    noticeSingleMember(contact);
                } else if (CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.contact_call).equals(menuTTL)) {
                    callMember(contact);
                } else if (CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.menu_add_favorites).equals(menuTTL)) {
                    addFavorite(ContactListFragment2.this, contact);
                } else if (CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.menu_remove_favorites).equals(menuTTL)) {
                    removeFavorite(ContactListFragment2.this, contact);
                } else if (CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.menu_edit_group).equals(menuTTL)) {
                    showContactGroupDialog(getFragmentManager(), contact);
                }
            }
        });
    }

    /**
     * The Delete action goes through setCheckButtonRes to onDeleteGroupConfirm. The positive
     * button is Go back and only closes the dialog.
     */
    public void showDeleteGroupDialog(final ContactGroupItem selectedGroup, List<ExpandableItem4> contactList) {
        final MessageBottomSheetDialog alertDialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
        alertDialog.setTitleResId(R.string.delete_group);
        // The message is the group-name sentence formatted with the group's name, followed by the
        // second fixed sentence.
        StringBuffer buffer = new StringBuffer();
        buffer.append(CommonUtils.getStringFormatted(CommonApplication.getAppContext(), R.string.contact_popup_delete_group_content1, selectedGroup.getName()));
        buffer.append(CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.contact_popup_delete_group_content2));
        alertDialog.setFooterText(buffer.toString());
        alertDialog.setScrollable(false);
        alertDialog.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.RED);
        alertDialog.setCheckButtonRes(R.string.btn_delete, (dialog, which) -> onDeleteGroupConfirm(contactList, selectedGroup, dialog, which));
        alertDialog.setPositiveButton(R.string.btn_go_back, (dialog, which) -> onDeleteGroupCancel(dialog, which));
        alertDialog.show(getFragmentManager(), "contact_dialog");
    }

    /**
     * Members of the selected group are split: those found in another non-favorites group go to
     * otherPresentUserIds, the rest to deleteUserIds. With A={u1,u2} and B={u2}, deleting A gives
     * delete [u1] and other [u2]. Only the first row with the selected id is scanned. If none
     * matches, both lists stay empty and the request still goes out.
     */
    private void onDeleteGroupConfirm(List<ExpandableItem4> groupList, final ContactGroupItem selectedGroup, DialogInterface dialog, int which) {
        dialog.dismiss();
        final ArrayList<String> deleteUserIds = new ArrayList<>();
        final ArrayList<String> otherPresentUserIds = new ArrayList<>();

        for (ExpandableItem4 item : groupList) {
            if (!(item instanceof ContactGroupItem)) {
                continue;
            }
            ContactGroupItem commonGroup = ((ContactGroupItem) item);
            if (commonGroup.getGroupId() != selectedGroup.getGroupId()) {
                continue;
            }
            for (ContactItem2 selectedContact : commonGroup.getChildItems()) {
                if (isInOtherGroup(selectedGroup.getGroupId(), selectedContact.getUserId(), groupList)) {
                    otherPresentUserIds.add(selectedContact.getUserId());
                } else {
                    deleteUserIds.add(selectedContact.getUserId());
                }
            }
            break;
        }

        presenter.requestRemoveGroupWithContact(selectedGroup, deleteUserIds, otherPresentUserIds);
    }

    private void onDeleteGroupCancel(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Returns true on the first group, other than the favorites group and the group with
     * submittedGroupId, that holds a child with an equal user id. A user found nowhere else
     * returns false.
     */
    public final boolean isInOtherGroup(long submittedGroupId, String userIdToCheck, List<ExpandableItem4> groupList) {
        for (ExpandableItem4 groupItem : groupList) {
            if (groupItem instanceof ContactGroupItem) {
                ContactGroupItem commonGroup = ((ContactGroupItem) groupItem);
                // the favorites group (type 2) is not counted
                if (commonGroup.getType() == 2) {
                    continue;
                }
                if (commonGroup.getGroupId() == submittedGroupId) {
                    continue;
                }
                for (ContactItem2 contact : commonGroup.getChildItems()) {
                    if (userIdToCheck.equals(contact.getUserId())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * The dialog's title resource is the one onBottomSheetResult maps to
     * requestAddFavoriteMembers.
     */
    public void showAddFavoriteDialog() {
        final AddMemberDialog addMemberDialog;
        addMemberDialog = AddMemberDialog.newInstanceForFavoriteGroup(R.string.menu_add_to_favorites, R.string.contact_listview_header_title);
        addMemberDialog.show(getChildFragmentManager(), TAG32);
    }

    /**
     * A confirmed entry opens the add-contact search with the two values the dialog returns.
     */
    public void showAddContactDialog() {
        AddContactDialog addContactDialog = AddContactDialog.newInstance(MessageBottomSheetDialog.BodyType.CUSTOM, MessageBottomSheetDialog.FooterType.BUTTON);
        addContactDialog.setCallback(new AddContactDialog.AddContactCallback() {
            @Override
            public void onContactAdded(String userId, String userName) {
                SearchMemberDialogFragment addContactFragment = SearchMemberDialogFragment.newInstance(ContactAddType.ADD_TO_CONTACT.getValue(), userId, userName);
                if (getHostActivity() instanceof ListActionCallback) {
                    ((ListActionCallback) getHostActivity()).onItemMoved(addContactFragment);
                }
            }
        });
        addContactDialog.show(getFragmentManager(), "contact_dialog");
    }

    /**
     * This override opens the add-contact dialog.
     */
    @Override
    public void hideProgress() {
        showAddContactDialog();
    }

    public final void showMeMenu(final ContactItem2 contact) {
        ContextMenuUtils.showProfileMenu(getHostActivity(), getFragmentManager(), contact, view -> ContactListFragment2.this.onProfileMenuClick(contact, view));
    }

    /**
     * The tag text chooses between opening the user's own profile and the self-chat. Any other tag
     * does nothing.
     */
    private void onProfileMenuClick(final ContactItem2 contact, final View v) {
        String menuTTL = v.getTag().toString();

        if (CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.contact_show_my_profile).equals(menuTTL)) {
            MigratoryUtils.uploadAnalyticsLog("Vc", "3HmTcMeNmVmp");
            openProfile(contact);
        } else if (CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.contact_move_to_my_chatroom).equals(menuTTL)) {
            MigratoryUtils.uploadAnalyticsLog("Vc", "3HmTcMeNmMch");
            openMyChat();
        }
    }


    /**
     * Guards run in order: weak Wi-Fi gives a toast, while a blank id or a secure grade return
     * silently. With the app directory feature on, bots open the bot web view instead. A
     * non-numeric id throws inside the try, is logged, and nothing opens.
     */
    public final void openProfile(ContactItem2 contact) {

        if (!DeviceUtils.isWifiSignalGood()) {
            ToastUtil.showResToastDedup(getContext(), com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
            return;
        }

        if (ContactUtils.isBlank(contact.getUserId())) {
            return;
        }

        if (CommonUtils.isSecureGrade()) {
            return;
        }

        if (ContactUtils.isBot(contact) && FeatureGate.usesAppDirectory()) {
            AppBotWebViewFragment botContactFragment = AppBotWebViewFragment.newContactInstance(contact.getUserId(), ContactUtils.isLegacyBot(contact.getUserTypeCode()));
            if (getHostActivity() instanceof ListActionCallback) {
                ((ListActionCallback) getHostActivity()).onItemMoved(botContactFragment);
            }
            return;
        }

        try {
            Bundle bundle = new Bundle();
            bundle.putString("CONTACT_ITEM_ID", contact.getUserId());

            // For the user's own profile only the id is passed. For anyone else, the whole contact
            // object is added as CONTACT_ITEM.
            if (lifeCycleModule.getUserId().longValue() == Long.parseLong(contact.getUserId())) {
                MigratoryUtils.uploadAnalyticsLog("Vc", "4HmTcMePic");
            } else {
                MigratoryUtils.uploadAnalyticsLog("Vc", "4HmTcCnPic");
                bundle.putSerializable("CONTACT_ITEM", contact);
            }

            final ContactProfileFragment profileFragment = new ContactProfileFragment();
            profileFragment.setArguments(bundle);
            if (getHostActivity() instanceof ListActionCallback) {
                ((ListActionCallback) getHostActivity()).replaceFragmentInRightContainer(profileFragment);
            }
        } catch (Exception e) {
            Logger2.logException(e, TAG32);
        }
    }

    /**
     * Creates a MONOLOGUE chat whose only member is the user, then shows it in the right-hand
     * container.
     */
    public final void openMyChat() {

        final String userName = ModuleManager.getInstance().getBuddyModule().getMyName();
        final ArrayList<ChatroomMemberEntity> identifierList = ChatroomMemberEntity.createList(lifeCycleModule.getUserId(), userName);
        final CreateChatItem.Builder createArgsBuilder = new CreateChatItem.Builder(ChatroomType.MONOLOGUE, identifierList);

        final ChatroomFragment myChatFragment = ChatroomFragment.newInstanceForCreateChat(createArgsBuilder.build());
        if (getHostActivity() instanceof ListActionCallback) {
            ((ListActionCallback) getHostActivity()).replaceFragmentInRightContainer(myChatFragment);
        }
    }

    /**
     * A member count of exactly 1 uses the Start a chat title. Any other count, 0 included, uses
     * Start a group chat. onBottomSheetResult sends both titles to chatMembers.
     */
    public void startChatMembersOfGroup(String menuTTL, String groupId, int type, int memberCount) {
        menuTTL = ContactUtils.isOtherContacts(menuTTL) ? ContactUtils.getOthersGroupName() : menuTTL;
        menuTTL = menuTTL + " ";
        final AddMemberDialog addMemberDialog;
        int titleId;
        if (memberCount == 1) {
            titleId = R.string.menu_start_a_chat;
        } else {
            titleId = R.string.menu_start_a_group_chat;
        }
        if (2 == type) {
            addMemberDialog = AddMemberDialog.newInstance(titleId, menuTTL, null, AddMemberType.ADD_MEMBER_BY_CONTACT_FAVORITE_MEMBER_FOR_CHAT);
        } else {
            addMemberDialog = AddMemberDialog.newInstance(titleId, menuTTL, groupId, AddMemberType.ADD_MEMBER_BY_CONTACT_GROUP_MEMBER_FOR_CHAT);
        }
        addMemberDialog.show(getChildFragmentManager(), TAG32);
    }

    /**
     * Same title and group-id rules as showSecretChatDialog. The result leads to voiceChatMembers
     * through onBottomSheetResult.
     */
    public void showVideoChatDialog(String menuTTL, String groupId, int type) {
        menuTTL = ContactUtils.isOtherContacts(menuTTL) ? ContactUtils.getOthersGroupName() : menuTTL;
        menuTTL = menuTTL + " ";
        final AddMemberDialog addMemberDialog;
        if (2 == type) {
            addMemberDialog = AddMemberDialog.newInstance(R.string.menu_start_a_video_chat, menuTTL, null, AddMemberType.ADD_MEMBER_BY_CONTACT_FAVORITE_MEMBER_FOR_VIDEO_CHAT);
        } else {
            addMemberDialog = AddMemberDialog.newInstance(R.string.menu_start_a_video_chat, menuTTL, groupId, AddMemberType.ADD_MEMBER_BY_CONTACT_GROUP_MEMBER_FOR_VIDEO_CHAT);
        }
        addMemberDialog.show(getChildFragmentManager(), TAG32);
    }
}
