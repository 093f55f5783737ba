/*
 * Data binding for the wallpaper preview layout: it maps the layout's views into the base binding,
 * wires five click listeners and forwards each click to the bound
 * WallpaperGalleryImagePreviewFragment. In mDirtyFlags, bit 1 marks a new fragment and bit 2 a
 * full rebind. The constructor's invalidateAll sets bit 2, and executeBindings attaches the
 * listeners only when that bit is set. Each CallbackListener is built with this binding and an id
 * from 1 to 5, which onClick switches on; it does nothing while no fragment is set.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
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

public class WallpaperFragmentBinding extends WallpaperBinding implements CallbackListener.ClickCallback {
    /**
     * Created in the constructor with ids matching their names; onClick maps each id to one
     * fragment method.
     */
    public final View.OnClickListener mClickListener2;
    public final View.OnClickListener mClickListener3;
    public final View.OnClickListener mClickListener1;
    public final View.OnClickListener mClickListener4;
    public final View.OnClickListener mClickListener5;
    /**
     * The layout has no included layouts to map.
     */
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds;
    /**
     * Starts with all bits set; the constructor's invalidateAll then replaces the value with 2.
     */
    public long mDirtyFlags = -1L;

    static {
        // Views found by id take slots 6 to 14 of the bindings array, and slots 0 to 5 hold the
        // root and five tagged views, 15 slots in all.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.toolbar, 6);
        sViewsWithIds.put(com.lansabex.docviewer.R.id.toolbar_container, 7);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.toolbar_category_title_view, 8);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.divider_buttons_layout, 9);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.buttons_layout, 10);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.preview_view_pager, 11);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.scrollview, 12);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.filter_layout, 13);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.loading_view, 14);
    }

    public WallpaperFragmentBinding(DataBindingComponent bindingComponent, View root) {
        // 15 is the slot count of the bindings array described above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Flags are read and written under this binding's lock, which setWallpaperState,
            // invalidateAll and executeBindings share.
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so a pending bit 1 is dropped; bit 2 alone drives
            // executeBindings.
            this.mDirtyFlags = 2L;
        }
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound, so no field change causes a rebind.
        return false;
    }

    @Override
    public void setWallpaperState(WallpaperGalleryImagePreviewFragment wallpaperState) {
        // executeBindings has no step for bit 1 alone; the listeners read mWallpaperState when
        // clicked, so a new fragment takes effect without rewiring.
        this.mWallpaperState = wallpaperState;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }
        // 40 is the same variable id that setVariable accepts.
        notifyPropertyChanged(40);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long localDirtyFlags;
        synchronized (this) {
            // Takes a snapshot and clears under the lock, so flags set while binding runs are kept
            // for the next pass.
            localDirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        if ((localDirtyFlags & 2L) != 0L) {
            // Listener ids per view are titleText 2, backButton 5, actionButton 3, editButton 4
            // and helpButton 1; by onClick's mapping, listener 5 on backButton calls
            // openImageEditor.
            this.titleText.setOnClickListener(this.mClickListener2);
            this.backButton.setOnClickListener(this.mClickListener5);
            this.actionButton.setOnClickListener(this.mClickListener3);
            this.editButton.setOnClickListener(this.mClickListener4);
            this.helpButton.setOnClickListener(this.mClickListener1);
        }
    }

    public WallpaperFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts each slot to its view type; slot 0 is the root RelativeLayout.
        super(bindingComponent, root, 0, (TextView) bindings[2], (LinearLayout) bindings[10], (ImageButton) bindings[5], (View) bindings[9], (ImageButton) bindings[3], (LinearLayout) bindings[13], (CustomLoadingView) bindings[14], (ViewPager) bindings[11], (RelativeLayout) bindings[0], (ImageButton) bindings[4], (HorizontalScrollView) bindings[12], (Toolbar) bindings[6], (ImageButton) bindings[1], (TextView) bindings[8], (RelativeLayout) bindings[7]);
        // Clears the tags on the views that were found by tag.
        this.titleText.setTag(null);
        this.backButton.setTag(null);
        this.actionButton.setTag(null);
        this.bottomBar.setTag(null);
        this.editButton.setTag(null);
        this.helpButton.setTag(null);
        setRootTag(root);
        // Listeners are created before invalidateAll so they are non-null when the first
        // executeBindings attaches them.
        this.mClickListener4 = new CallbackListener(this, 4);
        this.mClickListener5 = new CallbackListener(this, 5);
        this.mClickListener2 = new CallbackListener(this, 2);
        this.mClickListener3 = new CallbackListener(this, 3);
        this.mClickListener1 = new CallbackListener(this, 1);
        invalidateAll();
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // Each case reads the fragment at click time and ignores the click when none is set.
        boolean shouldAct = false;
        switch (sourceId) {
            case 1:
                WallpaperGalleryImagePreviewFragment viewModel1 = this.mWallpaperState;
                shouldAct = viewModel1 != null;
                if (shouldAct) {
                    viewModel1.handleBackPress();
                    break;
                }
                break;
            case 2:
                WallpaperGalleryImagePreviewFragment viewModel2 = this.mWallpaperState;
                shouldAct = viewModel2 != null;
                if (shouldAct) {
                    viewModel2.saveFirstImage();
                    break;
                }
                break;
            case 3:
                WallpaperGalleryImagePreviewFragment viewModel3 = this.mWallpaperState;
                shouldAct = viewModel3 != null;
                if (shouldAct) {
                    viewModel3.toggleFilterPanel();
                    break;
                }
                break;
            case 4:
                WallpaperGalleryImagePreviewFragment viewModel4 = this.mWallpaperState;
                shouldAct = viewModel4 != null;
                if (shouldAct) {
                    viewModel4.rotateCurrentImage();
                    break;
                }
                break;
            case 5:
                WallpaperGalleryImagePreviewFragment viewModel5 = this.mWallpaperState;
                shouldAct = viewModel5 != null;
                if (shouldAct) {
                    viewModel5.openImageEditor();
                    break;
                }
                break;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only id 40 is handled; any other id returns false, so the caller learns the variable was
        // not applied.
        if (40 == variableId) {
            setWallpaperState((WallpaperGalleryImagePreviewFragment) variable);
            return true;
        }
        return false;
    }
}
