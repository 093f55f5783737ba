/*
 * Receives either a JSON response plus a brokenData flag, or an error message.
 */
package unnamed;

import org.json.JSONObject;

public interface SearchResultCallback {
    void onResponse(JSONObject response, boolean brokenData);
    void onFailure(String errorMsg);
}
