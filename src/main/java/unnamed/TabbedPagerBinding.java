/*
 * Abstract data-binding base for a tabbed screen, holding the title text, TabLayout, divider,
 * action button and CustomViewPager as final fields for subclasses and callers.
 */
package unnamed;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.lansabex.common.widget.CustomViewPager;

public abstract class TabbedPagerBinding extends ViewDataBinding {

    public final TextView titleText;

    public final TabLayout tabLayout;

    public final View dividerView;

    public final ImageButton actionButton;

    public final CustomViewPager viewPager;

    /**
     * Passes the component, root and field count to ViewDataBinding unchanged and assigns each
     * stored view once; the fields are final, so they cannot be swapped after construction.
     */
    public TabbedPagerBinding(Object bindingComponent, View root, int localFieldCount, CoordinatorLayout coordinatorLayout, TextView titleText, AppBarLayout appBarLayout, TabLayout tabLayout, View dividerView, LinearLayout linearLayout, Toolbar toolbar, ImageButton actionButton, CustomViewPager viewPager, ConstraintLayout constraintLayout) {
        super(bindingComponent, root, localFieldCount);
        this.titleText = titleText;
        this.tabLayout = tabLayout;
        this.dividerView = dividerView;
        this.actionButton = actionButton;
        this.viewPager = viewPager;
    }
}
