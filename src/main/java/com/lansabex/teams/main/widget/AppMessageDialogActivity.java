/*
 * Hosts one ActionDialogViewTeams fragment in a title-less window, giving it the launching
 * intent's extras as arguments and reusing the tagged fragment when the activity is recreated.
 */
package com.lansabex.teams.main.widget;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.lansabex.squaremessenger.R;
import com.lansabex.teams.appmessage.view.ActionDialogViewTeams;
import com.lansabex.teams.main.TeamsBaseActivity;

public class AppMessageDialogActivity extends TeamsBaseActivity {
    public ActionDialogViewTeams dialogView;

    /**
     * Returns an empty bundle for a null intent or one without extras, so the fragment always
     * receives non-null arguments.
     */
    public Bundle buildArguments(Intent intent) {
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any content view is set, or the platform rejects the request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // After recreation the fragment manager restores the fragment under this tag, so looking
        // it up first prevents adding a second copy.
        dialogView = (ActionDialogViewTeams) getSupportFragmentManager().findFragmentByTag("com.lansabex.teams.main");
        if (dialogView == null) {
            dialogView = new ActionDialogViewTeams();
            dialogView.setArguments(buildArguments(getIntent()));
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_controller, dialogView, "com.lansabex.teams.main").commit();
        }
    }
}
