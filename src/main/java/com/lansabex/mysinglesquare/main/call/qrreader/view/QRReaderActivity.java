/*
 * Hosts a room-search screen and lets a room number reach it by NFC tag or by keyboard shortcut.
 * createFragment reads the launch extras, builds the fragment once, registers for three MessageBus
 * codes and prepares the NFC foreground-dispatch objects. onResume turns dispatch on with those
 * objects and onPause turns it off, so a matching tag arrives through onNewIntent in this same
 * instance. onReceive2 closes the screen on two codes unconditionally, and on 20110 only when the
 * ended channel equals channelId; onDestroy unregisters from the bus.
 */
package com.lansabex.mysinglesquare.main.call.qrreader.view;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.tech.NfcA;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import com.lansabex.common.main.base.AppCompatBaseSinglePaneActivity;

import java.util.Arrays;

import unnamed.IntentUtils;
import unnamed.MessageBus;
import unnamed.NfcTagReader;
import unnamed.TestLog;
import unnamed.VcRoomSearchFragment;

public class QRReaderActivity extends AppCompatBaseSinglePaneActivity implements MessageBus.MessageReceiver {
    /**
     * Codes passed to MessageBus.register; onReceive2 acts on exactly these three.
     */
    public final MessageBus.MessageCodes eventFilter =
        new MessageBus.MessageCodes(Arrays.asList(10015,
                             20009,
                             20110));
    public NfcAdapter nfcAdapter;
    public PendingIntent pendingIntent;
    public IntentFilter[] intentFilters;
    public String[][] techLists;
    public VcRoomSearchFragment chatFragment;
    /**
     * Read from the "channelId" extra in createFragment and compared in onReceive2 with the
     * channel carried by code 20110.
     */
    public String channelId;

    @Override
    public Fragment createFragment() {
        // Intent Data
        channelId = getIntent().getStringExtra("channelId");
        // The "startTime" and "mode" extras are handed unchanged to newInstance as its second and
        // third arguments.
        String category = getIntent().getStringExtra("startTime");
        String calltype = getIntent().getStringExtra("mode");
        boolean isInstantVideocallDirect = getIntent().getBooleanExtra("isInstantVc", false);

        // Built only on the first call, so a later createFragment returns the same fragment
        // instance.
        if (chatFragment == null) {
            chatFragment = VcRoomSearchFragment.newInstance(channelId, category, calltype,isInstantVideocallDirect);
        }

        // Paired with MessageBus.unregister in onDestroy.
        MessageBus.register(this, eventFilter);
        setupNfcForeground();

        return chatFragment;
    }

    /**
     * Builds the pending intent, filters and tech lists that onResume hands to
     * enableForegroundDispatch. getDefaultAdapter gives null on a device without NFC, which is why
     * onPause and onResume check nfcAdapter.
     */
    public final void setupNfcForeground() {
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        Intent targetIntent = new Intent(this, QRReaderActivity.class);

        // SINGLE_TOP makes a dispatched tag come back to this running instance through onNewIntent
        // instead of starting a new activity.
        targetIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        pendingIntent =
            PendingIntent.getActivity(this,
                0,
                targetIntent,
                IntentUtils.withMutableFlag(0));

        IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);

        // addDataType throws on a malformed MIME type; the error is only logged and the filter is
        // still used.
        try {
            ndef.addDataType("meeting/device");
        } catch (Exception e) {
            TestLog.logInfo("e : " + e.getMessage(), tag);
        }

        intentFilters = new IntentFilter[]{ndef};
        // Limits tech-based dispatch to NfcA tags.
        techLists = new String[][]{new String[]{NfcA.class.getName()}};
    }

    @Override
    public void onBackPressed() {
        // The fragment sees back first; the default back runs only when handleBackPress returns
        // false or no fragment exists.
        if (chatFragment != null) {
            if (!chatFragment.handleBackPress()) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageBus.unregister(this);

        if (chatFragment != null) {
            chatFragment = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Ctrl+F moves focus to the room-number field and is consumed even when there is no
        // fragment.
        if(keyCode == KeyEvent.KEYCODE_F && event.isCtrlPressed()) {
            if(chatFragment != null) {
                chatFragment.focusRoomNo();
            }

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Only an NDEF-discovered intent whose readDeviceId result is 0 or more is consumed; for
        // example 1203 sets room 1203 and returns, while -1 or any other action falls through to
        // super.
        if (TextUtils.equals(intent.getAction(), NfcAdapter.ACTION_NDEF_DISCOVERED)) {
            int roomNumber = NfcTagReader.readDeviceId(intent);

            if (roomNumber > -1) {
                if (chatFragment != null) {
                    chatFragment.setRoomNumber(roomNumber);
                }
                return;
            }
        }

        super.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        TestLog.logDebug("onPause()", tag);
        // Foreground dispatch must be turned off before the activity leaves the foreground, so
        // this runs ahead of super.onPause.
        if (nfcAdapter != null) {
            TestLog.logDebug("QRReaderActivity NFC Adapter - end", tag);
            nfcAdapter.disableForegroundDispatch(this);
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        TestLog.logDebug("onResume()", tag);
        super.onResume();

        // enableForegroundDispatch is only valid while resumed, so it follows super.onResume.
        if (nfcAdapter != null) {
            TestLog.logDebug("QRReaderActivity NFC Adapter - start", tag);
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, intentFilters, techLists);
        }
    }

    @Override
    public void onReceive2(Message msg) {
        TestLog.logDebug("handleUiEvent :: " + msg.what, tag);
        switch (msg.what) {
        case 20009:
        case 10015:
            finish();
            break;

        case 20110:
            // A non-Bundle obj is ignored. TextUtils.equals treats two nulls as equal, so a
            // missing extra with a null channelId also closes the screen.
            if (msg.obj instanceof Bundle) {
                String endChannelId = ((Bundle) msg.obj).getString("EXTRA_END_CHANNEL_ID");
                //음성회의 연결 중인 channelID와 종료된 플라이언트 PUSH의 channelID가 같을 경우에만 종료처리
                TestLog.logDebug("handleUiEvent :: UI_NOTIFY_PUSH_VCHAT_END : endChannelId : " + endChannelId + " thisChannel:" + channelId,
                    tag);
                if (TextUtils.equals(endChannelId, channelId)) {
                    finish();
                }
            }
            break;
        }
    }
}
