/*
 * Runs a one-way sync of memo groups and their memos from a WebDAV/CalDAV server into local
 * storage, with every request and every local write going through SyncServerCallback.
 * doInBackground builds the server URL and auth token into static fields, then runSync fetches the
 * group list with a PROPFIND and diffs it by href key against dbGroupList. It then applies group
 * deletes, inserts, tag updates and name updates, and finally the category list, stopping at the
 * first step that fails. Inserted groups get their memos through a time-range calendar-query
 * followed by a calendar-multiget, while groups whose tag changed have their memos diffed against
 * dbMemoList by uid and etag. All inputs and results live in static fields shared by every
 * instance, so the constructor or setters must fill the lists before execution, and the outcome
 * reaches the callback through setSyncRunning.
 */
package unnamed;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;

import java.util.TimeZone;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Raw AsyncTask: doInBackground performs the whole sync on a worker thread, and onPostExecute or
 * onCancelled then report the outcome to the callback.
 */
public class GroupSyncTask extends AsyncTask {
    /**
     * Start time of the last run that was not blocked. It is static, so the 2.5 second guard in
     * doInBackground applies across every instance, not just one task.
     */
    public static long lastRunTime;
    /**
     * lifeCycleModule, serverUrl, emailId and authorization are written in doInBackground and read
     * by runSync and the request methods. They hold nothing set by this class until the first
     * doInBackground call.
     */
    public static ILifeCycleModule lifeCycleModule;
    public static String serverUrl, emailId, authorization;
    /**
     * Local group snapshot that is compared with the server list. Groups are matched by getKey
     * (the href), the tag sits in getSummary and getPosition is 1 for a default group. The diff
     * steps iterate it directly, so a null list throws there and runSync's catch turns that into
     * false.
     */
    public static List<ItemInfo> dbGroupList;
    /**
     * Local memo snapshot. insertMemos scans it for duplicates and collectGroupMemos filters it by
     * group uid.
     */
    public static List<MemoEntry> dbMemoList;
    public static SyncServerCallback serverCallback;
    /**
     * Result of the latest runSync, which onPostExecute reads. It is static, so a run blocked by
     * the time guard leaves the previous value in place.
     */
    public static boolean syncSucceeded;

    /**
     * 동기화 중 서버 요청과 로컬 반영을 처리하는 콜백
     */
    public interface SyncServerCallback {
        /**
         * sendDavRequest is used only for the PROPFIND of the group list at serverUrl.
         * sendCalendarRequest carries every calendar-query and calendar-multiget sent to a group
         * URL. Each response goes through isErrorResponse before it is parsed.
         */
        String sendDavRequest(String url, String body, String auth);
        String sendCalendarRequest(String url, String body, String auth);
        /**
         * Called by syncCategories right before categories are inserted again, and only when the
         * category text is non-empty.
         */
        void clearTempData();
        void insertGroup(ItemInfo item);
        void updateGroupName(ItemInfo item);
        void insertCategory(CategoryItem item);
        /**
         * deleteGroup and deleteGroupMemos are always called as a pair with the same key, with the
         * group row first.
         */
        void deleteGroup(String uid);
        void deleteGroupMemos(String uid);
        void insertMemo(MemoEntry entry);
        void updateMemo(MemoEntry entry);
        /**
         * In the shown callers the strings passed here are memo ids from MemoEntry.getMemoId.
         */
        void deleteMemo(String url);
        /**
         * Only clearDuplicateDefaults calls this, when the local list holds more than one default
         * group.
         */
        void deleteAllGroups();
        /**
         * Receives false when the task is cancelled and syncSucceeded when execution finishes.
         */
        void setSyncRunning(boolean running);
    }

    /**
     * 그룹 동기화 클래스
     */
    public GroupSyncTask(List<ItemInfo> tempInfo, List<MemoEntry> tempMemo, SyncServerCallback callback) {
        // The setters store into static fields, so constructing a second task replaces the lists
        // and callback that any task already running will read.
        setGroupList(tempInfo);
        setMemoList(tempMemo);
        setServerCallback(callback);
    }

    public static void setServerCallback(SyncServerCallback callback) {
        serverCallback = callback;
    }

    public static void setGroupList(List<ItemInfo> tempList) {
        dbGroupList = tempList;
    }

    public static void setMemoList(List<MemoEntry> tempList) {
        dbMemoList = tempList;
    }

    /**
     * 기존의 동기화 프로세스를 진행함
     */
    public boolean runSync() {
        // Stops before any network work when there is no application context, because every
        // file-logging call below passes this context.
        if (CommonApplication.getAppContext() == null) {
            Logger2.logError("Context is null", "MSST");
            return false;
        }
        boolean result = false;
        String responseXml;
        try {
            // A local list with more than one default group is wiped and the run ends as false
            // without contacting the server.
            if (clearDuplicateDefaults()) return false;
            try {
                // PROPFIND asking for the display name, last-modified time, ctag and the custom
                // group-name, isdefault and category-list properties of each resource under
                // serverUrl.
                String requestBodyXml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
                        "<D:propfind xmlns:D=\"DAV:\" xmlns:E=\"http://calendarserver.org/ns/\" " +
                        "xmlns:F=\"urn:ietf:params:xml:ns:mysingle\">" +
                        "<D:prop>" +
                        "<D:displayname/>" +
                        "<D:getlastmodified/>" +
                        "<E:getctag/>" +
                        "<F:group-name/>" +
                        "<F:isdefault/>" +
                        "<F:category-list/>" +
                        "</D:prop>" +
                        "</D:propfind>";

                responseXml = serverCallback.sendDavRequest(serverUrl, requestBodyXml, authorization);
                // Any positive error classification ends the sync before any local change is made.
                if (isErrorResponse(responseXml)) return false;
                Logger2.logError("WDP Success", "MSST");

                ArrayList<ItemInfo> tempList = new ArrayList<>();
                // Fills tempList with the recognised groups and returns the category-list text of
                // the default group, or an empty string when there is none.
                String receiveTag = loadGroupsFromResponse(responseXml, tempList);

                ArrayList<ItemInfo> deleteList = new ArrayList<>();
                ArrayList<ItemInfo> insertList = new ArrayList<>();
                ArrayList<ItemInfo> updateList = new ArrayList<>();
                ArrayList<ItemInfo> updateNameList = new ArrayList<>();

                // Both collect calls only read data. Nothing is written locally until the step
                // calls below, so an exception here leaves local data unchanged.
                collectDeletedGroups(tempList, deleteList);
                Logger2.logWarning("WDP Delete Check End", "MSST");
                Logger2.logWarning("WDP Insert, Update Check Start", "MSST");
                collectInsertAndUpdates(tempList, insertList, updateList, updateNameList);
                Logger2.logWarning("WDP Insert, Update Check End", "MSST");

                // Each step returns true on failure, the opposite of runSync, so the first failed
                // step ends the run as false while writes from earlier steps stay in place. The
                // fixed order is deletes, inserts, tag updates, then name updates.
                if (deleteGroupsStep(deleteList)) return false;
                if (insertGroupsStep(insertList)) return false;
                if (updateGroupsStep(updateList)) return false;
                if (updateGroupNamesStep(updateNameList)) return false;

                Logger2.logWarning("WDP Flag Check Start", "MSST");
                // Categories run last and only after all four group steps succeeded. The same rule
                // applies: true means failure.
                if (syncCategories(receiveTag)) return false;
                Logger2.logWarning("WDP Flag Check End", "MSST");

                result = true;
            } catch (Exception e) {
                // This inner catch covers the PROPFIND and every step, so any exception from the
                // callback or the parser ends up here.
                if (Logger2.isErrorEnabled()) {
                    Logger2.logError("GS List Exception", "MSST");
                }
                result = false;
            }
        } catch (Exception e) {
            // The outer catch can only see exceptions thrown by clearDuplicateDefaults, since
            // everything after it runs inside the inner try.
            if (Logger2.isErrorEnabled()) {
                Logger2.logError("GS Exception", "MSST");
            }
            result = false;
        }
        return result;
    }

    /**
     * 기본 그룹이 둘 이상이면 전체 삭제
     */
    public final boolean clearDuplicateDefaults(){
        // Counts local groups with position 1, which loadGroupsFromResponse assigns when isdefault
        // is exactly "TRUE". For example, positions [1, 0, 1] give a count of 2, so everything is
        // deleted and true is returned. A null list counts as 0.
        int groupDefaultCount = 0;
        if (dbGroupList != null) {
            for (ItemInfo item : dbGroupList) {
                if (item.getPosition() == 1) {
                    groupDefaultCount++;
                }
            }
        }

        Logger2.logWarning("GDefault : " + groupDefaultCount, "MSST");
        if (groupDefaultCount > 1) {
            serverCallback.deleteAllGroups();
            Logger2.logError("GDefault - Delete All", "MSST");
            // True tells runSync to stop and return false.
            return true;
        }
        return false;
    }

    /**
     * 응답의 오류 번호가 0보다 크면 오류로 간주
     */
    public final boolean isErrorResponse(String responseXml){
        // A classification of 0 or below lets processing continue. Any positive value is treated
        // as an error by every caller.
        return MemoUtils.classifyMouError(responseXml) > 0;
    }

    /**
     * 응답 XML에서 그룹 아이템만 파싱
     */
    public final String loadGroupsFromResponse(String responseXml, List<ItemInfo> outItems){
        DavResponseParser parser = new DavResponseParser(responseXml);
        String categoryTag = "";
        List<MeetingInfo> items = parser.getItems();

        for (int i = 0; i < items.size(); i++) {
            // An item counts as a group when its href contains one of the two "-MMG%40" markers at
            // an index above 0, or when it has no marker but a non-empty isdefault value. A marker
            // at index 0 fails the check below.
            int uidStartIdx = items.get(i).getHref().indexOf("-MMG%40MySingleServer");
            if (uidStartIdx < 0) {
                uidStartIdx = items.get(i).getHref().indexOf("-MMG%40DesktopMemo");
            }
            if (uidStartIdx < 0 && !items.get(i).getIsDefault().isEmpty()) {
                // 10 is only a positive placeholder so the test below passes. It is never used as
                // a string index.
                uidStartIdx = 10;
            }

            // A non-empty isdefault is required even when a marker was found, so marker-bearing
            // items without that property are dropped.
            if (uidStartIdx > 0 && !items.get(i).getIsDefault().isEmpty()) {
                ItemInfo groupItem = new ItemInfo();
                groupItem.setDisplayName(items.get(i).getDisplayName());          // displayName
                groupItem.setKey(items.get(i).getHref());          // href

                int groupDefault = 0;
                // compareTo makes this an exact, case-sensitive match, so "true" or "True" leaves
                // the group non-default (position 0).
                if (items.get(i).getIsDefault().compareTo("TRUE") == 0) {
                    groupDefault = 1;
                }
                groupItem.setPosition(groupDefault);

                groupItem.setSummary(items.get(i).getTag());              // tag
                if(groupItem.getPosition() == 1){
                    // When several groups in the response are default, the category list of the
                    // last one wins.
                    categoryTag =items.get(i).getCategoryList();
                }
                Logger2.logWarning("WDP list " + i + " - " + groupItem.getDisplayName(), "MSST");
                outItems.add(groupItem);
            }
        }
        // Empty when no default group was found, and syncCategories then does nothing.
        return categoryTag;
    }

    /**
     * 삭제할 그룹 목록 만들기
     */
    public final void collectDeletedGroups(List<ItemInfo> fetchedList, List<ItemInfo> deletedList){
        Logger2.logWarning("WDP Delete Check Start", "MSST");
        boolean delCheck = false;
        // A local group is deleted when no fetched group has the same key by exact string
        // comparison. For example, local keys [A, B] and fetched keys [B, C] give deletedList [A].
        // The inner loop keeps scanning after a match, which does not change the result.
        for (ItemInfo item : dbGroupList) {
            delCheck = true;
            for (ItemInfo tempItem : fetchedList) {
                if (item.getKey().compareTo(tempItem.getKey()) == 0) {
                    delCheck = false;
                }
            }
            if (delCheck == true) {
                Logger2.logWarning("WDP Delete : " + item.getDisplayName(), "MSST");
                deletedList.add(item);
            }
        }
    }

    /**
     * 삽입/갱신/이름변경 대상 수집
     */
    public final void collectInsertAndUpdates(List<ItemInfo> fetchedList, List<ItemInfo> insertList, List<ItemInfo> updateList, List<ItemInfo> updateNameList){
        boolean insertCheck = false;
        // With fetched keys [B, C] and local keys [A, B], C goes to insertList. B goes to
        // updateList if its tag (summary) differs and to updateNameList if its display name
        // differs, and it can land in both. The fetched objects are added, so later steps apply
        // the server's values.
        for (ItemInfo tempItem : fetchedList) {
            insertCheck = true;
            for (ItemInfo item : dbGroupList) {
                if (item.getKey().compareTo(tempItem.getKey()) == 0) {
                    insertCheck = false;

                    if (item.getSummary().compareTo(tempItem.getSummary()) != 0) {
                        Logger2.logWarning("WDP Update time : " + tempItem.getDisplayName() + ", tag : " + tempItem.getSummary(), "MSST");
                        updateList.add(tempItem);
                    }
                    if (item.getDisplayName().compareTo(tempItem.getDisplayName()) != 0) {
                        Logger2.logWarning("WDP Update name : " + item.getDisplayName() + ", after : " + tempItem.getDisplayName(), "MSST");
                        updateNameList.add(tempItem);
                    }
                }
            }
            if (insertCheck == true) {
                Logger2.logWarning("WDP Insert name: " + tempItem.getDisplayName() + ", tag : " + tempItem.getSummary(), "MSST");
                insertList.add(tempItem);
            }
        }
    }

    /**
     * 추가된 그룹으로부터 메모를 가져오는 작업
     */
    public boolean fetchMemosForGroups(List<ItemInfo> groupList){
        boolean result= false;
        CommonApplication.getAppContext();
        // Bounds of the time-range filter are formatted as UTC basic timestamps with a literal T
        // and Z. The zone is set on the formatter before each format call.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
        TimeZone timeZone = TimeZone.getTimeZone("Greenwich");
        long currentTime = System.currentTimeMillis();
        // The window covers the configured memo duration plus 10 days. For example, 30 days
        // becomes 40, so the start is now minus 40 × 86,400,000 = 3,456,000,000 ms. The int
        // product 86,400,000 is multiplied by the long durationDays, so the arithmetic runs in
        // long.
        long durationDays = MemoUtils.getMemoDurationDays() + 10; // 보정치
        long learDurationDays = durationDays;
        long learDurationTime = currentTime - (24 * 60 * 60 * 1000 * durationDays);

        Date startTimeDate = new Date(learDurationTime);
        formatter.setTimeZone(timeZone);
        String startTimeFormatStr = formatter.format(startTimeDate);
        Logger2.logWarning("GI : " + "nowTimeMillis : " + currentTime + ", limitDayTime : " + learDurationTime + ", limitDay : " + learDurationDays, "MSST");

        Date endTimeDate = new Date(currentTime);
        formatter.setTimeZone(timeZone);
        String endTimeFormatStr = formatter.format(endTimeDate);
        Logger2.logError("GI : " + startTimeFormatStr + ", " + endTimeFormatStr, "MSST");

        // The calendar-query asks only for content type, resource type and etag, so it lists memo
        // hrefs in the window. insertMemos later fetches the bodies with a multiget.
        String requestBodyXml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                "<C:calendar-query xmlns:D=\"DAV:\" xmlns:C=\"urn:ietf:params:xml:ns:caldav\">" +
                "<D:prop>" +
                "<D:getcontenttype/>" +
                "<D:resourcetype/>" +
                "<D:getetag/>" +
                "</D:prop>" +
                "<C:filter>" +
                "<C:time-range start=\"" + startTimeFormatStr + "\" end=\"" + endTimeFormatStr + "\"/>" +
                "</C:filter>" +
                "</C:calendar-query>";

        String responseXml;
        String listUrl;
        // An empty list returns false. insertGroups would read that as a failed insert step.
        if (groupList.size() == 0) {
            result = false;
        } else {
            Iterator<ItemInfo> iterator= groupList.iterator();
            while(iterator.hasNext()){
                ItemInfo item = iterator.next();
                // The group URL is the server base plus the group's href key. insertMemos builds
                // the same URL.
                listUrl = MemoUtils.getGldServerUrl() + item.getKey();
                ArrayList<String> memoDownloadList = new ArrayList<String>();

                try {
                    responseXml = serverCallback.sendCalendarRequest(listUrl, requestBodyXml, authorization);
                    if (isErrorResponse(responseXml)) {
                        return false;
                    }

                    DavResponseParser responseParser = new DavResponseParser(responseXml);
                    List<MeetingInfo> items = responseParser.getItems();
                    for (int k = 0; k < items.size(); k++) {
                        // Memo hrefs carry "-MM%40" markers, while group hrefs carry "-MMG%40". As
                        // in the group parser, a match at index 0 does not count.
                        int uidStartIdx = items.get(k).getHref().indexOf("-MM%40MySingleServer");
                        if (uidStartIdx < 0) {
                            uidStartIdx = items.get(k).getHref().indexOf("-MM%40DesktopMemo");
                        }
                        // 7단계 경로의 href도 메모로 처리
                        if (!items.get(k).getHref().isEmpty()) {
                            // For example, "/a/b/c/d/e/f" splits into 7 parts, because the leading
                            // empty part counts and String.split drops trailing empty parts. Such
                            // an href is taken as a memo with or without a marker, and 7 only
                            // serves to pass the test below. Other part counts keep the marker
                            // result.
                            String[] split = items.get(k).getHref().split("/");
                            if (split.length > 0 && split.length == 7) {
                                uidStartIdx = split.length;
                            }
                        }

                        if (uidStartIdx > 0) {
                            // '@' is encoded as %40 before the href goes into the multiget list.
                            String memoUidXml = items.get(k).getHref().replace("@", "%40");
                            memoDownloadList.add(memoUidXml);
                        }
                    }

                    if (memoDownloadList.size() > 0) {
                        Logger2.logError("MI : " + memoDownloadList.size(), "MSST");
                        try {
                            FileLogger logger = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.MEMO_LOG);
                            logger.writeInfo("MSST", "Group Sync Memo Insert : " + memoDownloadList.size());
                        } catch (Exception e) {
                            Logger2.logError("Logger Exception", "MSST");
                        }
                        // A failed insert ends the whole method as false. Groups processed earlier
                        // keep the memos already inserted. A group with no memo hrefs still counts
                        // as success.
                        if (insertMemos(item.getKey(), memoDownloadList) == false) {
                            return false;
                        }
                    }
                    result= true;
                } catch (Exception e) {
                    if (Logger2.isErrorEnabled()) {
                        Logger2.logError("GS In Group Exception", "MSST");
                    }
                    result =false;
                    return result;
                }
            }
        }
        // Since every failure returns early, reaching this line with a non-empty list always
        // yields true.
        return result;
    }

    /**
     * @return 오류가 있으면 true, 정상 완료면 false
     */
    public final boolean deleteGroupsStep(List<ItemInfo> deleteList){
        boolean result = false;
        // An empty list does no work and returns false, meaning no error. A false from
        // deleteGroups becomes true here.
        if (deleteList.size() > 0) {
            Logger2.logError("GD Start : " + deleteList.size(), "MSST");
            try {
                FileLogger logger = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.MEMO_LOG);
                logger.writeInfo("MSST", "Group Sync Delete : " + deleteList.size());
            } catch (Exception e) {
                Logger2.logError("Logger Exception", "MSST");
            }
            if (deleteGroups(deleteList) == false) {
                return true;
            }
            Logger2.logError("GD End", "MSST");

        }
        return result;
    }

    /**
     * @return 오류가 있으면 true, 정상 완료면 false
     */
    public final boolean insertGroupsStep(List<ItemInfo> insertList){
        boolean result = false;
        if (insertList.size() > 0) {
            Logger2.logError("GI Start : " + insertList.size(), "MSST");
            try {
                FileLogger logger = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.MEMO_LOG);
                logger.writeInfo("MSST", "Group Sync Insert : " + insertList.size());
            } catch (Exception e) {
                Logger2.logError("Logger Exception", "MSST");
            }
            // insertGroups also downloads memos for the new groups, so a failed download ends the
            // run here as well.
            if (insertGroups(insertList) == false) {
                return true;
            }
            Logger2.logError("GI End", "MSST");
        }
        return result;
    }

    /**
     * @return 오류가 있으면 true, 정상 완료면 false
     */
    public final boolean updateGroupsStep(List<ItemInfo> updateList){
        boolean result = false;
        if (updateList.size() > 0) {
            Logger2.logError("GU Start : " + updateList.size(), "MSST");
            try {
                FileLogger logger = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.MEMO_LOG);
                logger.writeInfo("MSST", "Group Sync Update : " + updateList.size());
            } catch (Exception e) {
                Logger2.logError("Logger Exception", "MSST");
            }
            // updateGroups fetches and diffs each group's memos, so any request or parse failure
            // in it ends the run here.
            if (updateGroups(updateList) == false) {
                return true;
            }
            Logger2.logError("GU End ", "MSST");
        }
        return result;
    }

    /**
     * @return 오류가 있으면 true, 정상 완료면 false
     */
    public final boolean updateGroupNamesStep(List<ItemInfo> updateNameList){
        boolean result = false;
        if (updateNameList.size() > 0) {
            Logger2.logError("GU Name Start : " + updateNameList.size(), "MSST");
            try {
                FileLogger logger = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.MEMO_LOG);
                logger.writeInfo("MSST", "Group Sync Update Name : " + updateNameList.size());
            } catch (Exception e) {
                Logger2.logError("Logger Exception", "MSST");
            }
            // Name updates are only local callback calls, so this fails only when updateGroupName
            // throws.
            if (updateGroupNames(updateNameList) == false) {
                return true;
            }
            Logger2.logError("GU Name End", "MSST");

        }
        return result;
    }

    /**
     * Parses the category JSON array taken from the default group and inserts each entry through
     * the callback. It returns true on failure, the same rule as the step methods.
     */
    public final boolean syncCategories(String categoryTag){
        boolean result= false;
        // An empty category text skips the step entirely, without clearing existing data, and
        // counts as success.
        if (categoryTag.isEmpty() == false && categoryTag.length() > 0) {
            // The temp data is cleared before parsing. If the JSON is malformed, the cleared state
            // remains with only the categories inserted before the failure.
            serverCallback.clearTempData();
            try {
                JSONArray jsonArray = new JSONArray(categoryTag);
                List<CategoryItem> categoryList = new ArrayList<>();
                for (int c = 0; c < jsonArray.length(); c++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(c);
                    //추출한 객체의 데이터 추출하기
                    String tagSeq = jsonObject.getString("mctgrSeq");
                    String tagName = jsonObject.getString("mctgrNm");
                    String tagColor = jsonObject.getString("clrCd");
                    String alignNo = jsonObject.getString("alignNo");

                    CategoryItem categoryItem = new CategoryItem();
                    categoryItem.setColor(tagColor);
                    categoryItem.setName(tagName);
                    categoryItem.setSeq(Integer.parseInt(tagSeq));
                    serverCallback.insertCategory(categoryItem);
                    categoryList.add(categoryItem);
                }
            } catch (Exception e){
                e.printStackTrace();

                result= true;
            }
        }
        return result;
    }

    /**
     * Logs the count and downloads the given hrefs into the group through insertMemos. It returns
     * true only when insertMemos fails, and false for an empty list or a successful insert.
     */
    public final boolean insertMemosIfAny(ItemInfo item, ArrayList<String> downloadList) {
        if (downloadList.size() > 0) {
            Logger2.logError("MI : " + downloadList.size(), "MSST");
            try {
                FileLogger logger = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.MEMO_LOG);
                logger.writeInfo("MSST", "Group Sync Memo update_Insert : " + downloadList.size());
            } catch (Exception e) {
                Logger2.logError("Logger Exception", "MSST");
            }
            if (insertMemos(item.getKey(), downloadList) == false) {
                return true;
            }
        }

        return false;
    }

    /**
     * Same as insertMemosIfAny but for changed memos: it returns true only when updateMemos fails.
     */
    public final boolean updateMemosIfAny(ItemInfo item, ArrayList<String> downloadList) {
        if (downloadList.size() > 0) {
            Logger2.logError("MU : " + downloadList.size(), "MSST");
            try {
                FileLogger logger = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.MEMO_LOG);
                logger.writeInfo("MSST", "Group Sync Memo Update : " + downloadList.size());
            } catch (Exception e) {
                Logger2.logError("Logger Exception", "MSST");
            }
            if (updateMemos(item.getKey(), downloadList) == false) {
                return true;
            }
        }

        return false;
    }

    /**
     * Deletes each listed memo id through the callback. Each id is written to the memo log in
     * encrypted form first.
     */
    public void deleteDuplicateMemos(String memoUrl,ArrayList<String> deletedList){
        for(String st :deletedList){
            try {
                FileLogger logger = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.MEMO_LOG);
                logger.writeInfo("MSST", "Sync Memo Delete :  [[[[[[[[[" +AesCipherUtil.encrypt(st)+"]]]]]]]]]");
            } catch (Exception e) {
                // A logging failure is caught per item, so it never prevents the deletion that
                // follows.
                Logger2.logError("Logger Exception", "MSST");
            }
            serverCallback.deleteMemo(st);
        }

    }
    /**
     * Logs the total count once, then deletes each entry through deleteMemoUrls. An empty list
     * does nothing.
     */
    public final void deleteMemosWithLog(ArrayList<String> deletedList) {
        if (deletedList.size() > 0) {
            Logger2.logError("MD : " + deletedList.size(), "MSST");
            try {
                FileLogger logger = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.MEMO_LOG);
                logger.writeInfo("MSST", "Group Sync Memo Delete : " + deletedList.size());
            } catch (Exception e) {
                Logger2.logError("Logger Exception", "MSST");
            }
            deleteMemoUrls(deletedList);
        }
    }

    /**
     * Removes each group and then its memos by key. An exception from the callback stops the
     * remaining items and returns false, while groups already removed stay removed.
     */
    public boolean deleteGroups(List<ItemInfo> deleteList){
        boolean result = false;

        try {
            for (ItemInfo item : deleteList) {
                try {
                    FileLogger logger = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.MEMO_LOG);
                    logger.writeInfo("MSST", "Group Sync Delete : [[[[[[[[[" + AesCipherUtil.encrypt(item.getKey()+ ", " + item.getDisplayName() )+ "]]]]]]]]]");
                } catch (Exception e) {
                    Logger2.logError("Logger Exception", "MSST");
                }
                serverCallback.deleteGroup(item.getKey());
                serverCallback.deleteGroupMemos(item.getKey());
            }
            result = true;

        } catch (Exception e) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logError("GS Delete Exception", "MSST");
            }
            result = false;
        }
        return result;
    }

    /**
     * Inserts every group row first, then downloads memos for the whole list. If the download
     * fails, false is returned and the group rows already inserted remain.
     */
    public boolean insertGroups(List<ItemInfo> insertList){
        boolean result = false;
        try {
            for (ItemInfo item : insertList) {
                serverCallback.insertGroup(item);
                try {
                    FileLogger logger = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.MEMO_LOG);
                    logger.writeInfo("MSST", "Group Insert : [[[[[[[[[" + AesCipherUtil.encrypt(item.getKey()+ ", " + item.getDisplayName() )+ "]]]]]]]]]");
                } catch (Exception e) {
                    Logger2.logError("Logger Exception", "MSST");
                }
            }
            if(fetchMemosForGroups(insertList)==false){
                return result;
            }
            result = true;
        } catch (Exception e) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logError("GS In Exception", "MSST");
            }
            result = false;
        }
        return result;
    }

    /**
     * 메모를 삭제하는 작업
     */
    public void deleteMemoUrls(ArrayList<String> uidList){
        // Each string is passed unchanged to deleteMemo. In the shown callers these are memo ids
        // collected by collectDeletedMemos.
        for(String st :uidList){
            try {
                FileLogger logger = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.MEMO_LOG);
                logger.writeInfo("MSST", "Group Sync Memo Delete :  [[[[[[[[[" +AesCipherUtil.encrypt(st)+"]]]]]]]]]");
            } catch (Exception e) {
                Logger2.logError("Logger Exception", "MSST");
            }
            serverCallback.deleteMemo(st);
        }
    }

    /**
     * 메모가 로컬에 없는 경우 백그라운드로 다운로드하는 작업
     */
    public boolean insertMemos(String groupUid, ArrayList<String> uidList) {
        CommonApplication.getAppContext();

        // The multiget is posted to the group URL, built the same way as in fetchMemosForGroups.
        String syncMemoUrl = MemoUtils.getGldServerUrl() + groupUid;

        StringBuilder memoUidStr = new StringBuilder();

        int check =0;
        // An empty list returns false, which the callers read as failure. Both shown callers only
        // call this with a non-empty list.
        if (uidList.size() == 0) {
            check =0;
        } else {
            check = uidList.size();
        }

        if (check == 0) {
            return false;
        } else {
            //CHECK DUPLICATE/
            ArrayList<String> deletedList = new ArrayList<String>();
            Iterator<String> iterator= uidList.iterator();
            while(iterator.hasNext()) {
                String uidStr = iterator.next();
                String updateMemoUidStr = uidStr;

                Iterator<MemoEntry> memoEntryIterator = dbMemoList.iterator();
                while (memoEntryIterator.hasNext()) {
                    MemoEntry memoEntry = memoEntryIterator.next();
                    // Any local memo whose uid appears inside a requested href is removed once
                    // the download succeeds, so the insert below does not leave two copies of the same
                    // memo. The same local memo can be listed once per matching href.
                    boolean contains = updateMemoUidStr.contains(memoEntry.getUid());
                    if (contains == true) {
                        deletedList.add(memoEntry.getMemoId());
                    }
                }
            }

            // Adds one <D:href> element per requested href, in list order, to the multiget body
            // below.
            Iterator<String> memoIterator= uidList.iterator();
            while(memoIterator.hasNext()){
                String memoUrl =memoIterator.next();
                memoUidStr.append("<D:href>");
                memoUidStr.append(memoUrl);
                memoUidStr.append("</D:href>\n");
            }

            // The multiget requests the etag and calendar data of exactly the listed hrefs.
            String requestBodyXml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                    " <C:calendar-multiget xmlns:D=\"DAV:\" xmlns:C=\"urn:ietf:params:xml:ns:caldav\">\n" +
                    " <D:prop>\n" +
                    " <D:getetag/><C:calendar-data/>\n" +
                    " </D:prop>\n" + memoUidStr +" </C:calendar-multiget>";

            String responseXml = "";
            try {
                responseXml= serverCallback.sendCalendarRequest(syncMemoUrl, requestBodyXml,authorization);
                if (isErrorResponse(responseXml)) {
                    return false;
                }
            } catch (Exception e) {
                if (Logger2.isErrorEnabled()) {
                    Logger2.logError("GS MI Exception", "MSST");
                }
                return false;
            }

            // Duplicates are removed only after a successful response and before the new copies
            // are inserted. A failed request leaves the local memos untouched.
            if (deletedList.size() > 0) {
                Logger2.logError("MDu : " + deletedList.size(), "MSST");
                try {
                    FileLogger logger = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.MEMO_LOG);
                    logger.writeInfo("MSST", "Sync Memo Duplicate : " + deletedList.size());
                } catch (Exception e) {
                    Logger2.logError("Logger Exception", "MSST");
                }
                deleteDuplicateMemos(groupUid, deletedList);
            }

            DavResponseParser responseParser = new DavResponseParser(responseXml);
            List<MeetingInfo> items = responseParser.getItems();
            // Collects every returned href with its raw calendar data. It is written once at the
            // end, encrypted, to the memo log.
            StringBuffer policyBuffer = new StringBuffer();
            policyBuffer.append("MEMO RESPONSE FROM SERVER :::");
            policyBuffer.append(items.size());
            policyBuffer.append("\n");

            for (int k = 0; k < items.size(); k++) {
                policyBuffer.append("itemUpdate_messages - href : ");
                policyBuffer.append(items.get(k).getHref());
                policyBuffer.append(" , itemUpdate_messages calendardata -- >");
                policyBuffer.append(items.get(k).getCalendarData());

                // 메모 리스트를 이용하여 다운로드 처리
                int uidStartIdx = items.get(k).getHref().indexOf("-MM%40MySingleServer");
                if (uidStartIdx < 0) {
                    uidStartIdx = items.get(k).getHref().indexOf("-MM%40DesktopMemo");
                }
                // 7단계 경로의 href도 메모로 처리
                if (!items.get(k).getHref().isEmpty()) {
                    String[] split = items.get(k).getHref().split("/");
                    if (split.length > 0 && split.length == 7) {
                        uidStartIdx = split.length;
                    }
                }

                if (uidStartIdx > 0) {
                    String uidStr = items.get(k).getHref();
                    String eTag = items.get(k).getEtag();
                    // A null result from parseCalendar means the item is skipped and only marked
                    // in the log buffer.
                    MemoEntry entry = MemoFactory.parseCalendar(items.get(k).getCalendarData(), uidStr, eTag);
                    if (entry != null) {
                        Logger2.logWarning("WDP Memo Insert : " + entry.getTitle(), "MSST");
                        policyBuffer.append(" --> VALID DATA!! INSERT!!");
                        policyBuffer.append("\n");
                        try {
                            FileLogger logger = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.MEMO_LOG);
                            logger.writeInfo("MSST", "GroupSync Memo Insert : [[[[[[[[[" + AesCipherUtil.encrypt(entry.getMemoId()) + "]]]]]]]]]");
                        } catch (Exception e) {
                            Logger2.logError("Logger Exception", "MSST");
                        }
                        serverCallback.insertMemo(entry);
                    } else {
                        policyBuffer.append(" --> INVALID DATA!! SKIP!!");
                        policyBuffer.append("\n");
                    }
                }
            }
            try {
                FileLogger logger = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.MEMO_LOG);
                logger.writeInfo("MSST", "GET MEMO DATA WHEN INSERT REQUEST : [[[[[[[[[" + AesCipherUtil.encrypt(policyBuffer.toString()) + "]]]]]]]]]");
            } catch (Exception e) {
                Logger2.logError("Logger Exception", "MSST");
            }
        }
        // Returns true after a successful request even if every item was skipped.
        return true;
    }

    /**
     * Fetches the current bodies of changed memos with a multiget and hands each parsed entry to
     * updateMemo. It returns false for an empty list, an error response or a request exception,
     * and true otherwise.
     */
    public boolean updateMemos(String groupUid, ArrayList<String> updateList) {
        CommonApplication.getAppContext();

        String syncMemoUrl = MemoUtils.getGldServerUrl() + groupUid;

        int check = 0;
        if (updateList.size() == 0) {
            check = 0;
        } else {
            check = updateList.size();
        }

        if (check == 0) {
            return false;
        } else {
            StringBuilder memoUidStr = new StringBuilder();

            Iterator<String> iterator= updateList.iterator();
            while(iterator.hasNext()){
                String item = iterator.next();
                memoUidStr.append("<D:href>");
                memoUidStr.append(item);
                memoUidStr.append("</D:href>\n");
            }

            String requestBodyXml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                    " <C:calendar-multiget xmlns:D=\"DAV:\" xmlns:C=\"urn:ietf:params:xml:ns:caldav\">\n" +
                    " <D:prop>\n" +
                    " <D:getetag/><C:calendar-data/>\n" +
                    " </D:prop>\n" + memoUidStr +" </C:calendar-multiget>";

            String responseXml = "";
            try {
                responseXml= serverCallback.sendCalendarRequest(syncMemoUrl, requestBodyXml,authorization);
                if (isErrorResponse(responseXml)) {
                    return false;
                }
            } catch (Exception e) {
                if (Logger2.isErrorEnabled()) {
                    Logger2.logError("GS MU Exception", "MSST");
                }
                return false;
            }

            DavResponseParser responseParser = new DavResponseParser(responseXml);
            List<MeetingInfo> items = responseParser.getItems();
            StringBuffer policyBuffer = new StringBuffer();
            policyBuffer.append("MEMO RESPONSE FROM SERVER :::");
            policyBuffer.append(items.size());
            policyBuffer.append("\n");

            for (int k = 0; k < items.size(); k++) {
                policyBuffer.append("itemUpdate_messages - href : ");
                policyBuffer.append(items.get(k).getHref());
                policyBuffer.append(" , itemUpdate_messages calendardata -- >");
                policyBuffer.append(items.get(k).getCalendarData());

                // 메모 리스트를 이용하여 다운로드 처리
                int uidStartIdx = items.get(k).getHref().indexOf("-MM%40MySingleServer");
                if (uidStartIdx < 0) {
                    uidStartIdx = items.get(k).getHref().indexOf("-MM%40DesktopMemo");
                }
                // 7단계 경로의 href도 메모로 처리
                if (!items.get(k).getHref().isEmpty()) {
                    String[] split = items.get(k).getHref().split("/");
                    if (split.length > 0 && split.length == 7) {
                        uidStartIdx = split.length;
                    }
                }

                if (uidStartIdx > 0) {
                    String uidStr = items.get(k).getHref();
                    String eTag = items.get(k).getEtag();
                    // Update uses parseCalendarAlt, while insertMemos uses parseCalendar.
                    MemoEntry entry = MemoFactory.parseCalendarAlt(items.get(k).getCalendarData(), uidStr, eTag);
                    // The log write sits in its own try, so a logging failure does not stop
                    // updateMemo below.
                    try {
                        policyBuffer.append(" --> VALID DATA!! UPDATE!!");
                        policyBuffer.append("\n");
                        FileLogger logger = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.MEMO_LOG);
                        logger.writeInfo("MSST", "Memo Update : [[[[[[[[[" + AesCipherUtil.encrypt(entry.getMemoId()+ ", " + entry.getTitle())+ "]]]]]]]]]");
                    } catch (Exception e) {
                        Logger2.logError("Logger Exception", "MSST");
                    }
                    serverCallback.updateMemo(entry);
                }
            }
            try {
                FileLogger logger = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.MEMO_LOG);
                logger.writeInfo("MSST", "GET MEMO DATA WHEN UPDATE REQUEST : [[[[[[[[[" + AesCipherUtil.encrypt(policyBuffer.toString()) + "]]]]]]]]]");
            } catch (Exception e) {
                Logger2.logError("Logger Exception", "MSST");
            }
        }
        return true;
    }

    /**
     * 그룹에 속한 로컬 메모 수집
     */
    public final void collectGroupMemos(ItemInfo item, List<MemoEntry> dbUidList_memo) {
        // Keeps local memos whose group uid equals the group's key after %40 is turned into '@' on
        // both sides. For example, a key "x%40y" matches a stored group uid "x@y".
        // TextUtils.equals also treats two nulls as equal.
        Iterator<MemoEntry> memoEntryIt = dbMemoList.iterator();
        while(memoEntryIt.hasNext()){
            MemoEntry entry = memoEntryIt.next();
            String memoGroupUidStr = item.getKey().replace("%40", "@");
            String memoMasterUidStr = entry.getGroupUid().replace("%40", "@");
            boolean check2 = TextUtils.equals(memoMasterUidStr, memoGroupUidStr);
            if (check2 == true) {
                dbUidList_memo.add(entry);
            }
        }
    }

    /**
     * 서버에 없는 로컬 메모를 삭제 대상으로 수집
     */
    public final void collectDeletedMemos(ArrayList<String> dbMemoUidList, ArrayList<String> deletedList, List<MemoEntry> dbUidList_memo) {
        // A local memo is kept when its uid, normalised to '@', equals any server uid that
        // classifyServerMemos gathered. Otherwise its memo id is queued for deletion. For example,
        // server uids [m1] and local uids [m1, m2] queue the id of m2.
        Iterator<MemoEntry> dbUidList_memoIt = dbUidList_memo.iterator();
        while(dbUidList_memoIt.hasNext()){
            MemoEntry entry = dbUidList_memoIt.next();
            boolean delCheck = true;
            Iterator<String> dbMemoUidList_Iterator = dbMemoUidList.iterator();
            while(dbMemoUidList_Iterator.hasNext()){
                String dbMemoUidList_str = dbMemoUidList_Iterator.next();
                String updateMemoUidStr = dbMemoUidList_str.replace("%40","@");
                String dbMemoUid = entry.getUid().replace("%40","@");
                Logger2.logWarning("GroupSync_Update -- set del check : " + "updateUidStr : " + updateMemoUidStr + " , updateMemoUrl : " + dbMemoUid, "MSST");
                boolean check2 = TextUtils.equals(updateMemoUidStr, dbMemoUid);
                if (check2 == true) {
                    delCheck = false;
                    break;
                }
            }
            if (delCheck == true) {
                Logger2.logError("GroupSync_Update : delCheck true -- >> : [[[[[[[[[" +AesCipherUtil.encrypt(entry.getMemoId()+ ", " +entry.getContent()) +"]]]]]]]]]", "MSST");
                deletedList.add(entry.getMemoId());
            }
        }
    }

    /**
     * 서버 메모를 로컬 메모와 비교하여 삽입/갱신 대상으로 분류
     */
    public final void classifyServerMemos(ArrayList<String> dbMemoUidList, ItemInfo item, ArrayList<String> insertList, ArrayList<String> updateList2,
            List<MeetingInfo> items, List<MemoEntry> dbUidList_memo, StringBuffer policyBuffer) {
        // Every server item is written to policyBuffer, whether or not it turns out to be a memo.
        for (int k = 0; k < items.size(); k++) {
            policyBuffer.append("item_message - href : ");
            policyBuffer.append(items.get(k).getHref());
            policyBuffer.append(" , updateGroupUidStr value -- >");
            policyBuffer.append(item.getKey());
            policyBuffer.append("\n");

            int uidStartIdx = items.get(k).getHref().indexOf("-MM%40MySingleServer");

            if (uidStartIdx < 0) {

                uidStartIdx = items.get(k).getHref().indexOf("-MM%40DesktopMemo");
            }
            // 7단계 경로의 href도 메모로 처리
            if (!items.get(k).getHref().isEmpty()) {
                String[] split = items.get(k).getHref().split("/");
                if (split.length > 0 && split.length == 7) {
                    uidStartIdx = split.length;
                }
            }

            if (uidStartIdx > 0) {
                // Two forms are kept: the '@' form for the uid comparison and the %40 form for the
                // multiget request.
                String updateMemoUrl = items.get(k).getHref().replace("%40", "@");
                String updateMemoStrForServer = items.get(k).getHref().replace("@", "%40");

                String updateGroupUidStr = item.getKey().replace("%40", "@");
                // The uid is what remains after removing the group key from the href. For example,
                // href "/g/x%40y/m1" with key "/g/x%40y/" becomes "/g/x@y/m1" minus "/g/x@y/",
                // which gives "m1".
                String updateMemoUidStr = updateMemoUrl.replace(updateGroupUidStr, "");
                String uidStr = updateMemoUidStr.replace("%40", "@");
                Logger2.logWarning("GroupSync_Update -- updateGroupUidStr : " + updateGroupUidStr + " ,  updateMemoUidStr : " + updateMemoUidStr + " ,  updateMemoStrForServer : " + updateMemoStrForServer + " , uidStr : " + uidStr, "MSST");

                String eTag = items.get(k).getEtag();
                // Every recognised memo's uid is recorded before the comparison, so
                // collectDeletedMemos also sees unchanged memos as present.
                dbMemoUidList.add(uidStr);

                boolean insertCheck = true;
                Iterator<MemoEntry> dbUidList_memoIt = dbUidList_memo.iterator();
                while(dbUidList_memoIt.hasNext()){
                    MemoEntry entry = dbUidList_memoIt.next();
                    // Memos are matched by uid. A different etag queues an update, the same etag
                    // does nothing, and no match queues an insert. The loop stops at the first
                    // matching local memo.
                    boolean memoCompare = TextUtils.equals(entry.getUid().replace("%40","@"), uidStr);
                    if (memoCompare == true) {
                        insertCheck = false;
                        boolean compareTag = TextUtils.equals(entry.getEtag(), eTag);
                        if (compareTag == false) {
                            updateList2.add(updateMemoStrForServer);
                        }
                        break;
                    }
                }
                if (insertCheck == true) {
                    insertList.add(updateMemoStrForServer);
                }
            }
        }
    }

    /**
     * 서버의 그룹 메모 목록과 로컬 메모를 비교하여 메모를 갱신, 삽입, 삭제하는 작업
     */
    public boolean updateGroups(List<ItemInfo> updateList){
        CommonApplication.getAppContext();

        boolean result = false;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
        TimeZone timeZone = TimeZone.getTimeZone("Greenwich");

        long currentTime = System.currentTimeMillis();
        // Uses the same window as fetchMemosForGroups: memo duration plus 10 days back from now,
        // in UTC.
        long durationDays = MemoUtils.getMemoDurationDays() + 10; // 보정치
        long learDurationDays = durationDays;
        long learDurationTime = currentTime - (24 * 60 * 60 * 1000 * durationDays);

        Date startTimeDate = new Date(learDurationTime);
        formatter.setTimeZone(timeZone);
        String startTimeFormatStr = formatter.format(startTimeDate);
        Logger2.logWarning("GU : " + "nowTimeMillis : " + currentTime + ", limitDayTime : " + learDurationTime + ", limitDay : " + learDurationDays, "MSST");

        Date endTimeDate = new Date(currentTime);
        formatter.setTimeZone(timeZone);
        String endTimeFormatStr = formatter.format(endTimeDate);
        Logger2.logError("GU : " + startTimeFormatStr + ", " + endTimeFormatStr, "MSST");

        String requestBodyXml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                "<C:calendar-query xmlns:D=\"DAV:\" xmlns:C=\"urn:ietf:params:xml:ns:caldav\">" +
                "<D:prop>" +
                "<D:getcontenttype/>" +
                "<D:resourcetype/>" +
                "<D:getetag/>" +
                "</D:prop>" +
                "<C:filter>" +
                "<C:time-range start=\"" + startTimeFormatStr + "\" end=\"" + endTimeFormatStr + "\"/>"
                + "</C:filter>" +
                "</C:calendar-query>";


        String responseXml;
        String listUrl;
        // For each group: list the memo hrefs in the window, classify them against local memos,
        // then update, insert and delete. The first failure ends the method.
        Iterator<ItemInfo> iterator= updateList.iterator();
        while(iterator.hasNext()){
            ItemInfo item= iterator.next();
            ArrayList<String> deletedList = new ArrayList<String>();
            ArrayList<String> insertList = new ArrayList<String>();
            ArrayList<String> updateList2 = new ArrayList<String>();
            // This list is created per group, so only this group's server uids count as present
            // when checking for deletions.
            ArrayList<String> dbMemoUidList = new ArrayList<String>();

            listUrl = MemoUtils.getGldServerUrl() + item.getKey();
            try {
                try {
                    FileLogger logger = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.MEMO_LOG);
                    logger.writeInfo("MSST", "Group Update : [[[[[[[[[" + AesCipherUtil.encrypt(item.getKey()+ ", " + item.getDisplayName() )+ "]]]]]]]]]");
                } catch (Exception e) {
                    Logger2.logError("Logger Exception", "MSST");
                }

                // The same calendar-query body is reused for every group; only the group URL
                // changes.
                responseXml = serverCallback.sendCalendarRequest(listUrl, requestBodyXml,authorization);
                if (isErrorResponse(responseXml)) {
                    result = false;
                    return result;
                }
                DavResponseParser responseParser = new DavResponseParser(responseXml);
                List<MeetingInfo> items = responseParser.getItems();
                List<MemoEntry> dbUidList_memo = new ArrayList<MemoEntry>();
                // Only local memos belonging to this group take part in the comparison and in the
                // deletions.
                collectGroupMemos(item, dbUidList_memo);
                Logger2.logWarning("GroupSync_Update -- before_db_list cnt : " + dbUidList_memo.size(), "MSST");

                StringBuffer policyBuffer = new StringBuffer();
                policyBuffer.append("MEMO GROUP RESPONSE FROM SERVER :::");
                policyBuffer.append(items.size());
                policyBuffer.append("\n");

                // Fills dbMemoUidList, insertList and updateList2. This must run before
                // collectDeletedMemos, which relies on dbMemoUidList.
                classifyServerMemos(dbMemoUidList, item, insertList, updateList2, items, dbUidList_memo, policyBuffer);
                try {
                    FileLogger logger = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.MEMO_LOG);
                    logger.writeInfo("MSST", "GET MEMO GROUP DATA WHEN UPDATE REQUEST : [[[[[[[[[" + AesCipherUtil.encrypt(policyBuffer.toString()) + "]]]]]]]]]");
                } catch (Exception e) {
                    Logger2.logError("Logger Exception", "MSST");
                }

                collectDeletedMemos(dbMemoUidList, deletedList, dbUidList_memo);

                // Updates come first, then inserts, then deletions. A failed fetch in either
                // returns false before any deletion, so no local memo of this group is removed.
                // Duplicates are removed inside insertMemos.
                if (updateMemosIfAny(item, updateList2))  {
                    result = false;
                    return result;
                }
                if (insertMemosIfAny(item, insertList))  {
                    result = false;
                    return result;
                }
                deleteMemosWithLog(deletedList);

                result = true;

            } catch (Exception e) {
                if (Logger2.isErrorEnabled()) {
                    Logger2.logError("GS Update Exception", "MSST");
                }
                result = false;
                return result;
            }
        }
        // Reached after every group succeeded. An empty list also returns true.
        return true;
    }

    /**
     * Renames each group through the callback and logs the key and name in encrypted form. The
     * first exception from the callback stops the rest and returns false.
     */
    public boolean updateGroupNames(List<ItemInfo> inList) {
        boolean result = false;
        try {
            for (ItemInfo item : inList) {
                serverCallback.updateGroupName(item);
                try {
                    FileLogger logger = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.MEMO_LOG);
                    logger.writeInfo("MSST", "Group Sync Update Name : [[[[[[[[[" + AesCipherUtil.encrypt(item.getKey()+ ", " + item.getDisplayName() )+ "]]]]]]]]]");
                } catch (Exception e) {
                    Logger2.logError("Logger Exception", "MSST");
                }
            }
            result = true;

        } catch (Exception e) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logError("GS Na Exception", "MSST");
            }
            result = false;
        }
        return result;
    }

    @Override
    public Object doInBackground(Object[] objects) {
        // For example, with a last run at 10,000 ms, a start at 12,000 is blocked because it is
        // under 12,500, while 12,500 itself passes since the test is strict less-than.
        long executionTime = System.currentTimeMillis();
        // 직전 실행 후 2.5초 이내의 재실행은 차단
        if (executionTime < lastRunTime + 2500L) {
            Logger2.logError("Block Time : " + executionTime, "MSST");
            return false;
        }
        // Recorded before the sync starts, so the window counts from the start of the previous
        // run, not its end.
        lastRunTime = executionTime;
        Logger2.logError("Start : " + lastRunTime, "MSST");
        lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        emailId = lifeCycleModule.getEmailId();
        lifeCycleModule.getAuthorization();
        // The authorization used by every request comes from MemoUtils.buildAuthToken.
        authorization = MemoUtils.buildAuthToken();
        // Builds the PROPFIND target from the base URL, the memo base path, the email id and the
        // memos path.
        serverUrl = MemoUtils.getGldServerUrl() + MemoUtils.getMemoBasePath() + emailId + MemoUtils.getMemosPath();

        // Runs on the worker thread. The result goes into the static field for onPostExecute, and
        // the method itself returns null.
        syncSucceeded = runSync();
        Logger2.logError("End : " + syncSucceeded, "MSST");
        return null;
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
        Logger2.logError("Cancelled", "MSST");
        // A cancelled task always reports false, whatever runSync had reached.
        serverCallback.setSyncRunning(false);
    }

    @Override
    public void onPostExecute(Object o) {
        super.onPostExecute(o);
        Logger2.logError("Execute : " + syncSucceeded, "MSST");
        // Runs on the main thread after doInBackground and passes the stored result on to the
        // callback.
        serverCallback.setSyncRunning(syncSucceeded);
    }



}
