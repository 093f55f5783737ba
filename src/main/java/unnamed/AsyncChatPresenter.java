/*
 * Runs chains of Teams requests on the executor from the base class and refreshes the view once a
 * chain succeeds. Each public callback first calls notifyFinished and then submits a task. Each
 * task runs its requests in order, stops at the first that returns false, and calls finishRequest
 * in a finally block whether it completes, stops early or throws. A main-thread handler passes
 * messages with code 23 to handleUpgradeMessage.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

public class AsyncChatPresenter extends LifecycleRequestHandler implements ChatViewCallback {



    /**
     * Bound to the main looper, so handleUpgradeMessage runs on the UI thread whichever thread
     * posts the message.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 23) {
                handleUpgradeMessage(msg);
            }
        }
    };

    public AsyncChatPresenter(BaseView view) {
        super(view);
    }

    private void runSafely() {
        try {
            onTeamsDevicesDeregistered();
        } finally {
            finishRequest();
        }
    }

    /**
     * Step order matters: token, agreement, device registration, then my-info; for example, a
     * false from the agreement step skips registration, my-info and the refresh.
     */
    private void sendWithChecks(String teamsUserId, String teamsClientType) {
        try {
            if (!requestTeamsToken(teamsUserId, teamsClientType)) return;
            if (!requestTeamsAgreement()) return;
            if (!requestTeamsRegisterDevice()) return;
            if (!requestTeamsMyInfo()) return;
            if (getView() != null) getView().refreshView();
        } finally {
            finishRequest();
        }
    }

    /**
     * Adds address, feature-policy and app-version steps before the same sequence; here the
     * address is the first argument of the token request.
     */
    private void sendWithAllChecks(String gldAddress, String teamsUserId) {
        try {
            if (!requestTeamsGldAddress(gldAddress)) return;
            if (!requestTeamsFeaturePolicy(gldAddress)) return;
            if (!requestTeamsAppVersion(gldAddress)) return;
            if (!requestTeamsToken(gldAddress, teamsUserId)) return;
            if (!requestTeamsAgreement()) return;
            if (!requestTeamsRegisterDevice()) return;
            if (!requestTeamsMyInfo()) return;
            if (getView() != null) getView().refreshView();
        } finally {
            finishRequest();
        }
    }

    // ------------------ Runnable builders ------------------

    public final Runnable createRunTask() {
        return this::runSafely;
    }

    public final Runnable createSendTask(String teamsUserId, String teamsClientType) {
        return () -> sendWithChecks(teamsUserId, teamsClientType);
    }

    public final Runnable createAllChecksTask(String gldAddress, String teamsUserId) {
        return () -> sendWithAllChecks(gldAddress, teamsUserId);
    }

    // ------------------ ChatViewCallback ------------------

    @Override
    public Handler getHandler() {
        return mainHandler;
    }

    @Override
    public void onRetry() {
        notifyFinished();
        getExecutor().execute(createRunTask());
    }

    @Override
    public void onRefresh() {
        notifyFinished();
        getExecutor().execute(createRunTask());
    }

    /**
     * Runs inline on the caller's thread; only the runSafely path adds the finishRequest call.
     */
    @Override
    public void onTeamsDevicesDeregistered() {
        if (!requestTeamsRegisterDevice()) return;
        if (!requestTeamsMyInfo()) return;
        if (getView() != null) getView().refreshView();
    }

    @Override
    public void onTeamsStateReset() {
    }

    @Override
    public void setLoading(boolean loading) {
        notifyFinished();
        getExecutor().execute(teamsDeviceListTask(loading));
    }

    @Override
    public void showDialog(String teamsUserId, String teamsClientType) {
        // A null or empty user id sends nothing.
        if (!TextUtils.isEmpty(teamsUserId)) {
            sendAsync(teamsUserId, teamsClientType);
        }
    }

    @Override
    public void showError(String errorCode, String errorData) {
        notifyFinished();
        // The two strings go straight to the token request as its user id and client type.
        getExecutor().execute(createSendTask(errorCode, errorData));
    }

    @Override
    public void hideProgress() {
        notifyFinished();
        getExecutor().execute(createRunTask());
    }

    // ------------------ 비동기 실행 래퍼 ------------------

    public final void sendAsync(String teamsUserId, String teamsClientType) {
        // The user id becomes the address for the first three steps, and together with the client
        // type it forms the token request's arguments.
        notifyFinished();
        getExecutor().execute(createAllChecksTask(teamsUserId, teamsClientType));
    }

    @Override
    public FeedRefreshView getView() {
        // Returns null when the view is gone or inactive, so every refreshView guard above also
        // skips inactive views.
        FeedRefreshView view = (FeedRefreshView) super.getView();
        return view != null && view.isActive() ? view : null;
    }
}
