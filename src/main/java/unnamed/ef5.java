/*
 * Abstract restricted suspend coroutine body that stores a fixed arity for the ArityFunction
 * interface. Without a completion, toString renders it as a lambda through reflection and
 * null-checks that text; with one, it uses the parent's toString.
 */
package unnamed;

public abstract class ef5 extends RestrictedSuspensionCoroutine implements ArityFunction<Object> {
    public final int arity;

    @Override
    public int getArity() {
        return this.arity;
    }

    public ef5(int arity, Continuation<Object> completion) {
        super(completion);
        this.arity = arity;
    }

    @Override
    public String toString() {
        if (getCompletion() == null) {
            String rendered = ReflectionHelper2.renderLambdaToString(this);
            NullChecks.checkExpressionNotNull(rendered, "Reflection.renderLambdaToString(this)");
            return rendered;
        }
        return super.toString();
    }
}
