/*
 * Decodes stored message text and keeps the parsed results in two process-wide LRU caches, one of
 * NcustomMsgEntry objects and one of AppMessageData, so repeated lookups of the same message skip
 * decoding. Failures are logged and return null without caching anything.
 */
package unnamed;

import android.util.LruCache;

import com.lansabex.common.dataparser.GsonUtil;
import com.lansabex.common.entry.messaging.NcustomMsgEntry;

public class MsgCacheUtil {


    /**
     * sizeOf returns 1, so the limits are entry counts: 30 here and 33 in dataCache, with the
     * least recently used entry evicted first.
     */
    public static final EntryLruCache entryCache = new EntryLruCache(30);

    public static final DataLruCache dataCache = new DataLruCache(33);


    public static void clearAll() {
        entryCache.evictAll();
        dataCache.evictAll();
    }

    public static NcustomMsgEntry getCachedEntry(String key, String stream) {

        NcustomMsgEntry cachedEntry = entryCache.get(key);
        if (cachedEntry != null) {
            return cachedEntry;
        } else {
            try {
                String msgContent = ChatTextUtil.decodeMessageContent(stream);
                // A null parse result makes LruCache.put throw, which lands in the catch and
                // returns null.
                NcustomMsgEntry entry = GsonUtil.JSON_PARSER.fromJson(msgContent, NcustomMsgEntry.class);
                entryCache.put(key, entry);
                return entry;
            } catch (Exception e) {
                Logger2.logError(e.getMessage(), "MsgCacheUtil");
            }
        }
        return null;
    }

    public static AppMessageData getCachedData(boolean isOutgoing, String formattedCreateTime, long id, String stream) {

        // The key is the time text followed by the id, so "09:30" with 12 gives "09:3012".
        String keyId = formattedCreateTime + id;
        AppMessageData cachedData = dataCache.get(keyId);
        if (cachedData != null) {
            // A hit is returned whatever isOutgoing is passed now; the flag only affects the
            // object built on the first miss.
            return cachedData;
        } else {
            try {
                String msgContent = ChatTextUtil.decodeMessageContent(stream);

                AppMessageData entry = new AppMessageData(isOutgoing, msgContent);
                dataCache.put(keyId, entry);
                return entry;
            } catch (Exception e) {
                Logger2.logError(e.getMessage(), "MsgCacheUtil");
            }
        }
        return null;
    }

    public static class EntryLruCache extends LruCache<String, NcustomMsgEntry> {


        public EntryLruCache(int maxSize) {
            super(maxSize);
        }

        @Override
        public int sizeOf(String key, NcustomMsgEntry value) {
            return 1;
        }
    }


    public static class DataLruCache extends LruCache<String, AppMessageData> {

        public DataLruCache(int maxSize) {
            super(maxSize);
        }

        @Override
        public int sizeOf(String key, AppMessageData value) {
            return 1;
        }
    }
}
