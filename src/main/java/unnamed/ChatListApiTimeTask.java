/*
 * Writes a verbose log line under the "ApiTimeTest" tag just before and just after the chat-list
 * HTTP request, so the request's timing can be read from the log. Only the request entry reaches
 * the base task.
 */
package unnamed;

import android.os.Handler;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

/**
 * 채팅실 목록 API 요청/응답 시점을 로그로 남기는 Task
 */
public class ChatListApiTimeTask extends AbstractBlueHttpTextTask {
    public ChatListApiTimeTask(BlueHttpTextRequestEntry requestEntry, Handler handler, int reqCode) {
        super(requestEntry);
    }

    @Override
    public String beforeRequest() {
        // The message holds no time value itself; the two lines mark the request start and the
        // response arrival in the log.
        TestLog.logVerbose("API = /chat/vchatlist [Request Time = ", "ApiTimeTest");
        return null;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
        TestLog.logVerbose("API = /chat/vchatlist [Response Time = ", "ApiTimeTest");
    }
}
