/*
 * Data-binding holder for a member list screen: a RecyclerView with title, count, search, toolbar
 * and empty-state views, referenced directly so callers avoid view lookups.
 */
package unnamed;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class MemberListBinding2 extends ViewDataBinding {
  public final RecyclerView recyclerView;

  public final View dividerView;

  public final TextView titleText;

  public final TextView subtitleText;

  public final LinearLayout footerLayout;

  public final TextView countText;

  /**
   * Search area views: this layout, its clear button and its hint text.
   */
  public final ConstraintLayout searchLayout;

  public final ImageButton clearButton;

  public final TextView searchHintText;

  /**
   * Toolbar row together with its menu button.
   */
  public final ConstraintLayout toolbarLayout;

  public final ImageButton menuButton;

  public final TextView emptyText;

  public MemberListBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerView, View dividerView, TextView titleText, TextView subtitleText,
      LinearLayout footerLayout, TextView countText, ConstraintLayout searchLayout,
      ImageButton clearButton, TextView searchHintText, TextView labelText, Toolbar toolbar,
      ConstraintLayout toolbarLayout, ImageButton menuButton, TextView emptyText2) {
    // The base class takes the binding component, the root view and the number of observed local
    // fields; each view reference is then stored once and, as the fields are final, never changes.
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
    this.dividerView = dividerView;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.footerLayout = footerLayout;
    this.countText = countText;
    this.searchLayout = searchLayout;
    this.clearButton = clearButton;
    this.searchHintText = searchHintText;
    this.toolbarLayout = toolbarLayout;
    this.menuButton = menuButton;
    // emptyText is filled from the parameter emptyText2.
    this.emptyText = emptyText2;
  }
}
