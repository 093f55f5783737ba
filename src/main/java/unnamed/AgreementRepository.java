/*
 * Wraps three calls on the lifecycle module from ModuleRegistry, waiting on each returned future
 * with get() and packing either the response entry or the exception message into a fresh
 * WebResponse. None of the methods throws; callers check the WebResponse for a network error
 * instead. Each call blocks the calling thread until the future completes. The shared instance is
 * built through the holder class the first time it is accessed.
 */
package unnamed;

import com.lansabex.common.entry.lifecycle.GetAgreementListTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;

import org.json.JSONObject;

public class AgreementRepository implements AgreementWebApi {

    public static AgreementRepository getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public WebResponse postJsonRequest(JSONObject jsonData, boolean isOnlyOptionalReject) {
        WebResponse<BlueHttpTextResponseEntry> webResponse = new WebResponse<>();
        ITeamsLifeCycleModule teamsLifeCycleModule = ModuleRegistry.getInstance().getLifecycleModule();

        // The full JSON payload and the reject flag are written to the log at warning level before
        // the request is sent.
        Logger2.logWarning("payload" + jsonData.toString() + ", isOnlyOptionalReject" + isOnlyOptionalReject, "postAgreementAccept");

        try {
            // get() waits for the module's future; any failure, such as interruption or a failed
            // execution, is caught and only its message is kept as the network error.
            BlueHttpTextResponseEntry entry = teamsLifeCycleModule.postAgreementAccept(null,-1, jsonData, isOnlyOptionalReject).get();
            webResponse.setBlueHttpTextResponseEntry(entry);
        } catch (Exception e) {
            webResponse.setNetworkError(e.getMessage());
        }

        return webResponse;
    }

    @Override
    public WebResponse<BlueHttpTextResponseEntry> requestByCode(int code) {
        WebResponse<BlueHttpTextResponseEntry> webResponse = new WebResponse<>();
        ITeamsLifeCycleModule teamsLifeCycleModule = ModuleRegistry.getInstance().getLifecycleModule();

        try {
            // On success the raw text response entry is stored; on failure only the exception
            // message is kept, so callers never see a thrown exception.
            BlueHttpTextResponseEntry entry = teamsLifeCycleModule.getAgreementList(null, 2).get();
            webResponse.setBlueHttpTextResponseEntry(entry);
        } catch (Exception e) {
            webResponse.setNetworkError(e.getMessage());
        }

        return webResponse;
    }

    @Override
    public WebResponse<GetAgreementListTeamsEntry> getAgreementListTeams(String countryCode) {
        WebResponse<GetAgreementListTeamsEntry> webResponse = new WebResponse<>();
        ITeamsLifeCycleModule teamsLifeCycleModule = ModuleRegistry.getInstance().getLifecycleModule();

        try {
            // The country code is passed through unchanged, and the result is reported through the
            // WebResponse in the same way as the other two calls.
            BlueHttpTextResponseEntry entry = teamsLifeCycleModule.getAgreementListByCountryCode(null,-1, countryCode).get();
            webResponse.setBlueHttpTextResponseEntry(entry);
        } catch (Exception e) {
            webResponse.setNetworkError(e.getMessage());
        }

        return webResponse;
    }

    /**
     * Java initialises this nested class, and so creates INSTANCE, the first time INSTANCE is
     * accessed.
     */
    public static class SingletonHolder {
        public static final AgreementRepository INSTANCE = new AgreementRepository();
    }
}
