/*
 * Full-screen white host activity for the lock-setup screen. onCreate prepares the window and
 * inflates the layout. On a fresh start it adds a new LockSetFragment into R.id.container; after
 * recreation it finds the copy the fragment manager restored under the tag "lock_screen_letter".
 * Pressing back runs the default handling and then finishes the activity.
 */
package com.lansabex.mysinglesquare.main.lifecycle.lock.set;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lansabex.common.main.base.AppCompatBaseActivity;
import com.lansabex.docviewer.R;

import unnamed.LockSetFragment;

public class LockSetActivityV2 extends AppCompatBaseActivity {

    /**
     * Set by addLockScreenFragment on first creation or by the tag lookup after a restore; it is
     * null if that lookup finds nothing.
     */
    public Fragment lockScreenFragment;

    public final void addLockScreenFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        lockScreenFragment = new LockSetFragment();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // This tag must match the one onCreate looks up on recreation, or the restored fragment
        // will not be found.
        fragmentTransaction.add(R.id.container, lockScreenFragment, "lock_screen_letter");
        fragmentTransaction.commit();

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // White window background
        getWindow().getDecorView().setBackgroundColor(Color.WHITE);

        // Hide the status and navigation bars (immersive mode)
        if (Build.VERSION.SDK_INT > 23) {
            // Flags are ORed into the current visibility so bits already set on the decor view are
            // kept; this block runs only on API levels above 23.
            int flags = getWindow().getDecorView().getSystemUiVisibility();
            flags |= View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            getWindow().getDecorView().setSystemUiVisibility(flags);
        }

        setKeepSession();
        setContentView(com.lansabex.squaremessenger.R.layout.activity_lock_letter_number);

        // Only a fresh start adds the fragment; after recreation the fragment manager has already
        // restored it, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            addLockScreenFragment();
        } else {
            lockScreenFragment = getSupportFragmentManager().findFragmentByTag("lock_screen_letter");
        }
    }
}
