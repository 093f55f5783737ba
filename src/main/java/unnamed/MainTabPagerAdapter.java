package unnamed;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * Pages of the main screen, one per bottom navigation tab: contacts (TAB_ALL), chats (TAB_CHAT),
 * workspaces (TAB_FILE) and more (TAB_MEDIA). A tab whose index is negative is absent, so the
 * page count and positions follow the indices that the main activity set. On a data change every
 * page is built again, because the indices may have moved.
 */
public class MainTabPagerAdapter extends FragmentStatePagerAdapter {
    public final Context context;

    public MainTabPagerAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == TabViewModel.TAB_ALL) {
            return new ContactTabsFragment();
        } else if (position == TabViewModel.TAB_CHAT) {
            return new MsgBoxFragment();
        } else if (position == TabViewModel.TAB_FILE) {
            return new WorkspaceViewPagerFragment();
        }
        return new MoreFragment();
    }

    @Override
    public int getCount() {
        int count = 0;
        for (int index : new int[]{TabViewModel.TAB_ALL, TabViewModel.TAB_CHAT, TabViewModel.TAB_FILE, TabViewModel.TAB_MEDIA}) {
            if (index >= 0) {
                count++;
            }
        }
        return count;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
