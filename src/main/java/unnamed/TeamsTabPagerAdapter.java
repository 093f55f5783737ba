/*
 * Pager adapter whose tabs, fragments and titles depend on configuration. The external-user flag
 * is read once in the constructor; while it is true the adapter reports zero pages, empty titles
 * and null fragments. Otherwise the tab count and titles come from SearchTabs. createFragment
 * picks one of four ChatFragmentFactory methods from the workspace-tab and organization-chart
 * flags.
 */
package unnamed;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lansabex.teams.main.models.ChannelInfoModel;

public class TeamsTabPagerAdapter extends BaseFragmentPagerAdapter {
    public final ChannelInfoModel channelInfo;
    public final ShareFeatureType tabListener;
    public final Context context;
    public final boolean isExternalUserSetting;

    public TeamsTabPagerAdapter(FragmentManager fragmentManager, Context context, ChannelInfoModel channelInfo, ShareFeatureType tabListener) {
        super(fragmentManager);

        this.channelInfo = channelInfo;
        this.tabListener = tabListener;
        this.context = context;

        // Read only here, so a later change to the policy value does not affect an adapter that
        // already exists.
        isExternalUserSetting = (Boolean)PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_IS_TEAMS_EXTERNAL_USER);
    }

    @Override
    public Fragment createFragment(int position) {
        if (isExternalUserSetting) {
            return null;
        }

        // Only the two workspace-tab branches pass channelInfo on; the other two build their
        // fragments from the position and listener alone.
        if (MigratoryUtils.shouldShowWorkspaceTab() && RemoteConfigFlags.isOrganizationChartEnabled()) {
            return ChatFragmentFactory.fragmentForStepWithChannel(position, tabListener, channelInfo);

        } else if (MigratoryUtils.shouldShowWorkspaceTab()) {
            return ChatFragmentFactory.fragmentForChannelStep(position, tabListener, channelInfo);

        } else if (RemoteConfigFlags.isOrganizationChartEnabled()) {
            return ChatFragmentFactory.fragmentForStepWithCreateChat(position, tabListener);

        } else {
            return ChatFragmentFactory.fragmentForStep(position, tabListener);
        }
    }

    @Override
    public int getCount() {
        return isExternalUserSetting ? 0 : SearchTabs.getTabCount();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return isExternalUserSetting ? "" : SearchTabs.getTabTitle(context, position);
    }
}
