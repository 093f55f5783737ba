/*
 * Shared constant state for a tinting drawable wrapper. It holds the wrapped drawable's state, the
 * tint list, the tint mode and configuration flags. newDrawable builds a wrapper from this state.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;

public final class TintDrawableState extends Drawable.ConstantState {
    public int changingConfigurations;
    public Drawable.ConstantState drawableState;
    public ColorStateList tint = null;
    public PorterDuff.Mode tintMode = TintDrawableWrapper.DEFAULT_TINT_MODE;

    /**
     * Copies every field from the source. A null source leaves the defaults: no wrapped state, no
     * tint and the default tint mode.
     */
    public TintDrawableState(TintDrawableState source) {
        if (source != null) {
            this.changingConfigurations = source.changingConfigurations;
            this.drawableState = source.drawableState;
            this.tint = source.tint;
            this.tintMode = source.tintMode;
        }
    }

    public boolean hasState() {
        return this.drawableState != null;
    }

    @Override
    public int getChangingConfigurations() {
        // Combines its own flags with the wrapped state's flags by bitwise OR; for example, 0x1
        // and 0x4 give 0x5.
        return this.changingConfigurations | (this.drawableState != null ? this.drawableState.getChangingConfigurations() : 0);
    }

    @Override
    public Drawable newDrawable() {
        // Passes null resources to the overload below.
        return newDrawable(null);
    }

    @Override
    public Drawable newDrawable(Resources res) {
        // On API level 21 and above, the API 21 wrapper is chosen; older devices get the base
        // wrapper.
        if (Build.VERSION.SDK_INT >= 21) {
            return new TintDrawableWrapperApi21(this, res);
        }
        return new TintDrawableWrapper(this, res);
    }
}
