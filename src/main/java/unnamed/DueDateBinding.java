/*
 * Data binding for a due-date calendar layout holding a toolbar, a divider, a list and a calendar
 * view. The two-argument constructor maps the root's views into a nine-slot array, using VIEW_IDS
 * to place each view id at its slot. The three-argument constructor hands slots 1 to 8 to the
 * parent binding and keeps slot 0 as the root layout. No variables or observable fields are bound,
 * so the dirty flag only tracks whether a rebind is pending.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.lansabex.squaremessenger.R;

public class DueDateBinding extends CalendarFragmentBinding {

	public static final ViewDataBinding.IncludedLayouts INCLUDES = null;
	/**
	 * Maps each view id to its index in the bindings array. Index 0 is left for the root, which is
	 * why mapBindings is given a size of 9.
	 */
	public static final SparseIntArray VIEW_IDS;

	static {
		VIEW_IDS = new SparseIntArray();
		VIEW_IDS.put(R.id.toolbar, 1);
		VIEW_IDS.put(com.lansabex.docviewer.R.id.toolbar_container, 2);
		VIEW_IDS.put(R.id.toolbar_back, 3);
		VIEW_IDS.put(R.id.toolbar_title, 4);
		VIEW_IDS.put(R.id.toolbar_confirm, 5);
		VIEW_IDS.put(R.id.divider_one, 6);
		VIEW_IDS.put(R.id.due_date_recyclerview, 7);
		VIEW_IDS.put(R.id.calendar_view, 8);
	}

	public final ConstraintLayout rootLayout;

	public DueDateBinding(DataBindingComponent bindingComponent, View root) {
		this(
				bindingComponent, root,
				ViewDataBinding.mapBindings(
						bindingComponent, root, 9, INCLUDES, VIEW_IDS
				)
		);
	}

	// reports whether bindings are still pending
	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			// Any nonzero value counts as pending, including the initial -1.
			if (this.dirtyFlags != 0L) {
				return true;
			}
			return false;
		}
	}

	// marks all bindings dirty and schedules a rebind
	@Override
	public void invalidateAll() {
		synchronized (this) {
			// Setting 1 makes hasPendingBindings return true until executeBindings clears it back
			// to 0.
			this.dirtyFlags = 1L;
		}

		requestRebind();
	}

	@Override
	public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		// This binding was created with zero local fields, so no field change ever asks for a
		// rebind.
		return false;
	}

	// executes the bindings; this layout has nothing to bind, so it only clears the flags
	@Override
	public void executeBindings() {
		synchronized (this) {
			this.dirtyFlags = 0L;
		}
	}

	/**
	 * Starts at -1, with all bits set, so the binding reads as pending even before the
	 * constructor's invalidateAll sets it to 1.
	 */
	public long dirtyFlags = -1L;

	public DueDateBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, 0
				, (com.kizitonwose.calendarview.CalendarView) bindings[8]
				, (android.view.View) bindings[6]
				, (androidx.recyclerview.widget.RecyclerView) bindings[7]
				, (androidx.appcompat.widget.Toolbar) bindings[1]
				, (android.widget.ImageButton) bindings[3]
				, (android.widget.TextView) bindings[5]
				, (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
				, (android.widget.TextView) bindings[4]
		);
		this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
		// The mapped root's tag is cleared, and setRootTag ties the root view back to this
		// binding.
		this.rootLayout.setTag(null);
		this.setRootTag(root);
		this.invalidateAll();
	}

	@Override
	public boolean setVariable(int variableId, Object variable) {
		// The layout declares no variables, so every id is rejected with false.
		return false;
	}
}
