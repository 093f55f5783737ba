/*
 * Helpers that call a handler on an element that was never delivered and turn an exception thrown
 * by that handler into an UndeliveredElementException. createOnCancelHandler wraps the handler,
 * element and context into a one-argument function that ignores its cause, calls the handler, and
 * passes any resulting exception to the context's exception handling.
 */
package unnamed;

import kotlinx.coroutines.internal.UndeliveredElementException;

public final class UndeliveredElements {
  public static final <E> ResultTransformer<Throwable, KotlinUnit> createOnCancelHandler(
    final ResultTransformer<? super E, KotlinUnit> onUndelivered,
    final E element,
    final ContextChain context
  ) {
    final class CancelHandler extends LambdaBase implements ResultTransformer {

        public final void handleCancel(Throwable cause) {
          callUndeliveredHandler(onUndelivered, element, context);
        }

        @Override
        public Object transform(Object p1) {
          this.handleCancel((Throwable)p1);
          return KotlinUnit.INSTANCE;
        }

        public CancelHandler() {
          super(1);
        }
    }
    return new CancelHandler();
  }

  public static final <E> void callUndeliveredHandler(ResultTransformer<? super E, KotlinUnit> $this$callUndeliveredHandler, E element, ContextChain context) {
    UndeliveredElementException it = callHandlerCatching($this$callUndeliveredHandler, element, null);
    if (it != null)  {
      ContextExceptionHandling.handleException(context, it);
    }
  }

  public static final <E> UndeliveredElementException callHandlerCatching(ResultTransformer<? super E, KotlinUnit> $this$callHandlerCatching, E element, UndeliveredElementException undeliveredException) {
    try {
      $this$callHandlerCatching.transform(element);
    } catch (Throwable cause) {
      // A new wrapper is made when there is no earlier exception or the earlier one wraps this
      // same throwable. Otherwise the throwable is attached to the earlier exception as
      // suppressed, and the earlier one is returned.
      if (undeliveredException == null || undeliveredException.getCause() == cause) {
        return new UndeliveredElementException("Exception in undelivered element handler for " + element, cause);
      }
      ThrowablesKt.addSuppressed(undeliveredException, cause);
    }
    return undeliveredException;
  }

  public static UndeliveredElementException callHandlerCatching$default(ResultTransformer $this$callHandlerCatching, Object element, UndeliveredElementException undeliveredException, int n2, Object object) {
    // Bit 2 of the mask marks the third argument as omitted, so it defaults to null.
    if ((n2 & 2) != 0) {
      undeliveredException = null;
    }
    return UndeliveredElements.callHandlerCatching($this$callHandlerCatching, element, undeliveredException);
  }
}
