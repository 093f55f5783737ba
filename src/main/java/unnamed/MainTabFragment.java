package unnamed;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.lansabex.common.main.view.SplitMode;
import com.lansabex.mysinglesquare.main.navigation.main.BottomNavigationView;
import com.lansabex.mysinglesquare.main.navigation.main.BottomNavigationViewPager;
import com.lansabex.squaremessenger.R;

import unnamed.HtmlTextFormatter.OnBoardingData;

import java.util.Arrays;

/**
 * Hosts the tab pager and the bottom navigation. It reacts only to bus code 10033, which refreshes
 * pages and tab visibility.
 */
public class MainTabFragment extends BaseFragment2 implements MessageBus2.MessageReceiver {
    public static final String TAG = MainTabFragment.class.getSimpleName();
    public final MessageBus2.MessageCodes busFilter = new MessageBus2.MessageCodes(Arrays.asList(
            10033
    ));

    public BottomNavigationViewPager viewPager;
    public BottomNavigationView bottomNavigationView;

    public MainTabPagerAdapter adapter;

    public TabViewModel viewModel;

    private void selectTab(Integer integer) {
        viewPager.setCurrentItem(integer, false);
        bottomNavigationView.updateSelectedTab(integer);
    }

    private void updateChatBadge(Integer integer) {
        bottomNavigationView.setChatBadge(integer);
    }

    private void updateWorkspaceBadge(Integer integer) {
        bottomNavigationView.setWorkspaceBadge(integer);
    }

    private void onScreenSizeChanged(SplitMode splitMode) {
        updateBottomNavVisibility(splitMode);
    }

    /**
     * Applies the stored page index immediately without animation, then follows later changes.
     * viewPager and bottomNavigationView must already be assigned.
     */
    public final void observeViewModel() {
        int pageIndex = viewModel.getPageIndex();
        viewPager.setCurrentItem(pageIndex, false);
        bottomNavigationView.updateSelectedTab(pageIndex);
        viewModel.observePageIndex(getActivity(), this::selectTab);
        viewModel.getUnreadCount().observe(getActivity(), this::updateChatBadge);
        viewModel.getBadgeCount().observe(getActivity(), this::updateWorkspaceBadge);
    }

    /**
     * Only LARGE_TABLET hides the bottom navigation. Every other mode, including null, shows it.
     */
    public final void updateBottomNavVisibility(SplitMode splitMode) {
        if (splitMode == SplitMode.LARGE_TABLET) {
            bottomNavigationView.setVisibility(View.GONE);
        }
         else {
            bottomNavigationView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onMessage(Message msg) {
        // On 10033 the adapter reloads its pages before the navigation recomputes which tabs are
        // visible.
        if (msg.what != 10033) return;
            adapter.notifyDataSetChanged();
            bottomNavigationView.updateTabVisibility();
        
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so the same view model is shared across fragments of that
        // activity and outlives this fragment's view.
        viewModel = new ViewModelProvider(getActivity(),
                ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication()))
                .get(TabViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bottom_navigation_main, container, false);

        // Paired with unsubscribe in onDestroyView, so messages arrive only while the view exists.
        MessageBus2.subscribe(this, busFilter);

        viewPager = view.findViewById(R.id.viewpager_main_tab);

        adapter = new MainTabPagerAdapter(getChildFragmentManager(), getContext());
        viewPager.setAdapter(adapter);
        // Keeps up to four pages on each side alive, so switching tabs does not recreate them.
        viewPager.setOffscreenPageLimit(4);

        bottomNavigationView = view.findViewById(R.id.bottom_navi_view);
        // Must run before observeViewModel, which dereferences both views.
        bottomNavigationView.setBaseActivityLiveData(viewModel);
        observeViewModel();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == TabViewModel.TAB_ALL) {
                    OnBoardingMenuDialog.showIfNeeded(getParentFragmentManager(), OnBoardingData.Menu.ALL);
                } else if (position == TabViewModel.TAB_CHAT) {
                    OnBoardingMenuDialog.showIfNeeded(getParentFragmentManager(), OnBoardingData.Menu.CHAT);
                } else if (position == TabViewModel.TAB_FILE) {
                    OnBoardingMenuDialog.showIfNeeded(getParentFragmentManager(), OnBoardingData.Menu.FILE);
                } else if (position == TabViewModel.TAB_MEDIA) {
                    // Branch order matters: the first variant applies only when the app directory
                    // is not used. External users always get MORE_NOTI.
                    if(FeatureGate.isPtEnabledOnDevice() && !FeatureGate.usesAppDirectory()){
                        OnBoardingMenuDialog.showIfNeeded(getParentFragmentManager(), OnBoardingData.Menu.MORE_TASK_NOTI);
                    } else if(FeatureGate.usesAppDirectory() && !MemberUtils.isExternalUser()){
                        OnBoardingMenuDialog.showIfNeeded(getParentFragmentManager(), OnBoardingData.Menu.MORE_APP_NOTI);
                    } else {
                        OnBoardingMenuDialog.showIfNeeded(getParentFragmentManager(), OnBoardingData.Menu.MORE_NOTI);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        // Stores the current page under MENU_INDEX while viewPager is still set, before
        // unsubscribing and tearing down.
        PolicyManager.getInstance().putValue(PreferenceKey.MENU_INDEX, viewPager.getCurrentItem());
        MessageBus2.unsubscribe(this);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any onboarding dialog is dismissed on every pause, not only when leaving the tab.
        OnBoardingMenuDialog.dismissInstance();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Applies the current split mode at once, then follows later changes.
        updateBottomNavVisibility(viewModel.getDialogEvent().getValue());
        viewModel.getDialogEvent().observe(getActivity(), this::onScreenSizeChanged);
    }
}
