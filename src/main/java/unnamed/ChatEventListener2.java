/*
 * A Job2 subtype that receives CancellableJob events through a single onEvent callback.
 */
package unnamed;

public interface ChatEventListener2 extends Job2 {

	void onEvent(CancellableJob event);

}
