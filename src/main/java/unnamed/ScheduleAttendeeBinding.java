/*
 * Concrete data binding for the schedule attendee screen layout. The first constructor resolves
 * the layout's views into a 15-slot array with mapBindings, and the second passes each slot to the
 * MemberListBinding2 base in the order that constructor expects. The layout declares no variables
 * and observes no fields, so setVariable and onFieldChange return false and executeBindings only
 * clears the dirty flags. Dirty state is a single long read and written under the binding's own
 * monitor.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public class ScheduleAttendeeBinding extends MemberListBinding2 {
    /**
     * Null because the layout includes no other layouts.
     */
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final ConstraintLayout mboundView0;

    // view ids mapped to their index in the bindings array
    static {
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.toolbar_schedule_attendee, 1);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.toolbar_normal_container, 2);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.toolbar_normal_exit_btn, 3);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.toolbar_normal_title, 4);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.toolbar_normal_select_btn, 5);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.toolbar_select_container, 6);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.toolbar_select_exit_btn, 7);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.toolbar_select_title, 8);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.divider_header, 9);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.contact_schedule_attendee_list, 10);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.select_btn_container, 11);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.select_btn_chat, 12);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.select_btn_mail, 13);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.select_btn_conference, 14);
    }

    public ScheduleAttendeeBinding(DataBindingComponent bindingComponent, View root) {
        // 15 slots: slot 0 is the root and slots 1 to 14 come from sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    public ScheduleAttendeeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order differs from the argument order, e.g. the base's first view is the attendee
        // list at slot 10 and its second the divider at slot 9; 0 means no observed local fields.
        super(bindingComponent, root, 0
            , (RecyclerView) bindings[10]
            , (View) bindings[9]
            , (TextView) bindings[12]
            , (TextView) bindings[14]
            , (LinearLayout) bindings[11]
            , (TextView) bindings[13]
            , (ConstraintLayout) bindings[2]
            , (ImageButton) bindings[3]
            , (TextView) bindings[5]
            , (TextView) bindings[4]
            , (Toolbar) bindings[1]
            , (ConstraintLayout) bindings[6]
            , (ImageButton) bindings[7]
            , (TextView) bindings[8]
            );
        // The root ConstraintLayout sits in slot 0, and its layout tag is cleared once the view is
        // resolved.
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Tags the root with this binding, so the binding can later be found from the view.
        setRootTag(root);
        // Marks the binding dirty and asks for a rebind, so one binding pass follows construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only dirty flag this binding uses.
                mDirtyFlags = 0x1L;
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
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Nothing is bound; clearing the flags makes hasPendingBindings return false until the
            // next invalidateAll.
            mDirtyFlags = 0;
        }
    }

    /**
     * Starts with every bit set; the constructor's invalidateAll call then replaces it with 0x1.
     */
    public long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
