package com.lansabex.mysinglesquare.main.lifecycle.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.lansabex.mysinglesquare.core.global.GlobalApplication;
import com.lansabex.mysinglesquare.core.network.NetworkConstantCommon;
import com.lansabex.mysinglesquare.main.lifecycle.RegisterRootActivity;
import com.lansabex.mysinglesquare.main.lifecycle.disclaimer.view.DisclaimerActivity;
import com.lansabex.mysinglesquare.main.lifecycle.lock.number.NumberLockSetActivity;
import com.lansabex.mysinglesquare.main.navigation.main.BottomNavigationMainActivity;
import com.lansabex.mysinglesquare.main.policyagreement.view.AgreementListActivity;
import com.lansabex.teams.core.network.TeamsNetworkConstantCommon;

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

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.http.HttpStandIn;
import standin.http.Store;
import standin.sso.SsoAgentService;
import unnamed.AppVariant;
import unnamed.ChatroomToolbarPresenterTest;
import unnamed.PolicyKey;
import unnamed.PolicyManager;
import unnamed.PreferenceKey;
import unnamed.SsoAgentManager;
import unnamed.TeamsPolicyProvider;

/**
 * SSO sign-in: with the SSO login of this variant on, registration opens the SSO screen, which
 * asks the device's SSO agent (bound as the app binds it) for its account and signs that account
 * in without a password; the device is registered and registration moves on. A Teams member
 * agrees to the Teams agreements on the way and goes through registration's lock step to the main
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class SSOLoginGreetingActivityTest {

    private LoginServerStandIn loginServer;
    private HttpStandIn standIn;
    private boolean ssoLogin;

    @Before
    public void start() throws Exception {
        // the preference caches are static: drop what an earlier test's login left in them
        LoginServerStandIn.forgetPreferenceCaches();
        loginServer = LoginServerStandIn.start();
        standIn = loginServer.http;
        // the setting that points server discovery at this machine (the SSO screen types no id whose suffix picks it)
        PolicyManager.getInstance().put(PreferenceKey.SERVER_GLD_ADDRESS, NetworkConstantCommon.GLD_PROD_ADDRESS);
        TeamsPolicyProvider.getInstance().put(PolicyKey.SERVER_GLD_ADDRESS, TeamsNetworkConstantCommon.GLD_PROD_ADDRESS);
        LoginServerStandIn.forgetDiscoveredServers();
        ssoLogin = AppVariant.featureFlagI;
        AppVariant.featureFlagI = true;
        // the SSO agent app on this device, signed in
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.lansabex.sso.agent", SsoAgentService.class.getName()), new SsoAgentService.AgentBinder());
        SsoAgentManager.getInstance().isBound = false;
        SsoAgentManager.getInstance().ssoAgent = null;
    }

    @After
    public void stop() {
        AppVariant.featureFlagI = ssoLogin;
        SsoAgentService.userId = null;
        SsoAgentManager.getInstance().isBound = false;
        SsoAgentManager.getInstance().ssoAgent = null;
        PolicyManager.getInstance().remove(PreferenceKey.SERVER_GLD_ADDRESS);
        TeamsPolicyProvider.getInstance().remove(PolicyKey.SERVER_GLD_ADDRESS);
        // what the login stored stays in these caches across tests
        LoginServerStandIn.forgetPreferenceCaches();
        loginServer.stop();
        LoginServerStandIn.forgetDiscoveredServers();
    }

    @Test
    public void aTeamsMemberSignsInWithTheAgentsAccountThroughToTheMainScreen() throws Exception {
        // a member with the workspace tab (the stand-in's policy: member type 2): SSO's agreement step is the Teams agreements
        Store.User user = standIn.store.addUser("lee@example.com", "unused-with-sso");
        RegisterRootActivity root = signInWithTheAgent("lee@example.com");
        // the messenger and Teams registrations name the same device
        assertEquals(1, standIn.store.devicesOf(user.id).size());
        setALockAndOpenTheMainScreen(root);
    }

    @Test
    public void aFirstTimeUserIsTakenToTheDisclaimerBeforeTheDeviceIsRegistered() throws Exception {
        // a Square member without the Teams service (member type 1): SSO's agreement step is the disclaimer
        standIn.featurePolicy.put("SET_MEMBER_TYPE", "1");
        Store.User user = standIn.store.addUser("park@example.com", "unused-with-sso");
        RegisterRootActivity root = signInWithTheAgent("park@example.com");
        assertEquals(0, standIn.store.devicesOf(user.id).size());
        ShadowActivity.IntentForResult next = shadowOf(root).getNextStartedActivityForResult();
        assertNotNull(next);
        assertEquals(DisclaimerActivity.class.getName(), next.intent.getComponent().getClassName());
    }

    /** Waits, letting the main looper run, until done or 30 s have passed. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long until = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < until) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * A first-time Teams member's agreement screen, opened by the login screen: it lists the
     * stand-in's agreements, the user checks them all and agrees, and the result goes back to the login screen.
     */
    public static void agreeToTheTeamsAgreements(Activity login) throws InterruptedException {
        ShadowActivity.IntentForResult[] opened = new ShadowActivity.IntentForResult[1];
        waitFor(() -> (opened[0] = shadowOf(login).getNextStartedActivityForResult()) != null);
        assertNotNull(opened[0]);
        assertEquals(AgreementListActivity.class.getName(), opened[0].intent.getComponent().getClassName());
        AgreementListActivity terms = Robolectric.buildActivity(AgreementListActivity.class, opened[0].intent).setup().get();
        assertEquals(3, terms.agreementAdapter.getItemCount());
        assertFalse(terms.agreeButton.isEnabled());
        // the check-all row, touched
        assertTrue(ChatroomToolbarPresenterTest.onScreen(terms.checkAllLayout, terms.getWindow().getDecorView()));
        ChatroomToolbarPresenterTest.tap(terms.checkAllLayout);
        terms.agreeButton.performClick();
        waitFor(terms::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(terms).getResultCode());
        shadowOf(login).receiveResult(opened[0].intent, Activity.RESULT_OK, null);
    }

    /**
     * Registration's steps after a login that registered the device: the lock step (a PIN typed
     * twice), then the main screen opens and stays.
     */
    public static void setALockAndOpenTheMainScreen(RegisterRootActivity root) throws Exception {
        ShadowActivity.IntentForResult toLock = shadowOf(root).getNextStartedActivityForResult();
        assertNotNull(toLock);
        assertEquals(NumberLockSetActivity.class.getName(), toLock.intent.getComponent().getClassName());
        NumberLockSetActivity lock = Robolectric.buildActivity(NumberLockSetActivity.class, toLock.intent).setup().get();
        for (int i = 0; i < 2; i++) {
            for (char c : "258013".toCharArray()) {
                lock.findViewById(lock.getResources().getIdentifier("image_key_" + c, "id", lock.getPackageName())).performClick();
            }
        }
        assertTrue(lock.isFinishing());
        shadowOf(root).receiveResult(toLock.intent, shadowOf(lock).getResultCode(), shadowOf(lock).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        Intent toMain = shadowOf(root).getNextStartedActivity();
        assertNotNull(toMain);
        assertEquals(BottomNavigationMainActivity.class.getName(), toMain.getComponent().getClassName());

        ActivityController<BottomNavigationMainActivity> main = Robolectric.buildActivity(BottomNavigationMainActivity.class, toMain).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(main.get().isFinishing());
        // no access-blocked sheet, no forced-logout notice
        assertNull(main.get().getSupportFragmentManager().findFragmentByTag(BottomNavigationMainActivity.TAG));
        assertNull(main.get().getSupportFragmentManager().findFragmentByTag("showForceDeregiDialog"));
        main.pause().stop().destroy();
    }

    /**
     * Registration opens the SSO screen, which signs the agent's account in (a Teams member
     * agrees to the Teams agreements on the way) and hands its result on to registration.
     */
    private RegisterRootActivity signInWithTheAgent(String account) throws Exception {
        SsoAgentService.userId = account;
        loginServer.signTheApp();

        RegisterRootActivity root = Robolectric.buildActivity(RegisterRootActivity.class, new Intent()).setup().get();
        ShadowActivity.IntentForResult toLogin = shadowOf(root).getNextStartedActivityForResult();
        assertNotNull(toLogin);
        assertEquals(SSOLoginGreetingActivity.class.getName(), toLogin.intent.getComponent().getClassName());

        SSOLoginGreetingActivity sso = Robolectric.buildActivity(SSOLoginGreetingActivity.class, toLogin.intent).setup().get();
        if (!"1".equals(standIn.featurePolicy.get("SET_MEMBER_TYPE"))) {
            agreeToTheTeamsAgreements(sso);
        }
        waitFor(sso::isFinishing);
        assertTrue(sso.isFinishing());

        shadowOf(root).receiveResult(toLogin.intent, shadowOf(sso).getResultCode(), shadowOf(sso).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return root;
    }
}
