/*
 * Binds a loading layout whose root is a LinearLayout holding an image view and two text views.
 * The constructor maps the views by id into a four-slot array, passes the image and text views to
 * the parent constructor, keeps the root itself and then marks everything dirty. No variables are
 * bound: setVariable and onFieldChange return false, and executeBindings only clears mDirtyFlags.
 * As a result, hasPendingBindings is true from invalidateAll until the next executeBindings.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.lansabex.docviewer.R;

public class CustomLoadingBinding extends ChatItemBinding  {

    public final android.widget.LinearLayout rootLayout;


    public static final IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.custom_loading_imageView, 1);
        sViewsWithIds.put(R.id.progress_text, 2);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.progress_sub_text, 3);
    }

    public CustomLoadingBinding(DataBindingComponent bindingComponent, View root) {
        // The count 4 covers the root in slot 0 plus the three id-mapped views in slots 1 to 3.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    public CustomLoadingBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The sub-text view from slot 3 is passed before the text view from slot 2, so the
        // argument order does not follow the slot order.
        super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[1]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[2]
        );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);


        setRootTag(root);
        invalidateAll();
    }


    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;


    }


    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Any non-zero value makes hasPendingBindings report true; 1 is the only bit this
            // binding uses.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * The initial -1 is replaced by 1 when the constructor calls invalidateAll.
     */
    public long mDirtyFlags = -1L;

    @Override
    public void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0x0L;
        }
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        return false ;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
