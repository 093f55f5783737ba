/*
 * Declares the views of the wallpaper gallery layout as fields for a data binding, plus the one
 * handler variable its expressions can refer to. The constructor only stores views that were
 * already found in the inflated root; nothing here inflates, finds or updates a view.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.mysinglesquare.main.settings.display.wallpaper.WallpaperGalleryImageFragment;

/**
 * Binding base of layout_wallpaper_gallery_image: the wallpaper gallery grid with its toolbar
 * (close, title, sort) and the list of selected images. The gallery handler is its one variable.
 */
public abstract class GalleryFragmentBindingBase extends ViewDataBinding {

    public final RelativeLayout galleryEmptyView;
    public final ImageView closeButton;
    public final RecyclerView gridViewGalleryImage;
    public final LinearLayout layoutRoot;
    public final RecyclerView rlSelectedGalleryList;
    public final TextView sortTypeBtn;
    public final TextView toolbarTitle;

    /**
     * The view arguments come in the same order as the fields and are stored as given. Two
     * RecyclerViews and two TextViews share a type, so swapping either pair still compiles but
     * binds a field to the wrong view.
     */
    public GalleryFragmentBindingBase(Object bindingComponent, View root, int localFieldCount,
            RelativeLayout galleryEmptyView,
            ImageView closeButton,
            RecyclerView gridViewGalleryImage,
            LinearLayout layoutRoot,
            RecyclerView rlSelectedGalleryList,
            TextView sortTypeBtn,
            TextView toolbarTitle) {
        // localFieldCount is handed to ViewDataBinding, which uses it to size its tracking of
        // observed fields.
        super(bindingComponent, root, localFieldCount);
        this.galleryEmptyView = galleryEmptyView;
        this.closeButton = closeButton;
        this.gridViewGalleryImage = gridViewGalleryImage;
        this.layoutRoot = layoutRoot;
        this.rlSelectedGalleryList = rlSelectedGalleryList;
        this.sortTypeBtn = sortTypeBtn;
        this.toolbarTitle = toolbarTitle;
    }

    /**
     * Not final and not set by the constructor, so it stays null until something assigns it.
     */
    public WallpaperGalleryImageFragment handler;
}
