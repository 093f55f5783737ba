/*
 * Data binding for an org chart department layout that has no bound variables. mapBindings
 * collects 13 views. Slots 0 and 1 are the main and footer layouts kept here, and slots 2 to 12,
 * located by id through viewsWithIds, go to the DocViewerBinding superclass. invalidateAll sets a
 * single dirty bit and requests a rebind, and executeBindings only clears the flags because there
 * is nothing to bind.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lansabex.squaremessenger.R;

public class OrgChartDepartmentBinding extends DocViewerBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts includes = null;

    @Nullable
    public static final SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new SparseIntArray();
        // Maps each view id to its slot in the bindings array; slots 0 and 1 have no entry, and
        // the count 13 given to mapBindings must cover the highest slot, 12.
        viewsWithIds.put(R.id.item_present_department, 2);
        viewsWithIds.put(R.id.toolbar_layout, 3);
        viewsWithIds.put(R.id.toolbar_back, 4);
        viewsWithIds.put(R.id.toolbar_title, 5);
        viewsWithIds.put(R.id.org_chart_watermark_view, 6);
        viewsWithIds.put(R.id.total_dept_tree_list, 7);
        viewsWithIds.put(R.id.sub_dept_list_title, 8);
        viewsWithIds.put(R.id.sub_dept_list_count_text, 9);
        viewsWithIds.put(R.id.sub_dept_list_card, 10);
        viewsWithIds.put(R.id.empty_sub_department_image, 11);
        viewsWithIds.put(R.id.empty_sub_department_text, 12);
    }
    // views
    @NonNull
    public final android.widget.LinearLayout mainLayout;
    @NonNull
    public final android.widget.LinearLayout footerLayout;

    public OrgChartDepartmentBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, includes, viewsWithIds));
    }
    public OrgChartDepartmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass takes slots in its own parameter order, not numeric order (slot 11 first,
        // slot 2 third), so each cast must match the view at that slot.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.view.View) bindings[2]
            , (com.lansabex.docviewer.view.WaterMarkView) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[10]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[8]
            , (android.widget.ImageButton) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
            );
        this.mainLayout = (android.widget.LinearLayout) bindings[0];
        // Tags are cleared once the views are collected, and setRootTag then ties the root view to
        // this binding.
        this.mainLayout.setTag(null);
        this.footerLayout = (android.widget.LinearLayout) bindings[1];
        this.footerLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads the flags under the same lock that invalidateAll and executeBindings use to write
        // them.
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    public void executeBindings() {
        synchronized(this) {
            dirtyFlags = 0x0L;
        }
    }
    // dirtyFlags
    public  long dirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields exist, so a change never triggers a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variable ids are accepted, so every call reports false.
        return false;
    }
}
