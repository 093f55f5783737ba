/*
 * Binds a poll detail layout by looking up its views only; it binds no variables. The static table
 * maps 25 view ids to slots 1 to 25 of a 26-slot array. mapBindings fills that array from the root
 * view, and the constructor hands the slots to the superclass, keeping slot 0 as the root
 * ConstraintLayout. Dirty flags track pending work under the instance lock: invalidateAll marks
 * the binding dirty and requests a rebind, and executeBindings only clears the flag, since it has
 * nothing to bind.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.view.View;

import androidx.databinding.ViewDataBinding;

public class PollDetailBindingImpl extends PollDetailBinding  {

    /**
     * No included layouts, so mapBindings resolves only the ids listed below.
     */
    @androidx.annotation.Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @androidx.annotation.Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Each value is a slot in the bindings array. The constructor's casts depend on these
        // numbers, so changing one means changing the matching cast.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.poll_detail_toolbar, 1);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.base_toolbar, 2);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.back, 3);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.poll_text, 4);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.setting_poll, 5);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.poll_tool_divider, 6);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.scroll_container, 7);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.poll_detail_img, 8);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.poll_title, 9);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.poll_status, 10);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.poll_closed_chip, 11);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.poll_ongoing_chip, 12);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.poll_date, 13);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.poll_date_divider, 14);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.participants_count, 15);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.poll_detail_divider1, 16);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.polldetail_list_item, 17);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.poll_item_add, 18);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.poll_item_add_img, 19);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.poll_item_add_text, 20);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.user_action_layout, 21);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.vote, 22);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.close_poll, 23);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.delete_poll, 24);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.loadingView, 25);
    }
    /**
     * Starts with all bits set; the constructor's invalidateAll replaces it with 0x1.
     */
    public long mDirtyFlags = -1L;
    // views
    @androidx.annotation.NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public PollDetailBindingImpl(@androidx.annotation.Nullable DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // 26 is the array size: slot 0 for the root plus the 25 mapped views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }
    public PollDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 is the count of observed fields. The views follow the superclass parameter order, not
        // slot order: slot 3 comes first, and the toolbar in slot 1 is twelfth.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[24]
            , (com.lansabex.knox.main.widget.CustomLoadingView) bindings[25]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[13]
            , (View) bindings[14]
            , (View) bindings[16]
            , (android.widget.ImageView) bindings[8]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[18]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[9]
            , (View) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[17]
            , (android.widget.ScrollView) bindings[7]
            , (android.widget.ImageView) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[21]
            , (android.widget.TextView) bindings[22]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root layout's tag, then setRootTag tags the root view with this binding.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so one binding pass is scheduled.
        invalidateAll();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the initial -1, counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    public void executeBindings() {
        synchronized(this) {
                // Clearing the flags is the whole binding pass; without it hasPendingBindings
                // would stay true.
                mDirtyFlags = 0x0L;
        }
    }
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so a field change never triggers a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Accepts no variables: every id is reported as not handled.
        return false;
    }
}
