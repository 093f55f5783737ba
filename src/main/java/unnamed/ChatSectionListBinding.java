/*
 * Data binding class for a layout whose root is a LinearLayout holding three container rows, each
 * with an icon and an arrow, plus four divider views. The static ID table lets mapBindings collect
 * those views into an array, and the constructor hands them to the superclass in its own parameter
 * order. The layout declares no variables or observable fields, so binding only sets and clears
 * the dirty flags.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ChatSectionListBinding extends ChatRoomInfoHeaderBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view ID to its slot in the array that mapBindings fills. Slot 0 is kept for the
     * root, so the IDs take slots 1 through 13.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.divider, 1);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.content_list_container, 2);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.content_list_icon, 3);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.content_list_arrow, 4);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.poll_list_container, 5);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.poll_list_icon, 6);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.poll_list_arrow, 7);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.vchat_list_container, 8);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.vchat_list_icon, 9);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.vchat_list_arrow, 10);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.divider_two, 11);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.divider_three, 12);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.divider_four, 13);
    }
    /**
     * Starts at -1, with every bit set, so pending bindings are reported until invalidateAll
     * narrows it to bit 0 during construction.
     */
    public long dirtyFlags = -1L;
    // views
    @NonNull
    public final LinearLayout mRoot;

    public ChatSectionListBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 14 is the array size: the root in slot 0 plus the 13 mapped views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    public ChatSectionListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order follows the superclass parameters, not the array slots; for example, the arrow
        // from slot 4 comes before the container in slot 2. The 0 is the count of observable local
        // fields.
        super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[4]
                , (android.widget.RelativeLayout) bindings[2]
                , (android.widget.ImageView) bindings[3]
                , (android.view.View) bindings[1]
                , (android.view.View) bindings[13]
                , (android.view.View) bindings[12]
                , (android.view.View) bindings[11]
                , (android.widget.ImageView) bindings[7]
                , (android.widget.RelativeLayout) bindings[5]
                , (android.widget.ImageView) bindings[6]
                , (android.widget.ImageView) bindings[10]
                , (android.widget.RelativeLayout) bindings[8]
                , (android.widget.ImageView) bindings[9]
        );
        this.mRoot = (android.widget.LinearLayout) bindings[0];
        // Clears the root's tag, then setRootTag stores this binding on the root view so it can be
        // looked up from that view later.
        this.mRoot.setTag(null);
        setRootTag(root);
        // rebind dirty flags
        invalidateAll();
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
            // Bit 0 is the only flag because there are no variables to track separately.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // There are no expressions to evaluate, so executing bindings only clears the flags,
            // which makes hasPendingBindings return false.
            dirtyFlags = 0;
        }
    }
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observed fields, so a change notification never asks for a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returning false tells the caller that no variable ID is recognised by this layout.
        return false;
    }
}
