package unnamed;

import android.content.Context;

/**
 * Starts image loads for one context: {@code load(model)} gives a {@link RequestBuilder} for a URL
 * string, {@link UrlModel}, file, resource id, URI or byte array. The loads are run by the served
 * Glide 4.12 request manager of the same context.
 */
public class RequestManager {

    public final Context context;
    public final com.bumptech.glide.RequestManager glideRequests;

    public RequestManager(Context context, com.bumptech.glide.RequestManager glideRequests) {
        this.context = context;
        this.glideRequests = glideRequests;
    }

    public RequestBuilder load(Object model) {
        return new RequestBuilder(context, glideRequests, model);
    }

    /** Cancels the load of the given target and frees what it holds. */
    public void clear(ImageTarget<?> target) {
        ImageLoader.clearRequest(target);
    }

    public void pauseRequests() {
        glideRequests.pauseRequests();
    }

    public void resumeRequests() {
        glideRequests.resumeRequests();
    }
}
