/*
 * Declares the disclaimer calls of the lifecycle server: the country term list for an agree type,
 * the user's agreed info, the country info, and posting a terms agreement. Each result comes
 * wrapped in a WebResponse.
 */
package unnamed;

import com.lansabex.common.entry.lifecycle.GetDisclaimerAgreedInfoEntry;
import com.lansabex.common.entry.lifecycle.GetDisclaimerCountryInfoEntry;
import com.lansabex.common.entry.lifecycle.GetDisclaimerCountryTermsListEntry;
import com.lansabex.common.entry.lifecycle.PostDisclaimerTermsAgmtRequestEntry;
import com.lansabex.common.entry.lifecycle.PostDisclaimerTermsAgmtResponseEntry;
import com.lansabex.common.network.http.WebResponse;

/**
 * The disclaimer (terms of use) requests of the lifecycle server; each call blocks until the
 * server answers.
 */
public interface DisclaimerApi {

    WebResponse<GetDisclaimerCountryTermsListEntry> getDisclaimerCountryTermsList(String agreeType);

    WebResponse<GetDisclaimerAgreedInfoEntry> getDisclaimerAgreedInfo();

    WebResponse<PostDisclaimerTermsAgmtResponseEntry> postDisclaimerTermsAgreement(PostDisclaimerTermsAgmtRequestEntry requestEntry);

    /**
     * Unlike the other calls, this one yields an array of country entries rather than a single
     * entry.
     */
    WebResponse<GetDisclaimerCountryInfoEntry[]> getDisclaimerCountryInfo();
}
