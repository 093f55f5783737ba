/*
 * Holds direct references to the views of a search screen layout, so callers can reach them
 * without looking them up by id. The class is abstract and extends the data binding base class, so
 * a concrete subclass supplies the binding logic. This class only receives the views through its
 * constructor and stores them in public final fields. Each field is assigned exactly once and
 * cannot change afterwards.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.appbar.AppBarLayout;
import com.lansabex.common.main.view.CommonTabLayout;
import com.lansabex.mysinglesquare.widget.SearchBoxClearableEditText;

public abstract class ActivitySearchBinding extends ViewDataBinding {
    public final AppBarLayout appBarLayout;
    public final LottieAnimationView lottieView;
    public final SearchBoxClearableEditText searchBox;
    public final ViewPager viewPager;
    public final LinearLayout leftContainer;
    public final LinearLayout rightContainer;
    public final RecyclerView recyclerView;
    public final CommonTabLayout tabLayout;
    public final TextView titleText;
    public final ImageButton closeButton;
    public final TextView subtitleText;
    public final TextView countText;
    public final TextView emptyText;
    public final View divider;

    public ActivitySearchBinding(Object bindingComponent, View root, int localFieldCount,
                                    AppBarLayout appBarLayout, LottieAnimationView lottieView, FrameLayout base,
                                    SearchBoxClearableEditText searchBox, ViewPager viewPager, LinearLayout leftContainer,
                                    LinearLayout rightContainer, RecyclerView recyclerView, CommonTabLayout tabLayout,
                                    TextView titleText, Toolbar toolbar, ImageButton closeButton, TextView subtitleText,
                                    ConstraintLayout constraintLayout, TextView countText, TextView emptyText, View divider) {
        // The binding component, root view and local field count go to the base class first,
        // because Java requires the super call before any field is assigned. In data binding, the
        // count tells the base how many observable fields it tracks.
        super(bindingComponent, root, localFieldCount);
        // Each view argument is stored unchanged in its matching field. Nothing here checks for
        // null, so the caller must pass the views of the matching layout.
        this.appBarLayout = appBarLayout;
        this.lottieView = lottieView;
        this.searchBox = searchBox;
        this.viewPager = viewPager;
        this.leftContainer = leftContainer;
        this.rightContainer = rightContainer;
        this.recyclerView = recyclerView;
        this.tabLayout = tabLayout;
        this.titleText = titleText;
        this.closeButton = closeButton;
        this.subtitleText = subtitleText;
        this.countText = countText;
        this.emptyText = emptyText;
        this.divider = divider;
    }
}
