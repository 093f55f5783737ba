/*
 * Adds item click, item long-click and per-child-view click callbacks to a RecyclerView's rows.
 * One helper is kept per RecyclerView as a view tag, and attachTo reuses it. The setters wire rows
 * already on screen at once, while the attach-state listener wires each row as it attaches to the
 * window. Each callback maps the clicked view back to its ViewHolder and reports the adapter
 * position.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.mysinglesquare.main.navigation.editprofile.model.BrityCountryCodeItem;
import com.lansabex.teams.main.phonebook.model.CountryCodeItem;

import java.util.HashMap;

public class RecyclerViewClickHelper {
	/**
	 * Null means no item click handling. This is checked both when rows attach and when a click
	 * arrives.
	 */
	public OnItemClickListener itemClickListener;
	/**
	 * Keyed by child view id. In each attaching row, the view with that id gets
	 * childClickListener, and a click is routed to the listener stored under the clicked view's
	 * id.
	 */
	public HashMap<Integer, OnItemClickListener> childClickListeners;
	public OnItemLongClickListener itemLongClickListener;
	public final RecyclerView recyclerView;

	public RecyclerViewClickHelper(RecyclerView recyclerView) {
		this.recyclerView = recyclerView;
		// Storing the helper under this tag key lets attachTo find it again instead of creating a
		// second helper with another attach listener.
		this.recyclerView.setTag(138982649, this);
		this.recyclerView.addOnChildAttachStateChangeListener(attachStateListener);
	}

	public View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (itemClickListener != null) {
				RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(v);
				itemClickListener.onItemClick(recyclerView, vh.getAdapterPosition(), v);
			}
		}
	};

	public View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			if (itemLongClickListener != null) {
				RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(v);
				// The listener's return value becomes the long-click result, so returning true
				// consumes the event.
				return itemLongClickListener.onItemLongClick(recyclerView, vh.getAdapterPosition(), v);
			}
			return false;
		}
	};

	public View.OnClickListener childClickListener = new View.OnClickListener() {
		public RecyclerView.ViewHolder findClickedViewHolder(View view) {
			View viewHolderView = view;
			RecyclerView.ViewHolder viewHolder = null;
			// Climbs the parents of the clicked view until getChildViewHolder accepts one. That
			// method throws for views that are not direct children of the RecyclerView, so the
			// throws are swallowed and the climb goes on. Reaching the top of the hierarchy leaves
			// null.
			while ((viewHolderView = (View) viewHolderView.getParent()) != null) {
				try {
					viewHolder = recyclerView.getChildViewHolder(viewHolderView);
					break;
				} catch (Exception e) {
					// do nothing
				}
			}
			return viewHolder;
		}

		@Override
		public void onClick(View v) {
			RecyclerView.ViewHolder vh = findClickedViewHolder(v);
			OnItemClickListener listener = childClickListeners.get(v.getId());
			listener.onItemClick(recyclerView, vh.getAdapterPosition(), v);
		}
	};

	public final RecyclerView.OnChildAttachStateChangeListener attachStateListener = new RecyclerView.OnChildAttachStateChangeListener() {
		@Override
		public void onChildViewAttachedToWindow(View view) {
			if (itemClickListener != null) {
				view.setOnClickListener(clickListener);
			}
			if (itemLongClickListener != null) {
				view.setOnLongClickListener(longClickListener);
			}
			// Only rows that attach while the map is non-empty get child listeners. Rows already
			// on screen are not revisited here.
			if (childClickListeners != null && childClickListeners.size() > 0) {
				for (Integer viewId : childClickListeners.keySet()) {
					View viewById = view.findViewById(viewId);
					viewById.setOnClickListener(childClickListener);
				}
			}
		}

		@Override
		public void onChildViewDetachedFromWindow(View view) {

		}
	};

	public static RecyclerViewClickHelper attachTo(RecyclerView recyclerView) {
		// Returns the tagged helper when one exists, so repeated calls on the same RecyclerView
		// share one instance and its listeners.
		RecyclerViewClickHelper helper = (RecyclerViewClickHelper) recyclerView.getTag(138982649);
		if (helper == null) {
			helper = new RecyclerViewClickHelper(recyclerView);
		}
		return helper;
	}

	public RecyclerViewClickHelper setItemClickListener(OnItemClickListener listener) {
		itemClickListener = listener;
		// Rows already attached will not pass through onChildViewAttachedToWindow again, so they
		// are wired here. A null listener skips the loop, and the existing clickListener then does
		// nothing because it checks for null.
		for (int i = 0; listener != null && i < recyclerView.getChildCount(); i++) {
			recyclerView.getChildAt(i).setOnClickListener(clickListener);
		}
		return this;
	}

	public RecyclerViewClickHelper setItemLongClickListener(OnItemLongClickListener listener) {
		itemLongClickListener = listener;
		for (int i = 0; listener != null && i < recyclerView.getChildCount(); i++) {
			recyclerView.getChildAt(i).setOnLongClickListener(longClickListener);
		}
		return this;
	}

	public interface OnCountryCodeSelectedListener {
		void onCountryCodeSelected(int position, CountryCodeItem countryCode);
	}

	public interface OnBrityCountryCodeSelectedListener {
		void onBrityCountryCodeSelected(int position, BrityCountryCodeItem countryCode);
	}

	public interface OnItemClickListener {
		void onItemClick(RecyclerView parent, int position, View child);
	}

	public interface OnItemLongClickListener {
		boolean onItemLongClick(RecyclerView parent, int position, View child);
	}
}
