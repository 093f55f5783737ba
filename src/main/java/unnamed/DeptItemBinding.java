package unnamed;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

/**
 * Holds the view references of one inflated layout; ViewDataBinding subclasses do the binding.
 */
public abstract class DeptItemBinding extends ViewDataBinding {
  public final AppCompatImageButton closeButton;

  public final AppCompatImageButton searchButton;

  public final ImageButton moreButton;

  public final ConstraintLayout rootLayout;

  public final TextView titleText;

  public final ImageView iconImage;

  /**
   * actionButton and extraButton are accepted but not stored in fields, so they are reachable only
   * through the root view.
   */
  public DeptItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout actionButton, AppCompatImageButton closeButton,
      AppCompatImageButton searchButton, ImageButton moreButton,
      ConstraintLayout rootLayout, AppCompatImageButton extraButton, TextView titleText, ImageView iconImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeButton = closeButton;
    this.searchButton = searchButton;
    this.moreButton = moreButton;
    this.rootLayout = rootLayout;
    this.titleText = titleText;
    this.iconImage = iconImage;
  }
}
