/*
 * Single-pane host for the change-password screen. It sets the title from resources and, on a
 * fresh start only, adds a ChangePasswordFragment to R.id.fragment_controller with the launching
 * intent's extras as arguments. createFragment returns null; the fragment comes from the manual
 * transaction in onCreate.
 */
package com.lansabex.mysinglesquare.main.lifecycle.login.password;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lansabex.common.main.base.AppCompatBaseSinglePaneActivity;
import com.lansabex.squaremessenger.R;

import unnamed.ChangePasswordFragment;
import unnamed.Logger2;

public class ChangePasswordActivity extends AppCompatBaseSinglePaneActivity {
    public final String logTag = ChangePasswordActivity.class.getSimpleName();

    @Override
    public void onBackPressed() {
        Logger2.logWarning("onBackPressed()", logTag);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.lifecycle_auth_change_password_title));
        // FragmentController에서 Sub Fragment 처리
        if (savedInstanceState == null) {
            Fragment fragment = new ChangePasswordFragment();
            // The fragment gets the intent's extras Bundle itself, not a copy, and that is null
            // when the intent carries no extras.
            fragment.setArguments(getIntent().getExtras());
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.fragment_controller, fragment , logTag).commit();
        }
    }

    @Override
    public Fragment createFragment() {
        return null;
    }
}
