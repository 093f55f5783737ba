/*
 * Wraps the life-cycle module's disclaimer HTTP calls as blocking methods that return a
 * WebResponse. Each method asks ModuleManager for the life-cycle module, starts the request with
 * null and 0 as the first two arguments, and waits on the returned Future. The response entry goes
 * into the WebResponse, or the exception's message is stored as a network error. One instance is
 * shared through the holder class.
 */
package unnamed;

import com.lansabex.common.entry.lifecycle.GetDisclaimerAgreedInfoEntry;
import com.lansabex.common.entry.lifecycle.GetDisclaimerCountryInfoEntry;
import com.lansabex.common.entry.lifecycle.GetDisclaimerCountryTermsListEntry;
import com.lansabex.common.entry.lifecycle.PostDisclaimerTermsAgmtRequestEntry;
import com.lansabex.common.entry.lifecycle.PostDisclaimerTermsAgmtResponseEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;

import java.util.concurrent.Future;

public class DisclaimerRepository implements DisclaimerApi {

    /**
     * Holder idiom: the JVM creates the instance once, lazily and thread-safely, when the holder
     * class is first used.
     */
    public static class DisclaimerApiHolder {
        public static final DisclaimerRepository instance = new DisclaimerRepository();
    }

    public static DisclaimerApi getInstance() {
        return DisclaimerApiHolder.instance;
    }

    @Override
    public WebResponse<GetDisclaimerCountryTermsListEntry> getDisclaimerCountryTermsList(String agreeType) {
        // The module is looked up on every call rather than cached, so each request uses whatever
        // module ModuleManager holds at that moment.
        ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        WebResponse<GetDisclaimerCountryTermsListEntry> webResponse = new WebResponse<>();
        Future<BlueHttpTextResponseEntry> future;

        future = lifeCycleModule.getBrityDisclaimerCountryTermsContent(null, 0, agreeType);
        // future.get() blocks the calling thread until the request completes; interruption,
        // cancellation and execution failure all land in the catch.
        try {
            webResponse.setBlueHttpTextResponseEntry(future.get());
        } catch (Exception e) {
            // A failure becomes a network error carrying the exception message, which may be null,
            // and nothing is thrown to the caller. Starting the request happens outside the try,
            // so an error there is not caught.
            webResponse.setNetworkError(e.getMessage());
        }

        return webResponse;
    }

    @Override
    public WebResponse<GetDisclaimerAgreedInfoEntry> getDisclaimerAgreedInfo() {
        ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        WebResponse<GetDisclaimerAgreedInfoEntry> webResponse = new WebResponse<>();
        Future<BlueHttpTextResponseEntry> future;

        future = lifeCycleModule.getBrityDisclaimerAgreedInfo(null, 0);
        try {
            webResponse.setBlueHttpTextResponseEntry(future.get());
        } catch (Exception e) {
            webResponse.setNetworkError(e.getMessage());
        }

        return webResponse;
    }

    @Override
    public WebResponse<PostDisclaimerTermsAgmtResponseEntry> postDisclaimerTermsAgreement(PostDisclaimerTermsAgmtRequestEntry requestEntry) {
        ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        WebResponse<PostDisclaimerTermsAgmtResponseEntry> webResponse = new WebResponse<>();
        Future<BlueHttpTextResponseEntry> future;

        // The request entry is passed through unchanged; this is the only call in the class that
        // sends a body.
        future = lifeCycleModule.postBrityDisclaimerCountryTermsAgmt(null, 0, requestEntry);
        try {
            webResponse.setBlueHttpTextResponseEntry(future.get());
        } catch (Exception e) {
            webResponse.setNetworkError(e.getMessage());
        }

        return webResponse;
    }

    @Override
    public WebResponse<GetDisclaimerCountryInfoEntry[]> getDisclaimerCountryInfo() {
        ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        WebResponse<GetDisclaimerCountryInfoEntry[]> webResponse = new WebResponse<>();
        Future<BlueHttpTextResponseEntry> future;

        future = lifeCycleModule.getBrityDisclaimerCountryInfo(null, 0);
        try {
            webResponse.setBlueHttpTextResponseEntry(future.get());
        } catch (Exception e) {
            webResponse.setNetworkError(e.getMessage());
        }

        return webResponse;
    }
}
