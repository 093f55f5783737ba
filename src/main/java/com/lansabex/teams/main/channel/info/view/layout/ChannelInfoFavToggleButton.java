/*
 * A toggle button for a channel's favorite flag that sends each user toggle to the presenter and
 * plays a short bounce animation.
 */
package com.lansabex.teams.main.channel.info.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import unnamed.ChannelInfoPresenter;
import unnamed.ClickGuard;

public class ChannelInfoFavToggleButton extends ToggleButton {

    public ChannelInfoFavToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFavorite(boolean flag, ChannelInfoPresenter presenter) {
        // Grows from 70% to full size over 500 ms with a bounce, pivoting at 70% of the button's
        // width and height.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.7f, 1f, 0.7f, 1f,
                Animation.RELATIVE_TO_SELF, 0.7f, Animation.RELATIVE_TO_SELF, 0.7f);
        scaleAnimation.setDuration(500);
        scaleAnimation.setInterpolator(new BounceInterpolator());
        // The listener is cleared while the given state is set, so a programmatic update never
        // calls presenter.setFavorite.
        setOnCheckedChangeListener(null);
        setChecked(flag);
        setOnCheckedChangeListener((button, checked) -> ChannelInfoFavToggleButton.this.onFavToggled(scaleAnimation, presenter, button, checked));
    }

    public static void onFavToggled(ScaleAnimation animation, ChannelInfoPresenter presenter, CompoundButton button, boolean checked) {
        // A click dropped here is not reverted, so the button keeps its toggled state while the
        // presenter is not told.
        if (ClickGuard.tryPost()) {
            return;
        }
        button.startAnimation(animation);
        presenter.setFavorite(checked);
    }
}
