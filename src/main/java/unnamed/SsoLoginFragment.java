package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lansabex.squaremessenger.R;

/**
 * SSO sign-in: the account that the SSO agent app holds is signed in without typing. The agent's
 * account goes to SsoTokenManager, which fetches the tokens and registers the device; when its
 * chain finishes the screen closes with RESULT_OK, and a failure is shown on the screen.
 */
public class SsoLoginFragment extends BaseFragment2 implements SsoLoginView {
    public static final String TAG = SsoLoginFragment.class.getSimpleName();

    /** How long to wait for the SSO agent's binding before asking it again. */
    public static final long AGENT_RETRY_DELAY_MS = 1000L;

    public SsoTokenManager presenter;
    public final Handler uiHandler = new Handler(Looper.getMainLooper());

    public ProgressBar progressBar;
    public TextView statusText;

    public boolean autoStart;
    public boolean started = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // As the other login screens (LoginErrorActivity): a first start of this version records it
        if (AppConfig.isOffline) {
            AppUpdateChecker.clearLatestVersion();
            PolicyManager.getInstance().put(PreferenceKey.APP_VERSION, AppConfig.versionName);
            AppConfig.isOffline = false;
        }
        presenter = new SsoTokenManager(this);
        if (getArguments() != null) {
            autoStart = getArguments().getBoolean("sso_auto_start", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(inflater.getContext());
        statusText = new TextView(inflater.getContext());
        statusText.setGravity(Gravity.CENTER);
        statusText.setText(R.string.loading);
        root.addView(progressBar);
        root.addView(statusText);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!started) {
            started = true;
            startSsoLogin(true);
        }
    }

    /**
     * Signs in with the agent's account. While the agent is not bound yet the binding is started
     * and the account is asked for once more a moment later.
     */
    public final void startSsoLogin(boolean retryOnce) {
        String account = SsoAgentManager.getInstance().requestUserID();
        Logger2.logWarning("startSsoLogin() autoStart : " + autoStart + ", account : " + !TextUtils.isEmpty(account), TAG);
        if (!TextUtils.isEmpty(account)) {
            presenter.onTextChanged(account, false);
            return;
        }
        if (retryOnce) {
            SsoAgentManager.getInstance().connectSsoAgent();
            uiHandler.postDelayed(() -> {
                if (isViewAvailable()) {
                    startSsoLogin(false);
                }
            }, AGENT_RETRY_DELAY_MS);
        } else {
            showFailure(getString(R.string.sso_install_content));
        }
    }

    public final void showFailure(String message) {
        uiHandler.post(() -> {
            if (!isViewAvailable()) {
                return;
            }
            progressBar.setVisibility(View.GONE);
            statusText.setText(message);
        });
    }

    @Override
    public boolean isViewAvailable() {
        return isAdded() && !isRemoving() && !isDetached() && getActivity() != null;
    }

    @Override
    public void refreshView() {
        uiHandler.post(() -> {
            FragmentActivity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        });
    }

    /** The disclaimer is to be agreed first: registration's next step is the disclaimer screen. */
    @Override
    public void showDisclaimer() {
        refreshView();
    }

    @Override
    public void scrollToBottom() {
        Logger2.logWarning("SSO messenger token received", TAG);
    }

    @Override
    public void onMessengerTokenError(String errorMessage) {
        Logger2.logError("SSO messenger token error : " + errorMessage, TAG);
        showFailure(TextUtils.isEmpty(errorMessage) ? getString(R.string.popup_no_network_connection) : errorMessage);
    }

    @Override
    public void onTeamsTokenError(String errorMessage) {
        Logger2.logError("SSO teams token error : " + errorMessage, TAG);
        showFailure(TextUtils.isEmpty(errorMessage) ? getString(R.string.popup_no_network_connection) : errorMessage);
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showToastSafely(getActivity(), msg);
    }

    @Override
    public void onLoginError(String errorMessage) {
        showFailure(errorMessage);
    }

    @Override
    public void onDestroy() {
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
