/*
 * A callback interface with one method for each notice outcome (pending, completed, rejected,
 * accepted, canceled, expired), each given the LifecycleOwner concerned.
 */
package unnamed;

import androidx.lifecycle.LifecycleOwner;

public interface NoticeEventListener extends BaseEventListener {

    void onPending(LifecycleOwner participant);

    void onCompleted(LifecycleOwner participant);

    void onRejected(LifecycleOwner participant);

    void onAccepted(LifecycleOwner participant);

    void onCanceled(LifecycleOwner participant);

    void onExpired(LifecycleOwner participant);
}
