/*
 * Keeps the dialog toolbar's views as final fields: two ImageButtons for back and close, and five
 * TextViews, three of which act as the save, confirm and cancel actions.
 */
package unnamed;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Binding base of layout_fragment_dialog_toolbar_v2: the dialog toolbar with back and close
 * buttons, a title, a subtitle and the save, confirm and cancel actions.
 */
public abstract class ChatInfoBinding extends ViewDataBinding {

    public final ImageButton backButton;
    public final ImageButton closeButton;
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView saveButton;
    public final TextView confirmButton;
    public final TextView cancelButton;

    /**
     * Assignment is by position, and the five TextViews share one type, so swapped arguments
     * compile but attach the wrong view.
     */
    public ChatInfoBinding(Object bindingComponent, View root, int localFieldCount,
            ImageButton backButton,
            ImageButton closeButton,
            TextView titleText,
            TextView subtitleText,
            TextView saveButton,
            TextView confirmButton,
            TextView cancelButton) {
        super(bindingComponent, root, localFieldCount);
        this.backButton = backButton;
        this.closeButton = closeButton;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.saveButton = saveButton;
        this.confirmButton = confirmButton;
        this.cancelButton = cancelButton;
    }
}
