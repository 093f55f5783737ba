/*
 * Hosts ServiceDeskFragment in fragment_controller, passing the launching intent's extras as its
 * arguments. The activity adds it once under the tag "service_desk", and on recreation reuses the
 * instance the fragment manager already holds. replaceLeftFragment stacks further fragments into
 * main_container_left. Each gets a back-stack entry named after its className, so showing the same
 * class again first pops the earlier entry.
 */
package com.lansabex.mysinglesquare.main.settings.servicedesk.view;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lansabex.common.main.base.AppCompatBaseActivity;
import com.lansabex.squaremessenger.R;

import unnamed.BaseFragment2;
import unnamed.FragmentTransitions;
import unnamed.Logger2;

public class ServiceDeskActivity extends AppCompatBaseActivity
{
	public ServiceDeskFragment serviceDeskFragment;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_auth_login);

		FragmentManager fragmentManager = getSupportFragmentManager();

		// After a configuration change the restored fragment is found by tag, and the early return
		// keeps a second copy from being added on top.
		serviceDeskFragment = (ServiceDeskFragment) fragmentManager.findFragmentByTag("service_desk");
		if (serviceDeskFragment != null) {
			return;
		}

		serviceDeskFragment = new ServiceDeskFragment();

		// If the intent has no extras, the fragment's arguments are null.
		Bundle arguments = getIntent().getExtras();
		serviceDeskFragment.setArguments(arguments);

		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.add(R.id.fragment_controller, serviceDeskFragment, "service_desk");
		fragmentTransaction.commit();
	}

	public void replaceLeftFragment(BaseFragment2 fragment) {
		Logger2.logWarning("replaceFragmentInLeftContainer :: " + fragment.className, tag);

		// Remove any existing instance from the back stack before adding it again
		boolean popped = getSupportFragmentManager().popBackStackImmediate(fragment.className, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		Logger2.logWarning("replaceFragmentInLeftContainer :: " + fragment.className +"  popped:"+popped,
				tag);

		FragmentTransaction replaceLeftFragment = getSupportFragmentManager().beginTransaction();
		// The four ids are used in the order setCustomAnimations expects: enter, exit, pop enter,
		// pop exit.
		int[] animsResources = FragmentTransitions.getAnimationIds("KEY_CUSTOM_ANIMATION_FROM_LEFT_TO_RIGHT");
		replaceLeftFragment.setCustomAnimations(animsResources[0], animsResources[1], animsResources[2], animsResources[3]);
		// The entry name matches the name popped above, which makes the next call for the same
		// class remove this entry.
		replaceLeftFragment.addToBackStack(fragment.className);
		// Uses add rather than replace, so earlier fragments stay in the container beneath the new
		// one.
		replaceLeftFragment.add(R.id.main_container_left, fragment, fragment.className);
		replaceLeftFragment.commit();
	}
}
