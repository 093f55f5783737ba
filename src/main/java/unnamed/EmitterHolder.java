/*
 * Exposes the shared EmitReference instance as a static emitter, cast once to a three-argument
 * function when the class loads.
 */
package unnamed;

public final class EmitterHolder {
  public static final TriFunction<ValueCollector<Object>, Object, Continuation<? super KotlinUnit>, Object> emitter;

  public static final TriFunction getEmitter() {
    return emitter;
  }

  static {
    emitter = (TriFunction)FunctionTypeUtilsKt.castToFunction(EmitReference.INSTANCE, 3);
  }
}
