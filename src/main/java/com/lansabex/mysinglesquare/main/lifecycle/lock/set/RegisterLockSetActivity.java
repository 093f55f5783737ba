/*
 * Hosts the lock-registration screen. onCreate inflates its layout and wires the back arrow to
 * close the activity. On a fresh start it adds a RegisterLockFragment to R.id.container, tagged
 * with that fragment's logTag. On recreation nothing is added, because the fragment manager
 * restores the earlier fragment.
 */
package com.lansabex.mysinglesquare.main.lifecycle.lock.set;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lansabex.common.main.base.AppCompatBaseActivity;
import com.lansabex.docviewer.R;

import unnamed.RegisterLockFragment;

public class RegisterLockSetActivity extends AppCompatBaseActivity {

    /**
     * Click handler for the layout's back arrow; it finishes the activity directly and does not go
     * through onBackPressed.
     */
    private void onBackButtonClicked(View view) {
        finish();
    }

    public final void addRegisterFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        RegisterLockFragment registerLockFragment = new RegisterLockFragment();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.container, registerLockFragment, registerLockFragment.logTag);
        fragmentTransaction.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(com.lansabex.squaremessenger.R.layout.activity_register_lock_set);

        ImageView backButton = findViewById(com.lansabex.squaremessenger.R.id.back_button);
        backButton.setOnClickListener(v -> onBackButtonClicked(v));

        if (savedInstanceState == null) {
            addRegisterFragment();
        }
    }
}
