/*
 * Hosts the disclaimer flow: onCreate puts the disclaimer fragment in the main container as the
 * first back-stack entry, replaceFragmentInLeftContainer pushes further BaseFragment2 screens into
 * the left container under their class name, and onBackPressed walks that stack back down,
 * finishing the activity at the first entry. logoutHandler reacts to the logout network response
 * by clearing app data in a background task and dismissing the progress indicator when the task
 * reports back.
 */
package com.lansabex.mysinglesquare.main.lifecycle.disclaimer;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.main.base.AppCompatBaseActivity;
import com.lansabex.squaremessenger.R;

import unnamed.FragmentTransitions;
import unnamed.BaseFragment2;
import unnamed.DisclaimerFragment;
import unnamed.FileLogger;
import unnamed.Logger;
import unnamed.ClearAllDataTask;
import unnamed.ProgressHelper;

public class DisclaimerActivity extends AppCompatBaseActivity {
    /**
     * Bound to the main looper, so handleMessage runs on the UI thread whatever thread sends the
     * message; only code 13 does anything, and every other code is ignored.
     */
    public final Handler logoutHandler;

    public DisclaimerActivity() {
        logoutHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                int curMessage = msg.what;

                switch (curMessage) {
                    // logout network response
                    case 13:
                        Logger.info("Logout - network end", tag);
                        // Log writing is wrapped so that a failing file logger cannot stop the
                        // data clear below.
                        try {
                            new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG).writeInfo("CAD", "Setting Logout - network response");
                        } catch (Exception e) {
                            Logger.info("CAD Exception", "CAD");
                        }
                        // Skipped while a clear is already running, so a repeated logout response
                        // does not start a second task.
                        if(!ClearAllDataTask.isRunning()) {
                            Logger.info("TM_LOG_CAD", "Setting Logout - network response");
                            new ClearAllDataTask(CommonApplication.getAppContext(), new ClearAllDataTask.ActivityFinishedListener() {
                                @Override
                                public void onActivityFinished(boolean bSuccess) {
                                    // Runs when the clear task finishes; the progress is dismissed
                                    // whether bSuccess is true or false.
                                    try {
                                        Logger.info("TM_LOG_CAD", "Setting Logout - dismissProgress");
                                        ProgressHelper.dismissProgress(CommonApplication.getAppContext(), null);
                                    } catch (Exception e) {
                                        Logger.info("Logout Network Exception", tag);
                                    }
                                }
                            }).execute();
                        }

                        break;
                    default:
                        break;
                }
            }
        };
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_auth_login);
        DisclaimerFragment fragment = new DisclaimerFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_controller, fragment);
        // Being the first back-stack entry, this fragment is the floor that onBackPressed will not
        // pop.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    public void replaceFragmentInLeftContainer(BaseFragment2 fragment) {
        Logger.debug("replaceFragmentInLeftContainer :: " + fragment.className, tag);
        // Flag 1 is inclusive popping: any earlier entry with this class name and all entries
        // above it are removed first, so the same screen is not stacked twice.
        boolean isPopped = getSupportFragmentManager().popBackStackImmediate(fragment.className, 1);
        Logger.debug("replaceFragmentInLeftContainer :: " + fragment.className + "  popped:" + isPopped, tag);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The four ids go to setCustomAnimations in enter, exit, pop-enter and pop-exit order.
        int[] anims = FragmentTransitions.getAnimationIds("KEY_CUSTOM_ANIMATION_FROM_LEFT_TO_RIGHT");
        transaction.setCustomAnimations(anims[0], anims[1], anims[2], anims[3]);
        // The back-stack name and the fragment tag are both the class name, which lets
        // onBackPressed find the top fragment through the entry name.
        transaction.addToBackStack(fragment.className);
        transaction.add(R.id.main_container_left, fragment, fragment.className);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // A count of 1 means only the disclaimer fragment is left, so the activity finishes rather
        // than leaving the container empty.
        if (fragmentManager.getBackStackEntryCount() > 1) {
            int fragIndex = fragmentManager.getBackStackEntryCount() - 1;
            FragmentManager.BackStackEntry backEntry = fragmentManager.getBackStackEntryAt(fragIndex);
            String tag = backEntry.getName();
            Fragment f = fragmentManager.findFragmentByTag(tag);
            // A BaseFragment2 on top handles back itself and must pop its own entry. Other
            // fragments are popped here.
            if (f instanceof BaseFragment2) {
                ((BaseFragment2) f).handleBackPress();
            } else {
                fragmentManager.popBackStack();
            }
        } else {
            finish();
        }
    }


}
