/*
 * Abstract binding for a profile list row. The constructor forwards the binding component, root
 * and local field count to ViewDataBinding. It then stores the divider, name and subtitle texts,
 * left, right, badge and more icons, the profile image and the status text as final fields. These
 * fields are set in parameter order, so callers must pass views in exactly that sequence.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.lansabex.common.widget.profile.ProfileImageView;

public abstract class ProfileItemBinding extends ViewDataBinding {

    public final View dividerView;
    public final TextView nameText;
    public final ImageView leftIcon;
    public final ImageView rightIcon;
    public final TextView subtitleText;
    public final ProfileImageView profileImage;
    public final TextView statusText;
    public final ImageView badgeIcon;
    public final ImageView moreIcon;
    public ProfileItemBinding(Object _bindingComponent, View _root, int _localFieldCount, View dividerView, TextView nameText, ImageView leftIcon, ImageView rightIcon, TextView subtitleText, ProfileImageView profileImage, TextView statusText, ImageView badgeIcon, ImageView moreIcon) {
        super(_bindingComponent, _root, _localFieldCount);
        this.dividerView = dividerView;
        this.nameText = nameText;
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.subtitleText = subtitleText;
        this.profileImage = profileImage;
        this.statusText = statusText;
        this.badgeIcon = badgeIcon;
        this.moreIcon = moreIcon;
    }
}
