/*
 * Supplies a pager's tabs from a list built once in the constructor. ImportantMsgFragment comes
 * first unless the policy marks the user as a Teams external user. SavedMessagesFragment follows
 * when MigratoryUtils allows the workspace tab, so there are zero, one or two pages.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class TabPagerAdapter4 extends FragmentStatePagerAdapter {
    public ArrayList<Fragment> fragments;

    public TabPagerAdapter4(FragmentManager fragmentManager) {
        super(fragmentManager);
        this.fragments = new ArrayList<>();
        if (!((Boolean) PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_IS_TEAMS_EXTERNAL_USER)).booleanValue()) {
            this.fragments.add(new ImportantMsgFragment());
        }
        if (MigratoryUtils.shouldShowWorkspaceTab()) {
            this.fragments.add(new SavedMessagesFragment());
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

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as removed on notifyDataSetChanged, so
        // each fragment is dropped and fetched again from getItem.
        return POSITION_NONE;
    }
}
