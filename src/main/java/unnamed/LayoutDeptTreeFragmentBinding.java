/*
 * Abstract data binding base for a department profile layout that exposes nine of its views as
 * final fields. A concrete subclass passes every view of the layout to the constructor in a fixed
 * parameter order, and the constructor stores those nine while handing the binding component, root
 * view and observable-field count to ViewDataBinding.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.knox.main.widget.CustomLoadingView;
import com.lansabex.mysinglesquare.main.navigation.contact.view.depttree.DeptTreeProfileFunctionLayout;

public abstract class LayoutDeptTreeFragmentBinding extends ViewDataBinding {

    /**
     * Each field is assigned exactly once in the constructor and cannot change afterwards.
     */
    @NonNull public final DeptTreeProfileFunctionLayout profileFunctionLayout;
    @NonNull public final CoordinatorLayout coordinatorLayout;
    @NonNull public final TextView countText;
    @NonNull public final TextView titleText;
    @NonNull public final CustomLoadingView loadingView;
    @NonNull public final ImageButton backButton;
    @NonNull public final NestedScrollView nestedScrollView;
    @NonNull public final View bottomLine;
    @NonNull public final RecyclerView recyclerView;

    /**
     * Arguments are matched by position, not by name, so swapping two views of the same type, such
     * as countText and titleText, still compiles but stores the wrong view. localFieldCount is the
     * number of observable slots the subclass registers. Views without a field here are not
     * stored.
     */
    public LayoutDeptTreeFragmentBinding(Object bindingComponent, View root, int localFieldCount,
                                            ConstraintLayout addPeopleLayout, DeptTreeProfileFunctionLayout profileFunctionLayout, CollapsingToolbarLayout collapseToolbar,
                                            CoordinatorLayout coordinatorLayout, ConstraintLayout footer, AppBarLayout appBar,
                                            ProfileImageView profileImage, Toolbar toolbar, TextView countText, View bottomLine, ImageView image,
                                            NestedScrollView nestedScrollView, TextView text, TextView titleText, CustomLoadingView loadingView, ImageView imageView,
                                            FrameLayout empty, RecyclerView recyclerView, ImageButton backButton, ConstraintLayout footerLayout) {
        super(bindingComponent, root, localFieldCount);
        this.profileFunctionLayout = profileFunctionLayout;
        this.coordinatorLayout = coordinatorLayout;
        this.titleText = titleText;
        this.bottomLine = bottomLine;
        this.nestedScrollView = nestedScrollView;
        this.countText = countText;
        this.loadingView = loadingView;
        this.recyclerView = recyclerView;
        this.backButton = backButton;
    }

}
