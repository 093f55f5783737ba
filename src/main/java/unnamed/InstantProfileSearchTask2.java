/*
 * HTTP task for an instant profile search: the constructor escapes the query and fills the user
 * fields, beforeRequest builds the JSON body from them, and afterRequest attaches the unescaped
 * query to the response so its handler can tell which query it answers.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;

public class InstantProfileSearchTask2 extends AbstractTeamsBlueHttpTextTask {
    /**
     * Kept unescaped for afterRequest; queryString holds the escaped copy that goes into the body.
     */
    public final String originalQuery;
    public String queryString;
    public int currentPage;
    public int empListCount;
    public int rcmdCount = 3;
    public String compCd                   = "C60";
    public String deptCd                   = "C60AH960";
    public String suborgCd                 = "";
    public String secuGrdCd                = "";
    public String epid                     = "";
    public String itnlDeptCd               = "";

    public InstantProfileSearchTask2(BlueHttpTextRequestEntry requestEntry, String originalQuery, int page, int empListCount, long entityId, boolean isEntityChannel) {
        super(requestEntry);
        this.originalQuery = originalQuery;
        queryString = originalQuery;
        if(originalQuery.contains(" ")){
            queryString = queryString;
        }

        // Backslashes are doubled before quotes get a backslash, so the backslashes added for
        // quotes are not doubled again; for example a"b\ becomes a\"b\\ before control characters
        // are escaped.
        queryString = InstantProfileSearchTask.escapeControlChars(queryString.replace("\\", "\\\\").replaceAll("\"", "\\\\\""));
        this.empListCount = empListCount;
        this.currentPage = page;
        // Each stored value replaces the field default only when its text is non-empty; the
        // toString call means each lookup must return non-null, and the value is then cast to
        // String.
        if(!TBuddyManager.getInstance().getValue(PrefKey4.PREF_COMPCD).toString().isEmpty()){
            compCd = (String) TBuddyManager.getInstance().getValue(PrefKey4.PREF_COMPCD);
        }
        if(!TBuddyManager.getInstance().getValue(PrefKey4.PREF_DEPTCD).toString().isEmpty()){
            deptCd = (String) TBuddyManager.getInstance().getValue(PrefKey4.PREF_DEPTCD);
        }
        if(!TBuddyManager.getInstance().getValue(PrefKey4.PREF_SUBORGCD).toString().isEmpty()){
            suborgCd = (String) TBuddyManager.getInstance().getValue(PrefKey4.PREF_SUBORGCD);
        }
        if(!TBuddyManager.getInstance().getValue(PrefKey4.PREF_SECUGRDCD).toString().isEmpty()){
            secuGrdCd = (String) TBuddyManager.getInstance().getValue(PrefKey4.PREF_SECUGRDCD);
        }
        if(!TBuddyManager.getInstance().getValue(PrefKey4.PREF_EPID).toString().isEmpty()){
            epid = (String) TBuddyManager.getInstance().getValue(PrefKey4.PREF_EPID);
        }
        if(!TBuddyManager.getInstance().getValue(PrefKey4.PREF_ITNLDEPTCD).toString().isEmpty()){
            itnlDeptCd = (String) TBuddyManager.getInstance().getValue(PrefKey4.PREF_ITNLDEPTCD);
        }
    }

    /**
     * Fields are joined by string concatenation in a fixed order; queryBound is always empty and
     * sysId is fixed.
     */
    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /profile/search/instant [Request Time = ", "ApiTimeTest");
        return "{\"query\":{\"queryString\":\"" + queryString + "\",\"queryBound\":\"" + "" +
                "\",\"currentPage\":" + currentPage + ",\"empListCount\":" + empListCount + ",\"rcmdCount\":" + rcmdCount +
                "},\"user\":{\"compCd\":\"" + compCd +
                "\",\"deptCd\":\"" + deptCd +
                "\",\"secuGrdCd\":\"" + secuGrdCd +
                "\",\"epid\":\"" + epid +
                "\",\"sysId\":\"" + "square_mobile" +
                "\",\"suborgCd\":\"" + suborgCd +
                "\",\"itnlDeptCd\":\"" + itnlDeptCd + "\"}}";
    }

    /**
     * Puts the original query, not the escaped one, on the response.
     */
    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
        Logger2.logVerbose("API = /profile/search/instant [Response Time = ", "ApiTimeTest");
        responseEntry.setCustomObject(originalQuery);
    }
}
