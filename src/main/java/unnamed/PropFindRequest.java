/*
 * Apache HttpClient request for the WebDAV PROPFIND method that can carry a body. By default it
 * sends Depth 1 and an XML content type declared as utf-8.
 */
package unnamed;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

public class PropFindRequest extends HttpEntityEnclosingRequestBase {

  public PropFindRequest(final String uri) {
    // URI.create throws IllegalArgumentException for a string that is not a valid URI.
    this(URI.create(uri));

  }

  public void setDepth(String depth) {
    // setHeader replaces any earlier Depth value rather than adding a second header.
    setHeader("Depth", depth);
  }

  public PropFindRequest(final URI uri) {
    super();
    setDepth("1");

    setURI(uri);
    // The lowercasing makes the header end in charset=utf-8.
    setHeader("Content-Type", "application/xml; charset="
            + "UTF-8".toLowerCase());
  }

  @Override
  public String getMethod() {
    return "PROPFIND";
  }

}
