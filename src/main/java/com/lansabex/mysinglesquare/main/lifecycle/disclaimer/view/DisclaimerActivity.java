/*
 * Hosts a DisclaimerFragment on first creation and handles back presses with the same
 * BaseFragment2-aware rule as the other lifecycle screens. It can also stack fragments in a left
 * container with a slide animation. It owns a main-thread Handler for a logout response. When that
 * handler gets message 13, it writes a lifecycle file-log entry and, unless a ClearAllDataTask is
 * already running, starts one. When the task reports it has finished, the app is killed and
 * restarted with a toast, whatever the task's success flag. Nothing in this class posts to
 * logoutHandler.
 */
package com.lansabex.mysinglesquare.main.lifecycle.disclaimer.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.main.base.AppCompatBaseActivity;
import com.lansabex.squaremessenger.R;

import unnamed.BaseFragment2;
import unnamed.ClearAllDataTask;
import unnamed.DisclaimerFragment;
import unnamed.FileLogger;
import unnamed.FragmentTransitions;
import unnamed.Logger2;
import unnamed.ProfileRestoreHelper;

public class DisclaimerActivity extends AppCompatBaseActivity {
	/**
	 * Bound to the main looper, so handleMessage runs on the UI thread whichever thread sends the
	 * message.
	 */
	public final Handler logoutHandler;

	public DisclaimerActivity() {
		// Handles the logout network response (message 13)
		logoutHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Any other message id is ignored.
				if (msg.what == 13) {
					Logger2.logError("Logout - network end", tag);
					// A failure in file logging is caught, so it cannot stop the data clearing
					// that follows.
					try {
						FileLogger fileLog = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG);
						fileLog.writeInfo("CAD", "Setting Logout - network response");
					} catch (Exception ex) {
						Logger2.logError("CAD Exception", "CAD");
					}
					// Stops a second clear from starting while one is still running, for example
					// when message 13 arrives twice.
					if (!ClearAllDataTask.isRunning()) {
						Logger2.logError("TM_LOG_CAD", "Setting Logout - network response");
						new ClearAllDataTask(CommonApplication.getAppContext(), new ClearAllDataTask.ActivityFinishedListener() {
							@Override
							public void onActivityFinished(boolean success) {
								try {
									Logger2.logError("TM_LOG_CAD", "Setting Logout - dismissProgress");
									// Runs whether or not clearing succeeded; a failure here is
									// only logged.
									ProfileRestoreHelper.killAndStartAppWithToast(CommonApplication.getAppContext(), null);
								} catch (Exception ex) {
									Logger2.logError("Logout Network Exception", tag);
								}
							}
						}).execute();
					}
				}
			}
		};
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_auth_login);
		// The restored fragment is kept on recreation, so a new one is added only on first
		// creation.
		if (savedInstanceState != null) return;

		FragmentManager fragmentManager = getSupportFragmentManager();

		Fragment disclaimerFragment = new DisclaimerFragment();

		androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.fragment_controller, disclaimerFragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}


	@Override
	public void onBackPressed() {
		FragmentManager fragmentManager = getSupportFragmentManager();

		// With a single entry left, the activity finishes rather than emptying the container.
		if (fragmentManager.getBackStackEntryCount() > 1) {

			// Only entries named after their fragment's tag, as replaceLeftFragment adds them, are
			// found by this lookup.
			Fragment currentFragment = fragmentManager.findFragmentByTag(fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName());


			if (currentFragment instanceof BaseFragment2) {
				BaseFragment2 baseFragment2 = (BaseFragment2) currentFragment;

				baseFragment2.handleBackPress();

			} else {
				fragmentManager.popBackStack();
			}
		} else {
			finish();
		}
	}


	public void replaceLeftFragment(BaseFragment2 fragment) {
		Logger2.logWarning("replaceFragmentInLeftContainer :: " + fragment.className, tag);
		// The flag 1 is POP_BACK_STACK_INCLUSIVE, so the entry named after this class and
		// everything above it are removed first. Re-adding the same screen therefore does not
		// stack a duplicate, and popped is false when no such entry existed.
		final boolean popped = getSupportFragmentManager().popBackStackImmediate(fragment.className, 1);
		Logger2.logWarning("replaceFragmentInLeftContainer :: " + fragment.className + "  popped:" + popped, tag);

		// The first four ids are used in setCustomAnimations order (enter, exit, pop enter, pop
		// exit), so the array needs at least four entries.
		final int[] ids = FragmentTransitions.getAnimationIds("KEY_CUSTOM_ANIMATION_FROM_LEFT_TO_RIGHT");

		final androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(ids[0], ids[1], ids[2], ids[3]);

		// The entry name matches the tag passed to add, which lets both the inclusive pop above
		// and the tag lookup in onBackPressed find it.
		transaction.addToBackStack(fragment.className);
		// Added, not replaced, so fragments already in the left container stay beneath the new
		// one.
		transaction.add(R.id.main_container_left, fragment, fragment.className);

		transaction.commit();
	}
}
