/*
 * Data binding for a wallpaper gallery screen that wires the close button to the screen's handler.
 * The constructor maps seven views from the inflated layout into the base class fields and clears
 * the tags on the close button and root. It then creates a CallbackListener with source id 1 that
 * points back to this binding, and calls invalidateAll to schedule the first bind. executeBindings
 * takes and clears the dirty flags under the lock, and attaches the listener only when bit 0x2 is
 * set, which invalidateAll sets. A click reaches onClick, which calls finishWithResult on the
 * handler if one is set.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.mysinglesquare.main.settings.display.wallpaper.WallpaperGalleryImageFragment;
import com.lansabex.squaremessenger.R;

public class GalleryFragmentBinding extends GalleryFragmentBindingBase implements CallbackListener.ClickCallback {

    public final View.OnClickListener mCallback;

    public GalleryFragmentBinding(DataBindingComponent bindingComponent, View root) {
        // The array size of 7 matches the highest slot index, 6, used by the casts in the other
        // constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    public GalleryFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (RelativeLayout) bindings[6]
                , (ImageView) bindings[1]
                , (RecyclerView) bindings[5]
                , (LinearLayout) bindings[0]
                , (RecyclerView) bindings[4]
                , (TextView) bindings[3]
                , (TextView) bindings[2]
        );
        this.closeButton.setTag(null);
        this.layoutRoot.setTag(null);
        setRootTag(root);
        mCallback = new CallbackListener(this, 1);
        invalidateAll();
    }

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.toolbar_title, 2);
        sViewsWithIds.put(R.id.sort_type_btn, 3);
        sViewsWithIds.put(R.id.rl_selected_gallery_list, 4);
        sViewsWithIds.put(R.id.grid_view_gallery_image, 5);
        sViewsWithIds.put(R.id.GalleryEmptyView, 6);
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and zeroed inside the lock, so bits that a concurrent invalidateAll
        // sets afterwards are kept for a later pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
        if ((dirtyFlags & 0x2L) != 0) {
            this.closeButton.setOnClickListener(mCallback);
        }
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // localize variables for thread safety
        // handler
        WallpaperGalleryImageFragment handler = this.handler;
        // handler != null
        boolean handlerJavaLangObjectNull = false;



        // With no handler set, a click does nothing.
        handlerJavaLangObjectNull = (handler) != (null);
        if (handlerJavaLangObjectNull) {



            handler.finishWithResult();
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int i, Object o, int fieldId) {
        return false;
    }

    /**
     * The value -1 marks every bit as dirty until invalidateAll, run at the end of the
     * constructor, replaces it with 0x2.
     */
    public long mDirtyFlags = -1L;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
