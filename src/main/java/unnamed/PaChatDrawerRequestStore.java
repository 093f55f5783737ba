/*
 * Keeps a lazily created shared instance over the PACHAT preference category and edits the set of
 * JSON request strings stored under LAST_PA_CHAT_DRAWER_REQUEST_TIME, dropping those that belong
 * to a given chatroom.
 */
package unnamed;

import com.lansabex.common.dataparser.GsonUtil;
import com.lansabex.common.entry.messaging.ChipDrawDataItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PaChatDrawerRequestStore extends SharedPrefsManager {
    public static PaChatDrawerRequestStore instance;

    public static void resetInstance() {
        // The inner block re-enters the monitor already held; after the reset the next getInstance
        // builds a new object, while existing references keep the old one.
        synchronized (PaChatDrawerRequestStore.class) {
            synchronized (PaChatDrawerRequestStore.class) {
                instance = null;
            }
        }
    }

    public static PaChatDrawerRequestStore getInstance() {
        PaChatDrawerRequestStore paChatDrawerRequestStore;
        synchronized (PaChatDrawerRequestStore.class) {
            if (instance == null) {
                instance = new PaChatDrawerRequestStore();
            }
            paChatDrawerRequestStore = instance;
        }
        return paChatDrawerRequestStore;
    }

    @Override
    public String getPreferenceName() {
        return SharedPrefsManager.PrefCategory.PACHAT.getCategoryName();
    }

    public void removeRequestsByChatroom(long chatroomId) {
        Set newSet = new LinkedHashSet<>();
        Set<String> storedRequests = (Set) getValue(ChatDrawerPreference.LAST_PA_CHAT_DRAWER_REQUEST_TIME);
        // With nothing stored the method returns without writing.
        if (storedRequests != null) {
            // Removal works on a copy, so the set returned by getValue is never modified.
            List<String> mutableList = new ArrayList<>(storedRequests);
            Iterator<String> it = mutableList.iterator();
            while (it.hasNext()) {
                String next = it.next();
                // Each entry is parsed as ChipDrawDataItem and matched on its long chatroom id;
                // entries for ids 5, 7, 5 with chatroomId 5 leave only the 7 entry.
                if (GsonUtil.JSON_PARSER.fromJson(next, ChipDrawDataItem.class).getClientChatroomId() == chatroomId) {
                    it.remove();
                }
            }
            if (mutableList.isEmpty()) {
                // An emptied list stores null rather than an empty set.
                putValue(ChatDrawerPreference.LAST_PA_CHAT_DRAWER_REQUEST_TIME, null);
                return;
            }
            newSet.addAll(mutableList);
            putValue(ChatDrawerPreference.LAST_PA_CHAT_DRAWER_REQUEST_TIME, newSet);
        }
    }

    @Override
    public ConfigItem[] getPreferenceKeys() {
        return null;
    }
}
