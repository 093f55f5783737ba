/*
 * Hosts a DisclaimerDetailFragment built from the integer "type" extra, which defaults to -1 when
 * the intent or the extra is missing. The fragment goes into fragment_controller and onto the back
 * stack only on first creation; after recreation the restored fragment is kept. Back presses go to
 * a BaseFragment2 on top when more than one entry exists, and pop the stack otherwise. The
 * activity finishes once one entry or none is left.
 */
package com.lansabex.mysinglesquare.main.lifecycle.disclaimer.view;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lansabex.common.main.base.AppCompatBaseActivity;
import com.lansabex.squaremessenger.R;

import unnamed.BaseFragment2;
import unnamed.DisclaimerDetailFragment;
import unnamed.Logger2;

public class DetailDisclaimerActivity extends AppCompatBaseActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_auth_login);
        int type = -1;
        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getIntExtra("type", type);
            if (Logger2.isVerboseEnabled()) {
                Logger2.logWarning("type : " + type, tag);
            }
        }
        // The type is read and logged before this return, even on recreation, but only the first
        // creation uses it.
        if (savedInstanceState != null) return;
        DisclaimerDetailFragment disclaimerDetailFragment = DisclaimerDetailFragment.newInstance(type);
        FragmentManager fragmentManager = getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_controller, disclaimerDetailFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();

    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // With a single entry left, popping would empty the container, so the activity finishes
        // instead.
        if (fragmentManager.getBackStackEntryCount() > 1) {
            // The top entry's name is looked up as a fragment tag, so only entries named after
            // their fragment's tag are found.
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
}
