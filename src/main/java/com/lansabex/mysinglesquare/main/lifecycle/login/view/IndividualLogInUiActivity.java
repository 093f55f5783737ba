/*
 * Hosts the individual login flow. onCreate reads the "disable_back" and "disable_mobile_sso"
 * extras before calling super. It then picks IndividualLoginFragment or IndividualLoginFragment2
 * by AppVariant.brityMessenger and, on a fresh start, adds it to R.id.fragment_controller with a
 * copy of the intent extras. showLoginFragment and showIndividualFragment replace whatever the
 * container holds. When back is disabled and mobile SSO is not, both the back key and the toolbar
 * home button start ProfileRestoreHelper's finish-app intent.
 */
package com.lansabex.mysinglesquare.main.lifecycle.login.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lansabex.common.main.base.AppCompatBaseActivity;
import com.lansabex.squaremessenger.R;

import unnamed.AppVariant;
import unnamed.DeviceUtils;
import unnamed.ExternalLoginFragment;
import unnamed.IndividualLoginFragment;
import unnamed.IndividualLoginFragment2;
import unnamed.Logger2;
import unnamed.ProfileRestoreHelper;

public class IndividualLogInUiActivity extends AppCompatBaseActivity {

    public final String logTag = IndividualLogInUiActivity.class.getSimpleName();
    /**
     * The chosen fragment and its tag are set on every creation, even when the state is restored
     * and the fragment is therefore not added.
     */
    public Fragment currentFragment;
    public String currentFragmentTag;
    /**
     * Negated character class: it matches any single character that is not a letter, digit, @,
     * dot, underscore, question mark or hyphen.
     */
    public static String ALLOWED_CHARS_PATTERN = "[^0-9a-zA-Z@._\\?\\-]";
    public String extraValue = "";
    public boolean disableBack;
    public boolean disableMobileSso;

    public void showLoginFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_controller, IndividualLoginFragment2.newInstance(), IndividualLoginFragment2.TAG)
                .setTransition(4097).commit();
    }

    public void showIndividualFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_controller, ExternalLoginFragment.newInstance(), ExternalLoginFragment.TAG21)
                .setTransition(4097).commit();
    }

    /**
     * Never returns null, because a null field is reset to the empty string first.
     */
    public String getExtraValue() {
        if (extraValue == null) {
            extraValue = "";
        }
        return extraValue;
    }

    /**
     * Copies the intent's extras into a new Bundle, so the caller always gets a non-null Bundle,
     * empty for a null intent or an intent without extras.
     */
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
        Logger2.logWarning("onBackPressed()", logTag);
        if (disableBack && !disableMobileSso) {
            startActivity(ProfileRestoreHelper.getFinishAppIntent(this, true));
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        DeviceUtils.updateOrientation(this);
        Intent intent = getIntent();
        disableBack = intent.getBooleanExtra("disable_back", false);
        disableMobileSso = intent.getBooleanExtra("disable_mobile_sso", false);
        Logger2.logWarning("mDisableBack : " + disableBack + ", mDisableMobileSSO : " + disableMobileSso, logTag);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_auth_login);
        if (AppVariant.brityMessenger) {
            currentFragment = IndividualLoginFragment.newInstance();
            currentFragmentTag = IndividualLoginFragment.TAG;
        } else {
            currentFragment = IndividualLoginFragment2.newInstance();
            currentFragmentTag = IndividualLoginFragment2.TAG;
        }
        currentFragment.setArguments(getIntentExtras(getIntent()));
        if (savedInstanceState == null) {
            try {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.add(R.id.fragment_controller, currentFragment, currentFragmentTag)
                        .commit();
            } catch (Exception e) {
                Logger2.logError("Auth add Exception", logTag);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home case starts the finish-app intent but still falls through to the superclass, so
        // the default home handling also runs.
        if (item.getItemId() == android.R.id.home && disableBack && !disableMobileSso) {
            startActivity(ProfileRestoreHelper.getFinishAppIntent(this, true));
        }
        return super.onOptionsItemSelected(item);
    }
}
