package unnamed;

import android.view.View;

import androidx.core.view.ViewPropertyAnimatorListener;

/**
 * class : ViewAnimatorListener
 * description : This class provides a default implementation of the methods defined in the
 * {@link ViewPropertyAnimatorListener} interface
 */
public class ViewAnimatorListener implements ViewPropertyAnimatorListener {

    /**
     * Start and cancel do nothing here; a subclass that overrides neither gets no reaction to
     * those events.
     */
    @Override
    public void onAnimationStart(View view) {

    }

    @Override
    public void onAnimationEnd(View view) {
        throw null;
    }

    @Override
    public void onAnimationCancel(View view) {

    }
}
