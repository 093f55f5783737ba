/*
 * Maps each ViewTransitionBase hook to one View method. Alpha and visibility go through the
 * transition-specific View calls, so a transition does not alter the view's own alpha or
 * visibility. Bounds and matrix conversions go straight to View.
 */
package unnamed;

import android.graphics.Matrix;
import android.view.View;

public class TransitionViewAdapter extends ViewTransitionBase {

    @Override
    public float getAlpha(View view) {
        return view.getTransitionAlpha();
    }

    @Override
    public void setLeftTopRightBottom(View view, int left, int top, int right, int bottom) {
        view.setLeftTopRightBottom(left, top, right, bottom);
    }

    @Override
    public void setAlpha(View view, float alpha) {
        view.setTransitionAlpha(alpha);
    }

    @Override
    public void setVisibility(View view, int visibility) {
        view.setTransitionVisibility(visibility);
    }

    @Override
    public void transformToGlobal(View view, Matrix matrix) {
        view.transformMatrixToGlobal(matrix);
    }

    @Override
    public void transformToLocal(View view, Matrix matrix) {
        view.transformMatrixToLocal(matrix);
    }

}
