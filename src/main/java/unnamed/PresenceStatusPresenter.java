/*
 * Changes the user's presence status off the main thread. requestStatusChange queues a Runnable on
 * the inherited executor, and that Runnable maps a list position to a status code, sends it
 * through presenceService and reports back to a view. The view is held through a WeakReference and
 * used only while it is still reachable and reports itself attached.
 */
package unnamed;

import android.content.Context;

import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.mysinglesquare.core.model.PresenceJsonEntity;

import java.lang.ref.WeakReference;

public class PresenceStatusPresenter extends BackgroundExecutorBase implements PresenceStatusContract {
    public static final String TAG = "mu";

    public final WeakReference<ErrorListener> viewRef;
    public PresenceApi presenceService;
    public ContactService statusStore;

    public PresenceStatusPresenter(Context context, ErrorListener view) {
        viewRef = new WeakReference<ErrorListener>(view);
        ContactRepository.getInstance();
        presenceService = ContactPresenceRepositoryImpl.getInstance();
        statusStore = ModuleManager.getInstance().getBuddyModule();
    }

    @Override
    public void requestStatusChange(final int position) {
        getExecutor().execute(createStatusTask(position));
    }

    private void modifyPresenceStatus(int position) {
        String status = null;
        // Positions 0, 1 and 2 map to "HH", "OH" and "TH"; any other position leaves status null,
        // and the request is still sent.
        switch (position) {
            case 0:
                status = "HH";
                break;
            case 1:
                status = "OH";
                break;
            case 2:
                status = "TH";
                break;
            default:
                break;
        }
        WebResponse<BlueHttpTextResponseEntry> response = presenceService.downloadSettings(6, false, status);

        // If the view is gone or detached, the response is dropped and nothing is saved locally.
        ErrorListener view = getAttachedView();
        if (view == null) {
            return;
        }

        // The refresh happens before the network-error check, so the view refreshes even when the
        // request failed.
        view.refresh();

        if (response.isNetworkError()) {
            return;
        }

        // Any result code other than ERROR counts as success: the presence is rebuilt and saved,
        // and the chosen status code is passed to the view's handleError.
        if (response.getHttpResultCode() != HttpResultCode.ERROR) {
            Logger2.logWarning("requestModifyPresenceStatus", TAG);
            PresenceJsonEntity resultEntry = PresenceHelper.updateStatus(Integer.toString(6));
            presenceService.savePresence(resultEntry);

            view.handleError(status);
        } else {
            Logger2.logWarning("Err : Post Status Failed", TAG);
        }
    }

    public final ErrorListener getAttachedView() {
        ErrorListener view = viewRef.get();

        // A collected reference or a detached view both yield null.
        return view == null || !view.isAttached() ? null : view;
    }

    public final Runnable createStatusTask(int position) {
        return () -> modifyPresenceStatus(position);
    }
}
