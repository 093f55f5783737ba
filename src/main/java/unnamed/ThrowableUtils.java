/*
 * Attaches one throwable to another as suppressed, through the platform implementation, after
 * requiring both to be non-null.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public class ThrowableUtils {
   public static final void addSuppressed(Throwable throwable, Throwable exception) {
      Intrinsics.checkNotNullParameter(throwable, "$this$addSuppressed");
      Intrinsics.checkNotNullParameter(exception, "exception");
      // Throwable.addSuppressed rejects self-suppression, so passing the same instance twice is
      // ignored.
      if(throwable != exception) {
         PlatformSupport.implementations.addSuppressed(throwable, exception);
      }
   }
}
