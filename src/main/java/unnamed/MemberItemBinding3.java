/*
 * Holds the views of one member row for data binding, exposing each as a final field set once in
 * the constructor.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

@SuppressWarnings("RedundantSuppression")
public abstract class MemberItemBinding3 extends ViewDataBinding {

    public final LinearLayout itemLayout;

    public final ImageView avatarImage;

    public final ImageView arrangeIcon;

    public final LinearLayout _3content;

    public final TextView titleText;

    public final TextView subtitleText;

    public final LinearLayout footerLayout;

    /**
     * Views are stored by position, so field names differ from parameter names: the third
     * parameter goes to arrangeIcon, _5status goes to subtitleText and _6administrator goes to
     * footerLayout. Reordering the parameters means every caller must change too.
     */
    public MemberItemBinding3(Object object, View rootVw, int localFieldCount, LinearLayout _0layout, ImageView _1avatar, ImageView _2status, LinearLayout _3content, TextView _4name, TextView _5status, LinearLayout _6administrator) {
        super(object, rootVw, localFieldCount);
        this.itemLayout = _0layout;
        this.avatarImage = _1avatar;
        this.arrangeIcon = _2status;
        this._3content = _3content;
        this.titleText = _4name;
        this.subtitleText = _5status;
        this.footerLayout = _6administrator;
    }
}
