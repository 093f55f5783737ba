package com.lansabex.mysinglesquare.main.lifecycle.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import com.lansabex.mysinglesquare.main.navigation.main.BottomNavigationMainActivity;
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

import standin.http.HttpStandIn;
import standin.http.Store;
import standin.sso.SsoAgentService;
import unnamed.AppVariant;
import unnamed.PolicyKey;
import unnamed.PolicyManager;
import unnamed.PreferenceKey;
import unnamed.SsoAgentManager;
import unnamed.TeamsPolicyProvider;

/**
 * SSO sign-in: with the SSO login of this variant on, registration opens the SSO screen, which
 * asks the device's SSO agent (bound as the app binds it) for its account and signs that account
 * in without a password; the device is registered and registration moves on.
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
        // a Square member without the Teams service (member type 1): SSO's agreement step is the disclaimer
        standIn.featurePolicy.put("SET_MEMBER_TYPE", "1");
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
    public void theSsoAgentsAccountIsSignedIn() throws Exception {
        Store.User user = standIn.store.addUser("lee@example.com", "unused-with-sso");
        // a returning user, who agreed to the disclaimer on the device used before
        assertEquals(200, loginServer.postDisclaimerAgreement(user));
        signInWithTheAgent("lee@example.com");
        assertEquals(1, standIn.store.devicesOf(user.id).size());

        // the main screen, where registration ends, starts on this version that the sign-in recorded
        ActivityController<BottomNavigationMainActivity> main = Robolectric.buildActivity(BottomNavigationMainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(main.get().isFinishing());
        main.pause().stop().destroy();
    }

    @Test
    public void aFirstTimeUserIsTakenToTheDisclaimerBeforeTheDeviceIsRegistered() throws Exception {
        Store.User user = standIn.store.addUser("park@example.com", "unused-with-sso");
        signInWithTheAgent("park@example.com");
        assertEquals(0, standIn.store.devicesOf(user.id).size());
    }

    /** Registration opens the SSO screen, which signs the agent's account in and hands on to the disclaimer step. */
    private void signInWithTheAgent(String account) throws Exception {
        SsoAgentService.userId = account;
        loginServer.signTheApp();

        RegisterRootActivity root = Robolectric.buildActivity(RegisterRootActivity.class, new Intent()).setup().get();
        ShadowActivity.IntentForResult toLogin = shadowOf(root).getNextStartedActivityForResult();
        assertNotNull(toLogin);
        assertEquals(SSOLoginGreetingActivity.class.getName(), toLogin.intent.getComponent().getClassName());

        SSOLoginGreetingActivity sso = Robolectric.buildActivity(SSOLoginGreetingActivity.class, toLogin.intent).setup().get();
        long until = System.currentTimeMillis() + 30000;
        while (!sso.isFinishing() && System.currentTimeMillis() < until) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(sso.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(sso).getResultCode());

        shadowOf(root).receiveResult(toLogin.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult next = shadowOf(root).getNextStartedActivityForResult();
        assertNotNull(next);
        assertEquals(DisclaimerActivity.class.getName(), next.intent.getComponent().getClassName());
    }
}
