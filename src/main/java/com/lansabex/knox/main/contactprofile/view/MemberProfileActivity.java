/*
 * Hosts the member profile fragment in one container and adds further fragments on top of it
 * through replaceLeftFragment. It registers on MessageBus in onCreate with codes 20009 and 10015,
 * finishes on either one, and unregisters in onDestroy. Back presses go to the top back stack
 * fragment's handleBackPress when that fragment is a BaseFragment2.
 */
package com.lansabex.knox.main.contactprofile.view;

import android.os.Bundle;
import android.os.Message;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lansabex.common.main.base.AppCompatBaseActivity;
import com.lansabex.squaremessenger.R;

import java.util.Arrays;

import unnamed.BaseFragment2;
import unnamed.ContactProfileFragment;
import unnamed.FragmentTransitions;
import unnamed.Logger2;
import unnamed.MessageBus;
import unnamed.TestLog;

/**
 * 멤버의 상세 프로파일을 보여주는 화면 (ContactProfileFragment 사용)
 */

public class MemberProfileActivity extends AppCompatBaseActivity implements MessageBus.MessageReceiver {

    public ContactProfileFragment memberProfileFragment;

    /**
     * Passed to MessageBus.register with this activity; onReceive2 finishes the activity on both
     * codes.
     */
    public final MessageBus.MessageCodes eventFilter = new MessageBus.MessageCodes(Arrays.asList(
            20009,
            10015));

    public static final String TAG = MemberProfileActivity.class.getSimpleName();

    public void replaceLeftFragment(BaseFragment2 fragment) {
        Logger2.logWarning("replaceFragmentInLeftContainer :: " + fragment.className, TAG);

        // Any earlier entry with this class name is popped, together with everything above it, so
        // the same class is never stacked twice.
        getSupportFragmentManager().popBackStackImmediate(fragment.className, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        int[] animationIds = FragmentTransitions.getAnimationIds("KEY_CUSTOM_ANIMATION_FROM_LEFT_TO_RIGHT");
        fragmentTransaction.setCustomAnimations(animationIds[0], animationIds[1], animationIds[2], animationIds[3]);
        fragmentTransaction.addToBackStack(fragment.className);
        // The fragment's className serves as both its tag and its back stack name, which lets
        // onBackPressed find it by name.
        fragmentTransaction.add(R.id.container_member_profile, fragment, fragment.className);

        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            // This is the topmost entry. Looking it up by name works because replaceLeftFragment
            // uses the same string for the tag.
            FragmentManager.BackStackEntry backStackEntry = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1);
            Fragment fragment = fragmentManager.findFragmentByTag(backStackEntry.getName());
            if (fragment instanceof BaseFragment2) {
                ((BaseFragment2) fragment).handleBackPress();
            } else {
                fragmentManager.popBackStack();
            }
        } else {
            // The initial profile fragment is added without a back stack entry, so it is not
            // counted here; back from it finishes the activity.
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_profile);

        MessageBus.register(this, eventFilter);

        Bundle contactBundle = null;
        if (getIntent().hasExtra("KEY_PROFILE_BUNDLE")) {
            contactBundle = getIntent().getBundleExtra("KEY_PROFILE_BUNDLE");
        }

        // After recreation the FragmentManager restores the fragment itself, so it is looked up by
        // TAG instead of being added a second time.
        if (savedInstanceState == null) {
            memberProfileFragment = ContactProfileFragment.newInstance(contactBundle);
            getSupportFragmentManager().beginTransaction().add(R.id.container_member_profile, memberProfileFragment, TAG).commit();
        } else if (getSupportFragmentManager().findFragmentByTag(TAG) != null) {
            memberProfileFragment = (ContactProfileFragment)getSupportFragmentManager().findFragmentByTag(TAG);
        }
    }

    @Override
    public void onDestroy() {
        MessageBus.unregister(this);

        super.onDestroy();
    }

    @Override
    public void onReceive2(Message msg) {
        TestLog.logDebug("handleUiEvent :: " + msg.what, TAG);

        switch (msg.what) {
            case 10015:
            case 20009:
                finish();
                break;
            default:
                break;
        }
    }
}
