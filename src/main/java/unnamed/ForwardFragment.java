/*
 * Lets the user pick one forward target (a chat room, a contact or a channel) from a tabbed,
 * searchable pager, then hands the forward to a MessageForwarder. Child tab fragments report picks
 * through MessageBus2 codes 30000, 30002 and 30001. onMessage keeps the newest pick, drops the
 * others by sending fragment results to the children, and enables the toolbar OK button. OK runs
 * requestForward, and the forwarder answers through the ChatRoomView4 callbacks, which hop to the
 * UI thread before touching views. Typed keywords go out on MessageBus2 code 10001, and each new
 * search or clear drops the current pick.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.internal.RunOnUiThread;
import com.google.android.material.tabs.TabLayout;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.messaging.ConstraintEntry;
import com.lansabex.common.main.view.CommonTabLayout;
import com.lansabex.docviewer.R;
import com.lansabex.knox.main.widget.CustomLoadingView;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.mysinglesquare.widget.SearchBoxClearableEditText;

import com.lansabex.teams.main.models.ChannelChatItem;
import com.lansabex.teams.main.models.ChannelInfoModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The fragment is both the bus receiver for pick events and the view that the forwarder drives;
 * OnClickListener covers the toolbar back and OK buttons.
 */
public class ForwardFragment extends BaseFragment2 implements MessageBus2.MessageReceiver, BundleStateSaver, View.OnClickListener, ChatRoomView4 {
    public static final String TAG = ForwardFragment.class.getSimpleName();

    // Shared by all instances; set by newInstance
    public static ChannelRouter router;
    /**
     * Assigned in initToolbar. setOkButtonEnabled dereferences it, so enabling or disabling OK
     * requires onCreateView to have run.
     */
    public TextView forwardOkButton;
    /**
     * The fragment arguments as read in onCreate. initToolbar, createTabItems, showChatroom and
     * responseForwardInChannel read keys from it directly, so it must be non-null.
     */
    public Bundle args;
    public SearchBoxClearableEditText searchEditText;
    public ViewPager viewPager;
    public CommonTabLayout tabLayout;
    public TabPagerAdapter pagerAdapter;
    public CustomLoadingView loadingView;
    public Toolbar toolbar;
    /**
     * Message type code of the forwarded content, 0 when the argument is missing; createTabItems
     * compares it with the MEDIA and FILE codes to choose tabs.
     */
    public int contentType;
    public boolean isForwardMode;
    public boolean isSharedFileFromPortal;
    public boolean isChannelForwardMode;
    /**
     * Set in onCreate from the account's member type checker. Together with isChannelForwardMode
     * it limits the pager to the channel tab and the workspace search hint.
     */
    public boolean isExternalUser;

    /**
     * Created in onCreateView with this fragment as its view; requestForward and the send paths
     * behind the warning dialog call it, so they need the view created first.
     */
    public ChatActionListener2 chatActionListener;

    /**
     * After any onMessage call at most one of these three picks is non-null, because each branch
     * clears the other two.
     */
    public ChatroomEntity selectedChatroom;
    public ContactItem2 selectedContact;
    public ChannelInfoModel selectedChannel;
    /**
     * Codes handed to MessageBus2.subscribe in onCreate; onMessage switches on the same three
     * values.
     */
    public final MessageBus2.MessageCodes handledEventCodes = new MessageBus2.MessageCodes(Arrays.asList(new Integer[]{30000, 30002, 30001}));


    /**
     * Writes router into the static field, so each call replaces the router for every existing
     * instance and the last created fragment's router wins.
     */
    public static ForwardFragment newInstance(Bundle args, ChannelRouter router) {
        ForwardFragment f = new ForwardFragment();
        ForwardFragment.router = router;
        f.setArguments(args);
        return f;
    }

    @Override
    public void requestForward() {
        // Dispatches the current pick to the forwarder, checking chatroom first, then channel,
        // then contact. OK is disabled only when the forwarder accepted the request, which blocks
        // a second tap while it runs. With no pick, requested stays false and OK ends up enabled.
        // Example: a picked contact and a forwarder returning true leave OK at alpha 0.3 until
        // onCancel, onSendWarningCancelled or a new pick enables it again.
        boolean requested = false;

        if (getSelectedChatroom() != null) {
            requested = chatActionListener.onChatroomOptionSelected(getSelectedChatroom(), args);
        } else if (selectedChannel != null) {
            requested = chatActionListener.onChannelOptionSelected(selectedChannel, args);
        } else if (selectedContact != null) {
            requested = chatActionListener.onMessageOptionSelected(selectedContact, args);
        }

        setOkButtonEnabled(!requested);
    }

    // ChannelEventListener2: what the forward sender (MessageForwarder) reports. Calls may come
    // from its worker thread.

    /** A send began: show the progress. */
    @Override
    public void onStartRequested() {
        showLoadingView();
    }

    /** The send finished (successfully or not): hide the progress. */
    @Override
    public void onStopRequested() {
        hideLoadingView();
    }

    /** An error to tell the user, as a string resource. */
    @Override
    public void onErrorCode(int code) {
        showToastRes(code);
    }

    /** The forward into a channel ended; isSpeaker is the success flag. */
    @Override
    public void onChannelUpdated(ChannelInfoModel channelInfo, boolean isSpeaker) {
        // Posted to the UI thread because responseForwardInChannel pops the back stack and opens
        // screens.
        RunOnUiThread.runOnUiThread(() -> responseForwardInChannel(channelInfo, isSpeaker));
    }

    /** The chat room for the forward could not be created: OK comes back so the user can retry. */
    @Override
    public void onCancel() {
        hideLoadingView();
        // setOkButtonEnabled touches views, so it is posted to the UI thread like the loading view
        // change.
        RunOnUiThread.runOnUiThread(() -> setOkButtonEnabled(true));
    }

    /** The chat room for the forward was created: the forward is requested again, now to it. */
    @Override
    public void onResume2() {
        RunOnUiThread.runOnUiThread(() -> {
            // The room can finish being created after the user has left this screen; this check
            // keeps requestForward from running against a fragment without a view.
            if (isViewAlive()) {
                requestForward();
            }
        });
    }

    /** An error to tell the user, as text. */
    @Override
    public void onUserSelected(String memberId) {
        showToastText(memberId);
    }

    @Override
    public void refreshView() {
        // Leaves this screen by opening the host activity's main tab through DeepLinkUtil.
        DeepLinkUtil.openMainTab(this.getActivity());
    }

    @Override
    public void onMessage(Message message) {
        Logger2.logWarning("handleUiEvent() :: " + message.what, TAG);
        switch (message.what) {
            // Picked chat room: it is stored, OK is enabled, and the channel and contact picks are
            // dropped. A null object breaks out of the switch without changing anything.
            case 30000:
                ChatroomEntity chatroomEntity = (ChatroomEntity) message.obj;
                if (chatroomEntity != null) {
                    this.setSelectedChatroom(chatroomEntity);
                    this.setOkButtonEnabled(true);
                    this.notifyWorkspaceRefresh();
                    this.notifyContactRefresh();
                    return;
                }
                break;
            // Picked contact: it is stored, OK is enabled, and the chat room and channel picks are
            // dropped.
            case 30002:
                this.selectedContact = (ContactItem2) message.obj;
                this.setOkButtonEnabled(true);
                this.notifyChatroomRefresh();
                this.notifyWorkspaceRefresh();
                return;
            // Picked channel: it is stored, OK is enabled, and the chat room and contact picks are
            // dropped.
            case 30001:
                this.selectedChannel = (ChannelInfoModel) message.obj;
                this.setOkButtonEnabled(true);
                this.notifyChatroomRefresh();
                this.notifyContactRefresh();
                return;
        }

    }

    @Override
    public String getSearchKeyword() {
        // Returns null before onCreateView binds the search box, otherwise the raw, untrimmed
        // text.
        return this.searchEditText != null ? this.searchEditText.getText().toString() : null;
    }

    private void hideLoading() {
        this.loadingView.hide();
    }

    /**
     * Builds a ChannelChatFragment for the channel's server id and shows it only when the host
     * activity implements ListActionCallback; otherwise nothing opens.
     */
    private void openChannelFromForward(ChannelInfoModel channel) {
        Bundle args = new Bundle();
        args.putLong("key_server_chatroom_id", channel.getServerChannelId());
        ChannelChatFragment fragment = ChannelChatFragment.newInstance(args);
        if (this.getActivity() instanceof ListActionCallback) {
            ((ListActionCallback) this.getActivity()).replaceFragmentInRightContainer(fragment);
        }

    }

    /**
     * Sends the workspace refresh result to the child fragments and forgets the channel pick, but
     * only when a channel was picked, so repeated calls send at most one result. The fragment
     * result API keeps the latest result for a key until a listener for that key is registered.
     */
    public final void notifyWorkspaceRefresh() {
        if (this.selectedChannel != null) {
            this.getChildFragmentManager().setFragmentResult("UI_EVENT_FORWARD_TO_WORKSPACE_REFRESH", new Bundle());
            this.selectedChannel = null;
        }

    }

    /**
     * Same pattern for the chat room pick, cleared through setSelectedChatroom.
     */
    public final void notifyChatroomRefresh() {
        if (this.selectedChatroom != null) {
            this.getChildFragmentManager().setFragmentResult("UI_EVENT_FORWARD_TO_CHATROOM_REFRESH", new Bundle());
            this.setSelectedChatroom(null);
        }

    }

    @Override
    public void showChatroom(ChatroomEntity chatroom) {
        this.getParentFragmentManager().popBackStack();
        // This screen is popped first. In forward mode the static router opens the room, and
        // nothing opens when no router was given; otherwise DeepLinkUtil opens it by client
        // chatroom id.
        if (this.args.getBoolean("key_is_forward_mode")) {
            ChannelRouter channelRouter = router;
            if (channelRouter != null) {
                channelRouter.openChatroom(this.getActivity(), chatroom);
            }
        } else {
            DeepLinkUtil.openChatroom(this.getActivity(), chatroom.getClientChatroomId(), -1L);
        }
    }

    /**
     * Same pattern for the contact pick, under its own result key.
     */
    public final void notifyContactRefresh() {
        if (this.selectedContact != null) {
            this.getChildFragmentManager().setFragmentResult("UI_EVENT_FORWARD_TO_CHATROOM_FROM_CONTACT_REFRESH", new Bundle());
            this.selectedContact = null;
        }

    }

    @Override
    public void enableForwardButton() {
        this.setOkButtonEnabled(true);
    }

    public ChatroomEntity getSelectedChatroom() {
        return this.selectedChatroom;
    }

    @Override
    public boolean isViewAlive() {
        // True only when the fragment is added, is not being removed, is not detached, and still
        // has both an activity and a view; late callbacks use it to skip work.
        return !this.isRemoving() && this.getActivity() != null && !this.isDetached() && this.isAdded() && this.getView() != null;
    }

    @Override
    public void showToastRes(int strRes) {
        // Posted to the UI thread because forwarder callbacks such as onErrorCode call it from a
        // worker.
        RunOnUiThread.runOnUiThread(() -> ForwardFragment.this.showResToast(strRes));
    }

    @Override
    public void responseForwardInChannel(ChannelInfoModel item, boolean success) {
        Logger2.logError("responseForwardInChannel", TAG);
        // Both outcomes start by popping this screen. On success the forward-mode flag chooses
        // between the static router and a ChannelChatFragment in the activity's right container.
        // On failure the channel is still opened, and a failure toast is shown.
        this.getParentFragmentManager().popBackStack();

        if (success) {
            if (this.args.getBoolean("key_is_forward_mode")) {
                if (router != null) {
                    router.openChannel(this.getActivity(), item);
                }
            } else {
                RunOnUiThread.runOnUiThread(() -> openChannelFromForward(item));
            }
        } else {
            RunOnUiThread.runOnUiThread(() -> openChannelAfterError(item));
            this.showToastRes(com.lansabex.squaremessenger.R.string.blocked_user_popup_title_message_fail);
        }

    }

    @Override
    public void hideLoadingView() {
        // Loading view calls go through RunOnUiThread because onStartRequested and onStopRequested
        // arrive from the forwarder.
        RunOnUiThread.runOnUiThread(() -> hideLoading());
    }

    @Override
    public void showLoadingView() {
        // Progress is shown through showEmptyMessage, which calls showMessage on the loading view.
        RunOnUiThread.runOnUiThread(() -> showEmptyMessage());
    }

    @Override
    public void showToastText(String message) {
        RunOnUiThread.runOnUiThread(() -> showToastMessage(message));
    }

    /**
     * Disables OK and drops every pick, sending a refresh result only for picks that were set;
     * clearSearch and sendSearchKeyword use it so that a new search starts with nothing chosen.
     */
    public final void clearPendingNotifications() {
        this.setOkButtonEnabled(false);
        this.notifyWorkspaceRefresh();
        this.notifyContactRefresh();
        this.notifyChatroomRefresh();
    }

    /**
     * Missing keys read as 0 or false.
     */
    public final void readArguments(Bundle args) {
        contentType = args.getInt("key_content_type", 0);
        isForwardMode = args.getBoolean("key_is_forward_mode");
        isSharedFileFromPortal = args.getBoolean("key_is_shared_file_from_portal");
        isChannelForwardMode = args.getBoolean("key_is_channel_forward_mode");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onClick(View view) {
        // The back button logs an analytics event stamped with the current time, then pops this
        // screen.
        if (view.getId() == com.lansabex.squaremessenger.R.id.back) {
            MigratoryUtils.uploadAnalyticsLog("Vc", "WsMFwfwdc," + System.currentTimeMillis());
            this.getParentFragmentManager().popBackStack();
            return;
        }

        if (view.getId() == com.lansabex.squaremessenger.R.id.forward_ok) {
            this.requestForward();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a checker, isExternalUser keeps its default of false.
        MemberTypeChecker memberTypeChecker = AccountManager2.getInstance().getMemberTypeChecker();
        if (memberTypeChecker != null) {
            this.isExternalUser = memberTypeChecker.checkIfExternalUser();
        }

        // initToolbar and createTabItems read this.args without a null check, so onCreateView
        // needs the fragment to have arguments.
        this.args = this.getArguments();
        if (this.args != null) {
            this.readArguments(this.args);
        }

        // Subscribed here and released in onDestroy. Every onMessage branch enables OK, so events
        // can be handled only once onCreateView has bound forwardOkButton.
        MessageBus2.subscribe(this, this.handledEventCodes);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.lansabex.squaremessenger.R.layout.fragment_total_forward_view_pager, container, false);
        this.loadingView = view.findViewById(com.lansabex.squaremessenger.R.id.loading_view);
        this.setHasOptionsMenu(true);
        // createTabItems depends on the mode flags and isExternalUser that onCreate set.
        ArrayList<TabPagerAdapter.TabItem> tabItems = this.createTabItems();
        this.toolbar = view.findViewById(com.lansabex.squaremessenger.R.id.toolbar_total_forward);
        // initToolbar binds forwardOkButton and starts it disabled, since nothing is picked yet.
        this.initToolbar();
        this.searchEditText = view.findViewById(com.lansabex.squaremessenger.R.id.total_forward_search_edit_text);
        // Initial hint: the email wording at secure grade, the workspace wording for external
        // users or channel forward mode. updateSearchHint(0) below then sets the hint for the
        // first tab.
        int hintId = CommonUtils.isSecureGrade() ? com.lansabex.squaremessenger.R.string.search_by_contact_by_email : com.lansabex.squaremessenger.R.string.search_by_contact;
        this.searchEditText.setHint(hintId);
        if (this.isExternalUser || this.isChannelForwardMode) {
            this.searchEditText.setHint(com.lansabex.squaremessenger.R.string.search_by_workspace);
        }

        this.searchEditText.setHintTextColor(ThemeUtils.getThemeColor(this.getContext(), com.lansabex.squaremessenger.R.attr.HintTextColor));
        this.searchEditText.setClearButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clear button drops picks and broadcasts a cleared search.
                ForwardFragment.triggerClearSearch(ForwardFragment.this);
            }
        });
        // IME_ACTION_SEARCH gives the keyboard a search key; IME_FLAG_NO_EXTRACT_UI keeps the
        // full-screen extract editor from taking over in landscape.
        this.searchEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_SEARCH);
        this.searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView actionView, int actionId, KeyEvent event) {
                // The search key with blank or whitespace-only text is consumed without searching.
                // A non-blank keyword is searched and the keyboard hidden. Other actions return
                // false so that default handling runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!ForwardFragment.getSearchEditText(ForwardFragment.this).getText().toString().trim().isEmpty()) {
                        ForwardFragment.triggerSearch(ForwardFragment.this);
                        CommonUtils.hideKeyboardForFocus(ForwardFragment.this.getActivity());
                    }

                    return true;
                } else {
                    return false;
                }
            }
        });
        this.searchEditText.addTextWatcher(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Searches on every edit only when the instant search policy is on; otherwise the
                // search key is the only trigger. The value is unboxed, so the policy must hold a
                // non-null Boolean.
                boolean instantSearch = (Boolean) PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_INSTANT_SEARCH);
                if (!instantSearch) {
                    return;
                }
                ForwardFragment.triggerSearch(ForwardFragment.this);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        this.viewPager = view.findViewById(com.lansabex.squaremessenger.R.id.total_forward_viewpager);
        // A limit of 3 keeps up to three pages on each side of the current one, so with at most
        // four tabs every tab fragment stays created while the user switches tabs.
        this.viewPager.setOffscreenPageLimit(3);
        this.tabLayout = view.findViewById(com.lansabex.squaremessenger.R.id.tab_layout_total_forward);
        this.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // This assumes the tab strip is the tab layout's first child and each tab view
                // holds its title at child index 1. A different tab layout breaks these casts. The
                // index comes from the tab argument, not from the pager's current item.
                ViewGroup tabStrip = (ViewGroup) ForwardFragment.getTabLayout(ForwardFragment.this).getChildAt(0);
                LinearLayout tabView = (LinearLayout) tabStrip.getChildAt(tab.getPosition());
                TextView tabTitle = (TextView) tabView.getChildAt(1);
                tabTitle.setTypeface(Typeface.DEFAULT_BOLD);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Walks the same child views as onTabSelected; setTypeface(null) returns the title
                // to the default typeface, undoing the bold.
                ViewGroup tabStrip = (ViewGroup) ForwardFragment.getTabLayout(ForwardFragment.this).getChildAt(0);
                LinearLayout tabView = (LinearLayout) tabStrip.getChildAt(tab.getPosition());
                TextView tabTitle = (TextView) tabView.getChildAt(1);
                tabTitle.setTypeface((Typeface) null);
            }
        });
        // Uses the child fragment manager, so the tab fragments are children of this fragment and
        // can receive the results that the notify methods send there.
        this.pagerAdapter = new TabPagerAdapter(this.getChildFragmentManager(), this.getActivity(), tabItems);
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // A page change, by swipe or by tab tap, refreshes the search hint for the new
                // page.
                ForwardFragment.onPageChosen(ForwardFragment.this, position);
            }
        });
        // With autoRefresh false, the tab layout builds its tabs from the adapter when setAdapter
        // runs next; getTabAt(0) below relies on those tabs existing.
        this.tabLayout.setupWithViewPager(this.viewPager, false);
        this.viewPager.setAdapter(this.pagerAdapter);
        // Starts on the first tab and gives the search box that tab's hint.
        this.viewPager.setCurrentItem(0);
        this.tabLayout.getTabAt(0).select();
        this.updateSearchHint(0);
        // The forwarder gets this fragment as its view, so its results come back through the
        // ChatRoomView4 methods here.
        this.chatActionListener = new MessageForwarder(this.getContext(), this);
        this.registerKeyboardListener();
        return view;
    }

    @Override
    public void onDestroy() {
        // Ends the bus subscription made in onCreate.
        MessageBus2.unsubscribe(this);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onOpenOriginalRequested(Bundle bundle) {
    }

    public void setSelectedChatroom(ChatroomEntity chatroom) {
        this.selectedChatroom = chatroom;
    }

    /**
     * A disabled OK is also made unclickable and dimmed to 30% alpha; an enabled OK is fully
     * opaque.
     */
    public void setOkButtonEnabled(boolean enabled) {
        this.forwardOkButton.setEnabled(enabled);
        this.forwardOkButton.setClickable(enabled);
        if (enabled) {
            this.forwardOkButton.setAlpha(1.0F);
        } else {
            this.forwardOkButton.setAlpha(0.3F);
        }

    }

    public final void initToolbar() {
        // Memo and memo-list chat types get the memo title; any other chat type gets the message
        // title.
        if (this.args.getInt("key_chat_type") != ChatroomType.MEMO.getCode() && this.args.getInt("key_chat_type") != ChatroomType.MEMO_LIST.getCode()) {
            this.toolbar.setTitle(CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.squaremessenger.R.string.forward_message));
        } else {
            this.toolbar.setTitle(CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.squaremessenger.R.string.forward_memo));
        }

        ((ImageView) this.toolbar.findViewById(com.lansabex.squaremessenger.R.id.back)).setOnClickListener(this);
        this.forwardOkButton = (TextView) this.toolbar.findViewById(com.lansabex.squaremessenger.R.id.forward_ok);
        this.forwardOkButton.setOnClickListener(this);
        // OK starts disabled until a child tab reports a pick.
        this.setOkButtonEnabled(false);
    }

    /**
     * Builds the pager tabs from the mode flags. Example: in forward mode, with the workspace tab
     * allowed and contentType equal to the teams FILE code, only the channel tab is added; any
     * other non-media type adds employee, contact, chat and channel.
     */
    public final ArrayList<TabPagerAdapter.TabItem> createTabItems() {
        ArrayList<TabPagerAdapter.TabItem> tabItems = new ArrayList<>();
        ContactSearchFragment mailFragment = ContactSearchFragment.newInstance(ChatPurpose.PURPOSE_SEARCH_FOR_FORWARD);
        ContactSearchFragment2 messengerFragment = ContactSearchFragment2.newInstance(ChatPurpose2.PURPOSE_SEARCH_FOR_FORWARD);
        ChatListFragment2 chatFragment = ChatListFragment2.newInstance(SearchPurpose.PURPOSE_SEARCH_FOR_FORWARD);
        SearchWorkspaceFragment workspaceFragment = SearchWorkspaceFragment.newInstance(ForwardPurpose.PURPOSE_FORWARD_CHAT);

        // External users and channel forward mode get only the channel tab, scoped to the
        // workspace of the channel chat model when the arguments carry one.
        if (this.isExternalUser || this.isChannelForwardMode) {
            ChannelChatItem channelChatModel = this.args.getParcelable("key_is_channel_chat_model");
            if (channelChatModel != null) {
                workspaceFragment = SearchWorkspaceFragment.newInstanceForWorkspace(ForwardPurpose.PURPOSE_FORWARD_CHAT,
                        channelChatModel.getServerWorkspaceId());
            }

            tabItems.add(new TabPagerAdapter.TabItem(workspaceFragment, this.getString(com.lansabex.squaremessenger.R.string.tab_channel)));
        } else if (MigratoryUtils.shouldShowWorkspaceTab()) {
            if (this.isSharedFileFromPortal) {
                tabItems.add(new TabPagerAdapter.TabItem(mailFragment, this.getString(com.lansabex.squaremessenger.R.string.tab_employee)));
                tabItems.add(new TabPagerAdapter.TabItem(messengerFragment, this.getString(com.lansabex.squaremessenger.R.string.tab_contact)));
                tabItems.add(new TabPagerAdapter.TabItem(chatFragment, this.getString(com.lansabex.squaremessenger.R.string.tab_chat)));
            } else if (this.isForwardMode) {
                if (this.contentType == MessageType.MEDIA.getCode()) {
                    tabItems.add(new TabPagerAdapter.TabItem(mailFragment, this.getString(com.lansabex.squaremessenger.R.string.tab_employee)));
                    tabItems.add(new TabPagerAdapter.TabItem(messengerFragment, this.getString(com.lansabex.squaremessenger.R.string.tab_contact)));
                    tabItems.add(new TabPagerAdapter.TabItem(chatFragment, this.getString(com.lansabex.squaremessenger.R.string.tab_chat)));
                } else if (this.contentType == com.lansabex.teams.core.module.messaging.MessageType.FILE.getCode()) {
                    tabItems.add(new TabPagerAdapter.TabItem(workspaceFragment, this.getString(com.lansabex.squaremessenger.R.string.tab_channel)));
                } else {
                    tabItems.add(new TabPagerAdapter.TabItem(mailFragment, this.getString(com.lansabex.squaremessenger.R.string.tab_employee)));
                    tabItems.add(new TabPagerAdapter.TabItem(messengerFragment, this.getString(com.lansabex.squaremessenger.R.string.tab_contact)));
                    tabItems.add(new TabPagerAdapter.TabItem(chatFragment, this.getString(com.lansabex.squaremessenger.R.string.tab_chat)));
                    tabItems.add(new TabPagerAdapter.TabItem(workspaceFragment, this.getString(com.lansabex.squaremessenger.R.string.tab_channel)));
                }
            } else {
                tabItems.add(new TabPagerAdapter.TabItem(mailFragment, this.getString(com.lansabex.squaremessenger.R.string.tab_employee)));
                tabItems.add(new TabPagerAdapter.TabItem(messengerFragment, this.getString(com.lansabex.squaremessenger.R.string.tab_contact)));
                tabItems.add(new TabPagerAdapter.TabItem(chatFragment, this.getString(com.lansabex.squaremessenger.R.string.tab_chat)));
                tabItems.add(new TabPagerAdapter.TabItem(workspaceFragment, this.getString(com.lansabex.squaremessenger.R.string.tab_channel)));
            }
        } else {
            tabItems.add(new TabPagerAdapter.TabItem(mailFragment, this.getString(com.lansabex.squaremessenger.R.string.tab_employee)));
            tabItems.add(new TabPagerAdapter.TabItem(messengerFragment, this.getString(com.lansabex.squaremessenger.R.string.tab_contact)));
            tabItems.add(new TabPagerAdapter.TabItem(chatFragment, this.getString(com.lansabex.squaremessenger.R.string.tab_chat)));
        }

        return tabItems;
    }

    public final void registerKeyboardListener() {
        // Child fragments ask for the keyboard by setting this result key on the child fragment
        // manager; the listener is tied to this fragment's lifecycle.
        this.getChildFragmentManager().setFragmentResultListener("OPEN_KEYBOARD_FROM_SEARCH_KEYWORD", this, (resultKey, results) -> {
            ForwardFragment.this.onOpenKeyboardRequested(resultKey, results);
        });
    }

    /**
     * Static helpers let the anonymous listeners above reach this fragment's members.
     */
    public static void onPageChosen(ForwardFragment fragment, int selectedPosition) {
        fragment.updateSearchHint(selectedPosition);
    }

    public static CommonTabLayout getTabLayout(ForwardFragment fragment) {
        return fragment.tabLayout;
    }

    public static ViewPager getViewPager(ForwardFragment fragment) {
        return fragment.viewPager;
    }

    public static SearchBoxClearableEditText getSearchEditText(ForwardFragment fragment) {
        return fragment.searchEditText;
    }

    public static void triggerSearch(ForwardFragment fragment) {
        fragment.performSearch();
    }

    public static void triggerClearSearch(ForwardFragment fragment) {
        fragment.clearSearch();
    }

    public final void updateSearchHint(int position) {
        // Picks the hint by the type of fragment the adapter returns for the position, checking
        // ChatListFragment2, SearchWorkspaceFragment, ContactSearchFragment2, then
        // ContactSearchFragment; any other type keeps the current hint.
        Fragment fragment = this.pagerAdapter.createFragment(position);
        if (fragment instanceof ChatListFragment2) {
            this.searchEditText.setHint(com.lansabex.squaremessenger.R.string.search_by_chatroom);
        } else if (fragment instanceof SearchWorkspaceFragment) {
            this.searchEditText.setHint(com.lansabex.squaremessenger.R.string.search_by_workspace);
        } else if (fragment instanceof ContactSearchFragment2) {
            this.searchEditText.setHint(com.lansabex.squaremessenger.R.string.search_by_contact);
        } else if (fragment instanceof ContactSearchFragment) {
            int hintId = CommonUtils.isSecureGrade() ? com.lansabex.squaremessenger.R.string.search_by_contact_by_email : com.lansabex.squaremessenger.R.string.search_by_contact;
            this.searchEditText.setHint(hintId);
        }
    }

    public final void performSearch() {
        // The keyword is trimmed before the checks. Empty text clears the search; 50 or more
        // characters shows a length toast and sends nothing, so 49 is the longest keyword sent.
        // Example: "  ab " is sent as "ab".
        String query = searchEditText.getText().toString().trim();

        PasswordUtils.getPasswordComplexity(query);
        if (TextUtils.isEmpty(query)) {
            clearSearch();
            return;
        }

        if (query.length() >= 50) {
            // The toast text fills the resource's format argument with the limit, 50.
            String combinedString = String.format(CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.squaremessenger.R.string.toast_text_max_Length_max_d), 50);
            ToastUtil.showToastIfNotDuplicate(CommonApplication.getAppContext(), combinedString);
            return;
        }

        sendSearchKeyword(query);
    }

    public final void clearSearch() {
        clearPendingNotifications();
        // Broadcasts the same event code that sendSearchKeyword uses, with an empty keyword.
        MessageBus2.sendWithObj(10001, "");
    }

    public final void sendSearchKeyword(String keyword) {
        clearPendingNotifications();
        Logger2.logWarning("sendSearchKeywordEvent() : keyword -- " + keyword, TAG);
        MessageBus2.sendWithObj(10001, keyword);
    }

    private void onOpenKeyboardRequested(String resultKey, Bundle results) {
        this.showSearchKeyboard();
    }

    public final void showSearchKeyboard() {
        // "input_method" is the value of Context.INPUT_METHOD_SERVICE; the keyboard is requested
        // for the inner text view clearable_text1.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService("input_method");
        imm.showSoftInput(searchEditText.findViewById(com.lansabex.squaremessenger.R.id.clearable_text1), InputMethodManager.SHOW_IMPLICIT);
        // A leftover keyword is wiped and the clear broadcast, so a child's keyboard request
        // always starts from an empty search.
        if (searchEditText.getText().length() > 0) {
            searchEditText.setText("");
            clearSearch();
        }
    }

    private void onSendWarningConfirmed(MessageBottomSheetDialog dialog, View.OnClickListener listener, DialogInterface dialogInterface, int which) {
        // With a weak Wi-Fi signal the send is not run: a toast appears and the dialog closes.
        // Otherwise the send listener runs with the dialog's view, and then the dialog closes.
        if (!DeviceUtils.isWifiSignalGood()) {
            ToastUtil.showResToastDedup(this.getContext(), R.string.common_network_connection_unstable_check_connection);
            dialog.dismiss();
        } else {
            if (listener != null) {
                listener.onClick(dialog.getView());
            }

            dialog.dismiss();
        }
    }

    private void onSendWarningCancelled(MessageBottomSheetDialog dialog, DialogInterface dialogInterface, int which) {
        // Cancel re-enables OK, which requestForward disabled, so the user can choose again.
        setOkButtonEnabled(true);
        dialog.dismiss();
    }


    private void sendMessage(String textMessage, MediaMessageExtra mediaExtra, int messageType, ChatroomEntity chatroom, long messageId, View view) {
        // Hands the message to the forwarder; reached only through the warning dialog's confirm
        // path.
        this.chatActionListener.onSendMessage(textMessage, mediaExtra, messageType, chatroom, messageId);
    }


    public void showSendWarningDialog(View.OnClickListener listener) {
        // Shows a large-file warning sheet in the child fragment manager. The positive button
        // carries the cancel label and leads to onSendWarningCancelled; the check button carries
        // the OK label and leads to onSendWarningConfirmed, which runs listener.
        MessageBottomSheetDialog dlg = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
        dlg.setTitleResId(com.lansabex.squaremessenger.R.string.warning_send_big_file);
        dlg.setFooterResId(com.lansabex.squaremessenger.R.string.warning_send_big_file_description);
        dlg.setPositiveButton(R.string.dialog_cancel, (dialogInterface, i) -> onSendWarningCancelled(dlg, dialogInterface, i));
        dlg.setCheckButtonRes(R.string.dialog_ok, (dialogInterface, i) -> onSendWarningConfirmed(dlg, listener, dialogInterface, i));
        dlg.show(this.getChildFragmentManager(), "file_send_warning");
    }

    @Override
    public void onRoomUpdated(ChatroomEntity chatroom, String textMessage, MediaMessageExtra mediaExtra, int messageType, long messageId) {
        // The forwarder reports a ready room here; the actual send waits for the warning dialog's
        // confirmation.
        showSendWarningDialog((View.OnClickListener) (view -> {
            ForwardFragment.this.sendMessage(textMessage, mediaExtra, messageType, chatroom, messageId, view);
        }));
    }

    private void sendChannelItems(List constraintEntries, List fileIds, ChannelInfoModel channel, View view) {
        // The forwarder receives null for the chat item argument.
        chatActionListener.onChannelChatItems(constraintEntries, fileIds, channel, null);
    }

    private void showEmptyMessage() {
        this.loadingView.showMessage("");
    }

    private void showResToast(int strRes) {
        ToastUtil.showStringResToast(this.getContext(), strRes);
    }

    private void showToastMessage(String msg) {
        ToastUtil.showToastIfNotDuplicate(this.getContext(), msg);
    }

    @Override
    public void showChannelInfo(List<ConstraintEntry> constraintEntries, List<String> fileIds, ChannelInfoModel channel, ChannelChatItem item) {
        // Same deferred pattern for channel items: sendChannelItems runs only after the warning is
        // confirmed.
        showSendWarningDialog((View.OnClickListener) (view -> ForwardFragment.this.sendChannelItems(constraintEntries, fileIds, channel, view)));
    }

    private void openChannelAfterError(ChannelInfoModel channel) {
        // Runs after a failed channel forward and opens the channel the same way
        // openChannelFromForward does, only when the activity implements ListActionCallback.
        Bundle args = new Bundle();
        args.putLong("key_server_chatroom_id", channel.getServerChannelId());
        ChannelChatFragment fragment = ChannelChatFragment.newInstance(args);
        if (this.getActivity() instanceof ListActionCallback) {
            ((ListActionCallback) this.getActivity()).replaceFragmentInRightContainer(fragment);
        }

    }
}
