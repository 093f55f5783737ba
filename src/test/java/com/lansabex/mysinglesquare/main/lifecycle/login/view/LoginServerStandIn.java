package com.lansabex.mysinglesquare.main.lifecycle.login.view;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;

import com.lansabex.mysinglesquare.core.network.NetworkConstantCommon;
import com.lansabex.mysinglesquare.core.network.http.HttpServerWhat;
import com.lansabex.teams.core.network.TeamsNetworkConstantCommon;
import com.lansabex.teams.core.network.http.TeamsHttpServerWhat;

import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import standin.http.HttpStandIn;
import standin.http.Store;
import unnamed.EncryptedPrefs;
import unnamed.PolicyManager;
import unnamed.PreferenceKey;
import unnamed.SecurityPreferences2;
import unnamed.SecurityPreferences3;
import unnamed.TBuddyManager;
import unnamed.TeamsPolicyProvider;
import unnamed.SharedPrefsManager;

/**
 * The HTTP stand-in as the lifecycle (login) server of the login tests: started on a free port,
 * the app's proxy and its server discovery pointed at it; stop() puts the discovery address back.
 */
public final class LoginServerStandIn {

    /** The stand-in itself (its store holds the users, devices and app signatures). */
    public final HttpStandIn http;
    private final String gldAddress;
    private final String teamsGldAddress;

    private LoginServerStandIn(HttpStandIn http, String gldAddress, String teamsGldAddress) {
        this.http = http;
        this.gldAddress = gldAddress;
        this.teamsGldAddress = teamsGldAddress;
    }

    /** Starts the stand-in and points the app's proxy and server discovery (both GLD addresses) at it. */
    public static LoginServerStandIn start() throws Exception {
        HttpStandIn http = new HttpStandIn();
        int port = http.start(0);
        proxyAt(port);
        // what assets/config.properties sets (ConfigManager): server discovery on this machine
        String gldAddress = NetworkConstantCommon.GLD_PROD_ADDRESS;
        String teamsGldAddress = TeamsNetworkConstantCommon.GLD_PROD_ADDRESS;
        NetworkConstantCommon.GLD_PROD_ADDRESS = "http://127.0.0.1:" + port;
        TeamsNetworkConstantCommon.GLD_PROD_ADDRESS = "http://127.0.0.1:" + port;
        return new LoginServerStandIn(http, gldAddress, teamsGldAddress);
    }

    /** The app's proxy address pointed at the port (a sign-out clears it with the other preferences). */
    public static void proxyAt(int port) {
        PolicyManager.getInstance().putValue(PreferenceKey.SERVER_APP_PROXY_ADDRESS1, "127.0.0.1:" + port);
        PolicyManager.getInstance().putValue(PreferenceKey.SERVER_APP_PROXY_PORT1, port);
    }

    /** Stops the stand-in and puts the discovery addresses back as they were. */
    public void stop() {
        http.stop();
        NetworkConstantCommon.GLD_PROD_ADDRESS = gldAddress;
        TeamsNetworkConstantCommon.GLD_PROD_ADDRESS = teamsGldAddress;
    }

    /**
     * Drops the preference caches (static): what a login stored in them stays there across tests, also
     * the sealed values that the preference stores keep read.
     */
    public static void forgetPreferenceCaches() {
        PolicyManager.clearInstance();
        SecurityPreferences2.clearInstance();
        SecurityPreferences3.clearInstance();
        // and the Teams side's (a Teams member's sign-in stores its profile and agreement state there)
        TBuddyManager.clearInstance();
        TeamsPolicyProvider.resetInstance();
        if (SharedPrefsManager.cache != null) {
            SharedPrefsManager.cache.clear();
        }
        if (EncryptedPrefs.memoryCache != null) {
            EncryptedPrefs.memoryCache.clear();
        }
    }

    /** Drops the servers that discovery found (both apps' caches). */
    public static void forgetDiscoveredServers() {
        HttpServerWhat.clearCache();
        TeamsHttpServerWhat.clearCache();
    }

    /** The user agrees to the disclaimer on the server, as the disclaimer screen does; returns the HTTP status. */
    public int postDisclaimerAgreement(Store.User user) throws Exception {
        HttpURLConnection agree = (HttpURLConnection) new URL(http.baseUrl() + "/disclaimer").openConnection();
        agree.setRequestMethod("POST");
        agree.setRequestProperty("Authorization", "bearer " + http.store.issueToken(user.id).access);
        return agree.getResponseCode();
    }

    /** The app is signed, and the server knows the hash of its certificate (app id 10). */
    public void signTheApp() throws Exception {
        byte[] certificate = "messenger signing certificate".getBytes(StandardCharsets.UTF_8);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .signatures = new Signature[] {new Signature(certificate)};
        http.appSignatures.put("10", Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(certificate)));
    }
}
