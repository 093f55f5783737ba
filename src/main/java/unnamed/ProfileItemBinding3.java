/*
 * Data-binding base class for a profile row: an icon, a constraint-layout root, a profile image,
 * and name and status texts. The constructor passes the binding component, root view and local
 * field count to ViewDataBinding and keeps each child view in a final field.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.mysinglesquare.widget.AdaptableTextView;

public abstract class ProfileItemBinding3 extends ViewDataBinding {
    public final ImageView iconImage;

    public final ConstraintLayout rootLayout;
    public final ProfileImageView profileImage;
    public final AdaptableTextView nameText;
    public final AdaptableTextView statusText;

    public ProfileItemBinding3(Object obj, View view, int i, ImageView imageView, ConstraintLayout constraintLayout, ProfileImageView profileImageView, AdaptableTextView adaptableTextView, AdaptableTextView adaptableTextView2) {
        super(obj, view, i);
        this.iconImage = imageView;
        this.rootLayout = constraintLayout;
        this.profileImage = profileImageView;
        this.nameText = adaptableTextView;
        this.statusText = adaptableTextView2;
    }
}
