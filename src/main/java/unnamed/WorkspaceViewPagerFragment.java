/*
 * Shows the workspace screen: a toolbar menu for creating workspaces, search, saved messages and
 * an options sheet, above tabs bound to a view pager whose pages 0 to 2 are cast to
 * WorkspaceListFragment. It listens on two buses with paired lifetimes: MessageBus2 codes from
 * onCreate to onDestroy, handled in onMessage, and an inner WorkspaceChangeListener on the
 * MessageEvents bus from onAttach to onDetach. Bus messages jump back to the first page or pass
 * favourite and notification changes to all three pages. Workspace status events show or hide the
 * tabs and menu and turn paging on or off. Page swipes and tab selections each upload an analytics
 * log.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.lansabex.common.main.view.CommonTabLayout;
import com.lansabex.common.main.view.CommonToolbar;
import com.lansabex.common.widget.CustomViewPager;
import com.lansabex.knox.main.savedmsg.view.SavedMessagesActivity;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.main.models.WorkspaceItem;

import java.util.Arrays;
import java.util.List;

public class WorkspaceViewPagerFragment extends Fragment
    implements Toolbar.OnMenuItemClickListener, ViewPager.OnPageChangeListener, MessageBus2.MessageReceiver, TabLayout.OnTabSelectedListener {
    public static final String TAG = WorkspaceViewPagerFragment.class.getSimpleName();
    /**
     * Codes this fragment subscribes with in onCreate; onMessage has a case for each of them.
     */
    public final MessageBus2.MessageCodes uiEventFilter = new MessageBus2.MessageCodes(Arrays.asList(10019, 11015, 11016));
    public AppBarLayout appBarLayout;
    public CommonToolbar toolbar;
    public CustomViewPager viewPager;
    public TabPagerAdapter2 pagerAdapter;
    public CommonTabLayout tabLayout;
    public boolean isExternalUser;
    public boolean isNonRegularMember;
    public boolean isNonMember;
    /**
     * Created in onAttach if absent and unregistered and cleared in onDetach, so each attach
     * registers one listener instance.
     */
    public WorkspaceChangeListener workspaceListener;

    public WorkspaceViewPagerFragment() {
        // Required empty public constructor
    }

    /**
     * True only when the option equals the External code, ignoring case, and the status differs
     * from the APPROVED code; a null option gives false.
     */
    public static boolean isExternalUnapproved(WorkspaceItem it){
        return it.getWorkspaceOption() != null && it.getWorkspaceOption().equalsIgnoreCase(ConnectionType.External.getCode())
                && it.getWorkspaceStatus() != MemberStatus.APPROVED.getCode();
    }
    /**
     * The view's tag must be a String; a tag matching neither resource string does nothing.
     */
    private void handleMenuTag(WorkspaceListFragment fragment, View v) {
        String clickItembyTag = (String) v.getTag();
        if (clickItembyTag.equals(getString(R.string.reorder_workspace))) {
            fragment.showOrderSheet();
        } else if (clickItembyTag.equals(getString(R.string.refresh))) {
            fragment.onRefreshRequired(true);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (workspaceListener == null) workspaceListener = new WorkspaceChangeListener();
        MessageEvents.getEventBus().register(workspaceListener);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with MessageBus2.unsubscribe in onDestroy.
        MessageBus2.subscribe(this, uiEventFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_workspace_view_pager, container, false);
        setHasOptionsMenu(true);

        appBarLayout = v.findViewById(R.id.app_bar_workspace);
        toolbar = v.findViewById(R.id.toolbar_workspace);
        // Must run after the toolbar is looked up, since it inflates the menu into it and reads
        // that menu.
        setupToolbar();

        viewPager = v.findViewById(R.id.new_workspace_viewpager);
        tabLayout = v.findViewById(R.id.new_workspace_tab_layout);
        pagerAdapter = new TabPagerAdapter2(getChildFragmentManager(), getActivity());
        // With auto-refresh on, the tabs are rebuilt when the adapter is set below, so the tab at
        // index 0 exists by the time it is selected.
        tabLayout.setupWithViewPager(viewPager, true);
        // Keeps up to two pages on each side of the current one, so pages 0 to 2 all stay retained
        // from any of those positions.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        tabLayout.getTabAt(0).select();

        // Listeners are added after the initial selection, so setting up page 0 uploads no
        // analytics log.
        viewPager.addOnPageChangeListener(this);
        tabLayout.addOnTabSelectedListener(this);
        return v;
    }

    /**
     * The page 0 fragment is only checked for null; the launch does not use it.
     */
    public void openSavedMessages() {
        WorkspaceListFragment fragment = (WorkspaceListFragment)pagerAdapter.getFragment(0);
        if (fragment != null) {
            SavedMessagesActivity.launchSecondTab(getActivity());
        }
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public boolean onMenuItemClick(MenuItem item) {
        // Handle item selection
        if (ClickGuard.tryPostDelayed(1000L)) return true;

        switch (item.getItemId()) {
            case R.id.tab_workspace_create:
                CreateWorkspaceFragment createWorkspaceFragment = CreateWorkspaceFragment.newInstanceWithChatRoom(null,null);
                FragmentActivity act = getActivity();
                // The created fragment is shown only when the host activity is a ChatContainer;
                // otherwise nothing happens.
                if (act instanceof ChatContainer) ((ChatContainer) act).onItemMoved(createWorkspaceFragment);
                break;
            case R.id.tab_workspace_search:
                ActivityNotifier.notifyActivity(getActivity(), TabType.TAB_WORKSPACE.getCode());
                break;
            case R.id.tab_workspace_save_message:
                MigratoryUtils.uploadAnalyticsLog("Vc", "3HmTwSm");
                openSavedMessages();
                break;
            case R.id.tab_workspace_more:
                // Uses the fragment of the page currently shown.
                WorkspaceListFragment fragment = (WorkspaceListFragment)pagerAdapter.getFragment(viewPager.getCurrentItem());
                if (fragment != null) {
                    List<WorkspaceItem> items = fragment.getWorkspaceItems();
                    boolean visibilityStatus = true;
                    if (items != null && items.size() > 0) {
                        // The options sheet flag is false only when every item is external and
                        // unapproved; e.g. 5 items with 5 unapproved give 5 - 5 = 0, so false,
                        // while 2 unapproved give 3, so true. A null or empty list keeps true.
                        int externalInValidWsCount =  (int)items.stream().filter(it-> isExternalUnapproved(it)).count();
                        Logger2.logWarning("workspaceItems "+items.size()+", externalInValidWsCount"+externalInValidWsCount, TAG);
                        visibilityStatus = items.size() - externalInValidWsCount != 0;
                    }
                    DialogHelper.showWorkspaceOptionsSheet(getChildFragmentManager(), getString(R.string.workspace_list), visibilityStatus, (v) -> handleMenuTag(fragment, v));
                }
                break;
            default:
                break;
        }

        // Returns false after any handled item; true is returned only for a click swallowed by the
        // guard.
        return false;
    }

    public final void setupToolbar() {
        toolbar.setTitle(R.string.tab_workspace);
        toolbar.inflateMenu(R.menu.tab_workspace_menu);
        toolbar.setOnMenuItemClickListener(this);
        updateMenuVisibility();
    }

    /**
     * If no checker is available, the three flags keep their previous values, false on first use.
     */
    public final void updateMenuVisibility() {
        Menu menu = toolbar.getMenu();
        MemberTypeChecker memberTypeChecker = AccountManager2.getInstance().getMemberTypeChecker();
        if (memberTypeChecker != null) {
            isExternalUser = memberTypeChecker.checkIfExternalUser();
            isNonRegularMember = memberTypeChecker.checkIfNonRegularMember();
            isNonMember = memberTypeChecker.checkIfNonMember();
        }
        // Hides the menu item at index 1 for external, non-regular and non-member users, so that
        // index follows the item order in tab_workspace_menu.
        if (isExternalUser || isNonRegularMember || isNonMember) {
            menu.getItem(1).setVisible(false);
        } else {
            menu.getItem(1).setVisible(true);
        }
    }

    @Override public void onPageScrolled(int i, float v, int i1) { }

    /**
     * Each of positions 0, 1 and 2 uploads its own analytics code; other positions do nothing.
     */
    @Override public void onPageSelected(int position) {
        switch(position) {
            case 0:
                MigratoryUtils.uploadAnalyticsLog("Swp", "6HmTwAlTswp");
                break;
            case 1:
                MigratoryUtils.uploadAnalyticsLog("Swp", "6HmTwUnTswp");
                break;
            case 2:
                MigratoryUtils.uploadAnalyticsLog("Swp", "6HmTwFaTswp");
                break;
            default:
                break;
        }
    }

    @Override public void onPageScrollStateChanged(int i) { }

    @Override public void onMessage(Message message) {
        Logger2.logWarning("handleUiEvent() :: "+message.what, TAG);
        switch (message.what) {
            // Switches to page 0 and expands the app bar.
            case 10019: // refresh
                // Acts only when arg2 equals the hashCode of getActivity() and arg1 is TAB_FILE; anything
                // else is ignored.
                if (getActivity() == null || getActivity().hashCode() != message.arg2 || message.arg1 != TabViewModel.TAB_FILE){
                    return;
                }
                viewPager.setCurrentItem(0);
                appBarLayout.setExpanded(true);
                break;
            case 11015: // favourite changed
                // message.obj is cast to ChannelInfoModel and passed to each of the three page
                // fragments in turn.
                ChannelInfoModel channelModel = ((ChannelInfoModel) message.obj);
                ((WorkspaceListFragment)pagerAdapter.getFragment(0)).onFavouriteChanged(channelModel);
                ((WorkspaceListFragment)pagerAdapter.getFragment(1)).onFavouriteChanged(channelModel);
                ((WorkspaceListFragment)pagerAdapter.getFragment(2)).onFavouriteChanged(channelModel);

                break;
            case 11016: // notification setting changed
                // Same pattern as the favourite case, for notification setting changes.
                ChannelInfoModel notiModel = ((ChannelInfoModel) message.obj);
                ((WorkspaceListFragment)pagerAdapter.getFragment(0)).onNotificationSettingChanged(notiModel);
                ((WorkspaceListFragment)pagerAdapter.getFragment(1)).onNotificationSettingChanged(notiModel);
                ((WorkspaceListFragment)pagerAdapter.getFragment(2)).onNotificationSettingChanged(notiModel);
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu,inflater);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        switch(tab.getPosition()) {
            case 0:
                MigratoryUtils.uploadAnalyticsLog("Cgv", "6HmTwAlT");
                break;
            case 1:
                MigratoryUtils.uploadAnalyticsLog("Cgv", "6HmTwUnT");
                break;
            case 2:
                MigratoryUtils.uploadAnalyticsLog("Cgv", "6HmTwFaT");
                break;
            default:
                break;
        }
    }

    @Override public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onDestroy() {
        // Ends the subscription made in onCreate.
        MessageBus2.unsubscribe(this);
        super.onDestroy();
    }

    @Override public void onDetach() {
        super.onDetach();
        if (workspaceListener != null) {
            // Clearing the field lets the next onAttach create and register a new listener.
            MessageEvents.getEventBus().unregister(workspaceListener);
            workspaceListener = null;
        }
    }

    /**
     * Static accessors used by the inner listener to reach this fragment's views and menu refresh.
     */
    public static void refreshMenu(WorkspaceViewPagerFragment f) {
        f.updateMenuVisibility();
    }

    public static CommonToolbar getToolbar(WorkspaceViewPagerFragment f) {
        return f.toolbar;
    }

    public static CommonTabLayout getTabLayout(WorkspaceViewPagerFragment f) {
        return f.tabLayout;
    }

    public static CustomViewPager getViewPager(WorkspaceViewPagerFragment f) {
        return f.viewPager;
    }

    /**
     * Inner class bound to its fragment instance; the MessageEvents bus calls the marked method
     * with workspace status events.
     */
    public class WorkspaceChangeListener {
        @MethodMarker
        public void onWorkspaceChanged(MessageEvents.WorkspaceStatusEvent e) {
            Menu menu = getToolbar(WorkspaceViewPagerFragment.this).getMenu();
            switch (e.getType()) {
                case HAVE_WORKSPACE:
                    getTabLayout(WorkspaceViewPagerFragment.this).setVisibility(View.VISIBLE);
                    // Shows every menu item first, then refreshMenu hides item 1 again according
                    // to member type; reversing these steps would leave item 1 visible for
                    // restricted users.
                    for (int i = 0; i < menu.size(); i++) {
                        menu.getItem(i).setVisible(true);
                    }
                    refreshMenu(WorkspaceViewPagerFragment.this);
                    getViewPager(WorkspaceViewPagerFragment.this).setPagingEnabled(true);
                    break;
                case NO_WORKSPACE_ACCESS:
                case NO_WORKSPACE:
                    getTabLayout(WorkspaceViewPagerFragment.this).setVisibility(View.GONE);
                    for (int i = 0; i < menu.size(); i++) {
                        menu.getItem(i).setVisible(false);
                    }
                    // Returns to page 0 before paging is disabled, so the pager stays on the first
                    // page.
                    getViewPager(WorkspaceViewPagerFragment.this).setCurrentItem(0);
                    getViewPager(WorkspaceViewPagerFragment.this).setPagingEnabled(false);
                    break;
            }
        }
    }
}
