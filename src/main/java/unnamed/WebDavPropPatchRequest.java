/*
 * Builds an HTTP request for the WebDAV PROPPATCH method that always declares an XML body in
 * UTF-8; the caller attaches the body entity before running it.
 */
package unnamed;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.protocol.HTTP;

/**
 * WebDAV PROPPATCH request with an XML body in UTF-8.
 */
public class WebDavPropPatchRequest extends HttpEntityEnclosingRequestBase {

    public WebDavPropPatchRequest(final String uri) {
        super();
        // URI.create throws IllegalArgumentException on a malformed string, so a bad address fails
        // here, before the request exists.
        setURI(URI.create(uri));
        setHeader(HTTP.CONTENT_TYPE,
                "application/xml; charset=" + HTTP.UTF_8.toLowerCase());
    }

    @Override
    public String getMethod() {
        return "PROPPATCH";
    }
}
