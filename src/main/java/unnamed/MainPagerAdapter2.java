/*
 * Supplies the search tabs' fragments and titles, choosing a fragment factory from two feature
 * flags and showing no pages to external users.
 */
package unnamed;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class MainPagerAdapter2 extends BaseFragmentPagerAdapter {

    public final Context context;
    public boolean  isExternalUser;

    public MainPagerAdapter2(FragmentManager fragmentManager, Context context) {
        super(fragmentManager);

        this.context = context;

        // Read once at construction, so a later policy change does not reach this adapter. The
        // stored value is cast and unboxed to boolean.
        isExternalUser = (boolean) PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_IS_TEAMS_EXTERNAL_USER);
    }

    @Override
    public Fragment getItem(int position) {
        if(isExternalUser){
            return null;
        }else if(MigratoryUtils.shouldShowWorkspaceTab() && RemoteConfigFlags.isOrganizationChartEnabled()){
            return TabFragmentFactory.createChatTabFragment(position);
        }else if(MigratoryUtils.shouldShowWorkspaceTab()){
            return TabFragmentFactory.createSearchChatFragment(position);
        }else if(RemoteConfigFlags.isOrganizationChartEnabled()) {
            return TabFragmentFactory.createCreateChatTabFragment(position);
        }else{
              return TabFragmentFactory.createAddContactTabFragment(position);
        }
    }
    @Override
    public int getCount() {
        if(isExternalUser){
            // External users get no pages and an empty title.
            return 0;
        }else{
            return SearchTabs.getTabCount();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if(isExternalUser){
            return "";
        }else{
            return SearchTabs.getTabTitle(context, position);
        }
    }
}
