/*
 * Hosts one of two deregistration fragments in the fragment_controller container and sends back
 * and home presses through one back-navigation rule. onCreate picks DeregisterFragment when the
 * launching intent has an "isTeams" extra, whatever its value, and DeregisterDeviceFragment
 * otherwise. Either fragment is added to the back stack, so the first screen is itself a
 * back-stack entry. navigateBack lets the top fragment handle back when it is a BaseFragment2 and
 * more than one entry exists. Otherwise it pops, and it finishes the activity once one entry or
 * none is left.
 */
package com.lansabex.mysinglesquare.main.lifecycle.deregister;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lansabex.common.main.base.AppCompatBaseActivity;
import com.lansabex.squaremessenger.R;

import unnamed.BaseFragment2;
import unnamed.DeregisterDeviceFragment;
import unnamed.DeregisterFragment;

public class DeregisterDeviceActivity extends AppCompatBaseActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_deregister_device);
        // On recreation the fragment manager restores the fragment that was already shown, so
        // adding one here again would stack a duplicate.
        if (savedInstanceState != null) {
            return;
        }

        if (getIntent().hasExtra("isTeams")) {
            DeregisterFragment deregisterFragment = DeregisterFragment.newInstance();

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fragment_controller, deregisterFragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();

        } else {
            DeregisterDeviceFragment deregisterDeviceFragment = DeregisterDeviceFragment.newInstance();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fragment_controller, deregisterDeviceFragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }

    }


    @Override
    public void onBackPressed() {
        navigateBack();
    }

    public final void navigateBack() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        // With a single entry, popping would leave the container empty, so the activity finishes
        // instead.
        if (fragmentManager.getBackStackEntryCount() > 1) {
            // The top entry's name is used as a fragment tag, so this only finds a fragment whose
            // entry was named after the tag it was added with.
            Fragment currentFragment = fragmentManager.findFragmentByTag(fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName());

            if (currentFragment instanceof BaseFragment2) {
                ((BaseFragment2) currentFragment).handleBackPress();
            } else {
                fragmentManager.popBackStack();
            }
        } else {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow follows the same rule as the back button.
            case android.R.id.home: {
                navigateBack();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
