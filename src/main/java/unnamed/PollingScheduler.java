/*
 * Registers three periodic workspace jobs with one TaskQueue and runs them through one lazily
 * built WorkspacePollingManager. Each task creates the manager on first use, triggers a single
 * fetch and returns true, while TaskQueue receives the interval and the last-run policy key.
 */
package unnamed;

public class PollingScheduler {
    public final WorkspaceListener dependency;
    public final TaskQueue taskQueue;
    public WorkspacePollingManager workspaceManager = null;

    public PollingScheduler(WorkspaceListener dependency) {
        this.dependency = dependency;
        this.taskQueue = new TaskQueue();
        // The task fields below are set by field initializers, which Java runs before this
        // constructor body, so they are non-null when passed here.
        this.taskQueue.addTask("get_ws_profile", wsProfileTask, 43200000L, PolicyKey.POLLING_LAST_TIME_GET_WS_PROFILE);
        this.taskQueue.addTask("get_tenant_policy", tenantPolicyTask, 3600000L, PolicyKey.POLLING_LAST_TIME_GET_TENANT_POLICY);
        this.taskQueue.addTask("check_blacklist", blacklistCheckTask, 21600000L, PolicyKey.POLLING_LAST_TIME_CHECK_BLACK_LIST);
    }

    public final TaskQueue.Task tenantPolicyTask = new TaskQueue.Task() {
        @Override
        public boolean run() {
            if (workspaceManager == null) {
                workspaceManager = new WorkspacePollingManager(dependency);
            }
            workspaceManager.fetchTenantPolicy("WorkspaceFragment");
            return true;
        }
    };
    public final TaskQueue.Task blacklistCheckTask = new TaskQueue.Task() {
        @Override
        public boolean run() {
            if (workspaceManager == null) {
                workspaceManager = new WorkspacePollingManager(dependency);
            }
            workspaceManager.checkBlacklist();
            return true;
        }
    };
    public final TaskQueue.Task wsProfileTask = new TaskQueue.Task() {
        @Override
        public boolean run() {
            if (workspaceManager == null) {
                workspaceManager = new WorkspacePollingManager(dependency);
            }
            workspaceManager.fetchWorkspaceProfile();
            return true;
        }
    };

    /**
     * taskQueue is final and set in the constructor, so this null check always passes; cancelAll
     * cancels whatever TaskQueue holds.
     */
    public void cancelPolling() {
        if (taskQueue != null) {
            taskQueue.cancelAll();
        }
    }
}
