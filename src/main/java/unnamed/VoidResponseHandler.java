package unnamed;

import java.io.IOException;

import org.apache.http.HttpResponse;

/**
 * Response handler that processes the response and returns no value.
 */
public class VoidResponseHandler extends ResponseHandlerBase<Void> {

    @Override
    public Void handleResponse(final HttpResponse response) throws IOException {
        // The response is processed only for its effects; this handler always returns null.
        this.processResponse(response);
        return null;
    }

}
