package com.lansabex.mysinglesquare.main.lifecycle.otp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.ChatroomToolbarPresenterTest.tap;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.mysinglesquare.core.global.GlobalApplication;
import com.lansabex.mysinglesquare.main.lifecycle.RegisterRootActivity;
import com.lansabex.mysinglesquare.main.lifecycle.lock.number.NumberLockSetActivity;
import com.lansabex.mysinglesquare.main.lifecycle.login.view.IndividualLogInUiActivity;
import com.lansabex.mysinglesquare.main.lifecycle.login.view.LoginServerStandIn;
import com.lansabex.mysinglesquare.main.lifecycle.login.view.SSOLoginGreetingActivityTest;
import com.lansabex.mysinglesquare.main.navigation.main.BottomNavigationMainActivity;
import com.lansabex.mysinglesquare.widget.CustomClearableEditText;
import com.lansabex.squaremessenger.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;


import standin.http.HttpStandIn;
import standin.http.Store;
import unnamed.AppVariant;
import unnamed.MessageBottomSheetDialog;
import unnamed.SessionManager;

/**
 * The OTP login of the variant without the Brity login screen: after the id and password the
 * server lists the user's OTP methods, the user picks one, mistypes the code once, types the code
 * that was sent, and the login goes on to register the device. A Teams member agrees to the Teams
 * agreements on the way and goes through registration's lock step to the main screen, which asks
 * a member allowed one phone to sign the other one out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class OtpAuthLoginActivityTest {

    private LoginServerStandIn loginServer;
    private HttpStandIn standIn;
    private boolean brityMessenger;

    @Before
    public void start() throws Exception {
        // the preference caches are static: drop what an earlier test's login left in them
        LoginServerStandIn.forgetPreferenceCaches();
        loginServer = LoginServerStandIn.start();
        standIn = loginServer.http;
        LoginServerStandIn.forgetDiscoveredServers();
        brityMessenger = AppVariant.brityMessenger;
        // the variant whose login screen is IndividualLoginFragment2 (OTP login)
        AppVariant.brityMessenger = false;
    }

    @After
    public void stop() {
        AppVariant.brityMessenger = brityMessenger;
        // what the login stored stays in these caches across tests
        LoginServerStandIn.forgetPreferenceCaches();
        loginServer.stop();
        LoginServerStandIn.forgetDiscoveredServers();
    }

    private static void type(View row, String text) {
        ((CustomClearableEditText) row.findViewById(R.id.edit)).setText(text);
    }

    @Test
    public void aTeamsMemberSignsInWithACodeSentToThePhoneThroughToTheMainScreen() throws Exception {
        // a member with the workspace tab (the stand-in's policy: member type 2): the login's agreement step is the Teams agreements
        Store.User user = standIn.store.addUser("kim", "Blue7sky");
        RegisterRootActivity root = Robolectric.buildActivity(RegisterRootActivity.class, new Intent()).setup().get();
        ShadowActivity.IntentForResult toLogin = shadowOf(root).getNextStartedActivityForResult();
        assertNotNull(toLogin);
        IndividualLogInUiActivity login = signInWithACodeSentToThePhone(user, toLogin.intent);
        // the messenger and Teams registrations name the same device
        assertEquals(1, standIn.store.devicesOf(user.id).size());

        // the variant flag picked the login screen; the lock screen looks its views up in the package of this build's variant
        AppVariant.brityMessenger = brityMessenger;
        shadowOf(root).receiveResult(toLogin.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        SSOLoginGreetingActivityTest.setALockAndOpenTheMainScreen(root);
    }

    @Test
    public void aTeamsMemberWhoseOtherPhoneIsRegisteredIsAskedToSignItOut() throws Exception {
        // the company allows one phone (user device limitation), and the member's other phone is registered
        ActivityController<BottomNavigationMainActivity> main = signInWithOtherPhones("1", 1);
        MessageBottomSheetDialog ask = (MessageBottomSheetDialog) main.get().getSupportFragmentManager().findFragmentByTag(BottomNavigationMainActivity.TAG);
        assertNotNull(ask);
        assertEquals(main.get().getString(R.string.lifecycle_user_device_limitation_policy_title), ask.title);
        main.pause().stop().destroy();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    // labels measured as a phone measures them
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void onAFourthPhoneTheDeviceLimitSheetsOkSignsTheOldestPhoneOut() throws Exception {
        // the company allows three phones, and the member's three other phones are registered
        ActivityController<BottomNavigationMainActivity> main = signInWithOtherPhones("3", 3);
        MessageBottomSheetDialog ask = (MessageBottomSheetDialog) main.get().getSupportFragmentManager().findFragmentByTag(BottomNavigationMainActivity.TAG);
        assertEquals(main.get().getString(R.string.lifecycle_user_device_limitation_exceed_title), ask.title);
        long oldest = standIn.store.devicesOf(standIn.store.userByEmail("kim").id).stream().mapToLong(d -> d.id).min().getAsLong();
        tap(ask.checkView);
        SSOLoginGreetingActivityTest.waitFor(() -> !standIn.store.devices.containsKey(oldest));
        assertFalse(standIn.store.devices.containsKey(oldest));
        assertEquals(3, standIn.store.devicesOf(standIn.store.userByEmail("kim").id).size());
        main.pause().stop().destroy();
    }

    /**
     * The member signs in on this phone, with its other phones registered and the company's limit of
     * phones, through registration's lock step to the main screen, which shows its device-limit sheet.
     */
    private ActivityController<BottomNavigationMainActivity> signInWithOtherPhones(String limit, int others) throws Exception {
        standIn.featurePolicy.put("3", limit);
        Store.User user = standIn.store.addUser("kim", "Blue7sky");
        for (int i = 0; i < others; i++) {
            standIn.dispatchAs(user, "POST", "/device", "{\"deviceID\":\"duid-other" + i + "\",\"deviceType\":\"mobile\",\"appCode\":\""
                    + SessionManager.DEBUG_FLAG + "\",\"os\":\"Android\"}");
        }
        RegisterRootActivity root = Robolectric.buildActivity(RegisterRootActivity.class, new Intent()).setup().get();
        ShadowActivity.IntentForResult toLogin = shadowOf(root).getNextStartedActivityForResult();
        IndividualLogInUiActivity login = signInWithACodeSentToThePhone(user, toLogin.intent);
        AppVariant.brityMessenger = brityMessenger;
        shadowOf(root).receiveResult(toLogin.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult toLock = shadowOf(root).getNextStartedActivityForResult();
        NumberLockSetActivity lock = Robolectric.buildActivity(NumberLockSetActivity.class, toLock.intent).setup().get();
        for (char c : "258013258013".toCharArray()) {
            lock.findViewById(lock.getResources().getIdentifier("image_key_" + c, "id", lock.getPackageName())).performClick();
        }
        shadowOf(root).receiveResult(toLock.intent, shadowOf(lock).getResultCode(), shadowOf(lock).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        // the main screen asks to sign a phone out
        ActivityController<BottomNavigationMainActivity> main = Robolectric.buildActivity(BottomNavigationMainActivity.class,
                shadowOf(root).getNextStartedActivity()).setup();
        SSOLoginGreetingActivityTest.waitFor(() -> main.get().getSupportFragmentManager().findFragmentByTag(BottomNavigationMainActivity.TAG) != null);
        return main;
    }

    @Test
    public void aFirstTimeUserIsHandedOnToTheDisclaimerStep() throws Exception {
        // a Square member without the Teams service (member type 1): no Teams token, agreement or device
        standIn.featurePolicy.put("SET_MEMBER_TYPE", "1");
        Store.User user = standIn.store.addUser("kim", "Blue7sky");
        IndividualLogInUiActivity login = signInWithACodeSentToThePhone(user, new Intent());
        // registration's next step is the disclaimer screen, which registers the device once agreed
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(0, standIn.store.devicesOf(user.id).size());
    }

    /** The login screen hands on to the OTP screen; the code sent to the phone is typed and the login goes on to its end. */
    private IndividualLogInUiActivity signInWithACodeSentToThePhone(Store.User user, Intent loginIntent) throws Exception {
        user.mobile = "01012345678";
        loginServer.signTheApp();

        IndividualLogInUiActivity login = Robolectric.buildActivity(IndividualLogInUiActivity.class, loginIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View screen = login.getWindow().getDecorView();
        type(screen.findViewById(R.id.id_field_layout), "kim");
        type(screen.findViewById(R.id.pw_field_layout), "Blue7sky");
        screen.findViewById(R.id.sign_in_button).performClick();

        ShadowActivity.IntentForResult[] otp = new ShadowActivity.IntentForResult[1];
        SSOLoginGreetingActivityTest.waitFor(() -> (otp[0] = shadowOf(login).getNextStartedActivityForResult()) != null);
        assertNotNull(otp[0]);
        assertEquals(OtpAuthLoginActivity.class.getName(), otp[0].intent.getComponent().getClassName());

        // the OTP screen lists the user's registered phone; picking it sends a code there
        OtpAuthLoginActivity otpScreen = Robolectric.buildActivity(OtpAuthLoginActivity.class, otp[0].intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView methods = otpScreen.findViewById(R.id.otp_login_method_list);
        methods.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        methods.layout(0, 0, 1080, 1920);
        assertEquals(1, methods.getAdapter().getItemCount());
        methods.findViewHolderForAdapterPosition(0).itemView.performClick();
        Fragment[] codeScreen = new Fragment[1];
        SSOLoginGreetingActivityTest.waitFor(() -> (codeScreen[0] = otpScreen.getSupportFragmentManager().findFragmentByTag(OtpLoginFragment.class.getSimpleName())) != null
                && standIn.store.otpCodes.get(user.id) != null);
        assertNotNull(codeScreen[0]);
        String code = standIn.store.otpCodes.get(user.id);
        assertNotNull(code);

        // a mistyped code first: the screen says it is wrong, and the user types the one sent
        View codeView = codeScreen[0].getView();
        type(codeView, code.equals("000000") ? "111111" : "000000");
        codeView.findViewById(R.id.sign_in_button).performClick();
        TextView wrong = ((OtpLoginFragment) codeScreen[0]).errorView;
        SSOLoginGreetingActivityTest.waitFor(() -> wrong.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, wrong.getVisibility());
        type(codeView, code);
        codeView.findViewById(R.id.sign_in_button).performClick();
        SSOLoginGreetingActivityTest.waitFor(otpScreen::isFinishing);
        assertTrue(otpScreen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(otpScreen).getResultCode());

        // back on the login screen, the login goes on (a Teams member agrees to the Teams agreements on the way)
        shadowOf(login).receiveResult(otp[0].intent, Activity.RESULT_OK, null);
        if (!"1".equals(standIn.featurePolicy.get("SET_MEMBER_TYPE"))) {
            SSOLoginGreetingActivityTest.agreeToTheTeamsAgreements(login);
        }
        SSOLoginGreetingActivityTest.waitFor(login::isFinishing);
        assertTrue(login.isFinishing());
        return login;
    }
}
