/*
 * Gives the chat room profile editor a binding that finds its 20 views once through mapBindings
 * and passes them to the base class in slot order, 0 to 19. Every view is found by its binding
 * tag, so each tag is cleared after the cast. The root then carries this binding, and
 * invalidateAll schedules the first rebind. mDirtyFlags is the only state: invalidateAll sets it,
 * hasPendingBindings reads it and executeBindings clears it, each under the object's lock.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.common.widget.ToggleSwitch;
import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.mysinglesquare.widget.NonePasteEditText;
import com.lansabex.squaremessenger.R;

/**
 * Binding for layout_update_chat_profile: the chat room profile editor with its images, name
 * input, colour list, member list and notification switch. It binds no variables, so a rebind
 * only clears the dirty flags.
 */
public class LayoutUpdateChatProfileBinding extends ProfileEditBinding {

    /**
     * No included layouts, so null goes to mapBindings.
     */
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Left empty, so no view is looked up by id. A view without a binding tag in the layout leaves
     * its slot null, and its setTag call below throws NullPointerException.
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

    public LayoutUpdateChatProfileBinding(DataBindingComponent bindingComponent, View root) {
        // 20 slots, with the root ConstraintLayout at 0; every other slot number comes from a tag
        // in the layout.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }

    public LayoutUpdateChatProfileBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Widgets such as ProfileImageView, NonePasteEditText and ToggleSwitch are cast like
        // platform views. The layout must place exactly those types in those slots, or the cast
        // throws ClassCastException.
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[0]
            , (ProfileImageView) bindings[1]
            , (ProfileImageView) bindings[2]
            , (TextView) bindings[3]
            , (ImageButton) bindings[4]
            , (NonePasteEditText) bindings[5]
            , (FrameLayout) bindings[6]
            , (TextView) bindings[7]
            , (RelativeLayout) bindings[8]
            , (TextView) bindings[9]
            , (Toolbar) bindings[10]
            , (RecyclerView) bindings[11]
            , (RecyclerView) bindings[12]
            , (RelativeLayout) bindings[13]
            , (TextView) bindings[14]
            , (TextView) bindings[15]
            , (ToggleSwitch) bindings[16]
            , (View) bindings[17]
            , (TextView) bindings[18]
            , (View) bindings[19]
            );
        ((ConstraintLayout) bindings[0]).setTag(null);
        ((ProfileImageView) bindings[1]).setTag(null);
        ((ProfileImageView) bindings[2]).setTag(null);
        ((TextView) bindings[3]).setTag(null);
        ((ImageButton) bindings[4]).setTag(null);
        ((NonePasteEditText) bindings[5]).setTag(null);
        ((FrameLayout) bindings[6]).setTag(null);
        ((TextView) bindings[7]).setTag(null);
        ((RelativeLayout) bindings[8]).setTag(null);
        ((TextView) bindings[9]).setTag(null);
        ((Toolbar) bindings[10]).setTag(null);
        ((RecyclerView) bindings[11]).setTag(null);
        ((RecyclerView) bindings[12]).setTag(null);
        ((RelativeLayout) bindings[13]).setTag(null);
        ((TextView) bindings[14]).setTag(null);
        ((TextView) bindings[15]).setTag(null);
        ((ToggleSwitch) bindings[16]).setTag(null);
        ((View) bindings[17]).setTag(null);
        ((TextView) bindings[18]).setTag(null);
        ((View) bindings[19]).setTag(null);
        // After the tags are cleared, the root's tag becomes this binding, so the binding can be
        // reached from the view.
        setRootTag(root);
        // Marks the binding dirty and asks for the first rebind.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                // Read under the same lock that invalidateAll and executeBindings take, so a flag
                // change made on another thread is seen.
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // One bit is enough, since nothing separate is tracked.
            mDirtyFlags = 0x1L;
        }
        // Called after the flag is set and the lock is released.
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
            // hasPendingBindings reports.
            mDirtyFlags = 0L;
        }
    }
}
