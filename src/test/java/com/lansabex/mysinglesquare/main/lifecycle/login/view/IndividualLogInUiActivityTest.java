/*
 * Runs registration's sign-in end to end under Robolectric against the local HTTP server that
 * LoginServerStandIn starts. Activities are built one at a time: each started intent or result is
 * read from the shadows and passed on by hand with receiveResult, which is how one screen's output
 * reaches the next. Server replies come back on other threads, so the helpers poll with short
 * sleeps and idle the main looper until a screen finishes or a sheet appears, each loop with its
 * own time budget. start resets the static preference caches, and stop destroys any main screen
 * and restores the server addresses.
 */
package com.lansabex.mysinglesquare.main.lifecycle.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.ChatroomToolbarPresenterTest.tap;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lansabex.mysinglesquare.core.global.GlobalApplication;
import com.lansabex.mysinglesquare.core.network.http.HttpServerWhat;
import com.lansabex.mysinglesquare.main.activity.LauncherActivity;
import com.lansabex.mysinglesquare.main.activity.SplashActivity;
import com.lansabex.mysinglesquare.main.lifecycle.RegisterRootActivity;
import com.lansabex.mysinglesquare.main.lifecycle.disclaimer.view.BrityDisclaimerActivity;
import com.lansabex.mysinglesquare.main.lifecycle.lock.number.LockNumberActivity;
import com.lansabex.mysinglesquare.main.lifecycle.lock.number.NumberLockSetActivity;
import com.lansabex.mysinglesquare.main.lifecycle.login.password.ChangePasswordActivity;
import com.lansabex.mysinglesquare.main.navigation.main.BottomNavigationMainActivity;
import com.lansabex.mysinglesquare.main.settings.main.SettingActivity;
import com.lansabex.mysinglesquare.main.settings.main.SettingFragment;
import com.lansabex.mysinglesquare.main.settings.main.SettingKey;
import com.lansabex.mysinglesquare.widget.CustomClearableEditText;
import com.lansabex.squaremessenger.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;

import standin.http.HttpStandIn;
import standin.http.Store;
import unnamed.ChatroomScreen;
import unnamed.LockSettingsFragment;
import unnamed.MessageBottomSheetDialog;

import java.time.Duration;

/**
 * A new user signs in on the login screen that registration opens, after one mistyped password:
 * the id and password go to the lifecycle server (the HTTP stand-in), the device is registered
 * there, and registration moves on to its next step; the PIN set at its lock step keeps the app locked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class IndividualLogInUiActivityTest {

    /**
     * Built in start and stopped in stop; its http field gives the tests the store of users and
     * devices.
     */
    private LoginServerStandIn loginServer;
    private HttpStandIn standIn;
    /**
     * Kept as a field so stop can destroy a main screen that a test leaves open; it stays null in
     * tests that never build one here.
     */
    private ActivityController<BottomNavigationMainActivity> main;

    @Before
    public void start() throws Exception {
        // a new install: no registration step left in the preference caches by an earlier test's login
        LoginServerStandIn.forgetPreferenceCaches();
        loginServer = LoginServerStandIn.start();
        standIn = loginServer.http;
        // Drops servers found by discovery in an earlier test, so this test's requests go to the
        // port just opened.
        HttpServerWhat.clearCache();
    }

    @After
    public void stop() {
        if (main != null) {
            // The controller is taken through pause, stop and destroy in that order, as the
            // framework would do when the screen closes.
            main.pause().stop().destroy();
        }
        // Stops the server and restores the discovery addresses that start replaced.
        loginServer.stop();
        HttpServerWhat.clearCache();
    }

    /**
     * Each row is a layout whose inner view with the edit id is a CustomClearableEditText, and
     * setText goes to that inner view.
     */
    public static void type(View screen, int row, String text) {
        ((CustomClearableEditText) screen.findViewById(row).findViewById(R.id.edit)).setText(text);
    }

    /** The disclaimer screen lists the stand-in's terms; the user checks "agree to all" and agrees. */
    public static BrityDisclaimerActivity agreeToTheTerms(Intent intent) throws InterruptedException {
        BrityDisclaimerActivity terms = Robolectric.buildActivity(BrityDisclaimerActivity.class, intent).setup().get();
        long until = System.currentTimeMillis() + 10000;
        // The terms load in the background, so the loop waits until the list has items; the single
        // deadline set above also bounds the finishing loop below.
        while (terms.adapter.getItemCount() == 0 && System.currentTimeMillis() < until) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Three terms are expected from what the test server serves.
        assertEquals(3, terms.adapter.getItemCount());
        // Agree starts disabled, so the checkbox click is what turns it on before Agree is
        // pressed.
        assertFalse(terms.binding.agreeButton.isEnabled());
        terms.binding.agreeCheckBox.performClick();
        terms.binding.agreeButton.performClick();
        while (!terms.isFinishing() && System.currentTimeMillis() < until) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(terms.isFinishing());
        return terms;
    }

    /**
     * The id and password typed on the login screen and Sign in pressed, until the screen finishes; a user who has not
     * agreed to the disclaimer yet agrees to its terms on the way. Whether the disclaimer was shown.
     */
    public static boolean signIn(IndividualLogInUiActivity login, String id, String password) throws InterruptedException {
        // The decor view holds the whole window, so rows of any fragment on the login screen can
        // be found from it.
        View screen = login.getWindow().getDecorView();
        type(screen, R.id.id_field_layout, id);
        type(screen, R.id.pw_field_layout, password);
        screen.findViewById(R.id.sign_in_button).performClick();
        // Sign-in can take several server round trips, so the screen gets up to 30 seconds to
        // finish.
        long until = System.currentTimeMillis() + 30000;
        boolean disclaimerShown = false;
        while (!login.isFinishing() && System.currentTimeMillis() < until) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            // Each read takes the next recorded start off the queue, so a disclaimer started
            // during this loop is handled exactly once.
            ShadowActivity.IntentForResult disclaimer = shadowOf(login).getNextStartedActivityForResult();
            if (disclaimer != null) {
                // a new user has not agreed to the disclaimer yet: the screen lists the terms and the user agrees
                assertEquals(BrityDisclaimerActivity.class.getName(), disclaimer.intent.getComponent().getClassName());
                disclaimerShown = true;
                BrityDisclaimerActivity terms = agreeToTheTerms(disclaimer.intent);
                // The disclaimer's result code and intent are fed back to the login screen, which
                // is what lets the sign-in go on to finish.
                shadowOf(login).receiveResult(disclaimer.intent, shadowOf(terms).getResultCode(), shadowOf(terms).getResultIntent());
            }
        }
        // The text built here is only the failure message: it lists every fragment tag, and for
        // message sheets their title and message resource ids, so a failed wait shows which sheet
        // stopped the sign-in.
        StringBuilder shown = new StringBuilder();
        for (Fragment f : login.getSupportFragmentManager().getFragments()) {
            shown.append(f.getTag()).append(f instanceof MessageBottomSheetDialog ? ":" + ((MessageBottomSheetDialog) f).titleResId + "/" + ((MessageBottomSheetDialog) f).messageResId : "").append(' ');
        }
        assertTrue(shown.toString(), login.isFinishing());
        return disclaimerShown;
    }

    /** The launcher started as the intent asks, through the splash to registration's login screen, where the user signs in. */
    public static void signInFromTheLauncher(Intent launch, String id, String password) throws InterruptedException {
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();
        // Both screens are read the same way, through nextStarted.
        Intent toSplash = nextStarted(launcher);
        assertEquals(SplashActivity.class.getName(), toSplash.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, toSplash).setup().get();
        Intent toRegister = nextStarted(splash);
        assertEquals(RegisterRootActivity.class.getName(), toRegister.getComponent().getClassName());
        RegisterRootActivity root = Robolectric.buildActivity(RegisterRootActivity.class, toRegister).setup().get();
        // The start is not null-checked, so a missing login start fails with a
        // NullPointerException on the next line.
        ShadowActivity.IntentForResult toLogin = shadowOf(root).getNextStartedActivityForResult();
        assertEquals(IndividualLogInUiActivity.class.getName(), toLogin.intent.getComponent().getClassName());
        // the starts that the earlier screens asked for are done with
        shadowOf(root).clearNextStartedActivities();
        IndividualLogInUiActivity login = Robolectric.buildActivity(IndividualLogInUiActivity.class, toLogin.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        signIn(login, id, password);
    }

    private static Intent nextStarted(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        // The array lets the lambda keep the intent it found. The activity's own queue is read
        // first and the application's only if that is empty, because the || skips the second read.
        ChatroomScreen.waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null
                || (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertNotNull(next[0]);
        return next[0];
    }

    @Test
    public void aNewUserSignsInAndRegistrationGoesOn() throws Exception {
        // The user exists on the server before any screen opens, so sign-in can succeed.
        Store.User user = standIn.store.addUser("kim@example.com", "Blue7sky");
        // the app is signed, and the server knows the hash of its certificate (app id 10)
        loginServer.signTheApp();
        // An empty intent is enough for the registration root to start the login screen for a
        // result.
        RegisterRootActivity root = Robolectric.buildActivity(RegisterRootActivity.class, new Intent()).setup().get();
        ShadowActivity.IntentForResult toLogin = shadowOf(root).getNextStartedActivityForResult();
        assertNotNull(toLogin);
        assertEquals(IndividualLogInUiActivity.class.getName(), toLogin.intent.getComponent().getClassName());

        IndividualLogInUiActivity login = Robolectric.buildActivity(IndividualLogInUiActivity.class, toLogin.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View screen = login.getWindow().getDecorView();
        type(screen, R.id.id_field_layout, "kim@example.com");
        // a mistyped password first: the screen tells the sign-in failed, and the user types it again
        type(screen, R.id.pw_field_layout, "Blue7skx");
        screen.findViewById(R.id.sign_in_button).performClick();
        MessageBottomSheetDialog failed = null;
        // Polls for up to 20 seconds until the login screen shows a sheet tagged
        // LoginErrorActivity.
        for (long until = System.currentTimeMillis() + 20000; failed == null && System.currentTimeMillis() < until; ) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            failed = (MessageBottomSheetDialog) login.getSupportFragmentManager().findFragmentByTag("LoginErrorActivity");
        }
        assertNotNull(failed);
        // Tapping the sheet's button closes it, so the second attempt starts from a clean screen.
        failed.checkView.performClick();
        // signIn returns true only if the disclaimer was started, which a user who has not agreed
        // yet should see.
        assertTrue(signIn(login, "kim@example.com", "Blue7sky"));
        // One device after two attempts means the rejected attempt left no extra device on the
        // server.
        assertEquals(1, standIn.store.devicesOf(user.id).size());

        // Passing the login's result to the root is what moves registration to its next step.
        shadowOf(root).receiveResult(toLogin.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(root).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(NumberLockSetActivity.class.getName(), next.getComponent().getClassName());

        // registration's lock step: the user types a PIN twice
        NumberLockSetActivity lock = Robolectric.buildActivity(NumberLockSetActivity.class, next).setup().get();
        // The first entry sets the PIN and the second confirms it; the screen finishes only once
        // both match.
        typePin(lock, "258013");
        typePin(lock, "258013");
        assertTrue(lock.isFinishing());
        shadowOf(root).receiveResult(next, shadowOf(lock).getResultCode(), shadowOf(lock).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        Intent toMain = shadowOf(root).getNextStartedActivity();
        assertNotNull(toMain);
        assertEquals(BottomNavigationMainActivity.class.getName(), toMain.getComponent().getClassName());

        // the main screen opens, and the feature policy of a permitted user blocks no access
        main = Robolectric.buildActivity(BottomNavigationMainActivity.class, toMain).setup();
        // Two seconds of looper time let the main screen's delayed start-up work run before its
        // sheets are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(main.get().isFinishing());
        StringBuilder shown = new StringBuilder();
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            shown.append(f.getTag()).append(f instanceof MessageBottomSheetDialog ? ":" + ((MessageBottomSheetDialog) f).title + "/" + ((MessageBottomSheetDialog) f).titleResId : "").append(' ');
        }
        // The same fragment-list text serves as the message for both checks below, here with sheet
        // titles in place of message ids.
        assertNull(shown.toString(), main.get().getSupportFragmentManager().findFragmentByTag(BottomNavigationMainActivity.TAG));
        // a device registered with the member type and workspace tab of a permitted user is not logged out
        assertNull(shown.toString(), main.get().getSupportFragmentManager().findFragmentByTag("showForceDeregiDialog"));

        // the PIN set at registration is on: the settings' lock row shows its switch on
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The settings fragment is found by type among all fragments, since its tag is not used
        // here.
        SettingFragment menu = (SettingFragment) settings.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SettingFragment).findFirst().get();
        // The lock row is found by its SettingKey and clicked through the same handler the list
        // uses.
        menu.onSettingItemClick(menu.adapter.items.stream().filter(row -> row.setting == SettingKey.LOCK).findFirst().get());
        shadowOf(Looper.getMainLooper()).idle();
        // The lock settings open in the fragment tagged TAG_RIGHT_CONTAINER, and its checkbox
        // reflects whether a lock is on.
        assertTrue(((LockSettingsFragment) settings.getSupportFragmentManager().findFragmentByTag("TAG_RIGHT_CONTAINER")).mLockCheckBox.isChecked());

        // and the app, left for longer than the lock's interval (30 minutes) and started again, opens on the
        // lock screen, where the PIN opens it
        main.pause().stop().destroy();
        // Starts recorded so far are cleared, so the start read after the relaunch is the one the
        // new main screen asks for.
        shadowOf(main.get()).clearNextStartedActivities();
        ShadowSystemClock.advanceBy(Duration.ofMinutes(31));
        main = Robolectric.buildActivity(BottomNavigationMainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The relaunched main screen is expected to start the PIN screen itself instead of showing
        // its content.
        Intent toLock = shadowOf(main.get()).getNextStartedActivity();
        assertNotNull(toLock);
        assertEquals(LockNumberActivity.class.getName(), toLock.getComponent().getClassName());
        LockNumberActivity lockScreen = Robolectric.buildActivity(LockNumberActivity.class, toLock).setup().get();
        // A single correct entry unlocks, unlike the setup screen, which needs the PIN twice.
        typePin(lockScreen, "258013");
        assertTrue(lockScreen.isFinishing());
    }

    /**
     * Runs with a 360 by 640 dp screen.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aUserWhosePasswordExpiredChangesItAndSignsInWithTheNewOne() throws Exception {
        Store.User user = standIn.store.addUser("kim@example.com", "Blue7sky");
        // This flag makes the server answer the correct password as expired, so the login screen
        // offers a password change instead of signing in.
        user.passwordExpired = true;
        loginServer.signTheApp();
        RegisterRootActivity root = Robolectric.buildActivity(RegisterRootActivity.class, new Intent()).setup().get();
        ShadowActivity.IntentForResult toLogin = shadowOf(root).getNextStartedActivityForResult();
        IndividualLogInUiActivity login = Robolectric.buildActivity(IndividualLogInUiActivity.class, toLogin.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View screen = login.getWindow().getDecorView();
        type(screen, R.id.id_field_layout, "kim@example.com");
        type(screen, R.id.pw_field_layout, "Blue7sky");
        tap(screen.findViewById(R.id.sign_in_button));

        // the expired-password sheet (over the login's note on the id's '@') opens the change-password screen
        String expiredTitle = login.getString(R.string.lifecycle_auth_popup_notification);
        // The sheets are matched by the title text each one shows, since more than one can be on
        // screen at once.
        SSOLoginGreetingActivityTest.waitFor(() -> sheet(login, expiredTitle) != null);
        MessageBottomSheetDialog expired = sheet(login, expiredTitle);
        tap(expired.checkView);
        // The change screen is started for a result, so its result has to be handed back to the
        // login screen by hand below.
        ShadowActivity.IntentForResult toChange = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(ChangePasswordActivity.class.getName(), toChange.intent.getComponent().getClassName());
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, toChange.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View changeScreen = change.getWindow().getDecorView();
        type(changeScreen, R.id.current_pw_field, "Blue7sky");
        type(changeScreen, R.id.new_pw_field, "Green4leaf");
        type(changeScreen, R.id.confirm_pw_field, "Green4leaf");
        tap(changeScreen.findViewById(R.id.button_done));
        // After a successful change the screen shows a sheet tagged ChangePasswordFragment;
        // tapping its button finishes the screen.
        SSOLoginGreetingActivityTest.waitFor(() -> change.getSupportFragmentManager().findFragmentByTag("ChangePasswordFragment") != null);
        tap(((MessageBottomSheetDialog) change.getSupportFragmentManager().findFragmentByTag("ChangePasswordFragment")).checkView);
        assertTrue(change.isFinishing());
        // Passing the change screen's result to the login screen is what removes the
        // expired-password sheet checked below.
        shadowOf(login).receiveResult(toChange.intent, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        // back on the login the expired-password sheet is gone; the note closed, the login takes the new password
        assertFalse(expired.isAdded());
        // The sheet titled with show_login_fail_dialog_title is the note the comment above
        // mentions.
        tap(sheet(login, login.getString(R.string.show_login_fail_dialog_title)).checkView);
        type(screen, R.id.pw_field_layout, "Green4leaf");
        tap(screen.findViewById(R.id.sign_in_button));
        ShadowActivity.IntentForResult[] disclaimer = new ShadowActivity.IntentForResult[1];
        // The same array pattern as in nextStarted: the lambda keeps the disclaimer start it reads
        // from the login screen.
        SSOLoginGreetingActivityTest.waitFor(() -> (disclaimer[0] = shadowOf(login).getNextStartedActivityForResult()) != null);
        BrityDisclaimerActivity terms = agreeToTheTerms(disclaimer[0].intent);
        shadowOf(login).receiveResult(disclaimer[0].intent, shadowOf(terms).getResultCode(), shadowOf(terms).getResultIntent());
        // The login screen finishes once the agreement result is back and the sign-in completes.
        SSOLoginGreetingActivityTest.waitFor(login::isFinishing);
        shadowOf(root).receiveResult(toLogin.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // The rest of registration, setting a lock and opening the main screen, is done by another
        // test's helper from the same root.
        SSOLoginGreetingActivityTest.setALockAndOpenTheMainScreen(root);
    }

    /** The sheet shown over the login with this title, or null. */
    private static MessageBottomSheetDialog sheet(IndividualLogInUiActivity login, String title) {
        for (Fragment f : login.getSupportFragmentManager().getFragments()) {
            // Only sheets that are added and already have a content view are compared, so a sheet
            // still being built or already removed never matches.
            if (f instanceof MessageBottomSheetDialog && f.isAdded() && ((MessageBottomSheetDialog) f).contentView != null
                    && title.contentEquals(((TextView) ((MessageBottomSheetDialog) f).contentView.findViewWithTag("title")).getText())) {
                // The first matching sheet is returned.
                return (MessageBottomSheetDialog) f;
            }
        }
        return null;
    }

    private static void typePin(Activity activity, String pin) {
        for (char c : pin.toCharArray()) {
            // Each key view is found by the name image_key_ plus the character. getIdentifier
            // returns 0 for a name with no id, so only characters that have a matching key can be
            // typed.
            activity.findViewById(activity.getResources().getIdentifier("image_key_" + c, "id", activity.getPackageName())).performClick();
        }
    }
}
