/*
 * Data-binding base class for a toolbar layout that keeps final references to its icon, logo, back
 * button, content layout and title views. Binding of the view model is left to a subclass.
 */
package unnamed;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

public abstract class ToolbarLayoutBinding extends ViewDataBinding {
    public final ImageView iconImage;
    public final ImageView logoImage;
    public final ImageButton backButton;
    public final RelativeLayout contentLayout;
    public final TextView titleView;
    /**
     * Left null by the constructor. setViewModel is abstract, so how and whether this field gets
     * assigned depends on the implementing subclass.
     */
    public GalleryFullPreviewFragment mViewModel;

    public ToolbarLayoutBinding(Object bindingComponent, View root, int localFieldCount, TextView labelView, ImageView iconImage, RelativeLayout contentLayout, Toolbar toolbar, ImageButton backButton, RelativeLayout toolbarLayout, TextView titleView, ImageView logoImage) {
        super(bindingComponent, root, localFieldCount);
        this.iconImage = iconImage;
        this.logoImage = logoImage;
        this.contentLayout = contentLayout;
        this.backButton = backButton;
        this.titleView = titleView;
    }

    public abstract void setViewModel(GalleryFullPreviewFragment chatViewModel);
}
