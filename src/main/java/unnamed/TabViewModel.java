/*
 * Holds tab screen state as observable values: the page index, the selected tab, unread and badge
 * counts, and a split-mode dialog event. Every holder except the event starts at 0. Views read the
 * holders through getters or observePageIndex, and the setters push new values.
 */
package unnamed;

import androidx.lifecycle.LifecycleOwner;

import com.lansabex.common.main.view.SplitMode;

public class TabViewModel extends BaseViewModel {

	/**
	 * Tab indices 0 to 3. The fields are not final, so other code can reassign them.
	 */
	public static int TAB_ALL = 0;
	public static int TAB_CHAT = 1;
	public static int TAB_FILE = 2;
	public static int TAB_MEDIA = 3;
	private final ObservableLiveData<Integer> pageIndex = new ObservableLiveData<>(0);

	private final ObservableLiveData<Integer> unreadCount = new ObservableLiveData<>(0);
	private final ObservableLiveData<Integer> badgeCount = new ObservableLiveData<>(0);
	private final ObservableLiveData<Integer> selectedTab = new ObservableLiveData<>(0);
	/**
	 * Created without an initial value, unlike the counters.
	 */
	private final ObservableLiveData<SplitMode> dialogEvent = new ObservableLiveData<>();

	public TabViewModel() {
	}

	public ObservableLiveData<Integer> getUnreadCount() {
		return unreadCount;
	}

	public ObservableLiveData<Integer> getSelectedTab() {
		return this.selectedTab;
	}

	public int getPageIndex() {
		// In this class pageIndex starts at 0 and only setPageIndex writes it, with a primitive,
		// so the value unboxed here is not null.
		return this.pageIndex.getValue();
	}

	public ObservableLiveData<SplitMode> getDialogEvent() {
		return dialogEvent;
	}

	public ObservableLiveData<Integer> getBadgeCount() {
		return badgeCount;
	}

	public void observePageIndex(LifecycleOwner owner, ValueObserver<Integer> observer) {
		// Adapts the caller's ValueObserver through a method reference, so the holder itself is
		// not handed out.
		this.pageIndex.observe(owner, observer::onChanged);
	}

	public void setSelectedTab(int index) {
		this.selectedTab.setValue(index);
	}

	public void setPageIndex(int index) {
		this.pageIndex.setValue(index);
	}

	@Override
	public void onCleared() {
		super.onCleared();
	}
}
