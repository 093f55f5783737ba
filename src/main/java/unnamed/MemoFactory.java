/*
 * Builds MemoEntry objects from calendar items. The text between BEGIN:VCALENDAR and END:VCALENDAR
 * is parsed as a JSON object, and known keys are copied into strings that default to empty. The
 * href is split into a base path and a file name, and up to five category slots are filled from
 * parallel name and color lists. parseCalendar takes the memo time key from
 * X-MYSINGLE-MEMO-ORIGINALMODIFY and returns null for memos before MemoUtils.getSyncCutoffDate();
 * parseCalendarAlt takes it from LAST-MODIFIED and keeps every memo. Both pass the time through
 * convertToLocalTime, then append X-MYSINGLE-MEMO-MILLI to its first fourteen digits.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class MemoFactory {

    /**
     * Tag passed with every Logger2 message from this class.
     */
    public static final String TAG = "v04";

    /**
     * MemoEntry 객체 생성
     * @param item : 메모 Calendar 정보
     * @param href : 메모 Href
     * @param account : 계정 정보
     * @return : 파싱된 메모, 동기화 기준 시각 이전의 메모이면 null
     */
    public static MemoEntry parseCalendar(String item, String href, String account) {

        // Keeps the text from the start of the BEGIN marker up to, but not including, the END
        // marker. If either marker is missing or END comes first, substring throws
        // StringIndexOutOfBoundsException, and this line is outside the try.
        String cal = item.substring(item.indexOf("BEGIN:VCALENDAR"),
                item.indexOf("END:VCALENDAR"));
        // Removing every BEGIN marker leaves the text that is handed to JSONObject.
        String vcd = cal.replace("BEGIN:VCALENDAR", "");

        String DTSTAMP = "";
        String CREATED = "";
        String UID = "";
        String SUMMARY = "";
        String DESCRIPTION = "";
        String XMMPRIORITY = "";
        String CLAS = "";
        String CATEGORIES = "";
        String XMYSINGLECATESEQ = "";
        String XMYSINGLECATECLR = "";
        String XMYSINGLEORIGINALMODIFY = "";
        String XMYSINGLEMILLI = "";

        JSONObject jsonObject;

        // Any failure while parsing or reading is only logged: keys read before it keep their
        // values, the rest stay empty, and the memo is still built.
        try {
            jsonObject = new JSONObject(vcd);
            if(jsonObject.has("DTSTAMP")){
                DTSTAMP = jsonObject.getString("DTSTAMP");
            }
            if(jsonObject.has("CREATED")){
                CREATED = jsonObject.getString("CREATED");
            }
            // LAST-MODIFIED 는 읽기만 하고 사용하지 않는다
            getStringOrEmpty(jsonObject, "LAST-MODIFIED");
            if(jsonObject.has("UID")){
                UID = jsonObject.getString("UID");
            }
            if(jsonObject.has("SUMMARY")){
                SUMMARY = jsonObject.getString("SUMMARY");
            }
            if(jsonObject.has("DESCRIPTION")){
                DESCRIPTION = jsonObject.getString("DESCRIPTION");
            }
            if(jsonObject.has("X-MYSINGLE-PRIORITY")){
                XMMPRIORITY = jsonObject.getString("X-MYSINGLE-PRIORITY");
            }
            if(jsonObject.has("CLASS")){
                CLAS = jsonObject.getString("CLASS");
            }
            if(jsonObject.has("CATEGORIES")){
                CATEGORIES = jsonObject.getString("CATEGORIES");
            }
            if(jsonObject.has("X-MYSINGLE-CATE-SEQ")){
                XMYSINGLECATESEQ = jsonObject.getString("X-MYSINGLE-CATE-SEQ");
            }
            if(jsonObject.has("X-MYSINGLE-CATE-CLR")){
                XMYSINGLECATECLR = jsonObject.getString("X-MYSINGLE-CATE-CLR");
            }
            if(jsonObject.has("X-MYSINGLE-MEMO-ORIGINALMODIFY")){
                XMYSINGLEORIGINALMODIFY = jsonObject.getString("X-MYSINGLE-MEMO-ORIGINALMODIFY");
            }
            if(jsonObject.has("X-MYSINGLE-MEMO-MILLI")){
                XMYSINGLEMILLI = jsonObject.getString("X-MYSINGLE-MEMO-MILLI");
            }
        } catch (Exception exception) {
            Logger2.logError("MJP - JSON Exception", TAG);
        }

        // 원본 수정 시각을 현지 시간으로 변환
        String parseLastModifyTime = convertToLocalTime(XMYSINGLEORIGINALMODIFY);

        //href 파싱 변수
        String href_M = "";
        String href_W = "";
        // The href is used only when it splits into exactly seven pieces; any other shape leaves
        // href_M and href_W empty. For "/a/b/c/d/memo/file", piece 6 is "file", so href_W is
        // "file" and href_M becomes "/a/b/c/d/memo/".
        String[] value = href.split("/");

        if (value.length > 0) {
            if (value.length == 7) {
                for (int i=0; i < value.length; i++) {
                    if (i == 5 && !value[5].isEmpty())
                        href_M = value[i];
                    if (i == 6 && !value[6].isEmpty()) {
                        href_W = value[i];
                        // The prefix is cut at the last occurrence of href_W, which is the last
                        // segment.
                        int weekend = href.lastIndexOf(href_W);
                        href_M = href.substring(0,weekend);
                    }
                }
            }
        }

        MemoEntry memo = new MemoEntry();
        // The key must be non-empty digits that fit in a long, or NumberFormatException escapes.
        // Fourteen date digits plus a three-digit milli part give a 17-digit key, but if both
        // ORIGINALMODIFY and MILLI are absent the key is empty and parsing fails.
        long time = Long.parseLong(getFinalMemoSegmentTime(parseLastModifyTime,XMYSINGLEMILLI));

        // A key equal to the cutoff passes; any smaller key ends parsing with null before the
        // entry is filled.
        if (MemoUtils.getSyncCutoffDate() > time) {
            Logger2.logWarning("MJP Limit Time",TAG);
            return null;
        }
        memo.setMemoTime(time);
        memo.setSummary(SUMMARY);       //제목
        memo.setDescription(DESCRIPTION);    //본문
        memo.setHref(href_M);        //M href
        memo.setDtStamp(DTSTAMP);
        memo.setCreated(CREATED);
        memo.setLastModified(parseLastModifyTime);
        memo.setUid(UID);
        memo.setPriority(XMMPRIORITY);
        memo.setClassification(CLAS);
        memo.setCategories(CATEGORIES);
        memo.setCategorySeq(XMYSINGLECATESEQ);
        memo.setCategoryColor(XMYSINGLECATECLR);
        memo.setFileName(href_W);
        memo.setStatus("NEW");        //상태
        memo.setAccount(account);      //계정

        //카테고리 리스트
        applyCategoryList(memo, buildCategoryList(CATEGORIES, XMYSINGLECATECLR));
        logMessageType(UID);

        return memo;
    }

    /**
     * Returns "" for an absent key. A JSONException from getString propagates, and the parse
     * methods' catch absorbs it.
     */
    public static String getStringOrEmpty(JSONObject jsonObject, String key) throws JSONException {
        return jsonObject.has(key) ? jsonObject.getString(key) : "";
    }

    /**
     * UTC 시각 문자열을 사용자 현지 시간으로 변경하여 반환, 변환 실패 시 입력값 반환
     */
    public static String convertToLocalTime(String utcTime) {
        try {
            // Both formats treat T and Z as literals, so neither reads a zone from the text:
            // parsing uses the default zone. Adding that zone's offset and then formatting in the
            // same zone shifts the wall-clock digits by the offset. In a zone at UTC+9, HHmmss
            // 120000 becomes 210000, rolling to the next day past midnight, and the trailing Z
            // stays.
            SimpleDateFormat utcDateFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
            SimpleDateFormat originalFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
            Date date = originalFormat.parse(utcTime);
            TimeZone mTimeZone = TimeZone.getDefault();
            utcDateFormat.setTimeZone(mTimeZone);

            java.sql.Date sqlDate1 =
                    new java.sql.Date(date.getTime() +
                            mTimeZone.getOffset(date.getTime()));

            utcTime = utcDateFormat.format(sqlDate1);

        } catch (Exception e) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logError("MJP Parse Exception", TAG);
            }
        }
        return utcTime;
    }

    /**
     * 시각의 숫자 14자리에 XMYSINGLEMILLI 를 붙인 타임키 문자열 반환
     */
    public static String getFinalMemoSegmentTime(String localTime, String XMYSINGLEMILLI) {
            // Strips every non-digit, then keeps only fourteen digits when the input is longer
            // than fourteen characters. The check is on the input's length, not the digits: a
            // 16-character yyyyMMdd'T'HHmmss'Z' string keeps its 14 digits, while a long input
            // with fewer than 14 digits makes substring throw.
            String value = localTime.replaceAll("[^0-9]", "");

            if (localTime.length() > 14) {
               value = value.substring(0, 14);
            }
            // The milli part is appended as given, so an empty value adds nothing.
            value += XMYSINGLEMILLI;

            return value;
    }

    /**
     * 서버로 받은 Calendar Item 파싱
     * @param item : 메모 Calendar 정보
     * @param href : 메모 Href
     * @param account : 메모 소유 계정
     */
    public static MemoEntry parseCalendarAlt(String item, String href, String account) {

        String cal = item.substring(item.indexOf("BEGIN:VCALENDAR"),
                item.indexOf("END:VCALENDAR"));
        String vcd = cal.replace("BEGIN:VCALENDAR", "");

        String DTSTAMP = "";
        String CREATED = "";
        String LASTMODIFIED = "";
        String UID = "";
        String SUMMARY = "";
        String DESCRIPTION = "";
        String XMMPRIORITY = "";
        String CLAS = "";
        String CATEGORIES = "";
        String XMYSINGLECATESEQ = "";
        String XMYSINGLECATECLR = "";
        String XMYSINGLEMILLI = "";

        JSONObject jsonObject;

        try {
            jsonObject = new JSONObject(vcd);
            if(jsonObject.has("DTSTAMP")){
                DTSTAMP = jsonObject.getString("DTSTAMP");
            }
            if(jsonObject.has("CREATED")){
                CREATED = jsonObject.getString("CREATED");
            }
            if(jsonObject.has("LAST-MODIFIED")){
                LASTMODIFIED = jsonObject.getString("LAST-MODIFIED");
            }
            if(jsonObject.has("UID")){
                UID = jsonObject.getString("UID");
            }
            if(jsonObject.has("SUMMARY")){
                SUMMARY = jsonObject.getString("SUMMARY");
            }
            if(jsonObject.has("DESCRIPTION")){
                DESCRIPTION = jsonObject.getString("DESCRIPTION");
            }
            if(jsonObject.has("X-MYSINGLE-PRIORITY")){
                XMMPRIORITY = jsonObject.getString("X-MYSINGLE-PRIORITY");
            }
            if(jsonObject.has("CLASS")){
                CLAS = jsonObject.getString("CLASS");
            }
            if(jsonObject.has("CATEGORIES")){
                CATEGORIES = jsonObject.getString("CATEGORIES");
            }
            if(jsonObject.has("X-MYSINGLE-CATE-SEQ")){
                XMYSINGLECATESEQ = jsonObject.getString("X-MYSINGLE-CATE-SEQ");
            }
            if(jsonObject.has("X-MYSINGLE-CATE-CLR")){
                XMYSINGLECATECLR = jsonObject.getString("X-MYSINGLE-CATE-CLR");
            }
            // ORIGINALMODIFY 는 읽기만 하고 사용하지 않는다
            getStringOrEmpty(jsonObject, "X-MYSINGLE-MEMO-ORIGINALMODIFY");
            if(jsonObject.has("X-MYSINGLE-MEMO-MILLI")){
                XMYSINGLEMILLI = jsonObject.getString("X-MYSINGLE-MEMO-MILLI");
            }
        } catch (Exception exception) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logError("MJP - JSON Exception", TAG);
            }
        }

        // LAST-MODIFIED 를 현지 시간으로 변환
        String parseLastModifyTime = convertToLocalTime(LASTMODIFIED);

        String href_M = "";
        String href_W = "";
        // Same seven-piece rule as in parseCalendar: href_M ends as the href up to the last
        // occurrence of the final piece.
        String[] value = href.split("/");

        if (value.length > 0) {
            if (value.length == 7) {
                for (int i=0; i < value.length; i++) {
                    if (i == 5 && !value[5].isEmpty())
                        href_M = value[i];
                    if (i == 6 && !value[6].isEmpty()){
                        href_W = value[i];
                        href_M = href.substring(0, href.lastIndexOf(href_W));
                    }
                }
            }
        }

        MemoEntry memo = new MemoEntry();
        memo.setSummary(SUMMARY);
        memo.setDescription(DESCRIPTION);
        memo.setHref(href_M);
        memo.setDtStamp(DTSTAMP);
        memo.setCreated(CREATED);
        memo.setLastModified(parseLastModifyTime);
        memo.setUid(UID);
        memo.setPriority(XMMPRIORITY);
        memo.setClassification(CLAS);
        memo.setCategories(CATEGORIES);
        memo.setCategorySeq(XMYSINGLECATESEQ);
        memo.setCategoryColor(XMYSINGLECATECLR);

        memo.setFileName(href_W);
        memo.setStatus("NEW");
        memo.setAccount(account);

        // An empty CATEGORIES still splits into one empty name, so slot 1 gets empty strings. Any
        // "|" in the colors becomes ",", so either separator works: "Work,Home" with "c1|c2" pairs
        // Work with c1 and Home with c2.
        String[] categoryList = CATEGORIES.split(",");
        String[] colorList = XMYSINGLECATECLR.replace("|", ",").split(",");

        applyCategoryPairs(memo, categoryList, colorList);
        // A non-numeric or overlong key throws NumberFormatException here, after the entry is
        // filled but before it is returned.
        setTimeKey(parseLastModifyTime,XMYSINGLEMILLI,memo);

        return memo;
    }

    /**
     * Pairs name i with color i, so the color array must be at least as long as the name array or
     * ArrayIndexOutOfBoundsException is thrown. CategoryItem takes the color first.
     */
    public static void applyCategoryPairs(MemoEntry memo, String[] categories, String[] colors) {
        ArrayList<CategoryItem> categoryList = new ArrayList<>();

        for (int i = 0; i < categories.length; i++) {
            categoryList.add(new CategoryItem(colors[i], categories[i]));
        }

        // Slots 1 to 5 take the first five pairs in order; any later pairs are ignored.
        if (categoryList.size() > 0) {
            for (int i = 0; i < categoryList.size(); i++) {
                switch (i) {
                    case 0:
                        memo.setCategory1Color(categoryList.get(i).getColor());
                        memo.setCategory1Name(categoryList.get(i).getName());
                        break;
                    case 1:
                        memo.setCategory2Color(categoryList.get(i).getColor());
                        memo.setCategory2Name(categoryList.get(i).getName());
                        break;
                    case 2:
                        memo.setCategory3Color(categoryList.get(i).getColor());
                        memo.setCategory3Name(categoryList.get(i).getName());
                        break;
                    case 3:
                        memo.setCategory4Color(categoryList.get(i).getColor());
                        memo.setCategory4Name(categoryList.get(i).getName());
                        break;
                    case 4:
                        memo.setCategory5Color(categoryList.get(i).getColor());
                        memo.setCategory5Name(categoryList.get(i).getName());
                        break;
                }
            }
        }
    }

    /**
     * Fills slots the same way as applyCategoryPairs; an empty list leaves every slot untouched.
     */
    public static void applyCategoryList(MemoEntry memo, ArrayList<CategoryItem> categoryList) {
        if (categoryList.size() > 0) {
            for (int i = 0; i < categoryList.size(); i++) {
                switch (i) {
                    case 0:
                        memo.setCategory1Color(categoryList.get(i).getColor());
                        memo.setCategory1Name(categoryList.get(i).getName());
                        break;
                    case 1:
                        memo.setCategory2Color(categoryList.get(i).getColor());
                        memo.setCategory2Name(categoryList.get(i).getName());
                        break;
                    case 2:
                        memo.setCategory3Color(categoryList.get(i).getColor());
                        memo.setCategory3Name(categoryList.get(i).getName());
                        break;
                    case 3:
                        memo.setCategory4Color(categoryList.get(i).getColor());
                        memo.setCategory4Name(categoryList.get(i).getName());
                        break;
                    case 4:
                        memo.setCategory5Color(categoryList.get(i).getColor());
                        memo.setCategory5Name(categoryList.get(i).getName());
                        break;
                }
            }
        }
    }

    /**
     * Logs at error level whatever the type: a 34-character UID logs M, a 40-character one logs W,
     * and any other length, including an empty UID, logs D.
     */
    public static void logMessageType(String uid) {
        switch (uid.length() ) {
            case 34 :
                Logger2.logError("MJP Type : M", TAG);
                break;
            case 40 : {
                Logger2.logError("MJP Type : W", TAG);
                break;
            }
            default: {
                Logger2.logError("MJP Type : D", TAG);
                break;
            }
        }

    }

    /**
     * Pairs names and colors like applyCategoryPairs but returns the list instead of filling
     * slots; a shorter color list throws ArrayIndexOutOfBoundsException.
     */
    public static ArrayList<CategoryItem> buildCategoryList(String categories, String colors) {
        String[] categoryList = categories.split(",");
        String[] colorList = colors.replace("|", ",").split(",");

        ArrayList<CategoryItem> list = new ArrayList<>();
        for (int i = 0; i < categoryList.length; i++) {
            list.add(new CategoryItem(colorList[i], categoryList[i]));
        }
        return list;
    }

    /**
     * Uses the same digit rule as getFinalMemoSegmentTime, then parses the key and stores it on
     * memo; an empty result throws NumberFormatException.
     */
    public static void setTimeKey(String parseLastModifyTime, String marker, MemoEntry memo) {
        String value = parseLastModifyTime.replaceAll("[^0-9]", "");

        if (parseLastModifyTime.length() > 14) {
            value = value.substring(0, 14);
        }
        value += marker;

        memo.setMemoTime(Long.parseLong(value));
    }

}
