/*
 * Drives ToggleTcpRequest without a connection. requestedFrom builds a task and reads the
 * timestamp that its preRequest message asks from, and reply feeds a built GetAllReadAckReply to
 * handleResponse. Each call uses a new task, so the cursor that a reply leaves must be kept
 * outside the task instance for the next task to see it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueRespondableTcpContext;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.GpbTypeValue;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.SSMGPB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The messenger's read-ack sync: an incremental request asks only for what came after the cursor
 * that the last successful reply left, a full one asks from 0, and a failed reply moves nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommonApplication.class)
public class ToggleTcpRequestTest {

    private static long requestedFrom(boolean fullSync) {
        ToggleTcpRequest task = new ToggleTcpRequest(7L, new BlueRespondableTcpContext("7", null, null, null), fullSync);
        return ((SSMGPB.GetAllReadAckRequest) task.preRequest()).getLastReadAckTimestamp();
    }

    private static void reply(BlueTcpResponseContext.TcpTaskResult result, long cursor) {
        ToggleTcpRequest task = new ToggleTcpRequest(8L, new BlueRespondableTcpContext("8", null, null, null), false);
        BlueTcpResponseContext context = new BlueTcpResponseContext();
        // The summary result decides the outcome: in both calls the reply body carries code 1000
        // and a cursor, yet only the SUCCESS call moves the cursor.
        context.setResultSummary(result, 8L, 1000, "", GpbTypeValue.GetAllReadAckRequest);
        context.setServerResponseContext(SSMGPB.GetAllReadAckReply.newBuilder()
                .setRequestId(8L)
                .setResult(SSMGPB.Result.newBuilder().setCode(1000))
                .setLastReadAckTimestamp(cursor)
                .build());
        task.handleResponse(context);
    }

    @Test
    public void incrementalSyncStartsAtTheCursorOfTheLastReply() {
        assertEquals(0L, requestedFrom(false));

        reply(BlueTcpResponseContext.TcpTaskResult.SUCCESS, 5000L);
        assertEquals(5000L, requestedFrom(false));
        assertEquals(0L, requestedFrom(true));

        reply(BlueTcpResponseContext.TcpTaskResult.REQUEST_FAIL, 9000L);
        // Trace: 0 at the start, 5000 after the successful reply, 0 for a full sync in between,
        // and still 5000 after the failed reply that carried 9000.
        assertEquals(5000L, requestedFrom(false));
    }
}
