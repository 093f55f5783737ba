/*
 * Declares a storage contract for meetings (ChatItem), groups (CategoryItem) and memo records
 * (MemoEntry). It covers inserts and updates, deletions by meeting, key or age, and bulk clears
 * and resets. It also covers lookups of keys, ids and counts, list reads, and a begin/end
 * transaction pair that callers bracket their work with.
 */
package unnamed;

import java.util.List;

public interface ScheduleCallback {

    void clearAll();
    void deleteMeeting(String vrmChatId);

    void deleteByKey(String key);

    void flushStorage();


    void updateChannelName(String channelId, String channelName);

    void resetStorage();
    void deleteOlderThan(long timestamp);


    void updateRecord(MemoEntry memoEntry);



    void insertRecord(MemoEntry record);
    void updateMeeting(ChatItem meeting);


    void insertMeeting(ChatItem meeting);
    void insertGroup(CategoryItem category);


// 데이터 조회
    String queryMeetingKey(String chatroomId, String userId, String meetingId);

    String queryMeetingId(String key, String t1, String t2);

    int countByKey(String key);


    String queryChannelId(String key, String t1, String t2, String t3);

    //데이터 트랜젝션
    void endTransaction();

    void beginTransaction();
    List<ChatItem> getMeetings();
    List<ChatItem> getAllMeetings();

    List<CategoryItem> getAllGroups();

    List<MemoEntry> getRecords();
    List<MemoEntry> getRecordList();

}
