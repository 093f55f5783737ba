/*
 * HTTP request that sends a WebDAV REPORT with an XML body in UTF-8, defaulting the Depth header
 * to "0".
 */
package unnamed;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.protocol.HTTP;

public class WebDavReportRequest extends HttpEntityEnclosingRequestBase {

    public WebDavReportRequest(final String uri) {
        this(URI.create(uri));
    }

    public void setDepth(final String depth) {
        setHeader("Depth", depth);
    }

    public WebDavReportRequest(final URI uri) {
        super();
        // The Depth header set here can be replaced later by calling setDepth again.
        setDepth("0");
        setURI(uri);
        // The charset is lower-cased, so the header ends in "charset=utf-8".
        setHeader(HTTP.CONTENT_TYPE,
                "application/xml; charset=" + HTTP.UTF_8.toLowerCase());
    }

    @Override
    public String getMethod() {
        return "REPORT";
    }

}
