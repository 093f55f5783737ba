/*
 * Loops a loading animation: when the vector drawable finishes, it posts a RestartAnimationTask to
 * the image view, which starts the same drawable again on the UI thread.
 */
package unnamed;

import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class LoadingAnimationCallback extends Animatable2.AnimationCallback {

    public final ImageView imageView;
    public final AnimatedVectorDrawable drawable;



    public LoadingAnimationCallback(final LoadingDialog2 dialog, final ImageView imageView, final AnimatedVectorDrawable vectorDrawable) {
        this.imageView = imageView;
        this.drawable = vectorDrawable;
    }



    @Override
    public void onAnimationEnd(final Drawable drawable) {
        super.onAnimationEnd(drawable);
        // Posting instead of calling start() directly restarts the animation after the end
        // callback has returned.
        this.imageView.post(new RestartAnimationTask(this));
    }

}
