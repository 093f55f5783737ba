/*
 * A ResultData type with a nested listener that takes a boolean toggle state.
 */
package unnamed;

public interface ToggleSource extends ResultData {

	public static interface ToggleListener {
		public void onToggled(boolean state);
	}

}
