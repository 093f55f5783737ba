package com.lansabex.mysinglesquare.security.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import androidx.test.core.app.ApplicationProvider;

import com.lansabex.mysinglesquare.core.global.GlobalApplication;
import com.lansabex.mysinglesquare.core.network.http.HttpServerWhat;
import com.samsung.security.DBHelper;
import com.samsung.security.NativeCrypto;
import com.samsung.security.PublicKeyPair;
import com.samsung.security.SecureFramework;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import standin.crypto.ShadowNativeCrypto;
import standin.http.HttpStandIn;
import standin.http.Store;
import unnamed.ConfigKey;
import com.lansabex.teams.core.network.http.TeamsHttpServerWhat;
import com.lansabex.mysinglesquare.core.network.http.HttpQueueManager;
import unnamed.ModuleManager;
import unnamed.PolicyKey;
import unnamed.TeamsPolicyProvider;
import unnamed.PolicyManager;
import unnamed.PreferenceKey;
import unnamed.PreferenceKey4;
import unnamed.SecureChatManager2;
import unnamed.SecurityPreferences;
import unnamed.SecurityPreferences2;

/**
 * Secure chat keys: a registered user's device makes its key pairs, keeps them in SecuredKey.db
 * and hands the public keys to the server; asked again, it reads the same keys back from the
 * database.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class, shadows = ShadowNativeCrypto.class)
public class SecurityModuleImplTest {

    private HttpStandIn standIn;

    @Before
    public void start() throws Exception {
        standIn = new HttpStandIn();
        int port = standIn.start(0);
        PolicyManager.getInstance().putValue(PreferenceKey.SERVER_APP_PROXY_ADDRESS1, "127.0.0.1:" + port);
        PolicyManager.getInstance().putValue(PreferenceKey.SERVER_APP_PROXY_PORT1, port);
        // the key upload goes out on the teams stack, which reads the address from its own policy store
        TeamsPolicyProvider.getInstance().putValue(PolicyKey.SERVER_APP_PROXY_ADDRESS1, "127.0.0.1:" + port);
        TeamsPolicyProvider.getInstance().putValue(PolicyKey.SERVER_APP_PROXY_PORT1, port);
        HttpServerWhat.clearCache();
        // and caches the address it composed
        TeamsHttpServerWhat.clearCache();
        // the request queues' threads outlive a test: fresh ones run this test's key generation
        HttpQueueManager.getInstance().resetAllQueue();
        // an earlier test's app start may have made both singletons: SecureFramework with a
        // NativeCrypto from before this test's shadow was in place, and DBHelper on that test's
        // data folder. Hand on a NativeCrypto made now, and let SecuredKey.db open here
        ReflectionHelpers.setField(SecureFramework.getInstance(), "mCrypto", new NativeCrypto());
        ReflectionHelpers.setStaticField(DBHelper.class, "instance", null);
    }

    @After
    public void stop() {
        standIn.stop();
        HttpServerWhat.clearCache();
        TeamsHttpServerWhat.clearCache();
        SecurityPreferences2.getInstance().clearAll();
        SecurityPreferences.getInstance().clear();
        SecurityPreferences.instance = null;
        PolicyManager.clearInstance();
    }

    @Test
    public void theDevicesKeysAreStoredInSecuredKeyDbAndTheirPublicHalfUploaded() {
        Context context = ApplicationProvider.getApplicationContext();
        // what registration left behind: the user, this device and the access token
        Store.User user = standIn.store.addUser("kim@example.com", "Blue7sky");
        long deviceId = standIn.store.registerDevice(user.id, "duid-1").id;
        SecurityPreferences2.getInstance().put(ConfigKey.USER_ID, user.id);
        SecurityPreferences2.getInstance().put(ConfigKey.DEVICE_ID, deviceId);
        SecurityPreferences2.getInstance().put(ConfigKey.EMAIL_ID, user.email);
        SecurityPreferences2.getInstance().put(ConfigKey.TOKEN_TYPE, "bearer");
        SecurityPreferences2.getInstance().put(ConfigKey.ACCESS_TOKEN, standIn.store.issueToken(user.id).access);

        assertTrue(ModuleManager.getInstance().getSecurityModule().setPublicKeyIfNeeded(true));

        assertTrue(context.getDatabasePath("SecuredKey.db").exists());
        assertEquals(Boolean.TRUE, SecurityPreferences.getInstance().getValue(PreferenceKey4.PREF_SET_PUBLIC_KEY));
        String uploaded = (String) SecurityPreferences.getInstance().getValue(PreferenceKey4.PREF_PUBLIC_KEY_ENC);
        assertNotNull(uploaded);
        assertEquals(97, Base64.decode(uploaded, Base64.NO_WRAP).length);

        // the keys are made once: the next ask reads them back from SecuredKey.db
        PublicKeyPair again = SecureChatManager2.getInstance().createKeys(user.id, deviceId);
        assertEquals(uploaded, Base64.encodeToString(again.encKey, Base64.NO_WRAP));
        assertFalse(again.encKey.length == 0);
    }
}
