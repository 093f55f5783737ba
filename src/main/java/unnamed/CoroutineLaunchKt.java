/*
 * Starts a coroutine in a scope: it builds the context from the scope and the extra context,
 * chooses the coroutine object by start mode, and starts it with the callback as its body,
 * returning it as the job handle. The second method fills defaulted arguments from a bit mask and
 * delegates to CoroutineBuildersKt.launch.
 */
package unnamed;

import kotlinx.coroutines.CoroutineStart;

public final class CoroutineLaunchKt {

    public static final Job2 launchCoroutine(CoroutineScope coroutineScope, ContextChain contextChain, CoroutineStart start, BiCallback<? super CoroutineScope, ? super Continuation<? super KotlinUnit>, ? extends Object> biCallback) {
        ContextChain newCoroutineContext = CoroutineDebugKt.newCoroutineContext(coroutineScope, contextChain);
        // A lazy start gets a coroutine that waits until it is started
        AbstractCoroutine coroutineTask = start.isLazy() ? new CoroutineTask(newCoroutineContext, biCallback) : new ErrorDialogCallback(newCoroutineContext, true);
        coroutineTask.startCoroutine(start, coroutineTask, biCallback);
        return coroutineTask;
    }


    public static Job2 launchCoroutineDefaults(CoroutineScope coroutineScope, ContextChain contextChain, CoroutineStart start, BiCallback biCallback, int i, Object obj) {
        // Bit 1 of i selects the empty context and bit 2 the default start; for example, i = 3
        // replaces both, and i = 0 keeps the caller's values.
        ContextChain coroutineContext2 = (i & 1) != 0 ? EmptyCoroutineContext.INSTANCE : contextChain;
        CoroutineStart start2 = (i & 2) != 0 ? CoroutineStart.DEFAULT : start;
        return CoroutineBuildersKt.launch(coroutineScope, coroutineContext2, start2, biCallback);
    }
}
