/*
 * Wraps a ResultTransformer so that a cancellation runs it with the cause; invoke takes that cause
 * as an Object, forwards it to onCancel and returns the Kotlin unit value.
 */
package unnamed;

public final class InvokeOnCancelHandler extends AbstractChatBase {
  public final ResultTransformer<Throwable, KotlinUnit> handler;

  public InvokeOnCancelHandler(ResultTransformer<? super Throwable, KotlinUnit> resultTransformer) {
    this.handler = (ResultTransformer<Throwable, KotlinUnit>) resultTransformer;
  }

  @Override
  public void onCancel(Throwable th) {
    this.handler.transform(th);
  }

  @Override
  public Object invoke(Object obj) {
    onCancel((Throwable) obj);
    return KotlinUnit.INSTANCE;
  }

  @Override
  public String toString() {
    return "InvokeOnCancel[" + ClassNames.getTypeName(this.handler) + '@' + ClassNames.getIdentityHash(this) + ']';
  }
}
