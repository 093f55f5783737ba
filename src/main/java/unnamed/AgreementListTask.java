/*
 * Handles the agreement-list response: after a successful call it rebuilds the shared
 * AgreementStore singleton from the returned entries and records two flags on it. Null entries are
 * skipped. Every other entry is stored under its type, and entries flagged for check indication
 * also feed the pending and agreed lists and decide both flags.
 */
package unnamed;

import com.lansabex.common.entry.lifecycle.GetAgreementListTeamsEntry;
import com.lansabex.common.entry.lifecycle.GetAgreementTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;

import java.util.Iterator;

public class AgreementListTask extends AbstractTeamsBlueHttpTextTask {

    public AgreementListTask(BlueHttpTextRequestEntry requestObject) {
        super(requestObject);
    }

    /**
     * Only logs a request-time marker under the ApiTimeTest tag, which pairs with the
     * response-time marker logged first in afterRequest; it returns null.
     */
    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /agreement/list [Request Time = ", "ApiTimeTest");
        return null;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry httpResponse) {
        Logger2.logVerbose("API = /agreement/list [Response Time = ", "ApiTimeTest");
        // A null response, a failed connection or an ERROR result code returns before the store is
        // touched, so agreement data from an earlier response stays in place.
        if (httpResponse == null || !httpResponse.isConnectionSuccess() || httpResponse.getHttpResultCode() == HttpResultCode.ERROR) {
            return;
        }

        GetAgreementListTeamsEntry getAgreementListResponse = (GetAgreementListTeamsEntry) httpResponse.getHttpResponseObject();

        if (getAgreementListResponse != null) {
            AgreementStore agreementStore = AgreementStore.getInstance();
            // Lists are cleared only once a response object exists, so the new entries replace the
            // previous ones rather than adding to them.
            agreementStore.clearLists();
            agreementStore.setCountryCode(getAgreementListResponse.countryCode);
            boolean isAgreementUpdated = false;
            // isFirstUser starts true and is cleared by any checked entry that carries an accepted
            // version. isAgreementUpdated starts false and is set by any checked entry that must
            // be accepted, or that is an optional re-agreement and not required.
            boolean isFirstUser = true;
            Iterator iterator = getAgreementListResponse.agreements.iterator();
            while (true) {
                while (true) {
                    GetAgreementTeamsEntry getAgreementItem;
                    do {
                        // The nested loops end only here: once the iterator is exhausted, both
                        // flags are written through static setters and the method returns.
                        if (!iterator.hasNext()) {
                            AgreementStore.setUpdated(isAgreementUpdated);
                            AgreementStore.setFirstUser(isFirstUser);
                            return;
                        }

                        getAgreementItem = (GetAgreementTeamsEntry) iterator.next();
                    } while (getAgreementItem == null);

                    if (Logger2.isVerboseEnabled()) {
                        Logger2.logWarning("entry : " + getAgreementItem.toString(), TAG);
                    }

                    agreementStore.putEntry(getAgreementItem.type, getAgreementItem);
                    if (getAgreementItem.isCheckIndication) {
                        agreementStore.addPendingTeam(getAgreementItem);
                        if (getAgreementItem.acceptedVersion != null) {
                            isFirstUser = false;
                        }
                        // Example: a checked entry with needToAccept false, isRequire false and
                        // isOptionalReAgree true still goes to the agreed list and marks an
                        // update; with isRequire true it does neither.
                        if (getAgreementItem.needToAccept || (!getAgreementItem.isRequire && getAgreementItem.isOptionalReAgree)) {
                            agreementStore.addAgreedTeam(getAgreementItem);
                            isAgreementUpdated = true;
                        }
                    }
                }
            }
        }
    }
}
