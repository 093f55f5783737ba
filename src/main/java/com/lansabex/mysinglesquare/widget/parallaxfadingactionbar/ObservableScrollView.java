/*
 * A ScrollView that passes each scroll change to one IndexedValueListener as the new left and top
 * offsets. While fadingEdgeWorkaround is true, it also turns off its fading edges on platform
 * versions below 11.
 */
package com.lansabex.mysinglesquare.widget.parallaxfadingactionbar;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ScrollView;

import unnamed.IndexedValueListener;

public class ObservableScrollView extends ScrollView {

    public boolean fadingEdgeWorkaround = true;
    public IndexedValueListener scrollChangedCallback;

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public float getBottomFadingEdgeStrength() {
        // Returning 0 draws no fade on that edge. Clearing the flag returns the superclass
        // strength on every version.
        if (fadingEdgeWorkaround && Build.VERSION.SDK_INT < 11) {
            return 0.0f;
        } else {
            return super.getBottomFadingEdgeStrength();
        }
    }

    @Override
    public float getTopFadingEdgeStrength() {
        if (fadingEdgeWorkaround && Build.VERSION.SDK_INT < 11) {
            return 0.0f;
        } else {
            return super.getTopFadingEdgeStrength();
        }
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // The callback runs after super, so the view's scroll state is already current. The old
        // offsets are not passed on.
        if (scrollChangedCallback != null) {
            scrollChangedCallback.onValueChanged(l, t);
        }
    }

    public void setOnScrollChangedCallback(IndexedValueListener listener) {
        this.scrollChangedCallback = listener;
    }
}
