/*
 * Two builder helpers give the common shape of the token requests: a form-encoded POST to
 * APP_PROXY with JSON parsed into ReqAccessTokenEntry and no zip either way. Each request method
 * builds a fresh entry, wraps it in a task that carries the login type and credentials, offers it
 * to the core queue and returns the queued Future. The endpoint differs by method: /oauth/v2/token
 * for SSO, AD, encrypted and OTP login; /oauth/token for SAML, password, Brity and refresh;
 * /user/sign/up for sign-up.
 */
package unnamed;

import android.os.Handler;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.lifecycle.GetOtpAuthMethodListEntry;
import com.lansabex.common.entry.lifecycle.ReqAccessTokenEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.HttpNetworkQueue;
import com.lansabex.mysinglesquare.core.network.http.HttpQueueManager;
import com.lansabex.mysinglesquare.core.network.http.HttpServerWhat;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

import java.util.concurrent.Future;

/**
 * The login requests of the messenger's lifecycle server: tokens (password, OTP, SAML, SSO,
 * refresh), sign-up, OTP delivery and the password change. Each request goes to the core queue;
 * the reply comes back to handler as what.
 */
public class LoginRequests {

    /**
     * POST {@code /oauth/v2/token}, answered with a ReqAccessTokenEntry.
     */
    public static BlueHttpTextRequestEntry.Builder buildV2TokenRequest() {
        // Returned unbuilt, a new builder on each call, so every request gets its own entry from
        // build.
        return new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/oauth/v2/token")
                .addHeaderArg("X-Device-Type", "mobile")
                .addHeaderArg("Accept", "application/json")
                .setHeaderContentType("application/x-www-form-urlencoded")
                .setClass(ReqAccessTokenEntry.class)
                .setXmlParser(BlueJsonParser.class)
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST);
    }

    /**
     * POST {@code /user/sign/up} or {@code /oauth/token}; withDeviceType adds X-Device-Type.
     */
    public static BlueHttpTextRequestEntry.Builder buildSignUpOrTokenRequest(boolean forSignUp, boolean withDeviceType) {
        // forSignUp changes only the path; headers and the parse class stay the same, so a sign-up
        // reply is also parsed as a ReqAccessTokenEntry.
        String path = forSignUp ? "/user/sign/up" : "/oauth/token";
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, path);
        // Of the callers here, only requestTokenWithPassword passes true.
        if (withDeviceType) {
            builder.addHeaderArg("X-Device-Type", "mobile");
        }
        return builder.addHeaderArg("Accept", "application/json")
                .setHeaderContentType("application/x-www-form-urlencoded")
                .setClass(ReqAccessTokenEntry.class)
                .setXmlParser(BlueJsonParser.class)
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST);
    }

    public static HttpNetworkQueue coreQueue() {
        // Every request in this class goes to this one queue.
        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE);
    }

    public static Future<BlueHttpTextResponseEntry> requestSSOToken(Handler handler, int what, String email) {
        // SSO and AD both pass a single credential with null as the fourth argument; they differ
        // only in login type.
        AccessTokenTask task = new AccessTokenTask(buildV2TokenRequest().build(), LoginType2.SSO_TOKEN, email, null);
        return coreQueue().offer(task, what, handler);
    }

    public static Future<BlueHttpTextResponseEntry> requestADToken(Handler handler, int what, String auth) {
        AccessTokenTask task = new AccessTokenTask(buildV2TokenRequest().build(), LoginType2.SSO_AD_TOKEN, auth, null);
        return coreQueue().offer(task, what, handler);
    }

    public static Future<BlueHttpTextResponseEntry> requestTokenWithSAML(Handler handler, int what, String samlResponse) {
        // SAML uses the three-argument task and /oauth/token without the device type header.
        AccessTokenTask task = new AccessTokenTask(buildSignUpOrTokenRequest(false, false).build(), LoginType2.SAML_TOKEN, samlResponse);
        return coreQueue().offer(task, what, handler);
    }

    /**
     * Password login on {@code /oauth/token}.
     */
    public static Future<BlueHttpTextResponseEntry> requestTokenWithPassword(Handler handler, int what, String email, String password) {
        // The only call with withDeviceType true, so this /oauth/token request, unlike the others
        // on that path, carries X-Device-Type.
        AccessTokenTask task = new AccessTokenTask(buildSignUpOrTokenRequest(false, true).build(), LoginType2.PASSWORD, email, password);
        return coreQueue().offer(task, what, handler);
    }

    /**
     * Password login with the encrypted id and password on {@code /oauth/v2/token}.
     */
    public static Future<BlueHttpTextResponseEntry> requestTokenWithEncrypt(Handler handler, int what, String email, String password) {
        // Same login type as requestTokenWithPassword; only the endpoint differs, /oauth/v2/token
        // here.
        AccessTokenTask task = new AccessTokenTask(buildV2TokenRequest().build(), LoginType2.PASSWORD, email, password);
        return coreQueue().offer(task, what, handler);
    }

    /**
     * The same login for Brity accounts, on {@code /oauth/token} without the device type.
     */
    public static Future<BlueHttpTextResponseEntry> requestTokenWithEncryptForBrity(Handler handler, int what, String email, String password) {
        AccessTokenTask task = new AccessTokenTask(buildSignUpOrTokenRequest(false, false).build(), LoginType2.PASSWORD, email, password);
        return coreQueue().offer(task, what, handler);
    }

    public static Future<BlueHttpTextResponseEntry> requestTokenWithEncryptWithOtp(Handler handler, int what, String email, String password, String otp) {
        // The five-argument form adds the OTP code to the email and password.
        AccessTokenTask task = new AccessTokenTask(buildV2TokenRequest().build(), LoginType2.PASSWORD_OTP, email, password, otp);
        return coreQueue().offer(task, what, handler);
    }

    /**
     * Refreshes the access token with the stored refresh token, ahead of the queued requests.
     */
    public static Future<BlueHttpTextResponseEntry> requestRefreshToken(Handler handler, int what) {
        AccessTokenTask task = new AccessTokenTask(buildSignUpOrTokenRequest(false, false).build(), LoginType2.REFRESH_TOKEN);
        // No credentials are passed, and this is the only request here offered with an explicit
        // priority, TaskPriority.SYSTEM.
        return coreQueue().offer(task, HttpNetworkQueue.TaskPriority.SYSTEM, what, handler);
    }

    public static Future<BlueHttpTextResponseEntry> requestSignUp(Handler handler, int what, String email, String password) {
        // Sign-up shares the token builder with forSignUp true, so it goes to /user/sign/up as a
        // SIGN_UP task.
        AccessTokenTask task = new AccessTokenTask(buildSignUpOrTokenRequest(true, false).build(), LoginType2.SIGN_UP, email, password);
        return coreQueue().offer(task, what, handler);
    }

    /**
     * GET {@code /oauth/v2/otp/method}: the ways the user can receive an OTP code.
     */
    public static Future<BlueHttpTextResponseEntry> requestOtpAuthMethod(Handler handler, int what, String username, String password) {
        // A GET with username and password as query arguments; unlike the POST requests, no
        // content type is set.
        BlueHttpTextRequestEntry request = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/oauth/v2/otp/method")
                .addHeaderArg("X-Device-Type", "mobile")
                .addHeaderArg("Accept", "application/json")
                .addGetArg("username", username)
                .addGetArg("password", password)
                .setClass(GetOtpAuthMethodListEntry.class)
                .setXmlParser(BlueJsonParser.class)
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET)
                .build();
        // A bare task that does nothing before or after the request itself, unlike the login tasks
        // that carry credentials.
        AbstractBlueHttpTextTask task = new AbstractBlueHttpTextTask(request) {
            @Override
            public void afterRequest(BlueHttpTextResponseEntry httpResponseEntry) {
            }

            @Override
            public String beforeRequest() {
                return null;
            }
        };
        return coreQueue().offer(task, what, handler);
    }

    /**
     * POST {@code /oauth/v2/otp/send}: sends an OTP code by the chosen method.
     */
    public static Future<BlueHttpTextResponseEntry> requestOtpAuthSend(Handler handler, int what, String username, String password, String otpCode) {
        // No setClass call here, unlike the token requests, so the builder gets no parse target
        // for the reply.
        BlueHttpTextRequestEntry request = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/oauth/v2/otp/send")
                .addHeaderArg("X-Device-Type", "mobile")
                .addHeaderArg("Accept", "application/json")
                .setHeaderContentType("application/x-www-form-urlencoded")
                .setXmlParser(BlueJsonParser.class)
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST)
                .build();
        // Username, password and code travel in OtpSendTask; the request entry itself has no
        // arguments.
        OtpSendTask task = new OtpSendTask(request, LoginType2.PASSWORD_OTP, username, password, otpCode);
        return coreQueue().offer(task, what, handler);
    }

    /**
     * POST {@code /user/password/change} with the old, new and repeated new password.
     */
    public static Future<BlueHttpTextResponseEntry> send(Handler handler, int what, String username, String oldPassword, String newPassword, String newPasswordConfirm) {
        // Built like the OTP send request, with no parse target set.
        BlueHttpTextRequestEntry request = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/user/password/change")
                .addHeaderArg("X-Device-Type", "mobile")
                .addHeaderArg("Accept", "application/json")
                .setHeaderContentType("application/x-www-form-urlencoded")
                .setXmlParser(BlueJsonParser.class)
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST)
                .build();
        // The task gets both the new password and its repetition; they are not compared in this
        // class.
        ChangePasswordTask task = new ChangePasswordTask(request, username, oldPassword, newPassword, newPasswordConfirm);
        return coreQueue().offer(task, what, handler);
    }
}
