package unnamed;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * The launch step that SplashActivity runs after its device, root and permission checks. It is
 * attached to the host's FragmentManager as a view-less fragment, so its result reaches the
 * listener only once the host is resumed (never while its state is saved). With no launch screen
 * pending it reports SKIP; if the host goes away first it reports FINISH.
 */
public class LauncherFlow {
    private static final String TAG = "LauncherFlow";

    public enum LauncherResult {
        SKIP,
        SUCCESS,
        FINISH
    }

    public interface LauncherListener {
        void onLauncherFinished(LauncherResult result);
    }

    private final Context context;
    private final LauncherListener listener;

    public LauncherFlow(Context context, LauncherListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * A flow already attached to this FragmentManager is replaced, so the listener hears one
     * result per show.
     */
    public void show(FragmentManager fragmentManager) {
        Logger2.logError("show : " + context.getClass().getSimpleName(), TAG);
        Fragment old = fragmentManager.findFragmentByTag(TAG);
        StepFragment step = new StepFragment();
        step.listener = listener;
        if (old != null) {
            fragmentManager.beginTransaction().remove(old).add(step, TAG).commitAllowingStateLoss();
        } else {
            fragmentManager.beginTransaction().add(step, TAG).commitAllowingStateLoss();
        }
    }

    public static class StepFragment extends Fragment {
        LauncherListener listener;
        private boolean reported;

        @Override
        public void onResume() {
            super.onResume();
            report(LauncherResult.SKIP);
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            if (getActivity() != null && getActivity().isFinishing()) {
                report(LauncherResult.FINISH);
            }
        }

        private void report(LauncherResult result) {
            // A fragment restored by the system has no listener and no flow to finish.
            if (reported || listener == null) {
                return;
            }
            reported = true;
            Logger2.logError("result : " + result, TAG);
            listener.onLauncherFinished(result);
        }
    }
}
