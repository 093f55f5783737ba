/*
 * Turns asynchronous lifecycle and profile module calls into blocking ones. Each method starts a
 * request, waits on its Future and wraps either the raw response or the exception message, as a
 * network error, in a WebResponse typed by the expected entry. One instance is shared through a
 * lazily created holder, and both modules are fetched from ModuleRegistry once, when that instance
 * is built. Every method blocks its caller until the request finishes.
 */
package unnamed;

import com.lansabex.common.entry.contact.TeamsProfileInfoEntry;
import com.lansabex.common.entry.lifecycle.GLDFeaturePolicyTeamsEntry;
import com.lansabex.common.entry.lifecycle.GLDServerResponseTeamsEntry;
import com.lansabex.common.entry.lifecycle.GetAgreementListTeamsEntry;
import com.lansabex.common.entry.lifecycle.GetAppVersionTeamsEntry;
import com.lansabex.common.entry.lifecycle.GetDeviceListTeamsEntry;
import com.lansabex.common.entry.lifecycle.RegisterResponseTeamsEntry;
import com.lansabex.common.entry.lifecycle.ReqAccessTokenTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;

import java.util.concurrent.Future;

public class TeamsLifeCycleRepository implements TeamsApiService {

    /**
     * Serves every call except the profile lookup.
     */
    public final ITeamsLifeCycleModule lifeCycleModule;

    /**
     * Used only by getTeamsProfile.
     */
    public final ProfileDataSource profileModule;

    /**
     * INSTANCE is created on the first getInstance call, and JVM class initialization makes that
     * creation happen once even across threads.
     */
    public static class InstanceHolder {
        public static final TeamsLifeCycleRepository INSTANCE = new TeamsLifeCycleRepository();
    }

    public static TeamsApiService getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The final fields keep the modules found at construction; later registry changes do not reach
     * this instance.
     */
    public TeamsLifeCycleRepository() {
        lifeCycleModule = ModuleRegistry.getInstance().getLifecycleModule();
        profileModule = ModuleRegistry.getInstance().getBuddyModule();
    }

    @Override
    public WebResponse<GetAgreementListTeamsEntry> getAgreementList() {
        WebResponse<GetAgreementListTeamsEntry> entry = new WebResponse<>();
        // Every call in this class passes null and -1 as the first two module arguments.
        Future<BlueHttpTextResponseEntry> future = lifeCycleModule.getAgreementList(null, -1);

        try {
            // get() blocks until the request completes; InterruptedException, ExecutionException
            // or any other exception lands in the catch below.
            BlueHttpTextResponseEntry result = future.get();
            entry.setBlueHttpTextResponseEntry(result);
        } catch (Exception e) {
            // On this path only the error message is stored and no response entry is set on the
            // wrapper.
            entry.setNetworkError(e.getMessage());
        }
        return entry;
    }

    @Override
    public WebResponse<GLDServerResponseTeamsEntry> getServerResponse(String token) {
        WebResponse<GLDServerResponseTeamsEntry> entry = new WebResponse<>();
        // The token goes to the module unchanged; the wrapping matches getAgreementList.
        Future<BlueHttpTextResponseEntry> future = lifeCycleModule.getGLDServerInfo(null, -1, token);

        try {
            BlueHttpTextResponseEntry result = future.get();
            entry.setBlueHttpTextResponseEntry(result);
        } catch (Exception e) {
            entry.setNetworkError(e.getMessage());
        }

        return entry;
    }

    @Override
    public WebResponse<ReqAccessTokenTeamsEntry> requestAccessToken(String uid) {
        WebResponse<ReqAccessTokenTeamsEntry> entry = new WebResponse<>();
        // Same blocking pattern; only the uid is passed through.
        Future<BlueHttpTextResponseEntry> future = lifeCycleModule.requestSSOToken(null, -1, uid);

        try {
            BlueHttpTextResponseEntry result = future.get();
            entry.setBlueHttpTextResponseEntry(result);
        } catch (Exception e) {
            entry.setNetworkError(e.getMessage());
        }

        return entry;
    }

    @Override
    public WebResponse<GetDeviceListTeamsEntry> getDeviceList() {
        WebResponse<GetDeviceListTeamsEntry> entry = new WebResponse<>();
        Future<BlueHttpTextResponseEntry> future = lifeCycleModule.getDeviceList(null, -1);

        try {
            BlueHttpTextResponseEntry result = future.get();
            entry.setBlueHttpTextResponseEntry(result);
        } catch (Exception e) {
            entry.setNetworkError(e.getMessage());
        }

        return entry;
    }

    @Override
    public WebResponse<BlueHttpTextResponseEntry> getTextResponse(long[] deviceIds) {
        WebResponse<BlueHttpTextResponseEntry> entry = new WebResponse<>();
        // Despite the method name, this deregisters the given devices, and the result type is the
        // raw response entry rather than a parsed entry.
        Future<BlueHttpTextResponseEntry> future = lifeCycleModule.deregisterDevice(null, -1, deviceIds);

        try {
            BlueHttpTextResponseEntry result = future.get();
            entry.setBlueHttpTextResponseEntry(result);
        } catch (Exception e) {
            entry.setNetworkError(e.getMessage());
        }

        return entry;
    }

    @Override
    public WebResponse<GLDFeaturePolicyTeamsEntry> getFeaturePolicy(String deviceId) {
        WebResponse<GLDFeaturePolicyTeamsEntry> entry = new WebResponse<>();
        Future<BlueHttpTextResponseEntry> future = lifeCycleModule.getFeaturePolicy(null, -1, deviceId);

        try {
            BlueHttpTextResponseEntry result = future.get();
            entry.setBlueHttpTextResponseEntry(result);
        } catch (Exception e) {
            entry.setNetworkError(e.getMessage());
        }

        return entry;
    }

    @Override
    public WebResponse<GetAppVersionTeamsEntry> getAppVersion(String version) {
        WebResponse<GetAppVersionTeamsEntry> entry = new WebResponse<>();
        // The version string is passed through as given.
        Future<BlueHttpTextResponseEntry> future = lifeCycleModule.getAppVersion(null, -1, version);

        try {
            BlueHttpTextResponseEntry result = future.get();
            entry.setBlueHttpTextResponseEntry(result);
        } catch (Exception e) {
            entry.setNetworkError(e.getMessage());
        }

        return entry;
    }

    @Override
    public WebResponse<ReqAccessTokenTeamsEntry> requestAccessTokenWithCredentials(String uid, String encryptedPassword) {
        WebResponse<ReqAccessTokenTeamsEntry> entry = new WebResponse<>();
        // The uid and password go to the module as received; this class does no encryption itself.
        Future<BlueHttpTextResponseEntry> future = lifeCycleModule.requestTokenWithEncrypt(null, -1, uid, encryptedPassword);
        try {
            BlueHttpTextResponseEntry result = future.get();
            entry.setBlueHttpTextResponseEntry(result);
        } catch (Exception e) {
            entry.setNetworkError(e.getMessage());
        }

        return entry;
    }

    @Override
    public WebResponse<TeamsProfileInfoEntry> getTeamsProfile(long userId) {
        WebResponse<TeamsProfileInfoEntry> entry = new WebResponse<>();
        // The only call routed to profileModule; the userId is passed as a long.
        Future<BlueHttpTextResponseEntry> future = profileModule.getWSProfileInfo(null, -1, userId);

        try {
            BlueHttpTextResponseEntry result = future.get();
            entry.setBlueHttpTextResponseEntry(result);
        } catch (Exception e) {
            entry.setNetworkError(e.getMessage());
        }
        return entry;
    }

    @Override
    public WebResponse<RegisterResponseTeamsEntry> registerDevice(ReqAccessTokenTeamsEntry entry1) {
        WebResponse<RegisterResponseTeamsEntry> entry = new WebResponse<>();
        // The whole ReqAccessTokenTeamsEntry is handed to the module as given.
        Future<BlueHttpTextResponseEntry> future = lifeCycleModule.registerDevice(null, -1, entry1);

        try {
            BlueHttpTextResponseEntry result = future.get();
            entry.setBlueHttpTextResponseEntry(result);
        } catch (Exception e) {
            // As in every method here, exceptions are caught and returned inside the WebResponse
            // rather than thrown to the caller.
            entry.setNetworkError(e.getMessage());
        }

        return entry;
    }
}
