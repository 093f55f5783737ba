/*
 * Data binding for the memo list screen. It maps the inflated view tree into a 23-slot array,
 * passes those slots to the ChannelSearchBinding superclass and tracks one included header
 * binding. Dirty state lives in mDirtyFlags, guarded by this. invalidateAll and a header change
 * set bits in it, and executeBindings clears it and rebinds the header.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.lansabex.squaremessenger.R;

public class MemoListBinding extends ChannelSearchBinding  {

    /**
     * The 23 slots hold the root (0), the included header (1) and the 21 id-mapped views (2 to
     * 22).
     */
    public static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(23);
    public static final SparseIntArray sViewsWithIds;
    public final ConstraintLayout mboundView0;
    public long mDirtyFlags = -1L;

    static {
        // The root in slot 0 includes memo_list_header, and that binding lands in slot 1.
        sIncludes.setIncludes(0, new String[] {"memo_list_header"}, new int[] {1},
                new int[] {R.layout.memo_list_header});
        // Each id maps to the slot that the three-argument constructor later casts; for example,
        // back_icon goes to slot 4 and is passed as the ImageButton.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.menu_list_toolbar, 2);
        sViewsWithIds.put(R.id.base_toolbar, 3);
        sViewsWithIds.put(R.id.back_icon, 4);
        sViewsWithIds.put(R.id.memo_text, 5);
        sViewsWithIds.put(R.id.manage_group, 6);
        sViewsWithIds.put(R.id.create_memo, 7);
        sViewsWithIds.put(R.id.view_more, 8);
        sViewsWithIds.put(R.id.search_view, 9);
        sViewsWithIds.put(R.id.search_memo_edittext, 10);
        sViewsWithIds.put(R.id.recyclerView, 11);
        sViewsWithIds.put(R.id.rl_scroll_view_empty_view, 12);
        sViewsWithIds.put(R.id.rl_empty_view, 13);
        sViewsWithIds.put(R.id.msgbox_empty_image, 14);
        sViewsWithIds.put(R.id.chat_empty_view_title, 15);
        sViewsWithIds.put(R.id.chat_empty_view_description, 16);
        sViewsWithIds.put(R.id.write_memo, 17);
        sViewsWithIds.put(R.id.empty_divider, 18);
        sViewsWithIds.put(R.id.rl_filter, 19);
        sViewsWithIds.put(R.id.filter_img, 20);
        sViewsWithIds.put(R.id.filter_btn, 21);
        sViewsWithIds.put(R.id.loading_view, 22);
    }

    public MemoListBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the root view and fills the 23-slot array using sIncludes and
        // sViewsWithIds.
        this(bindingComponent, root,
                mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    public MemoListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 declares one observable local field, handled as case 0 in onFieldChange. The cast
        // arguments must follow the superclass parameter order, not the slot order.
        super(bindingComponent, root, 1
                , (android.widget.ImageButton) bindings[4]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
                , (android.widget.TextView) bindings[16]
                , (android.widget.TextView) bindings[15]
                , (android.widget.ImageView) bindings[7]
                , (android.view.View) bindings[18]
                , (android.widget.TextView) bindings[21]
                , (android.widget.ImageView) bindings[20]
                , (HeaderViewBinding) bindings[1]
                , (com.lansabex.knox.main.widget.CustomLoadingView) bindings[22]
                , (android.widget.ImageView) bindings[6]
                , (android.widget.TextView) bindings[5]
                , (androidx.appcompat.widget.Toolbar) bindings[2]
                , (android.widget.ImageView) bindings[14]
                , (androidx.recyclerview.widget.RecyclerView) bindings[11]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
                , (android.widget.FrameLayout) bindings[19]
                , (android.widget.ScrollView) bindings[12]
                , (com.lansabex.mysinglesquare.widget.SearchBoxClearableEditTextV2) bindings[10]
                , (android.view.View) bindings[9]
                , (android.widget.ImageView) bindings[8]
                , (android.widget.TextView) bindings[17]
        );
        this.setContainedBinding(this.contentBinding);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Starts fully dirty so the first binding pass rebinds everything.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 0x2 is set only here and bit 0x1 only by a header change; the header binding is
            // invalidated as well.
            mDirtyFlags = 0x2L;
        }
        this.contentBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending when either local bit is set or the included header has pending bindings of
            // its own.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (this.contentBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        case 0 :
            return onChangeMemoViewModel((HeaderViewBinding) object, fieldId);
        }
        return false;
    }
    public final boolean onChangeMemoViewModel(HeaderViewBinding MemoViewModel, int fieldId) {
        // Only fieldId 0 marks this binding dirty; any other field id is reported as no change.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Flags are cleared under the lock before the rebind, so a change that arrives during
            // it marks them again for the next pass. No views of this binding are set; only the
            // header is executed.
            mDirtyFlags = 0;
        }
        executeBindingsOn(this.contentBinding);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables exist here, so every id is reported as not handled.
        return false;
    }
}
