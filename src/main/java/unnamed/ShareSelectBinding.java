/*
 * Data binding for a share-selection layout that has no bound variables. It maps sixteen views,
 * plus the root, into the fields of ContentLayoutBinding and tracks only a dirty flag. The
 * root-only constructor builds the views array with mapBindings, using sViewsWithIds. The array
 * constructor then casts each slot to its view type and marks everything dirty. Since no variables
 * exist, executeBindings only clears the flag.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.squaremessenger.R;

public class ShareSelectBinding extends ContentLayoutBinding {
	public static final ViewDataBinding.IncludedLayouts sIncludes = null;
	/**
	 * Maps each view id to its slot in the bindings array. Slot 0 is the root, so the entries
	 * start at 1.
	 */
	public static final SparseIntArray sViewsWithIds = new SparseIntArray();

	/**
	 * All bits are set, so the binding reads as pending until the first executeBindings call.
	 */
	public long mDirtyFlags = -1L;
	public final ConstraintLayout mRootLayout;

	static {
		sViewsWithIds.put(R.id.toolbar, 1);
		sViewsWithIds.put(com.lansabex.docviewer.R.id.toolbar_container, 2);
		sViewsWithIds.put(R.id.back_action_layout, 3);
		sViewsWithIds.put(R.id.select_back_action, 4);
		sViewsWithIds.put(R.id.back_action, 5);
		sViewsWithIds.put(R.id.toolbar_title, 6);
		sViewsWithIds.put(R.id.select_action, 7);
		sViewsWithIds.put(R.id.divider_one, 8);
		sViewsWithIds.put(R.id.scrollLayout, 9);
		sViewsWithIds.put(R.id.select_all_layout, 10);
		sViewsWithIds.put(R.id.checkbox_circle_view, 11);
		sViewsWithIds.put(R.id.recyclerview, 12);
		sViewsWithIds.put(R.id.clBottomView, 13);
		sViewsWithIds.put(R.id.tvMail, 14);
		sViewsWithIds.put(R.id.tvChat, 15);
		sViewsWithIds.put(R.id.tvConference, 16);
	}

	public ShareSelectBinding(DataBindingComponent component, View rootView) {
		// 17 is the array size: the root plus the sixteen indexed views.
		this(component, rootView, mapBindings(component, rootView, 17, sIncludes, sViewsWithIds));
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			// Any nonzero flag counts as a pending binding.
			if (mDirtyFlags != 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			mDirtyFlags = 0x1L;
		}
		// The rebind is requested outside the lock, after the flag is set.
		requestRebind();
	}

	@Override
	public void executeBindings() {
		synchronized (this) {
			mDirtyFlags = 0L;
		}
	}

	public ShareSelectBinding(DataBindingComponent component, View root, Object[] bindings) {
		// The slots are passed in the superclass's parameter order, not in slot order. For
		// example, back_action in slot 5 is the first ImageButton. The 0 is the count of observed
		// local fields.
		super(component, root, 0
				, (ImageButton) bindings[5]
				, (RelativeLayout) bindings[3]
				, (CheckBox) bindings[11]
				, (ConstraintLayout) bindings[13]
				, (View) bindings[8]
				, (RecyclerView) bindings[12]
				, (NestedScrollView) bindings[9]
				, (TextView) bindings[7]
				, (LinearLayout) bindings[10]
				, (ImageButton) bindings[4]
				, (Toolbar) bindings[1]
				, (ConstraintLayout) bindings[2]
				, (TextView) bindings[6]
				, (TextView) bindings[15]
				, (TextView) bindings[16]
				, (TextView) bindings[14]);
		mRootLayout = (ConstraintLayout) bindings[0];
		// Clears the binding tag on the root layout.
		mRootLayout.setTag(null);
		
		// Links this binding to the root view so it can be found from that view later.
		setRootTag(root);
		invalidateAll();
	}

	@Override
	public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		// Returns false because no observable fields are observed, so no change triggers a rebind.
		return false;
	}

	@Override
	public boolean setVariable(int variableId, Object variable) {
		// Returns false because no variables exist, so every id is reported as unhandled.
		return false;
	}
}
