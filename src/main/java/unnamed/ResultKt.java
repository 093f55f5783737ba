package unnamed;

/**
 * Helpers for creating and unwrapping failure results.
 */
public final class ResultKt {
   /**
    * Rejects a null exception and wraps it as a failure value.
    */
   public static final Object failure(Throwable exception) {
      ParameterChecks.requireNotNull(exception, "exception");
      return new Result2.Failure(exception);
   }

   public static final void throwOnFailure(Object $this$throwOnFailure) {
      if ($this$throwOnFailure instanceof Result2.Failure) {
         // T is fixed to RuntimeException, so checked exceptions pass without a throws clause. The
         // original throwable propagates unchanged.
         throw ResultKt.<RuntimeException>sneakyThrow(((Result2.Failure)$this$throwOnFailure).exception);
      }
   }

   // Rethrows any throwable without declaring it as checked.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // Always throws, so nothing is ever returned.
      throw (T) thrown;
   }
}
