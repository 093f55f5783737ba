/*
 * Data binding class for a profile row layout, holding its container, profile image and name text.
 * The framework-generated subclass calls the constructor with views it has already found, and
 * nothing here inflates or binds data.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.lansabex.common.widget.profile.ProfileImageView;

public abstract class ProfileRowBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final ProfileImageView profileImage;
    @NonNull
    public final TextView nameText;

    /**
     * The three view fields are final and assigned once here, so a binding always refers to the
     * same row views.
     */
    public ProfileRowBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout container, ProfileImageView profileImage,
                             TextView nameText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.profileImage = profileImage;
        this.nameText = nameText;
    }
}
