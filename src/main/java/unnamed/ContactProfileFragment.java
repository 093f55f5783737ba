/*
 * Shows one contact's profile screen and relays the user's actions on it (call, chat, voice chat,
 * meeting, favorite, VIP, pin, contact groups, language switch) to a ContactDetailPresenter. Data
 * comes in along two paths. loadData2 asks the presenter for the profile, and the observer on
 * viewModel.getResults() passes each published ContactProfile to setView, which fills the header,
 * buttons, menu and tabs. The presenter answers through the ContactProfileView callbacks, and most
 * of them post their work to the UI thread through RunOnUiThread. The shared flags (isFavorite,
 * isVip, isPinned, isGlobal, favoriteLimitExceeded) decide which buttons are selected and which
 * items buildMoreMenuList offers. MessageBus2 codes 10021 and 10031 switch the add-contact button
 * between its two modes.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.common.util.CollectionUtils;
import com.google.android.gms.internal.RunOnUiThread;
import com.google.android.material.appbar.AppBarLayout;
import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.knox.main.contactprofile.view.MemberProfileActivity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.main.call.CallEventListener;
import com.lansabex.mysinglesquare.main.navigation.main.BottomNavigationMainActivity;
import com.lansabex.mysinglesquare.main.navigation.model.CreateChatItem;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The fragment is its own click listener, app bar offset listener, message bus receiver and
 * presenter view, so each of those entry points below lands on this same instance and its shared
 * fields.
 */
public class ContactProfileFragment extends ContactActionFragment2
        implements View.OnClickListener, AppBarLayout.OnOffsetChangedListener, MessageBus2.MessageReceiver, ContactProfileView {

    /**
     * Tag passed to every Logger2 call in this class.
     */
    public static final String TAG22 = ContactProfileFragment.class.getSimpleName();

    /**
     * Inflated in onCreateView, so any method that touches binding must run after the view exists.
     */
    public ContactProfileBinding binding;

    /**
     * Kept as a string but parsed with Long.parseLong before it goes to the presenter or into
     * chatroom members, so it must hold digits. It comes from the arguments first and is replaced
     * by the user id in every valid profile that setView receives.
     */
    public String contactItemId;
    public String epId;
    public String countryCode;
    public String webconPreference;
    /**
     * Read from the arguments. It is -1 when absent, and updateButtonVisibility compares it with
     * the ONETOONE code.
     */
    public int chatroomType;
    /**
     * Never null after initData3, so the case-insensitive match in initView3 can run without a
     * null check.
     */
    public String dialogPurpose;
    public String departmentCode;
    public String secureGradeCode;

    /**
     * Rebuilt on resume, on pin changes, in hideProgress and in setView, because its entries
     * depend on isPinned, isGlobal and the current item. showMoreMenu shows whatever list was
     * built last.
     */
    public ArrayList<ContextMenuUtils.MenuItem> moreMenuList = new ArrayList<>();

    /**
     * The callButton's selected state mirrors this flag wherever either one changes.
     */
    public boolean isFavorite = false;
    /**
     * The chatButton's selected state mirrors this flag; setFavorite and setView keep the two in
     * step.
     */
    public boolean isVip = false;
    /**
     * Chooses between the pin and unpin menu entries in buildMoreMenuList and is sent to the
     * presenter by togglePin.
     */
    public boolean isPinned = false;
    /**
     * Written only by setEditable. toggleFavorite reads it to refuse adding a favorite when set.
     */
    public boolean favoriteLimitExceeded = false;
    /**
     * Copied from hasWebConference in setView; the meeting menu item starts a meeting only when
     * this is true.
     */
    public boolean hasMeeting = false;
    /**
     * True when DeviceUtil.getRegionScope() is not "global". Example: a scope of "global" gives
     * false, so loadData2 asks for "global" data and setNameText shows the second (global) name.
     */
    public boolean isGlobal = !TextUtils.equals("global", DeviceUtil.getRegionScope());

    /**
     * Created in initView3 around the profile image views, and dereferenced without a null check
     * in onDestroy and getProfileImageView.
     */
    public ProfileImageHelper profileHeader;

    /**
     * Created in onCreate before initData3, because initData3 already calls it through
     * requestFavoriteLimit.
     */
    public ChatRoomView3 presenter;
    /**
     * Registered with MessagingEvents in initData3 for contactItemId and unregistered in
     * onDestroy.
     */
    public BuddyStatusListener presenceObserver;

    /**
     * The host activity captured in onCreate, used for toasts, colors, drawables and network
     * checks.
     */
    public Context context;
    /**
     * The bus codes this fragment subscribes to in onCreate; onMessage handles exactly these two.
     */
    public final MessageBus2.MessageCodes messageIds = new MessageBus2.MessageCodes(Arrays.asList(10021, 10031));

    /**
     * The bundle may carry CONTACT_ITEM_ID, CONTACT_DIALOG_CHATROOM_TYPE and
     * CONTACT_DIALOG_PURPOSE, which initData3 reads in onCreate.
     */
    public static ContactProfileFragment newInstance(Bundle data) {
        ContactProfileFragment fragment = new ContactProfileFragment();
        fragment.setArguments(data);

        return fragment;
    }

    /**
     * Presenter callback: shows the given string resource as a toast on the UI thread.
     */
    @Override
    public void setSelectedPosition(int position) {
        RunOnUiThread.runOnUiThread(() -> showToastResource(position));
    }

    /**
     * Presenter callback: on the UI thread, leaves for the main activity when hosted by
     * MemberProfileActivity.
     */
    @Override
    public void clearInput() {
        RunOnUiThread.runOnUiThread(() -> returnToMainActivity());
    }

    /**
     * Presenter callback: opens the given chatroom through a deep link on the UI thread.
     */
    @Override
    public void bindChatroom(ChatroomEntity chatroomEntity) {
        RunOnUiThread.runOnUiThread(() -> openChatroom(chatroomEntity));
    }

    /**
     * Presenter callback for a pin result: shows the message and stores isMute as the new pin
     * state, which also rebuilds the more menu.
     */
    @Override
    public void setNotificationMode(boolean isMute, int stringId) {
        RunOnUiThread.runOnUiThread(() -> onPinStateChanged(stringId, isMute));
    }

    /**
     * Stores the pin state without rebuilding moreMenuList, so the menu shows the change at its
     * next rebuild.
     */
    @Override
    public void setTypingVisible(boolean isPinned) {
        this.isPinned = isPinned;
    }

    /**
     * Stores the favorite limit flag that toggleFavorite checks before adding a favorite.
     */
    @Override
    public void setEditable(boolean exceeded) {
        favoriteLimitExceeded = exceeded;
    }

    /**
     * Presenter callback: shows the transport rule bottom sheet on the UI thread.
     */
    @Override
    public void dismissDialog() {
        RunOnUiThread.runOnUiThread(() -> showTransportRuleDialog());
    }

    /**
     * Presenter callback: on the UI thread, marks the current item as a contact and republishes
     * it.
     */
    @Override
    public void showInviteDialog() {
        RunOnUiThread.runOnUiThread(() -> onAddedAsVip());
    }

    /**
     * Presenter callback after a favorite is removed: ends loading, shows a toast and clears the
     * favorite state.
     */
    @Override
    public void finishScreen() {
        RunOnUiThread.runOnUiThread(() -> onFavoriteRemoved());
    }

    /**
     * Presenter callback: switches between the shimmer placeholder and the content on the UI
     * thread.
     */
    @Override
    public void setRefreshing(boolean isRefreshing) {
        RunOnUiThread.runOnUiThread(() -> setLoadingState(isRefreshing));
    }

    /**
     * Presenter callback: reloads the header image with the current item's user id and global
     * name.
     */
    @Override
    public void scrollToBottom() {
        RunOnUiThread.runOnUiThread(() -> reloadProfileImage());
    }

    /**
     * Presenter callback: asks the presenter to refresh presence for the current user id.
     */
    @Override
    public void notifyDataChanged() {
        RunOnUiThread.runOnUiThread(() -> refreshPresenceStatus());
    }

    /**
     * Presenter callback: count is stored as the current item's user category and userCategory as
     * its update time; see applyPresenceResult.
     */
    @Override
    public void updateMemberCount(int count, long userCategory) {
        RunOnUiThread.runOnUiThread(() -> applyPresenceResult(count, userCategory));
    }

    /**
     * Presenter callback: shows count as a string resource formatted with unreadCount.
     */
    @Override
    public void setUnreadBadge(int count, int unreadCount) {
        RunOnUiThread.runOnUiThread(() -> showToastWithArg(count, unreadCount));
    }

    /**
     * Presenter callback: shows roomId as toast text through showToastIfNotDuplicate.
     */
    @Override
    public void setTitle(String roomId) {
        RunOnUiThread.runOnUiThread(() -> showToastText(roomId));
    }

    /**
     * Presenter callback with a new profile: ends loading and republishes it; see
     * updateContactState.
     */
    @Override
    public void updateItemSelection(ContactProfile contactProfile, boolean isSelect) {
        RunOnUiThread.runOnUiThread(() -> updateContactState(isSelect, contactProfile));
    }

    /**
     * Presenter callback: opens the contact group dialog for the given profile, with isContact
     * false.
     */
    @Override
    public void showMessageItem(ContactProfile contactProfile) {
        RunOnUiThread.runOnUiThread(() -> showAssignGroupDialogOnUi(contactProfile));
    }

    /**
     * Presenter callback: shows count as a string resource toast.
     */
    @Override
    public void setTitleCount(int count) {
        RunOnUiThread.runOnUiThread(() -> showToastById(count));
    }

    /**
     * Presenter callback after a favorite is added: ends loading, shows a toast and sets the
     * favorite state.
     */
    @Override
    public void hideLoading() {
        RunOnUiThread.runOnUiThread(() -> onFavoriteAdded());
    }

    /**
     * Presenter callback: reruns the profile request in loadData2.
     */
    @Override
    public void openKeyboard() {
        loadData2();
    }

    /**
     * Presenter callback: loads the header image from the current item's global name.
     */
    @Override
    public void hideKeyboard() {
        RunOnUiThread.runOnUiThread(() -> loadProfileImage());
    }

    @Override
    public boolean isAttached() {
        // The view counts as available
        // only while attached, not being removed, and with a host.
        return !isRemoving() && getHostActivity() != null && !isDetached();
    }

    /**
     * Static accessor used by the anonymous banner listener in showExtendMeetingBanner.
     */
    public static ChatRoomView3 getPresenter(ContactProfileFragment contactProfileFragment) {
        return contactProfileFragment.presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here. The bus subscription and the presenter must exist before initData3,
        // which registers the presence observer and calls the presenter.
        super.onCreate(savedInstanceState);
        Logger2.logWarning("onCreate()", TAG22);
        MessageBus2.subscribe(this, messageIds);
        presenter = new ContactDetailPresenter(this);
        context = getHostActivity();
        initData3(getArguments());
    }

    /**
     * Inflates the data binding layout; every other view access goes through the resulting
     * binding.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger2.logWarning("onCreateView() " + savedInstanceState, TAG22);
        binding = (ContactProfileBinding) androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.contact_profile_fragment, container, false);

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initView3 must come first: it creates profileHeader and the click wiring that setView
        // relies on once the observer delivers data.
        super.onViewCreated(view, savedInstanceState);
        initView3();
        initToolbar3();
        // Results are observed only when the view model exposes them; otherwise setView is never
        // called and the top container stays invisible.
        if (viewModel.getResults() != null) {
            viewModel.getResults().observe(getViewLifecycleOwner(), item -> setView(item));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Requests fresh profile data on every start, so returning to the screen reloads the
        // contact.
        loadData2();
    }

    @Override
    public void onResume() {
        Logger2.logWarning("onResume()", TAG22);
        super.onResume();
        // Rebuilds the more menu so it reflects any state changed while paused.
        moreMenuList = buildMoreMenuList();
    }

    @Override
    public void onPause() {
        Logger2.logWarning("onPause()", TAG22);
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Logger2.logWarning("onSaveInstanceState()", TAG22);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        Logger2.logWarning("onConfigurationChanged()", TAG22);
        // The name is re-applied only when a profile is loaded. Both
        // Configuration.ORIENTATION_PORTRAIT (1) and ORIENTATION_LANDSCAPE (2) take the same path,
        // so the name text is laid out again after rotation.
        if (getCurrentItem() != null) {
            int orientation = configuration.orientation;
            if (orientation == 1) {
                setNameText(getCurrentItem().getLocalName(), getCurrentItem().getGlobalName());
            } else if (orientation == 2) {
                setNameText(getCurrentItem().getLocalName(), getCurrentItem().getGlobalName());
            }
        }
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onDestroy() {
        Logger2.logWarning("onDestroy()", TAG22);
        // Undoes initData3's registration and onCreate's subscription, so no callbacks reach a
        // destroyed fragment.
        if (presenceObserver != null) {
            MessagingEvents.getSharedHelper().unregister(presenceObserver);
        }
        MessageBus2.unsubscribe(this);

        // Drops the header bitmap so the image view no longer refers to it.
        if (profileHeader.getProfileImageView() != null) {
            profileHeader.getProfileImageView().setImageBitmap(null);
            profileHeader.setImage(null);
        }
        // Restores the status bar color that initToolbar3 changed for this screen.
        getHostActivity().getWindow().setStatusBarColor(ColorUtil.getColor(context, com.lansabex.docviewer.R.color.color_fdfdfd_2b2b2f));
        super.onDestroy();
    }

    /**
     * Reads the launch arguments and calls bundle.containsKey directly, so the fragment needs
     * arguments, which newInstance sets.
     */
    public final void initData3(Bundle bundle) {
        Logger2.logWarning("initData()", TAG22);
        if (bundle.containsKey("CONTACT_ITEM_ID")) {
            contactItemId = bundle.getString("CONTACT_ITEM_ID");
        }

        // With no chatroom type given, -1 makes updateButtonVisibility treat the screen as not
        // one-to-one.
        if (bundle.containsKey("CONTACT_DIALOG_CHATROOM_TYPE")) {
            chatroomType = bundle.getInt("CONTACT_DIALOG_CHATROOM_TYPE");
        } else {
            chatroomType = -1;
        }

        if (bundle.containsKey("CONTACT_DIALOG_PURPOSE")) {
            dialogPurpose = bundle.getString("CONTACT_DIALOG_PURPOSE");
        } else {
            dialogPurpose = "";
        }

        // Read once here; hasWebConference decides from this value whether meetings are offered.
        webconPreference = (String) BuddyManager.getInstance().getValue(PrefKey3.PREF_WEBCON);

        // The observer is bound to the id read above, so it follows the launch contact even if
        // setView later replaces contactItemId.
        presenceObserver = new BuddyStatusListener(contactItemId, this);
        MessagingEvents.getSharedHelper().register(presenceObserver);

        // Asks the presenter about the favorite limit early, so a value can be stored through
        // setEditable before the user taps favorite.
        requestFavoriteLimit();
    }

    public final void initToolbar3() {
        Logger2.logWarning("initToolbar()", TAG22);

        // Without a host there is no window whose status bar color could be set, so nothing is
        // configured.
        if (getHostActivity() == null) {
            return;
        }

        View toolbar = binding.rootContainer;
        toolbar.findViewById(R.id.toolbar_back).setOnClickListener(v -> onBackClick(v));
        toolbar.setVisibility(View.VISIBLE);

        AppBarLayout appBarLayout = binding.appBarLayout;
        appBarLayout.addOnOffsetChangedListener(this);
        appBarLayout.setBackgroundResource(com.lansabex.docviewer.R.drawable.topbar_bg_profile);
        getHostActivity().getWindow().setStatusBarColor(ColorUtil.getColor(context, com.lansabex.docviewer.R.color.color_eceef2_323236));

        // The collapsing toolbar's own title is off; titleText starts fully transparent and
        // onOffsetChanged fades it in as the bar collapses.
        binding.collapsingToolbar.setTitleEnabled(false);
        binding.titleText.setAlpha(0f);
    }

    /**
     * Does nothing until an id is known. It starts the shimmer, then asks the presenter for the
     * profile in the mode that isGlobal selects.
     */
    public final void loadData2() {
        Logger2.logWarning("loadData()", TAG22);
        if (contactItemId != null) {
            setLoading(true);
            // The mode is the opposite of the flag's name: isGlobal true asks for "local", false
            // asks for "global". toggleInfoLanguage keeps the same pairing.
            String mode = "global";
            if (isGlobal) {
                mode = "local";
            }
            presenter.updateChannelTitle(Long.parseLong(contactItemId), mode, true);
        }
    }

    /**
     * Loading hides the content and shows the shimmer placeholder. The false branch reverses that
     * and also covers progressBar, which several actions show directly.
     */
    public final void setLoading(boolean loading) {
        if (loading) {
            Logger2.logError("startProgress : " + "T", TAG22);
            binding.coordinatorLayout.setVisibility(View.INVISIBLE);
            binding.fabContainer.setVisibility(View.VISIBLE);
            binding.fabMenu.shimmerLayout.setVisibility(View.VISIBLE);
            binding.fabMenu.shimmerLayout.startShimmer();
        } else {
            Logger2.logError("startProgress > " + "F : " + binding.fabMenu.shimmerLayout.isShimmerStarted(), TAG22);
            // A running shimmer is stopped. Only when none is running is progressBar hidden, and
            // only if that bar is enabled.
            if (binding.fabMenu.shimmerLayout.isShimmerStarted()) {
                binding.fabMenu.shimmerLayout.stopShimmer();
            } else {
                Logger2.logError("loadingProgress : " + binding.progressBar.isEnabled(), TAG22);
                if (binding.progressBar.isEnabled()) {
                    binding.progressBar.setVisibility(View.GONE);
                }
            }
            binding.fabMenu.shimmerLayout.setVisibility(View.GONE);
            binding.fabContainer.setVisibility(View.GONE);
            binding.coordinatorLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Used from the setRefreshing callback so the switch runs on the UI thread.
     */
    private void setLoadingState(boolean loading) {
        setLoading(loading);
    }

    /**
     * Sets up the static parts of the header before any data arrives, so the buttons start from
     * the flags' default (false) states.
     */
    public final void initView3() {
        Logger2.logWarning("initView()", TAG22);
        profileHeader = new ProfileImageHelper(binding.profileImageContainer, binding.profileImage);

        //상단 새로 추가된 버튼 초기값 및 리스너 추가
        binding.callButton.setSelected(isFavorite);
        binding.callButton.setOnClickListener(this);
        binding.chatButton.setSelected(isVip);
        binding.chatButton.setOnClickListener(this);
        binding.videoButton.setOnClickListener(this);

        binding.profileImage.setImageResource(com.lansabex.docviewer.R.drawable.ic_profile_default_48);
        // Both the image container and the image route to onClick, where the two ids open the same
        // photo popup.
        profileHeader.getClickableView().setOnClickListener(this);
        binding.statusIcon.setOnClickListener(this);
        binding.editIcon.setOnClickListener(this);
        binding.moreIcon.setOnClickListener(this);
        binding.shareIcon.setOnClickListener(this);
        binding.headerLayout.setOnClickListener(this);

        // Kept invisible until updateButtonVisibility has filled it, so an empty header is never
        // shown.
        binding.topContainer.setVisibility(View.INVISIBLE);

        //연장알림을 받고 앱을 실행하면 배너 활성화 함.
        if ("CONTACT_DIALOG_PURPOSE_EXTEND_MEETING".equalsIgnoreCase(dialogPurpose)) {
            showExtendMeetingBanner();
        }
    }

    private void loadProfileImage() {
        presenter.updateMember(profileHeader.getProfileImageView(), getCurrentItem().getGlobalName(), true);
    }

    private void reloadProfileImage() {
        presenter.updateMemberName(profileHeader.getProfileImageView(), getCurrentItem().getUserId(), getCurrentItem().getGlobalName());
    }

    /**
     * Shows the text only when it is non-empty and removes the view otherwise; setView passes the
     * status message.
     */
    public final void setHeaderText(String content) {
        binding.emailText.setText(TextUtils.isEmpty(content) ? "" : content);
        binding.emailText.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
    }

    /**
     * Shows the status message in timezoneLabel or removes the label when empty. setView passes
     * isMyProfile() as the enabled flag.
     */
    public final void setDescription(boolean hasTimezone, ContactProfile item) {
        if (!TextUtils.isEmpty(item.getStatusMessage())) {
            binding.timezoneLabel.setText(item.getStatusMessage());
            binding.timezoneLabel.setVisibility(View.VISIBLE);
        } else {
            binding.timezoneLabel.setText("");
            binding.timezoneLabel.setVisibility(View.GONE);
        }
        binding.timezoneLabel.setEnabled(hasTimezone);
    }

    /**
     * Hides departmentText, then shows name when isGlobal is true and secondName otherwise;
     * callers pass the local name first and the global name second.
     */
    public final void setNameText(String name, String secondName) {
        binding.departmentText.setVisibility(View.GONE);
        binding.locationText.requestLayout();
        String defaultName = name;
        if (!isGlobal) {
            defaultName = secondName;
        }
        binding.locationText.setText(defaultName);
    }

    /**
     * An empty name leaves the previous title in place instead of blanking it.
     */
    public final void setStatusText(String name) {
        if (!TextUtils.isEmpty(name)) {
            binding.titleText.setText(name);
            binding.titleText.setTextColor(getResources().getColor(com.lansabex.docviewer.R.color.color_111111_eaeaea));
        }
    }

    /**
     * With both values, department goes to departmentText and company to nameText. With only one,
     * that value goes to nameText. With neither, both are cleared. departmentText's visibility is
     * not changed here.
     */
    public final void setNameLabels(String department, String companyName) {
        if (!TextUtils.isEmpty(department) && !TextUtils.isEmpty(companyName)) {
            binding.departmentText.setText(department);
            binding.nameText.setText(companyName);
        } else if (!TextUtils.isEmpty(department) && TextUtils.isEmpty(companyName)) {
            binding.nameText.setText(department);
        } else if (TextUtils.isEmpty(department) && !TextUtils.isEmpty(companyName)) {
            binding.nameText.setText(companyName);
        } else {
            binding.departmentText.setText("");
            binding.nameText.setText("");
        }
    }

    /**
     * Switches the add-contact icon and its click action with the profile's contact state:
     * non-contacts get the off icon wired to deleteContactItem, and contacts get the on icon wired
     * to the group dialog.
     */
    public final void updateAddContactButton(ContactProfile item) {
        if (!item.isContact()) {
            binding.backIcon.setImageDrawable(ColorUtil.getDrawable(context, R.drawable.icn_addcontact_off));
            binding.backIcon.setOnClickListener(v -> onAddContactClick(item, v));
        } else {
            binding.backIcon.setImageDrawable(ColorUtil.getDrawable(context, R.drawable.icn_addcontact_on));
            binding.backIcon.setOnClickListener(v -> onAssignGroupContactClick(item, v));
        }
    }

    private void onAddContactClick(ContactProfile item, View v) {
        // Drops the tap when ClickGuard.tryPost() returns true.
        if (ClickGuard.tryPost()) return;
        deleteContactItem(item);
    }

    private void onAssignGroupContactClick(ContactProfile item, View v) {
        if (ClickGuard.tryPost()) return;
        showAssignGroupDialog(getFragmentManager(), item, true);
    }

    /**
     * Like onAddContactClick, but it reads the current item at click time instead of capturing a
     * profile, because onContactRemovedState sets it with no profile at hand.
     */
    private void onAddCurrentContactClick(View v) {
        if (ClickGuard.tryPost()) return;
        deleteContactItem(getCurrentItem());
    }

    /**
     * Group dialog for the current item at click time, set by onContactAddedState.
     */
    private void onAssignCurrentContactClick(View v) {
        if (ClickGuard.tryPost()) return;
        showAssignGroupDialog(getFragmentManager(), getCurrentItem(), true);
    }

    /**
     * Example: null, "" and "   " all count as blank; " a " does not.
     */
    public final boolean isBlankText(String displayName) {
        return displayName == null || TextUtils.isEmpty(displayName.trim());
    }

    /**
     * Paging between tabs is allowed only when ContactUtils permits the schedule for this user
     * type, company and sub-org, the same rule that decides whether the schedule tab gets its
     * view.
     */
    public final void updateViewPagerPaging(ContactProfile item) {
        if (item != null) {
            binding.viewPager.setPagingEnabled(ContactUtils.isAllowedForSchedule(item.getUserTypeCode(), item.getCompanyCode(), item.getSubOrgCode()));
        }
    }

    /**
     * Rebuilt on every setView, so a fresh adapter and fresh custom tab views replace the old ones
     * each time a profile is published.
     */
    public final void initTabAndViewPager2(ContactProfile item) {
        Logger2.logWarning("initTabAndViewPager()", TAG22);
        ReplyPagerAdapter adapter = new ReplyPagerAdapter(getChildFragmentManager(), item);

        binding.bottomLayout.setBackground(ColorUtil.getDrawable(context, com.lansabex.docviewer.R.drawable.bg_top_rounded_corner));

        binding.tabLayout.setSelectedTabIndicatorColor(ThemeUtils.getThemeColor(context, R.attr.MainTextColor_1));

        // Both tabs inflate the same layout and differ only in the title text set below.
        View detailTabView = LayoutInflater.from(context).inflate(R.layout.layout_contact_profile_detail_tab_layout_v2, null);
        View scheduleTabView = LayoutInflater.from(context).inflate(R.layout.layout_contact_profile_detail_tab_layout_v2, null);

        TextView detailTitle = detailTabView.findViewById(R.id.layout_contact_profile_tab_view_title);
        detailTitle.setText(getString(R.string.contact_profile_tab_details));
        detailTitle.setTextColor(ColorUtil.getColorStateList(context, R.color.contact_profile_detail_tab_title_selector_v2));

        TextView scheduleTitle = scheduleTabView.findViewById(R.id.layout_contact_profile_tab_view_title);
        scheduleTitle.setText(getString(R.string.contact_profile_tab_schedule));
        scheduleTitle.setTextColor(ColorUtil.getColorStateList(context, R.color.contact_profile_detail_tab_title_selector_v2));

        TextView scheduleTabViewCount = scheduleTabView.findViewById(R.id.layout_contact_profile_tab_view_count);
        scheduleTabViewCount.setTextColor(ColorUtil.getColorStateList(detailTitle.getContext(), com.lansabex.docviewer.R.color.contact_profile_detail_tab_count_selector));
        // The schedule count view is always hidden.
        scheduleTabViewCount.setVisibility(View.GONE);

        binding.viewPager.setAdapter(adapter);
        // The tabs are created from the adapter's pages here, so the custom views can only be
        // attached after this call.
        binding.tabLayout.setupWithViewPager(binding.viewPager);

        binding.tabLayout.getTabAt(0).setCustomView(detailTabView);
        // When the schedule is not allowed, only the details tab gets a custom view, the selection
        // indicator is removed and the details title stretches to full width.
        if (item != null && ContactUtils.isAllowedForSchedule(item.getUserTypeCode(), item.getCompanyCode(), item.getSubOrgCode())) {
            binding.tabLayout.getTabAt(1).setCustomView(scheduleTabView);
        } else {
            binding.tabLayout.setSelectedTabIndicator(null);
            ViewGroup.LayoutParams layoutParams = detailTitle.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            detailTitle.setLayoutParams(layoutParams);
        }

        // The tab strip is the TabLayout's first child; clearing each tab's padding lets the
        // custom views fill their tabs.
        ViewGroup tabStrip = (ViewGroup) binding.tabLayout.getChildAt(0);
        int tabCount = tabStrip.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            View tabView = tabStrip.getChildAt(i);
            tabView.setPadding(0, 0 ,0 ,0);
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // The collapsed title fades in during the second half of the scroll range
        try {
            // Example: a scroll range of 200 and offset -150 leave 50 px; that is below the half
            // of 100, so the title alpha is (100 - 50) / 100 = 0.5. At offset -50, 150 remain and
            // the title stays at 0.
            float halfRange = appBarLayout.getTotalScrollRange() / 2.0f;
            float remaining = appBarLayout.getTotalScrollRange() + verticalOffset;
            if (halfRange > remaining) {
                binding.titleText.setAlpha((100 - (int) (remaining / halfRange * 100.0f)) / 100.0f);
            } else {
                binding.titleText.setAlpha(0.0f);
            }
        } catch (Exception e) {
            Logger2.logException(e, TAG22);
        }
        try {
            float range = appBarLayout.getTotalScrollRange();
            // Content fades with the remaining share of the range, truncated to hundredths.
            // Example: 50 of 200 remaining gives (int) 25 / 100 = 0.25. With a zero range the
            // float division yields NaN, which the int cast turns into 0.
            float alpha = (int) ((appBarLayout.getTotalScrollRange() + verticalOffset) / range * 100.0f) / 100.0f;
            binding.contentContainer.setAlpha(alpha);
        } catch (Exception e) {
            Logger2.logException(e, TAG22);
        }
    }

    @Override
    public void showEmptyView() {
        showMenu();
    }

    /**
     * The checks run in order: already in a meeting, then network, then an active phone call. Only
     * when all three pass does startVoiceChat run.
     */
    public void initVoiceChat2() {
        Logger2.logWarning("initVoiceChat()", TAG22);

        if (CallEventListener.getInstance().isInMeeting2()) {
            ToastUtil.showStringResToast(context, R.string.can_not_start_voice_chat_during_voice_chat);
            return;
        }

        if (!ContactUtils.ensureNetworkAvailable(context)) {
            return;
        }

        // During a phone call, a bottom sheet explains the refusal instead of starting voice chat.
        if (DeviceUtils.isInPhoneCall(context)) {
            MessageBottomSheetDialog dialog =
                    MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
            dialog.setTitle(getString(R.string.vchat_not_available_calling_title));
            dialog.setFooterText(getString(R.string.vchat_not_available_calling));
            dialog.setLockScreenFlag(true);
            dialog.setScrollable(false);
            dialog.setOkButton(getString(R.string.btn_ok), (aDialog, which) -> onVoiceChatAlertClose(aDialog, which));
            dialog.show(getFragmentManager(), "dialog");
        } else {
            startVoiceChat();
        }
    }

    /**
     * OK handler for the phone call alert; it only cancels the dialog.
     */
    public static void onVoiceChatAlertClose(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    public static void onTransportRuleAlertClose(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * Reached through the dismissDialog callback; shows a one-button notice that the transport
     * rule applies.
     */
    private void showTransportRuleDialog() {
        MessageBottomSheetDialog dialog =
                MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
        dialog.setTitle(getString(R.string.contact_transport_rule_popup_title));
        dialog.setFooterText(getString(R.string.contact_transport_rule_popup_content));
        dialog.setLockScreenFlag(true);
        dialog.setScrollable(false);
        dialog.setOkButton(getString(R.string.btn_ok), (aDialog, which) -> onTransportRuleAlertClose(aDialog, which));
        dialog.show(getFragmentManager(), "dialog");
    }

    /**
     * Runs after the presenter reports a successful add: updates the flag and button, then writes
     * the change into the current item and republishes it so observers see the new state.
     */
    private void onFavoriteAdded() {
        setLoading(false);
        ToastUtil.showToast(context, getString(R.string.contact_added_to_favorites_toast_success), 16);
        isFavorite = true;
        binding.callButton.setSelected(isFavorite);

        if (getCurrentItem() != null) {
            getCurrentItem().setFavorite(isFavorite);
            presenter.showUserProfile(getCurrentItem());
            viewModel.publish(getCurrentItem());
        }
    }

    /**
     * The request goes through presenter.hideProgress(); the fragment learns the result only
     * through setEditable.
     */
    public final void requestFavoriteLimit() {
        presenter.hideProgress();
    }

    /**
     * Inside MemberProfileActivity the whole activity closes. Elsewhere the fragment is popped
     * from its parent's back stack.
     */
    private void onBackClick(View v) {
        if (getHostActivity() instanceof MemberProfileActivity) {
            getHostActivity().finish();
        } else {
            getParentFragmentManager().popBackStack();
        }
    }

    /**
     * The profile is handed to presenter.showBlockedUser; updateAddContactButton uses this for the
     * add-contact tap.
     */
    public final void deleteContactItem(ContactProfile item) {
        presenter.showBlockedUser(item);
    }

    /**
     * Marks the current item as a contact, republishes it and sends bus code 10015 to other
     * receivers.
     */
    private void onAddedAsVip() {
        if (getCurrentItem() != null) {
            getCurrentItem().setContact(Boolean.TRUE);
            viewModel.publish(getCurrentItem());
            MessageBus2.sendEmpty(10015);
        }
    }

    @Override
    public void onMessage(Message msg) {
        Logger2.logWarning("handleUiEvent : " + msg.what, TAG22);
        // Only the two codes in messageIds arrive here; any other value falls through unhandled.
        switch (msg.what) {
            case 10021:
                onContactRemovedState();
                break;

            case 10031:
                onContactAddedState();
                break;
        }
    }

    /**
     * Resets the screen to non-contact mode: both the contact and favorite flags are cleared
     * because a removed contact cannot stay a favorite, and the add-contact button switches back
     * to adding. The button stays hidden on the user's own profile.
     */
    public final void onContactRemovedState() {
        if (getCurrentItem() != null) {
            getCurrentItem().setContact(Boolean.FALSE);
            getCurrentItem().setFavorite(Boolean.FALSE);
            viewModel.publish(getCurrentItem());
            isFavorite = false;
            binding.callButton.setSelected(isFavorite);
            binding.backIcon.setImageDrawable(ColorUtil.getDrawable(context, R.drawable.icn_addcontact_off));
            binding.backIcon.setOnClickListener(v -> onAddCurrentContactClick(v));

            binding.backIcon.setVisibility(isMyProfile() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Switches the add-contact button to the group assignment action. The favorite state is left
     * as it is.
     */
    public final void onContactAddedState() {
        if (getCurrentItem() != null) {
            getCurrentItem().setContact(Boolean.TRUE);
            viewModel.publish(getCurrentItem());
            binding.backIcon.setImageDrawable(ColorUtil.getDrawable(context, R.drawable.icn_addcontact_on));
            binding.backIcon.setOnClickListener(v -> onAssignCurrentContactClick(v));
        }
    }

    /**
     * Presenter callback: the flag lands in isVip and the chatButton, not in isFavorite.
     */
    @Override
    public void setFavorite(boolean isFavorite) {
        isVip = isFavorite;
        binding.chatButton.setSelected(isFavorite);
    }

    /**
     * Mirror of onFavoriteAdded for removal: ends loading, shows a toast, clears the flag and
     * republishes the item.
     */
    private void onFavoriteRemoved() {
        setLoading(false);
        ToastUtil.showStringResToast(context, R.string.contact_removed_from_favorites_toast_success);
        isFavorite = false;
        binding.callButton.setSelected(isFavorite);
        if (getCurrentItem() != null) {
            getCurrentItem().setFavorite(isFavorite);
            presenter.showUserProfile(getCurrentItem());
            viewModel.publish(getCurrentItem());
        }
    }

    @Override
    public void onClick(View v) {
        Logger2.logWarning("onClick()", TAG22);
        // Every tracked tap is dropped when ClickGuard.tryPostDelayed(500L) returns true, so no
        // branch below runs.
        if (ClickGuard.tryPostDelayed(500L)) {
            return;
        }
        switch (v.getId()) {
            // Each branch logs its own analytics event before the action; ids with no case do
            // nothing.
            case R.id.contact_profile_call_icon:
                MigratoryUtils.logVchatEvent("m_pfscrn_pf_call");
                MigratoryUtils.uploadAnalyticsLog("Vc", "3PrfCall");
                callContact();
                break;
            case R.id.contact_profile_chat_icon:
                MigratoryUtils.uploadAnalyticsLog("Vc", "3PrfCht");
                MigratoryUtils.logVchatEvent("m_pfscrn_pf_cr");
                startChat();
                break;
            case R.id.contact_profile_mail_icon:
                MigratoryUtils.logVchatEvent("m_pfscrn_pf_mail");
                MigratoryUtils.uploadAnalyticsLog("Vc", "3PrfMail");
                sendEmail();
                break;
            case R.id.contact_profile_vchat_icon:
                MigratoryUtils.logVchatEvent("m_pfscrn_pf_vchat");
                MigratoryUtils.uploadAnalyticsLog("Vc", "3PrfVCht");
                initVoiceChat2();
                break;
            case R.id.contact_profile_main_image:
            case R.id.contact_profile_main_image_layout:
                MigratoryUtils.logVchatEvent("m_pfscrn_pf_pfpic");
                showProfileImagePopup();
                break;
            case R.id.contact_profile_menu_add_as_vip:
                MigratoryUtils.logVchatEvent("m_pfscrn_pf_vip");
                MigratoryUtils.uploadAnalyticsLog("Vc", "8PrfVip");
                addAsVip();
                break;
            case R.id.contact_profile_menu_favorite:
                MigratoryUtils.logVchatEvent("m_pfscrn_pf_fvrt");
                MigratoryUtils.uploadAnalyticsLog("Vc", "8PrfFav");
                toggleFavorite();
                break;
            case R.id.contact_profile_menu_more:
                MigratoryUtils.logVchatEvent("m_pfscrn_pf_more");
                showMoreMenu();
                break;
            default:
                break;
        }
    }

    /**
     * Formats the string resource resId with arg for the toast.
     */
    private void showToastWithArg(int resId, int arg) {
        ToastUtil.showFormattedToast(context, resId, arg);
    }

    /**
     * True only for a non-empty preference value other than "AC"; setView copies the result into
     * hasMeeting.
     */
    public final boolean hasWebConference() {
        return (webconPreference != null && !webconPreference.isEmpty() && !webconPreference.equals("AC"));
    }

    private void showToastResource(int resId) {
        ToastUtil.showStringResToast(context, resId);
    }

    /**
     * Stores the new pin state and rebuilds the menu at once, so the next showMoreMenu offers the
     * opposite action.
     */
    private void onPinStateChanged(int resourceId, boolean status) {
        ToastUtil.showStringResToast(context, resourceId);
        isPinned = status;
        moreMenuList = buildMoreMenuList();
    }

    /**
     * Shown from initView3 when the screen was opened for the extend-meeting purpose; the snackbar
     * button calls the presenter's showEmptyList.
     */
    public void showExtendMeetingBanner() {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter(ContactProfileFragment.this).showEmptyList();
            }
        };

        SnackbarHelper.showSnackbar(binding.getRoot(), context, context.getString(R.string.noti_meeting_extend_content), context.getString(R.string.noti_meeting_extend_button), onClickListener);
    }

    private void showToastById(int resId) {
        ToastUtil.showStringResToast(context, resId);
    }

    /**
     * Writes the presenter's values into the current item and republishes it when one is loaded.
     * Bus code 10026 is sent in both cases.
     */
    private void applyPresenceResult(int userCategory, long updateTime) {
        Logger2.logWarning("httpResponsePresence()", TAG22);
        if (getCurrentItem() != null) {
            getCurrentItem().setUserCategory(userCategory);
            getCurrentItem().setUpdateTime(updateTime);
            viewModel.publish(getCurrentItem());
        }

        MessageBus2.sendEmpty(10026);
    }

    private void showToastText(String text) {
        ToastUtil.showToastIfNotDuplicate(context, text);
    }

    /**
     * Needs a loaded current item; presenter.showToast receives its user id.
     */
    private void refreshPresenceStatus() {
        presenter.showToast(getCurrentItem().getUserId());
    }

    /**
     * With two or more numbers, a sheet built from the business and phone lists lets the user
     * choose, titled with the call label and the displayed name. With exactly one number it is
     * called directly. With none, nothing happens.
     */
    public void callContact() {
        if (getCurrentItem().getAllNumberList().size() > 1) {
            ArrayList list = ContactUtils.toContactInfos(getCurrentItem().getBizNumberList(), getCurrentItem().getPhoneNumberList());
            if (!CollectionUtils.isEmpty(list)) {
                ContactNumberSheets.showContactNumbers(getFragmentManager(),
                        String.format("%s %s", getString(R.string.contact_profile_call), binding.locationText.getText()), list, v -> onMenuItemTagClick(v));
            }
        } else if (getCurrentItem().getAllNumberList().size() == 1) {
            String phoneNumber = getCurrentItem().getAllNumberList().get(0);
            if (!TextUtils.isEmpty(phoneNumber)) {
                callNumber(phoneNumber);
            }
        }
    }

    /**
     * Each row in the number sheet carries its number as the view tag.
     */
    private void onMenuItemTagClick(View v) {
        callNumber(v.getTag().toString());
    }

    /**
     * Callers pass the current flag. Example: with isGlobal true the field becomes false and
     * "global" data is requested, the same pairing loadData2 uses for a false flag. The reload
     * does not show the shimmer: only progressBar appears.
     */
    public final void toggleInfoLanguage(boolean isGlobal) {
        this.isGlobal = !isGlobal;
        String mode = isGlobal ? "global" : "local";
        if (contactItemId != null) {
            binding.progressBar.setVisibility(View.VISIBLE);
            presenter.updateChannelTitle(Long.parseLong(contactItemId), mode, false);
        }
    }

    /**
     * Outside MemberProfileActivity nothing happens. Inside it, SINGLE_TOP with CLEAR_TOP returns
     * to an existing main activity instance and clears what sits above it, then this activity
     * finishes.
     */
    private void returnToMainActivity() {
        if (getHostActivity() instanceof MemberProfileActivity) {
            Intent intent = new Intent(context, BottomNavigationMainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

            if (getHostActivity() != null) {
                getHostActivity().finish();
            }
        }
    }

    private void showAssignGroupDialogOnUi(ContactProfile item) {
        showAssignGroupDialog(getFragmentManager(), item, false);
    }

    /**
     * The dialog gets a ContactItem copy of the profile; isContact is true from the add-contact
     * button and false from the presenter callback.
     */
    public void showAssignGroupDialog(FragmentManager manager, ContactProfile item, boolean isContact) {
        ContactItem contactItem = createContactItemFromProfile(item);
        ContactGroupDialog dialog = ContactGroupDialog.newInstance(MessageBottomSheetDialog.BodyType.CUSTOM,
                MessageBottomSheetDialog.FooterType.BUTTON, contactItem, isContact);
        dialog.setCallback(() -> onAssignGroupDialogClose(dialog));
        dialog.show(manager, "assigne_contact_group");
    }

    public static void onAssignGroupDialogClose(ContactGroupDialog dialog) {
        dialog.dismiss();
    }

    /**
     * When isSelect is true the presenter processes the new profile. Otherwise the new profile
     * keeps the current item's user category, so the presence state shown so far survives the
     * republish.
     */
    private void updateContactState(boolean isSelect, ContactProfile item) {
        setLoading(false);
        if (isSelect) {
            presenter.showUserProfile(item);
        } else if (getCurrentItem() != null) {
            item.setUserCategory(getCurrentItem().getUserCategory());
        }
        viewModel.publish(item);
    }

    /**
     * The deep link carries both the client and server chatroom ids and the chat type code.
     */
    private void openChatroom(ChatroomEntity chatroomEntity) {
        DeepLinkUtil.openChatroomWithType(getHostActivity(), chatroomEntity.getClientChatroomId(), chatroomEntity.getServerChatroomId(), chatroomEntity.getChatType().getCode());
    }

    /**
     * An unknown id or a missing network stops the action before any chatroom is built.
     */
    public final void startChat() {
        if (contactItemId == null || contactItemId.isEmpty()) {
            return;
        }
        Logger2.logWarning("actionChat()", TAG22);

        if (!ContactUtils.ensureNetworkAvailable(context)) {
            return;
        }

        ChatroomType chatroomType;
        ArrayList<ChatroomMemberEntity> privateIds;

        // On the user's own profile a monologue chat is built with the user's own id and name;
        // otherwise a one-to-one chat is built with the contact's id, local name and user type.
        if (isMyProfile()) {
            chatroomType = ChatroomType.MONOLOGUE;
            privateIds =
                    ChatroomMemberEntity.createList(ModuleManager.getInstance().getLifeCycleModule().getUserId(), ModuleManager.getInstance().getBuddyModule().getMyName());
        } else {
            chatroomType = ChatroomType.ONETOONE;
            privateIds =
                    ChatroomMemberEntity.createListWithRole(Long.parseLong(getCurrentItem().getUserId()), getCurrentItem().getLocalName(), getCurrentItem().getUserTypeCode());
        }

        ChatroomFragment chatroomFragment =
                ChatroomFragment.newInstanceForCreateChat(new CreateChatItem.Builder(chatroomType, privateIds).build());

        // Hosts implementing ListActionCallback show the new chat in their right container; other
        // hosts hand the user id to presenter.removeChannel instead.
        Object activity = getHostActivity();
        if (activity instanceof ListActionCallback) {
            ((ListActionCallback) activity).replaceFragmentInRightContainer(chatroomFragment);
        } else {
            presenter.removeChannel(Long.parseLong(getCurrentItem().getUserId()));
        }
    }

    public final void startVoiceChat() {
        Logger2.logWarning("actionVchat()", TAG22);

        // Returns early when VChatLauncher.checkVChatAvailable(this) reports true.
        if (VChatLauncher.checkVChatAvailable(this)) {
            return;
        }

        if (contactItemId == null || contactItemId.isEmpty()) {
            return;
        }
        // Ids that parse to zero or less are refused.
        if (Long.parseLong(contactItemId) <= 0) {
            return;
        }

        // The pop is only queued, so binding is still readable on the next line when the member
        // name is taken from the displayed name.
        getParentFragmentManager().popBackStack();
        ChatroomType chatroomType = ChatroomType.ONETOONE;
        ArrayList<ChatroomMemberEntity> privateIds =
                ChatroomMemberEntity.createList(Long.parseLong(contactItemId), binding.locationText.getText().toString());

        // Same creation path as a one-to-one chat, but flagged to start voice chat.
        ChatroomFragment chatroomFragment =
                ChatroomFragment.newInstanceForCreateChat(new CreateChatItem.Builder(chatroomType, privateIds).startVchat(CreateChatItem.StartVchatType.VCHAT).build());

        FragmentActivity activity = getHostActivity();
        if (activity instanceof ListActionCallback) {
            ((ListActionCallback) activity).replaceFragmentInRightContainer(chatroomFragment);
        }
    }

    /**
     * Follows the same steps as startVoiceChat but starts a web conference, and it has no
     * availability check.
     */
    public final void startMeeting() {
        Logger2.logWarning("actionMeeting()", TAG22);

        if (contactItemId == null || contactItemId.isEmpty()) {
            return;
        }
        if (Long.parseLong(contactItemId) <= 0) {
            return;
        }

        getParentFragmentManager().popBackStack();

        ArrayList<ChatroomMemberEntity> privateIds =
                ChatroomMemberEntity.createList(Long.parseLong(contactItemId), binding.locationText.getText().toString());

        ChatroomFragment chatroomFragment = ChatroomFragment.newInstanceForCreateChat(new CreateChatItem.Builder(ChatroomType.ONETOONE, privateIds).startVchat(CreateChatItem.StartVchatType.WEB_CONFERENCE).build());

        FragmentActivity activity = getHostActivity();
        if (activity instanceof ListActionCallback) {
            ((ListActionCallback) activity).replaceFragmentInRightContainer(chatroomFragment);
        }
    }

    /**
     * The network check comes first; otherwise progressBar is shown and the presenter is asked to
     * remove the VIP when isVip is true, or to add it when false.
     */
    public final void addAsVip() {
        Logger2.logWarning("actionAddAsVIP()", TAG22);

        if (!ContactUtils.ensureNetworkAvailable(context)) {
            return;
        }

        binding.progressBar.setVisibility(View.VISIBLE);

        if (isVip) {
            presenter.showResultCode(2, contactItemId);
        } else {
            presenter.showMessageDialog("VipAlarmList", contactItemId, 0);
        }
    }

    /**
     * The favorite limit is checked only when adding. Removing calls the presenter directly.
     */
    public final void toggleFavorite() {
        Logger2.logWarning("actionFavorite()", TAG22);

        if (!ContactUtils.ensureNetworkAvailable(context)) {
            return;
        }

        binding.progressBar.setVisibility(View.VISIBLE);

        if (isFavorite) {
            presenter.showErrorMessage(contactItemId);
        } else {
            // The limit check below reads the flag as stored at this moment; when it is set, the
            // progress bar is hidden again and a toast explains the refusal.
            requestFavoriteLimit();

            if (favoriteLimitExceeded) {
                binding.progressBar.setVisibility(View.GONE);
                ToastUtil.showStringResToast(context, R.string.contact_dialog_favorit_limit_number_exceeded);
                return;
            }

            // Contacts and non-contacts go to different presenter calls for the add.
            if (getCurrentItem().isContact()) {
                presenter.showInviteResult(contactItemId);
            } else {
                presenter.showDuplicateName(contactItemId);
            }
        }
    }

    /**
     * Toggles the portal pin of this contact.
     */
    public final void togglePin() {
        // Sends the current pin state, so the presenter can flip it. onPinStateChanged later
        // stores the result and rebuilds the menu.
        Logger2.logWarning("actionPin()", TAG22);

        if (!ContactUtils.ensureNetworkAvailable(context)) {
            return;
        }

        binding.progressBar.setVisibility(View.VISIBLE);
        presenter.setOnlineState(isPinned, contactItemId);
    }

    /**
     * Method to show more menu item
     */
    public final void showMoreMenu() {
        // The title differs between the user's own profile and other profiles. The list is the
        // last one built, not rebuilt here.
        String title = getString(isMyProfile() ? R.string.contact_show_my_profile : R.string.my_info_profile);
        ContextMenuUtils.showMenu(getContext(), getChildFragmentManager(), title, moreMenuList, v -> onMoreMenuItemClick(v));
    }

    /**
     * Method to get item list of more menu
     */
    public final ArrayList<ContextMenuUtils.MenuItem> buildMoreMenuList() {
        // The order of checks gives the menu order. Own profiles get the edit entries, and edit
        // profile only when FeatureGate.isNotCloud(). Others get meeting, additional info and pin
        // entries, each behind its own condition. Every list ends with a language switch entry
        // chosen by isGlobal.
        Logger2.logWarning("getMoreMenuList()", TAG22);

        ArrayList<ContextMenuUtils.MenuItem> menus = new ArrayList<>();
        if (isMyProfile()) {
            if (FeatureGate.isNotCloud()) {
                menus.add(new ContextMenuUtils.MenuItem(getString(R.string.edit_profile), R.drawable.ic_icn_menu_list_editprofile));
            }
            menus.add(new ContextMenuUtils.MenuItem(getString(R.string.mypage_edit_profile_edit_status_message), com.lansabex.docviewer.R.drawable.ic_icn_menu_list_edit));
        } else {
            if (getCurrentItem() != null) {
                // The meeting entry needs an internal user type, service support and a web
                // conference preference.
                if (!ContactUtils.isBuddyOrPartnerCode(getCurrentItem().getUserTypeCode()) && FeatureGate.supportsMtService() && hasWebConference()) {
                    menus.add(
                            new ContextMenuUtils.MenuItem(getString(R.string.view_knox_meeting),
                                    com.lansabex.docviewer.R.drawable.ic_icn_menu_list_conference));
                }
                if (getCurrentItem().isContact()) {
                    menus.add(
                            new ContextMenuUtils.MenuItem(getString(R.string.contact_profile_additional_info),
                                    com.lansabex.docviewer.R.drawable.ic_icn_menu_list_edit));
                }
            }

            if (FeatureGate.supportsPtService()) {
                if (isPinned) {
                    menus.add(
                            new ContextMenuUtils.MenuItem(getString(R.string.view_pin_on_knox_portal_delete),
                                    com.lansabex.docviewer.R.drawable.ic_icn_menu_list_pin_off));
                } else {
                    menus.add(
                            new ContextMenuUtils.MenuItem(getString(R.string.view_pin_on_knox_portal),
                                    com.lansabex.docviewer.R.drawable.ic_icn_menu_list_pin_on));
                }
            }
        }

        if (isGlobal) {
            menus.add(
                    new ContextMenuUtils.MenuItem(getString(R.string.view_english_profile_information),
                            com.lansabex.docviewer.R.drawable.ic_icn_menu_list_in_eng));
        } else {
            menus.add(
                    new ContextMenuUtils.MenuItem(getString(R.string.view_korean_profile_information),
                            com.lansabex.docviewer.R.drawable.ic_icn_menu_list_in_kor));
        }
        return menus;
    }

    /**
     * Method to handle menu item click
     *
     * @param view Context menu item
     */
    private void onMoreMenuItemClick(View view) {
        // The clicked view's tag is compared with the same string resources used as titles in
        // buildMoreMenuList, so titles and checks must change together and titles must stay
        // distinct.
        if (getString(R.string.contact_profile_additional_info).equals(view.getTag())) {
            MigratoryUtils.logVchatEvent("m_pfscrn_pf_more_additionalInfo");
            MigratoryUtils.uploadAnalyticsLog("Vc", "3PrfMrAdIn");
            showEditAdditionalInfoPopup();
        } else if (getString(R.string.view_english_profile_information).equals(view.getTag())) {
            MigratoryUtils.logVchatEvent("m_pfscrn_pf_more_enginfo");
            MigratoryUtils.uploadAnalyticsLog("Vc", "3PrfMrVEn");
            // Both language entries call the same toggle; which entry was shown only reflects the
            // current flag.
            toggleInfoLanguage(isGlobal);
        } else if (getString(R.string.view_korean_profile_information).equals(view.getTag())) {
            MigratoryUtils.logVchatEvent("m_pfscrn_pf_more_korinfo");
            MigratoryUtils.uploadAnalyticsLog("Vc", "3PrfMrVKr");
            toggleInfoLanguage(isGlobal);
        } else if (getString(R.string.view_knox_meeting).equals(view.getTag())) {
            MigratoryUtils.logVchatEvent("m_pfscrn_pf_more_meeting");
            MigratoryUtils.uploadAnalyticsLog("Vc", "3PrfMrKM");
            // The entry stays in the menu even when hasMeeting is false; tapping it then shows an
            // access-blocked toast instead of starting a meeting.
            if (hasMeeting) {
                startMeeting();
            } else {
                ToastUtil.showToastIfNotDuplicate(context, getString(R.string.access_blocked));
            }
        } else if (getString(R.string.view_pin_on_knox_portal).equals(view.getTag())) {
            MigratoryUtils.logVchatEvent("m_pfscrn_pf_pin");
            MigratoryUtils.uploadAnalyticsLog("Vc", "3PrfMrAdP");
            togglePin();
        } else if (getString(R.string.view_pin_on_knox_portal_delete).equals(view.getTag())) {
            MigratoryUtils.uploadAnalyticsLog("Vc", "3PrfMrDelP");
            togglePin();
        } else if (getString(R.string.mypage_edit_profile_edit_status_message).equals(view.getTag())) {
            MigratoryUtils.logVchatEvent("m_pfscrn_pf_more_editstatmsg");
            MigratoryUtils.uploadAnalyticsLog("Vc", "3PrfmeMrEdm");
            showEditStatusPopup2();
        } else if (getString(R.string.edit_profile).equals(view.getTag())) {
            // Passes the codes captured in setView to the edit screen; they stay null if no valid
            // profile has arrived.
            Bundle data = new Bundle();
            data.putString("CONTACT_COUNTRY_CODE", countryCode);
            data.putString("CONTACT_EP_ID", epId);
            data.putString("CONTACT_DEPARTMENT_CODE", departmentCode);
            data.putString("CONTACT_SECURE_GRD_CODE", secureGradeCode);

            EditProfileFragment editProfileFragment = new EditProfileFragment();
            editProfileFragment.setArguments(data);

            FragmentActivity activity = getHostActivity();
            if (activity instanceof ListActionCallback) {
                ((ListActionCallback) activity).replaceFragmentInRightContainer(editProfileFragment);
            }
        }
    }

    /**
     * Method to show edit additional info dialog
     */
    public void showEditAdditionalInfoPopup() {
        Logger2.logWarning("showEditAddtionalInfoPopup()", TAG22);

        // The dialog opens only for a loaded profile with a user id, and it receives that id and
        // the profile's byname.
        if (getCurrentItem() != null && !TextUtils.isEmpty(getCurrentItem().getUserId())) {
            AdditionalInfoDialog.create().show(getHostActivity(), getChildFragmentManager(), AdditionalInfoDialog.DialogPreset.ADDITION_INFO, getCurrentItem().getUserId(),
                    getCurrentItem().getByname(), v -> onAdditionalInfoPopupClick(v));
        }
    }

    public static void onAdditionalInfoPopupClick(View view) {

    }

    @Override
    public void showMenu() {
        // ActivityCompat.finishAffinity closes the host and the activities below it in the same
        // task that share its affinity.
        if (getHostActivity() != null) {
            ActivityCompat.finishAffinity(getHostActivity());
        }
    }

    @Override
    public ProfileImageView getProfileImageView() {
        // Valid only after initView3 has created profileHeader.
        return profileHeader.getProfileImageView();
    }

    public static void onStatusPopupClick(View view) {

    }

    /**
     * Method to show edit status msg dialog
     */
    public final void showEditStatusPopup2() {
        Logger2.logWarning("showEditStatusPopup()", TAG22);
        // The dialog starts from the status message currently shown in timezoneLabel.
        StatusMessageDialog.newInstance().show(getHostActivity(), getChildFragmentManager(), StatusMessageDialog.DialogType.EDIT_STATUS, binding.timezoneLabel.getText().toString(),
                v -> onStatusPopupClick(v));
    }

    public final void showProfileImagePopup() {
        Logger2.logWarning("showProfileImgPopup()", TAG22);

        // No popup opens without network.
        if (!ContactUtils.ensureNetworkAvailable(context)) {
            return;
        }

        // The photo popup needs a loaded internal user with a global name; others get no popup.
        if (getCurrentItem() != null && !ContactUtils.isBuddyOrPartnerCode(getCurrentItem().getUserTypeCode())
                && !TextUtils.isEmpty(getCurrentItem().getGlobalName())) {
            LookupPhotoDialogFragment lookupPhotoDialogFragment = LookupPhotoDialogFragment.newInstance(getCurrentItem().getGlobalName(), getCurrentItem().getUserId());

            // Added to this fragment's own container and back stack under the popup's tag, so Back
            // removes the popup before leaving the profile.
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            String tag = LookupPhotoDialogFragment.TAG;
            transaction.add(R.id.contact_profile_fragment_container, lookupPhotoDialogFragment, tag);
            transaction.addToBackStack(tag);
            transaction.commit();
        }
    }

    public final void updateButtonVisibility() {
        // On one-to-one screens detailGroup shows only for the user's own profile. Every other
        // type, including -1, shows it.
        if (chatroomType == ChatroomType.ONETOONE.getCode()) {
            if (isMyProfile()) {
                binding.detailGroup.setVisibility(View.VISIBLE);
            } else {
                binding.detailGroup.setVisibility(View.GONE);
            }
        } else {
            binding.detailGroup.setVisibility(View.VISIBLE);
        }
        if (!ContactUtils.isVchatFeatureAllowed(ContactUtils.VchatFeature.AUDIO_ENABLE)) {
            binding.tabGroup.setVisibility(View.GONE);
        }
        // onlineGroup needs an internal user other than the viewer with a non-blank phone number.
        if (!ContactUtils.isBuddyOrPartnerCode(getCurrentItem().getUserTypeCode()) && !isMyProfile() && !isBlankText(getCurrentItem().getPhoneNumber())) {
            binding.onlineGroup.setVisibility(View.VISIBLE);
        } else {
            binding.onlineGroup.setVisibility(View.GONE);
        }
        // tabGroup is hidden when audio voice chat is not allowed, on the user's own profile, and
        // for buddy or partner users.
        if (isMyProfile() || ContactUtils.isBuddyOrPartnerCode(getCurrentItem().getUserTypeCode())) {
            binding.tabGroup.setVisibility(View.GONE);
        }
        // callGroup needs a non-blank email and an internal user.
        if (!isBlankText(getCurrentItem().getEmail()) && !ContactUtils.isBuddyOrPartnerCode(getCurrentItem().getUserTypeCode())) {
            binding.callGroup.setVisibility(View.VISIBLE);
        } else {
            binding.callGroup.setVisibility(View.GONE);
        }
        // Reveals the header hidden in initView3, now that every group has its final visibility.
        binding.topContainer.setVisibility(View.VISIBLE);
    }

    /**
     * A null profile yields an empty ContactItem. If a getter throws, the fields copied so far are
     * kept and the error is only logged.
     */
    public final ContactItem createContactItemFromProfile(ContactProfile item) {
        Logger2.logWarning("createContactItemFromContactProfileItem()", TAG22);
        ContactItem contactItem = new ContactItem();
        if (item != null) {
            try {
                contactItem.setUserId(item.getUserId());
                contactItem.setEpid(item.getEpid());
                contactItem.setLocalName(item.getLocalName());
                contactItem.setEnglishName(item.getGlobalName());
                contactItem.setStatusMessage(item.getStatusMessage());
                contactItem.setDepartmentName(item.getDepartment());
                contactItem.setCompanyName(item.getCompanyName());
                contactItem.setPositionName(item.getPosition());
                // The company name also fills the office name, the department fills the division,
                // the global name fills both the English and the global name, and the status
                // message fills the header info.
                contactItem.setOfficeName(item.getCompanyName());
                contactItem.setEmailAddress(item.getEmail());
                contactItem.setGlobalName(item.getGlobalName());
                contactItem.setHeaderInfo(item.getStatusMessage());
                contactItem.setFavorite(item.isFavorite());
                contactItem.setSelected(false);
                contactItem.setMemberType(item.getUserTypeCode());
                contactItem.setUserCategory(item.getUserCategory());
                contactItem.setUserTypeCode(item.getUserTypeCode());
                contactItem.setDivisionName(item.getDepartment());
            } catch (Exception e) {
                Logger2.logException(e, TAG22);
            }
        }
        return contactItem;
    }

    /**
     * Entry point for every published profile. A profile without a user id is logged and ignored,
     * so the previous view stays.
     */
    public final void setView(ContactProfile item) {
        String tag = TAG22;
        Logger2.logWarning("setView()", tag);
        if (item != null && !TextUtils.isEmpty(item.getUserId())) {
            contactItemId = item.getUserId();
            epId = item.getEpid();
            countryCode = item.getCompanyCode();
            departmentCode = item.getDeptCode();
            secureGradeCode = item.getSecurityGradeCode();
            // Uses the same choice as setNameText: the local name when isGlobal is true, the
            // global name otherwise.
            String displayName = isGlobal ? item.getLocalName() : item.getGlobalName();
            isFavorite = item.isFavorite();
            isVip = ContactUtils.isVipContact(contactItemId);
            // The pin state starts false for each new profile until the presenter reports
            // otherwise.
            isPinned = false;
            boolean externalUser = ContactUtils.isBuddyOrPartnerCode(item.getUserTypeCode());
            setStatusText(displayName);
            hasMeeting = hasWebConference();
            if (externalUser) {
                binding.presenceIcon.setVisibility(View.GONE);
            } else {
                binding.presenceIcon.setPresenceStatus(item.getUserCategory());
                binding.presenceIcon.setVisibility(View.VISIBLE);
            }
            // Runs after the flags are set, because the menu and button states read them. An
            // exception logs and skips the remaining steps, leaving the screen partly updated.
            try {
                moreMenuList = buildMoreMenuList();
                // The favorite button state is updated only for contacts; for others it keeps its
                // earlier selection.
                if (item.isContact()) {
                    binding.callButton.setSelected(isFavorite);
                }
                binding.chatButton.setSelected(isVip);
                if (isMyProfile()) {
                    binding.callButton.setVisibility(View.GONE);
                    binding.chatButton.setVisibility(View.GONE);
                }
                if (externalUser) {
                    binding.chatButton.setVisibility(View.GONE);
                }
                setNameText(item.getLocalName(), item.getGlobalName());
                setHeaderText(item.getStatusMessage());
                binding.timezoneText.setBuddyTime2(item.getGmt(), item.getTimeZone(), isMyProfile());
                setNameLabels(item.getDepartment(), item.getCompanyName());
                setDescription(isMyProfile(), item);
                // Visibility runs before the add-contact button and tabs; it reads
                // getCurrentItem() rather than the item passed in.
                updateButtonVisibility();
                updateAddContactButton(item);
                if (isMyProfile()) {
                    binding.backIcon.setVisibility(View.GONE);
                } else {
                    binding.backIcon.setVisibility(View.VISIBLE);
                }
                updateViewPagerPaging(item);
                initTabAndViewPager2(item);
            } catch (Exception e) {
                Logger2.logException(e, TAG22);
            }
            return;
        }
        Logger2.logError("CONTACT DATA NULL!!!", tag);
    }

    @Override
    public void showProgress() {
        // Presenter callback: sends bus code 10038 from the UI thread.
        RunOnUiThread.runOnUiThread(() -> setStatusResult());
    }

    @Override
    public void hideProgress() {
        // Presenter callback: rebuilds the more menu so it matches the latest state.
        moreMenuList = buildMoreMenuList();
    }

    /**
     * Static and stateless; it only logs and broadcasts 10038 for other receivers.
     */
    public static void setStatusResult() {
        Logger2.logWarning("responseModifyPresenceStatus()", TAG22);
        MessageBus2.sendEmpty(10038);
    }
}
