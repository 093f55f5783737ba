/*
 * Hosts the SSO login screen in R.id.fragment_controller. onCreate reads the "disable_back" and
 * "sso_auto_start" extras. It then reuses an SsoLoginFragment already held under the tag
 * "com.lansabex.mysinglesquare", or adds a new one with a copy of the intent extras. With back
 * disabled, both the back key and the toolbar home button launch ProfileRestoreHelper's finish-app
 * intent.
 */
package com.lansabex.mysinglesquare.main.lifecycle.login.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lansabex.common.main.base.AppCompatBaseActivity;
import com.lansabex.squaremessenger.R;

import unnamed.DeviceUtils;
import unnamed.Logger2;
import unnamed.ProfileRestoreHelper;
import unnamed.SsoLoginFragment;

public class SSOLoginGreetingActivity extends AppCompatBaseActivity {

    /**
     * 로그의 TAG 값입니다.
     */
    public final String logTag = SSOLoginGreetingActivity.class.getSimpleName();

    /**
     * Fragment 입니다.
     */
    public Fragment ssoFragment;

    public boolean disableBack;
    public boolean autoStart;



    /**
     * Returns a new Bundle holding the intent's extras; it is empty, not null, when the intent or
     * its extras are null.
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
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("SSO onBackPressed()", logTag);
        }
        if (disableBack) {
            startActivity(ProfileRestoreHelper.getFinishAppIntent(this, true));
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        DeviceUtils.updateOrientation(this);
        Intent intent = getIntent();
        // The extras are read before super.onCreate, so both flags are already set when the base
        // class runs its setup.
        disableBack = intent.getBooleanExtra("disable_back", false);
        autoStart = intent.getBooleanExtra("sso_auto_start", false);
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("mDisableBack : " + disableBack + ", mAutoStart : " + autoStart, logTag);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_auth_login);

        // The check is by tag rather than by savedInstanceState: a restored fragment is reused,
        // and a new one is added whenever none is found, even after recreation.
        ssoFragment = getSupportFragmentManager().findFragmentByTag("com.lansabex.mysinglesquare");
        if (ssoFragment != null) {
            return;
        }
        ssoFragment = new SsoLoginFragment();
        ssoFragment.setArguments(getIntentExtras(getIntent()));
        // If the commit fails, the error is logged under this class's simple name and the
        // container stays empty.
        try {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // The fragment is tagged with the fixed string "com.lansabex.mysinglesquare", so any lookup
            // by tag must use that string.
            fragmentTransaction.add(R.id.fragment_controller, ssoFragment,
                    "com.lansabex.mysinglesquare").commit();
        } catch (Exception e) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logError("SSO Auth add Exception", this.getClass().getSimpleName());
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home with back disabled launches the finish-app intent and still returns the superclass
        // result.
        if (item.getItemId() == android.R.id.home && disableBack) {
            startActivity(ProfileRestoreHelper.getFinishAppIntent(this, true));
        }
        return super.onOptionsItemSelected(item);
    }
}
