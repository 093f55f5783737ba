package unnamed;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;

/**
 * Hands out the {@link RequestManager} of a context or activity. The requests themselves are run
 * by the served Glide 4.12 library, whose own retriever ties them to the activity's lifecycle.
 */
public class RequestManagerRetriever {

    public static final RequestManagerRetriever INSTANCE = new RequestManagerRetriever();

    public static RequestManagerRetriever getInstance() {
        return INSTANCE;
    }

    public RequestManager get(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("You cannot start a load on a null Context");
        }
        return new RequestManager(context, Glide.with(context));
    }

    public RequestManager get(FragmentActivity activity) {
        return new RequestManager(activity, Glide.with(activity));
    }
}
