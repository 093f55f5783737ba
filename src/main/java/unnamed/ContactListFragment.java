/*
 * Shows one contact tab: favorites, added bots and apps, or a single contact group, picked by the
 * contactValue argument. Loading goes through the presenter created in onCreate, and its callbacks
 * are posted to the main thread. The ContactItem2 lists are rebuilt as one header followed by the
 * rows, and updateEmptyState hands them to the adapter or shows a matching empty screen. Reloads
 * are triggered by MessageBus2 codes, by MessagingEvents member and presence events, and by the
 * results of the dialogs and bottom sheets it opens. The bus subscription lasts from onCreateView
 * to onDestroyView, and the event listener from onCreate to onDestroy.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;
import com.lansabex.mysinglesquare.main.navigation.model.BottomSheetMemberItem;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Serves as the presenter's view through the listener interfaces. Every presenter callback below
 * posts its work with RunOnUiThread before touching views or the shared lists, so those lists are
 * only changed on the main thread.
 */
public class ContactListFragment extends ContactActionFragment implements View.OnClickListener, ChatroomListener5, MessageListView3, MessageBus2.MessageReceiver {
    public final String TAG = ContactListFragment.class.getSimpleName();
    /**
     * Passed to ContextMenuUtils.showListMenu and mirrored in the header types. The header is 2
     * for favorites, 3 for bots and apps and 11 for a group; initContactList1 assigns 2 or 3 and
     * otherwise leaves the current value.
     */
    public int listType = 11;

    /**
     * Adapter contents: a TitledIntItem header at index 0 followed by the rows, so its size is
     * always memberItems.size() + 1 after a load.
     */
    public ArrayList<ViewTypeProvider2> displayItems = new ArrayList<>();
    /**
     * The same rows without the header. Menu counts, the bots-only check, mail sharing and group
     * deletion all read this list.
     */
    public ArrayList<ContactItem2> memberItems = new ArrayList<>();

    public ContactListAdapter contactAdapter;
    public RecyclerView contactRecyclerView;
    public LinearLayoutManager contactLayoutManager;
    public LinearLayout emptyLayout;
    public ImageView emptyImage;
    public TextView emptyText, searchResultNone, emptySubText, emptyFilterButton;
    public NestedScrollView emptyBotsAppsLayout;
    public TextView emptyGoToButton;
    public Toast emptyToast;
    /**
     * Filled from ModuleManager in onCreate only if nothing was assigned before, so a value set
     * earlier is kept.
     */
    public ContactService accountModule = null;

    /**
     * Supplies the signed-in user id that openContactProfile compares against, to leave the full
     * item out of the arguments when the profile is the user's own.
     */
    public ILifeCycleModule currentUser = null;

    /**
     * contactValue is "favorite", "$apps$" or a group id. Group ids go through Long.parseLong in
     * handleContactGroupResponse2 and in the rename menu, so they must be numeric. contactName is
     * the group title, with resolveGroupName used when it is empty.
     */
    public String contactValue, contactName;

    /**
     * Gates the favorite add and remove toasts in onMessage; each toast clears it, so one flag
     * yields at most one toast.
     */
    public boolean toastPending = false;
    public GroupEventListener eventListener;
    public ContactListPresenter contactPresenter;

    // Message codes handled in onMessage
    public final MessageBus2.MessageCodes eventIds = new MessageBus2.MessageCodes(
            Arrays.asList(10010, 10014, 10021, 20009, 10013, 10012, 10011, 10009));


    /**
     * Reloads the list only for ADDED member changes and GET_PRESENCE presence events. Other types
     * are logged and ignored. The events come on the poster's (worker) thread, so the reload is
     * posted to the main thread.
     */
    public class GroupEventListener {
        @MethodMarker
        public void onGroupStatusChanged(final MessagingEvents.MemberChangeEvent event) {
            if (Logger2.isDebugEnabled2())
                Logger2.logWarning("onGroupStatusChanged : " + event.getType().toString(), TAG);
            if (event.getType() == MessagingEvents.MemberChangeEvent.MemberChangeType.ADDED) {
                RunOnUiThread.runOnUiThread(ContactListFragment.this::refreshContactList);
            }
        }

        @MethodMarker
        public void onPresenceEventReceived(MessagingEvents.PresenceEvent event){
            if (Logger2.isDebugEnabled2())
                Logger2.logWarning("onPresenceEventReceived", TAG);
            if (event != null
                    && event.getType() == MessagingEvents.PresenceEvent.PresenceRequestType.GET_PRESENCE) {
                RunOnUiThread.runOnUiThread(ContactListFragment.this::refreshContactList);
            }
        }
    }

    /**
     * Both arguments go into the Bundle under the keys onCreate reads back. Later code calls
     * equalsIgnoreCase on contactValue, so callers must pass a non-null value.
     */
    public static ContactListFragment newInstance(String contactValue, String contactName) {
        Bundle bundle = new Bundle();
        bundle.putString("KEY_SUB_CONTACT_VALUE", contactValue);
        bundle.putString("KEY_SUB_CONTACT_NAME", contactName);
        ContactListFragment contactListFragment = new ContactListFragment();
        contactListFragment.setArguments(bundle);
        return contactListFragment;
    }

    /**
     * Binds the views, sets up the vertical list and adapter, and subscribes to the bus here
     * rather than in onCreate, because onMessage writes to these views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_sub_contact, container, false);
        contactRecyclerView = (RecyclerView) view.findViewById(R.id.listview);
        emptyLayout = (LinearLayout) view.findViewById(R.id.empty_layout);
        emptyImage = (ImageView) emptyLayout.findViewById(R.id.empty_image);
        emptyImage.setImageResource(com.lansabex.docviewer.R.drawable.ic_empty_contacts_fav);
        emptyText = (TextView) emptyLayout.findViewById(R.id.empty_text);
        searchResultNone = (TextView) emptyLayout.findViewById(R.id.search_result_none);
        emptySubText = (TextView) emptyLayout.findViewById(R.id.empty_text_sub);
        emptyFilterButton = (TextView) emptyLayout.findViewById(R.id.empty_filter_button);
        // The filter button starts visible. updateEmptyState and updateEmptyView change only its
        // text, and onEmptyButtonClick decides the action from that text.
        emptyFilterButton.setVisibility(View.VISIBLE);
        emptyBotsAppsLayout = (NestedScrollView) view.findViewById(R.id.emptyview_bot_apps_layout);
        emptyGoToButton = view.findViewById(R.id.empty_go_to_button);
        emptyGoToButton.setOnClickListener(this);
        // The go-to button and the bots and apps description appear only when
        // FeatureGate.usesAppDirectory() is true. The button's click runs clearItems through
        // onClick.
        emptyGoToButton.setVisibility(FeatureGate.usesAppDirectory() ? View.VISIBLE : View.GONE);
        ((TextView) view.findViewById(R.id.app_bot_empty_screen_description)).setVisibility(FeatureGate.usesAppDirectory() ? View.VISIBLE : View.GONE);
        contactLayoutManager = new LinearLayoutManager(getHostActivity(), RecyclerView.VERTICAL, false);
        contactRecyclerView.setLayoutManager(contactLayoutManager);
        contactAdapter = new ContactListAdapter(getHostActivity(), this, ChatPurpose2.PURPOSE_NORMAL);
        contactRecyclerView.setAdapter(contactAdapter);
        emptyFilterButton.setOnClickListener(v -> onEmptyButtonClick(v));
        // Paired with MessageBus2.unsubscribe in onDestroyView, so messages stop before the views
        // are released.
        MessageBus2.subscribe(this, eventIds);
        // Must run after the view exists; results from AddMemberDialog are routed to
        // onMemberSelectionResult.
        registerResultListeners();

        return view;
    }

    /**
     * The listener sits on the child fragment manager, the same one the AddMemberDialog
     * instances are shown on, so their results arrive here. Passing this as lifecycle owner limits
     * delivery to while the fragment is at least started.
     */
    public final void registerResultListeners() {
        getChildFragmentManager().setFragmentResultListener("KEY_POSITIVE_BUTTON_CALLBACK", this, (requestKey, result) -> {
            onMemberSelectionResult(requestKey, result);
        });
    }

    /**
     * Turns the returned title resource id back into text and compares it, ignoring case, with the
     * menu labels to choose the action. KEY_TITLE is passed on as the group name, and
     * KEY_CHECKED_MEMBER_LIST as the selection.
     */
    private void onMemberSelectionResult(String requestKey, Bundle result) {
        String title = "";
        if (result.containsKey("KEY_BOTTOM_SHEET_TITLE")) {
            int titleResId = result.getInt("KEY_BOTTOM_SHEET_TITLE");
            title = getString(titleResId);
        }
        String value = null;
        if (result.containsKey("KEY_TITLE"))
            value = result.getString("KEY_TITLE");

        // Starts as an empty list, so the handlers get no entries when the dialog sent no checked
        // members.
        ArrayList<BottomSheetMemberItem> memberItemList = new ArrayList<>();
        if (result.containsKey("KEY_CHECKED_MEMBER_LIST"))
            memberItemList = result.getParcelableArrayList("KEY_CHECKED_MEMBER_LIST");


        // The video chat label leads to voiceChatMembers and the secret chat label to
        // createChatroomWithMembers. A title matching none of the five labels is ignored.
        if (title.equalsIgnoreCase(getString(R.string.menu_start_a_chat))) {
            chatMembers(memberItemList, value);
        } else if (title.equalsIgnoreCase(getString(R.string.menu_start_a_video_chat))) {
            voiceChatMembers(memberItemList, value);
        } else if (title.equalsIgnoreCase(getString(R.string.menu_start_a_secret_chat))) {
            createChatroomWithMembers(memberItemList, value);
        } else if (title.equalsIgnoreCase(getString(R.string.menu_create_an_announcement))) {
            noticeMembers(memberItemList, value);
        } else if (title.equalsIgnoreCase(getString(R.string.menu_add_to_favorites))) {
            addFavoriteForMembers(memberItemList);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // First load, run here because initContactList1 writes to emptyText, which only exists
        // after onCreateView.
        initContactList1();
    }

    /**
     * Reads the arguments written by newInstance; a missing key leaves the field null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("KEY_SUB_CONTACT_VALUE"))
                contactValue = bundle.getString("KEY_SUB_CONTACT_VALUE");
            if (bundle.containsKey("KEY_SUB_CONTACT_NAME"))
                contactName = bundle.getString("KEY_SUB_CONTACT_NAME");
        }
        eventListener = new GroupEventListener();
        // Paired with unregister in onDestroy, which also nulls the field so a second destroy does
        // nothing.
        MessagingEvents.getSharedHelper().register(eventListener);
        if (accountModule == null)
            accountModule = ModuleManager.getInstance().getBuddyModule();
        if (currentUser == null)
            currentUser = ModuleManager.getInstance().getLifeCycleModule();
        // Created here so it exists before onViewCreated calls initContactList1.
        contactPresenter = new ContactGroupPresenter2(this);
    }

    @Override
    public void onDestroy() {
        // Cancels a favorite toast that may still be on screen.
        if (emptyToast != null)
            emptyToast.cancel();
        if (eventListener != null) {
            MessagingEvents.getSharedHelper().unregister(eventListener);
            eventListener = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Stops bus delivery when the view goes, while the MessagingEvents listener stays
        // registered until onDestroy.
        MessageBus2.unsubscribe(this);
        super.onDestroyView();
    }

    /**
     * Method-reference target for the event listener and onUnreadChanged; it only reloads.
     */
    private void refreshContactList() {
        initContactList1();
    }

    /**
     * Starts the query that fits contactValue, ignoring case. The presenter answers through
     * onListUpdated, onItemsRemoved or onItemsAdded, whose handlers rebuild the lists. emptyText
     * gets two lines for favorites and one otherwise.
     */
    public final void initContactList1() {
        Logger2.logWarning("initContactList()", TAG);
        if (contactValue.equalsIgnoreCase("favorite")) {
            listType = 2;
            contactPresenter.queryFavoriteList();
            emptyText.setMaxLines(2);
        } else if (contactValue.equalsIgnoreCase("$apps$")) {
            listType = 3;
            contactPresenter.queryAddedBotsAndApps();
            emptyText.setMaxLines(1);
        } else {
            // Any other value is treated as a group id and is passed unchanged to the presenter.
            contactPresenter.queryContactGroupList(contactValue);
            emptyText.setMaxLines(1);
        }
    }

    /**
     * Only emptyGoToButton registers this listener, so any click here opens the bot and app web
     * view through clearItems.
     */
    @Override
    public void onClick(View view) {
        clearItems();
    }

    /**
     * Returns at once when ClickGuard.tryPost() is true. On the favorite tab the action follows
     * the button text that updateEmptyView last set; on a group tab it always opens the member
     * search for the group.
     */
    private void onEmptyButtonClick(View v) {
        if(ClickGuard.tryPost()) return;
        if (this.contactValue.equalsIgnoreCase("favorite")) {
            String buttonLabel = "";
            if (emptyFilterButton != null && !TextUtils.isEmpty(emptyFilterButton.getText())) {
                buttonLabel = emptyFilterButton.getText().toString();
            }
            // updateEmptyView sets this label when the count it receives is 0 or less, so that
            // case opens the add-contact dialog and a positive count opens the add-favorite sheet.
            if (buttonLabel.equalsIgnoreCase(getString(R.string.add_new_contact_from_favorite_tab))) {
                showAddContactDialog();
            } else {
                showAddFavoriteSheet();
            }
        } else {
            startAddContactChat(this.contactValue, resolveGroupName(this.contactName));
        }
    }

    /**
     * Answers the codes listed in eventIds. Four codes reload the list, one requests a delta
     * refresh, two show the favorite toasts and one renames the group.
     */
    @Override
    public void onMessage(Message msg) {
        Logger2.logWarning("handleUiEvent : " + msg.what, TAG);
        switch (msg.what) {
            case 10010:
            case 10011:
            case 10021:
            case 20009:
                initContactList1();
                break;

            // Reloads through the presenter's delta path with the argument 2003 instead of a full
            // query.
            case 10009:
                contactPresenter.refreshContactDeltaList(2003);
                break;

            case 10012:
                if (toastPending) {
                    emptyToast = ToastUtil.showFilledToastSafely(getContext(), getString(R.string.contact_removed_from_favorites_toast_success));
                    toastPending = false;
                }
                break;

            case 10013:
                // Shown only while toastPending is set, then cleared so repeated codes do not
                // stack toasts.
                if (toastPending) {
                    emptyToast = ToastUtil.showFilledToastSafely(getContext(), getString(R.string.contact_added_to_favorites_toast_success));
                    toastPending = false;
                }
                break;

            case 10014:
                // msg.obj must be a String[] holding the contact id at index 0 and the new name at
                // index 1; updateContactName ignores ids that are not this tab's group.
                String[] data = (String[]) msg.obj;
                String contactId = data[0];
                String userName = data[1];
                updateContactName(contactId, userName);
                break;

            default:
                break;
        }
    }

    /**
     * True only while the fragment is not being removed, is not detached and still has a host
     * activity.
     */
    @Override
    public boolean isActive() {
        return !isRemoving() && getHostActivity() != null && !isDetached();
    }

    /**
     * Row image tap: logs, returns when ClickGuard.tryPost() is true, otherwise opens the profile.
     */
    @Override
    public void addItem(ContactItem2 item) {
        Logger2.logWarning("onChildProfileImageClick() : " + item.getContactId(), TAG);
        if(ClickGuard.tryPost()) return;
        openContactProfile(item);
    }

    /**
     * Row tap: logs an analytics event and starts a one-member chat. A non-empty id must be
     * numeric, since Long.parseLong runs here without a catch.
     */
    @Override
    public void removeItem(ContactItem2 item) {
        Logger2.logWarning("onChildListClick() : " + item.getContactId(), TAG);
        MigratoryUtils.logVchatEvent("m_mn_ct_menu_chat");
        if (!TextUtils.isEmpty(item.getContactId())) {
            actionChat(ChatroomMemberEntity.createListWithRole(Long.parseLong(item.getContactId()), item.getName(), item.getAffiliationId()), null);
        }
    }

    @Override
    public void updateItem(ContactItem2 item) {
        // Long press opens the per-item context menu.
        Logger2.logWarning("onChildListLongClick() : " + item.getContactId(), TAG);
        showItemContextMenu(item);
    }

    /**
     * Checks run in order and each one ends the method: a weak Wi-Fi signal shows a toast, an
     * invalid id or the secure grade returns silently, and a bot with the app directory enabled
     * opens the bot web view. Only then is the contact profile opened. Navigation happens only
     * when the host activity implements ListActionCallback.
     */
    public final void openContactProfile(ContactItem2 item) {
        if (!DeviceUtils.isWifiSignalGood()) {
            ToastUtil.showResToastDedup(getHostActivity(), com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
            return;
        }
        if (!StringUtils.isValidContactId(item.getContactId())) {
            return;
        }
        if (CommonUtils.isSecureGrade()) {
            return;
        }
        if (ContactUtils.isBot(item) && FeatureGate.usesAppDirectory()) {
            String userId = item.getContactId();
            boolean isPSUser = ContactUtils.isLegacyBot(item.getAffiliationId());
            AppBotWebViewFragment fragment = AppBotWebViewFragment.newContactInstance(userId, isPSUser);
            if (getHostActivity() instanceof ListActionCallback) {
                ((ListActionCallback) getHostActivity()).onItemMoved(fragment);
            }
            return;
        }
        // A non-numeric id makes Long.parseLong throw; the exception is logged and no profile
        // opens.
        try {
            Bundle bundle = new Bundle();
            bundle.putString("CONTACT_ITEM_ID", item.getContactId());
            // The full item is serialized only for other users; the user's own profile gets just
            // the id.
            if (currentUser.getUserId() != Long.parseLong(item.getContactId())) {
                bundle.putSerializable("CONTACT_ITEM", item);
            }

            ContactProfileFragment contactProfileFragment = new ContactProfileFragment();
            contactProfileFragment.setArguments(bundle);
            if (getHostActivity() instanceof ListActionCallback) {
                ((ListActionCallback) getHostActivity()).onItemMoved(contactProfileFragment);
            }
        } catch (Exception e) {
            Logger2.logException(e, TAG);
        }

    }

    /**
     * The tapped view's tag holds the label text, which is compared exactly with each menu string.
     * Chat and video chat also need a non-null, valid id before they start.
     */
    public final void showItemContextMenu(ContactItem2 item) {
        ContextMenuUtils.showItemMenu(getHostActivity(), getFragmentManager(), item, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String menuText = view.getTag().toString();
                if (CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.menu_start_a_chat).equals(menuText)) {
                    if (item.getContactId() != null && StringUtils.isValidContactId(item.getContactId())) {
                        actionChat(ChatroomMemberEntity.createListWithRole(Long.parseLong(item.getContactId()), item.getName(), item.getAffiliationId()), null);
                    }
                } else if (CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.menu_start_a_video_chat).equals(menuText)) {
                    if (item.getContactId() != null && StringUtils.isValidContactId(item.getContactId())) {
                        voiceChatMember(item);
                    }
                } else if (CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.menu_create_an_announcement).equals(menuText)) {
                    noticeSingleMember(item);
                } else if (CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.contact_call).equals(menuText)) {
                    callMember(item);
                } else if (CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.menu_add_favorites).equals(menuText)) {
                    addFavoriteForItem(item);
                } else if (CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.menu_remove_favorites).equals(menuText)) {
                    requestDeleteFavorite2(item);
                } else if (CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.menu_edit_group).equals(menuText)) {
                    showContactGroupDialog(getFragmentManager(), item);
                }
            }
        });
    }

    /**
     * Does nothing without the READ_CONTACTS permission. Otherwise it sends the single id as a
     * one-element array; the outcome comes back through onActionSelected.
     */
    public final void requestDeleteFavorite2(ContactItem2 item) {
        if (!com.lansabex.mysinglesquare.util.PermissionHelper.isPermissionGranted2(com.lansabex.mysinglesquare.util.PermissionHelper.PermissionType.READ_CONTACTS)) {
            return;
        }
        ArrayList<String> memberIds = new ArrayList<>();
        memberIds.add(item.getContactId());
        Logger2.logWarning("requestDeleteFavorite()", TAG);
        contactPresenter.deleteFavorite(memberIds.toArray(new String[0]));
    }

    /**
     * Same permission gate and one-element array as requestDeleteFavorite2, but adds the item.
     */
    public final void addFavoriteForItem(ContactItem2 item) {
        if (!com.lansabex.mysinglesquare.util.PermissionHelper.isPermissionGranted2(com.lansabex.mysinglesquare.util.PermissionHelper.PermissionType.READ_CONTACTS)) {
            return;
        }
        ArrayList<String> memberIds = new ArrayList<>();
        memberIds.add(item.getContactId());
        Logger2.logWarning("requestAddFavorite()", TAG);
        contactPresenter.requestAddFavorite(memberIds.toArray(new String[0]));
    }

    /**
     * An empty selection is logged and dropped before the permission check. Each member's numeric
     * user id is turned into a string, so three members become three strings in one request.
     */
    public final void addFavoriteForMembers(List<BottomSheetMemberItem> members) {
        if (members.isEmpty()) {
            Logger2.logWarning("requestAddFavorite() - selected users are empty", TAG);
            return;
        }
        if (!com.lansabex.mysinglesquare.util.PermissionHelper.isPermissionGranted2(com.lansabex.mysinglesquare.util.PermissionHelper.PermissionType.READ_CONTACTS)) {
            return;
        }
        ArrayList<String> userIds = new ArrayList<>();
        for (BottomSheetMemberItem user : members) {
            userIds.add(Long.toString(user.getUserId()));

        }
        Logger2.logWarning("requestAddFavorite()", TAG);
        contactPresenter.requestAddFavorite(userIds.toArray(new String[0]));
    }

    /**
     * Callback of AddContactDialog; opens the member search in add-to-contact mode with the
     * dialog's two values, in the order received.
     */
    private void onAddContactResult(String groupName, String memberString) {
        SearchMemberDialogFragment dialogFragment = SearchMemberDialogFragment.newInstance(ContactAddType.ADD_TO_CONTACT.getValue(), groupName, memberString);
        if (getHostActivity() instanceof ListActionCallback) {
            ((ListActionCallback) getHostActivity()).onItemMoved(dialogFragment);
        }
    }

    /**
     * The group name is resolved first, so an empty name becomes the others-group name for every
     * dialog. The label matched for chat depends on memberItems.size(): with exactly 1 member it
     * is the single chat label, otherwise the group chat label.
     */
    private void onItemMenuClick(String groupName, View view) {
        String menuText = view.getTag().toString();
        groupName = resolveGroupName(groupName);
        int itemCount = memberItems.size();
        if (CommonUtils.getStringSafe(CommonApplication.getAppContext(), itemCount == 1 ? R.string.menu_start_a_chat : R.string.menu_start_a_group_chat).equals(menuText)) {
            MigratoryUtils.uploadAnalyticsLog("Vc", "3HmTcGtGCh");
            showStartChatDialog(groupName, contactValue, itemCount);
        } else if (CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.menu_start_a_video_chat).equals(menuText)) {
            MigratoryUtils.uploadAnalyticsLog("Vc", "3HmTcGtGVch");
            showVideoChatDialog(groupName, contactValue);
        } else if (CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.menu_start_a_secret_chat).equals(menuText)) {
            showSecretChatDialog(groupName, contactValue);
        } else if (CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.menu_create_an_announcement).equals(menuText)) {
            MigratoryUtils.uploadAnalyticsLog("Vc", "3HmTcGtGan");
            showAnnouncementDialog(groupName, contactValue);
        } else if (CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.menu_rename_group_name).equals(menuText)) {
            MigratoryUtils.uploadAnalyticsLog("Vc", "3HmTcGtReNm");
            // Rename needs a numeric contactValue, since it is parsed as the group id.
            showRenameGroupDialog(Long.parseLong(contactValue), groupName);
        } else if (CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.menu_delete_this_group).equals(menuText)) {
            MigratoryUtils.uploadAnalyticsLog("Vc", "3HmTcGtDel");
            // contactValue fills the originName parameter, and the live memberItems list is passed
            // along.
            showDeleteGroupDialog(memberItems, groupName, contactValue);
        } else if (CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.menu_add_favorites).equals(menuText)) {
            showAddFavoriteSheet();
        } else if (CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.menu_add_contacts).equals(menuText)) {
            MigratoryUtils.uploadAnalyticsLog("Vc", "3HmTcGtAdC");
            startAddContactChat(contactValue, groupName);
        } else if (CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.send_mail).equals(menuText)) {
            ContactUtils.shareMail(getContext(), memberItems);
        } else if (CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.setting_meeting).equals(menuText)) {
            launchMeetingApp();
        }
    }

    /**
     * Opens the meeting app when its package name is known and the package is installed. Otherwise
     * it asks the presenter for a link signature, with link type 8 when AppVariant.featureFlagI is
     * set and 9 otherwise.
     */
    public final void launchMeetingApp() {
        String packageName = BuildFlavor.getMeetingPackage();
        int linkType = AppVariant.featureFlagI ? 8 : 9;

        if (!TextUtils.isEmpty(packageName) && MigratoryUtils.isPackageInstalled(packageName)) {
            PackageManager manager = getHostActivity().getPackageManager();
            Intent intent = manager.getLaunchIntentForPackage(packageName);
            startActivity(intent);
        } else {
            contactPresenter.requestLinkSignature(linkType);
        }
    }

    /**
     * Title for the list menu: fixed strings for favorites and bots and apps, and contactName for
     * a group, which may be null here.
     */
    public final String getTabTitle() {
        if (contactValue.equalsIgnoreCase("favorite"))
            return CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.tab_contact_favorite);
        else if (contactValue.equalsIgnoreCase("$apps$"))
            return CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.tab_contact_bots_and_apps);
        else
            return contactName;
    }

    /**
     * The flag stays true when every member is a bot, including an empty list, and the first
     * non-bot clears it. Three bots give true; two bots and one person give false.
     */
    @Override
    public void refreshList() {
        MigratoryUtils.uploadAnalyticsLog("Vc", "3HmTcGtMr");
        boolean isOnlySecuredInternalMembers = true;
        for (ContactItem2 item : memberItems) {
            if (!ContactUtils.isBot(item)) {
                isOnlySecuredInternalMembers = false;
                break;
            }
        }
        // Captured once, so the menu handler works with the title as it was when the menu opened.
        String groupName = getTabTitle();
        ContextMenuUtils.showListMenu(getHostActivity(), getFragmentManager(), groupName, this.listType, this.memberItems.size(), isOnlySecuredInternalMembers, view -> onItemMenuClick(groupName, view));
    }

    @Override
    public void onListUpdated(ArrayList<ContactItem2> favorites) {
        RunOnUiThread.runOnUiThread(() -> handleFavoriteResponse2(favorites));
    }

    /**
     * Rebuilds both lists from scratch. The favorites header has id -1, type 2 and the row count,
     * so three favorites give four display items.
     */
    private void handleFavoriteResponse2(ArrayList<ContactItem2> favorites) {
        Logger2.logWarning("responseQueryFavoriteList()", TAG);
        displayItems.clear();
        memberItems.clear();

        TitledIntItem favHeader = new TitledIntItem(-1L, CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.contact_list_category_favorites), 2, favorites.size());
        displayItems.add(favHeader);
        displayItems.addAll(favorites);
        memberItems.addAll(favorites);
        // Also pushes displayItems to the adapter through updateEmptyState, which is the only
        // place the adapter gets new items.
        updateEmptyState(favorites);
    }

    @Override
    public void onItemsAdded(ArrayList<ContactItem2> contacts) {
        RunOnUiThread.runOnUiThread(() -> handleContactGroupResponse2(contacts));
    }

    /**
     * Group response: the header id is the parsed group id and its title falls back to the
     * others-group name when contactName is empty.
     */
    private void handleContactGroupResponse2(ArrayList<ContactItem2> contacts) {
        Logger2.logWarning("responseQueryContactGroupList()", TAG);
        displayItems.clear();
        memberItems.clear();

        TitledIntItem addHeader = new TitledIntItem(Long.parseLong(contactValue), resolveGroupName(contactName), 11, contacts.size());
        displayItems.add(addHeader);
        displayItems.addAll(contacts);
        memberItems.addAll(contacts);

        updateEmptyState(contacts);
    }

    @Override
    public void onItemsRemoved(ArrayList<ContactItem2> contacts) {
        RunOnUiThread.runOnUiThread(() -> handleBotsAndAppsResponse2(contacts));
    }

    /**
     * Bots and apps response: header id -1, type 3, titled with the bots and apps tab label.
     */
    private void handleBotsAndAppsResponse2(ArrayList<ContactItem2> contacts) {
        Logger2.logWarning("responseQueryBotsAndAppsList()", TAG);
        displayItems.clear();
        memberItems.clear();

        TitledIntItem addHeader = new TitledIntItem(-1L, CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.tab_contact_bots_and_apps), 3, contacts.size());
        displayItems.add(addHeader);
        displayItems.addAll(contacts);
        memberItems.addAll(contacts);

        updateEmptyState(contacts);
    }

    /**
     * Does nothing but show a toast on a weak Wi-Fi signal; otherwise opens the bot and app web
     * view through the host when it implements ListActionCallback.
     */
    @Override
    public void clearItems() {
        if (!DeviceUtils.isWifiSignalGood()) {
            ToastUtil.showResToastDedup(getHostActivity(), com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
            return;
        }

        BotAppWebViewFragment fragment = BotAppWebViewFragment.newInstance();
        if (getHostActivity() instanceof ListActionCallback) {
            ((ListActionCallback) getHostActivity()).onItemMoved(fragment);
        }

    }

    @Override
    public void onChatroomLoaded(ChatroomEntity chatroom) {
        RunOnUiThread.runOnUiThread(() -> openChatroom(chatroom));
    }

    /**
     * Pops the parent fragment manager's back stack first, then shows the chatroom in the right
     * container when the host is a ListActionCallback.
     */
    private void openChatroom(ChatroomEntity chatroomEntity) {
        getParentFragmentManager().popBackStack();
        ChatroomFragment chatCreateFragment = ChatroomFragment.newInstanceForChatroom(chatroomEntity);
        final FragmentActivity activity = getHostActivity();
        if (activity instanceof ListActionCallback) {
            ((ListActionCallback) activity).replaceFragmentInRightContainer(chatCreateFragment);
        }
    }

    /**
     * Static, so the presenter's onMessageRead callback can clear the group's tab without an
     * instance; it only forwards the id to ContactTabManager.
     */
    public static void clearChatroomNotification(long groupId) {
        ContactTabManager.removeContactTab(groupId);
    }

    /**
     * Does nothing without the READ_CONTACTS permission. Chatbots are counted and left out, and
     * the remaining people become chatroom members. The limit is read from config each call, and a
     * value that is not an integer makes Integer.parseInt throw.
     */
    public final void createChatroomWithMembers(List<BottomSheetMemberItem> members, String groupName) {
        if (!com.lansabex.mysinglesquare.util.PermissionHelper.isPermissionGranted2(com.lansabex.mysinglesquare.util.PermissionHelper.PermissionType.READ_CONTACTS)) {
            return;
        }
        ArrayList<ChatroomMemberEntity> friends = new ArrayList<ChatroomMemberEntity>();
        final int MAX_MEMBER = Integer.parseInt(ConfigManager.getInstance().getConfig(PolicyKey2.MAX_NOTICE_MEMBER.name()));
        int numOfContacts = 0;
        int numOfBots = 0;
        for (BottomSheetMemberItem item : members) {
            if(ContactUtils.isChatbot(item.getUserTypeCd())) {
                numOfBots++;
                continue;
            }
            ChatroomMemberEntity member = ChatroomMemberEntity.create(item.getUserId()).setUserName(item.getName()).setStatusMessage(item.getStatus());
            friends.add(member);
            numOfContacts++;
        }
        // With a limit of 3, four people are refused with the over-maximum toast, and a selection
        // of only bots is refused with the chatbot toast. Two people plus one bot create a secure
        // chat with the two people; an empty selection reaches createSecureChat with an empty
        // list.
        if (numOfContacts > MAX_MEMBER) {
            ToastUtil.showFormattedResToast(getContext(), R.string.contact_toast_over_maximum_chat_member, MAX_MEMBER + 1);
        } else if (numOfBots > 0 && numOfContacts == 0){
            ToastUtil.showResToastDedup(getContext(),R.string.contact_toast_over_chatbot_restrict_chattype_normal);
        } else {
            contactPresenter.createSecureChat(friends, groupName);
        }
    }

    /**
     * Treats the text as a URI and opens it with ACTION_VIEW; an empty value shows the no-links
     * toast instead.
     */
    private void openLink(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(msg));
            startActivity(intent);
        } else {
            ToastUtil.showResToastDedup(getContext(), R.string.no_links_message);
        }
    }

    /**
     * The presenter's error text is handed to openLink, so a non-empty value is opened as a link.
     */
    @Override
    public void onError(String errorMsg) {
        RunOnUiThread.runOnUiThread(() -> openLink(errorMsg));
    }

    @Override
    public void onUnreadChanged(int unreadCount) {
        // Any unread change reloads the whole tab.
        RunOnUiThread.runOnUiThread(this::refreshContactList);
    }

    @Override
    public void onMessageRead(long groupId) {
        RunOnUiThread.runOnUiThread(() -> clearChatroomNotification(groupId));
    }


    @Override
    public void onCountChanged(int count) {
        RunOnUiThread.runOnUiThread(() -> showToastMessage(count));
    }

    private void showToastMessage(int removedCount) {
        ToastUtil.showStringResToast(getContext(), removedCount);
    }

    @Override
    public void onActionSelected(GroupAction actionType, int count, String groupName) {
        RunOnUiThread.runOnUiThread(() -> onContactDeltaResponse(actionType, count, groupName));
    }

    /**
     * Shows the toast for the finished action, then always reloads the list, including for action
     * types with no toast.
     */
    private void onContactDeltaResponse(GroupAction actionType, int count, String groupName) {
        Logger2.logWarning("responseContactAndGroupDeltaList - actionType : " + actionType + ", count : " + count, TAG);
        switch (actionType) {
            case ACTION_ADD_FAVORITE: {
                String message = getString(R.string.toast_added_as_favorites_contacts, Integer.valueOf(count));
                // count picks the wording: 1 uses the singular string, and any other value, for
                // example 3, uses the formatted plural.
                if (count == 1) {
                    message = getString(R.string.toast_1_added_as_favorites_contacts);
                }
                ToastUtil.showToast(getContext(), message, 77);
                // Favorite changes post codes that are in eventIds, which onMessage answers with
                // initContactList1.
                MessageBus2.sendEmpty(10011);
                break;
            }
            case ACTION_REMOVE_FAVORITE:
                ToastUtil.showTextToast(getContext(), getString(R.string.remove_from_favorites));
                MessageBus2.sendEmpty(10010);
                break;
            case ACTION_REMOVE_SUB_GROUP:
                // The deleted group's name goes through ContactUtils.getDisplayGroupName before
                // formatting.
                ToastUtil.showFormattedResToast(getContext(), R.string.contact_toast_delete_ps_group, ContactUtils.getDisplayGroupName(groupName));
                break;
            default:
                break;
        }
        initContactList1();
    }

    @Override
    public void onPositionChanged(int pos) {
        RunOnUiThread.runOnUiThread(() -> updateEmptyView(pos));
    }

    /**
     * A positive count keeps the list visible with the add-favorites texts. Zero or less hides the
     * list and switches the button to the add-new-contact label that onEmptyButtonClick checks.
     */
    private void updateEmptyView(int listSize) {
        if (listSize > 0) {
            this.emptyText.setText(R.string.find_members_and_add_to_the_favorite);
            this.emptySubText.setText(R.string.find_members_and_add_to_the_favorite_sub);
            this.emptyFilterButton.setText(R.string.add_favorites);
            this.emptyFilterButton.setVisibility(View.VISIBLE);
            this.searchResultNone.setVisibility(View.VISIBLE);
            this.contactRecyclerView.setVisibility(View.VISIBLE);
        } else {
            this.emptyText.setText(R.string.find_members_and_add_to_the_favorite_empty);
            this.emptySubText.setText(R.string.find_members_and_add_to_the_favorite_sub_empty);
            this.emptyFilterButton.setText(R.string.add_new_contact_from_favorite_tab);
            this.emptyFilterButton.setVisibility(View.VISIBLE);
            this.searchResultNone.setVisibility(View.INVISIBLE);
            this.contactRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Non-empty lists hide both empty layouts. An empty bots and apps tab shows its own scroll
     * view. Other empty tabs show the shared layout: favorites defer their texts to the contact
     * count query, and groups get texts built from the resolved group name. The adapter is updated
     * in every case.
     */
    public void updateEmptyState(ArrayList<ContactItem2> list) {
        if (list != null && list.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
            emptyBotsAppsLayout.setVisibility(View.GONE);
        } else {
            if (contactValue.equalsIgnoreCase("$apps$")) {
                emptyBotsAppsLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
            } else {
                emptyBotsAppsLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                if (contactValue.equalsIgnoreCase("favorite")) {
                    showFavoriteEmptyState();
                } else {
                    emptyText.setText(getString(R.string.find_members_and_add_to_group, resolveGroupName(contactName)));
                    emptySubText.setText(R.string.find_members_and_add_to_group_sub);
                    emptySubText.setVisibility(View.VISIBLE);
                    emptyFilterButton.setText(R.string.menu_add_contacts);
                }
                emptySubText.setVisibility(View.VISIBLE);
            }
        }
        // Runs after the layouts are set, so the adapter receives the header-only list when there
        // are no rows.
        contactAdapter.setItems(displayItems);
    }

    public final void showFavoriteEmptyState() {
        // Only starts the count query; the texts are set later by updateEmptyView when the count
        // arrives through onPositionChanged.
        contactPresenter.queryContactCounts();
    }

    /**
     * Shown on the parent fragment manager with a callback, not through the child fragment result
     * listener.
     */
    public void showAddContactDialog() {
        AddContactDialog dialog = AddContactDialog.newInstance(MessageBottomSheetDialog.BodyType.CUSTOM, MessageBottomSheetDialog.FooterType.BUTTON);
        dialog.setCallback(this::onAddContactResult);
        dialog.show(getFragmentManager(), "contact_dialog");
    }

    /**
     * A space is appended to groupName before it reaches the dialog. memberSize 1 picks the single
     * chat title and any other size the group chat title. Favorites pass a null group id, and
     * groups pass contactValue.
     */
    public void showStartChatDialog(String groupName, String contactValue, int memberSize) {
        groupName += " ";
        int titleResId;
        if (memberSize == 1)
            titleResId = R.string.menu_start_a_chat;
        else
            titleResId = R.string.menu_start_a_group_chat;

        AddMemberDialog bottomSheet;
        if (contactValue.equalsIgnoreCase("favorite"))
            bottomSheet = AddMemberDialog.newInstance(titleResId, groupName, null, AddMemberType.ADD_MEMBER_BY_CONTACT_FAVORITE_MEMBER_FOR_CHAT);
        else
            bottomSheet = AddMemberDialog.newInstance(titleResId, groupName, contactValue, AddMemberType.ADD_MEMBER_BY_CONTACT_GROUP_MEMBER_FOR_CHAT);
        // Shown on the child fragment manager so its positive-button result reaches the listener
        // from registerResultListeners.
        bottomSheet.show(getChildFragmentManager(), TAG);
    }

    /**
     * Same favorite-or-group choice as showStartChatDialog, with the video chat title and member
     * types.
     */
    public void showVideoChatDialog(String groupName, String contactValue) {
        groupName += " ";
        AddMemberDialog bottomSheet;
        if (contactValue.equalsIgnoreCase("favorite"))
            bottomSheet = AddMemberDialog.newInstance(R.string.menu_start_a_video_chat, groupName, null, AddMemberType.ADD_MEMBER_BY_CONTACT_FAVORITE_MEMBER_FOR_VIDEO_CHAT);
        else
            bottomSheet = AddMemberDialog.newInstance(R.string.menu_start_a_video_chat, groupName, contactValue, AddMemberType.ADD_MEMBER_BY_CONTACT_GROUP_MEMBER_FOR_VIDEO_CHAT);
        bottomSheet.show(getChildFragmentManager(), TAG);
    }

    /**
     * Its title maps back to createChatroomWithMembers in onMemberSelectionResult.
     */
    public void showSecretChatDialog(String groupName, String contactValue) {
        groupName += " ";
        AddMemberDialog bottomSheet;
        if (contactValue.equalsIgnoreCase("favorite"))
            bottomSheet = AddMemberDialog.newInstance(R.string.menu_start_a_secret_chat, groupName, null, AddMemberType.ADD_MEMBER_BY_CONTACT_FAVORITE_MEMBER_FOR_SECRET_CHAT);
        else
            bottomSheet = AddMemberDialog.newInstance(R.string.menu_start_a_secret_chat, groupName, contactValue, AddMemberType.ADD_MEMBER_BY_CONTACT_GROUP_MEMBER_FOR_SECRET_CHAT);

        bottomSheet.show(getChildFragmentManager(), TAG);
    }

    /**
     * Its title maps back to noticeMembers in onMemberSelectionResult.
     */
    public void showAnnouncementDialog(String groupName, String contactValue) {
        groupName += " ";
        AddMemberDialog bottomSheet;
        if (contactValue.equalsIgnoreCase("favorite"))
            bottomSheet = AddMemberDialog.newInstance(R.string.menu_create_an_announcement, groupName, null, AddMemberType.ADD_MEMBER_BY_CONTACT_FAVORITE_MEMBER_FOR_ANNOUNCEMENT_CHAT);
        else
            bottomSheet = AddMemberDialog.newInstance(R.string.menu_create_an_announcement, groupName, contactValue, AddMemberType.ADD_MEMBER_BY_CONTACT_GROUP_MEMBER_FOR_ANNOUNCEMENT_CHAT);

        bottomSheet.show(getChildFragmentManager(), TAG);
    }

    /**
     * The callback captures the dialog so onRenameConfirmed can dismiss it after the rename.
     */
    public void showRenameGroupDialog(long originId, String originName) {
        GroupNameDialog groupNameDialog = GroupNameDialog.newInstanceWithGroup(MessageBottomSheetDialog.BodyType.CUSTOM, MessageBottomSheetDialog.FooterType.BUTTON, 1, originId, originName);
        groupNameDialog.setCallback(newName -> onRenameConfirmed(originId, groupNameDialog, newName));
        groupNameDialog.show(getFragmentManager(), "contact_dialog");
    }

    /**
     * Updates this tab's title, reloads, broadcasts code 10006 with the new name, then dismisses
     * the dialog.
     */
    private void onRenameConfirmed(long originId, GroupNameDialog groupNameDialog, String newName) {
        ToastUtil.showToastIfNotDuplicate(getContext(), getString(R.string.group_profile_edit_name));
        updateContactName(Long.toString(originId), newName);
        initContactList1();
        MessageBus2.sendWithObj(10006, newName);
        groupNameDialog.dismiss();
    }

    /**
     * Only acts when the id matches this tab's contactValue, ignoring case, so renames of other
     * groups are ignored.
     */
    public final void updateContactName(String originId, String newname) {
        if (originId.equalsIgnoreCase(this.contactValue)) {
            this.contactName = newname;
            initContactList1();
        }
    }

    /**
     * The delete action sits on the check button and is colored red; the positive button only goes
     * back. The content text joins two strings, the first formatted with groupName.
     */
    public void showDeleteGroupDialog(ArrayList<ContactItem2> memberItems, String groupName, String originName) {
        MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
        dialog.setTitleResId(R.string.delete_group);
        dialog.setFooterText(new StringBuffer()
                .append(CommonUtils.getStringFormatted(CommonApplication.getAppContext(), R.string.contact_popup_delete_group_content1, groupName))
                .append(CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.contact_popup_delete_group_content2)).toString());
        dialog.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.RED);
        // Passes the list and names captured when the dialog was built to confirmDeleteGroup.
        dialog.setCheckButtonRes(R.string.btn_delete, (di, which) -> confirmDeleteGroup(memberItems, originName, groupName, di, which));
        dialog.setPositiveButton(R.string.btn_go_back, (di, which) -> cancelDelete(di, which));
        dialog.show(getFragmentManager(), "contact_dialog");
    }

    /**
     * Closes the dialog before asking the presenter to remove the contacts; the result comes back
     * through onActionSelected.
     */
    private void confirmDeleteGroup(ArrayList<ContactItem2> memberItems, String originName, String groupName, DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        this.contactPresenter.removeContacts(memberItems, originName, groupName);
    }

    private void cancelDelete(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    /**
     * Its title, menu_add_to_favorites, maps back to addFavoriteForMembers in
     * onMemberSelectionResult.
     */
    public void showAddFavoriteSheet() {
        AddMemberDialog bottomSheet = AddMemberDialog.newInstanceForFavoriteGroup(R.string.menu_add_to_favorites, R.string.settings_sort_by_settings);
        bottomSheet.show(getChildFragmentManager(), TAG);
    }

    /**
     * Opens the member search in add-to-contact mode, with the group id first and the name second;
     * nothing happens unless the host implements ListActionCallback.
     */
    public void startAddContactChat(String contactValue, String groupName) {
        SearchMemberDialogFragment dialogFragment = SearchMemberDialogFragment.newInstance(ContactAddType.ADD_TO_CONTACT.getValue(), contactValue, groupName);
        if (getHostActivity() instanceof ListActionCallback) {
            ((ListActionCallback) getHostActivity()).onItemMoved(dialogFragment);
        }
    }

    /**
     * Null or empty names become the others-group name; any other name is returned unchanged.
     */
    public final String resolveGroupName(String groupName) {
        return CommonUtils.isEmptyOrNull(groupName) ? ContactUtils.getOthersGroupName() : groupName;
    }

}
