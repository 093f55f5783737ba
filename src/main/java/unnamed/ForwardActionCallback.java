/*
 * Callbacks for a forward action: result, retry, cancel with a media path, and send with
 * sttResult, paths and time.
 */
package unnamed;

public interface ForwardActionCallback {

    void onResult(String msg, String resource);

    void onRetry();

    void onCancelRequest(String pathForMedia);

    void onSendRequest(String sttResult, String pathForMedia, String pathForRecord, int time);

}
