package com.samsung.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import androidx.test.core.app.ApplicationProvider;

import com.lansabex.mysinglesquare.core.global.GlobalApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** Key creation and renewal on a device whose native library makes no keys (answers null). */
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

    @Test
    public void aCutShortStoredKeyThatTheDeviceCannotRenewIsReportedNotACrash() {
        Context context = ApplicationProvider.getApplicationContext();
        ReflectionHelpers.setStaticField(DBHelper.class, "instance", null);
        SecureFramework framework = SecureFramework.getInstance();
        // the device's library (the tests' crypto stand-in) made the user's keys ...
        ReflectionHelpers.setField(framework, "mCrypto", new NativeCrypto());
        assertNotNull(framework.createKeys(context, 7L, 9L));
        // ... whose private half is stored cut short, and the library now makes no keys
        SQLiteDatabase db = DBHelper.getInstance(context).openDatabase();
        db.execSQL("update MY_KEY_TB set priv_key_enc = ?", new Object[]{Base64.encodeToString(new byte[32], Base64.NO_WRAP)});
        DBHelper.getInstance(context).closeDatabase();
        ReflectionHelpers.setField(framework, "mCrypto", new NativeCrypto() {
            @Override
            public ECCKeyPairs createECCKeys() {
                return null;
            }
        });

        // the check of the stored keys tries again and reports that it could not make new ones
        assertEquals(-2, framework.resetInvalidPrivateKeys(context));
    }
}
