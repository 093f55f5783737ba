/*
 * Plain menu entry holding an id, title, icon resource and checked flag, whose identity in equals
 * and hashCode rests only on id.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class MenuItem2 {

    public int id = -1;
    public String title = null;
    public Drawable icon = null;
    public int iconRes = -1;
    public boolean checked = false;

    public MenuItem2(int id, String title, int iconRes) {
        this.id = id; this.title = title; this.iconRes = iconRes;
    }

    public int getId() {
        return id;
    }

    /**
     * The drawable is loaded from iconRes on the first call and cached, so later calls ignore the
     * context passed in.
     */
    public Drawable getIcon(Context context) {
        if (icon == null) {
            icon = context.getResources().getDrawable(iconRes);
        }
        return icon;
    }

    public String getTitle() {
        return title;
    }

    // Does not change the checked state.
    public void setChecked(boolean checked) {
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public boolean equals(Object obj) {
        if(this == obj) {
            return true;
        }

        if(obj == null) {
            return false;
        }

        // An exact class match is required, so a subclass instance never equals a MenuItem2, even
        // with the same id.
        if(MenuItem2.class == obj.getClass()) {
            MenuItem2 item = (MenuItem2) obj;

            if(this.id != item.id) {
                return false;
            }

            return true;
        }

        return false;
    }

    /**
     * Returning the id keeps hashCode consistent with equals, which compares only ids.
     */
    @Override
    public int hashCode() {
        return id;
    }
}
