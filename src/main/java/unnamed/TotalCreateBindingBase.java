/*
 * Stores seven views handed in by a concrete binding (an app bar, loading view, list, tab layout,
 * toolbar, search box and pager) as public final fields, so callers reach them directly. The
 * constructor passes the binding component, root view and observed-field count to the parent
 * first, then keeps each view as given.
 */
package unnamed;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.lansabex.common.main.view.CommonTabLayout;
import com.lansabex.common.main.view.CommonToolbar;
import com.lansabex.knox.main.widget.CustomLoadingView;
import com.lansabex.mysinglesquare.widget.SearchBoxClearableEditText;

public abstract class TotalCreateBindingBase extends ViewDataBinding {

    public final AppBarLayout appBarLayout;

    public final CustomLoadingView loadingView;

    public final RecyclerView recyclerView;

    public final CommonTabLayout tabLayout;

    public final CommonToolbar toolbar;

    public final SearchBoxClearableEditText searchBox;

    public final ViewPager viewPager;

    public TotalCreateBindingBase(Object bindingComponent, View root,
                                     int localFieldCount, AppBarLayout appBarLayout, CustomLoadingView loadingView, RecyclerView recyclerView,
                                     CommonTabLayout tabLayout, CommonToolbar toolbar, SearchBoxClearableEditText searchBox, ViewPager viewPager) {
        // The parent constructor runs before any field is assigned; localFieldCount is passed
        // through unchanged.
        super(bindingComponent, root, localFieldCount);
        this.appBarLayout = appBarLayout;
        this.loadingView = loadingView;
        this.recyclerView = recyclerView;
        this.tabLayout = tabLayout;
        this.toolbar = toolbar;
        this.searchBox = searchBox;
        this.viewPager = viewPager;
    }

}
