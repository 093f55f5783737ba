/*
 * Returns the shared suspended-state marker through one static accessor.
 */
package unnamed;

/**
 * 코루틴의 정지상태를 나타내는 값
 */
public class CoroutineSuspendedBinding extends CoroutineBindingBase {

    public static final Object getCoroutineSuspended() {
        return SuspendState.COROUTINE_SUSPENDED;
    }
}
