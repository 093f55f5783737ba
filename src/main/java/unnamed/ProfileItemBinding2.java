/*
 * Abstract data binding for a profile row that holds its container, profile image and title views.
 * Subclasses implement setViewModel, and the bound ChatroomFragment is kept in viewModel.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.lansabex.common.widget.profile.ProfileImageView;

public abstract class ProfileItemBinding2 extends ViewDataBinding {

    public final LinearLayout containerLayout;
    public final ProfileImageView profileImageView;
    public final TextView titleView;
    public ChatroomFragment viewModel;

    public ProfileItemBinding2(
            final Object component,
            final View root,
            final int layoutId,
            final LinearLayout container,
            final ProfileImageView profileImage,
            final TextView title
    ) {
        // The component, root view and layout id go to ViewDataBinding, and the three views are
        // stored as given.
        super(component, root, layoutId);
        this.containerLayout = container;
        this.profileImageView = profileImage;
        this.titleView = title;
    }

    public abstract void setViewModel(ChatroomFragment viewModel);
}
