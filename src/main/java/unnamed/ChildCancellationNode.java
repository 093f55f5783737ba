/*
 * Relays a failure to the owner: invoke casts its argument to Throwable and calls onError, which
 * passes getJob() to owner.onEvent. handleError forwards the cause to the job's childCancelled.
 */
package unnamed;

public final class ChildCancellationNode
extends BaseComponent
implements ErrorHandlerCallback {


    public ChildCancellationNode(ChatEventListener2 owner) {
        this.owner = owner;
    }

    public final ChatEventListener2 owner;

    @Override
    public Object invoke(Object p1) {
        this.onError((Throwable)p1);
        return KotlinUnit.INSTANCE;
    }

    @Override
    public boolean handleError(Throwable cause) {
        return this.getJob().childCancelled((cause));
    }

    @Override
    public Job2 getParent() {
        return this.getJob();
    }

    @Override
    public void onError(Throwable error) {
        this.owner.onEvent(this.getJob());
    }
}
