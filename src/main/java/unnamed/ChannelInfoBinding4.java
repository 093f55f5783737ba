/*
 * Abstract data-binding base that keeps the views of a channel info header as final fields, set
 * once by the constructor from views that a concrete binding passes in.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ChannelInfoBinding4 extends ViewDataBinding {
    public final View divider;

    public final ImageView iconView;

    public final LinearLayout headerLayout;

    public final TextView subtitleView;

    public final TextView titleView;


    /**
     * The views arrive in the order header, divider, content, image, subtitle, title, which
     * differs from the field order; the image parameter is stored as iconView.
     */
    public ChannelInfoBinding4(Object _bindingComponent, View _root, int _localFieldCount
            , LinearLayout headerLayout
            , View divider
            , LinearLayout contentLayout
            , ImageView imageView
            , TextView subtitleView
            , TextView titleView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.headerLayout = headerLayout;
        this.divider = divider;
        this.iconView = imageView;
        this.subtitleView = subtitleView;
        this.titleView = titleView;
    }
}
