/*
 * Declares a cancellable, startable job that is also a context element, so it can sit in a
 * ContextChain and be found there under the single shared Key2 instance. Callers can query whether
 * it is active and its cancellation exception, attach child listeners, and register completion
 * handlers. JobDefaults gives static helpers. Two of them emulate default arguments with a bit
 * mask, where a set bit swaps the passed value for the default. The other helpers forward folding,
 * lookup, key removal and combining to the generic element defaults in ContextChain.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public interface Job2 extends ContextChain.ContextElement {
   /**
    * Every job uses this same key object, so a chain holds at most the one job entry it finds
    * under Key2.
    */
   Key2 Key = Key2.instance;

   ErrorHandlerCallback attachChild(ChatEventListener2 child);

   boolean isActive();

   CancellationException getCancellationException();

   void cancel(CancellationException cause);

   boolean start();

   BaseCallback invokeOnCompletion(boolean whenCancelling, boolean immediately, ResultTransformer<? super Throwable, UnitResult> handler);

   final class Key2 implements ContextChain.ElementKey<Job2> {
      public static final Key2 instance = new Key2();
   }

   final class JobDefaults {
      // bit 1 of mask: use the default (null) cause
      public static void cancelDefault(Job2 job, CancellationException cause, int mask, Object superCall) {
         // A non-null superCall is refused before the job is touched, so no cancellation happens
         // in that case.
         if (superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: cancel");
         }
         // Example: mask 1 or 3 cancels with a null cause whatever cause was passed, while mask 0
         // or 2 passes the given cause through.
         job.cancel((mask & 1) != 0 ? null : cause);
      }

      public static <R> R fold(Job2 job, R initial, BiCallback<? super R, ? super ContextChain.ContextElement, ? extends R> operation) {
         return ContextChain.ContextElement.ElementDefaults.fold2(job, initial, operation);
      }

      public static <E extends ContextChain.ContextElement> E get(Job2 job, ContextChain.ElementKey<E> key) {
         return ContextChain.ContextElement.ElementDefaults.get2(job, key);
      }

      // bit 1 of mask: default false for whenCancelling, bit 2: default true for immediately
      public static BaseCallback invokeOnCompletionDefault(Job2 job, boolean whenCancelling, boolean immediately, ResultTransformer handler, int mask, Object superCall) {
         if (superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: invokeOnCompletion");
         }
         // Example: mask 3 always calls invokeOnCompletion(false, true, handler), mask 2 keeps the
         // caller's whenCancelling but forces immediately to true, and mask 0 passes both flags
         // unchanged.
         return job.invokeOnCompletion((mask & 1) != 0 ? false : whenCancelling, (mask & 2) != 0 ? true : immediately, handler);
      }

      public static ContextChain minusKey(Job2 job, ContextChain.ElementKey<?> key) {
         return ContextChain.ContextElement.ElementDefaults.minusKey2(job, key);
      }

      public static ContextChain plus(Job2 job, ContextChain context) {
         return ContextChain.ContextElement.ElementDefaults.plus3(job, context);
      }
   }
}
