/*
 * View contract for a message list that replaces its whole item set with a scroll position and
 * unread count, appends custom entries, scrolls, clears and toggles clickability.
 */
package unnamed;

import com.lansabex.common.entry.messaging.NcustomDataEntry;

import java.util.ArrayList;

public interface MessageListView2
{
	/**
	 * item set의 전체를 교체한다.
	 * 
	 * @param items 전체 item set
	 */
	public void updateItems(ArrayList<InputActionMenu> items, int scrollPos, int unreadCount);
	
	public void addCustomEntries(ArrayList<NcustomDataEntry> customEntries, long first, long last, String keyID);
	
	public void scrollToBottom();
	
	public void clearList();

	public void setAlwaysClickable(boolean f);
}
