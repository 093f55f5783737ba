/*
 * Stateless singleton that narrows a context element to TaskDispatcher and returns null for any
 * other element; DispatcherKey passes INSTANCE as its narrowing function.
 */
package unnamed;

public final class DispatcherKeyFunction extends KeyFunctionBase<TaskDispatcher> implements ResultTransformer<ContextChain.ContextElement, TaskDispatcher> {
    public static final DispatcherKeyFunction INSTANCE = new DispatcherKeyFunction();

    @Override
    public final TaskDispatcher transform(ContextChain.ContextElement element) {
        return element instanceof TaskDispatcher ? (TaskDispatcher) element : null;
    }

    public DispatcherKeyFunction() {
        super(1);
    }
}
