/*
 * Supplies the pages of a contact view pager. The profile page is always at position 0, and a
 * schedule page is added at position 1 only when the profile is non-null and ContactUtils allows
 * it. The list is built once in the constructor.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ReplyPagerAdapter extends BaseFragmentPagerAdapter {
    public final List<Fragment> fragments = new ArrayList<>();

    public ReplyPagerAdapter(FragmentManager fm, ContactProfile contactProfile) {
        super(fm);

        // ContactProfile
        fragments.add(new ContactProfileFragment2());

        // Contact Schedule
        if (null != contactProfile && ContactUtils.isAllowedForSchedule(contactProfile.getUserTypeCode(), contactProfile.getCompanyCode(), contactProfile.getSubOrgCode())) {
            fragments.add(ContactScheduleFragment.newInstance());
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
        // POSITION_NONE makes the pager treat every page as gone on notifyDataSetChanged, so it
        // recreates the pages instead of keeping the old fragments.
        return PagerAdapter.POSITION_NONE;
    }
}
