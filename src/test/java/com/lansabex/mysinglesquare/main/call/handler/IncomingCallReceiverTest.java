/*
 * Checks the caller lookup for a ringing phone call. The test signs in against a local
 * HttpStandIn, turns the call-member option on, allows overlays and adds one member to UserTable.
 * It then feeds a ringing broadcast straight into IncomingCallReceiver. It drives the
 * IncomingCallService that the receiver started by hand, and reads the member's name, role and
 * department from the static IncomingCallOverlayView instance.
 */
package com.lansabex.mysinglesquare.main.call.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import androidx.test.core.app.ApplicationProvider;

import com.lansabex.mysinglesquare.core.network.http.HttpServerWhat;
import com.lansabex.mysinglesquare.main.call.widget.incoming.IncomingCallOverlayView;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

import standin.http.HttpStandIn;
import unnamed.LoginRequests;
import unnamed.PolicyManager;
import unnamed.PreferenceKey;
import unnamed.UserProfileField;
import unnamed.UserTable;

/**
 * A phone call rings while the user is signed in and the "show the calling member" option is on:
 * the caller's number is looked up among the contacts and the member is shown over the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class IncomingCallReceiverTest {

    private HttpStandIn standIn;

    @Before
    public void start() throws Exception {
        // Port 0 is given to start, and the port it returns is written into both proxy keys.
        standIn = new HttpStandIn();
        int port = standIn.start(0);
        PolicyManager.getInstance().putValue(PreferenceKey.SERVER_APP_PROXY_ADDRESS1, "127.0.0.1:" + port);
        PolicyManager.getInstance().putValue(PreferenceKey.SERVER_APP_PROXY_PORT1, port);
        // Cleared after the keys change, and again in stop, so a value cached under the earlier
        // address is not reused.
        HttpServerWhat.clearCache();
    }

    @After
    public void stop() {
        // PolicyManager is reached through getInstance and outlives this test, so the option set
        // on is switched back off here; the overlay is dismissed and the looper idled before the
        // server stops.
        PolicyManager.getInstance().putValue(PreferenceKey.DEV_OPTION_ITEM_NOTICE_CALL_MEMBER, false);
        IncomingCallOverlayView.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        standIn.stop();
        HttpServerWhat.clearCache();
    }

    @Test
    public void aRingingCallFromAColleagueShowsWhoCalls() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        standIn.store.addUser("me@example.com", "pw");
        // Blocks on the login's future and throws after 30 s if it has not completed.
        LoginRequests.requestTokenWithPassword(null, -1, "me@example.com", "pw").get(30, TimeUnit.SECONDS);
        PolicyManager.getInstance().putValue(PreferenceKey.DEV_OPTION_ITEM_NOTICE_CALL_MEMBER, true);
        ShadowSettings.setCanDrawOverlays(true);
        ContentValues kim = new ContentValues();
        kim.put(UserProfileField.ID.getValue(), 7001L);
        kim.put(UserProfileField.LOCAL_NAME.getValue(), "Kim Minji");
        kim.put(UserProfileField.GLOBAL_NAME.getValue(), "Kim Minji");
        kim.put(UserProfileField.DIVISION.getValue(), "Development");
        kim.put(UserProfileField.COMPANY.getValue(), "Stand-in Company");
        kim.put(UserProfileField.POSITION.getValue(), "Engineer");
        kim.put(UserProfileField.CHARGE.getValue(), "");
        // Stored in international form while the ringing number below is in local form; the
        // asserts expect these two forms to match the same member.
        kim.put(UserProfileField.PHONENUMBER.getValue(), "+82-10-1234-5678");
        app.getContentResolver().insert(UserTable.getContentUri(), kim);

        Intent ringing = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        ringing.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING);
        ringing.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "010-1234-5678");
        // onReceive is called directly, with no broadcast dispatch.
        new IncomingCallReceiver().onReceive(app, ringing);

        // Started services are queued in order; other services are skipped until one for
        // IncomingCallService, and null ends the loop.
        Intent serviceIntent = shadowOf(app).getNextStartedService();
        while (serviceIntent != null && (serviceIntent.getComponent() == null
                || !IncomingCallService.class.getName().equals(serviceIntent.getComponent().getClassName()))) {
            serviceIntent = shadowOf(app).getNextStartedService();
        }
        assertNotNull(serviceIntent);
        // The started service does not run by itself in this test; it is built and its
        // onHandleIntent is called on the test thread.
        Robolectric.buildService(IncomingCallService.class, serviceIntent).create().get().onHandleIntent(serviceIntent);
        shadowOf(Looper.getMainLooper()).idle();

        IncomingCallOverlayView overlay = IncomingCallOverlayView.instance.get();
        assertEquals("Kim Minji", overlay.profileNameText.getText().toString());
        assertEquals("Engineer", overlay.profileRoleText.getText().toString());
        assertEquals("Development", overlay.profileDepartText.getText().toString());
    }
}
