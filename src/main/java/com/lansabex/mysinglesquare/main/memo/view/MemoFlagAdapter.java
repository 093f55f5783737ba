/*
 * Binds category items to rows that show a selection mark, a label and a colored badge, and
 * toggles an item's checked flag when its row is tapped. A tap flips the flag on the shared item
 * object and updates the adapter's own checkedItems copy. If more than five items would then be
 * checked, it undoes the tap and shows a toast. Otherwise it redraws all rows and hands the item
 * and the list to the listener. Because the item objects belong to the caller's list, holders of
 * that list see every flag change.
 */
package com.lansabex.mysinglesquare.main.memo.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.common.CommonApplication;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.CategoryItem;
import unnamed.ToastUtil;

public class MemoFlagAdapter extends
		RecyclerView.Adapter<MemoFlagAdapter.FlagViewHolder> {
	/**
	 * Held by reference, not copied, so tap toggles change the caller's item objects.
	 */
	private final List<CategoryItem> items;
	/**
	 * Filled from the constructor argument, so adds and removes never touch the caller's list. The
	 * five-item limit counts this list, not the flags. It should therefore start with exactly the
	 * items whose isChecked() is true, or the count drifts.
	 */
	private final List<CategoryItem> checkedItems = new ArrayList<>();
	/**
	 * If this is null, taps do nothing at all, not even toggling the flag.
	 */
	private FlagSelectionListener listener;
	private Context context;

	public MemoFlagAdapter(Context context, List<CategoryItem> dataset,
			List<CategoryItem> checkedItems, FlagSelectionListener listener) {
		this.items = dataset;
		this.listener = listener;
		this.context = context;
		this.checkedItems.clear();
		this.checkedItems.addAll(checkedItems);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public void onBindViewHolder(FlagViewHolder holder, int position) {
		CategoryItem item = items.get(position);
		// The click listener reads the item back from this tag, so a row needs no position lookup.
		holder.rootView.setTag(item);
		
		// The mark follows the item's own flag, not whether the item is in checkedItems.
		if (item.isChecked()) {
			holder.checkBox.setSelected(true);
		} else {
			holder.checkBox.setSelected(false);
		}
		// Row 0 always shows the fixed flag_important label, whatever getName() returns.
		if (position == 0 ) {
			holder.titleView.setText(R.string.flag_important);
		} else 
			holder.titleView.setText(item.getName());
		
		// getColor() must not return null, because switching on a null String throws
		// NullPointerException. "titlecolor" and "color06" share ico_category_08, and unknown keys
		// fall back to ico_category_02, the same as "import".
		switch(item.getColor()){
		case "titlecolor":
			holder.contentView.setBackgroundResource(R.drawable.ico_category_08);
			break;
		case "import":
			holder.contentView.setBackgroundResource(R.drawable.ico_category_02);
			break;
		case "color01":
			holder.contentView.setBackgroundResource(R.drawable.ico_category_03);
			break;
		case "color02":
			holder.contentView.setBackgroundResource(R.drawable.ico_category_04);
			break;
		case "color03":
			holder.contentView.setBackgroundResource(R.drawable.ico_category_05);
			break;
		case "color04":
			holder.contentView.setBackgroundResource(R.drawable.ico_category_06);
			break;
		case "color05":
			holder.contentView.setBackgroundResource(R.drawable.ico_category_07);
			break;
		case "color06":
			holder.contentView.setBackgroundResource(R.drawable.ico_category_08);
			break;
		case "color07":
			holder.contentView.setBackgroundResource(R.drawable.ico_category_09);
			break;
		case "color08":
			holder.contentView.setBackgroundResource(R.drawable.ico_category_10);
			break;
		case "color09":
			holder.contentView.setBackgroundResource(R.drawable.ico_category_11);
			break;
		case "color10":
			holder.contentView.setBackgroundResource(R.drawable.ico_category_12);
			break;
		case "color11":
			holder.contentView.setBackgroundResource(R.drawable.ico_category_13);
			break;
		case "color12":
			holder.contentView.setBackgroundResource(R.drawable.ico_category_14);
			break;
		case "color13":
			holder.contentView.setBackgroundResource(R.drawable.ico_category_15);
			break;
		case "color14":
			holder.contentView.setBackgroundResource(R.drawable.ico_category_16);
			break;
		case "color15":
			holder.contentView.setBackgroundResource(R.drawable.ico_category_17);
			break;
		case "color16":
			holder.contentView.setBackgroundResource(R.drawable.ico_category_18);
			break;
		case "color17":
			holder.contentView.setBackgroundResource(R.drawable.ico_category_19);
			break;
		case "color18":
			holder.contentView.setBackgroundResource(R.drawable.ico_category_20);
			break;
		case "color19":
			holder.contentView.setBackgroundResource(R.drawable.ico_category_21);
			break;
		case "color20":
			holder.contentView.setBackgroundResource(R.drawable.ico_category_22);
			break;
		default:
			holder.contentView.setBackgroundResource(R.drawable.ico_category_02);
			break;
		}
	}

	@Override
	public FlagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View convertView = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.memo_list_item_flag_v2, parent, false);
		return new FlagViewHolder(convertView);
	}

	public class FlagViewHolder extends RecyclerView.ViewHolder {
		private View rootView;
		private ImageView checkBox;
		private TextView titleView;
		private TextView contentView;

		public FlagViewHolder(View itemView) {
			super(itemView);
			rootView = itemView;
			rootView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Skips taps on rows that were never bound.
					if (v.getTag() == null || !(v.getTag() instanceof CategoryItem)) {
						return;
					}
					if (listener != null) {
						CategoryItem item = (CategoryItem) v.getTag();
						// The flag is flipped before the limit check, so the check sees the new
						// state.
						item.setChecked(! item.isChecked());
						//checked 처리
						if (item.isChecked()) 
							checkedItems.add(item);
						else if(checkedItems.contains(item))
							checkedItems.remove(item);
						
						//최대 5개를 초과하지 못한다.
						if (checkedItems.size() > 5) {
							checkedItems.remove(item);
							item.setChecked(false);
							String msg = String.format(CommonApplication
									.getAppContext().getString(
											R.string.activity_memo_flag_sel_max), checkedItems.size());
							ToastUtil.showToastSafely(MemoFlagAdapter.this.context, msg);
							notifyDataSetChanged();
							return;
						}
						// Redraws every row, because the toggled row's position is not tracked.
						notifyDataSetChanged();
						
						// Passes the adapter's internal list itself, not a copy.
						listener.onFlagSelected(item, checkedItems);
					}
				}
			});

			checkBox = (ImageView) itemView
					.findViewById(R.id.checkbox_add_category);
			titleView = (TextView) itemView.findViewById(R.id.tv_flag_title);
			contentView = (TextView) itemView.findViewById(R.id.tv_flag_view);
		}
	}

	/**
	 * The second argument is the adapter's live checkedItems list.
	 */
	public interface FlagSelectionListener {
		void onFlagSelected(CategoryItem item,
				List<CategoryItem> checkedItems);
	}
}
