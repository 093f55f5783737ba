/*
 * Feed screen with two pager tabs, chatroom and workspace, under a toolbar with a fixed title
 * whose search controls are all hidden. The starting tab comes from the selected_tab argument
 * written by newInstance. onViewCreated builds the pager before setupTabs binds the TabLayout to
 * it. The fragment serves as the pager's selection listener and open callback, and hands each
 * chosen item to the host activity, which shows a thread or detail fragment in its right-hand
 * container.
 */
package unnamed;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.tabs.TabLayout;
import com.lansabex.common.main.view.AbstractSplitActivity;
import com.lansabex.common.widget.CustomViewPager;
import com.lansabex.knox.main.myfeed.view.MyFeedActivity;
import com.lansabex.knox.main.widget.ChatroomSearchEditText;
import com.lansabex.mysinglesquare.main.navigation.msgbox.ChatroomMyFeedData;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.main.workspace.model.WorkspaceMyFeedMessagesModel;

/**
 * 내 메시지 Fragment.
 */
public class MyFeedFragment extends BaseFragment2 implements MyFeedAllFragment.MessageSelectionListener, ImportantMessagesFragment.MessageOpenCallback {
    public CustomViewPager viewPager;
    public MyFeedPagerAdapter pagerAdapter;

    public ChatroomSearchEditText toolbarSearchEditText;
    public View toolbarSearchContainer;
    public View toolbarContainer;
    /**
     * Taken from the activity's ViewModelProvider, so it is shared with other fragments of the
     * same activity.
     */
    public ReservedMeetingViewModel viewModel;

    /**
     * Calls Z0 on the parent fragment manager first. Then, only when getActivity() is a MyFeedActivity, it
     * also forwards the back press there.
     */
    private void onBackClicked(View view) {
        getParentFragmentManager().popBackStack();
        if (getActivity() instanceof MyFeedActivity) {
            ((MyFeedActivity) getActivity()).onBackPressed();
        }
    }

    /**
     * onViewCreated reads the index back and falls back to 0 when arguments are missing.
     */
    public static MyFeedFragment newInstance(int selectedTab) {
        Bundle args = new Bundle();
        args.putInt("selected_tab", selectedTab);
        MyFeedFragment fragment = new MyFeedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_saved_messages_v2, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getActivity() must be non-null here, because the provider is built on the activity's
        // store.
        viewModel = new ViewModelProvider(getActivity()).get(ReservedMeetingViewModel.class);
        int selectedTab = 0;
        Bundle arguments = getArguments();
        if (arguments != null) {
            selectedTab = arguments.getInt("selected_tab", 0);
        }
        viewPager = view.findViewById(R.id.saved_nsg_viewpager);
        // This fragment is passed both as the message-selection listener and as the open callback.
        // The pager must be set up before setupTabs, which calls setupWithViewPager on it.
        pagerAdapter = new MyFeedPagerAdapter(getChildFragmentManager(), this, this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(selectedTab);
        setupToolbar(view);
        setupTabs(view);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard whenever the screen pauses, including when another fragment
        // replaces it.
        KeyboardUtils.hideSoftKeyboard(getActivity());
    }

    public final void setupToolbar(View view) {
        // Back, title and enter-search are found inside toolbarContainer, but the search container
        // and edit text are found from the root view.
        toolbarContainer = view.findViewById(com.lansabex.docviewer.R.id.toolbar_container);
        toolbarContainer.findViewById(R.id.toolbar_back).setOnClickListener(this::onBackClicked);
        ((TextView) toolbarContainer.findViewById(R.id.renewal_toolbar_custom_title)).setText(R.string.my_feed);
        ((ImageView) toolbarContainer.findViewById(R.id.toolbar_enter_search)).setVisibility(View.GONE);
        toolbarSearchContainer = view.findViewById(R.id.toolbar_search_container);
        ((ImageButton) toolbarSearchContainer.findViewById(R.id.toolbar_exit_search)).setVisibility(View.GONE);
        toolbarSearchEditText = view.findViewById(R.id.renewal_toolbar_search);
        // With the enter, exit and edit controls all gone, the toolbar shows only back and the
        // my_feed title.
        toolbarSearchEditText.setVisibility(View.GONE);

    }

    public final void setupTabs(View view) {
        TabLayout tabLayout = view.findViewById(R.id.saved_msg_tabs);
        // Themed indicator color; for guests with the workspace tab, it is replaced by transparent
        // below.
        tabLayout.setSelectedTabIndicatorColor(ThemeUtils.getThemeColor(getContext(), R.attr.MainTextColor_1));

        // Both tabs inflate the same selector layout with a null parent, so each becomes a
        // separate custom view whose title color follows the selector state list.
        View chatroomTabView = LayoutInflater.from(getContext()).inflate(R.layout.layout_tab_layout_selector_v2, null);
        View workspaceTabView = LayoutInflater.from(getContext()).inflate(R.layout.layout_tab_layout_selector_v2, null);

        final TextView chatroomTitle = chatroomTabView.findViewById(R.id.layout_contact_profile_tab_view_title);
        chatroomTitle.setText(getString(R.string.chatroom));
        chatroomTitle.setTextColor(ColorUtil.getColorStateList(getContext(), R.color.contact_profile_detail_tab_title_selector_v2));

        final TextView workspaceTitle = workspaceTabView.findViewById(R.id.layout_contact_profile_tab_view_title);
        workspaceTitle.setText(getString(R.string.workspace_title));
        workspaceTitle.setTextColor(ColorUtil.getColorStateList(getContext(), R.color.contact_profile_detail_tab_title_selector_v2));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting position 1 logs the named event every time.
                if (tab.getPosition() == 1) {
                    MigratoryUtils.logVchatEvent("m_pfscrn_dtl_sch");
                }
                // The chatroom title is bold only at position 0 when that tab does not hold the
                // workspace view. A guest's tab 0 holds workspaceTabView, so selecting it bolds
                // the workspace title instead.
                if (tab.getPosition() == 0 && tab.getCustomView() != workspaceTabView) {
                    chatroomTitle.setTypeface(null, Typeface.BOLD);
                    workspaceTitle.setTypeface(null, Typeface.NORMAL);
                } else {
                    chatroomTitle.setTypeface(null, Typeface.NORMAL);
                    workspaceTitle.setTypeface(null, Typeface.BOLD);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // setupWithViewPager rebuilds the tabs from the adapter, so custom views are attached only
        // after this call and only when tabs exist.
        tabLayout.setupWithViewPager(viewPager);
        if (tabLayout.getTabCount() > 0) {

            // 게스트인 경우
            if (((Boolean) PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_IS_TEAMS_EXTERNAL_USER))) {
                //Workspace Tab
                if (MigratoryUtils.shouldShowWorkspaceTab()) {
                    // Guests get the workspace view in tab 0 and a transparent indicator; tab 0
                    // keeps the default view when the workspace tab is off.
                    tabLayout.setSelectedTabIndicatorColor(ColorUtil.getColor(tabLayout.getContext(), com.lansabex.docviewer.R.color.transparent));
                    tabLayout.getTabAt(0).setCustomView(workspaceTabView);
                }

            } else {
                //Chatroom Tab
                tabLayout.getTabAt(0).setCustomView(chatroomTabView);

                //Workspace Tab
                if (MigratoryUtils.shouldShowWorkspaceTab()) {
                    // getTabAt(1) is dereferenced, so the adapter must supply a second page
                    // whenever the workspace tab is shown.
                    tabLayout.getTabAt(1).setCustomView(workspaceTabView);
                }
            }
        }
        // remove padding from every tab view
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        // Takes TabLayout's first child to be the strip that holds one view per tab; zeroing each
        // view's padding lets the custom views fill the tab.
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            View vgTab = vg.getChildAt(j);
            vgTab.setPadding(0, 0, 0, 0);
        }
    }


    @Override
    public void onItemSelected(WorkspaceMyFeedMessagesModel model) {
        // A scheduledAt of zero or less opens the message through newInstance with three false
        // flags. A positive value opens it through newReplyInstance, with scheduledAt passed
        // along.
        final ChannelThreadFragment fragment = model.getScheduledAt() <= 0 ?
                ChannelThreadFragment.newInstance(model.getMessageId(), model.getCreatedAt(), model.getUpdatedAt(), false, false, false) :
                ChannelThreadFragment.newReplyInstance(model.getMessageId(), model.getScheduledAt(), model.getCreatedAt(), false, false);

        // Hosts that do not implement ListActionCallback ignore the selection.
        if (getActivity() instanceof ListActionCallback) {
            ((ListActionCallback) getActivity()).replaceFragmentInRightContainer(fragment);
        }
    }

    @Override
    public void openMessage(ChatroomMyFeedData data) {
        // Reuses this fragment's own arguments bundle when present, so selected_tab travels with
        // the ChatroomMyFeedData parcel into the detail fragment.
        Bundle bundle = getArguments() != null ? getArguments() : new Bundle();
        bundle.putParcelable("ChatroomMyFeedData", data);
        if (getActivity() instanceof AbstractSplitActivity) {
            ((AbstractSplitActivity) getActivity()).replaceFragmentInRightContainer(SavedMessageDetailsFragment.newInstance(bundle));
        }
    }
}
