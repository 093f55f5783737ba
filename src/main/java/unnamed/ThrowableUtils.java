package unnamed;

public class ThrowableUtils {
   /**
    * Skips self-suppression, since Throwable.addSuppressed throws IllegalArgumentException when
    * given itself.
    */
   public static final void addSuppressed(Throwable throwable, Throwable exception) {
      Intrinsics.d(throwable, "$this$addSuppressed");
      Intrinsics.d(exception, "exception");
      if(throwable != exception) {
         PlatformSupport.implementations.addSuppressed(throwable, exception);
      }
   }
}
