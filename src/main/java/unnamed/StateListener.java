/*
 * Callback that receives an on/off state together with a duration value.
 */
package unnamed;

public interface StateListener {

	void onStateChanged(boolean on, long duration);
}
