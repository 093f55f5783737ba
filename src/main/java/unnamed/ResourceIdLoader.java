package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.util.Log;

public class ResourceIdLoader<T> implements ModelResourceLoader<Integer, T> {
    public final ModelResourceLoader<Uri, T> uriLoader;
    public final Resources resources;

    public ResourceIdLoader(Context context, ModelResourceLoader<Uri, T> uriLoader) {
        this(context.getResources(), uriLoader);
    }

    public ResourceIdLoader(Resources resources, ModelResourceLoader<Uri, T> uriLoader) {
        this.resources = resources;
        this.uriLoader = uriLoader;
    }

    @Override
    public Fetcher<T> load(Integer model, int width, int height) {
        Uri uri;
        try {
            StringBuilder toUri = new StringBuilder();
            toUri.append("android.resource://").append(this.resources.getResourcePackageName(model.intValue())).append('/').append(this.resources.getResourceTypeName(model.intValue())).append('/').append(this.resources.getResourceEntryName(model.intValue()));
            uri = Uri.parse(toUri.toString());
        } catch (Resources.NotFoundException e) {
            // An unknown id logs a warning only when the tag is loggable at level 5, Log.WARN, and
            // load then returns null without calling the wrapped loader.
            if (Log.isLoggable("ResourceLoader", 5)) {
                Log.w("ResourceLoader", "Received invalid resource id: " + model, e);
            }
            uri = null;
        }
        return uri != null ? this.uriLoader.load(uri, width, height) : null;
    }
}
