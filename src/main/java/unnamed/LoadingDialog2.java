/*
 * Shows a full-screen loading overlay by adding an inflated view to an activity's content. The
 * view is removed again in dismiss(). On API 23 and above, a LoadingAnimationCallback restarts the
 * vector animation each time it ends, until dismiss() unregisters it.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class LoadingDialog2 {

    public View rootView;
    public TextView messageView;

    public LoadingDialog2(final Context context) {
        this.initView(context);
    }


    public void dismiss() {
        // Does nothing if the view was never shown or is already removed.
        if (this.rootView != null && this.rootView.getParent() != null) {
            ((ViewGroup) this.rootView.getParent()).removeView(this.rootView);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                final ImageView imageView = this.rootView.findViewById(ResourceIds.custom_loading_imageView);
                final AnimatedVectorDrawable drawable = (AnimatedVectorDrawable) imageView.getDrawable();
                // Callbacks are cleared before stop(), so ending the animation here does not post
                // another restart.
                drawable.clearAnimationCallbacks();
                drawable.stop();
            }
        }
    }


    public final void initView(final Context context) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent; show() supplies match-parent layout params when it attaches
        // the view.
        this.rootView = inflater.inflate(LayoutIds.progress_view_layout, null);
        this.messageView = rootView.findViewById(ResourceIds.progress_text);
    }


    public final void startLoadingAnimation() {
        // An empty message hides the text view, so setMessage() must be called before show() for
        // the text to appear.
        messageView.setVisibility(TextUtils.isEmpty(messageView.getText().toString()) ? View.GONE : View.VISIBLE);
        final ImageView imageView = rootView.findViewById(ResourceIds.custom_loading_imageView);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final AnimatedVectorDrawable drawable = (AnimatedVectorDrawable) imageView.getDrawable();
            final LoadingAnimationCallback callback = new LoadingAnimationCallback(this, imageView, drawable);
            // Each call registers a new callback. show() calls this only when the view is not
            // attached, which avoids stacking restarts.
            drawable.registerAnimationCallback(callback);
            drawable.start();
        }
    }


    public LoadingDialog2 setMessage(final String message) {
        this.messageView.setText(message);
        return this;
    }


    public void show(final Activity activity) {
        // Already shown: skipping here prevents adding the view twice and registering a second
        // animation callback.
        if (this.rootView.getParent() != null) {
            return;
        }
        this.startLoadingAnimation();
        activity.addContentView(this.rootView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

}
