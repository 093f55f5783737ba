/*
 * Data-binding holder for a sheet layout: ViewDataBinding receives the binding component, the root
 * and the local field count, and each public final field keeps a view or nested binding from the
 * layout. The constructor takes more views than there are fields and stores several under names
 * other than their parameters, so the fields define what callers can reach.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class SheetBinding extends ViewDataBinding {

  @NonNull

  public final androidx.appcompat.widget.LinearLayoutCompat toolbar;

  @NonNull

  public final android.widget.LinearLayout contentLayout;

  @NonNull

  public final android.widget.ScrollView scrollView;

  @NonNull

  public final RecyclerView recyclerView;


  public SheetBinding(@NonNull Object _bindingComponent, @NonNull View _root, int _localFieldCount, CopyPasteLayoutBinding headerBinding, TextView titleView, LinearLayoutCompat toolbar, ConstraintLayout customViewContainer, LinearLayout contentLayout, ScrollView scrollView, ImageView separator, ProgressBar loadingBar, TextView messageView, TextView copyView, RecyclerView recyclerView, TextView multiSelectCountLabelView, SecondaryToolbarBinding secondaryToolbar, TextView toolbarUnderLabelView, TextView cancelView, TextView cancelToolbarLabelView, TextView downloadView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.headerBinding = headerBinding;
    this.titleView = titleView;
    this.toolbar = toolbar;
    this.contentLayout = contentLayout;
    this.scrollView = scrollView;
    // messageView is exposed as subtitleView, multiSelectCountLabelView as countView,
    // toolbarUnderLabelView as statusView, cancelToolbarLabelView as actionView and downloadView
    // as hintView.
    this.subtitleView = messageView;
    this.recyclerView = recyclerView;
    this.countView = multiSelectCountLabelView;
    this.secondaryToolbar = secondaryToolbar;
    this.statusView = toolbarUnderLabelView;
    this.actionView = cancelToolbarLabelView;
    this.hintView = downloadView;
  }

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView statusView;

  @NonNull
  public final TextView subtitleView;

  @NonNull
  public final TextView actionView;

  @NonNull
  public final TextView hintView;

  /**
   * Nested binding of type CopyPasteLayoutBinding, so its views are reached through this object
   * rather than as direct fields.
   */
  @NonNull
  public final CopyPasteLayoutBinding headerBinding;

  @NonNull
  public final TextView countView;

  @NonNull
  public final SecondaryToolbarBinding secondaryToolbar;

}
