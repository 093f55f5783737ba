/*
 * Length filter that hands its base class a LengthListener. The base class decides when that
 * listener runs. The two-argument constructor installs a listener that shows a max-length toast.
 * The three-argument constructor installs the caller's listener instead.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.text.InputFilter;
import android.widget.Toast;

public class MaxLengthToastFilter extends LengthFilterWithListener {
    public static final String TAG = InputFilter.LengthFilter.class.getSimpleName();
    public Toast toast;
    public LengthListener toastListener;

    public MaxLengthToastFilter(Context context, int maxLength) {
        super(maxLength);
        // With a null context no toast is built, and the default listener then never shows
        // anything on either branch.
        if (context != null) {
            String msg = context.getString(StringResourceIds.toast_text_max_Length);
            toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        }

        toastListener = currentEditTextLength -> {
            // On API 30 and above, any previous toast is cancelled and a fresh one is built and
            // shown, because Toast.getView() can return null there for text toasts. Below 30, the
            // prebuilt toast is reused and shown only when its view is not already visible, so
            // repeated calls do not queue copies.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                try {
                    if (toast != null) {
                        toast.cancel();
                    }
                    if (context != null) {
                        String msg = context.getString(StringResourceIds.toast_text_max_Length);
                        toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
                        toast.show();
                    }
                } catch (Exception e) {
                    Logger2.logError("LengthFilter Error: " + e, TAG);
                }
            } else {
                if (toast != null && !toast.getView().isShown()) {
                    toast.show();
                }
            }

        };
        super.setListener(toastListener);
    }


    /**
     * The caller's listener replaces the toast listener; the toast is still built but is shown
     * only if that listener uses the field.
     */
    public MaxLengthToastFilter(Context context, LengthListener listener, int maxLength) {
        super(maxLength);
        if (context != null) {
            String msg = context.getString(StringResourceIds.toast_text_max_Length);
            toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        }

        toastListener = listener;
        super.setListener(listener);
    }
}
