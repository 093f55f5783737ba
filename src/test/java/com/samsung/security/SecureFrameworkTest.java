package com.samsung.security;

import static org.junit.Assert.assertNull;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.lansabex.mysinglesquare.core.global.GlobalApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** Key creation on a device whose native library makes no keys (answers null). */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class SecureFrameworkTest {

    @Test
    public void keysThatTheDeviceCannotMakeAreNeitherStoredNorHandedOn() {
        Context context = ApplicationProvider.getApplicationContext();
        // a device whose library makes no keys (the tests' crypto stand-in makes them), and SecuredKey.db
        // on this test's data folder (the singletons may come from an earlier test)
        ReflectionHelpers.setField(SecureFramework.getInstance(), "mCrypto", new NativeCrypto() {
            @Override
            public ECCKeyPairs createECCKeys() {
                return null;
            }
        });
        ReflectionHelpers.setStaticField(DBHelper.class, "instance", null);

        assertNull(SecureFramework.getInstance().createKeys(context, 7L, 9L));
        // the failed try left no key behind: the next ask tries again and fails again
        assertNull(SecureFramework.getInstance().createKeys(context, 7L, 9L));
    }
}
