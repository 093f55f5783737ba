/*
 * Declares the data-access contract for a chat database: opening and closing it, bracketing work
 * in transactions, looking up strings and chatroom ids by composite keys, counting or testing
 * records against a MemoEntry filter, and inserting, updating, listing and deleting ItemInfo
 * records and CategoryItem entries.
 */
package unnamed;

import java.util.List;

public interface ChatDatabaseDao {
    void clearAll();

    void openDatabase();

    void beginTransaction();

    void endTransaction();

    void closeDatabase();

    String findStringByKeys(String aMessageId, String mimeMessage, String replicaNamespace);

    String findValueByKeys(String aMessageId, String mimeMessage, String replicaNamespace);

    String findStringByFourKeys(String accountId, String folder, String message, String uid);

    String findChatroomId(String serverChatroomId, String chatroomType, String chatroomName);

    boolean existsByFilter(MemoEntry filter);

    int countByFilter(MemoEntry filter);

    void upsertRecord(ItemInfo record);

    void deleteByKey(String aMessageId, String mimeMessage);

    void deleteByName(String name);

    List<ItemInfo> listAllRecords();

    List<ItemInfo> listPendingRecords();

    void deleteOlderThan(long timestamp);

    int countByKey(String partialMessageId);

    void updateEntry(CategoryItem entry);

    void insertRecord(ItemInfo item);

    List<CategoryItem> listAllEntries();

    int countByName(String partialMessageId);
}
