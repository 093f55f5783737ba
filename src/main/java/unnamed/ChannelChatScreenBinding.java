/*
 * Binds the channel chat screen layout to a ChannelViewModel and a ChannelChatFragment event
 * handler. It also forwards lifecycle, invalidation and pending-binding checks to three included
 * child bindings. Setters and child-binding changes set bits in mDirtyFlags under the instance
 * lock and request a rebind. executeBindings then takes and clears those bits in one step, pushes
 * only the affected values into inputBar, and runs the child bindings. A click on the scroll
 * button goes through a CallbackListener to onClick, which asks the event handler to scroll the
 * list to the top.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.lansabex.common.view.LinearLayoutForPinch;
import com.lansabex.knox.main.widget.ChatListRecyclerView;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.main.channel.chat.view.input.ChannelIntegratedInputEditText;
import com.lansabex.teams.main.channel.chat.view.parentview.layout.ChannelDateIndicatorView;
import com.lansabex.teams.main.channel.chat.view.parentview.layout.ChannelReceiveNewMessageContainer;
import com.lansabex.teams.main.channel.chat.view.parentview.layout.ChannelTopNewReplyText;

public class ChannelChatScreenBinding extends ChannelChatBinding implements CallbackListener.ClickCallback {

    /**
     * Describes the three layouts included inside the view at binding index 1; their bindings land
     * at indexes 3, 4 and 5 of the 16-slot array that mapBindings fills.
     */
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(16);
        sIncludes.setIncludes(
                1,
                new String[]{"layout_channel_chat_toolbar", "load_message_progress_layout", "channel_screen_typing_status"},
                new int[]{3, 4, 5},
                new int[]{R.layout.layout_channel_chat_toolbar, R.layout.load_message_progress_layout, R.layout.channel_screen_typing_status});
        // Views that carry an id but no binding expression, each with the fixed binding-array
        // index (6 to 15) it is stored at.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ll_for_pinch, 6);
        sViewsWithIds.put(R.id.rv_channel_chat, 7);
        sViewsWithIds.put(R.id.layout_custom_date_indicator_toast, 8);
        sViewsWithIds.put(R.id.receive_new_message_container, 9);
        sViewsWithIds.put(R.id.tv_new_message_count, 10);
        sViewsWithIds.put(R.id.channel_integrated_input_layout, 11);
        sViewsWithIds.put(R.id.ly_bar_bottom, 12);
        sViewsWithIds.put(R.id.fl_slash_cmd_bg, 13);
        sViewsWithIds.put(R.id.fragment_container1, 14);
        sViewsWithIds.put(R.id.bottom_drawer, 15);
    }

    public final View.OnClickListener mCallback;
    /**
     * Dirty bits: 0x1, 0x2 and 0x4 are the three observed child bindings, 0x8 the view model, 0x10
     * the event handler and 0x20 a full invalidate. Starting at -1 marks everything dirty until
     * the constructor's invalidateAll sets it to 0x20.
     */
    public long mDirtyFlags = -1;

    public ChannelChatScreenBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }

    public ChannelChatScreenBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of observed local fields, matching localFieldId 0 to 2 in
        // onFieldChange. The casts fix which array slot feeds each constructor parameter, so
        // changing the layout's ids or includes means changing these indexes too.
        super(bindingComponent, root, 3
                , (LinearLayout) bindings[15]
                , (BindingBase) bindings[3]
                , (ChannelIntegratedInputEditText) bindings[11]
                , (CoordinatorLayout) bindings[0]
                , (FrameLayout) bindings[13]
                , (FrameLayout) bindings[14]
                , (ProfileRowBinding) bindings[5]
                , (ChannelDateIndicatorView) bindings[8]
                , (LinearLayoutForPinch) bindings[6]
                , (BaseLayoutBinding) bindings[4]
                , (LinearLayout) bindings[12]
                , (ChannelReceiveNewMessageContainer) bindings[9]
                , (ConstraintLayout) bindings[1]
                , (ChatListRecyclerView) bindings[7]
                , (ImageView) bindings[2]
                , (ChannelTopNewReplyText) bindings[10]
        );
        // Registers each child binding as contained by this one; the indexed views have their tags
        // cleared because those tags were only needed while mapping the bindings.
        this.setContainedBinding(inputBar);
        this.coordinator.setTag(null);
        this.setContainedBinding(replyBar);
        this.setContainedBinding(baseLayout);
        this.constraintRoot.setTag(null);
        this.scrollButtonIcon.setTag(null);
        this.setRootTag(root);
        // Listeners
        mCallback = new CallbackListener(this, 1);
        // Runs last so the child bindings and the listener exist before the first rebind is
        // requested.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // The binding's own flags are read under the lock, but the child checks run outside it.
        // Any child with pending work makes the answer true.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (inputBar.hasPendingBindings()) {
            return true;
        }
        if (baseLayout.hasPendingBindings()) {
            return true;
        }
        if (replyBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the flags rather than ORing into them, leaving only the full-invalidate
            // bit. executeBindings tests that bit to redo every step, including attaching the
            // click listener.
            mDirtyFlags = 0x20L;
        }
        inputBar.invalidateAll();
        baseLayout.invalidateAll();
        replyBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId selects which child binding reported a change; any id outside 0 to 2 is
        // ignored and returns false.
        switch (localFieldId) {
            case 0:
                return onChangeLoadProgress((ProfileRowBinding) object, fieldId);
            case 1:
                return onChangeTypingStatus((BaseLayoutBinding) object, fieldId);
            case 2:
                return onChangeToolbar((BindingBase) object, fieldId);
        }
        return false;
    }

    public final boolean onChangeLoadProgress(ProfileRowBinding LoadProgress, int fieldId) {
        // Only fieldId 0, the whole-object change id, marks this child dirty. A change to any
        // single property returns false and leaves the flags untouched; the other two handlers
        // follow the same rule.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeTypingStatus(BaseLayoutBinding TypingStatus, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeToolbar(BindingBase Toolbar, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        inputBar.setLifecycleOwner(lifecycleOwner);
        baseLayout.setLifecycleOwner(lifecycleOwner);
        replyBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void setViewModel(ChannelViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        // 4 is the same variable id that setVariable routes to setViewModel.
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public void setEventHandler(ChannelChatFragment eventHandler) {
        this.eventHandler = eventHandler;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        // Flags are copied and zeroed together under the lock, so a setter that runs during
        // binding sets fresh bits and triggers another pass instead of being lost. For example,
        // after only setViewModel the copy is 0x8: 0x28 matches and setModel runs, while 0x30 and
        // 0x20 do not, so the handler and the listener are left alone.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ChannelViewModel viewModel = this.viewModel;
        ChannelChatFragment eventHandler = this.eventHandler;
        if ((dirtyFlags & 0x30L) != 0) {
            // The current eventHandler is handed to inputBar whenever the handler changed or
            // everything was invalidated.
            inputBar.setViewModel(eventHandler);
        }
        if ((dirtyFlags & 0x28L) != 0) {
            inputBar.setModel(viewModel);
        }
        if ((dirtyFlags & 0x20L) != 0) {
            this.scrollButtonIcon.setOnClickListener(mCallback);
        }
        // Child bindings run on every pass, whatever bits were set here, so their own dirty state
        // decides what they redo.
        ViewDataBinding.executeBindingsOn(inputBar);
        ViewDataBinding.executeBindingsOn(baseLayout);
        ViewDataBinding.executeBindingsOn(replyBar);
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // sourceId is not checked because only one callback id exists. A click before
        // setEventHandler, or after the handler is set to null, does nothing.
        ChannelChatFragment eventHandler = this.eventHandler;
        if (eventHandler != null) {
            eventHandler.scrollListToTop();
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Any other id returns false, telling the caller this binding has no such variable.
        if (4 == variableId) {
            setViewModel((ChannelViewModel) variable);
            return true;
        }
        if (5 == variableId) {
            setEventHandler((ChannelChatFragment) variable);
            return true;
        }
        return false;
    }
}
