/*
 * Static entry points that forward coroutine launches to CoroutineLaunchKt; the defaults variant
 * also passes on a mask and a marker argument.
 */
package unnamed;

import kotlinx.coroutines.CoroutineStart;

public final class CoroutineBuildersKt {
   public static Job2 launchWithDefaults(le1 scope, ContextChain context, CoroutineStart start, BiCallback block, int mask, Object marker) {
      return CoroutineLaunchKt.launchCoroutineWithDefaults(scope, context, start, block, mask, marker);
   }

   public static final Job2 launch(le1 scope, ContextChain context, CoroutineStart start,
         BiCallback<? super le1, ? super SuspendCallback<? super VoidValue>, ? extends Object> block) {
      return CoroutineLaunchKt.launchCoroutine(scope, context, start, block);
   }
}
