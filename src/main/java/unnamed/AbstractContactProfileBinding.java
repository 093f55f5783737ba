/*
 * Abstract data-binding base for a contact-profile layout. Its constructor takes every view and
 * included binding of the layout in a fixed order and passes the binding component, root and
 * local-field count up to ViewDataBinding. Of all those arguments it keeps only four as public
 * fields: the schedule-preview binding, the shimmer binding, the toolbar and the toolbar
 * container. Because the class is abstract, a subclass must supply the arguments in exactly this
 * order.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.lansabex.common.view.LinearLayoutForPinch;
import com.lansabex.knox.main.widget.CustomLoadingView;

public abstract class AbstractContactProfileBinding extends ViewDataBinding {
   public final PreviewCardBinding allDayScheduleBinding;
   public final BaseLayoutBinding shimmerBinding;
   public final Toolbar toolbar;
   public final ConstraintLayout toolbarContainer;

   /**
    * Only four arguments are stored. The others are accepted and then dropped, but callers must
    * still pass every one in this order, because the arguments are positional and many share a
    * type.
    */
   public AbstractContactProfileBinding(Object bindingComponent, View root, int localFieldCount, ImageView imageView, ConstraintLayout constraintLayout, CollapsingToolbarLayout collapsingToolbarLayout, CoordinatorLayout coordinatorLayout, AppCompatImageButton imageButton, PreviewCardBinding allDayScheduleBinding, LinearLayoutForPinch pinchLayout, BaseLayoutBinding shimmerBinding, CustomLoadingView loadingView, TextView textView, Toolbar toolbar, LinearLayout linearLayout, AppBarLayout appBarLayout, TextView secondTextView, ConstraintLayout toolbarContainer, RecyclerView recyclerView, TextView thirdTextView, Toolbar secondToolbar, TextView fourthTextView) {
      // localFieldCount tells ViewDataBinding how many observable local fields the subclass will
      // register and dispatch through onFieldChange.
      super(bindingComponent, root, localFieldCount);
      this.allDayScheduleBinding = allDayScheduleBinding;
      this.shimmerBinding = shimmerBinding;
      this.toolbar = toolbar;
      this.toolbarContainer = toolbarContainer;
   }
}
