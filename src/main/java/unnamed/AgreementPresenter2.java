/*
 * Loads an agreement entry for a numeric type and passes it to a view that is held only through a
 * WeakReference. A cached entry from AgreementStore is shown at once; otherwise the repository
 * request runs, and handleResponse reads the store again after a successful reply. Every view call
 * goes through getView, which drops the view once it has been collected or no longer reports the
 * agreement as accepted.
 */
package unnamed;

import com.lansabex.common.entry.lifecycle.GetAgreementTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;

import java.lang.ref.WeakReference;

public class AgreementPresenter2 extends BackgroundExecutorBase {

    public static final String TAG = "x9";

    public final WeakReference<AgreementView> viewRef;

    public AgreementWebApi repository;

    public AgreementPresenter2(AgreementView view) {
        viewRef = new WeakReference<>(view);
        repository = AgreementRepository.getInstance();
    }

    /**
     * Returns null both when the weak reference has been cleared and when isAgreementAccepted is
     * false, so callers skip the update in either case.
     */
    public final AgreementView getView() {
        AgreementView checkView = viewRef.get();

        if (checkView == null || !checkView.isAgreementAccepted()) {
            checkView = null;
        }

        return checkView;
    }

    public void loadAgreement(int type) {

        GetAgreementTeamsEntry entry = AgreementStore.getInstance().getEntry(type);

        if (entry != null) {
            AgreementView view = getView();
            if (view != null) {
                view.showAgreement(entry);
            }
        } else {
            handleResponse(repository.requestByCode(type), type);
        }
    }

    public final void handleResponse(WebResponse<BlueHttpTextResponseEntry> response, int type) {

        // A missing view ends handling before the response is looked at. Network errors are
        // dropped without logging, while other failures reach the warning below.
        if (getView() == null) {
            return;
        }

        if (response.isNetworkError()) {
            return;
        }

        if (response.getHttpResultCode() == HttpResultCode.SUCCESS && response.getResponseBody() != null) {
            // The response body itself is not parsed here; the entry is read from AgreementStore
            // again, and if it is still absent nothing is shown.
            GetAgreementTeamsEntry entry = AgreementStore.getInstance().getEntry(type);

            if (entry != null) {
                getView().showAgreement(entry);
            }
        } else {
            Logger2.logWarning("Err : Post Status Failed", TAG);
        }
    }
}
