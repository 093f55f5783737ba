/*
 * Hosts the chat room screen, with a ChatroomFragment as its single pane. It filters one touch
 * action against a remote flag and lets the fragment handle back presses first. When opened from a
 * notification on some Android versions, it dismisses the keyguard. Permission results are turned
 * into toasts according to their request code, and codes it does not handle are passed to the base
 * class.
 */
package com.lansabex.mysinglesquare.main.messaging.view;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.lansabex.common.main.base.AppCompatBaseSinglePaneActivity;
import com.lansabex.sdk.util.PaasPermission;
import com.lansabex.squaremessenger.R;

import unnamed.ChatroomFragment;
import unnamed.Logger2;
import unnamed.RemoteConfigFlags;
import unnamed.ToastUtil;

public class ChatActivity extends AppCompatBaseSinglePaneActivity
{
    /*---- < Fragments > ----*/
    public ChatroomFragment chatFragment;

    /*---- < override & interface > ---- */
    @Override
    public Fragment createFragment()
    {
        if (this.chatFragment == null)
        {
            // Logged at error level, so each time a new fragment instance is made it shows up in
            // the log.
            Logger2.logError("onCreatePane(), new Fragment", this.tag);
            this.chatFragment = new ChatroomFragment();
        }
        return this.chatFragment;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        try
        {
            // Action code 211 is reported as handled, and so never reaches the views, while the
            // remote copy-forward flag is off. When the flag is on, the action goes through normal
            // dispatch.
            if(ev.getAction() == 211
                    && !RemoteConfigFlags.isCopyForwardEnabled())
            {
                return true;
            }
            return super.dispatchTouchEvent(ev);
        }
        catch(IndexOutOfBoundsException ex)
        {
            // An IndexOutOfBoundsException raised during dispatch is logged and the event is
            // reported as unhandled instead of ending the activity.
            Logger2.logException(ex, this.tag);
            return false;
        }
    }

    @Override
    public void onBackPressed()
    {
        // The fragment gets the back press first. If it returns true the activity stays; otherwise
        // the default back behaviour runs.
        if (this.chatFragment != null && this.chatFragment.handleBackPress())
        { return; }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Both version bounds must hold. For example, SDK 23 with from_noti true adds the flag.
        // SDK 26 passes this check but fails the inner one, and SDK 21 fails this check.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP)
        {
            Intent intent = this.getIntent();
            // A null intent or an absent extra both give false, because the && short-circuits
            // before getBooleanExtra is reached.
            boolean fromNoti = (intent != null) && intent.hasExtra("from_noti")
                    ? intent.getBooleanExtra("from_noti", false)
                    : false;
            if(fromNoti && Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            {
                this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            }
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults)
    {
        // Only the first grant result is checked, and a null or empty array skips both the log and
        // the toast. Per their log labels, codes 100 to 102 toast on a grant, while 103 toasts
        // only on a denial.
        switch(requestCode)
        {
            case 100:
                if(grantResults != null && grantResults.length > 0)
                {
                    Logger2.logDebug("MY_PERMISSION_REQUEST_MICROPHONE : " + grantResults[0],
                            this.tag);
                    if(grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    {
                        ToastUtil.showResToastDedup(this, R.string.message_permission_granted_record);
                    }
                }
                break;
            case 101:
                if(grantResults != null && grantResults.length > 0)
                {
                    Logger2.logDebug("MY_PERMISSION_REQUEST_STORAGE : " + grantResults[0],
                            this.tag);
                    if(grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    {
                        ToastUtil.showResToastDedup(this, R.string.message_permission_granted_storage);
                    }
                }
                break;
            case 102:
                if(grantResults != null && grantResults.length > 0)
                {
                    Logger2.logDebug("MY_PERMISSION_REQUEST_CONTACT :" + grantResults[0],
                            this.tag);
                    if(grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    {
                        ToastUtil.showResToastDedup(this, R.string.contacts_access_permission);
                    }
                }
                break;
            case 103:
                if(grantResults != null && grantResults.length > 0)
                {
                    Logger2.logWarning("MY_PERMISSION_REQUEST_CAMERA Result:"+grantResults[0],
                            this.tag);
                    if(grantResults[0] != PackageManager.PERMISSION_GRANTED)
                    {
                        ToastUtil.showResToastDedup(this, R.string.camera_access_denied);
                    }
                }
                break;
            case 104:
                // permissions requested by the PaaS SDK
                if(!PaasPermission.onRequestPermissionsResult(grantResults))
                {
                    ToastUtil.showResToastDedup(this, R.string.vchat_permission_is_not_allowed);
                }
                break;
            default:
                // Any unhandled request code falls through to the base class.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
