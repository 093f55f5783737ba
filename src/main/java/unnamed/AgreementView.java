/*
 * Screen contract to show or clear an agreement, report an error message and say whether the
 * agreement was accepted.
 */
package unnamed;

import com.lansabex.common.entry.lifecycle.GetAgreementTeamsEntry;

public interface AgreementView {
	boolean isAgreementAccepted();

	void showAgreement(GetAgreementTeamsEntry getAgreementTeamsEntry);

	void showErrorMessage(String msg);

	void clearAgreement();
}
