/*
 * Data-binding implementation for a toolbar layout whose back button and logo are wired to a
 * GalleryFullPreviewFragment set as its view model. The constructor maps the inflated views into
 * an array of eight slots, tags the bound views, creates two CallbackListener instances with ids 1
 * and 2, and calls invalidateAll. dirtyFlags records pending work. executeBindings reads and
 * clears the flags under the object's lock, and installs the two click listeners when bit 0x2 is
 * set. Clicks come back through onClick and are sent by listener id to the view model.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

public class DeptTreeToolbarBinding extends ToolbarLayoutBinding implements CallbackListener.ClickCallback {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps layout view ids to binding-array indices 3 to 7. Indices 0 to 2 are the tagged root
     * layout, back button and logo image that the constructor casts.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.toolbar, 3);
        sViewsWithIds.put(com.lansabex.docviewer.R.id.toolbar_container, 4);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.actionbar_category_name_view, 5);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.tv_selected_image_view, 6);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.tv_gallery_selected_index, 7);
    }

    public final View.OnClickListener firstClickListener;
    public final View.OnClickListener secondClickListener;
    /**
     * Starts with every bit set, so hasPendingBindings is true until the first executeBindings
     * clears it.
     */
    public long dirtyFlags = -1L;

    public DeptTreeToolbarBinding(DataBindingComponent rootView, View view) {
        this(rootView, view, ViewDataBinding.mapBindings(rootView, view, 8, sIncludes, sViewsWithIds));
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites any pending bits with 0x2 alone, which is the only bit executeBindings
            // acts on.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public void setViewModel(GalleryFullPreviewFragment ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            // Bit 0x1 marks a view model change. Property id 18 is the same id that setVariable
            // accepts.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    public final void onClick(int i, View view) {
        // i is the id given to each CallbackListener in the constructor: 1 calls handleBackPress
        // and 2 calls toggleSelection. A click is ignored while no view model is set.
        switch (i) {
            case 1: {
                GalleryFullPreviewFragment ViewModel = this.mViewModel;
                if ((ViewModel != null) ? true : false) {
                    ViewModel.handleBackPress();
                }
                return;
            }
            case 2: {
                GalleryFullPreviewFragment ViewModel = this.mViewModel;
                if ((ViewModel != null) ? true : false) {
                    ViewModel.toggleSelection();
                }
                return;
            }
        }
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and reset under the lock, so a change made during binding sets new
        // bits and schedules another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        // Only the full-invalidate bit triggers work, so a view model change alone (0x1) installs
        // nothing. The listeners read mViewModel at click time, so they need no rebinding.
        if ((dirtyFlags & 0x2L) != 0) {
            ((ToolbarLayoutBinding) this).logoImage.setOnClickListener(this.secondClickListener);
            ((ToolbarLayoutBinding) this).backButton.setOnClickListener(this.firstClickListener);
        }
    }

    public DeptTreeToolbarBinding(DataBindingComponent rootView, View view, Object[] bindings) {
        super(rootView, view, 0
                , (TextView) bindings[5]
                , (ImageView) bindings[2]
                , (RelativeLayout) bindings[0]
                , (Toolbar) bindings[3]
                , (ImageButton) bindings[1]
                , (RelativeLayout) bindings[4]
                , (TextView) bindings[7]
                , (ImageView) bindings[6]
        );
        // Clearing the tags left by inflation marks these views as bound.
        this.logoImage.setTag(null);
        this.contentLayout.setTag(null);
        this.backButton.setTag(null);
        setRootTag(view);
        // The listeners are created before invalidateAll so they exist when executeBindings first
        // runs.
        this.firstClickListener = new CallbackListener(this, 1);
        this.secondClickListener = new CallbackListener(this, 2);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only variable id 18 is accepted. It must hold a GalleryFullPreviewFragment or the cast
        // throws. Any other id returns false.
        if (18 == variableId) {
            setViewModel((GalleryFullPreviewFragment) variable);
            return true;
        }
        return false;
    }
}
