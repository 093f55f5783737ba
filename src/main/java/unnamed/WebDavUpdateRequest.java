/*
 * Builds an HTTP request whose method is MKCALENDAR and whose body is declared as XML in UTF-8.
 */
package unnamed;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.protocol.HTTP;

/**
 * WebDAV MKCALENDAR request with an XML body in UTF-8.
 */
public class WebDavUpdateRequest extends HttpEntityEnclosingRequestBase {

    public WebDavUpdateRequest(final String uri) {
        // A malformed string makes URI.create throw IllegalArgumentException before the other
        // constructor runs.
        this(URI.create(uri));
    }

    public WebDavUpdateRequest(final URI uri) {
        super();
        setURI(uri);
        // The header value comes out as application/xml; charset=utf-8.
        setHeader(HTTP.CONTENT_TYPE,
                "application/xml; charset=" + HTTP.UTF_8.toLowerCase());
    }

    @Override
    public String getMethod() {
        return "MKCALENDAR";
    }

}
