/*
 * Message-list item that shows a looping loading animation. bind only stores the message, and the
 * text-view getters return null except the divider lookup.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansabex.squaremessenger.R;

public class LoadingItemView extends BaseMessageItemView {
    public ImageView loadingImageView;

    public LoadingItemView(Context context) {
        super(context);
        // findViews runs after the super constructor, so loadingImageView is null until then.
        findViews();
    }

    @Override
    public void bind(ChatMessageItem2 chatMessageItem2) {
        // Only the data is stored; visibility is driven by showLoading and hideLoading.
        this.msgData = chatMessageItem2;
    }

    @Override
    public void findViews() {
        this.loadingImageView = (ImageView) findViewById(R.id.custom_loading_image_view);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.item_saved_msg_loader_ws_ch_v2;
    }

    @Override
    public TextView getMessageTextView() {
        return null;
    }

    @Override
    public TextView getNameTextView() {
        return null;
    }

    @Override
    public TextView getTransMessageTextView() {
        return null;
    }

    @Override
    public TextView getWSChannelDividerTextView() {
        // Looked up on every call rather than kept in a field.
        return (TextView) findViewById(R.id.tv_ws_ch_divider);
    }

    public void hideLoading() {
        // Only the visibility changes; the drawable and its callback stay as they are.
        this.loadingImageView.setVisibility(View.GONE);
    }

    public void showLoading() {
        this.loadingImageView.setVisibility(View.VISIBLE);
        // Below API 23 the image is made visible but never started.
        if (Build.VERSION.SDK_INT >= 23) {
            // The cast requires the view's drawable to be an AnimatedVectorDrawable; any other
            // type throws ClassCastException.
            final AnimatedVectorDrawable animatedVectorDrawable = (AnimatedVectorDrawable) this.loadingImageView.getDrawable();
            // Restarts the animation each time it ends so it loops.
            animatedVectorDrawable.clearAnimationCallbacks();
            animatedVectorDrawable.registerAnimationCallback(new Animatable2.AnimationCallback() {
                @Override
                public void onAnimationEnd(Drawable drawable) {
                    super.onAnimationEnd(drawable);
                    // The restart is posted to the view's message queue instead of being run
                    // inside the end callback.
                    LoadingItemView.this.loadingImageView.post(new Runnable() {
                        @Override
                        public void run() {
                            animatedVectorDrawable.start();
                        }
                    });
                }
            });
            animatedVectorDrawable.start();
        }
    }
}
