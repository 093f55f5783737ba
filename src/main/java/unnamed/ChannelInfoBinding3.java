/*
 * Data-binding holder keeping direct references to a channel info layout's avatar, divider, root
 * layout, title, and name and description views, the last two as SecureTextView. The constructor
 * passes its first three arguments to ViewDataBinding and stores each view in a final field.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.lansabex.common.widget.SecureTextView;

public abstract class ChannelInfoBinding3 extends ViewDataBinding {

    public final ImageView avatarImage;

    public final View divider;

    public final ConstraintLayout rootLayout;

    public final SecureTextView nameText;

    public final TextView titleText;

    public final SecureTextView descriptionText;

    public ChannelInfoBinding3(Object o, View view, int i, ImageView avatarImage, View divider, ConstraintLayout rootLayout, SecureTextView nameText, TextView titleText, SecureTextView descriptionText) {
        super(o, view, i);
        this.avatarImage = avatarImage;
        this.divider = divider;
        this.rootLayout = rootLayout;
        this.nameText = nameText;
        this.titleText = titleText;
        this.descriptionText = descriptionText;
    }
}
