/*
 * Abstract data-binding class for a member row. The constructor keeps eight of its ten view
 * arguments as public fields. The concrete binding receives the member item, its selected flag and
 * its id through three abstract setters.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.mysinglesquare.widget.AdaptableTextView;
import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;

public abstract class MemberItemBinding4 extends ViewDataBinding
{
    public final ImageView profileIcon;

    public final AdaptableTextView nameText;

    public final ConstraintLayout rootLayout;
    public final ProfileImageView profileImage;
    public final AdaptableTextView titleText;
    public final AdaptableTextView subtitleText;
    public final AdaptableTextView roleText;
    public final AdaptableTextView statusText;
    /**
     * Backing fields for the three bound variables; the constructor leaves them null.
     */
    public MemberItem mMemberItem;
    public Boolean mIsSelected;
    public Long mMemberId;

    /**
     * Arguments are positional. The first ConstraintLayout and the FrameLayout are not stored, and
     * rootLayout comes from the second ConstraintLayout argument. Swapping arguments of the same
     * type silently binds the wrong views.
     */
    public MemberItemBinding4(Object obj, View view, int i, ImageView imageView, ConstraintLayout constraintLayout, FrameLayout frameLayout, AdaptableTextView adaptableTextView, ConstraintLayout constraintLayout2, ProfileImageView profileImageView, AdaptableTextView adaptableTextView2, AdaptableTextView adaptableTextView3, AdaptableTextView adaptableTextView4, AdaptableTextView adaptableTextView5) {
        super(obj, view, i);
        this.profileIcon = imageView;
        this.nameText = adaptableTextView;
        this.rootLayout = constraintLayout2;
        this.profileImage = profileImageView;
        this.titleText = adaptableTextView2;
        this.subtitleText = adaptableTextView3;
        this.roleText = adaptableTextView4;
        this.statusText = adaptableTextView5;
    }

    public abstract void setIsSelected(Boolean bool);

    public abstract void setMemberId(Long l);

    public abstract void setMemberItem(MemberItem memberItem);
}
