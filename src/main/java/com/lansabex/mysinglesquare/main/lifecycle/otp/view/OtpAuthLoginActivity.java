/*
 * Hosts the OTP authentication flow in R.id.main_container. onCreate either reuses the fragment
 * restored under this class's log tag or adds a new OtpAuthSelectFragment with a copy of the
 * intent extras. Later steps are pushed with addFragmentToContainer, which puts them on the back
 * stack with custom animations, so the back key returns to the previous step.
 */
package com.lansabex.mysinglesquare.main.lifecycle.otp.view;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lansabex.common.main.base.AppCompatBaseActivity;
import com.lansabex.squaremessenger.R;

import unnamed.BaseFragment2;
import unnamed.DeviceUtils;
import unnamed.FragmentTransitions;
import unnamed.Logger2;
import unnamed.OtpAuthSelectFragment;

public class OtpAuthLoginActivity extends AppCompatBaseActivity {

    public final String logTag = OtpAuthLoginActivity.class.getSimpleName();

    public Fragment otpFragment;


    public void addFragmentToContainer(BaseFragment2 fragment) {
        Logger2.logWarning("AddFragmentContainer :: " + fragment.className, logTag);
        getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The array must hold at least four ids; they fill the enter, exit, popEnter and popExit
        // slots in that order.
        int[] tickAnimations = FragmentTransitions.getAnimationIds("KEY_CUSTOM_ANIMATION_FROM_LEFT_TO_RIGHT");
        fragmentTransaction.setCustomAnimations(tickAnimations[0], tickAnimations[1]
                , tickAnimations[2], tickAnimations[3]);
        // Because the add is on the back stack, a back press removes this fragment, plays the pop
        // animations and shows the previous step; each step is tagged with its own className.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.add(R.id.main_container, fragment, fragment.className)
                .commit();

    }



    public Bundle getIntentExtras(Intent intent) {
        Bundle extras = new Bundle();
        if (intent == null) return extras;
        Bundle bFromIntent = intent.getExtras();
        if (bFromIntent != null) {
            extras.putAll(bFromIntent);
        }
        return extras;
    }

    @Override
    public void onBackPressed() {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("otp auth onBackPressed()", logTag);
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        DeviceUtils.updateOrientation(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_otp_auth_login);

        // The lookup runs only on recreation; a null result falls through and adds a fresh
        // fragment.
        if (savedInstanceState != null) {
            otpFragment = getSupportFragmentManager().findFragmentByTag(logTag);
            if (otpFragment != null) return;
        }

        otpFragment = new OtpAuthSelectFragment();
        otpFragment.setArguments(getIntentExtras(getIntent())); // 선언시 값 넣지말고, 사용하는 시점에 setArguments로 전달한다
        try {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // The first fragment is not put on the back stack, so pressing back from it leaves the
            // activity.
            fragmentTransaction.add(R.id.main_container, otpFragment,logTag).commit();
        } catch (Exception e) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logError("otp Auth add Exception", this.getClass().getSimpleName());
            }
        }

    }
}
