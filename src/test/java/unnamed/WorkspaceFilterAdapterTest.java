/*
 * Checks that the workspace filter adapter shows a workspace's name in its row, and that clicking
 * the row flips the model's checked flag and reports the workspace id and new state to the
 * listener. The test builds the adapter, gives it one item, creates and binds a holder by hand,
 * then clicks twice.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.test.core.app.ApplicationProvider;

import com.lansabex.common.entry.workspace.SearchWorkspaceModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WorkspaceFilterAdapterTest {

    /**
     * Search filter by workspace: tapping a workspace row selects it for the filter and tells the
     * filter dialog which workspace; a second tap clears it again.
     */
    @Test
    public void tappingAWorkspaceRowTogglesItInTheFilter() {
        Context context = ApplicationProvider.getApplicationContext();
        final List<Object[]> reported = new ArrayList<>();
        // Records each (id, selected) call in order, so the test can check both calls.
        ChannelFlagListener dialog = (id, selected) -> reported.add(new Object[]{id, selected});

        SearchWorkspaceModel sales = new SearchWorkspaceModel();
        sales.setWorkspaceId(7L);
        sales.setWorkspaceName("Sales");
        ArrayList<SearchWorkspaceModel> workspaces = new ArrayList<>();
        workspaces.add(sales);

        // Starts with an empty list, so the row at position 0 comes from setItems.
        WorkspaceFilterAdapter<SearchWorkspaceModel> adapter = new WorkspaceFilterAdapter<>(context, dialog, new ArrayList<>());
        adapter.setItems(workspaces);
        // Creates and binds the holder directly, with a plain FrameLayout as parent, so no
        // RecyclerView layout pass is needed.
        WorkspaceFilterAdapter.FilterViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, 0);

        assertEquals("Sales", holder.titleView.getText().toString());
        assertFalse(holder.checkBox.isChecked());

        holder.itemView.performClick();
        assertTrue(sales.isChecked());
        assertEquals(1, reported.size());
        assertEquals(7L, reported.get(0)[0]);
        assertEquals(true, reported.get(0)[1]);

        // Reading reported.get(1) works because the first click added exactly one entry.
        holder.itemView.performClick();
        assertFalse(sales.isChecked());
        assertEquals(false, reported.get(1)[1]);
    }
}
