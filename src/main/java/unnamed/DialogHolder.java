/*
 * Mutable holder for one Dialog, which stays null until setDialog runs.
 */
package unnamed;

import android.app.Dialog;

public class DialogHolder {

    public Dialog getDialog() {
        return dialog;
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public Dialog dialog = null;

}
