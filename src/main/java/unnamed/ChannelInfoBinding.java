/*
 * Binds a toolbar layout that has no binding variables. The constructor maps the root and five
 * child views into the superclass fields. The dirty flag only tracks whether a rebind is pending,
 * because executeBindings has nothing to bind and just clears it.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.lansabex.squaremessenger.R;
import com.lansabex.teams.main.channel.info.view.layout.ChannelInfoAlarmToggleButton;
import com.lansabex.teams.main.channel.info.view.layout.ChannelInfoFavToggleButton;

public class ChannelInfoBinding extends ChannelInfoToolbarBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each child view id to its slot in the bindings array; slot 0 is the root layout, which
     * is why the constructor casts index 0 to ConstraintLayout.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Starts at -1, so the binding reports pending work until executeBindings sets it to 0;
     * invalidateAll sets it to 1 and requests a rebind.
     */
    public long mDirtyFlags = -1;

    static {
        sViewsWithIds.put(R.id.toolbar_back, 1);
        sViewsWithIds.put(R.id.toolbar_title, 2);
        sViewsWithIds.put(R.id.channel_info_favorite, 3);
        sViewsWithIds.put(R.id.channel_info_notification, 4);
        sViewsWithIds.put(R.id.channel_info_more_option, 5);
    }

    public ChannelInfoBinding(DataBindingComponent bindingComponent, View root) {
        // Six slots cover the root plus the five ids registered above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    public ChannelInfoBinding(DataBindingComponent bindingComponent, View root, Object[] objectArray) {
        super(bindingComponent, root, 0
                , (ChannelInfoFavToggleButton) objectArray[3]
                , (AppCompatImageButton) objectArray[5]
                , (ChannelInfoAlarmToggleButton) objectArray[4]
                , (ConstraintLayout) objectArray[0]
                , (ImageButton) objectArray[1]
                , (TextView) objectArray[2]);
        this.toolbarLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object variable, int variableId) {
        return false;
    }

    /**
     * No variables exist, so every id is rejected.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
