/*
 * Hands the eight inner views of the dialog toolbar to DeptItemBinding and keeps the root
 * LinearLayout here as toolbarLayout. The constructor maps nine slots, casts slots 1 to 8 in the
 * superclass's parameter order, clears the root's tag and calls invalidateAll. After that the flag
 * only moves between 1 and 0.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lansabex.squaremessenger.R;

/**
 * Binding for layout_fragment_dialog_toolbar: the dialog toolbar with back, close, option and
 * right buttons, an icon and a title. It binds no variables, so a rebind only clears the dirty
 * flags.
 */
public class LayoutFragmentDialogToolbarBinding extends DeptItemBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;

    /**
     * Every bit is set at first, so the binding is pending even before the constructor's
     * invalidateAll sets it to 1.
     */
    public long mDirtyFlags = -1L;

    public final LinearLayout toolbarLayout;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Ids are listed in slot order, 1 to 8. The root holds slot 0 and has no entry.
        sViewsWithIds.put(R.id.toolbar_container, 1);
        sViewsWithIds.put(R.id.toolbar_close_btn, 2);
        sViewsWithIds.put(R.id.toolbar_enter_search, 3);
        sViewsWithIds.put(R.id.toolbar_more, 4);
        sViewsWithIds.put(R.id.toolbar_layout, 5);
        sViewsWithIds.put(R.id.toolbar_back, 6);
        sViewsWithIds.put(R.id.toolbar_title, 7);
        sViewsWithIds.put(R.id.icon, 8);
    }

    public LayoutFragmentDialogToolbarBinding(DataBindingComponent bindingComponent, View root) {
        // 9 slots: the root plus eight ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    public LayoutFragmentDialogToolbarBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 is left out because the superclass gets only the inner views. Three of the
        // buttons are AppCompatImageButton and toolbar_more is a plain ImageButton, so each cast
        // must match the layout's view type.
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[1]
            , (AppCompatImageButton) bindings[2]
            , (AppCompatImageButton) bindings[3]
            , (ImageButton) bindings[4]
            , (ConstraintLayout) bindings[5]
            , (AppCompatImageButton) bindings[6]
            , (TextView) bindings[7]
            , (ImageView) bindings[8]
            );
        // Held here because the super call does not take it.
        this.toolbarLayout = (LinearLayout) bindings[0];
        this.toolbarLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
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
        // 1 is the only non-zero value the flag takes after construction.
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }
}
