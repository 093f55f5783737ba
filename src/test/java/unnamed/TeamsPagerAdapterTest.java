/*
 * Checks which search tabs TeamsPagerAdapter builds, and in what order, for three combinations of
 * stored policies. Each test first writes the external-user flag, the workspace-tab policy and the
 * organization-chart policy through setPolicies. It then builds the adapter on a fresh Robolectric
 * activity, so the adapter is made after the values are stored.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TeamsPagerAdapterTest {

    /** The server's feature policies as the app stores them: organization chart and workspace tab. */
    private static void setPolicies(boolean externalUser, String orgChart, String workspaceTab) {
        // The external-user flag goes to PolicyManager, the workspace tab to TeamsPolicyProvider
        // and the organization chart to ConfigManager: three separate stores.
        PolicyManager.getInstance().setValue(PreferenceKey.PRFF_SETTING_IS_TEAMS_EXTERNAL_USER, externalUser);
        // The department-tree option is written false in every test, so only the three parameters
        // differ between cases.
        PolicyManager.getInstance().setValue(PreferenceKey.DEV_OPTION_ITEM_DEPT_TREE, false);
        TeamsPolicyProvider.getInstance().putValue(PolicyKey.POLICY_ENABLE_WORKSPACE_TAB, workspaceTab);
        ConfigManager.getInstance().updatePolicy(PolicyKey2.ENABLE_ORGANIZATION_CHART.code, orgChart);
        // reload comes last, after the organization-chart value has been updated.
        ConfigManager.getInstance().reload();
    }

    private static TeamsPagerAdapter newAdapter() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        return new TeamsPagerAdapter(activity.getSupportFragmentManager(), activity);
    }

    @Test
    public void totalSearchOffersEmployeeContactBotChatAndFileTabs() {
        setPolicies(false, "None", "None");
        TeamsPagerAdapter adapter = newAdapter();

        assertEquals(5, adapter.getCount());
        assertTrue(adapter.getFragmentAt(0) instanceof ContactSearchFragment);
        assertTrue(adapter.getFragmentAt(1) instanceof ContactSearchFragment2);
        assertTrue(adapter.getFragmentAt(2) instanceof ChatbotSearchFragment);
        assertTrue(adapter.getFragmentAt(3) instanceof ChatroomSearchFragment);
        assertTrue(adapter.getFragmentAt(4) instanceof SearchFileFragment);
        // the page asked for by type is the one the pager shows
        assertTrue(adapter.getFragmentAt(3) == adapter.getItem(3));
    }

    @Test
    public void theOrganizationChartPolicyAddsItsTabThird() {
        setPolicies(false, "Android", "None");
        TeamsPagerAdapter adapter = newAdapter();

        // With the chart policy "Android" the count rises from five to six: the chart tab takes
        // index 2, and the file tab moves from index 4 to 5.
        assertEquals(6, adapter.getCount());
        assertTrue(adapter.getFragmentAt(2) instanceof OrganizationChartFragment);
        assertEquals(adapter.context.getString(com.lansabex.squaremessenger.R.string.tab_contact_organization_chart), adapter.getPageTitle(2));
        assertTrue(adapter.getFragmentAt(5) instanceof SearchFileFragment);
    }

    @Test
    public void anExternalUserSearchesOnlyChannelsAndFiles() {
        setPolicies(true, "Android", "Android");
        TeamsPagerAdapter adapter = newAdapter();

        // An external user gets two tabs even though both policies here are "Android".
        assertEquals(2, adapter.getCount());
        assertTrue(adapter.getFragmentAt(0) instanceof TotalSearchWorkspaceFragment);
        assertTrue(adapter.getFragmentAt(1) instanceof SearchFileFragment);
    }
}
