/*
 * Gives the start-chat screen for schedule attendees a binding object that finds its 26 views once
 * and passes them to the base class. The two-argument constructor walks the view tree with
 * mapBindings. The array constructor casts each slot to its view type, clears the tags the lookup
 * used and schedules the first rebind. The dirty flag word is the only state: invalidateAll sets
 * it, hasPendingBindings reads it and executeBindings clears it, each under the object's own lock.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lansabex.squaremessenger.R;

/**
 * Binding for layout_schedule_attendee_start_chat: the chat type choices, the title input and
 * the details of the start-chat screen for schedule attendees. It binds no variables, so a rebind
 * only clears the dirty flags.
 */
public class LayoutScheduleAttendeeStartChatBinding extends SettingsDataBinding {

    /**
     * No included layouts, so null goes to mapBindings.
     */
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Left empty, so no view is looked up by id. All 26 views must carry binding tags in the
     * layout to be found.
     */
    public static final SparseIntArray sViewsWithIds;

    /**
     * Starts with every bit set, so the binding counts as pending until its first executeBindings.
     * After that, only bit 0x1 is ever set.
     */
    public long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
    }

    /**
     * Walks the view tree of root once and collects the tagged views into a 26-slot array, with
     * the root ConstraintLayout at index 0, then hands the array to the other constructor.
     */
    public LayoutScheduleAttendeeStartChatBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }

    public LayoutScheduleAttendeeStartChatBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order here is the order the base constructor takes its views: bindings[0], the
        // root, comes seventh, after the five radio buttons and the edit text. A view of another
        // type in a slot fails its cast. An empty slot fails at its setTag call below.
        super(bindingComponent, root, 0
            , (RadioButton) bindings[1]
            , (RadioButton) bindings[2]
            , (RadioButton) bindings[3]
            , (RadioButton) bindings[4]
            , (RadioButton) bindings[5]
            , (EditText) bindings[6]
            , (ConstraintLayout) bindings[0]
            , (LinearLayout) bindings[7]
            , (LinearLayout) bindings[8]
            , (ImageView) bindings[9]
            , (ImageView) bindings[10]
            , (TextView) bindings[11]
            , (ImageButton) bindings[12]
            , (ConstraintLayout) bindings[13]
            , (Toolbar) bindings[14]
            , (TextView) bindings[15]
            , (TextView) bindings[16]
            , (TextView) bindings[17]
            , (TextView) bindings[18]
            , (TextView) bindings[19]
            , (TextView) bindings[20]
            , (TextView) bindings[21]
            , (LinearLayout) bindings[22]
            , (FrameLayout) bindings[23]
            , (TextView) bindings[24]
            , (LinearLayout) bindings[25]
            );
        ((RadioButton) bindings[1]).setTag(null);
        ((RadioButton) bindings[2]).setTag(null);
        ((RadioButton) bindings[3]).setTag(null);
        ((RadioButton) bindings[4]).setTag(null);
        ((RadioButton) bindings[5]).setTag(null);
        ((EditText) bindings[6]).setTag(null);
        ((ConstraintLayout) bindings[0]).setTag(null);
        ((LinearLayout) bindings[7]).setTag(null);
        ((LinearLayout) bindings[8]).setTag(null);
        ((ImageView) bindings[9]).setTag(null);
        ((ImageView) bindings[10]).setTag(null);
        ((TextView) bindings[11]).setTag(null);
        ((ImageButton) bindings[12]).setTag(null);
        ((ConstraintLayout) bindings[13]).setTag(null);
        ((Toolbar) bindings[14]).setTag(null);
        ((TextView) bindings[15]).setTag(null);
        ((TextView) bindings[16]).setTag(null);
        ((TextView) bindings[17]).setTag(null);
        ((TextView) bindings[18]).setTag(null);
        ((TextView) bindings[19]).setTag(null);
        ((TextView) bindings[20]).setTag(null);
        ((TextView) bindings[21]).setTag(null);
        ((LinearLayout) bindings[22]).setTag(null);
        ((FrameLayout) bindings[23]).setTag(null);
        ((TextView) bindings[24]).setTag(null);
        ((LinearLayout) bindings[25]).setTag(null);
        // With the binding tags cleared, each view's tag is free again; the root then gets this
        // binding as its tag so the binding can be reached from the view.
        setRootTag(root);
        // Marks the binding dirty and asks for a rebind.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Read under the same lock that invalidateAll and executeBindings take, so a flag
            // change made on another thread is seen.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // One bit is enough, since there is nothing separate to track.
            mDirtyFlags = 0x1L;
        }
        // Called after the lock is released, once the flag is set.
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No layout variables exist, so every id is rejected with false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are watched, so no change ever leads to a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Nothing is written to the views; resetting to 0 is what ends the pending state
            // reported by hasPendingBindings.
            mDirtyFlags = 0L;
        }
    }
}
