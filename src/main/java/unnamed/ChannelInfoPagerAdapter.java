package unnamed;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager2.adapter.FragmentStateAdapter;

/**
 * The two pages of the channel info screen: the channel's members, then its bots and apps.
 */
public class ChannelInfoPagerAdapter extends FragmentStateAdapter {
    public final Bundle memberBundle;
    public final Bundle appBundle;

    /**
     * memberBundle carries channel_data for the member page; appBundle the channel and workspace
     * keys the app page reads.
     */
    public ChannelInfoPagerAdapter(Fragment fragment, Bundle memberBundle, Bundle appBundle,
            LifecycleOwner lifecycleOwner) {
        super(fragment.getChildFragmentManager(), lifecycleOwner.getLifecycle());
        this.memberBundle = memberBundle;
        this.appBundle = appBundle;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        if (position == 0) {
            return ChannelMemberListFragment.newInstance(memberBundle);
        }
        return WorkplaceAppListFragment.newInstance(appBundle);
    }

    @Override
    public int getItemCount() {
        return 2;
    }
}
