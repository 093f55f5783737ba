/*
 * Base for a callback tied to a CoroutineJob. setJob must run before getJob, dispose or toString,
 * and dispose unregisters this handle from its job. By default it reports itself ready and
 * provides no status info.
 */
package unnamed;

public abstract class JobHandle extends ThrowableCallback implements BaseCallback, StatusProvider {
    public CoroutineJob job;

    public final void setJob(CoroutineJob job) {
        this.job = job;
    }

    @Override
    public void dispose() {
        this.getJob().unregister(this);
    }

    @Override
    public String toString() {
        return DebugStrings.simpleNameOf(this) + '@' + DebugStrings.identityOf(this) + "[job@" + DebugStrings.identityOf(this.getJob()) + ']';
    }

    public final CoroutineJob getJob() {
        CoroutineJob current = this.job;
        if (current == null) {
            // Reports the job as not yet set.
            PropertyChecks.requireInitialized("job");
        }

        return current;
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public SentinelList getStatusInfo() {
        return null;
    }
}
