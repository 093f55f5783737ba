/*
 * Maps an app name to a bundled drawable, and loads a remote app icon into an ImageView with an
 * image request that carries auth and device headers. getAppIconResource and isKnownAppName both
 * lowercase the name and match it by substring. loadAppIcon builds a header-bearing UrlModel, uses
 * getAuthorizationHeader to fill Authorization, and rounds the loaded icon's corners. All methods
 * are static and keep no state.
 */
package unnamed;

import com.bumptech.glide.load.model.LazyHeaders;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lansabex.common.CommonApplication;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;
import com.lansabex.teams.core.network.TeamsNetworkConstantCommon;

public class AppIconLoader {

    public static int getAppIconResource(String name){
        // Substring folding runs first and in this order, so "Jira Cloud" becomes "jira" and gets
        // icn_app_jira, and a name containing both "jira" and "zoom" resolves to jira. Names such
        // as "mail" or "calendar" get no folding and must match exactly, so "Gmail" falls to the
        // default icon. A null name throws here.
        name = name.toLowerCase();
        if(name.contains("jira")){
            name = "jira";
        }else if(name.contains("confluence")){
            name = "confluence";
        }else if(name.contains("zoom")){
            name = "zoom";
        }else if(name.contains("approval")){
            name = "approval";
        }

        int resourceId;
        switch (name.toLowerCase()) {
            case "mail":
                resourceId = R.drawable.icn_app_mail;
                break;
            case "jira":
                resourceId = R.drawable.icn_app_jira;
                break;
            case "approval":
                resourceId = R.drawable.icn_app_approval;
                break;
            case "zoom":
                resourceId = R.drawable.icn_app_zoom;
                break;
            case "confluence":
                resourceId = R.drawable.icn_app_confl;
                break;
            case "meetings":
            case "meeting":
                resourceId = R.drawable.icn_app_meeting;
                break;
            case "calendar":
                resourceId = R.drawable.icn_app_schedule;
                break;
            default:
                resourceId = R.drawable.icn_app_default;
                break;
        }
        return resourceId;
    }

    public static boolean isKnownAppName(String appName){
        if(TextUtils.isEmpty(appName)) return false;

        String [] knownAppNames = { "jira", "approval", "confluence", "zoom", "mail","meeting", "calendar"};
        for (String knownAppName : knownAppNames) {
            // Each known name matches as a substring, including mail, meeting and calendar, so
            // "Gmail" counts as known here although getAppIconResource gives it the default icon.
            if (appName.toLowerCase().contains(knownAppName)) {
                return true;
            }
        }
        return false;
    }

    public static String getAuthorizationHeader(ITeamsLifeCycleModule lifeCycleModule){
        // When the workspace tab is off, an empty Authorization value is sent instead of the
        // module's token.
        if(MigratoryUtils.shouldShowWorkspaceTab()) {
            return lifeCycleModule.getAuthorization();
        }else {
            return "";
        }
    }

    public static void loadAppIcon(ImageView imageView, String url, int errorDrawable){
        ITeamsLifeCycleModule lifeCycleModule = ModuleRegistry.getInstance().getLifecycleModule();
        // Without a lifecycle module no request is made, and the view keeps whatever it already
        // shows.
        if (lifeCycleModule == null) {
            return;
        }
        // Passing -1 selects the default app icon as the error fallback.
        if (errorDrawable == -1){
            errorDrawable = R.drawable.icn_app_default;
        }

        // The Authorization value is supplied lazily, so it is read when the headers are built
        // rather than now; the device id is turned into a string immediately.
        UrlModel urlModel = new UrlModel(url,
                new LazyHeaders.Builder()
                        .setHeader("Content-Type", "application/json")
                        .addHeader("Authorization", () -> getAuthorizationHeader(lifeCycleModule))
                        .setHeader("x-device-id", String.valueOf(lifeCycleModule.getDeviceId()))
                        .setHeader("x-device-type", "mobile")
                        .setHeader("tenant", "acme")
                        .setHeader("app", TeamsNetworkConstantCommon.getHeaderAppValue())
                        .setHeader("repository", "file_repository")
                        .build());

        // Loads a half-size thumbnail first, skips the disk cache so each load refetches, and
        // rounds the corners with a radius read from dimen_20dp.
        ImageLoader.getRequestManager(CommonApplication.getAppContext()).load(urlModel).thumbnail(0.5f)
                .error(errorDrawable).listener(new ResultHandler2<UrlModel, AnimatedDrawableBase>() {
                    @Override
                    public boolean onSuccess(AnimatedDrawableBase drawable, UrlModel resource, ImageTarget<AnimatedDrawableBase> imageTarget, boolean isFirstResource, boolean param) {
                        // On success the view stretches the icon to its bounds; returning false
                        // here and in onFailure leaves placing the image or the error drawable to
                        // the loader.
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        return false;
                    }

                    @Override
                    public boolean onFailure(Exception e, UrlModel model, ImageTarget<AnimatedDrawableBase> imageTarget, boolean isFirstResource) {
                        return false;
                    }
                }).transform(new RoundedCornersTransformation(CommonApplication.getAppContext(), ((int) CommonUtils.getDimensionOrZero(CommonApplication.getAppContext(), R.dimen.dimen_20dp)), 0)).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
    }
}
