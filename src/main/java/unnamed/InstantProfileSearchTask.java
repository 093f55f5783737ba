/*
 * Builds the JSON body for an instant profile search and attaches the search term to the response.
 * The constructor prepares all state: it escapes the query so it can sit inside a JSON string,
 * decides englishOnly and resourceOnly, and replaces the default organisation codes with any
 * non-empty preference values from BuddyManager. beforeRequest then concatenates those fields by
 * hand into a two-part object, "query" and "user", and returns the string. afterRequest runs on
 * the response and stores the unescaped query on it.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InstantProfileSearchTask extends AbstractBlueHttpTextTask {
    public static final String TAG = "m53";

    /**
     * Kept exactly as given. queryString holds the escaped copy that goes into the JSON body.
     */
    public final String query;    // 검색어
    public int currentPage;    // 요청하는 페이지
    public int empListCount;   // 페이지당 요청하는 목록 개수

    /**
     * These defaults go into the body only when the matching preference is empty. subOrgCode,
     * secuGrdCode, epid and itnlDeptCode default to empty strings.
     */
    public String companyCode = "C60";            // 회사 코드
    public String deptCode = "C60AH960";          // 부서 코드
    public String subOrgCode = "";           // 하부 조직 코드
    public String secuGrdCode = "";          // 보안 그레이드 코드
    public String epid = "";                 // epid
    public String itnlDeptCode = "";         // 국제 부서 코드
    public String resourceType;
    public boolean resourceOnly;

    public String queryString;
    public boolean englishOnly = false;
    public int rcmdCount = 3;

    public InstantProfileSearchTask(BlueHttpTextRequestEntry requestEntry, String query, int currentPage, int empListCount, String resourceType) {
        super(requestEntry);

        this.query = query;
        this.queryString = query;

        query.contains(" ");

        // Backslashes must be doubled before quotes are escaped. In the other order, the backslash
        // added in front of each quote would be doubled as well, and the quote would end the JSON
        // string. For example, a"b\ becomes a\"b\\.
        queryString = queryString.replace("\\", "\\\\");
        queryString = queryString.replaceAll("\"", "\\\\\""); //검색어의 " 를 escaping 처리
        // JSON forbids raw characters below 0x20 inside strings, so a tab or newline typed into
        // the search would otherwise make the body invalid.
        queryString = escapeControlChars(queryString);

        this.empListCount = empListCount;

        this.currentPage = currentPage;

        this.resourceType = resourceType;
        // Any non-null resourceType, even an empty one, marks the search as resource-only and adds
        // the resourceType array to the body.
        if (resourceType != null) {
            this.resourceOnly = true;
        } else {
            this.resourceOnly = false;
        }

        // The pattern allows only ASCII letters and whitespace, and it is tested on the raw query.
        // An empty query also matches and sets englishOnly. "kim lee" matches, while "kim2" and
        // "김" do not.
        Pattern pattern = Pattern.compile("^[A-Za-z\\s]*$"); // 영문만 포함된 검색어인지 확인
        Matcher matcher = pattern.matcher(query);

        if (matcher.matches()) {
            englishOnly = true;
        }

        // Each preference replaces its default only when its string form is non-empty. The value
        // is then cast to String before it is stored.
        if (!BuddyManager.getInstance().getValue(PrefKey3.PREF_COMPCD).toString().isEmpty()) {
            companyCode = (String) BuddyManager.getInstance().getValue(PrefKey3.PREF_COMPCD);
        }

        if (!BuddyManager.getInstance().getValue(PrefKey3.PREF_DEPTCD).toString().isEmpty()) {
            deptCode = (String) BuddyManager.getInstance().getValue(PrefKey3.PREF_DEPTCD);
        }

        if (!BuddyManager.getInstance().getValue(PrefKey3.PREF_SUBORGCD).toString().isEmpty()) {
            subOrgCode = (String) BuddyManager.getInstance().getValue(PrefKey3.PREF_SUBORGCD);
        }

        if (!BuddyManager.getInstance().getValue(PrefKey3.PREF_SECUGRDCD).toString().isEmpty()) {
            secuGrdCode = (String) BuddyManager.getInstance().getValue(PrefKey3.PREF_SECUGRDCD);
        }

        if (!BuddyManager.getInstance().getValue(PrefKey3.PREF_EPID).toString().isEmpty()) {
            epid = (String) BuddyManager.getInstance().getValue(PrefKey3.PREF_EPID);
        }

        if (!BuddyManager.getInstance().getValue(PrefKey3.PREF_ITNLDEPTCD).toString().isEmpty()) {
            itnlDeptCode = (String) BuddyManager.getInstance().getValue(PrefKey3.PREF_ITNLDEPTCD);
        }
    }

    @Override
    public String beforeRequest() {
        // Paired with the response-time line in afterRequest to time this API call in verbose
        // logs.
        Logger2.logVerbose("API = /profile/search/instant [Request Time = ", "ApiTimeTest");
        StringBuilder profileJson = new StringBuilder();

        profileJson.append("{");
        profileJson.append("\"query\":{");
        // Only queryString is wrapped in quotes here. It depends on the constructor's escaping to
        // keep the body valid.
        profileJson.append("\"queryString\":").append("\"").append(queryString).append("\"");
        profileJson.append(",");
        profileJson.append("\"currentPage\":").append(currentPage);
        profileJson.append(",");

        // The key and its trailing comma appear only for a non-null type. With type X, the output
        // reads ..."currentPage":1,"resourceType":["X"],"isResourceOnly":true,...
        if (resourceType != null) {
            profileJson.append("\"resourceType\":").append("[\"" + resourceType + "\"]");
            profileJson.append(",");
        }
        profileJson.append("\"isResourceOnly\":").append(resourceOnly);
        profileJson.append(",");

        profileJson.append("\"empListCount\":").append(empListCount);
        profileJson.append(",");

        profileJson.append("\"englishOnly\":").append(englishOnly);
        profileJson.append(",");

        // rcmdCount is the last field of the "query" object and has no trailing comma. Any field
        // added after it needs its own leading comma.
        profileJson.append("\"rcmdCount\":").append(rcmdCount);

        profileJson.append("},");
        profileJson.append("\"user\":{");
        profileJson.append("\"compCd\":").append("\"").append(companyCode).append("\"");
        profileJson.append(",");
        profileJson.append("\"deptCd\":").append("\"").append(deptCode).append("\"");
        profileJson.append(",");
        profileJson.append("\"secuGrdCd\":").append("\"").append(secuGrdCode).append("\"");
        profileJson.append(",");
        profileJson.append("\"epid\":").append("\"").append(epid).append("\"");
        profileJson.append(",");
        profileJson.append("\"suborgCd\":").append("\"").append(subOrgCode).append("\"");
        profileJson.append(",");
        profileJson.append("\"itnlDeptCd\":").append("\"").append(itnlDeptCode).append("\"");
        profileJson.append("}");
        profileJson.append("}");

        String profileJsonString = profileJson.toString();

        // With this variant flag, the body goes through encryptWithSeedKey with the access token,
        // so the debug log below shows the transformed text.
        if (AppVariant.brityMessenger) {
            profileJsonString = MediaFileUtils.encryptWithSeedKey(profileJsonString, MigratoryUtils.getAccessToken4());
        }

        if (Logger2.isDebugEnabled2()) {
            Logger2.logDebug(profileJsonString, TAG);
        }

        return profileJsonString;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
        Logger2.logVerbose("API = /profile/search/instant [Response Time = ", "ApiTimeTest");
        // The original query is attached, not the escaped queryString.
        responseEntry.setCustomObject(query);    // 응답 데이터에 검색어를 추가한다.
    }

    static String escapeControlChars(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < 0x20) {
                sb.append("\\u00").append(c < 0x10 ? "0" : "").append(Integer.toHexString(c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

}
