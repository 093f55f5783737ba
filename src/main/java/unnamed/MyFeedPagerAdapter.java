package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * Pages of the My Feed screen: the chat room feed (left out for a teams external user) and the
 * workspace feed (only while the workspace tab is shown). MyFeedFragment's tabs follow the same
 * two flags, so tab and page positions match.
 */
public class MyFeedPagerAdapter extends FragmentStatePagerAdapter {
    public ArrayList<Fragment> fragments;

    public MyFeedPagerAdapter(FragmentManager fragmentManager, MyFeedAllFragment.MessageSelectionListener selectionListener,
            ImportantMessagesFragment.MessageOpenCallback openCallback) {
        super(fragmentManager);
        this.fragments = new ArrayList<>();
        if (!((Boolean) PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_IS_TEAMS_EXTERNAL_USER)).booleanValue()) {
            this.fragments.add(new ImportantMessagesFragment(openCallback));
        }
        if (MigratoryUtils.shouldShowWorkspaceTab()) {
            this.fragments.add(new MyFeedAllFragment(selectionListener));
        }
    }

    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }
}
