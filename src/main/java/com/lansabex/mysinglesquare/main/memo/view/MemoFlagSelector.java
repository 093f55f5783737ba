/*
 * A LinearLayout that shows a vertical list of flags through MemoFlagAdapter and reports the
 * checked count and checked items to a CheckedFlagsListener. It copies the keyword list but shares
 * the item objects with the adapter. So the checked state lives in each item's isChecked() and is
 * read back by getCheckedMemoFlagList, not taken from the adapter's list. The listener is called
 * after each accepted tap, and once 500 ms after construction with the starting selection.
 */
package com.lansabex.mysinglesquare.main.memo.view;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.CategoryItem;

public class MemoFlagSelector extends LinearLayout {
	private final List<CategoryItem> items = new ArrayList<>();
	private final List<CategoryItem> checkedItems = new ArrayList<>();
	private RecyclerView recyclerView;
	private CheckedFlagsListener listener;
	private Context context;
	private MemoFlagAdapter adapter;

	public MemoFlagSelector(Context context, List<CategoryItem> keywords,
			CheckedFlagsListener listener) {
		super(context);
		this.context = context;
		this.listener = listener; 
		this.items.clear();
		// Copies the list but not the items, so flag changes still reach the caller's objects.
		this.items.addAll(keywords);
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View root = inflater.inflate(R.layout.layout_add_memo_flag_list, this);
		recyclerView = (RecyclerView) root.findViewById(R.id.rv_memo_flag);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		// Seeding the adapter with the items already checked makes the five-item limit count them
		// from the start.
		adapter = new MemoFlagAdapter(this.context,items, getCheckedMemoFlagList(),new MemoFlagAdapter.FlagSelectionListener() {
			@Override
			public void onFlagSelected(CategoryItem item,
					List<CategoryItem> checkedItems) {
				// Each call rescans the items twice, so the count and the list come from two
				// separate fresh lists.
				if (MemoFlagSelector.this.listener != null) {
					//전체 선택된 Item을 Adapter에서 직접 받아오지 않는다.
					MemoFlagSelector.this.listener.onSelectionChanged(
							MemoFlagSelector.this
									.getCheckedMemoFlagList().size(),
							MemoFlagSelector.this
									.getCheckedMemoFlagList());
				}
			}
		});
		recyclerView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// Handler() with no arguments binds to the constructing thread's Looper, so the
		// constructor must run on a thread that has one, such as the main thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (MemoFlagSelector.this.listener != null) {
						// 기존에 선택하여 넘어온 Item의 개수를 전달
					MemoFlagSelector.this.listener.onSelectionChanged(
							MemoFlagSelector.this
									.getCheckedMemoFlagList().size(),
							MemoFlagSelector.this
									.getCheckedMemoFlagList());
				}
			}
		}, 500);
	}
	
	/**
	 * Rebuilds both lists from isChecked() on every call. The returned list is new each time, so callers
	 * may change it without touching the field. Empty items give an empty list.
	 */
	public List<CategoryItem> getCheckedMemoFlagList() {
		checkedItems.clear();
		// This local list shadows the field. Only the this.-qualified calls below touch the field.
		List<CategoryItem> checkedItems = new ArrayList<>();
		for (CategoryItem item : this.items) {
			if (item.isChecked()) {
				checkedItems.add(item);
				this.checkedItems.add(item);
			}
		}
		return checkedItems;
	}

	/**
	 * The first argument always equals the list's size.
	 */
	public interface CheckedFlagsListener {
		void onSelectionChanged(int selectedFlagsleSize,
				List<CategoryItem> checkedItems);
	}
}
