/*
 * Runs a background refresh of tenant policies through a single shared manager. executeTask starts
 * a TenantPolicyTask on the thread pool. It drops the request when the previous task is still
 * RUNNING, and a dropped request never reaches its callback. The task reads the workspace list
 * from the content provider and asks the workspace module for this user's own tenant policy,
 * unless the member type is 4. It then asks for the policy of each distinct nonzero tenant other
 * than the user's own. The boolean outcome reaches the callback on the main thread.
 */
package unnamed;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;

import com.lansabex.common.CommonApplication;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;
import com.lansabex.teams.workspace.provider.WorkspaceProvider;

import java.util.HashSet;

public class ProfileManager {
    public static class InstanceHolder {
        /**
         * The holder class is initialized on the first getInstance call, which creates the
         * instance lazily and once.
         */
        public static final ProfileManager INSTANCE = new ProfileManager();
    }

    public static ProfileManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Last task started. It blocks new tasks only while its status is RUNNING, not while pending
     * or after it finishes.
     */
    public TenantPolicyTask currentTask = null;

    /**
     * The tag only appears in logs, as the task's caller.
     */
    public void execute(String tag, final ResultCallback callback) {
        executeTask(tag, false, callback);
    }

    public final void executeTask(String tag, boolean isForce, final ResultCallback callback) {
        if(currentTask != null && currentTask.getStatus() == AsyncTask.Status.RUNNING) {
            Logger2.logWarning("executeTenantPolicyTask still running...", "TenantPolicyTaskManager");
            return;
        }

        currentTask = new TenantPolicyTask(tag, isForce, callback);
        try {
            Logger2.logWarning("executeTenantPolicyTask() START", "TenantPolicyTaskManager");
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                currentTask.execute();
            } else {
                // The shared thread pool keeps this task from waiting behind other AsyncTasks on
                // the default serial executor.
                currentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } catch (Exception e) {
            // If starting fails, the error is logged and the callback is not called.
            Logger2.logError("TTPT MF Exception", "TenantPolicyTaskManager");
        }
    }

    public interface ResultCallback {
        void onResult(boolean result);
    }

    /**
     * Static, so the task holds no reference to the manager.
     */
    public static class TenantPolicyTask extends AsyncTask<Void, Void, Boolean> {
        public final ResultCallback callback;
        public final String caller;
        /**
         * Used only in the log line.
         */
        public final boolean isForce;

        public TenantPolicyTask(String caller, boolean isForce, final ResultCallback callback) {
            this.callback = callback;
            this.caller = caller;
            this.isForce = isForce;
        }

        @Override
        public Boolean doInBackground(Void... params) {
            Logger2.logDebug("TTPT - Now : " + System.currentTimeMillis() + " Block Time :  "
                    + " caller:" + caller
                    + " isForce:" + isForce, "TenantPolicyTaskManager");

            return syncTenants();
        }

        @Override
        public void onPostExecute(Boolean result) {
            // Runs on the main thread. The result comes from a primitive boolean and so is never
            // null when it is unboxed for the callback.
            super.onPostExecute(result);
            if (callback != null) {
                callback.onResult(result);
            }
        }

        public final boolean syncTenants() {
            WorkspaceChannelService workspaceModule = ModuleRegistry.getInstance().getWorkspaceModule();
            ProfileDataSource getBuddyModule = ModuleRegistry.getInstance().getBuddyModule();
            ITeamsLifeCycleModule teamsLifeCycleModule = ModuleRegistry.getInstance().getLifecycleModule();
            Cursor cursor = null;

            try {
                cursor = CommonApplication.getAppContext().getContentResolver().query(WorkspaceProvider.getWorkspaceListUri(), null, null, null, null);
                int myTnId = getBuddyModule.getMyTenantId();
                int myMemberType = getBuddyModule.getMyMemberTYpe();
                Logger2.logWarning("TTPT - MY TN ID is " + myTnId + ", tp: " + myMemberType, "TenantPolicyTaskManager");

                // Get my tenant policy
                if (myMemberType != 4) {
                    // Member type 4 skips the request for the user's own policy.
                    workspaceModule.getMyTenantPolicy(null, -1, teamsLifeCycleModule.getUserId());
                }

                // Get the tenant policy of every other workspace tenant
                HashSet<Long> tnIdSet = new HashSet<>();
                if (cursor != null && cursor.getCount() > 0) {
                    // Rewinds to before the first row so that moveToNext visits every row.
                    cursor.moveToPosition(-1);

                    while (cursor.moveToNext()) {
                        String tnColumn = WorkspaceField.WORKSPACE_TENANT_ID.getValue();
                        long workspaceTn = cursor.getLong(cursor.getColumnIndex(tnColumn));
                        // Zero ids and the user's own tenant are skipped. The set makes each
                        // tenant's policy be requested once, even when several workspaces share
                        // it.
                        if (workspaceTn != 0 && myTnId != workspaceTn) {
                            Logger2.logWarning("TTPT - WS TN ID added " + workspaceTn, "TenantPolicyTaskManager");

                            tnIdSet.add(workspaceTn);
                        }
                    }

                    if (tnIdSet.size() > 0) {
                        for (Long tnID : tnIdSet) {
                            Logger2.logWarning("TTPT - TN ID:" + tnID, "TenantPolicyTaskManager");
                            workspaceModule.getWsTenantPolicy(null, -1, teamsLifeCycleModule.getUserId(), tnID, 0L);
                        }
                    }
                } else {
                    Logger2.logError("TTPT - TN ID is none", "TenantPolicyTaskManager");
                    // A null or empty workspace list gives false, even though the user's own
                    // policy may already have been requested.
                    return false;
                }

                return true;
            } catch (Exception e) {
                // Any exception is logged and then falls through to return false.
                Logger2.logError("TTPT - Exception", "TenantPolicyTaskManager");

            } finally {
                // Runs on every path, including the early return, so the cursor is always closed.
                if (cursor != null) {
                    cursor.close();
                }
            }

            return false;
        }

        @Override
        public void onCancelled() {
            // A cancelled task does not run onPostExecute, so the callback is not called.
            super.onCancelled();
            Logger2.logError("TTPT Cancelled", "TenantPolicyTaskManager");
        }
    }
}
