/*
 * Serves app-version lookups and version comparisons from a single shared instance. The two
 * request methods call a lifecycle module obtained from a registry and block on its result with
 * get. Any exception, including an interrupted or failed wait, is stored as a network error
 * holding the exception message, so each request method always returns a WebResponse and never
 * throws. The remaining methods delegate directly to SecureStore.
 */
package unnamed;

import com.lansabex.common.entry.lifecycle.GetAppVersionEntry;
import com.lansabex.common.entry.lifecycle.GetAppVersionTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;

import java.io.File;

public class LifeCycleRepository implements AppVersionService {

    public static class InstanceHolder {
        public static final LifeCycleRepository INSTANCE = new LifeCycleRepository();
    }

    /**
     * Callers see only the AppVersionService interface, and INSTANCE is created on first use
     * through the holder class.
     */
    public static AppVersionService instance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public boolean isUpdateRequired(String versionFrom, String versionTo) {
        return SecureStore.getInstance().isUpdateRequired(versionFrom, versionTo);
    }

    @Override
    public WebResponse<GetAppVersionEntry> requestAppVersion() {
        WebResponse<GetAppVersionEntry> result = new WebResponse<>();
        ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();

        try {
            // The null, the constant 1 and the module's email id are passed through unchanged, and
            // get() blocks the calling thread until the response arrives.
            result.setBlueHttpTextResponseEntry(lifeCycleModule.getAppVersion(null, 1, lifeCycleModule.getEmailId()).get());
        } catch (Exception e) {
            result.setNetworkError(e.getMessage());
        }

        return result;
    }

    @Override
    public WebResponse<GetAppVersionTeamsEntry> requestAppVersionTeams() {
        WebResponse<GetAppVersionTeamsEntry> result = new WebResponse<>();
        ITeamsLifeCycleModule lifeCycleModule = ModuleRegistry.getInstance().getLifecycleModule();

        try {
            // Same flow as requestAppVersion, but through the teams lifecycle module from
            // ModuleRegistry and with the constant 11.
            result.setBlueHttpTextResponseEntry(lifeCycleModule.getAppVersion(null, 11, lifeCycleModule.getEmailId()).get());
        } catch (Exception e) {
            result.setNetworkError(e.getMessage());
        }

        return result;
    }

    @Override
    public int compareVersions(String base, String check, String force) {
        // The null and the constant 2 are fixed here, so callers supply only the three version
        // strings.
        return SecureStore.getInstance().compareVersion(base, check, force, null, 2);
    }

    @Override
    public void saveVersionFile(File jsonInfo) {
        SecureStore.getInstance().saveToFile(jsonInfo);
    }
}
