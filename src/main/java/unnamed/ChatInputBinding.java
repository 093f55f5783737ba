/*
 * Abstract data-binding base for a chat input layout that keeps final references to its root
 * layout, divider, send button and two text views, all supplied by a subclass constructor.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class ChatInputBinding extends ViewDataBinding {

    public final ConstraintLayout rootLayout;
    public final View divider;
    public final AppCompatImageButton sendButton;
    public final TextView titleText;
    public final TextView subtitleText;

    public ChatInputBinding(Object _bindingComponent, View _root, int _localFieldCount, ConstraintLayout rootLayout, View divider, AppCompatImageButton sendButton, TextView titleText, TextView subtitleText) {
        // The local field count tells ViewDataBinding how many observable fields the subclass
        // tracks.
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.divider = divider;
        this.sendButton = sendButton;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }
}
