/*
 * Robolectric tests that host WorkspaceInfoFragment in a bare FragmentActivity and check the rows
 * its adapter builds for one workspace. Each test writes process-wide state before the fragment is
 * created: the signed-in user id in SecurityPreferences2, and either a cached name or a tenant
 * policy. The fragment is committed with commitNow, and the main looper is idled before any row is
 * read. Teardown and the finally block undo that state, because these singletons outlive a single
 * test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.squaremessenger.R;
import com.lansabex.teams.main.models.WorkspaceItem;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The "about workspace" page (WorkspaceInfoFragment, as the workspace list opens it) lists the
 * workspace's facts through WorkspaceInfoAdapter, whose rows the app's binding mapper inflates: the
 * leader row names the leader and offers the leader change to the leader.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkspaceInfoFragmentTest {

    @After
    public void tearDown() {
        // Removes the signed-in user id and the cached name, so later tests in the same sandbox do
        // not see user 21 as signed in.
        SecurityPreferences2.getInstance().clearAll();
        NameIdCache.getInstance().getIdToName().remove(21L);
    }

    @Test
    public void theInfoListBindsItsRows() {
        // The signed-in id 21 equals the owner id set below, so the viewer is the leader. The
        // leader row's third text is expected to show because of this.
        SecurityPreferences2.getInstance().putValue(ConfigKey.USER_ID, 21L);
        NameIdCache.getInstance().getIdToName().put(21L, "Kim Minji");
        WorkspaceItem design = new WorkspaceItem().setWorkspaceTitleName("Design").setWorkspaceColor("#3F51B5")
                .setWorkspaceOwnerId(21L).setWorkspaceCreateBy(21L).setWorkspaceCreateTime(System.currentTimeMillis())
                .setWorkspaceTenantId(1L).setChannelInfoModels(new ArrayList<>());

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WorkspaceInfoFragment fragment = WorkspaceInfoFragment.newInstance(design);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Runs work posted to the main looper, so the adapter's rows are bound before they are
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = fragment.binding.infoRecyclerView;
        // A RecyclerView makes view holders only when laid out. Measuring and laying it out at
        // 480x1600 gives rows 0 and 1 room to exist, so the lookups below do not return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        WorkspaceInfoAdapter.InfoViewHolder leaderRow = (WorkspaceInfoAdapter.InfoViewHolder) list.findViewHolderForAdapterPosition(1);
        assertNotNull(leaderRow);
        assertEquals(activity.getString(R.string.workspace_leader), leaderRow.binding.firstText.getText().toString());
        assertEquals("Kim Minji", leaderRow.binding.secondText.getText().toString());
        // The third text is the leader-change offer. It shows on the leader row for the leader,
        // and it is GONE on the created row.
        assertEquals(View.VISIBLE, leaderRow.binding.thirdText.getVisibility());
        WorkspaceInfoAdapter.InfoViewHolder createdRow = (WorkspaceInfoAdapter.InfoViewHolder) list.findViewHolderForAdapterPosition(0);
        assertEquals(activity.getString(R.string.created), createdRow.binding.firstText.getText().toString());
        assertEquals(View.GONE, createdRow.binding.thirdText.getVisibility());
    }

    /** With the tenant's invite scope policy synced without a value, the page opens on a phone and lists its rows, with no scope row. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void thePageOpensWhenTheInviteScopePolicyHasNoValue() {
        SecurityPreferences2.getInstance().putValue(ConfigKey.USER_ID, 21L);
        // as the tenant policy sync stores a policy that came without a value
        TenantPolicyManager.getInstance().setPolicy(TenantPolicyKey.SCOPE_ALLOWED_WHEN_INVITING_KNOX_USERS_AS_INVITEES.getCode(), null);
        // The finally block clears the policy from both TeamsPolicyProvider and the policyCache,
        // even when an assertion fails.
        try {
            WorkspaceItem design = new WorkspaceItem().setWorkspaceTitleName("Design").setWorkspaceColor("#3F51B5")
                    .setWorkspaceOwnerId(21L).setWorkspaceCreateBy(21L).setWorkspaceCreateTime(System.currentTimeMillis())
                    .setWorkspaceTenantId(1L).setChannelInfoModels(new ArrayList<>());
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            WorkspaceInfoFragment fragment = WorkspaceInfoFragment.newInstance(design);
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            shadowOf(Looper.getMainLooper()).idle();

            // Reads the adapter's rows directly. Each row is a String array whose first entry is
            // the row's label, and position 1 is the leader row.
            assertEquals(activity.getString(R.string.workspace_leader), fragment.adapter.rows.get(1)[0]);
            for (String[] row : fragment.adapter.rows) {
                assertFalse("no scope row", activity.getString(R.string.scope_allowed_text).equals(row[0]));
            }
        } finally {
            TeamsPolicyProvider.getInstance().removeValue(TenantPolicyKey.SCOPE_ALLOWED_WHEN_INVITING_KNOX_USERS_AS_INVITEES.getPolicy());
            TenantPolicyManager.policyCache.clear();
        }
    }
}
