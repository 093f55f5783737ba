package com.lansabex.mysinglesquare.core.network.http.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;
import android.os.PowerManager;

import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.global.GlobalApplication;
import com.lansabex.mysinglesquare.core.network.http.HttpServerWhat;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import standin.http.HttpStandIn;
import standin.http.Store;
import unnamed.ConfigKey;
import unnamed.ModuleManager;
import unnamed.PolicyManager;
import unnamed.PreferenceKey;
import unnamed.SecurityPreferences2;

/**
 * The messenger tasks' token expiry: a request refused with 401 because the access token expired
 * (here the device update that the push registration sends while the app is in the background)
 * makes the base task ask the server whether the device was deregistered; it was not, so the
 * lifecycle module refreshes the token with the stored refresh token, and the next request goes
 * through with the new one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class AbstractBlueHttpTextTaskTest {

    private HttpStandIn standIn;
    private Store.User user;

    @Before
    public void start() throws Exception {
        standIn = new HttpStandIn();
        int port = standIn.start(0);
        PolicyManager.getInstance().putValue(PreferenceKey.SERVER_APP_PROXY_ADDRESS1, "127.0.0.1:" + port);
        PolicyManager.getInstance().putValue(PreferenceKey.SERVER_APP_PROXY_PORT1, port);
        HttpServerWhat.clearCache();
        user = standIn.store.addUser("me@example.com", "pw");
        Store.Token token = standIn.store.issueToken(user.id);
        long deviceId = standIn.store.registerDevice(user.id, "duid-1").id;
        SecurityPreferences2.getInstance().putValue(ConfigKey.USER_ID, user.id);
        SecurityPreferences2.getInstance().putValue(ConfigKey.DEVICE_ID, deviceId);
        SecurityPreferences2.getInstance().putValue(ConfigKey.TOKEN_TYPE, "bearer");
        SecurityPreferences2.getInstance().putValue(ConfigKey.ACCESS_TOKEN, token.access);
        SecurityPreferences2.getInstance().putValue(ConfigKey.REFRESH_TOKEN, token.refresh);
        token.expiresAt = 0;
    }

    @After
    public void stop() {
        standIn.stop();
        HttpServerWhat.clearCache();
        SecurityPreferences2.getInstance().clearAll();
    }

    @Test
    public void expiredTokenIsRefreshedAndTheNextRequestGoesThrough() throws Exception {
        // the screen is off: no UI to tell, so the token is renewed in the background
        Shadows.shadowOf((PowerManager) GlobalApplication.getAppContext().getSystemService(Context.POWER_SERVICE))
                .setIsInteractive(false);
        String expired = (String) SecurityPreferences2.getInstance().getValue(ConfigKey.ACCESS_TOKEN);
        // the check's answer comes late, and meanwhile the memory is collected (as in a loaded
        // run): the refused request, which nothing holds any more, must not take the answer with it
        standIn.delayNext("/device/info/deregcollis", 1000, 1);

        BlueHttpTextResponseEntry refused = ModuleManager.getInstance().getLifeCycleModule()
                .updateDeviceInfo(null, 1).get(30, TimeUnit.SECONDS);
        assertEquals(401, refused.getHttpStatus());
        System.gc();

        // the base task's answer to the 401 comes back on the main looper
        long end = System.currentTimeMillis() + 30000;
        while (expired.equals(SecurityPreferences2.getInstance().getValue(ConfigKey.ACCESS_TOKEN))
                && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        String renewed = (String) SecurityPreferences2.getInstance().getValue(ConfigKey.ACCESS_TOKEN);
        assertNotEquals(expired, renewed);
        assertTrue(standIn.requests().contains("POST /device/info/deregcollis"));
        assertEquals(user.id, standIn.store.accessToken(renewed).userId);
        assertFalse(standIn.store.accessToken(renewed).expired());

        BlueHttpTextResponseEntry again = ModuleManager.getInstance().getLifeCycleModule()
                .updateDeviceInfo(null, 1).get(30, TimeUnit.SECONDS);
        assertEquals(200, again.getHttpStatus());
    }
}
