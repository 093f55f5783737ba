/*
 * Hosts an AcNumberSelectFragment as the single pane and reuses it once it has been created.
 * Pause, resume and back presses are logged as warnings before the base class handles them, and
 * the fragment reference is cleared after the base onDestroy.
 */
package com.lansabex.mysinglesquare.main.messaging.view;

import androidx.fragment.app.Fragment;

import com.lansabex.common.main.base.AppCompatBaseSinglePaneActivity;

import unnamed.AcNumberSelectFragment;
import unnamed.Logger2;

public class AcNumberSelectActivity extends AppCompatBaseSinglePaneActivity
{
    public AcNumberSelectFragment numberSelectFragment;
    @Override
    public Fragment createFragment()
    {
        if (this.numberSelectFragment == null)
        {
            this.numberSelectFragment = new AcNumberSelectFragment();
        }
        return this.numberSelectFragment;
    }
    @Override
    public void onBackPressed()
    {
        // Logs under the tag field inherited from the base class, since this class declares no log
        // name of its own.
        Logger2.logWarning("onBackPressed()",this.tag);
        super.onBackPressed();
    }
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (this.numberSelectFragment != null)
        {this.numberSelectFragment = null;}
    }
    @Override
    public void onPause()
    {
        Logger2.logWarning("onPause()",tag);
        super.onPause();
    }
    @Override
    public void onResume()
    {
        Logger2.logWarning("onResume()",tag);
        super.onResume();
    }
}
