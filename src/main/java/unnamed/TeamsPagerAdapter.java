package unnamed;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lansabex.squaremessenger.R;

public class TeamsPagerAdapter extends BaseFragmentPagerAdapter {
    public final Context context;
    public boolean isExternalUser;

    public TeamsPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
        isExternalUser = (Boolean) PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_IS_TEAMS_EXTERNAL_USER);
    }

    @Override
    public Fragment getItem(int position) {

        if (isExternalUser) {   // external user
            return TabFragmentFactory.createForExternalUser(position);
        }

        if (ChannelFeature.isEnabled()) {
            if (OrganizationChartFeature.isEnabled()) {
                return TabFragmentFactory.createWithChannelAndOrgChart(position);
            }
            return TabFragmentFactory.createWithChannel(position);
        }

        if (OrganizationChartFeature.isEnabled()) {
            return TabFragmentFactory.createWithOrgChart(position);
        }

        return TabFragmentFactory.createDefault(position);
    }

    @Override
    public int getCount() {
        if (isExternalUser) {// external user
            return 2;
        }

        if (ChannelFeature.isEnabled() && OrganizationChartFeature.isEnabled()) {
            return 7;
        }

        if (!ChannelFeature.isEnabled() && !OrganizationChartFeature.isEnabled()) {
            return 5;
        }

        return 6;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        if (isExternalUser) {   //external user
            switch (position) {
                case 1:
                    return context.getString(R.string.file);
                default:
                    return context.getString(R.string.tab_channel);
            }
        }

        if (ChannelFeature.isEnabled() && OrganizationChartFeature.isEnabled()) {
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

        if (ChannelFeature.isEnabled()) {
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

        if (OrganizationChartFeature.isEnabled()) {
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
