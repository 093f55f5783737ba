/*
 * Pager adapter backed by two parallel lists, fragments and titles, which addTab keeps the same
 * length. A position indexes both lists, and the count comes from fragments.
 */
package unnamed;

import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter6 extends BaseFragmentPagerAdapter {

    public List<BaseToolbarFragment> fragments = new ArrayList<>();
    public ArrayList<String> titles = new ArrayList<>();

    public TabPagerAdapter6(FragmentManager fm) {
        super(fm);
    }


    public void addTab(BaseToolbarFragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
        // Tells the pager the count changed so the new tab appears.
        notifyDataSetChanged();
    }

    @Override
    public BaseToolbarFragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }



}
