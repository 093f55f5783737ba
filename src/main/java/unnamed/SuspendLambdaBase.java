/*
 * An abstract base for suspend lambdas that stores the lambda's arity and reports it through
 * getArity. toString renders the lambda by reflection when no completion continuation is attached,
 * and otherwise uses the continuation's own text.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public abstract class SuspendLambdaBase extends CoroutineContinuation implements ArityFunction<Object> {
   private final int arity;

   public SuspendLambdaBase(int arity, Continuation<Object> completion) {
      super(completion);
      this.arity = arity;
   }

   @Override
   public int getArity() {
      return this.arity;
   }

   @Override
   public String toString() {
      String renderLambdaToString;
      if (this.getCompletion() == null) {
         renderLambdaToString = ReflectionHelper2.renderLambdaToString(this);
         Intrinsics.checkNotNullExpressionValue(renderLambdaToString, "Reflection.renderLambdaToString(this)");
      } else {
         renderLambdaToString = super.toString();
      }

      return renderLambdaToString;
   }

   /**
    * Passes a null completion, so toString takes the reflection path.
    */
   public SuspendLambdaBase(int arity) {
      this(arity, null);
   }
}
