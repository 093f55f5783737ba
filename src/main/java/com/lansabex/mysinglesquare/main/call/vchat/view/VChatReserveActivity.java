/*
 * Hosts the reservation fragment and passes activity results and NFC device tags on to it.
 * createFragment builds the fragment once and sets up a single-top pending intent, an NDEF filter
 * for "meeting/device" and an NfcA tech list. onResume and onPause switch foreground dispatch on
 * and off around the visible period, so a scanned tag arrives through onNewIntent.
 */
package com.lansabex.mysinglesquare.main.call.vchat.view;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.tech.NfcA;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.lansabex.common.main.base.AppCompatBaseSinglePaneActivity;

import unnamed.IntentUtils;
import unnamed.Logger2;
import unnamed.NfcTagReader;
import unnamed.TestLog;
import unnamed.VchatReserveFragment;

public class VChatReserveActivity extends AppCompatBaseSinglePaneActivity {
    public static final String TAG = "VChatReserveActivity";
    public VchatReserveFragment reserveFragment;
    public NfcAdapter nfcAdapter;
    public PendingIntent pendingIntent;
    public IntentFilter[] intentFilters;
    public String[][] techLists;

    @Override
    public Fragment createFragment() {
        // Built only on the first call, so later calls return the same fragment.
        if (reserveFragment == null) { // not yet created
            Logger2.logError("onCreatePane(), new Fragment", TAG);
            reserveFragment = new VchatReserveFragment();
        }

        setupNfcForeground();

        return reserveFragment;
    }

    public final void setupNfcForeground() {
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        Intent targetIntent = new Intent(this, VChatReserveActivity.class);
        // SINGLE_TOP brings a dispatched tag back to this instance through onNewIntent.
        targetIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        pendingIntent =
            PendingIntent.getActivity(this,
                0,
                targetIntent,
                IntentUtils.withMutableFlag(0));

        IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);

        // A malformed type throws; the error is only logged and the filter stays in use.
        try {
            ndef.addDataType("meeting/device");
        } catch (Exception e) {
            TestLog.logInfo("e : " + e.getMessage(), TAG);
        }

        intentFilters = new IntentFilter[]{ndef,};
        techLists = new String[][]{new String[]{NfcA.class.getName()}};
    }

    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result the activity receives is also handed to the fragment.
        if (reserveFragment != null) {
            reserveFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // An NDEF-discovered intent with a device id of 0 or more is consumed and passed to
        // onNfcDeviceSelected; any other intent goes to super.
        if (TextUtils.equals(intent.getAction(), NfcAdapter.ACTION_NDEF_DISCOVERED)) {
            int roomNumber = NfcTagReader.readDeviceId(intent);

            if (roomNumber > -1) {
                if (reserveFragment != null) {
                    reserveFragment.onNfcDeviceSelected(roomNumber);
                }
                return;
            }
        }

        super.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        // Turned off before super.onPause; skipped when the device has no NFC adapter.
        if (nfcAdapter != null) {
            TestLog.logDebug("VChatReserveActivity NFC Adapter - end", TAG);
            nfcAdapter.disableForegroundDispatch(this);
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Enabled after super.onResume, since dispatch is only allowed while resumed.
        if (nfcAdapter != null) {
            TestLog.logDebug("VChatReserveActivity NFC Adapter - start", TAG);
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, intentFilters, techLists);
        }
    }
}
