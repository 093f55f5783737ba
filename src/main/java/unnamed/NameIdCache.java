/*
 * Process-wide cache of contact ids to local names and back, filled once from the contact content
 * provider on the first getInstance call. Later entries can be added through the put methods, and
 * getters hand out the live maps.
 */
package unnamed;

import android.database.Cursor;

import com.lansabex.common.CommonApplication;

import java.util.HashMap;

public class NameIdCache {

    public static NameIdCache instance;
    public HashMap<String, Long> nameToId;
    public HashMap<Long, String> idToName;

    public static NameIdCache getInstance() {
        // Creation and load run under the class lock, so the first caller waits for the query and
        // later callers get the filled maps.
        synchronized (NameIdCache.class) {
            if (instance == null) {
                instance = new NameIdCache();
                instance.load();
            }
        }

        return instance;
    }

    public HashMap<Long, String> getIdToName() {
        return idToName;
    }

    public HashMap<String, Long> getNameToId() {
        return nameToId;
    }

    public void load() {
        Cursor cursor = null;
        String[] projection = new String[] { UserProfileField2.ID.getValue(), UserProfileField2.LOCAL_NAME.getValue()};
        cursor = CommonApplication.getAppContext().getContentResolver().query(ContactUriProvider.getContentUri(), projection, null, null, null);
        // Maps are created even when the query returns null or no rows, so after load they are
        // empty, never null.
        this.nameToId = new HashMap<>();
        this.idToName = new HashMap<>();
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    // If two rows share a name, nameToId keeps the id from the later row.
                    nameToId.put(cursor.getString(cursor.getColumnIndex(UserProfileField2.LOCAL_NAME.getValue())), cursor.getLong(cursor.getColumnIndex(UserProfileField2.ID.getValue())));
                    idToName.put(cursor.getLong(cursor.getColumnIndex(UserProfileField2.ID.getValue())), cursor.getString(cursor.getColumnIndex(UserProfileField2.LOCAL_NAME.getValue())));
                } while (cursor.moveToNext());
            }
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    public void putIdToName(Long id, String name) {
        // This null check matters only before load has run.
        if (this.idToName != null) {
            this.idToName.put(id, name);
        }
    }

    public void putNameToId(String name, Long id) {
        if (this.nameToId != null) {
            this.nameToId.put(name, id);
        }
    }

}
