/*
 * Pager adapter backed by two parallel lists that addFragment always grows together, so page i
 * shows the i-th added fragment under the i-th title, and the page count equals the number of
 * fragments added.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter5 extends TabPagerAdapter3 {
    public final List<Fragment> fragments2 = new ArrayList<>();
    public final List<String> titles2 = new ArrayList<>();

    public TabPagerAdapter5(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments2.get(position);
    }

    public void addFragment(Fragment fragment, String title) {
        fragments2.add(fragment);
        titles2.add(title);
    }

    @Override
    public int getCount() {
        return fragments2.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles2.get(position);
    }
}
