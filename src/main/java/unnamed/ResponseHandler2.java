/*
 * Given an OkHttp route and response, an implementation returns a follow-up request, or null to
 * stop; NONE always returns null.
 */
package unnamed;

import javax.annotation.Nullable;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

public interface ResponseHandler2 {
    public static final ResponseHandler2 NONE = new ResponseHandler2() {
        @Override
        public Request handle(Route request, Response chat) {
            return null;
        }
    };

    @Nullable
    Request handle(Route info, Response response);
}
