/*
 * Callbacks for results of a request: progress counts, a JSON object, a string array, range
 * updates and delivered messages.
 */
package unnamed;

import org.json.JSONObject;

public interface ResponseCallback {
    void onProgress(long current, long total, int progress);

    void onJsonReceived(JSONObject json);

    void onStringsReceived(String[] values);

    void onRangeUpdate(long start, long end, long total, int status);

    void onMessageDelivered(String message, long id, TextCallback callback);
}
