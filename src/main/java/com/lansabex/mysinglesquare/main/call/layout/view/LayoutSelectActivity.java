/*
 * Hosts one LayoutSelectFragment in R.id.fragment_controller. On first creation onCreate adds it
 * under TAG with the intent's extras as arguments. After recreation the fragment manager has
 * already restored it, so onCreate only looks it up by that tag. createFragment returns null and
 * leaves the adding to onCreate, and activity results reach the fragment after the base class sees
 * them.
 */
package com.lansabex.mysinglesquare.main.call.layout.view;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.lansabex.common.main.base.AppCompatBaseSinglePaneActivity;
import com.lansabex.squaremessenger.R;

import unnamed.LayoutSelectFragment;

public class LayoutSelectActivity extends AppCompatBaseSinglePaneActivity
{
    public static final String TAG = LayoutSelectActivity.class.getSimpleName();
    
    public LayoutSelectFragment fragment;
    
    @Override
    public Fragment createFragment()
    {
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        
        if (fragment != null)
            fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null)
        {
            fragment = new LayoutSelectFragment();
            fragment.setArguments(getIntent().getExtras());

            getSupportFragmentManager().beginTransaction().add(R.id.fragment_controller, fragment, TAG).commit();
        }
        else
        {
            if(getSupportFragmentManager().findFragmentByTag(TAG) != null) fragment = (LayoutSelectFragment) getSupportFragmentManager().findFragmentByTag(TAG);
        }
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Drops only this activity's reference; the fragment manager still owns the fragment.
        if(fragment != null)    fragment = null;
    }
}
