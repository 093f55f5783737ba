/*
 * Data binding for the channel activity: four views are mapped from the layout, and slot 1 is the
 * included channel_screen_v2 binding, through which all rebinding runs. Dirty bits track the
 * state. invalidateAll sets bit 1 (0x2), and a change reported by the included binding sets bit 0.
 * executeBindings clears every bit and then delegates to the included binding.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lansabex.knox.main.widget.CustomLoadingView;
import com.lansabex.squaremessenger.R;

/**
 * Binding for activity_channel_v2: the channel screen included under a network error bar and a
 * loading view.
 */
public class ActivityChannelV2Binding extends LoadingLayoutBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;

    public long mDirtyFlags = -1L;

    static {
        // 4 is the count of bound views; the include is registered at root index 0 and puts
        // channel_screen_v2 in bindings slot 1, with its layout id.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0, new String[] {"channel_screen_v2"}, new int[] {1}, new int[] {R.layout.channel_screen_v2});
        sViewsWithIds = new SparseIntArray();
    }

    public ActivityChannelV2Binding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    public ActivityChannelV2Binding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 is the number of observed local fields, the single included binding; the casts rely on
        // mapBindings putting the root layout, included binding, frame and loading view in slots 0
        // to 3.
        super(bindingComponent, root, 1
            , (RelativeLayout) bindings[0]
            , (ChannelChatBinding) bindings[1]
            , (FrameLayout) bindings[2]
            , (CustomLoadingView) bindings[3]
            );
        ((RelativeLayout) bindings[0]).setTag(null);
        ((FrameLayout) bindings[2]).setTag(null);
        ((CustomLoadingView) bindings[3]).setTag(null);
        // Registering the included binding lets its changes reach onFieldChange here and makes its
        // rebinds follow this binding's.
        setContainedBinding(this.contentBinding);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included binding counts too, even when this binding's own flags are
        // all clear.
        if (contentBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        contentBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public void setTopItem(ChannelViewModel vm) {
        this.topItem = vm;
        requestRebind();
    }

    @Override
    public void setBottomItem(ChannelChatFragment item) {
        this.bottomItem = item;
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variable id is handled, so every call reports the variable as unknown; the top and
        // bottom items are set only through their setters.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each included binding is observed as one local field; a change of one marks its bit.
        if (localFieldId >= 0 && localFieldId < 1 && fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 1L << localFieldId;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0L;
        }
        executeBindingsOn(contentBinding);
    }
}
