/*
 * Fragment for the chat list screen: a toolbar menu, plus a tab layout and view pager holding
 * three ChatListFragment pages (all, unread, favorites). onCreate subscribes to bus codes 10027,
 * 10018 and 20009, creates a ChatListPresenter with this fragment as its MessageListView, and gets
 * two activity-scoped view models. onDestroy finishes the presenter and unsubscribes. Loaded
 * messages arrive through onMessagesLoaded and are pushed to the view models on the UI thread.
 * Each view creation also reconciles the important-message flags with the server sync state.
 */
package unnamed;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.internal.RunOnUiThread;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.main.view.CommonTabLayout;
import com.lansabex.common.main.view.CommonToolbar;
import com.lansabex.knox.main.savedmsg.view.SavedMessagesActivity;
import com.lansabex.knox.main.widget.CustomLoadingView;
import com.lansabex.mysinglesquare.main.messaging.model.MsgItem;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MsgBoxFragment extends Fragment implements Toolbar.OnMenuItemClickListener, MessageBus2.MessageReceiver,
        TabLayout.OnTabSelectedListener, MessageListView {

    public static final String TAG = MsgBoxFragment.class.getSimpleName();
    /**
     * Only these codes reach onMessage; a new case there needs its code added here too.
     */
    public final MessageBus2.MessageCodes messageFilter = new MessageBus2.MessageCodes(Arrays.asList(10027, 10018, 20009));
    /**
     * View fields are set in onCreateView and the others in onCreate; all are null before those
     * run.
     */
    public CustomLoadingView loadingView;
    public CommonToolbar toolbar;
    public CommonTabLayout tabLayout;
    public ViewPager viewPager;
    public TabFragmentAdapter2 pagerAdapter;
    public AppBarLayout appBarLayout;
    public MessageListViewModel listViewModel;
    public TabViewModel eventViewModel;
    public ActionCallback presenter;

    /**
     * Used as the tab layout's click listener; the toast is skipped if the same one is already
     * showing.
     */
    private void showComingSoon() {
        MigratoryUtils.uploadAnalyticsLog("Vc", "3HmTcAdT");
        ToastUtil.showToastIfNotDuplicate(getActivity(), getString(R.string.comming_soon));
    }

    /**
     * Called only through runOnUiThread from onMessagesLoaded. The list and the unread total go to
     * separate view models.
     */
    private void updateMessages(ArrayList<MsgItem> messages, int totalCount) {
        listViewModel.updateMessages(messages);
        eventViewModel.getUnreadCount().setValue(totalCount);
    }

    /**
     * Static accessor used by the anonymous Runnable in onLoadFinished.
     */
    public static CustomLoadingView getLoadingView(MsgBoxFragment msgBoxFragment) {
        return msgBoxFragment.loadingView;
    }

    private void hideProgress() {
        Logger2.logWarning("hideProgress()", TAG);
        loadingView.hide();
    }

    public void openSavedMessages() {
        SavedMessagesActivity.launchFirstTab(getActivity());
    }

    /**
     * Must run after toolbar is looked up in onCreateView; registering this routes menu taps to
     * onMenuItemClick.
     */
    public final void setupToolbar() {
        toolbar.setTitle(R.string.tab_chat);
        toolbar.inflateMenu(R.menu.tab_chat_menu);
        toolbar.setOnMenuItemClickListener(this);
    }

    public final void showCreateNewChatMenu() {
        final MessageBottomSheetDialog sheet = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.RECYCLER, MessageBottomSheetDialog.FooterType.NONE);
        sheet.setTitleResId(R.string.start_a_new_chat);

        // titleIds and iconIds are parallel lists indexed by row. Their order must match the
        // position cases in onItemClick: 0 chat, 1 video chat, 2 secret chat, 3 announcement.
        // Adding a row means changing all three.
        final List<Integer> titleIds = new ArrayList<>();
        titleIds.add(R.string.menu_chat);
        titleIds.add(R.string.menu_video_chat);
        titleIds.add(R.string.menu_secret_chat);
        titleIds.add(R.string.menu_announcement);

        final List<Integer> iconIds = new ArrayList<>();
        iconIds.add(R.drawable.ic_icn_menu_list_chat);
        iconIds.add(R.drawable.icn_menu_list_voicevideochat);
        iconIds.add(R.drawable.icn_menu_list_scret);
        iconIds.add(R.drawable.icn_menu_list_notice);

        // The item count comes from titleIds.size(), here 4.
        final DelegatingAdapter<RecyclerView.ViewHolder> adapter = new DelegatingAdapter<>(titleIds.size(), new DelegatingAdapter.ViewHolderDelegate() {
            @Override
            public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
                final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_create_new_chat, parent, false);
                return new MenuItemViewHolder(view);
            }

            @Override
            public void bindViewHolder(RecyclerView.ViewHolder holder, int i) {
                // The cast holds because createViewHolder only returns MenuItemViewHolder.
                final MenuItemViewHolder pinned = (MenuItemViewHolder) holder;
                pinned.icon.setImageResource(iconIds.get(i));
                pinned.title.setText(titleIds.get(i));
            }
        });
        sheet.setAdapter(adapter);

        sheet.setContentItem(new RecyclerViewClickHelper.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, int position, View v) {
                // Each case logs analytics, then builds a TotalCreateFragment from the matching
                // ChatCreateType code.
                switch (position) {
                    case 0:
                        MigratoryUtils.uploadAnalyticsLog("Vc", "3HmTchLpchat");
                        final TotalCreateFragment chatFragment = TotalCreateFragment.newInstance(ChatCreateType.CREATE_CHAT.getCode());
                        // If getActivity() is not a ChatContainer, the tap is only logged and the sheet
                        // closes.
                        if (getActivity() instanceof ChatContainer) {
                            ((ChatContainer) getActivity()).onItemMoved(chatFragment);
                        }
                        break;
                    case 1:
                        MigratoryUtils.uploadAnalyticsLog("Vc", "3HmTchLpvchat");
                        final TotalCreateFragment videoFragment = TotalCreateFragment.newInstance(ChatCreateType.CREATE_VIDEO_CHAT.getCode());
                        if (getActivity() instanceof ChatContainer) {
                            ((ChatContainer) getActivity()).onItemMoved(videoFragment);
                        }
                        break;
                    case 2:
                        MigratoryUtils.uploadAnalyticsLog("Vc", "3HmTchLpschat");
                        final TotalCreateFragment secretFragment = TotalCreateFragment.newInstance(ChatCreateType.CREATE_SECRET_CHAT.getCode());
                        if (getActivity() instanceof ChatContainer) {
                            ((ChatContainer) getActivity()).onItemMoved(secretFragment);
                        }
                        break;
                    case 3:
                        MigratoryUtils.uploadAnalyticsLog("Vc", "3HmTchLpanno");
                        final TotalCreateFragment createFragment = TotalCreateFragment.newInstance(ChatCreateType.CREATE_ANNOUNCEMENT_CHAT.getCode());
                        if (getActivity() instanceof ChatContainer) {
                            ((ChatContainer) getActivity()).onItemMoved(createFragment);
                        }
                        break;
                    default:
                        break;
                }
                // Runs for every tap, including unknown positions, so the sheet always closes.
                sheet.dismiss();
            }

        });

        // Uses the child fragment manager, so the sheet is tied to this fragment.
        sheet.show(getChildFragmentManager(), "showCreateNewChatMenu");
    }

    @Override
    public void onMessagesLoaded(ArrayList<MsgItem> result, int totalCount) {
        // Results that arrive once the fragment is being removed or detached, or while getActivity() is
        // null, are dropped instead of being posted.
        if (isAttached()) {
            // Posted through the activity, so the view-model updates run on the UI thread
            // whichever thread calls this.
            getActivity().runOnUiThread(() -> updateMessages(result, totalCount));
        }
    }

    @Override
    public void onMessage(Message m) {
        // Only codes listed in messageFilter arrive here; other codes fall through with no action.
        switch (m.what) {
            case 10018:
                // 10018 acts only when arg2 equals this activity's hashCode and arg1 is the chat
                // tab. The pager then returns to the first page and the app bar expands.
                if (getActivity() != null && getActivity().hashCode() == m.arg2) {
                    if (m.arg1 == TabViewModel.TAB_CHAT) {
                        viewPager.setCurrentItem(0);
                        appBarLayout.setExpanded(true);
                    }
                }
                break;
            case 20009:
                // 20009 asks the presenter to reload.
                presenter.onRefresh();
                break;
            case 10027:
                // 10027 resets both the pager and the tab to the first page.
                viewPager.setCurrentItem(0);
                tabLayout.getTabAt(0).select();
                break;
        }
    }

    @Override
    public boolean isAttached() {
        // True only while the fragment has an activity and is neither being removed nor detached.
        return !isRemoving() && (getActivity() != null) && !isDetached();
    }

    @Override
    public void onItemRemoved(int itemId) {
        // itemId is shown as a string resource, deduplicated.
        ToastUtil.showResToastDedup(getContext(), itemId);
    }

    @Override
    public void onLoadStarted() {
        // RunOnUiThread posts the view update to the UI thread.
        RunOnUiThread.runOnUiThread(() -> hideProgress());
    }

    @Override
    public void onLoadFinished() {
        RunOnUiThread.runOnUiThread(new Runnable() {
            public void run() {
                // Goes through the static accessor because this code runs inside an anonymous
                // Runnable.
                getLoadingView(MsgBoxFragment.this).showMessage("");
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with unsubscribe in onDestroy, so messages are received for the fragment's whole
        // lifetime, not only while a view exists.
        MessageBus2.subscribe(this, messageFilter);

        // The presenter receives this fragment as its view before the view models are fetched.
        presenter = new ChatListPresenter(this);
        // Both view models are scoped to the owner returned by getActivity(), not to this fragment, so they
        // outlive this fragment's views and are shared with anything else using that owner.
        listViewModel = new ViewModelProvider(getActivity(), ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication())).get(MessageListViewModel.class);
        eventViewModel = new ViewModelProvider(getActivity(), ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication())).get(TabViewModel.class);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds nothing here; the menu actually shown is the toolbar's, inflated in setupToolbar.
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_msg_box_view_pager, container, false);
        setHasOptionsMenu(true);

        appBarLayout = view.findViewById(R.id.app_bar_msgbox);
        toolbar = view.findViewById(R.id.toolbar_msg_box);
        // Runs right after the toolbar lookup, which it depends on.
        setupToolbar();

        viewPager = view.findViewById(R.id.new_msg_box_viewpager);
        tabLayout = view.findViewById(R.id.new_msg_box_tab_layout);
        loadingView = view.findViewById(R.id.loading_view);
        // create adapter
        pagerAdapter = new TabFragmentAdapter2(getChildFragmentManager(), getActivity());
        // item 별 fragment list
        pagerAdapter.addFragment(ChatListFragment.newInstance(ContactPurpose.PURPOSE_ALL), getString(R.string.tab_all));
        pagerAdapter.addFragment(ChatListFragment.newInstance(ContactPurpose.PURPOSE_UNREAD), getString(R.string.unread));
        pagerAdapter.addFragment(ChatListFragment.newInstance(ContactPurpose.PURPOSE_FAVORITE), getString(R.string.chat_info_favorite));
        // With autoRefresh true, the tab layout follows adapter changes, so the tabs fill in when
        // setAdapter runs afterward.
        tabLayout.setupWithViewPager(viewPager, true);
        // A limit of 2 keeps all three pages alive whichever one is shown.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        // set default page index
        viewPager.setCurrentItem(0);
        // set default page
        tabLayout.getTabAt(0).select();

        // Runs on every view creation, not once per fragment.
        syncImportantMessages();
        // Added after the default select above, so that initial selection is not logged as a tab
        // tap.
        tabLayout.addOnTabSelectedListener(this);
        tabLayout.setCommonTabLayoutClickListener(() -> showComingSoon());

        return view;
    }

    @Override
    public void onDestroy() {
        // The presenter is finished before unsubscribing from the bus.
        presenter.onDone();
        MessageBus2.unsubscribe(this);
        super.onDestroy();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Any click is dropped whenever ClickGuard.tryPostDelayed(800L) returns true.
        if (ClickGuard.tryPostDelayed(800L)) {
            return false;
        }

        // Every path returns false after handling the click.
        switch (item.getItemId()) {
            case R.id.tab_chat_search:
                MigratoryUtils.uploadAnalyticsLog("Vc", "3HmTchSr");
                ActivityNotifier.notifyActivity(getActivity(), TabType.TAB_CHAT.getCode());
                break;
            case R.id.tab_chat_save_message:
                MigratoryUtils.uploadAnalyticsLog("Vc", "3HmTchSvM");
                openSavedMessages();
                break;
            case R.id.tab_chat_create:
                MigratoryUtils.uploadAnalyticsLog("Vc", "3HmTchStrCh");
                showCreateNewChatMenu();
                break;
            case R.id.tab_chat_more:
                ToastUtil.showToastIfNotDuplicate(getActivity(), getString(R.string.comming_soon));
                break;
            default:
                // Do nothing
                break;
        }

        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter is notified on each resume, including the first.
        presenter.onBack();
    }

    // Listeners
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Only positions 0 and 1 are logged; the favorites tab at position 2 is not.
        switch (tab.getPosition()) {
            case 0:
                MigratoryUtils.uploadAnalyticsLog("Cgv", "6HmTchAlT");
                break;
            case 1:
                MigratoryUtils.uploadAnalyticsLog("Cgv", "6HmTchFaT");
                break;
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.onError("onViewCreated");
    }

    public final void syncImportantMessages() {
        // When the feature is on, the local flag is set. If no server sync has been recorded,
        // local important messages are deleted and the list is requested again.
        if (CommonUtils.isImportantMessageEnabled()) {
            PolicyManager.getInstance().setValue(PreferenceKey.IMPORTANT_MESSAGE_LOCAL_ENABLE, true);
            // Both stored values are unboxed, so they must be non-null Booleans.
            boolean isSynced = (Boolean) PolicyManager.getInstance().getValue(PreferenceKey.SYNC_IMPORTANT_MESSAGE_FROM_SERVER);
            Logger2.logError("getImportantMsgListFromServer() - isSyncYn : " + isSynced, TAG);
            if (!isSynced) {
                MessageDataManager.deleteImportantMessages(CommonApplication.getAppContext().getContentResolver());
                ModuleManager.getInstance().getMessagingModule().requestGetImportantMsgList(null, 0, 0L, 0, 50);
                // Marked as synced as soon as the request is issued, not when its response
                // arrives, so this branch runs once until the flag is reset.
                PolicyManager.getInstance().setValue(PreferenceKey.SYNC_IMPORTANT_MESSAGE_FROM_SERVER, true);
            }
        } else {
            // When the feature is off but was locally on, local data is deleted and both flags are
            // cleared, so turning it back on triggers a fresh sync.
            boolean isImportantMsgEnabled = (Boolean) PolicyManager.getInstance().getValue(PreferenceKey.IMPORTANT_MESSAGE_LOCAL_ENABLE);
            if (isImportantMsgEnabled) {
                MessageDataManager.deleteImportantMessages(CommonApplication.getAppContext().getContentResolver());
                PolicyManager.getInstance().setValue(PreferenceKey.IMPORTANT_MESSAGE_LOCAL_ENABLE, false);
                PolicyManager.getInstance().setValue(PreferenceKey.SYNC_IMPORTANT_MESSAGE_FROM_SERVER, false);
            }
        }
    }

    /**
     * Holds one row of the new-chat sheet: an icon and a title.
     */
    public static class MenuItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;

        public MenuItemViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.menu_icon);
            title = view.findViewById(R.id.menu_title);
        }
    }

}
