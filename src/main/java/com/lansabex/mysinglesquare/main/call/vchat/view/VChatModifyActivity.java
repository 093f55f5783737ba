/*
 * Hosts a schedule-editing fragment and passes activity results and NFC device tags on to it.
 * setupNfcForeground prepares a single-top pending intent, an NDEF filter for the "meeting/device"
 * type and an NfcA tech list. onResume enables foreground dispatch with these and onPause disables
 * it, so a scanned tag comes back through onNewIntent. There, a non-negative device id goes to
 * onDeviceSelectedByNfc.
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
import com.lansabex.mysinglesquare.main.call.VChatItem;

import unnamed.IntentUtils;
import unnamed.Logger2;
import unnamed.NfcTagReader;
import unnamed.ScheduleModifyFragment;
import unnamed.TestLog;

public class VChatModifyActivity extends AppCompatBaseSinglePaneActivity {
    public static final String TAG = "VChatModifyActivity";
    public ScheduleModifyFragment modifyFragment;
    public NfcAdapter nfcAdapter;
    public PendingIntent pendingIntent;
    public IntentFilter[] intentFilters;
    public String[][] techLists;

    @Override
    public Fragment createFragment() {

        modifyFragment = new ScheduleModifyFragment();
        // Intent 데이터
        VChatItem item = (VChatItem) getIntent().getSerializableExtra("EXTRA_VCHAT_ITEM");

        if (modifyFragment == null) { // not yet created
            Logger2.logError("onCreatePane(), new Fragment", TAG);
            modifyFragment = ScheduleModifyFragment.newInstance(item);
        }

        setupNfcForeground();

        return modifyFragment;
    }

    public final void setupNfcForeground() {
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        Intent targetIntent = new Intent(this, VChatModifyActivity.class);
        // SINGLE_TOP returns a dispatched tag to this instance through onNewIntent.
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
        // Results are passed on explicitly, so the fragment sees every result the activity
        // receives.
        super.onActivityResult(requestCode, resultCode, data);

        if (modifyFragment != null) {
            modifyFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Only an NDEF-discovered intent with a device id of 0 or more is consumed; for example 42
        // calls onDeviceSelectedByNfc(42), while -1 falls through to super.
        if (TextUtils.equals(intent.getAction(), NfcAdapter.ACTION_NDEF_DISCOVERED)) {
            int roomNumber = NfcTagReader.readDeviceId(intent);

            if (roomNumber > -1) {
                if (modifyFragment != null) {
                    modifyFragment.onDeviceSelectedByNfc(roomNumber);
                }
                return;
            }
        }

        super.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        // nfcAdapter is null without NFC hardware; dispatch is turned off before super.onPause
        // because it must not outlive the foreground state.
        if (nfcAdapter != null) {
            TestLog.logDebug("VChatModifyActivity NFC Adapter - end", TAG);
            nfcAdapter.disableForegroundDispatch(this);
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Dispatch can only be enabled while resumed, so this follows super.onResume.
        if (nfcAdapter != null) {
            TestLog.logDebug("VChatModifyActivity NFC Adapter - start", TAG);
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, intentFilters, techLists);
        }
    }
}
