/*
 * Fragment pager adapter for the contact screen's tabs, built from a list of ContactTabItem that
 * setTabItems replaces as a whole. The first tab shows a ContactListFragment2. A tab keyed
 * "$orgchart$" shows the organization chart, and any other tab shows a ContactListFragment for
 * that tab's key and name.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lansabex.mysinglesquare.main.navigation.model.ContactTabItem;

import java.util.ArrayList;
import java.util.List;

public class ContactTabAdapter extends BaseFragmentPagerAdapter {
    public final List<ContactTabItem> tabItems = new ArrayList<>();

    public ContactTabAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public long getItemId(int index) {
        ContactTabItem item = tabItems.get(index);
        // The id comes from the tab key's hash, so a tab keeps its id when the list is reordered;
        // two keys with equal hashes share an id.
        return item.getKey().hashCode();
    }

    @Override
    public Fragment getItem(int index) {
        ContactTabItem item = tabItems.get(index);
        // Position 0 is chosen by index alone, whatever its key is.
        if (index == 0) {
            return new ContactListFragment2();
        } else if (item.getKey().equals("$orgchart$")) {
            // Organization Chart
            return OrganizationChartFragment.newInstance();
        } else {
            // For other group
            return ContactListFragment.newInstance(item.getKey(), item.getName());
        }
    }

    @Override
    public int getCount() {
        return tabItems.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        ContactTabItem tabItem = tabItems.get(position);
        return safeTitle(tabItem.getName());
    }

    public final String safeTitle(String title) {
        String result = title;
        // A null or empty tab name falls back to the localized "unknown" string.
        if (android.text.TextUtils.isEmpty(title)) {
            result = com.lansabex.common.CommonApplication.getAppContext().getString(com.lansabex.squaremessenger.R.string.unknown);
        }
        return result;
    }

    public void setTabItems(List<ContactTabItem> tabItems) {
        this.tabItems.clear();
        this.tabItems.addAll(tabItems);
        // Notifies the pager after the list is replaced, so it reads the count, ids and titles
        // again.
        notifyDataSetChanged();
    }
}
