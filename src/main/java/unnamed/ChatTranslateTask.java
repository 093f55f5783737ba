/*
 * Serializes a translate entry into a JSON request body and passes the reply back as a Handler
 * message. The HTTP task base calls beforeRequest for the body and afterRequest with the response.
 * The reply object becomes the message's obj under messageWhat, and is null on failure.
 */
package unnamed;

import android.os.Handler;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.messaging.ChatTranslateMessageEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

/**
 * Sends one message to the translation server. The body is the translate entry as JSON; the
 * parsed reply goes to the handler, when there is one, under the given what.
 */
public class ChatTranslateTask extends AbstractBlueHttpTextTask {

    public static final String logTag = "ChatTranslateTask";
    public Handler handler;
    public int messageWhat;
    public ChatTranslateMessageEntry translateEntry;

    public ChatTranslateTask(BlueHttpTextRequestEntry blueHttpTextRequestEntry, Handler handler, int what, ChatTranslateMessageEntry translateEntry) {
        super(blueHttpTextRequestEntry);
        this.handler = handler;
        this.messageWhat = what;
        this.translateEntry = translateEntry;
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /utrans/translate [Request Time = ", "ApiTimeTest");
        // The body is logged only when debug logging is on and serialization gave a non-null
        // string.
        String body = new BlueJsonParser().serialize(translateEntry);
        if (Logger2.isDebugEnabled2() && body != null) {
            Logger2.logDebug(body, logTag);
        }
        return body;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry blueHttpTextResponseEntry) {
        Logger2.logVerbose("API = /utrans/translate [Response Time = ", "ApiTimeTest");

        Object result = null;
        // A failed connection or an ERROR result code leaves result null, so the handler still
        // gets a message and must treat a null obj as failure.
        if (blueHttpTextResponseEntry.isConnectionSuccess() && blueHttpTextResponseEntry.getHttpResultCode() != HttpResultCode.ERROR) {
            result = blueHttpTextResponseEntry.getHttpResponseObject();
        }

        // Without a handler, the reply is dropped.
        if (this.handler != null) {
            this.handler.sendMessage(this.handler.obtainMessage(this.messageWhat, result));
        }
    }
}
