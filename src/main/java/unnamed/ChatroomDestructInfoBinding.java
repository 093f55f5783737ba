/*
 * Binds chatroom destruct info to two text views: one text view shows what the layout object
 * returns from getDestructedContent for the current chatroom entity, and clicking the other asks
 * the layout to destruct that chatroom. Setters and LiveData changes set bits in mDirtyFlags and
 * request a rebind. executeBindings then takes and clears those bits under the instance lock,
 * re-reads the view model's chatroom LiveData, re-registers it for observation and updates the
 * views. Clicks do nothing unless both the view model and the layout are set.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.main.navigation.chatroom.view.layout.ChatroomDestructLayout;

public class ChatroomDestructInfoBinding extends ChatroomDestructBinding implements CallbackListener.ClickCallback {

    /**
     * No included layouts; sViewsWithIds maps the one id-bearing view to binding slot 3, the slot
     * later cast to LinearLayout.
     */
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.chat_room_destruct_info_layout, 3);
    }

    public final ConstraintLayout mRoot;
    // holder for the callback
    public final View.OnClickListener mCallback;
    /**
     * Bits: 0x1 chatroom LiveData changed, 0x2 view model set, 0x4 layout set, 0x8 full
     * invalidation. The -1 start is replaced by invalidateAll in the constructor.
     */
    public long mDirtyFlags = -1L;

    public ChatroomDestructInfoBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings collects 4 views: slot 0 is the root, slots 1 and 2 the text views, slot 3
        // the id-tagged layout.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    public ChatroomDestructInfoBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields, matching the single LiveData registered
        // under id 0 in executeBindings.
        super(bindingComponent, root, 1
                , (LinearLayout) bindings[3]
                , (TextView) bindings[2]
                , (TextView) bindings[1]
        );
        this.primaryText.setTag(null);
        this.secondaryText.setTag(null);
        this.mRoot = (ConstraintLayout) bindings[0];
        this.mRoot.setTag(null);
        setRootTag(root);
        // listeners
        mCallback = new CallbackListener(this, 1);
        // Makes the first executeBindings run every branch, including attaching the click
        // listener.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit counts as pending, including the 0x8 set during construction.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces rather than ORs, since 0x8 alone satisfies both branch masks in
            // executeBindings.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the chatroom LiveData, is observed; any other id reports no change.
        switch (localFieldId) {
            case 0:
                return onChangeEntity((ObservableLiveData<ChatroomEntity>) object, fieldId);
        }
        return false;
    }

    public final boolean onChangeEntity(ObservableLiveData<ChatroomEntity> Entity, int fieldId) {
        // Only fieldId 0 sets the 0x1 bit and returns true to request a rebind.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(ChatroomViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        // Id 7 is the same id setVariable routes to setViewModel.
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public void setLayout(ChatroomDestructLayout layout) {
        this.mLayout = layout;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        // Id 9 is the same id setVariable routes to setLayout.
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and cleared in one locked step, so a change arriving during the rebind
        // sets fresh bits for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ChatroomViewModel viewModel = this.mViewModel;
        ChatroomDestructLayout layout = this.mLayout;
        java.lang.String layoutDestructedContent = null;

        // 0xf covers all four bits, so a new view model, a new layout or a LiveData change each
        // re-read the entity and refresh the text.
        if ((dirtyFlags & 0xfL) != 0) {
            LiveData entity = null;

            if (viewModel != null) {
                // read viewModel.chatroomLiveData
                entity = viewModel.getChatroomLiveData();
            }
            // Re-registering on each pass moves observation to the current view model's LiveData,
            // or drops it when entity is null.
            updateLiveDataRegistration(0, entity);

            ChatroomEntity entityValue = null;
            if (entity != null) {
                // read viewModel.chatroomLiveData.value
                entityValue = (ChatroomEntity) entity.getValue();
            }

            // getDestructedContent can receive a null entity when the view model or its LiveData
            // value is missing; with no layout the text is set to null.
            if (layout != null) {
                // read layout.getDestructedContent(entityValue)
                layoutDestructedContent = layout.getDestructedContent(entityValue);
            }
        }
        // The listener is attached only on full invalidation because mCallback never changes after
        // construction.
        if ((dirtyFlags & 0x8L) != 0) {
            this.primaryText.setOnClickListener(mCallback);
        }
        if ((dirtyFlags & 0xfL) != 0) {
            TextViewUtils.setTextIfChanged(this.secondaryText, layoutDestructedContent);
        }
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // localize variables for thread safety
        ChatroomViewModel viewModel = this.mViewModel;
        ChatroomDestructLayout layout = this.mLayout;

        boolean layoutJavaLangObjectNull = false;
        boolean viewModelJavaLangObjectNull = false;
        LiveData viewModelChatroomLiveData = null;

        // The LiveData value is read at click time, so the current entity is passed, which may be
        // null.
        layoutJavaLangObjectNull = (layout) != (null);
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (layoutJavaLangObjectNull) {

            if (viewModelJavaLangObjectNull) {

                viewModelChatroomLiveData = viewModel.getChatroomLiveData();

                if (viewModelChatroomLiveData != null) {
                    layout.destructChatroom((ChatroomEntity) viewModelChatroomLiveData.getValue());
                }
            }
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Unknown ids return false without touching any field.
        if (7 == variableId) {
            setViewModel((ChatroomViewModel) variable);
            return true;
        }
        if (9 == variableId) {
            setLayout((ChatroomDestructLayout) variable);
            return true;
        }
        return false;
    }
}
