/*
 * Binds the reply message screen. Static tables describe 23 binding slots, and the view-array
 * constructor passes those slots to the ChatInputBinding2 parent and wires two included layouts as
 * child bindings. The overrides keep a dirty-flag word that is set on invalidation or on a change
 * in the included BaseLayoutBinding, and cleared when bindings run. No expressions of its own are
 * evaluated: running bindings only forwards to the two children.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.lansabex.common.view.LinearLayoutForPinch;
import com.lansabex.knox.main.widget.ChatListRecyclerView;
import com.lansabex.knox.main.widget.CustomLoadingView;
import com.lansabex.teams.main.channel.chat.view.input.ChannelIntegratedInputEditText;

public class ReplyMessageActivityBinding2 extends ChatInputBinding2 {
    public static final ViewDataBinding.IncludedLayouts INCLUDES;

    public static final SparseIntArray VIEW_ID_MAP;

    static {
        // Slot 1 hosts load_message_progress_layout, whose binding lands at index 4, and slot 2
        // hosts activity_reply_message_parent_collapsed at index 3. The size 23 must match the
        // count passed to mapBindings.
        INCLUDES = new ViewDataBinding.IncludedLayouts(23);
        INCLUDES.setIncludes(1, new String[]{"load_message_progress_layout"}, new int[]{4}, new int[]{com.lansabex.squaremessenger.R.layout.load_message_progress_layout});
        INCLUDES.setIncludes(2, new String[]{"activity_reply_message_parent_collapsed"}, new int[]{3}, new int[]{com.lansabex.squaremessenger.R.layout.activity_reply_message_parent_collapsed});
        // Views found by id fill indices 5 through 22. Every index cast in the constructor must
        // fall within these tables or the include entries.
        VIEW_ID_MAP = new SparseIntArray();
        VIEW_ID_MAP.put(com.lansabex.squaremessenger.R.id.toolbar, 5);
        VIEW_ID_MAP.put(com.lansabex.squaremessenger.R.id.fragment_dialog_header, 6);
        VIEW_ID_MAP.put(com.lansabex.squaremessenger.R.id.imageViewCloseDialog, 7);
        VIEW_ID_MAP.put(com.lansabex.squaremessenger.R.id.textViewDialogFragementTitle, 8);
        VIEW_ID_MAP.put(com.lansabex.squaremessenger.R.id.toolbar_view_in_channel, 9);
        VIEW_ID_MAP.put(com.lansabex.squaremessenger.R.id.divider, 10);
        VIEW_ID_MAP.put(com.lansabex.squaremessenger.R.id.ll_for_pinch, 11);
        VIEW_ID_MAP.put(com.lansabex.squaremessenger.R.id.htab_maincontent, 12);
        VIEW_ID_MAP.put(com.lansabex.squaremessenger.R.id.parent_message_container_appbar, 13);
        VIEW_ID_MAP.put(com.lansabex.squaremessenger.R.id.htab_collapse_toolbar, 14);
        VIEW_ID_MAP.put(com.lansabex.squaremessenger.R.id.parent_message_container, 15);
        VIEW_ID_MAP.put(com.lansabex.squaremessenger.R.id.reply_list_header, 16);
        VIEW_ID_MAP.put(com.lansabex.squaremessenger.R.id.rv_channel_chat, 17);
        VIEW_ID_MAP.put(com.lansabex.squaremessenger.R.id.no_data_text, 18);
        VIEW_ID_MAP.put(com.lansabex.squaremessenger.R.id.chat_integrated_input_layout, 19);
        VIEW_ID_MAP.put(com.lansabex.squaremessenger.R.id.bottom_drawer, 20);
        VIEW_ID_MAP.put(com.lansabex.squaremessenger.R.id.loading_view, 21);
        VIEW_ID_MAP.put(com.lansabex.squaremessenger.R.id.fragment_container_full_screen, 22);
    }


    public final PreviewCardBinding mParentMessageBinding;
    public long mDirtyFlags;

    public ReplyMessageActivityBinding2(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 23, INCLUDES, VIEW_ID_MAP));
    }

    public ReplyMessageActivityBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each array index is cast to the type the parent constructor expects at that position.
        // The index tables above and this argument order must change together, or inflation fails
        // with ClassCastException.
        super(bindingComponent, root, 1, (LinearLayout) bindings[20], (CoordinatorLayout) bindings[0], (ChannelIntegratedInputEditText) bindings[19], (View) bindings[10], (FrameLayout) bindings[22]
                , (ConstraintLayout) bindings[6], (CollapsingToolbarLayout) bindings[14], (CoordinatorLayout) bindings[12], (AppCompatImageButton) bindings[7], (LinearLayoutForPinch) bindings[11], (BaseLayoutBinding) bindings[4], (CustomLoadingView) bindings[21]
                , (TextView) bindings[18], (Toolbar) bindings[2], (LinearLayout) bindings[15], (AppBarLayout) bindings[13], (TextView) bindings[16], (ConstraintLayout) bindings[1], (ChatListRecyclerView) bindings[17]
                , (TextView) bindings[8], (Toolbar) bindings[5], (TextView) bindings[9]);

        this.mDirtyFlags = -1L;

        this.container.setTag(null);
        setContainedBinding(this.includeLayout);

        // Must be assigned before invalidateAll below, because invalidateAll calls into this child
        // binding.
        this.mParentMessageBinding = (PreviewCardBinding) bindings[3];
        setContainedBinding(this.mParentMessageBinding);

        this.toolbar.setTag((Object) null);
        this.container.setTag((Object) null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // The object's own flags are read under the lock. The children are asked afterwards,
        // outside the lock, and pending work in any one of them makes the answer true.
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        if (this.mParentMessageBinding.hasPendingBindings()) {
            return true;
        }
        if (this.includeLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Value 2 is the full-invalidation bit and the change bit from onChangeViewState is 1.
            // After invalidation only bit 2 is set, and a later child change makes the word 3.
            this.mDirtyFlags = 2L;
        }
        this.mParentMessageBinding.invalidateAll();
        this.includeLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // Only local field 0, the included BaseLayoutBinding, is observed, and any other
                // id reports no change.
                return onChangeViewState((BaseLayoutBinding) object, fieldId);
            default:
                return false;
        }
    }

    public final boolean onChangeViewState(BaseLayoutBinding ViewModelBase, int fieldId) {
        // Only field id 0 counts. Bit 1 is OR-ed in so that a pending invalidation bit is kept,
        // and returning true signals that a rebind is needed.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // Flags are cleared before the children run, so a change that arrives during execution
            // sets a fresh bit and is not lost.
            this.mDirtyFlags = 0;
        }
        ViewDataBinding.executeBindingsOn(this.mParentMessageBinding);
        ViewDataBinding.executeBindingsOn(includeLayout);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables are declared, so every id is rejected.
        return false;
    }
}
