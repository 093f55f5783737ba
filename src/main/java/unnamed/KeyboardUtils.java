/*
 * Static helpers that show, hide or toggle the soft keyboard through the InputMethodManager
 * service of an activity, dialog or view. The hide helpers resolve a window token from the focused
 * view.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {

    /**
     * Returns without acting when there is no activity or no focused view. Otherwise it clears the
     * focus first and then toggles the keyboard with SHOW_IMPLICIT.
     */
    public static void toggleSoftKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }

        View currentFocus = activity.getCurrentFocus();
        if(currentFocus == null) {
            return;
        }
        currentFocus.clearFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }

    public static void hideSoftKeyboard(Activity activity)
    {
        if(activity == null)
            return;
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        View currentFocus = activity.getCurrentFocus();
        // With nothing focused, a new View is created only to supply a window token. It is never
        // attached, so its token is null.
        if (currentFocus == null) currentFocus = new View(activity);
        inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
    }

    public static void hideDialogKeyboard(Dialog dialog)
    {
        if(dialog == null)
            return;
        InputMethodManager inputMethodManager = (InputMethodManager) dialog.getContext().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        View currentFocus = dialog.getCurrentFocus();
        // Same fallback as hideSoftKeyboard, built from the dialog's context.
        if (currentFocus == null) currentFocus = new View(dialog.getContext());
        inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
    }

    /**
     * view must not be null, because its context is read before anything else.
     */
    public static void showSoftKeyboard(View view){
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }
}
