package unnamed;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a short toast at a given gravity and offset and hands it back, so the caller can cancel it
 * while it is still on screen.
 */
public class ToastHelper {

    public static Toast makeToast(Context context, String text, int gravity, int xOffset, int yOffset) {
        if (context == null) {
            return null;
        }
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setGravity(gravity, xOffset, yOffset);
        toast.show();
        return toast;
    }
}
