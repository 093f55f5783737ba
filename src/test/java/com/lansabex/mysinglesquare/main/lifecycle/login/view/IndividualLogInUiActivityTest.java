package com.lansabex.mysinglesquare.main.lifecycle.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.lansabex.mysinglesquare.core.global.GlobalApplication;
import com.lansabex.mysinglesquare.core.network.http.HttpServerWhat;
import com.lansabex.mysinglesquare.main.lifecycle.RegisterRootActivity;
import com.lansabex.mysinglesquare.main.lifecycle.disclaimer.view.BrityDisclaimerActivity;
import com.lansabex.mysinglesquare.main.lifecycle.lock.number.NumberLockSetActivity;
import com.lansabex.mysinglesquare.widget.CustomClearableEditText;
import com.lansabex.squaremessenger.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import standin.http.HttpStandIn;
import standin.http.Store;

/**
 * A new user signs in on the login screen that registration opens: the id and password go to the
 * lifecycle server (the HTTP stand-in), the device is registered there, and registration moves on
 * to its next step.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class IndividualLogInUiActivityTest {

    private LoginServerStandIn loginServer;
    private HttpStandIn standIn;

    @Before
    public void start() throws Exception {
        loginServer = LoginServerStandIn.start();
        standIn = loginServer.http;
        HttpServerWhat.clearCache();
    }

    @After
    public void stop() {
        loginServer.stop();
        HttpServerWhat.clearCache();
    }

    private static void type(View screen, int row, String text) {
        ((CustomClearableEditText) screen.findViewById(row).findViewById(R.id.edit)).setText(text);
    }

    @Test
    public void aNewUserSignsInAndRegistrationGoesOn() throws Exception {
        Store.User user = standIn.store.addUser("kim@example.com", "Blue7sky");
        // the app is signed, and the server knows the hash of its certificate (app id 10)
        loginServer.signTheApp();
        RegisterRootActivity root = Robolectric.buildActivity(RegisterRootActivity.class, new Intent()).setup().get();
        ShadowActivity.IntentForResult toLogin = shadowOf(root).getNextStartedActivityForResult();
        assertNotNull(toLogin);
        assertEquals(IndividualLogInUiActivity.class.getName(), toLogin.intent.getComponent().getClassName());

        IndividualLogInUiActivity login = Robolectric.buildActivity(IndividualLogInUiActivity.class, toLogin.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View screen = login.getWindow().getDecorView();
        type(screen, R.id.id_field_layout, "kim@example.com");
        type(screen, R.id.pw_field_layout, "Blue7sky");
        screen.findViewById(R.id.sign_in_button).performClick();

        long until = System.currentTimeMillis() + 30000;
        boolean disclaimerShown = false;
        while (!login.isFinishing() && System.currentTimeMillis() < until) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult disclaimer = shadowOf(login).getNextStartedActivityForResult();
            if (disclaimer != null) {
                // a new user has not agreed to the disclaimer yet: the screen opens and the user agrees
                assertEquals(BrityDisclaimerActivity.class.getName(), disclaimer.intent.getComponent().getClassName());
                disclaimerShown = true;
                shadowOf(login).receiveResult(disclaimer.intent, Activity.RESULT_OK, null);
            }
        }
        assertTrue(disclaimerShown);
        assertEquals(1, standIn.store.devicesOf(user.id).size());

        shadowOf(root).receiveResult(toLogin.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(root).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(NumberLockSetActivity.class.getName(), next.getComponent().getClassName());
    }
}
