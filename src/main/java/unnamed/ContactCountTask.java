/*
 * Fetches the company-wide contact count as an HTTP text task and caches it. The request hook only
 * logs a timing marker. The response hook saves the returned total count into the policy
 * preferences, but only when the connection succeeded and the result code is not ERROR.
 */
package unnamed;

import android.text.TextUtils;

import com.lansabex.common.entry.contact.NexOfficeCntEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

/**
 * 넥스트오피스
 * 계정 카운트 조회
 */
public class ContactCountTask extends AbstractBlueHttpTextTask {
    public final String logTag = ContactCountTask.class.getSimpleName();

    public ContactCountTask(BlueHttpTextRequestEntry httpTextRequestEntry) {
        super(httpTextRequestEntry);
    }


    @Override
    public void afterRequest(BlueHttpTextResponseEntry httpResponseEntry) {
        Logger2.logVerbose("API = /contact/usercnt/mycomp [Response Time = ", "ApiTimeTest");
        Logger2.logWarning("httpResponseEntry.getHttpResultCode() : " + httpResponseEntry.getHttpResultCode(), logTag);
        if (httpResponseEntry.isConnectionSuccess() && httpResponseEntry.getHttpResultCode() != HttpResultCode.ERROR) {
            // The cast assumes the response object was parsed as a NexOfficeCntEntry; any other
            // type throws ClassCastException here.
            NexOfficeCntEntry countEntry = (NexOfficeCntEntry) httpResponseEntry.getHttpResponseObject();
            // TextUtils.isEmpty is true for both null and "", so a missing count leaves the
            // previously saved value in place.
            if (!TextUtils.isEmpty(countEntry.totalCount)) {
                PolicyManager.getInstance().put(PreferenceKey.NEXOFFICE_ALL_MEMBER_CNT, countEntry.totalCount);
            }
        }
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /contact/usercnt/mycomp [Request Time = ", "ApiTimeTest");
        return null;
    }
}
