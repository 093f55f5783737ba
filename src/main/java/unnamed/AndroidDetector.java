/*
 * Decides once, when the class is initialized, whether the code runs on Android, and caches the
 * answer in a constant that the getter returns.
 */
package unnamed;

public final class AndroidDetector {
   public static final boolean IS_ANDROID;

   // Android is detected by whether android.os.Build can be loaded
   static {
      Object result;
      try {
         result = Outcome.of(Class.forName("android.os.Build"));
      } catch (Throwable e) {
         result = Outcome.of(OutcomeKt.createFailure(e));
      }
      IS_ANDROID = Outcome.isSuccess(result);
   }

   public static final boolean isAndroid() {
      return IS_ANDROID;
   }
}
