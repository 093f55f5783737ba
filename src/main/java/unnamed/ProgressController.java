/*
 * Contract for a progress display: set percent, reset, report activity.
 */
package unnamed;

public interface ProgressController {

	void setLevel(int percent);

	void onReset();

	boolean isActive();

}
