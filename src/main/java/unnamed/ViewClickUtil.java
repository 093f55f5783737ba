/*
 * Attaches a click listener, then sets clickable last so the caller's flag wins.
 */
package unnamed;

import android.view.View;

public class ViewClickUtil {
    public static void setClickListener(View view, View.OnClickListener listener, boolean clickable) {
        view.setOnClickListener(listener);
        view.setClickable(clickable);
    }
}
