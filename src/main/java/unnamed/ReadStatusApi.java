/*
 * Declares read-status calls over an Integer-to-Long map: one returns nothing and the other
 * returns the web response.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.WebResponse;

import java.util.Map;

public interface ReadStatusApi {

    void sendReadStatus(Map<Integer, Long> stateMap);
    WebResponse<BlueHttpTextResponseEntry> requestReadStatus(Map<Integer, Long> stateMap);
}
