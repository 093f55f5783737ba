/*
 * A single-method callback that receives an AnimationComposition.
 */
package unnamed;

public interface OnResultListener {
    void onResult(AnimationComposition composition);
}
