package unnamed;

import java.io.IOException;

import com.github.sardine.impl.handler.ValidatingResponseHandler;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * Base of the WebDAV response handlers: a status outside 2xx raises sardine's SardineException.
 */
public abstract class ResponseHandlerBase<T> extends ValidatingResponseHandler<T> {

    /**
     * Checks the status and reads the rest of the body so the connection can be reused.
     */
    public void processResponse(HttpResponse response) throws IOException {
        this.validateResponse(response);
        EntityUtils.consume(response.getEntity());
    }
}
