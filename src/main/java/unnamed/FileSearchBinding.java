/*
 * Data binding for a file-search screen that wraps the included empty-search layout. The static
 * tables and mapBindings place 13 views into an array: the root frame at 0, the content layout at
 * 1, the included binding at 2 and the id-bearing views at 3 to 12, which the second constructor
 * hands to ChatRoomMemberBinding. dirtyFlags records pending work, while pending checks,
 * invalidation and execution are all forwarded to the included binding held in bottomSheet.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.knox.main.widget.CustomLoadingView;
import com.lansabex.squaremessenger.R;

public class FileSearchBinding extends ChatRoomMemberBinding {

    public static final ViewDataBinding.IncludedLayouts includedLayouts;
    public static final SparseIntArray viewsWithIds;
    static {
        includedLayouts = new ViewDataBinding.IncludedLayouts(13);
        // Registers layout_empty_search as included inside slot 1, with its binding stored at
        // index 2 of the array.
        includedLayouts.setIncludes(1,
            new String[]{"layout_empty_search"},
            new int[]{2},
            new int[]{R.layout.layout_empty_search});
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.result_count, 3);
        viewsWithIds.put(R.id.container_file_filter, 4);
        viewsWithIds.put(R.id.container_format, 5);
        viewsWithIds.put(R.id.file_format_text, 6);
        viewsWithIds.put(R.id.file_format_text_ib, 7);
        viewsWithIds.put(R.id.file_content_container, 8);
        viewsWithIds.put(R.id.selected_name_content, 9);
        viewsWithIds.put(R.id.selected_name_content_ib, 10);
        viewsWithIds.put(R.id.file_list_view, 11);
        viewsWithIds.put(R.id.loading_view, 12);
    }

    public final FrameLayout rootLayout;
    public final LinearLayoutCompat contentLayout;
    public long dirtyFlags;

    public FileSearchBinding(DataBindingComponent component, View view) {
        this(component, view, mapBindings(component, view, 13, includedLayouts, viewsWithIds));
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // This binding's own pending work is checked first; with no dirty bits set, the answer
            // comes from the included binding.
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return this.bottomSheet.hasPendingBindings();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Value 2 marks a full rebind; the included binding is then invalidated and a rebind
            // is scheduled.
            this.dirtyFlags = 2;
        }
        this.bottomSheet.invalidateAll();
        requestRebind();
    }


    @Override
    public boolean onFieldChange(int i, Object o, int rc) {
        // Local field 0 is the single local field declared in the super call and holds the
        // empty-search view model; any other index reports no change.
        switch (i) {
            case 0 :
                return onChangeViewModel((EmptySearchViewModel) o, rc);
        }
        return false;
    }

    public final boolean onChangeViewModel(EmptySearchViewModel model, int rc) {
        switch (rc) {
            // Only change id 0 sets dirty bit 1 and reports a change; other ids return false
            // without touching the flags.
            case 0: {
                synchronized (this) {
                    this.dirtyFlags |= 1;
                }
                return true;
            }
        }
        return false;
            
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // Flags are cleared first because this binding has no expressions of its own; only the
            // included binding gets executed.
            this.dirtyFlags = 0;
        }
        ViewDataBinding.executeBindingsOn(this.bottomSheet);
    }


    public FileSearchBinding(DataBindingComponent component, View root, Object[] bindings) {
        super(component, root, 1, (LinearLayout) bindings[4],  (LinearLayout) bindings[5],  (LinearLayout) bindings[8], (TextView) bindings[6], (AppCompatImageButton) bindings[7],  (RecyclerView) bindings[11],  (CustomLoadingView) bindings[12],  (TextView) bindings[3],  (EmptySearchViewModel) bindings[2],  (TextView) bindings[9],  (AppCompatImageButton) bindings[10]);
        // All bits start set; invalidateAll below then replaces them with 2.
        this.dirtyFlags = (long)-1;
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.contentLayout = (LinearLayoutCompat) bindings[1];
        this.contentLayout.setTag(null);

        setContainedBinding(this.bottomSheet);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables are declared, so every id is rejected.
        return false;
    }
}
