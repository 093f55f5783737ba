/*
 * Handles each event by calling onStart on the event's ResultData subject.
 */
package unnamed;

public class LifecycleStartListener implements EventListener2 {
    @Override
    public void onEvent(ResultData eventSubject) {
        eventSubject.onStart();
    }
}
