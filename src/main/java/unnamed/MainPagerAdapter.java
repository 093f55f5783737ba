/*
 * Pager adapter for chat-creation tabs whose pages depend on two feature flags and on whether the
 * user is a teams external user. The external-user flag is read once from policy in the
 * constructor, so later policy changes do not affect an existing adapter. When the flag is set,
 * the adapter reports zero pages, null items and empty titles.
 */
package unnamed;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class MainPagerAdapter extends BaseFragmentPagerAdapter {

    public final Context context;
    public ChatCreateType pageFactory;
    public boolean isTeamsExternalUser;

    public MainPagerAdapter(FragmentManager fm, Context context, ChatCreateType pageFactory) {
        super(fm);
        this.context = context;
        // The value is cast and then unboxed, so the policy must hold a non-null Boolean.
        isTeamsExternalUser =
                (Boolean) PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_IS_TEAMS_EXTERNAL_USER);
        this.pageFactory = pageFactory;
    }

    @Override
    public Fragment getItem(int position) {
        if (isTeamsExternalUser) {
            return null;
        }
        // The four combinations of the workspace-tab and organization-chart flags pick the factory
        // method, and only the two workspace branches pass pageFactory.
        if (MigratoryUtils.shouldShowWorkspaceTab() && RemoteConfigFlags.isOrganizationChartEnabled()) {
            return ChatCreateFragmentFactory.createChatTypeFragment(position, pageFactory);
        } else if (MigratoryUtils.shouldShowWorkspaceTab()) {
            return ChatCreateFragmentFactory.createVipFragment(position, pageFactory);
        } else if (RemoteConfigFlags.isOrganizationChartEnabled()) {
            return ChatCreateFragmentFactory.createChatFragment(position);
        } else {
            return ChatCreateFragmentFactory.createContactSearchFragment(position);
        }
    }

    @Override
    public int getCount() {
        return isTeamsExternalUser ? 0 : SearchTabs.getTabCount();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return isTeamsExternalUser ? "" : SearchTabs.getTabTitle(context, position);
    }
}
