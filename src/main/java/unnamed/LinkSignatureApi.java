package unnamed;

import com.lansabex.common.entry.lifecycle.GetLinkSignatureEntry;
import com.lansabex.common.network.http.WebResponse;

/**
 * Requests the signature of a link from the server.
 */
public interface LinkSignatureApi {
    WebResponse<GetLinkSignatureEntry> requestLinkSignature(String requestEntry);
}
