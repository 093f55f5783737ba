/*
 * Data-binding holder for a member list row, exposing its root and content layouts, a divider and
 * two labels.
 */
package unnamed;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class MemberListBinding extends ViewDataBinding {
    @NonNull
    public final TextView detailLabel;

    @NonNull
    public final View divider;

    @NonNull
    public final RelativeLayout contentLayout;

    @NonNull
    public final RelativeLayout rootLayout;

    @NonNull
    public final TextView titleLabel;

    /**
     * obj, view and i go straight to ViewDataBinding. Fields are filled by argument position: the
     * first RelativeLayout becomes rootLayout and the second contentLayout. The first TextView
     * becomes titleLabel and the fourth becomes detailLabel.
     */
    public MemberListBinding(Object obj, View view, int i, RelativeLayout relativeLayout, View view2, TextView textView, RelativeLayout relativeLayout4, TextView textView2, TextView textView3, TextView textView4, TextView textView5) {
        super(obj, view, i);
        this.rootLayout = relativeLayout;
        this.divider = view2;
        this.titleLabel = textView;
        this.contentLayout = relativeLayout4;
        this.detailLabel = textView4;
    }
}
