/*
 * Data binding for a gallery preview layout whose view model is an ImagePreviewListFragment. The
 * constructor maps the inflated views into slots, and nine CallbackListener instances send clicks
 * back into onClick with a source id from 1 to 9, which calls the matching view-model method.
 * dirtyFlags records what changed: setViewModel and invalidateAll set bits and request a rebind,
 * and executeBindings later reads and clears them under the same lock. A full rebind attaches the
 * click listeners, and any view-model change recomputes from captionEnabled whether the send
 * button is shown.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

public class GalleryPreviewBinding extends ChatRoomBinding implements CallbackListener.ClickCallback {
    public static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Maps view resource ids to indexes in the bindings array filled by mapBindings. Views found
     * by id take slots 10 to 25, while slots 0 to 9 are the root and the views whose tags the
     * constructor clears.
     */
    public static final SparseIntArray viewsWithIds = new SparseIntArray();
    public final RelativeLayout rootView;
    // Bit 1: view model changed, bit 2: everything needs rebinding.
    public long dirtyFlags;
    /**
     * Each listener forwards a click to onClick with the number it was built with; executeBindings
     * chooses the view each one is attached to.
     */
    public final View.OnClickListener clickListener1;
    public final View.OnClickListener clickListener2;
    public final View.OnClickListener clickListener3;
    public final View.OnClickListener clickListener4;
    public final View.OnClickListener clickListener5;
    public final View.OnClickListener clickListener6;
    public final View.OnClickListener clickListener7;
    public final View.OnClickListener clickListener8;
    public final View.OnClickListener clickListener9;

    static {
        viewsWithIds.put(com.lansabex.squaremessenger.R.id.toolbar, 10);
        viewsWithIds.put(com.lansabex.docviewer.R.id.toolbar_container, 11);
        viewsWithIds.put(com.lansabex.squaremessenger.R.id.toolbar_category_title_view, 12);
        viewsWithIds.put(com.lansabex.squaremessenger.R.id.divider_buttons_layout, 13);
        viewsWithIds.put(com.lansabex.squaremessenger.R.id.buttons_layout, 14);
        viewsWithIds.put(com.lansabex.squaremessenger.R.id.preview_view_pager, 15);
        viewsWithIds.put(com.lansabex.squaremessenger.R.id.iv_gallery_selected_bg, 16);
        viewsWithIds.put(com.lansabex.squaremessenger.R.id.tv_gallery_selected_index, 17);
        viewsWithIds.put(com.lansabex.squaremessenger.R.id.scrollview, 18);
        viewsWithIds.put(com.lansabex.squaremessenger.R.id.filter_layout, 19);
        viewsWithIds.put(com.lansabex.squaremessenger.R.id.rl_caption_input_view, 20);
        viewsWithIds.put(com.lansabex.squaremessenger.R.id.rl_caption_close_view, 21);
        viewsWithIds.put(com.lansabex.squaremessenger.R.id.captionScroll, 22);
        viewsWithIds.put(com.lansabex.squaremessenger.R.id.progress_container, 23);
        viewsWithIds.put(com.lansabex.squaremessenger.R.id.progress_view, 24);
        viewsWithIds.put(com.lansabex.docviewer.R.id.progress_text, 25);
    }

    public GalleryPreviewBinding(DataBindingComponent bindingComponent, View root) {
        // 26 is the size of the bindings array, one slot for each index from 0 to 25 used below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, includes, viewsWithIds));
    }

    public GalleryPreviewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The indexes passed here must match viewsWithIds and the layout; a wrong index casts the
        // wrong view and fails with ClassCastException when the binding is created.
        super(bindingComponent, root, 0, (LinearLayout)bindings[14], (ScrollView)bindings[22], (ImageButton)bindings[5], (View)bindings[13], (ImageButton)bindings[6], (ImageButton)bindings[3], (LinearLayout)bindings[19], (ImageView)bindings[7], (ImageView)bindings[16], (ViewPager)bindings[15], (LinearLayout)bindings[23], (TextView)bindings[25], (ProgressBar)bindings[24], (RelativeLayout)bindings[21], (RelativeLayout)bindings[20], (ImageButton)bindings[4], (HorizontalScrollView)bindings[18], (ImageButton)bindings[2], (Toolbar)bindings[10], (ImageButton)bindings[1], (TextView)bindings[12], (RelativeLayout)bindings[11], (TextView)bindings[9], (TextView)bindings[17], (TextView)bindings[8]);
        // -1 sets every bit; invalidateAll at the end of the constructor then replaces this with
        // 2, a full rebind.
        this.dirtyFlags = -1L;
        // Clears the tags mapBindings used to find these views, now that the views are held in
        // fields.
        this.attachButton.setTag((Object)null);
        this.sendButton.setTag((Object)null);
        this.emojiButton.setTag((Object)null);
        this.avatarImage.setTag((Object)null);
        this.rootView = (RelativeLayout)bindings[0];
        this.rootView.setTag((Object)null);
        this.backButton.setTag((Object)null);
        this.moreButton.setTag((Object)null);
        this.closeButton.setTag((Object)null);
        this.timeText.setTag((Object)null);
        this.countText.setTag((Object)null);
        this.setRootTag(root);
        // Each id given here must equal a case in onClick, or a click on that view does nothing.
        this.clickListener6 = new CallbackListener(this, 6);
        this.clickListener4 = new CallbackListener(this, 4);
        this.clickListener2 = new CallbackListener(this, 2);
        this.clickListener9 = new CallbackListener(this, 9);
        this.clickListener7 = new CallbackListener(this, 7);
        this.clickListener5 = new CallbackListener(this, 5);
        this.clickListener3 = new CallbackListener(this, 3);
        this.clickListener1 = new CallbackListener(this, 1);
        this.clickListener8 = new CallbackListener(this, 8);
        // Marks everything dirty and schedules executeBindings, so the listeners are attached even
        // before a view model is set.
        this.invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any remaining bit means executeBindings still has work to do.
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs the flags; bit 2 on its own is enough because
            // executeBindings' mask of 3 makes it cover the view-model work too.
            this.dirtyFlags = 2L;
        }

        this.requestRebind();
    }

    @Override
    public void setViewModel(ImagePreviewListFragment viewModel) {
        // The field is written before the flag is set, so the next executeBindings, which reads
        // the field after taking the flags, sees the new model.
        this.viewModel = viewModel;
        synchronized(this) {
            // Example: the constructor leaves the flags at 2 and setting a model makes them 3, so
            // one executeBindings pass both attaches the listeners and updates the send button.
            this.dirtyFlags |= 1L;
        }

        // Tells property observers that the view-model variable changed before the rebind is
        // scheduled.
        notifyPropertyChanged(34);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so a field change never triggers a rebind;
        // captionEnabled is read again only after setViewModel or invalidateAll.
        return false;
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // Every branch checks for a null view model, so a click before setViewModel, or after a
        // null model is set, does nothing.
        boolean viewModelNn;
        switch(sourceId) {
        case 1:
            viewModelNn = this.viewModel != null;
            if (viewModelNn) {
                this.viewModel.handleBackPress();
            }
            break;
        case 2:
            viewModelNn = this.viewModel != null;
            if (viewModelNn) {
                this.viewModel.sendPreviewData();
            }
            break;
        case 3:
            viewModelNn = this.viewModel != null;
            if (viewModelNn) {
                this.viewModel.onFilterToggle();
            }
            break;
        case 4:
            viewModelNn = this.viewModel != null;
            if (viewModelNn) {
                this.viewModel.rotateImage();
            }
            break;
        case 5:
            viewModelNn = this.viewModel != null;
            if (viewModelNn) {
                this.viewModel.openImageModify();
            }
            break;
        case 6:
            viewModelNn = this.viewModel != null;
            if (viewModelNn) {
                this.viewModel.onEditClick();
            }
            break;
        case 7:
            viewModelNn = this.viewModel != null;
            if (viewModelNn) {
                this.viewModel.exitCaptionMode();
            }
            break;
        case 8:
            viewModelNn = this.viewModel != null;
            if (viewModelNn) {
                this.viewModel.saveCaption();
            }
            break;
        case 9:
            viewModelNn = this.viewModel != null;
            if (viewModelNn) {
                this.viewModel.enterCaptionMode();
            }
        }

    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Flags are copied and zeroed under the lock, so a change that arrives while the views
            // are being updated sets fresh bits and causes another pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        ImagePreviewListFragment viewModel = this.viewModel;
        boolean captionOn = false;
        int captionButtonVisibility = 0;
        long viewModelDirty = dirtyFlags & 3L;
        if (viewModelDirty != 0L) {
            if (viewModel != null) {
                // With no view model captionOn stays false, which hides the send button.
                captionOn = viewModel.captionEnabled;
            }

            if (viewModelDirty != 0L) {
                if (captionOn) {
                    dirtyFlags |= 8L;
                } else {
                    dirtyFlags |= 4L;
                }
            }

            if (!captionOn) {
                // 8 is View.GONE and 0 is View.VISIBLE: captionEnabled true leaves 0 and the send
                // button shows, while false sets 8 and removes the button from the layout.
                captionButtonVisibility = 8;
            }
        }

        // The listeners never change, so they are attached only on a full rebind.
        if ((dirtyFlags & 2L) != 0L) {
            // Source ids by view: attachButton 5, sendButton 6, emojiButton 3, avatarImage 7,
            // backButton 4, moreButton 2, closeButton 1, timeText 9, countText 8; onClick decides
            // which view-model method each one calls.
            this.attachButton.setOnClickListener(this.clickListener5);
            this.sendButton.setOnClickListener(this.clickListener6);
            this.emojiButton.setOnClickListener(this.clickListener3);
            this.avatarImage.setOnClickListener(this.clickListener7);
            this.backButton.setOnClickListener(this.clickListener4);
            this.moreButton.setOnClickListener(this.clickListener2);
            this.closeButton.setOnClickListener(this.clickListener1);
            this.timeText.setOnClickListener(this.clickListener9);
            this.countText.setOnClickListener(this.clickListener8);
        }

        if ((dirtyFlags & 3L) != 0L) {
            this.sendButton.setVisibility(captionButtonVisibility);
        }

    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for every id, so no variable can be set through the generic call; the view
        // model is set only through setViewModel.
        return false;
    }
}
