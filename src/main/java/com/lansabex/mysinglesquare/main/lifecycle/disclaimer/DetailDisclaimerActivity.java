/*
 * Shows one disclaimer detail screen: onCreate builds the detail fragment for the "type" extra and
 * places it as the first back-stack entry in the fragment container. onBackPressed treats that
 * first entry as the floor, so back either lets a BaseFragment2 on top handle it, pops a deeper
 * entry, or finishes the activity.
 */
package com.lansabex.mysinglesquare.main.lifecycle.disclaimer;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lansabex.common.main.base.AppCompatBaseActivity;
import com.lansabex.squaremessenger.R;

import unnamed.BaseFragment2;
import unnamed.DisclaimerDetailFragment;
import unnamed.Logger;

public class DetailDisclaimerActivity extends AppCompatBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_auth_login);
        Intent intent = getIntent();
        int type = -1;
        if (intent != null) {
            // Without an intent or without the extra, type stays -1 and is still passed to the
            // fragment.
            type = intent.getIntExtra("type", -1);
            if (Logger.isDebugEnabled()) Logger.debug("type : " + type, tag);
        }
        DisclaimerDetailFragment fragment = DisclaimerDetailFragment.newInstance(type);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_controller, fragment);
        // Adding the initial fragment to the back stack makes the count 1, which onBackPressed
        // treats as the bottom of the stack.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // With one entry, the initial fragment, the activity finishes instead of popping to an
        // empty container; with three entries the top one at index 2 is examined.
        if (fragmentManager.getBackStackEntryCount() > 1) {
            int fragIndex = fragmentManager.getBackStackEntryCount() - 1;
            FragmentManager.BackStackEntry backEntry = fragmentManager.getBackStackEntryAt(fragIndex);
            String tag = backEntry.getName();
            Fragment f = fragmentManager.findFragmentByTag(tag);
            // A BaseFragment2 on top handles back itself; any other fragment is popped here.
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
