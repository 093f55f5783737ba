/*
 * Static wrappers that each forward their arguments unchanged to one pf3 method, passing the
 * receiver object as the first argument.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public final class CoroutineChannelsKt {
    public static final TeamsMarkerInterface openChannel(Job2 $this$openChannel) {
        return pf3.a($this$openChannel);
    }

    /**
     * The int and Object arguments are handed to pf3 as given, without checks.
     */
    public static TeamsMarkerInterface openChannelOrDefault(Job2 $this$openChannelOrDefault, int i, Object obj) {
        return pf3.b($this$openChannelOrDefault, i, obj);
    }

    public static final void cancelWithException(ContextChain $this$cancelWithException, CancellationException exception) {
        pf3.c($this$cancelWithException, exception);
    }

    public static final void cancelQuietly(ContextChain $this$cancelQuietly) {
        pf3.d($this$cancelQuietly);
    }

    public static final void consumeChannel(Job2 $this$consumeChannel) {
        pf3.e($this$consumeChannel);
    }
}
