/*
 * Data binding for the channel options bottom sheet. mapBindings fills a 13-slot array: slot 0 is
 * the root, and slots 1 to 12 are the four row layouts, four icons and four labels, passed to the
 * ChannelMemberItemBinding superclass in that order. The constructor clears each view's tag, tags
 * the root with this binding and schedules a rebind. Since no variables are bound, that rebind
 * only resets the dirty flags.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lansabex.squaremessenger.R;

/**
 * Binding for channel_options_bottom_sheet: four option rows, each with an icon and a label. It
 * binds no variables, so a rebind only clears the dirty flags.
 */
public class ChannelOptionsBottomSheetBinding extends ChannelMemberItemBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;

    /**
     * All bits are set until the first rebind; invalidateAll narrows this to 0x1 and
     * executeBindings clears it.
     */
    public long mDirtyFlags = -1L;

    public final LinearLayout rootLayout;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
    }

    public ChannelOptionsBottomSheetBinding(DataBindingComponent bindingComponent, View root) {
        // 13 is the number of mapped views. A layout that adds or drops views needs this count and
        // the indexes below changed together.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    public ChannelOptionsBottomSheetBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass argument order fixes which field each slot fills: rows 1 to 4, icons 5 to
        // 8, labels 9 to 12. If the layout's view types change, a cast here fails with
        // ClassCastException.
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[1]
            , (LinearLayout) bindings[2]
            , (LinearLayout) bindings[3]
            , (LinearLayout) bindings[4]
            , (ImageView) bindings[5]
            , (ImageView) bindings[6]
            , (ImageView) bindings[7]
            , (ImageView) bindings[8]
            , (TextView) bindings[9]
            , (TextView) bindings[10]
            , (TextView) bindings[11]
            , (TextView) bindings[12]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        // Clearing each tag removes the binding marker so the view is not mapped again.
        this.rootLayout.setTag(null);
        ((LinearLayout) bindings[1]).setTag(null);
        ((LinearLayout) bindings[2]).setTag(null);
        ((LinearLayout) bindings[3]).setTag(null);
        ((LinearLayout) bindings[4]).setTag(null);
        ((ImageView) bindings[5]).setTag(null);
        ((ImageView) bindings[6]).setTag(null);
        ((ImageView) bindings[7]).setTag(null);
        ((ImageView) bindings[8]).setTag(null);
        ((TextView) bindings[9]).setTag(null);
        ((TextView) bindings[10]).setTag(null);
        ((TextView) bindings[11]).setTag(null);
        ((TextView) bindings[12]).setTag(null);
        // Ties the root view to this binding, so the binding can be looked up from the view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero flag means a rebind is still due.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // This layout declares no variables, so every id is refused.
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
