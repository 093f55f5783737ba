package unnamed;

import static org.junit.Assert.assertEquals;

import com.lansabex.teams.core.network.tcp.context.BlueRespondableTcpContext;
import com.lansabex.teams.core.network.tcp.gpb.SSMGPB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The connection-status request carries the task's own request id, the id the reply is paired by.
 */
@RunWith(RobolectricTestRunner.class)
public class GetAllConnectionStatusTaskTest {

    @Test
    public void requestCarriesTheTaskRequestId() {
        GetAllConnectionStatusTask task = new GetAllConnectionStatusTask(4711L,
                new BlueRespondableTcpContext("4711", null, null, null));

        SSMGPB.GetAllConnectionStatusRequest request = (SSMGPB.GetAllConnectionStatusRequest) task.preRequest();

        assertEquals(4711L, request.getRequestId());
    }
}
