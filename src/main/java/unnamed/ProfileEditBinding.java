/*
 * Abstract ViewDataBinding that holds typed references to the views of one inflated layout: two
 * ProfileImageViews, several TextViews, a close ImageButton, a search field, a ToggleSwitch, a
 * header layout, a content frame, dividers and two RecyclerViews. The constructor hands
 * bindingComponent, root and localFieldCount to ViewDataBinding and stores the views in public
 * final fields. Those references therefore cannot change once the binding exists, and callers
 * reach views without lookups.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.common.widget.ToggleSwitch;
import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.mysinglesquare.widget.NonePasteEditText;

public abstract class ProfileEditBinding extends ViewDataBinding {

    public final ProfileImageView backgroundImage;

    public final View bottomDivider;

    public final FrameLayout contentFrame;

    public final ImageButton closeButton;

    public final TextView emptyText;

    public final View dividerView;

    public final RecyclerView listView;

    public final RecyclerView memberListView;

    public final RelativeLayout headerLayout;

    public final TextView headerTitle;

    public final ProfileImageView profileImage;

    public final NonePasteEditText searchInput;

    public final ToggleSwitch notifySwitch;

    public final TextView statusText;

    public final TextView subtitleText;

    public final TextView titleText;
    /**
     * Filled from the constructor's footerText argument.
     */
    public final TextView okText;

    /**
     * Parameter order differs from field order and many parameters share a type, so a swapped
     * TextView or ProfileImageView argument still compiles but binds the wrong view; subclasses
     * must pass views in exactly this sequence.
     */
    public ProfileEditBinding(Object bindingComponent, View root, int localFieldCount, ConstraintLayout rootLayout, ProfileImageView profileImage,
            ProfileImageView backgroundImage, TextView titleText, ImageButton closeButton, NonePasteEditText searchInput, FrameLayout contentFrame,
            TextView subtitleText, RelativeLayout headerLayout, TextView headerTitle, Toolbar toolbar, RecyclerView listView, RecyclerView memberListView,
            RelativeLayout listLayout, TextView emptyText, TextView statusText, ToggleSwitch notifySwitch, View dividerView, TextView footerText,
            View bottomDivider) {
        super(bindingComponent, root, localFieldCount);
        this.profileImage = profileImage;
        this.backgroundImage = backgroundImage;
        this.titleText = titleText;
        this.closeButton = closeButton;
        this.searchInput = searchInput;
        this.contentFrame = contentFrame;
        this.subtitleText = subtitleText;
        this.headerLayout = headerLayout;
        this.headerTitle = headerTitle;
        this.listView = listView;
        this.memberListView = memberListView;
        this.emptyText = emptyText;
        this.statusText = statusText;
        this.notifySwitch = notifySwitch;
        this.dividerView = dividerView;
        this.bottomDivider = bottomDivider;
        this.okText = footerText;
    }

}
