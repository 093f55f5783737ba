/*
 * Screen callbacks for activity checks, API results, close and retry.
 */
package unnamed;

public interface StatusView {

    boolean isActive();

    void onResult(String tag, ApiResult.ErrorCode blueHttpResponseObject);

    void onClose();

    void onRetry();
}
