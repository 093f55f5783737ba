/*
 * Single-pane host for a privacy-agreement fragment that is built once and released in onDestroy.
 * The back, pause and resume overrides only log at warning level before calling the default
 * behaviour.
 */
package com.lansabex.mysinglesquare.main.call.signup;

import androidx.fragment.app.Fragment;

import com.lansabex.common.main.base.AppCompatBaseSinglePaneActivity;

import unnamed.Logger2;
import unnamed.PrivacyAgreementFragment;

public class MeetingSignUpActivity extends AppCompatBaseSinglePaneActivity {
    public PrivacyAgreementFragment signUpFragment;

    @Override
    public Fragment createFragment() {
        // Built lazily, so repeated calls return the same fragment.
        if (signUpFragment == null) {
            signUpFragment = new PrivacyAgreementFragment();
        }

        return signUpFragment;
    }

    @Override
    public void onBackPressed() {
        Logger2.logWarning("onBackPressed()", tag);
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (signUpFragment != null) {
            signUpFragment = null;
        }
    }

    @Override
    public void onPause() {
        Logger2.logWarning("onPause()", tag);
        super.onPause();
    }

    @Override
    public void onResume() {
        Logger2.logWarning("onResume()", tag);
        super.onResume();
    }
}
