package unnamed;

import android.os.Handler;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.lifecycle.ReqAccessTokenTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.teams.core.network.http.TeamsHttpNetworkQueue;
import com.lansabex.teams.core.network.http.TeamsHttpQueueManager;
import com.lansabex.teams.core.network.http.TeamsHttpServerWhat;

import java.util.concurrent.Future;

/**
 * Factory class for OAuth-related HTTP requests to the Teams API.
 *
 * <p>Provides:</p>
 * <ul>
 *   <li>Pre-configured {@link BlueHttpTextRequestEntry.Builder} request builders</li>
 *   <li>Static convenience methods to submit requests via {@link TeamsHttpQueueManager}</li>
 * </ul>
 */
public class AuthRequests {

    /**
     * Builds a v2 token exchange request ({@code POST /oauth/v2/token}).
     *
     * <p>Configured with {@code X-Device-Type: mobile} and
     * {@code application/x-www-form-urlencoded} content type.</p>
     *
     * @param forSignUp ignored; the v2 token path is always used
     * @return pre-configured request builder
     */
    public static BlueHttpTextRequestEntry.Builder buildV2TokenRequest(boolean forSignUp) {
        // Every builder here targets APP_PROXY with an uncompressed form POST whose JSON reply is
        // parsed into ReqAccessTokenTeamsEntry. This one is the only one that uses the
        // /oauth/v2/token path.
        return new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, "/oauth/v2/token")
                .addHeaderArg("X-Device-Type", "mobile")
                .addHeaderArg("Accept", "application/json")
                .setHeaderContentType("application/x-www-form-urlencoded")
                .setClass(ReqAccessTokenTeamsEntry.class)
                .setXmlParser(BlueJsonParser.class)
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST);
    }

    /**
     * Builds an auth request for either sign-up or token retrieval.
     *
     * <p>Uses the paths {@code /user/sign/up} or {@code /oauth/token} with
     * {@code X-Device-Type: mobile}.</p>
     *
     * @param forSignUp {@code true} for sign-up ({@code /user/sign/up}),
     *                  {@code false} for token retrieval ({@code /oauth/token})
     * @return pre-configured request builder
     */
    public static BlueHttpTextRequestEntry.Builder buildSignUpOrTokenRequest(boolean forSignUp) {
        // Only the path depends on the flag. Headers, parser, compression and method are identical
        // for sign-up and token calls.
        String path = forSignUp ? "/user/sign/up" : "/oauth/token";
        return new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, path)
                .addHeaderArg("X-Device-Type", "mobile")
                .addHeaderArg("Accept", "application/json")
                .setHeaderContentType("application/x-www-form-urlencoded")
                .setClass(ReqAccessTokenTeamsEntry.class)
                .setXmlParser(BlueJsonParser.class)
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST);
    }

    /**
     * Same as {@link #buildSignUpOrTokenRequest(boolean)} but without the
     * {@code X-Device-Type} header.
     *
     * @param forSignUp {@code true} for sign-up, {@code false} for token
     * @return pre-configured request builder
     */
    public static BlueHttpTextRequestEntry.Builder buildSignUpOrTokenFormRequest(boolean forSignUp) {
        // This picks the same path as buildSignUpOrTokenRequest. The two builders differ only in
        // X-Device-Type, so choosing a builder decides whether that header is sent.
        String path = forSignUp ? "/user/sign/up" : "/oauth/token";
        return new BlueHttpTextRequestEntry.Builder(TeamsHttpServerWhat.APP_PROXY, path)
                .addHeaderArg("Accept", "application/json")
                .setHeaderContentType("application/x-www-form-urlencoded")
                .setClass(ReqAccessTokenTeamsEntry.class)
                .setXmlParser(BlueJsonParser.class)
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST);
    }

    /**
     * Refreshes an access token with system priority.
     */
    public static Future<BlueHttpTextResponseEntry> refreshToken(Handler handler, int whatInt) {
        BlueHttpTextRequestEntry.Builder builder = buildSignUpOrTokenFormRequest(false);
        BlueHttpTextRequestEntry request = builder.build();
        // This is the only call in this class that is offered with TaskPriority.SYSTEM. The others
        // use the offer overload without a priority.
        OAuthTokenTask task = new OAuthTokenTask(request, LoginType.REFRESH_TOKEN);
        // Every request here shares CORE_QUEUE, and whatInt and handler are passed to the queue
        // unchanged.
        return TeamsHttpQueueManager.getInstance()
                .getQueue(TeamsHttpQueueManager.HttpQueueType.CORE_QUEUE)
                .offer(task, TeamsHttpNetworkQueue.TaskPriority.SYSTEM, whatInt, handler);
    }

    /**
     * Exchanges an SSO token for an access token (v2 endpoint).
     */
    public static Future<BlueHttpTextResponseEntry> requestSsoToken(Handler handler, int whatInt, String ssoToken) {
        BlueHttpTextRequestEntry.Builder builder = buildV2TokenRequest(false);
        BlueHttpTextRequestEntry request = builder.build();
        // The SSO token takes the argument position that password logins use for the email, and
        // the following position is passed as null.
        OAuthTokenTask task = new OAuthTokenTask(request, LoginType.SSO_TOKEN, ssoToken, null);
        return TeamsHttpQueueManager.getInstance()
                .getQueue(TeamsHttpQueueManager.HttpQueueType.CORE_QUEUE)
                .offer(task, whatInt, handler);
    }

    /**
     * Signs up a new user with email and password.
     */
    public static Future<BlueHttpTextResponseEntry> signUp(Handler handler, int whatInt, String email, String password) {
        BlueHttpTextRequestEntry.Builder builder = buildSignUpOrTokenFormRequest(true);
        BlueHttpTextRequestEntry request = builder.build();
        // Sign-up uses the form builder with true, so it posts to /user/sign/up without
        // X-Device-Type.
        OAuthTokenTask task = new OAuthTokenTask(request, LoginType.SIGN_UP, email, password);
        return TeamsHttpQueueManager.getInstance()
                .getQueue(TeamsHttpQueueManager.HttpQueueType.CORE_QUEUE)
                .offer(task, whatInt, handler);
    }

    /**
     * Logs in with email and password (v2 endpoint).
     */
    public static Future<BlueHttpTextResponseEntry> loginWithPassword(Handler handler, int whatInt, String email, String password) {
        BlueHttpTextRequestEntry.Builder builder = buildV2TokenRequest(false);
        BlueHttpTextRequestEntry request = builder.build();
        // This takes the same credentials as loginWithPasswordAlt but posts to /oauth/v2/token.
        // The Alt variant posts to /oauth/token and includes X-Device-Type.
        OAuthTokenTask task = new OAuthTokenTask(request, LoginType.PASSWORD, email, password);
        return TeamsHttpQueueManager.getInstance()
                .getQueue(TeamsHttpQueueManager.HttpQueueType.CORE_QUEUE)
                .offer(task, whatInt, handler);
    }

    /**
     * Logs in with email and password using the {@code /oauth/token} endpoint.
     */
    public static Future<BlueHttpTextResponseEntry> loginWithPasswordAlt(Handler handler, int whatInt, String email, String password) {
        BlueHttpTextRequestEntry.Builder builder = buildSignUpOrTokenRequest(false);
        BlueHttpTextRequestEntry request = builder.build();
        OAuthTokenTask task = new OAuthTokenTask(request, LoginType.PASSWORD, email, password);
        return TeamsHttpQueueManager.getInstance()
                .getQueue(TeamsHttpQueueManager.HttpQueueType.CORE_QUEUE)
                .offer(task, whatInt, handler);
    }

    /**
     * Logs in with a SAML assertion token.
     */
    public static Future<BlueHttpTextResponseEntry> loginWithSamlToken(Handler handler, int whatInt, String samlToken) {
        BlueHttpTextRequestEntry.Builder builder = buildSignUpOrTokenFormRequest(false);
        BlueHttpTextRequestEntry request = builder.build();
        // SAML login uses the same /oauth/token form builder as refreshToken, without
        // X-Device-Type, and passes the assertion as its only extra argument.
        OAuthTokenTask task = new OAuthTokenTask(request, LoginType.SAML_TOKEN, samlToken);
        return TeamsHttpQueueManager.getInstance()
                .getQueue(TeamsHttpQueueManager.HttpQueueType.CORE_QUEUE)
                .offer(task, whatInt, handler);
    }
}
