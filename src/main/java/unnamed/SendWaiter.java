/*
 * A waiter a send hands to: tryResume claims it, completeResume delivers.
 */
package unnamed;

public interface SendWaiter<E> {
    void completeResume(E e);

    Object getResult();

    BracketedText tryResume(E e, BaseSubscriptionTask.TaskParam taskParam);
}
