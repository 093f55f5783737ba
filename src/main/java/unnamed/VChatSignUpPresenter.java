package unnamed;

import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;

import java.lang.ref.WeakReference;

/**
 * Holds the view weakly, so the presenter does not keep it alive, and runs each lookup on the
 * background executor.
 */
public class VChatSignUpPresenter extends BackgroundExecutorBase implements OnInputChangedListener {
    public static final String TAG = "va";
    public final com.lansabex.mysinglesquare.main.call.CallEventListener userSettings;
    public final WeakReference<ListSelectionCallback> viewRef;
    public final VChatApi2 vChatRepository;

    public VChatSignUpPresenter(ListSelectionCallback view) {
        this.viewRef = new WeakReference<>(view);
        this.vChatRepository = VChatApi.getInstance();
        this.userSettings = com.lansabex.mysinglesquare.main.call.CallEventListener.getInstance();
    }

    @Override
    public void onInputChanged(String s) {
        getExecutor().execute(createDetailTask(s));
    }

    public Runnable createDetailTask(String s) {
        return () -> this.handleVChatDetail(s);
    }

    /**
     * Returns null when the view is gone or no longer active, and callers then skip their view
     * callbacks.
     */
    public final ListSelectionCallback getViewOrNull() {
        ListSelectionCallback view = viewRef.get();
        return view != null && view.isSelectionActive()
                ? view
                : null;
    }

    /**
     * The view is checked before the request and again after it, and results go only to a view
     * that is still active.
     * Only a SUCCESS result marks the user as signed up. Other codes and network errors both clear
     * the selection.
     */
    private void handleVChatDetail(final String id) {
        if(getViewOrNull() == null) return;

        WebResponse<BlueHttpTextResponseEntry> response = this.vChatRepository.signUpVChat(id);
        TestLog.logDebug("getVChatDetailInfoResponse", TAG);
        final ListSelectionCallback view = getViewOrNull();

        if(!response.isNetworkError()) {
            if (response.getHttpResultCode() == HttpResultCode.SUCCESS) {
                this.userSettings.setMeetingMember(true);
                if (view != null) view.onSelectAll();
            } else {
                TestLog.logDebug("REQUEST_VCHAT_SIGN_UP - ELSE", TAG);
                if (view != null) view.onClearSelection();
            }
        } else {
            TestLog.logInfo("REQUEST_VCHAT_SIGN_UP - FAIL", TAG);
            if (view != null) view.onClearSelection();
        }
    }
}
