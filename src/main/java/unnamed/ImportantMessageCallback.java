/*
 * Hooks for item clicks, an availability check, resource-id toasts, the current fragment and
 * opening a chat room at a time.
 */
package unnamed;

import androidx.fragment.app.Fragment;

public interface ImportantMessageCallback {
	void onItemClicked(ImportantMessageItemModel data, String moveTo);

	boolean isAvailable();

	void showMessageToast(int messageRes);

	Fragment getCurrentFragment();

	void openChatRoomAt(String chatroomId, String messageIds, long timestamp);
}
