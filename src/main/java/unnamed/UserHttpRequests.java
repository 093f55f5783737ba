/*
 * Builds user-account HTTP requests against the APP_PROXY server. Each method makes a JSON request
 * entry parsed by BlueJsonParser, with request and response zipping off, and wraps it in a task.
 * The task is offered to the core HTTP queue together with the caller's Handler and what value,
 * and the queue's Future is returned. Only deregistration and the profile request send the
 * Authorization header from SessionManager.
 */
package unnamed;

import android.os.Handler;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.lifecycle.UserProfileEntry;
import com.lansabex.common.entry.lifecycle.UserStatusEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.HttpQueueManager;
import com.lansabex.mysinglesquare.core.network.http.HttpServerWhat;

import java.util.concurrent.Future;

/**
 * User-related HTTP requests
 */
public class UserHttpRequests {

    /**
     * Request user deregistration
     * @param handler Handler to receive callback
     * @param what Request identifier
     * @return Future HTTP response
     */
    public static Future<BlueHttpTextResponseEntry> requestDeregister(
            Handler handler,
            int what,
            String adminEmail,
            String adminToken) {

        // No body or query arguments are set on the entry and no response class is bound; the
        // admin email and token go to DeregisterAdminTask instead.
        BlueHttpTextRequestEntry requestEntry = new BlueHttpTextRequestEntry.Builder(
                HttpServerWhat.APP_PROXY,
                "/usr/nc/dereg")
                .addHeaderArg("Accept-Charset", "utf-8")
                .addHeaderArg("Authorization", SessionManager.getAuthorization())
                .setHeaderContentType("application/json")
                .setXmlParser(BlueJsonParser.class)
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST)
                .build();

        DeregisterAdminTask task = new DeregisterAdminTask(requestEntry, adminEmail, adminToken);
        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE)
                .offer(task, what, handler);
    }

    /**
     * Request current user profile from server
     * @param handler Handler to receive callback
     * @param what Request identifier
     * @return Future HTTP response with UserProfileEntry
     */
    public static Future<BlueHttpTextResponseEntry> requestUserProfile(Handler handler, int what) {
        // Create HTTP request for user profile
        BlueHttpTextRequestEntry requestEntry = new BlueHttpTextRequestEntry.Builder(
                HttpServerWhat.APP_PROXY,
                "/admin/h/api/user/profile")
                .addHeaderArg("Accept-Charset", "utf-8")
                .addHeaderArg("Authorization", SessionManager.getAuthorization())
                .setHeaderContentType("application/json")
                .setClass(UserProfileEntry.class)
                .setXmlParser(BlueJsonParser.class)
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET)
                .build();
        // Uses the same task class as the email check, with no extra arguments beyond the entry.
        EmailCheckApiTimeTask task = new EmailCheckApiTimeTask(requestEntry);
        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE)
                .offer(task, what, handler);
    }

    /**
     * Check the status of an email address
     * @param handler Handler to receive callback
     * @param what Request identifier
     * @param email Email address to check
     * @return Future HTTP response with UserStatusEntry
     */
    public static Future<BlueHttpTextResponseEntry> checkEmailAvailable(
            Handler handler,
            int what,
            String email) {

        // Sends no Authorization header; the email is passed as a GET query argument, and the
        // reply is parsed into UserStatusEntry.
        BlueHttpTextRequestEntry requestEntry = new BlueHttpTextRequestEntry.Builder(
                HttpServerWhat.APP_PROXY,
                "/admin/h/api/user/email/check")
                .addHeaderArg("Accept-Charset", "utf-8")
                .setHeaderContentType("application/json")
                .addGetArg("email", email)
                .setClass(UserStatusEntry.class)
                .setXmlParser(BlueJsonParser.class)
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET)
                .build();

        EmailCheckApiTimeTask task = new EmailCheckApiTimeTask(requestEntry);
        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE)
                .offer(task, what, handler);
    }

    /**
     * Request open registration
     * @param handler Handler to receive callback
     * @param what Request identifier
     * @return Future HTTP response
     */
    public static Future<BlueHttpTextResponseEntry> requestOpenRegister(
            Handler handler,
            int what,
            String userEmail,
            String regStatus) {

        BlueHttpTextRequestEntry requestEntry = new BlueHttpTextRequestEntry.Builder(
                HttpServerWhat.APP_PROXY,
                "/admin/h/api/user/openreg")
                .addHeaderArg("Accept-Charset", "utf-8")
                .setHeaderContentType("application/json")
                .setXmlParser(BlueJsonParser.class)
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST)
                .build();

        // The email and registration status are given to RegisterAdminUserTask rather than the
        // request entry, and this POST carries no Authorization header.
        RegisterAdminUserTask task = new RegisterAdminUserTask(requestEntry, userEmail, regStatus);
        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE)
                .offer(task, what, handler);
    }
}
