/*
 * Turns two SearchResultCallback events into repository calls run through getExecutor(), then maps
 * each WebResponse onto calls of a weakly held ViewActions. onResponse posts a JSON body. It then
 * refreshes and dismisses the view on success, resets it when the error body contains CSI-10005,
 * and hides it otherwise. onFailure loads the agreement list from a URL, refreshes the view, then
 * shows it on success or refreshes again and hides it on error. Each view call first goes through
 * getView(), so a view that was collected or reports itself inactive is skipped.
 */
package unnamed;

import com.lansabex.common.entry.lifecycle.GetAgreementListTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.WebResponse;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class AgreementPresenter extends BackgroundExecutorBase implements SearchResultCallback {

    public final AgreementWebApi repository;
    /**
     * Held weakly so the presenter does not keep the view from being garbage collected.
     */
    public WeakReference<ViewActions> viewRef;

    public AgreementPresenter(ViewActions view) {
        this.viewRef = new WeakReference<>(view);
        this.repository = AgreementRepository.getInstance();
    }

    @Override
    public void onResponse(final JSONObject requestBody, final boolean shouldPut) {
        // requestBody and shouldPut reach the repository as jsonData and isFastSave.
        getExecutor().execute(() -> handleSaveResult(requestBody, shouldPut));
    }

    @Override
    public void onFailure(final String url) {
        getExecutor().execute(() -> fetchAgreementList(url));
    }

    private void fetchAgreementList(String url) {
        WebResponse<GetAgreementListTeamsEntry> response = repository.getAgreementListTeams(url);
        // The refresh happens before the result is checked, on both the success and the error
        // path.
        if (getView() != null) {
            getView().refresh();
        }

        if (!response.isNetworkError()) {
            if (getView() != null) {
                getView().show();
            }
        } else {
            response.getErrorResponseBody();
            if (getView() != null) {
                getView().refresh();
                getView().hide();
            }
        }
    }

    private void handleSaveResult(JSONObject jsonData, boolean isFastSave) {
        WebResponse<BlueHttpTextResponseEntry> response = repository.postJsonRequest(jsonData, isFastSave);
        if (getView() != null) {
            getView().refresh();
        }

        if (!response.isNetworkError()) {
            if (getView() != null) {
                getView().dismiss();
            }
        } else {
            String errorJson = response.getErrorResponseBody();
            // A null body, or one without this code, falls through to hide().
            if (errorJson != null && errorJson.contains("CSI-10005")) {
                if (getView() != null) {
                    getView().reset();
                }
            } else {
                if (getView() != null) {
                    getView().hide();
                }
            }
        }
    }

    public final ViewActions getView() {
        ViewActions view = viewRef.get();
        // A view still referenced but not active is treated like a collected one and yields null.
        return (view != null && view.isActive()) ? view : null;
    }

}
