/*
 * Data-binding base class for a toolbar layout, exposing a button, title and subtitle text views,
 * two CopyForwardTextViews and a LinearLayout as non-null fields.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.lansabex.knox.main.widget.CopyForwardTextView;

public abstract class ToolbarBinding2 extends ViewDataBinding {

  @NonNull
  public final AppCompatImageButton shareButton;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final CopyForwardTextView leftTextView;

  @NonNull
  public final CopyForwardTextView rightTextView;

  @NonNull
  public final TextView subtitleView;

  @NonNull
  public final LinearLayout toolbarLayout;

  /**
   * Fields map to arguments by position, not by name: shareButton holds the closeBtn argument and
   * titleView holds doneTextView. The root ConstraintLayout and the Toolbar are not stored.
   */
  public ToolbarBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout root, AppCompatImageButton closeBtn, TextView doneTextView,
      CopyForwardTextView leftTextView, CopyForwardTextView rightTextView,
      LinearLayout toolbarLayout, Toolbar toolbar, TextView subtitleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.shareButton = closeBtn;
    this.titleView = doneTextView;
    this.leftTextView = leftTextView;
    this.rightTextView = rightTextView;
    this.toolbarLayout = toolbarLayout;
    this.subtitleView = subtitleView;
  }
}
