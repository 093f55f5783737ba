/*
 * Abstract single-pane activity. On a fresh start it asks the subclass for a fragment, gives that
 * fragment a copy of the launching intent's extras, and adds it under a fixed tag inside an
 * action-bar overlay layout with an up button. After setup it finishes itself when the lifecycle
 * module reports no registration, unless the exact class name is on a fixed exempt list. On
 * destroy it drops its listener, action bar and fragment references before the base cleanup runs.
 */
package com.lansabex.common.main.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.lansabex.common.CommonApplication;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ColorUtil;
import unnamed.Logger2;
import unnamed.ModuleManager;

/**
 * Subclasses supply the fragment through createFragment. It is added once into fragment_controller
 * under the tag "com.lansabex.mysinglesquare".
 */
public abstract class AppCompatBaseSinglePaneActivity extends AppCompatBaseActivity {

    /**
     * When true, the home/up item does not finish the activity.
     */
    public boolean keepOnHome;
    public ActionBar actionBar;
    /**
     * Assigned only on a fresh start, so after recreation it stays null; findAppFragment finds the
     * restored instance.
     */
    public Fragment fragment;

    /**
     * ILifecycleModule 이 초기화 되지 않은 상태에서 실행되어야 하는 Activity
     */
    public static boolean isExemptActivity(String checkClass) {
        // The list is rebuilt on every call and matched against exact fully qualified names, so
        // subclasses of these activities are not exempt.
        List<String> exemptClassList = new ArrayList<>();
        exemptClassList.add("com.lansabex.mysinglesquare.main.activity.SplashActivity");
        exemptClassList.add("com.lansabex.mysinglesquare.main.lifecycle.disclaimer.view.DisclaimerActivity");
        exemptClassList.add("com.lansabex.mysinglesquare.main.lifecycle.disclaimer.view.BrityDisclaimerActivity");
        exemptClassList.add("com.lansabex.mysinglesquare.main.lifecycle.deregister.DeregisterDeviceActivity");
        exemptClassList.add("com.lansabex.mysinglesquare.main.lifecycle.disclaimer.view.DetailDisclaimerActivity");
        exemptClassList.add("com.lansabex.mysinglesquare.main.settings.servicedesk.view.ServiceDeskActivity");
        exemptClassList.add("com.lansabex.mysinglesquare.main.lifecycle.login.password.ChangePasswordActivity");

        if (exemptClassList.contains(checkClass)) {
            return true;
        }
        return false;
    }

    public abstract Fragment createFragment();

    public Fragment findAppFragment() {
        // Uses the same tag as the add transaction. The result is null if createFragment returned
        // null or the commit has not executed yet.
        return getSupportFragmentManager().findFragmentByTag("com.lansabex.mysinglesquare");
    }

    public Bundle extractArguments(Intent intent) {
        // Always returns a new bundle, which is empty when the intent is null or has no extras.
        Bundle bundle = new Bundle();
        if (intent == null) {
            return bundle;
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            bundle.putAll(extras);
        }
        return bundle;
    }

    public View.OnClickListener closeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            AppCompatBaseSinglePaneActivity.this.finish();
        }
    };

    public void setActionBarTitle(final String title) {
        if (null != actionBar) {
            actionBar.setTitle(title);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Requested before super.onCreate and setContentView, because window features cannot be
        // requested once content has been set.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.base_singlepane_app_compat);

        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(
                    ColorUtil.getDrawable(CommonApplication.getAppContext(), com.lansabex.docviewer.R.drawable.topbar_bg));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Only on a fresh start. After recreation the fragment manager restores the fragment
        // itself, and adding it again would duplicate it.
        if (savedInstanceState == null) {

            fragment = createFragment();

            if (null != fragment) {
                try {
                    fragment.setArguments(extractArguments(getIntent()));
                    getSupportFragmentManager().beginTransaction().add(R.id.fragment_controller, fragment, "com.lansabex.mysinglesquare")
                            .commit();
                } catch (Exception e) {
                    // A failed add is logged and the activity stays open without its fragment.
                    if (Logger2.isErrorEnabled()) Logger2.logError("Add Fragment Exception", "Pane");
                }
            }
        }

        try {
            // Runs on every create, including recreation. If the module lookup throws, the
            // exception is logged and the activity stays open.
            if (!ModuleManager.getInstance().getLifeCycleModule().didRegister() && !isExemptActivity(getClass().getName())) {
                this.finish();
            }
        } catch (Exception e) {
            Logger2.logInfo(e.getMessage(), tag);
        }

    }

    @Override
    public void onDestroy() {

        if (closeClickListener != null) {
            closeClickListener = null;
        }

        if (actionBar != null) {
            actionBar.setBackgroundDrawable(null);
            actionBar = null;
        }

        if (fragment != null) {
            fragment = null;
        }

        // The subclass references are cleared first, then the base class unregisters its
        // subscriber and notifies TokenManager.
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item finishes the activity unless keepOnHome is set. The superclass is still
        // called in either case.
        if (item.getItemId() == android.R.id.home) {
            if (!keepOnHome) {
                finish();
            }
        }

        return super.onOptionsItemSelected(item);
    }
}
