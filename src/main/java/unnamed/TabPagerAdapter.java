/*
 * Serves pager pages from a list of TabItem pairs, each giving a prebuilt fragment and a title for
 * its index.
 */
package unnamed;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

public class TabPagerAdapter extends BaseFragmentPagerAdapter {
    /**
     * The list is not copied, so getCount and page lookups read the caller's current list on each
     * call.
     */
    public ArrayList<TabItem> items;

    public TabPagerAdapter(FragmentManager fm, Context context, ArrayList<TabItem> items) {
        super(fm);
        this.items = items;
    }

    @Override
    public Fragment createFragment(int position) {
        // Returns the same stored fragment instance every time rather than creating a new one.
        return items.get(position).getFragment();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return items.get(position).getTitle();
    }

    /**
     * With POSITION_NONE, reordering or replacing TabItems takes effect after
     * notifyDataSetChanged.
     */
    @Override
    public int getItemPosition(Object object) {
        // Pages are always recreated
        return POSITION_NONE;
    }

    public static class TabItem {
        public Fragment fragment;
        public String title;

        public TabItem(Fragment fragment, String title) {
            this.fragment = fragment;
            this.title = title;
        }

        public Fragment getFragment() {
            return fragment;
        }

        public String getTitle() {
            return title;
        }
    }
}
