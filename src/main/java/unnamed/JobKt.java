/*
 * Helpers around coroutine-style jobs: creating a job with an optional parent, cancelling or
 * checking the job stored in a context under Job2.Key, and checking a job directly. The context
 * helpers do nothing when the context holds no job.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public final class JobKt {
  public static final TeamsMarkerInterface Job(Job2 parent) {
     return new RootChainNode(parent);
  }

  // Bit 0 of mask set means the parent argument was left out.
  public static TeamsMarkerInterface Job$default(Job2 parent, int mask, Object marker) {
     return CoroutineChannelsKt.openChannel((mask & 1) != 0 ? null : parent);
  }

  public static final void cancelJobInContext(ContextChain context, CancellationException cause) {
     Job2 job = context.get(Job2.Key);
     if(job != null) {
        job.cancel(cause);
     }

  }

  public static final void ensureActiveContext(ContextChain context) {
     Job2 job = context.get(Job2.Key);
     if(job != null) {
        CoroutineChannelsKt.consumeChannel(job);
     }

  }

  public static final void ensureJobActive(Job2 job) {
     if(job.isActive()) {
        return;
     }
     // Reached only when the job is inactive; the thrown exception is supplied by the job itself.
     throw job.getCancellationException();
  }

}
