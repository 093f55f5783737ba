package com.lansabex.mysinglesquare.main.lifecycle.login.password;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.lansabex.mysinglesquare.core.global.GlobalApplication;
import com.lansabex.mysinglesquare.core.network.http.HttpServerWhat;
import com.lansabex.mysinglesquare.widget.CustomClearableEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.http.HttpStandIn;
import standin.http.Store;
import unnamed.DeviceUtil;
import unnamed.PolicyManager;
import unnamed.PreferenceKey;

/**
 * The change-password screen: the current password and the new one typed twice go to the
 * lifecycle server (the HTTP stand-in), which from then on knows the user by the new password.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class ChangePasswordActivityTest {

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
    }

    private static void type(View screen, int row, String text) {
        ((CustomClearableEditText) screen.findViewById(row).findViewById(com.lansabex.squaremessenger.R.id.edit)).setText(text);
    }

    /** Kim (password Blue7sky) on the server and signed in, the screen opened, her password and this new one typed twice, and Change pressed; Kim. */
    private Store.User changePasswordTo(String newPassword) {
        Store.User user = standIn.store.addUser("kim@example.com", "Blue7sky");
        // what the login screen keeps of the signed-in user
        DeviceUtil.setUserName("kim@example.com");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangePasswordActivity.class);
        intent.putExtra("loginId", "kim@example.com");
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = screen.getWindow().getDecorView();

        type(root, com.lansabex.squaremessenger.R.id.current_pw_field, "Blue7sky");
        type(root, com.lansabex.squaremessenger.R.id.new_pw_field, newPassword);
        type(root, com.lansabex.squaremessenger.R.id.confirm_pw_field, newPassword);
        root.findViewById(com.lansabex.squaremessenger.R.id.button_done).performClick();
        return user;
    }

    @Test
    public void aNewPasswordReplacesTheOldOneOnTheServer() throws Exception {
        Store.User user = changePasswordTo("Green4leaf");

        long until = System.currentTimeMillis() + 30000;
        while (!"Green4leaf".equals(user.password) && System.currentTimeMillis() < until) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Green4leaf", user.password);
    }

    /**
     * A new password that breaks a rule the screen lists (the same character three times in a
     * row), typed twice and Change pressed, is not sent: the server keeps the old password.
     */
    @Test
    public void aNewPasswordBreakingAListedRuleIsNotSent() throws Exception {
        Store.User user = changePasswordTo("Greeen4leaf");

        long until = System.currentTimeMillis() + 5000;
        while ("Blue7sky".equals(user.password) && System.currentTimeMillis() < until) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Blue7sky", user.password);
    }

    /**
     * The current password typed in its field, the user moves on to the new password's field: the
     * current field's clear button and show-password icon go away, and only the field in use has them.
     */
    @Test
    public void movingOnToTheNewPasswordHidesTheCurrentOnesButtons() throws Exception {
        DeviceUtil.setUserName("kim@example.com");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangePasswordActivity.class);
        intent.putExtra("loginId", "kim@example.com");
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View current = screen.findViewById(com.lansabex.squaremessenger.R.id.current_pw_field);
        CustomClearableEditText currentEdit = current.findViewById(com.lansabex.squaremessenger.R.id.edit);
        CustomClearableEditText newEdit = screen.findViewById(com.lansabex.squaremessenger.R.id.new_pw_field)
                .findViewById(com.lansabex.squaremessenger.R.id.edit);

        currentEdit.getEditText().requestFocus();
        currentEdit.setText("Blue7sky");
        assertEquals(View.VISIBLE, currentEdit.clearButton.getVisibility());
        newEdit.getEditText().requestFocus();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, currentEdit.clearButton.getVisibility());
        assertEquals(View.GONE, current.findViewById(com.lansabex.squaremessenger.R.id.imageview_show_password).getVisibility());
    }
}
