package com.lansabex.mysinglesquare.lifecycle.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.global.GlobalApplication;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.network.http.HttpServerWhat;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.http.HttpStandIn;
import standin.http.Store;
import unnamed.AppConfig;
import unnamed.ModuleManager;
import unnamed.PolicyManager;
import unnamed.PreferenceKey;
import unnamed.SecurityPreferences2;

/**
 * A new user through the messenger's lifecycle module against the HTTP stand-in: signs up, logs in
 * with the password and registers this device; the device request carries the Authorization that
 * the login stored, and the ids that the server gave are what the module reports afterwards. A
 * registered device is de-registered again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class LifecycleModuleImplTest {

    private HttpStandIn standIn;

    @Before
    public void start() throws Exception {
        standIn = new HttpStandIn();
        int port = standIn.start(0);
        PolicyManager.getInstance().putValue(PreferenceKey.SERVER_APP_PROXY_ADDRESS1, "127.0.0.1:" + port);
        PolicyManager.getInstance().putValue(PreferenceKey.SERVER_APP_PROXY_PORT1, port);
        HttpServerWhat.clearCache();
    }

    @After
    public void stop() {
        standIn.stop();
        HttpServerWhat.clearCache();
        // the preference cache is static: leave no signed-in user to later tests
        SecurityPreferences2.getInstance().clearAll();
    }

    @Test
    public void aNewUserSignsUpLogsInAndRegistersThisDevice() throws Exception {
        ILifeCycleModule lifeCycle = ModuleManager.getInstance().getLifeCycleModule();

        BlueHttpTextResponseEntry signUp = lifeCycle.requestSignUp(null, -1, "new@example.com", "secret").get(30, TimeUnit.SECONDS);
        assertEquals(200, signUp.getHttpStatus());
        Store.User user = standIn.store.userByEmail("new@example.com");
        assertNotNull(user);

        BlueHttpTextResponseEntry login = lifeCycle.requestTokenWithPassword(null, -1, "new@example.com", "secret").get(30, TimeUnit.SECONDS);
        assertEquals(200, login.getHttpStatus());
        String authorization = lifeCycle.getAuthorization();
        assertTrue(authorization, authorization.endsWith(" " + lifeCycle.getAccessToken()));
        assertEquals(user.id, standIn.store.accessToken(lifeCycle.getAccessToken()).userId);

        BlueHttpTextResponseEntry device = lifeCycle.registerDevice(null, -1, null).get(30, TimeUnit.SECONDS);
        assertEquals(200, device.getHttpStatus());
        List<Store.Device> devices = standIn.store.devicesOf(user.id);
        assertEquals(1, devices.size());
        assertEquals(Long.valueOf(devices.get(0).id), lifeCycle.getDeviceId());
        assertEquals(Long.valueOf(user.id), lifeCycle.getUserId());
    }

    /**
     * With this phone's push ID received (the push registration keeps it for the app), the device
     * is registered with that ID and the brand's push type, so pushes reach this phone.
     */
    @Test
    public void thisDeviceIsRegisteredWithItsPushId() throws Exception {
        ILifeCycleModule lifeCycle = ModuleManager.getInstance().getLifeCycleModule();
        Store.User user = standIn.store.addUser("lee@example.com", "pw");
        lifeCycle.requestTokenWithPassword(null, -1, "lee@example.com", "pw").get(30, TimeUnit.SECONDS);
        String before = GlobalApplication.cachedValue;
        GlobalApplication.cachedValue = "push-id-of-this-phone";
        try {
            BlueHttpTextResponseEntry device = lifeCycle.registerDevice(null, -1, null).get(30, TimeUnit.SECONDS);
            assertEquals(200, device.getHttpStatus());
        } finally {
            GlobalApplication.cachedValue = before;
        }

        List<Store.Device> devices = standIn.store.devicesOf(user.id);
        assertEquals(1, devices.size());
        assertEquals("push-id-of-this-phone", devices.get(0).pushId);
        // a GCM ID, when the phone has one, is added after the push type
        assertEquals(AppConfig.isKnoxBrand ? "SPP" : "SPPBLUE", devices.get(0).pushType.replace("+GCM", ""));
    }

    @Test
    public void thisDeviceIsDeregisteredFromTheServer() throws Exception {
        ILifeCycleModule lifeCycle = ModuleManager.getInstance().getLifeCycleModule();
        Store.User user = standIn.store.addUser("kim@example.com", "pw");
        lifeCycle.requestTokenWithPassword(null, -1, "kim@example.com", "pw").get(30, TimeUnit.SECONDS);
        lifeCycle.registerDevice(null, -1, null).get(30, TimeUnit.SECONDS);
        assertEquals(1, standIn.store.devicesOf(user.id).size());

        BlueHttpTextResponseEntry deregistered = lifeCycle.deregisterDevice(null, -1, new long[]{lifeCycle.getDeviceId()})
                .get(30, TimeUnit.SECONDS);

        assertEquals(200, deregistered.getHttpStatus());
        assertTrue(standIn.store.devicesOf(user.id).isEmpty());
    }
}
