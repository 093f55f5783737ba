package unnamed;

import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;

import java.util.concurrent.Future;

/**
 * The requests behind the workspace screen's polling (PollingScheduler). Each call blocks until
 * the server answers, so it runs on the polling thread; the workspace list screen is told when a
 * refresh succeeded.
 */
public class WorkspacePollingManager {

    public static final String TAG = "WorkspacePollingManager";

    public final WorkspaceListener dependency;
    public final WorkspaceApi5 repository = WorkspaceRepositoryImpl.getInstance();

    public WorkspacePollingManager(WorkspaceListener dependency) {
        this.dependency = dependency;
    }

    /**
     * The user's tenant configuration; the request's task stores it.
     */
    public void fetchTenantPolicy(String caller) {
        try {
            Future<BlueHttpTextResponseEntry> future = ModuleRegistry.getInstance().getWorkspaceModule()
                    .getMyTenantPolicy(null, 0, TenantPolicyUtil.getUserTenantId());
            BlueHttpTextResponseEntry entry = future.get();
            Logger2.logDebug("fetchTenantPolicy(" + caller + ") : " + (entry != null ? entry.getHttpResultCode() : null), TAG);
        } catch (Exception e) {
            Logger2.logError("fetchTenantPolicy(" + caller + ") : " + e, TAG);
        }
    }

    /**
     * The workspace list request also tells whether the user is blacklisted (FORBIDDEN); the
     * repository keeps that flag.
     */
    public void checkBlacklist() {
        notifyResult(repository.getWorkspaceBase());
    }

    public void fetchWorkspaceProfile() {
        notifyResult(repository.getWorkspaceProfile());
    }

    public final void notifyResult(WebResponse<?> response) {
        boolean success = response != null && response.getHttpResultCode() == HttpResultCode.SUCCESS;
        if (dependency != null && dependency.isFragmentAttached()) {
            dependency.onSyncStateChanged(success);
        }
    }
}
