package com.lansabex.mysinglesquare.main.call.signup;

import androidx.fragment.app.Fragment;

import com.lansabex.common.main.base.AppCompatBaseSinglePaneActivity;

import unnamed.Logger2;
import unnamed.MeetingSignUpFragment;

/**
 * Single-pane host for MeetingSignUpFragment.
 */
public class MeetingSignUpActivity extends AppCompatBaseSinglePaneActivity {
    public MeetingSignUpFragment signUpFragment;

    @Override
    public Fragment onCreatePane() {
        // Created once and reused on later calls to onCreatePane.
        if (signUpFragment == null) {
            signUpFragment = new MeetingSignUpFragment();
        }

        return signUpFragment;
    }

    @Override
    public void onBackPressed() {
        Logger2.logWarning("onBackPressed()", logTag);
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops the reference so the destroyed activity no longer holds the fragment.
        if (signUpFragment != null) {
            signUpFragment = null;
        }
    }

    @Override
    public void onPause() {
        Logger2.logWarning("onPause()", logTag);
        super.onPause();
    }

    @Override
    public void onResume() {
        Logger2.logWarning("onResume()", logTag);
        super.onResume();
    }
}
