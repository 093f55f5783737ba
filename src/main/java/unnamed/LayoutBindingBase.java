/*
 * Abstract data binding base that keeps views of a layout in final fields, giving subclasses
 * generic names for them.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class LayoutBindingBase extends ViewDataBinding {
    public LayoutBindingBase(Object bindingComponent, View root, int localFieldCount, TextView scheduledMeetTypeTxtTextView, ImageView scheduledMeetTypeImgImageView, FrameLayout scheduledIconImgFrameLayout, TextView textTextView, LinearLayout voteBottomConstraintLayout, TextView scheduledVoteMoreTextView, View scheduledTopDivider) {
        // localFieldCount tells ViewDataBinding how many observable fields the subclass tracks.
        super(bindingComponent, root, localFieldCount);
        // Each field takes the view in the matching parameter position, so subclasses must pass
        // views in exactly this order; the LinearLayout argument is not stored.
        this.firstTextView = scheduledMeetTypeTxtTextView;
        this.imageView = scheduledMeetTypeImgImageView;
        this.frameLayout = scheduledIconImgFrameLayout;
        this.secondTextView = textTextView;
        this.thirdTextView = scheduledVoteMoreTextView;
        this.separatorView = scheduledTopDivider;
    }

    public final TextView firstTextView;
    public final ImageView imageView;
    public final FrameLayout frameLayout;
    public final TextView secondTextView;
    public final TextView thirdTextView;
    public final View separatorView;
}
