/*
 * Base binding for a search screen layout. It extends the data binding runtime's ViewDataBinding
 * and keeps final references to the screen's views, so code can reach them without calling
 * findViewById. These include the toolbar controls, search box, result list, empty-state text,
 * loading view and an included header binding. A subclass supplies the inflated views to the
 * constructor, which stores them once.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.knox.main.widget.CustomLoadingView;
import com.lansabex.mysinglesquare.widget.SearchBoxClearableEditTextV2;

public abstract class ChannelSearchBinding extends ViewDataBinding {
   public final ImageButton backButton;

   public final TextView titleText;

   public final TextView subtitleText;

   public final ImageView profileImage;

   public final View divider;

   public final TextView emptyText;

   public final ImageView closeImage;

   /**
    * A nested binding for an included layout; its own fields expose the header's views.
    */
   public final HeaderViewBinding contentBinding;

   public final CustomLoadingView loadingView;

   public final ImageView searchIcon;

   public final ImageView clearIcon;

   public final RecyclerView recyclerView;

   public final FrameLayout container;

   public final ScrollView scrollView;

   public final SearchBoxClearableEditTextV2 searchBox;

   public final View overlay;

   public final ImageView arrowIcon;

   public final TextView countText;

   /**
    * Arguments arrive from the subclass in the order given here. The first three go to
    * ViewDataBinding, where localFieldCount is the number of observable fields the binding tracks.
    */
   public ChannelSearchBinding(Object bindingComponent, View root, int localFieldCount, ImageButton backButton, ConstraintLayout contentMain,
                                  TextView titleText, TextView subtitleText, ImageView profileImage, View divider,
                                  TextView emptyText, ImageView closeImage, HeaderViewBinding contentBinding,
                                  CustomLoadingView loadingView, ImageView searchIcon, TextView hsvEmptyText,
                                  Toolbar hsvMenu, ImageView clearIcon, RecyclerView recyclerView,
                                  ConstraintLayout emptyLayout, FrameLayout container, ScrollView scrollView,
                                  SearchBoxClearableEditTextV2 searchBox, View overlay, ImageView arrowIcon,
                                  TextView countText) {
      super(bindingComponent, root, localFieldCount);
      this.backButton = backButton;
      this.titleText = titleText;
      this.subtitleText = subtitleText;
      this.profileImage = profileImage;
      this.divider = divider;
      this.emptyText = emptyText;
      this.closeImage = closeImage;
      this.contentBinding = contentBinding;
      this.loadingView = loadingView;
      this.searchIcon = searchIcon;
      this.clearIcon = clearIcon;
      this.recyclerView = recyclerView;
      this.container = container;
      this.scrollView = scrollView;
      this.searchBox = searchBox;
      this.overlay = overlay;
      this.arrowIcon = arrowIcon;
      this.countText = countText;
   }
}
