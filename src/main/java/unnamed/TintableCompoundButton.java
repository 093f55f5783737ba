/*
 * Lets a compound button take a tint color list and tint mode, and read back the tint list.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

public interface TintableCompoundButton {
    public void setSupportButtonTintList(ColorStateList tint);

    public ColorStateList getSupportButtonTintList();

    public void setSupportButtonTintMode(PorterDuff.Mode tintMode);
}
