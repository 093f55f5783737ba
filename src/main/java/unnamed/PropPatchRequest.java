/*
 * WebDAV PROPPATCH request for Apache HttpClient that can carry a body and presets an XML,
 * lowercase UTF-8 content type.
 */
package unnamed;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.protocol.HTTP;

public class PropPatchRequest extends HttpEntityEnclosingRequestBase {
    public PropPatchRequest(String uri) {
        // URI.create rejects a malformed string with IllegalArgumentException.
        this(URI.create(uri));
    }

    public PropPatchRequest(URI uri) {
        setURI(uri);
        setHeader(HTTP.CONTENT_TYPE, "application/xml; charset=" + HTTP.UTF_8.toLowerCase());
    }

    @Override
    public String getMethod() {
        return "PROPPATCH";
    }
}
