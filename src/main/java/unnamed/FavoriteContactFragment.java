/*
 * Screen for choosing which contact tabs appear as favorites; the chosen tabs live in
 * selectedItems and every row is a string key in displayItems, which TabListAdapter renders.
 * onCreate makes the presenter, onCreateView seeds the selection from its saved tabs and builds
 * the adapter, and onActivityCreated asks it to load groups. showGroups then rebuilds displayItems
 * and reattaches drag-and-drop on the UI thread. setItemChecked moves a row's key into or out of
 * the selected section between index 2 and the "add_index" marker, and the confirm menu item
 * refreshes the adapter and closes the screen.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.contact.GroupEntry;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;

public class FavoriteContactFragment extends BaseFragment2
		implements Toolbar.OnMenuItemClickListener, GroupSelectionView2 {

	public static final String TAG = FavoriteContactFragment.class.getSimpleName();

	public View rootView;
	public RecyclerView recyclerView;
	public LinearLayoutManager layoutManager;

	/**
	 * Row keys in a fixed order: header, all, the selected tabs, the add_index marker, then the
	 * fixed entries, group IDs and footer rows that showGroups appends; the index arithmetic below
	 * depends on this order.
	 */
	public final ArrayList<String> displayItems = new ArrayList<>();
	/**
	 * Tabs the user has chosen, kept in step with the selected section of displayItems by
	 * setItemChecked.
	 */
	public final ArrayList<String> selectedItems = new ArrayList<>();

	public TabListAdapter adapter;
	public ArrayList<GroupEntry> groupEntries = new ArrayList<>();
	public FavoriteContactPresenter presenter;
	private ItemTouchHelper dragHelper;

	private void closeFragment(View view) {
		getParentFragmentManager().popBackStack();
	}

	/**
	 * Drags start only here, because the callback disables long-press dragging; the holder is
	 * rebound with 0 before the drag and with 1 in clearView once released.
	 */
	private void startDragging(ItemTouchHelper helper, RecyclerView.ViewHolder viewHolder) {
		MigratoryUtils.uploadAnalyticsLog("Vc", "3HmTcEdChgT");
		adapter.bindFavoriteHolder(viewHolder, 0);
		helper.startDrag(viewHolder);
	}

	private void setupDragAndDrop() {
		ItemTouchCallback touchCallback = new ItemTouchCallback(adapter);
		ItemTouchHelper touchHelper = new ItemTouchHelper(touchCallback);
		// Detach the previous helper first, otherwise each reload would leave another helper
		// handling touches on the same RecyclerView.
		if (dragHelper != null) {
			dragHelper.attachToRecyclerView(null);
		}
		dragHelper = touchHelper;
		touchHelper.attachToRecyclerView(recyclerView);

		adapter.setListener(holder -> startDragging(touchHelper, holder));
		adapter.notifyDataSetChanged();
	}

	public static void showToast(String message) {
		ToastUtil.showToastIfNotDuplicate(CommonApplication.getAppContext(), message);
	}

	public static void showToastLong(String message) {
		ToastUtil.showToast(CommonApplication.getAppContext(), message, 77);
	}

	/**
	 * Runs from the dialog opened in clearSelection: it shows the success text, reloads the groups
	 * so the new one appears, then dismisses that dialog.
	 */
	private void onGroupCreated(GroupNameDialog dialog, String groupName) {
		showErrorMessage(getString(R.string.toast_success_create_group, groupName));
		initDataList();
		dialog.dismiss();
	}

	@Override
	public boolean handleBackPress() {
		getParentFragmentManager().popBackStack();
		return true;
	}

	/**
	 * Names already in the section are skipped, so it never holds duplicates. Example: with two
	 * selected names, index 2 + 2 = 4 is where add_index sat, so the new name lands just before
	 * the marker.
	 */
	public final void insertGroupItem(String groupName) {
		ArrayList<String> groupNames = getSelectedNames();
		if (!groupNames.contains(groupName)) {
			// Selected items follow the "header" and "all" rows
			displayItems.add(groupNames.size() + 2, groupName);
		}
	}

	public final void initDataList() {
		Logger2.logWarning("initDataList()", TAG);
		presenter.loadGroups();
	}

	public final void setupToolbar() {
		Toolbar toolbar = rootView.findViewById(R.id.toolbar_edit_contact_tab_menu);
		toolbar.setTitle(getResources().getString(R.string.contact_fav_group_title));
		toolbar.inflateMenu(R.menu.favorite_contact_tab_menu);
		toolbar.setOnMenuItemClickListener(this);
		toolbar.setNavigationIcon(R.drawable.topbar_ic_delete_nor);
		toolbar.setNavigationOnClickListener(this::closeFragment);
	}

	/**
	 * Reads from index 2 up to the add_index marker. If the marker is missing, indexOf gives -1,
	 * the loop never runs and the result is empty.
	 */
	@Override
	public ArrayList<String> getSelectedNames() {
		ArrayList<String> names = new ArrayList<>();
		int addIndex = displayItems.indexOf("add_index");
		for (int i = 2; i < addIndex; i++) {
			names.add(displayItems.get(i));
		}
		return names;
	}

	public void saveAndClose() {
		refreshAdapter();
		getParentFragmentManager().popBackStack();
		ToastUtil.showStringResToast(CommonApplication.getAppContext(), R.string.toast_success_edit_contact_tabs);
	}

	/**
	 * A name's index within the selected section plus the two leading rows gives its displayItems
	 * index. Example: the second selected name has index 1 and is removed at index 3. Names not in
	 * the section are ignored.
	 */
	public final void removeGroupItem(String groupName) {
		ArrayList<String> names = getSelectedNames();
		int position = names.indexOf(groupName);
		if (position > -1) {
			displayItems.remove(position + 2);
		}
	}

	public final void refreshAdapter() {
		TabListAdapter adapter = (TabListAdapter) recyclerView.getAdapter();
		if (adapter != null) {
			adapter.refreshTabData();
		}
	}

	public void showErrorMessage(String message) {
		RunOnUiThread.runOnUiThread(() -> showToastLong(message));
	}

	@Override
	public boolean isSelectionEnabled() {
		return !isRemoving() && getHostActivity() != null && !isDetached();
	}

	@Override
	public void showError(String message) {
		RunOnUiThread.runOnUiThread(() -> showToast(message));
	}

	@Override
	public void clearSelection() {
		final GroupNameDialog dialog = GroupNameDialog.newInstance(MessageBottomSheetDialog.BodyType.CUSTOM,
				MessageBottomSheetDialog.FooterType.BUTTON);
		dialog.setCallback(groupName -> onGroupCreated(dialog, groupName));
		dialog.show(getParentFragmentManager(), GroupNameDialog.CLASS_TAG);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initDataList();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		presenter = new FavoriteContactPresenter(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_favorite_contact_setting, container, false);
		rootView.setClickable(true);
		rootView.setFocusable(false);

		recyclerView = rootView.findViewById(R.id.drawer_list);
		layoutManager = new LinearLayoutManager(getContext());
		recyclerView.setLayoutManager(layoutManager);

		// Seeds the selection from the presenter's saved tabs; showGroups copies these into the
		// selected section.
		selectedItems.addAll(presenter.getSavedTabs());

		// getArguments must be non-null; view_type goes straight to the adapter.
		int viewType = getArguments().getInt("view_type");
		adapter = new TabListAdapter(getContext(), viewType, displayItems, selectedItems, groupEntries, this);
		recyclerView.setAdapter(adapter);

		setupToolbar();
		return rootView;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		if (item.getItemId() == R.id.action_confirm) {
			MigratoryUtils.uploadAnalyticsLog("Vc", "3HmTcEdChgT");
			saveAndClose();
			return true;
		}
		return false;
	}

	@Override
	public void showGroups(ArrayList<GroupEntry> entries) {
		groupEntries.clear();
		groupEntries.addAll(entries);

		displayItems.clear();
		displayItems.add(0, "header");
		displayItems.add(1, "all");
		displayItems.addAll(selectedItems);
		displayItems.add("add_index");
		displayItems.add("groups");

		int groupCount = groupEntries.size();
		displayItems.add("all_checked");
		
		// 조직도 메뉴 항목 진입점 연결
		if (RemoteConfigFlags.isOrganizationChartEnabled()) {
			displayItems.add("orgchart_checked");
		}
		
		displayItems.add("favorite");
		displayItems.add("$apps$");

		// Each group adds a row keyed by its numeric ID as a string, and this key is what
		// setItemChecked stores in selectedItems.
		for (int i = 0; i < groupCount; i++) {
			GroupEntry group = groupEntries.get(i);
			displayItems.add(String.valueOf(group.getGroupID()));
		}

		displayItems.add("add_button");
		displayItems.add("bottom");

		RunOnUiThread.runOnUiThread(() -> setupDragAndDrop());
	}

	@Override
	public void setItemChecked(int position, boolean isChecked) {
		String item = displayItems.get(position);
		boolean isAlreadySelected = selectedItems.contains(item);

		// Record the first visible row and its pixel offset before the data changes so the view
		// can be put back in place afterwards.
		int firstVisiblePos = layoutManager.findFirstVisibleItemPosition();
		int topOffset = recyclerView.getChildAt(0).getTop();
		int scrollPos = firstVisiblePos;

		if (isChecked) {
			if (!isAlreadySelected) {
				selectedItems.add(item);
				insertGroupItem(item);
				adapter.notifyDataSetChanged();
				// One row was inserted into the selected section, so the target moves by one.
				// Example: first visible 5 becomes 6 with the same offset; unchecking moves it to
				// 4 instead.
				scrollPos = firstVisiblePos + 1;
			}
		} else {
			if (isAlreadySelected) {
				selectedItems.remove(item);
				removeGroupItem(item);
				adapter.notifyDataSetChanged();
				scrollPos = firstVisiblePos - 1;
			}
		}

		// The position is restored only when the first visible row lies past the header and all
		// rows and is still inside the list.
		if (firstVisiblePos > 1 && firstVisiblePos < displayItems.size()) {
			layoutManager.scrollToPositionWithOffset(scrollPos, topOffset);
		}
	}

	public interface OnItemMoveListener {
		boolean onItemMove(int fromPos, int toPos);
	}

	public interface OnDragStartListener {
		void onDragStart(RecyclerView.ViewHolder holder);
	}

	public class ItemTouchCallback extends ItemTouchHelper.Callback {

		public final OnItemMoveListener listener;

		public ItemTouchCallback(OnItemMoveListener listener) {
			this.listener = listener;
		}

		@Override
		public boolean isLongPressDragEnabled() {
			return false;
		}

		@Override
		public boolean isItemViewSwipeEnabled() {
			return false;
		}

		@Override
		public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
		}

		@Override
		public int getMovementFlags(@NonNull RecyclerView recyclerView,
		                            @NonNull RecyclerView.ViewHolder viewHolder) {
			int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
			int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
			return makeMovementFlags(dragFlags, swipeFlags);
		}

		/**
		 * Forwards absolute adapter positions to the listener, which setupDragAndDrop sets to the
		 * adapter; its return value tells ItemTouchHelper whether the move was accepted.
		 */
		@Override
		public boolean onMove(@NonNull RecyclerView rv,
		                      @NonNull RecyclerView.ViewHolder from,
		                      @NonNull RecyclerView.ViewHolder to) {
			return listener.onItemMove(from.getAbsoluteAdapterPosition(),
					to.getAbsoluteAdapterPosition());
		}

		@Override
		public void clearView(@NonNull RecyclerView rv, @NonNull RecyclerView.ViewHolder vh) {
			super.clearView(rv, vh);
			adapter.bindFavoriteHolder(vh, 1);
		}
	}
}
