/*
 * Abstract data-binding class for the wallpaper preview layout. It exposes the layout's views as
 * final fields and holds a WallpaperGalleryImagePreviewFragment state variable, whose setter
 * subclasses implement. The constructor passes the component, root and local field count to
 * ViewDataBinding, then stores the views it keeps.
 */
package unnamed;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.lansabex.knox.main.widget.CustomLoadingView;
import com.lansabex.mysinglesquare.main.settings.display.wallpaper.WallpaperGalleryImagePreviewFragment;

public abstract class WallpaperBinding extends ViewDataBinding {

  public WallpaperGalleryImagePreviewFragment mWallpaperState;

  public WallpaperBinding(Object pComponent, View pRoot, int pLocalFieldCount, TextView pTitleText, LinearLayout pTabLayout, ImageButton pBackButton, View pDivider, ImageButton pActionButton, LinearLayout pTabContainer, CustomLoadingView pLoadingView, ViewPager pPager, RelativeLayout pBottomBar, ImageButton pEditButton, HorizontalScrollView pScrollView, Toolbar pToolbar, ImageButton pHelpButton, TextView pSubtitleText, RelativeLayout pContentLayout) {
    super(pComponent, pRoot, pLocalFieldCount);
    titleText = pTitleText;
    backButton = pBackButton;
    divider = pDivider;
    actionButton = pActionButton;
    tabContainer = pTabContainer;
    loadingView = pLoadingView;
    pager = pPager;
    bottomBar = pBottomBar;
    editButton = pEditButton;
    scrollView = pScrollView;
    helpButton = pHelpButton;
  }

  /**
   * Subclasses implement this to bind the given fragment as the layout's wallpaperState variable.
   */
  public abstract void setWallpaperState(
      WallpaperGalleryImagePreviewFragment wallpaperState);

  /**
   * Each view field is assigned once, in the constructor, so it refers to the same view instance
   * for the lifetime of the binding.
   */
  public final TextView titleText;
  public final ImageButton backButton;
  public final View divider;
  public final ImageButton actionButton;
  public final LinearLayout tabContainer;
  public final CustomLoadingView loadingView;
  public final ViewPager pager;
  public final RelativeLayout bottomBar;
  public final ImageButton editButton;
  public final HorizontalScrollView scrollView;
  public final ImageButton helpButton;
}
