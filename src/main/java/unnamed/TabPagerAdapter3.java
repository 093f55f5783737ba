/*
 * Supplies a pager with fragments and their tab titles, kept in two parallel lists indexed by page
 * position.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment pager adapter whose pages have titles.
 *
 */
public class TabPagerAdapter3 extends BaseFragmentPagerAdapter {

    public final List<BaseToolbarFragment> fragments = new ArrayList<>();
    public final List<String> titles = new ArrayList<>();

    public TabPagerAdapter3(final FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(final int position) {
        return fragments.get(position);
    }

    /**
     * Inserts into both lists at the same index so titles stay aligned with fragments; a position
     * past the current size throws, and the pager is then told to refresh.
     */
    public void addFragment(final int position, final BaseToolbarFragment fragment, final String title) {
        fragments.add(position, fragment);
        titles.add(position, title);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(final int position) {
        return titles.get(position);
    }
}
