/*
 * Data binding for the poll participants layout. mapBindings collects 14 slots from the inflated
 * tree; the constructor hands 13 views to the base class by slot and keeps slot 0 as rootLayout.
 * There are no variables or observed fields, so the dirty flags hold only the invalidate-all bit.
 * That bit is set at construction and cleared by executeBindings without touching any view.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.knox.main.widget.CustomLoadingView;
import com.lansabex.squaremessenger.R;

public class PollParticipantsBinding extends PollParticipantsBindingBase {

    public static final ViewDataBinding.IncludedLayouts INCLUDES;
    public static final SparseIntArray VIEW_ID_MAP;
    public long mDirtyFlags;
    public final ConstraintLayout rootLayout;

    static {
        INCLUDES = null;
        VIEW_ID_MAP = new SparseIntArray();
        // Each id's number is its slot in the bindings array. The casts in the second constructor
        // read the same slots, so the two must change together.
        VIEW_ID_MAP.put(R.id.participent_detail_toolbar, 1);
        VIEW_ID_MAP.put(R.id.base_toolbar, 2);
        VIEW_ID_MAP.put(R.id.back, 3);
        VIEW_ID_MAP.put(R.id.poll_text, 4);
        VIEW_ID_MAP.put(R.id.toolbar_divider, 5);
        VIEW_ID_MAP.put(R.id.poll_item_participants_layout, 6);
        VIEW_ID_MAP.put(R.id.poll_member_count, 7);
        VIEW_ID_MAP.put(R.id.poll_item_participants_layout1, 8);
        VIEW_ID_MAP.put(R.id.poll_item_participants_count_img, 9);
        VIEW_ID_MAP.put(R.id.poll_item_participants_count_text, 10);
        VIEW_ID_MAP.put(R.id.participants_list, 11);
        VIEW_ID_MAP.put(R.id.no_member_text, 12);
        VIEW_ID_MAP.put(R.id.loadingView, 13);
    }

    public PollParticipantsBinding(DataBindingComponent bindingComponent, View root) {
        // 14 is the array size: one more than the highest slot, 13, with slot 0 for the root.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, INCLUDES, VIEW_ID_MAP));
    }
    public PollParticipantsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observed local fields, which matches onFieldChange having no
        // cases.
        super(bindingComponent, root, 0
            , (ImageView) bindings[3]
            , (ConstraintLayout) bindings[2]
            , (CustomLoadingView) bindings[13]
            , (TextView) bindings[12]
            , (RecyclerView) bindings[11]
            , (Toolbar) bindings[1]
            , (ImageView) bindings[9]
            , (TextView) bindings[10]
            , (LinearLayout) bindings[6]
            , (LinearLayout) bindings[8]
            , (TextView) bindings[7]
            , (TextView) bindings[4]
            , (View) bindings[5]
            );
        // -1 sets every bit until invalidateAll below narrows it to 0x1.
        this.mDirtyFlags = -1;
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Tags the root view so this binding can be found from it. This happens before
        // invalidateAll asks for the first rebind.
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                this.mDirtyFlags = 0x1L;
        }
        requestRebind();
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
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default:
                return false;
        }
    }

        @Override
    public void executeBindings() {
        synchronized(this) {
            // There are no expressions to evaluate, so a rebind only clears the flags, after which
            // hasPendingBindings returns false.
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables are declared, so every variable id is reported as not handled.
        return false;
    }
}
