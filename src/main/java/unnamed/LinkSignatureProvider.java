/*
 * Lazily created singleton that asks the lifecycle module for a link signature and wraps the
 * outcome in a WebResponse. The call blocks on the returned Future, so the calling thread waits
 * until the request completes.
 */
package unnamed;

import com.lansabex.common.entry.lifecycle.GetLinkSignatureEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;

import java.util.concurrent.Future;

public class LinkSignatureProvider implements LinkSignatureApi {

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialization
     * makes that thread-safe.
     */
    private static class Holder {
        public static final LinkSignatureProvider INSTANCE = new LinkSignatureProvider();
    }

    public static LinkSignatureProvider getInstance() {
        return Holder.INSTANCE;
    }


    @Override
    public WebResponse<GetLinkSignatureEntry> requestLinkSignature(String requestEntry) {
        WebResponse<GetLinkSignatureEntry> respond = new WebResponse<>();
        ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        // Passes null, -1 and the account email id together with the request text; the module
        // decides what the first two mean.
        Future<BlueHttpTextResponseEntry> future = lifeCycleModule.getLinkSignature(null, -1, lifeCycleModule.getEmailId(), requestEntry);
        try {
            BlueHttpTextResponseEntry entry = future.get();
            respond.setBlueHttpTextResponseEntry(entry);
        } catch (Exception e) {
            // Any failure, including interruption or an execution error, becomes a network error
            // carrying the exception message. Callers therefore inspect the response rather than
            // catch.
            respond.setNetworkError(e.getMessage());
        }
        return respond;
    }

}
