/*
 * Enqueues one read-acknowledgement request and records the time of the attempt. A fresh request
 * id is wrapped with its respondable context and put on the client request queue; a null result
 * from enqueueing skips recording. The timestamp is stored only when the network state is neither
 * -3 nor -2.
 */
package unnamed;

import android.os.SystemClock;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.network.NetworkState;
import com.lansabex.mysinglesquare.core.network.tcp.MessageDataHelperTemp;
import com.lansabex.mysinglesquare.core.network.tcp.control.BlueTcpProxyControl;

public class ReadAckPollingTask implements Runnable {

    public static final String TAG = ReadAckPollingTask.class.getSimpleName();

    @Override
    public void run() {

        long requestId = MessageDataHelperTemp.getInstance().createRequestId();

        ToggleTcpRequest pollingTaskEntry = new ToggleTcpRequest(
                requestId,
                BlueTcpProxyControl.getInstance().buildRespondableContext(requestId),
                false);

        if(MessageQueueManager.getInstance().getQueue(MessageQueueManager.QueueType.REQUEST_FROM_CLIENT_QUEUE).enqueueWithHandler(pollingTaskEntry, -1, null) == null){
            return;
        }

        final int netState = NetworkState.getNetState(CommonApplication.getAppContext());
        if (-3 != netState && -2 != netState) {
            // elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes, so
            // the stored value can be compared with later elapsedRealtime readings.
            long timeUpdated = SystemClock.elapsedRealtime();
            MessagingModule.getInstance().put(PreferenceKey3.POLLING_TIME_GET_ALL_READ_ACK_REQUEST, timeUpdated);

            if (Logger2.isDebugEnabled2()) {
                Logger2.logDebug("Time updated to " + String.valueOf(timeUpdated), TAG);
            }
        } else {
            if (Logger2.isDebugEnabled2()) {
                Logger2.logDebug("Network Not Available", TAG);
            }
        }
    }
}
