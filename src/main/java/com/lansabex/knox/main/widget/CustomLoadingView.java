/*
 * A loading overlay that inflates loading_view_fragment_level into itself and shows a title, a
 * subtitle and an animated icon. showMessageWithSubtitle makes it visible, sets the texts, starts
 * the icon's vector animation in a self-restarting loop on Android M and later, and installs the
 * touch handler. hide and clearAnimation stop that loop. cancelable decides whether a touch
 * dismisses the overlay.
 */
package com.lansabex.knox.main.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;

import com.lansabex.squaremessenger.R;

import unnamed.ChatItemBinding;

public class CustomLoadingView extends LinearLayout {

    public boolean cancelable;
    public ChatItemBinding binding;

    //region Custom Methods

    public CustomLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.inflateLayout();
    }

    public static ChatItemBinding bindingOf(CustomLoadingView view) {
        return view.binding;
    }

    /**
     * Every touch is consumed, so views beneath never receive it while the overlay handles
     * touches. Only a down press hides it, and only when cancelable is set.
     */
    private boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && this.cancelable) {
            this.hide();
        }

        return true;
    }

    public void clearAnimation() {
        super.clearAnimation();
        this.binding.iconView.clearAnimation();
        // the icon's vector animation restarts itself from its end callback: dropped, then stopped
        if (this.binding.iconView.getDrawable() instanceof AnimatedVectorDrawable) {
            ((AnimatedVectorDrawable) this.binding.iconView.getDrawable()).clearAnimationCallbacks();
            ((AnimatedVectorDrawable) this.binding.iconView.getDrawable()).stop();
        }
    }

    public void hide() {
        this.clearAnimation();
        this.setVisibility(GONE);
    }

    public void inflateLayout() {
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaches the inflated layout to this view and keeps its binding, which every other
        // method reads. It runs from the constructor, so binding is set before any show call.
        this.binding = (ChatItemBinding) DataBindingUtil.inflate(inflater, R.layout.loading_view_fragment_level, this, true);
    }

    public void showMessageRes(int messageId) {
        this.showMessage(this.getContext().getString(messageId));
    }

    @SuppressLint("ClickableViewAccessibility")
    public void showMessage(String message) {
        // The message goes into the subtitle slot with an empty title, so the title view ends up
        // hidden.
        this.showMessageWithSubtitle(message, "");
    }

    @SuppressLint("ClickableViewAccessibility")
    public void showMessageWithSubtitle(String subtitle, String title) {
        this.setVisibility(VISIBLE);
        this.binding.iconView.clearAnimation();

        // A null or empty text hides its view, so showMessage("Loading") shows only the subtitle.
        this.binding.subtitleView.setVisibility(TextUtils.isEmpty(subtitle) ? GONE : VISIBLE);
        this.binding.subtitleView.setText(subtitle);

        this.binding.titleView.setText(title);
        this.binding.titleView.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final AnimatedVectorDrawable vectorDrawable = (AnimatedVectorDrawable) this.binding.iconView.getDrawable();
            // Old callbacks are dropped first so that repeated show calls do not stack several
            // restart callbacks.
            vectorDrawable.clearAnimationCallbacks();
            vectorDrawable.registerAnimationCallback(new Animatable2.AnimationCallback() {
                @Override
                public void onAnimationEnd(Drawable drawable) {
                    super.onAnimationEnd(drawable);

                    // The restart is posted to the icon view's queue instead of being called
                    // inside the end callback, so the animation starts again on a later pass of
                    // the UI thread. It loops like this until clearAnimation removes the callback.
                    CustomLoadingView.bindingOf(CustomLoadingView.this).iconView.post(new Runnable() {
                        @Override
                        public void run() {
                            vectorDrawable.start();
                        }
                    });
                }
            });

            vectorDrawable.start();
        }

        // Set again on each show. A view holds one touch listener, so this replaces the earlier
        // one instead of adding another.
        this.setOnTouchListener((view, event) -> this.onTouch(view, event));
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    //endregion
}
