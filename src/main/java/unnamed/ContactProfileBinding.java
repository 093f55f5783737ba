/*
 * Holds typed references to the views of the contact profile screen, so code that drives the
 * screen reaches each view through a field instead of looking it up by id. Because the class is
 * abstract, a subclass calls the constructor with every view already resolved. The constructor
 * first hands the binding component, root view and local field count to ViewDataBinding and then
 * stores the views in final fields. The fields cover a coordinator layout with an app bar and
 * collapsing toolbar, header texts and icons, action buttons, a tab layout with a pager,
 * ConstraintLayout groups and two nested bindings.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.lansabex.common.widget.CustomViewPager;
import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.knox.main.contactprofile.view.ContactProfileTimezoneTextView;
import com.lansabex.knox.main.contactprofile.view.PresenceImageView;

/**
 * Contact profile screen binding data
 */
public abstract class ContactProfileBinding extends ViewDataBinding {

    /**
     * Every field is public and final: each is assigned exactly once in the constructor, so a view
     * cannot be swapped out later, though its content and visibility can still change.
     */
    public final TextView titleText;

    public final ImageView backIcon;

    public final LinearLayout headerLayout;

    public final ImageView statusIcon;

    /**
     * A ConstraintLayout Group: setting its visibility applies to all the views it references, so
     * one call shows or hides that whole set.
     */
    public final Group onlineGroup;

    public final ImageView editIcon;

    /**
     * Also a Group; when it lays out, it pushes its own visibility onto its referenced views, so
     * changing a member's visibility directly can be undone by the group.
     */
    public final Group detailGroup;

    public final CollapsingToolbarLayout collapsingToolbar;

    public final TextView nameText;

    public final CoordinatorLayout coordinatorLayout;

    public final TextView departmentText;

    public final TextView emailText;

    public final ConstraintLayout topContainer;

    public final TextView phoneText;

    public final ConstraintLayout contentContainer;

    public final AppBarLayout appBarLayout;

    public final ProgressBar progressBar;

    public final TextView locationText;

    public final ImageView shareIcon;

    /**
     * A Group like onlineGroup, detailGroup and tabGroup; the four Group fields are independent,
     * and each one controls its own set of views.
     */
    public final Group callGroup;

    public final ProfileImageView profileImage;

    public final FrameLayout profileImageContainer;

    public final ImageButton chatButton;

    public final ImageButton callButton;

    public final ImageButton videoButton;

    public final TextView timezoneLabel;

    public final TabLayout tabLayout;

    public final View dividerView;

    public final LinearLayout bottomLayout;

    /**
     * Typed as ContactProfileTimezoneTextView rather than a plain TextView, so code using it needs
     * no cast to reach that type.
     */
    public final ContactProfileTimezoneTextView timezoneText;

    public final ImageView moreIcon;

    public final Group tabGroup;

    public final CustomViewPager viewPager;

    public final PresenceImageView presenceIcon;

    /**
     * Holds a nested binding of type MsgItemBinding taken from the constructor's viewModel
     * argument, not a view model object; the views of that sub-layout are reached through it.
     */
    public final MsgItemBinding mViewModel;

    public final FrameLayout fabContainer;

    /**
     * Nested ShimmerViewBinding taken from the fabMenu argument; views inside that sub-layout are
     * reached through this binding rather than through fields here.
     */
    public final ShimmerViewBinding fabMenu;

    public final ConstraintLayout rootContainer;

    /**
     * Arguments are matched by position and many share a type, such as the TextView and ImageView
     * ones, so swapping two of them still compiles but binds the wrong views. The parameter list
     * is longer than the field list, so the order must be checked against each assignment below.
     */
    public ContactProfileBinding(Object _bindingComponent,
                                 View _root,
                                 int _localFieldCount,
                                 TextView titleText,
                                 ImageView backIcon,
                                 LinearLayout headerLayout,
                                 ImageView statusIcon,
                                 Group onlineGroup,
                                 TextView presenceIcon,
                                 ImageView editIcon,
                                 Group detailGroup,
                                 TextView presenceLabel,
                                 CollapsingToolbarLayout collapsingToolbar,
                                 TextView nameText,
                                 CoordinatorLayout coordinatorLayout,
                                 TextView departmentText,
                                 TextView emailText,
                                 FrameLayout emailAndTimeLayout,
                                 ConstraintLayout topContainer,
                                 TextView phoneText,
                                 ConstraintLayout contentContainer,
                                 AppBarLayout appBarLayout,
                                 ProgressBar progressBar,
                                 TextView locationText,
                                 ImageView shareIcon,
                                 Group callGroup,
                                 TextView callGroupLabel,
                                 ProfileImageView profileImage,
                                 FrameLayout profileImageContainer,
                                 ImageButton chatButton,
                                 ImageButton callButton,
                                 ImageButton videoButton,
                                 TextView timezoneLabel,
                                 TabLayout tabLayout,
                                 View dividerView,
                                 LinearLayout bottomLayout,
                                 ContactProfileTimezoneTextView timezoneText,
                                 Toolbar toolbar,
                                 ImageView moreIcon,
                                 Group tabGroup,
                                 TextView tabLabel,
                                 CustomViewPager viewPager,
                                 PresenceImageView presenceIconView,
                                 MsgItemBinding viewModel,
                                 FrameLayout fabContainer,
                                 ShimmerViewBinding fabMenu,
                                 ImageButton shimmerChatButton,
                                 ConstraintLayout rootContainer
    ) {
        // Java requires the super call first; ViewDataBinding receives the binding component, the
        // root view and the count of local observable fields it must track.
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.backIcon = backIcon;
        this.headerLayout = headerLayout;
        this.statusIcon = statusIcon;
        this.onlineGroup = onlineGroup;
        this.editIcon = editIcon;
        this.detailGroup = detailGroup;
        this.collapsingToolbar = collapsingToolbar;
        this.nameText = nameText;
        this.coordinatorLayout = coordinatorLayout;
        this.departmentText = departmentText;
        this.emailText = emailText;
        this.topContainer = topContainer;
        this.phoneText = phoneText;
        this.contentContainer = contentContainer;
        this.appBarLayout = appBarLayout;
        this.progressBar = progressBar;
        this.locationText = locationText;
        this.shareIcon = shareIcon;
        this.callGroup = callGroup;
        this.profileImage = profileImage;
        this.profileImageContainer = profileImageContainer;
        this.chatButton = chatButton;
        this.callButton = callButton;
        this.videoButton = videoButton;
        this.timezoneLabel = timezoneLabel;
        this.tabLayout = tabLayout;
        this.dividerView = dividerView;
        this.bottomLayout = bottomLayout;
        this.timezoneText = timezoneText;
        this.moreIcon = moreIcon;
        this.tabGroup = tabGroup;
        this.viewPager = viewPager;
        // The presenceIcon field takes the PresenceImageView argument presenceIconView, not the
        // TextView parameter that shares the field's name; inside this constructor the bare name
        // presenceIcon refers to that parameter.
        this.presenceIcon = presenceIconView;
        // mViewModel is filled from the viewModel argument, so the field name and the argument
        // name differ.
        this.mViewModel = viewModel;
        this.fabContainer = fabContainer;
        this.fabMenu = fabMenu;
        this.rootContainer = rootContainer;
    }
}
