/*
 * Checks whether an app update is offered and keeps that answer in PolicyManager under three keys:
 * the latest version, the market URL and a critical flag. A caller passes a parsed version
 * response to handleVersionResponse or handleTeamsVersionResponse. When an update is offered, the
 * handler stores it and reports NORMAL or CRITICAL with the new version to the UpdateListener.
 * Otherwise it drops a stored version that no longer matches AppConfig.versionName and reports
 * NO_NEED. The static getters let other code read the stored values later, and the two
 * dotted-version comparisons decide whether one version string is higher than another.
 */
package unnamed;

import android.content.Context;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.lifecycle.GetAppVersionEntry;
import com.lansabex.common.entry.lifecycle.GetAppVersionInner;
import com.lansabex.common.entry.lifecycle.GetAppVersionTeamsEntry;
import com.lansabex.common.entry.lifecycle.TeamsGetAppVersionInner;

public class AppUpdateChecker {
    public static final String TAG = "gs6";

    /**
     * Receives one outcome per handle call; version is null whenever the status is NO_NEED.
     */
    public interface UpdateListener {
        void onUpdateResult(UpdateStatus status, String version);
    }

    public enum UpdateStatus {
        NO_NEED,
        NORMAL,
        CRITICAL
    }

    /**
     * Invoked directly on the thread that runs either handle method, with no null check, so it
     * must be non-null before a response is handled.
     */
    public final UpdateListener listener;

    public AppUpdateChecker(UpdateListener listener) {
        this.listener = listener;
    }

    // Compare versions
    public static boolean isVersionNewer(String newVer, String oldVer) {
        if (Logger4.isDebugEnabled()) Logger4.debug("compareVersion(), newVer : " + newVer + " , oldVer : " + oldVer, TAG);
        boolean isNewer = false;
        // A null on either side skips the comparison and gives false.
        if (newVer != null && oldVer != null) {
            String[] old = oldVer.split("\\.");
            String[] neww = newVer.split("\\.");

            // Compares numeric components left to right and stops at the first difference; if
            // every shared component is equal the result stays false, so "1.10" against "1.9" is
            // true (10 > 9) while "1.2.1" against "1.2" is false because the loop ends when old
            // runs out. A non-numeric component makes Integer.parseInt throw
            // NumberFormatException.
            for (int i = 0; i < neww.length && i != old.length; ++i) {
                int newNum = Integer.parseInt(neww[i]);
                int oldNum = Integer.parseInt(old[i]);
                if (newNum > oldNum) {
                    isNewer = true;
                    break;
                }
                if (newNum < oldNum) {
                    isNewer = false;
                    break;
                }
            }
        }
        return isNewer;
    }

    // Retrieve the latest version
    public static String getLatestVersion() {
        // Reads the version stored by the handle methods; the cast expects the stored value to be
        // a String.
        return (String) PolicyManager.getInstance().get(PolicyKey.UPDATE_LATEST_VER);
    }

    // Retrieve the market URL
    public static String getMarketUrl2(Context context) {
        String strMarketUrl = (String) PolicyManager.getInstance().get(PolicyKey.UPDATE_MARKET_URL);
        // context only supplies the log tag, so it is dereferenced only when debug logging is on.
        if (Logger4.isDebugEnabled()) Logger4.debug("getMarketUrl() " + strMarketUrl, context.getClass().getSimpleName());
        return strMarketUrl;
    }

    // Check if the critical update flag is set
    public static boolean isCritical() {
        // A missing stored value is treated as not critical.
        return Boolean.TRUE.equals(PolicyManager.getInstance().get(PolicyKey.UPDATE_IS_CRITICAL));
    }

    // Clear the critical update flag
    public static void clearCriticalFlag() {
        PolicyManager.getInstance().remove(PolicyKey.UPDATE_IS_CRITICAL);
    }

    // Clear the latest version information
    public static void clearLatestVersion() {
        PolicyManager.getInstance().remove(PolicyKey.UPDATE_LATEST_VER);
        // Removing the critical flag together with the version means a later isCritical reports
        // false once the offer is gone.
        clearCriticalFlag();
    }

    // Check if a new version is available compared to the current app version
    public static boolean isNewerThanAppVersion(String version) {
        if (Logger4.isDebugEnabled()) Logger4.debug("updateNewVersion(), appVer : " + AppConfig.versionName + " , newVer : " + version, TAG);

        boolean updateFlg = false;
        if (version != null) {
            String old[] = AppConfig.versionName.split("\\.");
            String neww[] = version.split("\\.");

            // Same comparison as isVersionNewer but against the running AppConfig.versionName: app
            // "2.3.9" with version "2.4" is equal at i=0, then 4 > 3 at i=1 gives true; a null
            // version gives false.
            for (int i = 0; i < neww.length; ++i) {
                if (i == old.length) break;

                int newNum = Integer.parseInt(neww[i]);
                int oldNum = Integer.parseInt(old[i]);
                if (newNum > oldNum) {
                    updateFlg = true;
                    break;
                } else if (newNum < oldNum) {
                    updateFlg = false;
                    break;
                }
            }
        }

        return updateFlg;
    }

    // Handle version response
    public void handleVersionResponse(GetAppVersionEntry entry) {
        if (entry == null) {
            listener.onUpdateResult(UpdateStatus.NO_NEED, null);
            return;
        }

        // A true uptodate here means an update is offered, so its version, URL and critical flag
        // are stored before the listener is told.
        if (entry.uptodate) {
            String newVer = entry.version;
            PolicyManager.getInstance().put(PolicyKey.UPDATE_LATEST_VER, newVer);

            // Each download entry overwrites the same key, so only the last entry's url stays
            // stored; an empty list keeps whatever URL was stored before.
            for (GetAppVersionInner v : entry.download) {
                PolicyManager.getInstance().put(PolicyKey.UPDATE_MARKET_URL, v.url);
            }
            PolicyManager.getInstance().put(PolicyKey.UPDATE_IS_CRITICAL, entry.critical);

            if (entry.critical) {
                listener.onUpdateResult(UpdateStatus.CRITICAL, newVer);
            } else {
                listener.onUpdateResult(UpdateStatus.NORMAL, newVer);
            }
        } else {
            String currentLatestVer = AppUpdateChecker.getLatestVersion();
            // The stored version differs from the running app, so the earlier offer is withdrawn:
            // version and critical flag are removed and the cancel is written to the lifecycle
            // log. If the stored version equals the running version nothing is removed.
            if (currentLatestVer != null && !currentLatestVer.equals(AppConfig.versionName)) {
                AppUpdateChecker.clearLatestVersion();
                if (Logger4.isInfoEnabled()) Logger4.info("UPG cancel : ", TAG);
                try {
                    FileLogger lifecycleLogger = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG);
                    lifecycleLogger.writeInfo("UPG", "UPG cancel");
                } catch (Exception e) {
                    Logger4.info("UPG Exception", "UPG");
                }
            }
            listener.onUpdateResult(UpdateStatus.NO_NEED, null);
        }
    }

    // Handle Teams version response
    public void handleTeamsVersionResponse(GetAppVersionTeamsEntry entry) {
        // Same flow as handleVersionResponse for the Teams response types, writing the same
        // PolicyManager keys, so whichever handler runs last decides the stored values.
        if (entry == null) {
            listener.onUpdateResult(UpdateStatus.NO_NEED, null);
            return;
        }

        if (entry.uptodate) {
            String newVer = entry.version;
            PolicyManager.getInstance().put(PolicyKey.UPDATE_LATEST_VER, newVer);

            for (TeamsGetAppVersionInner v : entry.download) {
                PolicyManager.getInstance().put(PolicyKey.UPDATE_MARKET_URL, v.url);
            }
            PolicyManager.getInstance().put(PolicyKey.UPDATE_IS_CRITICAL, entry.critical);

            if (entry.critical) {
                listener.onUpdateResult(UpdateStatus.CRITICAL, newVer);
            } else {
                listener.onUpdateResult(UpdateStatus.NORMAL, newVer);
            }
        } else {
            String currentLatestVer = AppUpdateChecker.getLatestVersion();
            if (currentLatestVer != null && !currentLatestVer.equals(AppConfig.versionName)) {
                AppUpdateChecker.clearLatestVersion();
                if (Logger4.isInfoEnabled()) Logger4.info("UPG cancel : ", TAG);
                try {
                    FileLogger lifecycleLogger = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG);
                    lifecycleLogger.writeInfo("UPG", "UPG cancel");
                } catch (Exception e) {
                    Logger4.info("UPG Exception", "UPG");
                }
            }
            listener.onUpdateResult(UpdateStatus.NO_NEED, null);
        }
    }
}
