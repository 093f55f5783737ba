/*
 * Wraps a call to ValueCollector.emit as a three-argument function object: combine passes the
 * value and continuation to the given collector and returns emit's result.
 */
package unnamed;

public final class EmitReference
        extends ArgumentBinding
        implements TriFunction<ValueCollector<? super Object>, Object, Continuation<? super KotlinUnit>, Object> {

  public static final EmitReference INSTANCE = new EmitReference();

  @Override
  public final Object combine(ValueCollector<? super Object> p1, Object p2, Continuation<? super KotlinUnit> p3) {
    return p1.emit(p2, p3);
  }

  public EmitReference() {
    super(3, ValueCollector.class, "emit", "emit(Ljava/lang/Object;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0);
  }
}
