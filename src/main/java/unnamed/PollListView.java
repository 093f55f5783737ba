/*
 * View contract for a poll list: shows the poll count and the loading, empty, created and result
 * states, refreshes or closes polls, and reports whether it is attached.
 */
package unnamed;

import com.lansabex.common.entry.lifecycle.GetPollResultEntry;

public interface PollListView {
	void showPollCount(int count);

	void refreshPolls();

	void showPollLoading();

	void hidePollLoading();

	void showPollEmpty();

	void showPollCreated();

	void onPollClosed();

	void showPollResult(GetPollResultEntry entry);

    boolean isAttached();
}
