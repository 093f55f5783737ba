/*
 * Drives a saved-message adapter through workspace and keyword filters and checks the row count
 * after each step. It also checks the count passed to the value-change listener and which callback
 * method the search reports through.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import com.lansabex.knox.main.savedmsg.model.ImportantMessageItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved-messages list: the workspace choice and the search word narrow the rows, the title
 * count follows, and a search that finds nothing reports its word.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedMessageAdapterTest {

    /**
     * Builds a saved item with the given id, workspace and body, and a fixed sender name.
     */
    private static ImportantMessageItem saved(long id, long workspaceId, String body) {
        ImportantMessageItem item = new ImportantMessageItem(id);
        item.workspaceId = workspaceId;
        item.body = body;
        item.senderName = "Kim";
        return item;
    }

    @Test
    public void workspaceAndKeywordNarrowTheRowsAndTheCountFollows() {
        List<ImportantMessageItem> items = new ArrayList<>();
        items.add(saved(1L, 10L, "Quarterly report attached"));
        items.add(saved(2L, 10L, "lunch?"));
        items.add(saved(3L, 20L, "Report draft"));
        SavedMessageAdapter adapter = new SavedMessageAdapter(items);
        // One-element arrays let the lambda and the anonymous callback write results that the test
        // then reads.
        final int[] shown = {-1};
        adapter.setValueChangeListener(count -> shown[0] = count);
        final String[] outcome = {null};
        StatusCallback callback = new StatusCallback() {
            @Override
            public void onComplete() {
                outcome[0] = "found";
            }

            @Override
            public void onMessage(String msg) {
                outcome[0] = "none:" + msg;
            }
        };

        // Items 1 and 2 are in workspace 10, so 2 rows remain.
        adapter.filterByWorkspace(10L, callback);
        assertEquals(2, adapter.getItemCount());
        assertEquals(2, shown[0]);

        // Only item 1's body contains "report" among the workspace-10 rows. Item 3 is excluded by
        // its workspace.
        adapter.filterByKeyword("report", callback);
        assertEquals(1, adapter.getItemCount());
        assertEquals("found", outcome[0]);

        // With workspace -1, the workspace filter no longer narrows the rows, but the keyword
        // still applies. "Report draft" then matches too, so the keyword match ignores case.
        adapter.filterByWorkspace(-1L, callback);
        assertEquals(2, adapter.getItemCount());

        // No body contains "invoice", so there are 0 rows, the listener gets 0, and onMessage
        // receives the word.
        adapter.filterByKeyword("invoice", callback);
        assertEquals(0, adapter.getItemCount());
        assertEquals(0, shown[0]);
        assertEquals("none:invoice", outcome[0]);
    }
}
