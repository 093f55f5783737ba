package com.lansabex.mysinglesquare.main.lifecycle.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;

import com.lansabex.mysinglesquare.core.global.GlobalApplication;
import com.lansabex.mysinglesquare.core.network.NetworkConstantCommon;
import com.lansabex.mysinglesquare.core.network.http.HttpServerWhat;
import com.lansabex.mysinglesquare.main.lifecycle.RegisterRootActivity;
import com.lansabex.mysinglesquare.main.lifecycle.disclaimer.view.DisclaimerActivity;
import com.lansabex.teams.core.network.TeamsNetworkConstantCommon;
import com.lansabex.teams.core.network.http.TeamsHttpServerWhat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Base64;

import standin.http.HttpStandIn;
import standin.http.Store;
import standin.sso.SsoAgentService;
import unnamed.AppVariant;
import unnamed.PolicyKey;
import unnamed.PolicyManager;
import unnamed.PreferenceKey;
import unnamed.SecurityPreferences2;
import unnamed.SecurityPreferences3;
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

    private HttpStandIn standIn;
    private String gldAddress;
    private String teamsGldAddress;
    private boolean ssoLogin;

    @Before
    public void start() throws Exception {
        // the preference caches are static: drop what an earlier test's login left in them
        PolicyManager.clearInstance();
        SecurityPreferences2.clearInstance();
        SecurityPreferences3.clearInstance();
        standIn = new HttpStandIn();
        int port = standIn.start(0);
        PolicyManager.getInstance().putValue(PreferenceKey.SERVER_APP_PROXY_ADDRESS1, "127.0.0.1:" + port);
        PolicyManager.getInstance().putValue(PreferenceKey.SERVER_APP_PROXY_PORT1, port);
        gldAddress = NetworkConstantCommon.GLD_PROD_ADDRESS;
        teamsGldAddress = TeamsNetworkConstantCommon.GLD_PROD_ADDRESS;
        NetworkConstantCommon.GLD_PROD_ADDRESS = "http://127.0.0.1:" + port;
        TeamsNetworkConstantCommon.GLD_PROD_ADDRESS = "http://127.0.0.1:" + port;
        // the setting that points server discovery at this machine (the SSO screen types no id whose suffix picks it)
        PolicyManager.getInstance().put(PreferenceKey.SERVER_GLD_ADDRESS, NetworkConstantCommon.GLD_PROD_ADDRESS);
        TeamsPolicyProvider.getInstance().put(PolicyKey.SERVER_GLD_ADDRESS, TeamsNetworkConstantCommon.GLD_PROD_ADDRESS);
        HttpServerWhat.clearCache();
        TeamsHttpServerWhat.clearCache();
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
        PolicyManager.clearInstance();
        SecurityPreferences2.clearInstance();
        SecurityPreferences3.clearInstance();
        standIn.stop();
        NetworkConstantCommon.GLD_PROD_ADDRESS = gldAddress;
        TeamsNetworkConstantCommon.GLD_PROD_ADDRESS = teamsGldAddress;
        HttpServerWhat.clearCache();
        TeamsHttpServerWhat.clearCache();
    }

    @Test
    public void theSsoAgentsAccountIsSignedIn() throws Exception {
        Store.User user = standIn.store.addUser("lee@example.com", "unused-with-sso");
        SsoAgentService.userId = "lee@example.com";
        // a returning user, who agreed to the disclaimer on the device used before
        HttpURLConnection agree = (HttpURLConnection) new URL(standIn.baseUrl() + "/disclaimer").openConnection();
        agree.setRequestMethod("POST");
        agree.setRequestProperty("Authorization", "bearer " + standIn.store.issueToken(user.id).access);
        assertEquals(200, agree.getResponseCode());
        byte[] certificate = "messenger signing certificate".getBytes(StandardCharsets.UTF_8);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .signatures = new Signature[] {new Signature(certificate)};
        standIn.appSignatures.put("10", Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(certificate)));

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
        assertEquals(1, standIn.store.devicesOf(user.id).size());

        shadowOf(root).receiveResult(toLogin.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult next = shadowOf(root).getNextStartedActivityForResult();
        assertNotNull(next);
        assertEquals(DisclaimerActivity.class.getName(), next.intent.getComponent().getClassName());
    }
}
