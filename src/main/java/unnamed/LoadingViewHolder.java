/*
 * Recycler view holder for a loading row whose image is an animated vector drawable.
 * setLoadingVisible picks show or hide. show makes the image visible and, on API 23 and later,
 * starts the animation with a callback that restarts it after each end.
 */
package unnamed;

import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.squaremessenger.R;

public class LoadingViewHolder  extends RecyclerView.ViewHolder {
    public ImageView loadingImageView;

    public LoadingViewHolder(View view) {
        super(view);
        bindViews(view);
    }

    public static LoadingViewHolder create( ViewGroup parent)
    {
        final View view = LayoutInflater.from( parent.getContext() )
                .inflate(R.layout.item_saved_msg_loader_ws_ch_v2, parent, false);

        return new LoadingViewHolder(view);
    }

    /**
     * Only hides the image; the animation and its callback are left as they are.
     */
    public void hide(){
        loadingImageView.setVisibility(View.GONE);
    }

    public final void bindViews(final View view) {
        loadingImageView = (ImageView) view.findViewById(R.id.custom_loading_image_view);
    }

    /**
     * Below API 23 the image is shown without starting any animation.
     */
    public void show() {
        loadingImageView.setVisibility(View.VISIBLE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The image's drawable must be an AnimatedVectorDrawable or this cast throws.
            // Callbacks are cleared first so repeated show calls register only one restart
            // callback.
            final AnimatedVectorDrawable animation = (AnimatedVectorDrawable) loadingImageView.getDrawable();

            // restart the animation each time it ends so it loops
            animation.clearAnimationCallbacks();
            animation.registerAnimationCallback(new Animatable2.AnimationCallback() {
                @Override
                public void onAnimationEnd(Drawable drawable) {
                    super.onAnimationEnd(drawable);

                    // The restart is posted to the image view's queue rather than called from
                    // inside the end callback.
                    getImageView(LoadingViewHolder.this).post(new Runnable() {
                        @Override
                        public void run() {
                            animation.start();
                        }
                    });
                }
            });

            animation.start();
        }
    }

    public static ImageView getImageView(LoadingViewHolder viewHolder) {
        return viewHolder.loadingImageView;
    }

    public void setLoadingVisible(boolean visible) {
        if(visible) {
            show();
        } else {
            hide();
        }
    }
}
