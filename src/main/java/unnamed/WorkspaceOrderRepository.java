package unnamed;

import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.WebResponse;

import java.util.Map;

/**
 * The order of the user's workspaces (position to workspace id): sent to the server and kept in
 * the local workspace table.
 */
public interface WorkspaceOrderRepository {

    WebResponse<BlueHttpTextResponseEntry> sendWorkspaceOrder(Map<Integer, Long> order);

    void saveWorkspaceOrderLocally(Map<Integer, Long> order);
}
