/*
 * Abstract send waiter: subclasses implement emit for a closed channel, and getResult always
 * reports offer success.
 */
package unnamed;

public abstract class AbstractEmitter<E> extends BaseSubscriptionTask implements SendWaiter<E> {

    public abstract void emit(ClosedChannel<?> channel);

    @Override
    public BracketedText getResult() {
        return ChannelResults.OFFER_SUCCESS_RESULT;
    }


}
