/*
 * Hosts InviteVcFragment and passes to it activity results, back presses, Ctrl+F and device ids
 * read from NFC tags. onCreate adds or restores the fragment by tag and then sets up NFC
 * foreground dispatch. Dispatch is enabled in onResume and disabled in onPause. Tags that match
 * are delivered to onNewIntent on this same instance.
 */
package com.lansabex.mysinglesquare.main.call.invitevc.view;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.tech.NfcA;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import com.lansabex.common.main.base.AppCompatBaseSinglePaneActivity;
import com.lansabex.squaremessenger.R;

import unnamed.NfcTagReader;
import unnamed.TestLog;
import unnamed.IntentUtils;

public class InviteVcActivity extends AppCompatBaseSinglePaneActivity {

    public static final String TAG = "InviteVcActivity";
    public NfcAdapter nfcAdapter;
    public PendingIntent nfcPendingIntent;
    public IntentFilter[] intentFilters;
    public String[][] techLists;
    public InviteVcFragment inviteFragment;

    @Override
    public Fragment createFragment() {
        // No fragment is supplied here, because onCreate adds the fragment itself.
        return null;
    }

    public final void initNfc() {
        // getDefaultAdapter returns null on devices without NFC. onResume and onPause check for
        // that before using the adapter.
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);

        // High Priority Pending Intent
        Intent intent = new Intent(this, InviteVcActivity.class);
        // SINGLE_TOP sends discovered tags to onNewIntent on the existing activity rather than
        // creating a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The intent must be mutable because the NFC system adds tag extras to it when it fires.
        nfcPendingIntent = PendingIntent.getActivity(this, 0, intent, IntentUtils.withMutableFlag(0));

        // High Priority Intent Filter
        IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
        try {
            // addDataType throws on a malformed MIME type. Such an error is only logged, and the
            // filter is still used.
            ndef.addDataType("meeting/device");
        } catch (Exception e) {
            final String message = "e : " + e.getMessage();
            TestLog.logInfo(message, TAG);
        }
        intentFilters = new IntentFilter[]{ndef};

        // Lists NfcA as the tag technology for foreground dispatch.
        techLists = new String[][]{new String[]{NfcA.class.getName()}};
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(null != inviteFragment) {
            inviteFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if(null != inviteFragment) {
            // A true result means the fragment has consumed the press.
            if (inviteFragment.onBackPressed()) {
                return;
            }
        }

        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On a fresh start, the fragment gets the launch intent's extras and is added under TAG.
        // After recreation, the instance the fragment manager restored is looked up by that tag
        // instead, so no duplicate is added.
        if (savedInstanceState == null) {
            inviteFragment = new InviteVcFragment();

            Bundle bundle = getIntent().getExtras();
            inviteFragment.setArguments(bundle);

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_controller, inviteFragment, TAG)
                    .commit();
        } else {

            if (getSupportFragmentManager().findFragmentByTag(TAG) != null) {
                inviteFragment = (InviteVcFragment) getSupportFragmentManager().findFragmentByTag(TAG);
            }
        }

        // initNfc runs on every onCreate, so the dispatch fields are set before onResume uses
        // them.
        initNfc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (null != inviteFragment) {
            inviteFragment = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // CTRL + F
        if (keyCode == KeyEvent.KEYCODE_F) {
            // Ctrl+F is consumed even when there is no fragment. A plain F key goes on to the
            // default handling.
            if (event.isCtrlPressed()) {
                if (null != inviteFragment) {
                    inviteFragment.requestSearchFocus();
                }
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {

        if(TextUtils.equals(intent.getAction(), NfcAdapter.ACTION_NDEF_DISCOVERED)) {
            // A negative device id means no id was read from the tag. In that case the intent goes
            // to the default handling.
            int deviceId = NfcTagReader.readDeviceId(intent);
            if (deviceId > -1) {
                if(null != inviteFragment) {
                    inviteFragment.onDeviceSelectedByNFC(deviceId);
                }

                return;
            }
        }

        super.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        TestLog.logDebug("onPause()", TAG);

        if (null != nfcAdapter) {
            TestLog.logDebug("InviteVcActivity NFC Adapter - end", TAG);
            // Foreground dispatch has to be disabled before onPause finishes, so this runs before
            // super.onPause.
            nfcAdapter.disableForegroundDispatch(this);
        }

        super.onPause();

    }

    @Override
    public void onResume() {
        TestLog.logDebug("onResume()", TAG);

        super.onResume();

        if (null != nfcAdapter) {
            TestLog.logDebug("InviteVcActivity NFC Adapter - start", TAG);
            // Dispatch is enabled only after super.onResume, while the activity is in the
            // foreground.
            nfcAdapter.enableForegroundDispatch(this, nfcPendingIntent, intentFilters, techLists);
        }

    }

}
