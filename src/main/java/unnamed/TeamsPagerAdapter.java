/*
 * Builds the main tab pages and their titles from three conditions. The external-user flag is read
 * once from policy in the constructor; the workspace tab and organization chart settings are
 * checked again on every call. getCount, getPageTitle and createFragment test these conditions in
 * the same order, which picks one of five tab layouts. getItem creates each page once through
 * createFragment and then serves it from a position cache.
 */
package unnamed;

import android.content.Context;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lansabex.squaremessenger.R;

public class TeamsPagerAdapter extends BaseFragmentPagerAdapter {
    public final Context context;
    public boolean isExternalUser;

    public TeamsPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
        // The value is cast and unboxed into a boolean, so the policy value must be a non-null
        // Boolean; null throws NullPointerException here.
        isExternalUser = (Boolean) PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_IS_TEAMS_EXTERNAL_USER);
    }

    /**
     * The pages made so far, by position, so that a tab can be found by its fragment's type.
     */
    public final SparseArray<Fragment> pages = new SparseArray<>();

    @Override
    public Fragment getItem(int position) {
        // Field initializers run before the constructor body wherever they appear, so pages
        // already exists here. A cached page is returned even if the workspace or org chart checks
        // would now choose another factory.
        Fragment fragment = pages.get(position);
        if (fragment == null) {
            fragment = createFragment(position);
            pages.put(position, fragment);
        }
        return fragment;
    }

    public Fragment getFragmentAt(int position) {
        // Same as getItem, so asking for an uncached position creates and caches that page.
        return getItem(position);
    }

    @Override
    public Fragment createFragment(int position) {

        // Checked first, so an external user gets the external pages whatever the other two
        // settings are.
        if (isExternalUser) {   // external user
            return TabFragmentFactory.createForExternalUser(position);
        }

        if (MigratoryUtils.shouldShowWorkspaceTab()) {
            if (ConfigReader.isOrganizationChartEnabled()) {
                return TabFragmentFactory.createWithChannelAndOrgChart(position);
            }
            return TabFragmentFactory.createWithChannel(position);
        }

        if (ConfigReader.isOrganizationChartEnabled()) {
            return TabFragmentFactory.createWithOrgChart(position);
        }

        return TabFragmentFactory.createDefault(position);
    }

    @Override
    public int getCount() {
        // External users get 2 tabs. Otherwise both features give 7, neither gives 5, and exactly
        // one gives 6: workspace on with org chart off fails both tests below and returns 6.
        if (isExternalUser) {// external user
            return 2;
        }

        if (MigratoryUtils.shouldShowWorkspaceTab() && ConfigReader.isOrganizationChartEnabled()) {
            return 7;
        }

        if (!MigratoryUtils.shouldShowWorkspaceTab() && !ConfigReader.isOrganizationChartEnabled()) {
            return 5;
        }

        return 6;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        if (isExternalUser) {   //external user
            // Only position 1 is the file tab; position 0 and any other position get the channel
            // title.
            switch (position) {
                case 1:
                    return context.getString(R.string.file);
                default:
                    return context.getString(R.string.tab_channel);
            }
        }

        // Each branch lists as many titles as getCount gives for that case, and a position past
        // the end returns an empty string.
        if (MigratoryUtils.shouldShowWorkspaceTab() && ConfigReader.isOrganizationChartEnabled()) {
            switch (position) {
                case 0:
                    return context.getString(R.string.tab_employee);
                case 1:
                    return context.getString(R.string.tab_contact);
                case 2:
                    return context.getString(R.string.tab_contact_organization_chart);
                case 3:
                    return context.getString(R.string.bots_and_apps_tab_title);
                case 4:
                    return context.getString(R.string.tab_chat);
                case 5:
                    return context.getString(R.string.tab_channel);
                case 6:
                    return context.getString(R.string.file);
            }
            return "";
        }

        if (MigratoryUtils.shouldShowWorkspaceTab()) {
            switch (position) {
                case 0:
                    return context.getString(R.string.tab_employee);
                case 1:
                    return context.getString(R.string.tab_contact);
                case 2:
                    return context.getString(R.string.bots_and_apps_tab_title);
                case 3:
                    return context.getString(R.string.tab_chat);
                case 4:
                    return context.getString(R.string.tab_channel);
                case 5:
                    return context.getString(R.string.file);
            }
            return "";
        }

        // With the org chart but no workspace tab, the chart title sits at position 2 and pushes
        // bots and apps to 3 and chat to 4, and there is no channel tab.
        if (ConfigReader.isOrganizationChartEnabled()) {
            switch (position) {
                case 0:
                    return context.getString(R.string.tab_employee);
                case 1:
                    return context.getString(R.string.tab_contact);
                case 2:
                    return context.getString(R.string.tab_contact_organization_chart);
                case 3:
                    return context.getString(R.string.bots_and_apps_tab_title);
                case 4:
                    return context.getString(R.string.tab_chat);
                case 5:
                    return context.getString(R.string.file);
            }
            return "";
        }

        // With neither feature there are five tabs, with bots and apps at 2 and the file tab at 4.
        switch (position) {
            case 0:
                return context.getString(R.string.tab_employee);
            case 1:
                return context.getString(R.string.tab_contact);
            case 2:
                return context.getString(R.string.bots_and_apps_tab_title);
            case 3:
                return context.getString(R.string.tab_chat);
            case 4:
                return context.getString(R.string.file);
        }
        return "";
    }
}
