/*
 * Adapts an Executor to a TaskDispatcher: a TaskExecutor2 yields its own dispatcher field, and any
 * other executor is wrapped in a new ExecutorDispatcher.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class ExecutorUtils {

    public static final TaskDispatcher toListeningExecutor(Executor executor) {
        TaskExecutor2 wrappingClass;
        if (executor instanceof TaskExecutor2) {
            wrappingClass = (TaskExecutor2) executor;
        } else {
            wrappingClass = null;
        }
        return wrappingClass == null ? new ExecutorDispatcher(executor) : wrappingClass.dispatcher;
    }
}
