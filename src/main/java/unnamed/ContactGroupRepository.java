/*
 * Builds the list of contact groups from the buddy module's group cursor, reached through a lazily
 * created single instance. getGroupEntries walks every cursor row and keeps only the first row for
 * each group id, so a group that appears several times yields one entry.
 */
package unnamed;

import android.database.Cursor;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.contact.GroupEntry;

import java.util.ArrayList;

public class ContactGroupRepository implements GroupListProvider {
	public static GroupListProvider getInstance() {
		return InstanceHolder.INSTANCE;
	}

	@Override
	public ArrayList<GroupEntry> getGroupEntries() {
		ArrayList<GroupEntry> groups = new ArrayList<>();
		ContactService buddyModule = ModuleManager.getInstance().getBuddyModule();
		// try-with-resources closes the cursor on every path. A null cursor or an empty result
		// leaves the returned list empty.
		try (Cursor groupCursor = buddyModule.queryAllGroups(CommonApplication.getAppContext().getContentResolver())) {
			if (groupCursor != null && groupCursor.moveToFirst()) {
				int indexId = groupCursor.getColumnIndex(ContactGroupColumn.ID.getValue());
				int indexName = groupCursor.getColumnIndex(ContactGroupColumn.GROUP_NAME.getValue());
				ArrayList<Long> groupIds = new ArrayList<>();
				do {
					long groupId = groupCursor.getLong(indexId);
					// Rows whose id was already seen are skipped. For example, ids 3, 5, 3 give
					// entries for 3 and 5 only.
					if (groupIds.contains(groupId)) {
						continue;
					}

					groupIds.add(groupId);
					String groupName = groupCursor.getString(indexName);
					GroupEntry groupEntry = new GroupEntry();
					groupEntry.setGroupID(groupId);
					groupEntry.setGroupName(groupName);
					groups.add(groupEntry);
				} while (groupCursor.moveToNext());
			}
		}
		return groups;
	}

	/**
	 * INSTANCE is created when this holder class is first loaded, which happens on the first
	 * getInstance call.
	 */
	public static class InstanceHolder {
		public static final ContactGroupRepository INSTANCE = new ContactGroupRepository();
	}
}
