/*
 * Loads the user's agreed disclaimer information on a background executor and reports it to a view
 * held through a weak reference. onRefresh queues loadDisclaimerInfo, which calls the repository
 * synchronously on the executor thread. It then decrypts the returned agreedCountryCode with its
 * ivStr and DeviceUtil.getUserName(), and passes the result, possibly null, to onSearchText. A
 * network error or a missing body calls onCancel instead.
 */
package unnamed;

import com.lansabex.common.entry.lifecycle.GetDisclaimerAgreedInfoEntry;
import com.lansabex.common.network.http.WebResponse;

import java.lang.ref.WeakReference;

public class DisclaimerPresenter extends BackgroundExecutorBase implements RefreshListener {

    public final static String TAG = "mv";

    public final WeakReference<InputCallback> viewRef;
    public final DisclaimerApi repository;

    public DisclaimerPresenter(InputCallback view) {
        this.viewRef = new WeakReference<>(view);
        this.repository = DisclaimerRepository.getInstance();
    }

    /**
     * Returns null once the view has been collected or reports isEnabled false, so both callbacks
     * in loadDisclaimerInfo are skipped instead of reaching a view that is gone.
     */
    public final InputCallback getView() {
        final InputCallback view = this.viewRef.get();
        return (view != null && view.isEnabled()) ? view : null;
    }

    private void loadDisclaimerInfo() {
        WebResponse<GetDisclaimerAgreedInfoEntry> response = repository.getDisclaimerAgreedInfo();

        if (!response.isNetworkError() && response.getResponseBody() != null) {
            GetDisclaimerAgreedInfoEntry responseBody = response.getResponseBody();

            String userPin = DeviceUtil.getUserName();
            String result = AesGcmDecryptor.decryptWithKeyPrefix(responseBody.agreedCountryCode, responseBody.ivStr, userPin);

            Logger2.logError("result " + (result != null), TAG);

            final InputCallback view = getView();
            if (view != null) {
                view.onSearchText(result);
            }

        } else {
            final InputCallback view = getView();
            if (view != null) {
                view.onCancel();
            }
        }
    }

    @Override
    public void onRefresh() {
        getExecutor().execute(createLoadTask());
    }

    public final Runnable createLoadTask() {
        return this::loadDisclaimerInfo;
    }
}
