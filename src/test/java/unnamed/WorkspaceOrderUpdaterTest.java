package unnamed;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.database.Cursor;

import com.lansabex.common.CommonApplication;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WorkspaceOrderUpdaterTest {

    @Before
    public void openFreshDatabase() {
        // The helper is a process-wide singleton; a test class run earlier in the same sandbox
        // leaves it bound to that test's application and database file.
        AppDatabaseHelper.instance = null;
    }

    private static void addWorkspace(ContentResolver resolver, long serverWorkspaceId) {
        // The provider makes the workspace row the way workspace sync does: user, server id, type.
        try (Cursor cursor = resolver.query(WorkspaceContract.getOrMakeWorkspaceIdUri(), null, null,
                new String[]{"1", String.valueOf(serverWorkspaceId), ConnectionType.Internal.getCode(), "0"}, null)) {
            cursor.moveToFirst();
        }
    }

    private static long indexOf(ContentResolver resolver, long serverWorkspaceId) {
        try (Cursor cursor = resolver.query(WorkspaceContract.getBaseUri(),
                new String[]{WorkspaceField.WORKSPACE_INDEX.getValue()},
                WorkspaceField.SERVER_WORKSPACE_ID.getValue() + "=?",
                new String[]{String.valueOf(serverWorkspaceId)}, null)) {
            cursor.moveToFirst();
            return cursor.getLong(0);
        }
    }

    @Test
    public void reorderedWorkspacesAreStoredWithOneBasedPositions() {
        ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
        addWorkspace(resolver, 70L);
        addWorkspace(resolver, 80L);

        Map<Integer, Long> order = new HashMap<>();
        order.put(0, 80L);
        order.put(1, 70L);
        WorkspaceOrderUpdater.getInstance().saveWorkspaceOrderLocally(order);

        assertEquals(1L, indexOf(resolver, 80L));
        assertEquals(2L, indexOf(resolver, 70L));
    }
}
