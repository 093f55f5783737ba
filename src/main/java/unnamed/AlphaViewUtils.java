/*
 * Reads and writes a view's alpha, preferring the transition alpha and falling back to the plain
 * alpha once the transition methods turn out to be missing at run time; the clear and reset hooks
 * do nothing.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.view.View;

public class AlphaViewUtils extends c17 {

	/**
	 * Static, so one NoSuchMethodError in either accessor switches every instance to plain alpha
	 * for the rest of the process.
	 */
	public static boolean transitionAlphaAvailable = true;

	@SuppressLint("NewApi")
	@Override
    public float getAlpha(View view) {
        if (transitionAlphaAvailable) {
            try {
            	return view.getTransitionAlpha();
            } catch (NoSuchMethodError e) {
                transitionAlphaAvailable = false;
            }
        }
        return view.getAlpha();
    }

	@Override
	public void clearView(View v) {
	}

	@SuppressLint("NewApi")
	@Override
    public void setAlpha(View view, float alpha) {
        if (transitionAlphaAvailable) {
            try {
            	view.setTransitionAlpha(alpha);
                return;
            } catch (NoSuchMethodError e) {
                transitionAlphaAvailable = false;
            }
        }
        view.setAlpha(alpha);
    }

	@Override
	public void resetView(View v) {
	}

}
