package com.samsung.android.authfw.pass.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The Pass licence stays in force: activation is refused, no licence is held, and an
 * authentication that needs the licence is refused before it reaches an authenticator.
 */
@RunWith(RobolectricTestRunner.class)
public class PassServiceTest {

    @Test
    public void licenceIsRefusedAndAuthenticationNeedingItFails() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        PassService pass = PassService.getInstance(context);
        pass.initialize();

        List<Integer> activation = new ArrayList<>();
        pass.activateLicense(activation::add);
        List<Integer> auth = new ArrayList<>();
        pass.authenticate("Fingerprint", (code, data) -> auth.add(code), new byte[]{1});
        ShadowLooper.idleMainLooper();

        assertFalse(pass.hasPassLicense());
        assertEquals(1, activation.size());
        assertFalse(activation.get(0) == 0);
        assertEquals(1, auth.size());
        assertEquals(Integer.valueOf(1), auth.get(0));
    }
}
