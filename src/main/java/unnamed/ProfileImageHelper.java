package unnamed;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;

import com.lansabex.common.widget.profile.ProfileImageView;

/**
 * The main image of a profile screen: the frame that takes the taps and the image view inside it.
 */
public class ProfileImageHelper {
    public final FrameLayout imageLayout;
    public final ProfileImageView profileImageView;

    public ProfileImageHelper(FrameLayout imageLayout, ProfileImageView profileImageView) {
        this.imageLayout = imageLayout;
        this.profileImageView = profileImageView;
    }

    public ProfileImageView getProfileImageView() {
        return profileImageView;
    }

    public View getClickableView() {
        return imageLayout;
    }

    /**
     * Gives the view this image under the key it shows now; null puts its placeholder back.
     */
    public void setImage(Bitmap bitmap) {
        profileImageView.setImage(profileImageView.imageTag.get(), bitmap);
    }
}
