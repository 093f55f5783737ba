/*
 * Turns a server version-check result for the SSO agent into one of three statuses reported
 * through a callback, storing the advertised version, download URL and critical flag in
 * PolicyManager and SsoDataSource along the way. The static helpers read and clear those stored
 * values. handleVersionEntry also uses them on its other branch, dropping stored update info once
 * the installed agent's version code no longer matches the stored version.
 */
package unnamed;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.lifecycle.GetAppVersionEntry;
import com.lansabex.common.entry.lifecycle.GetAppVersionInner;

/**
 * Handles the result of an SSO agent update check.
 */
public class AppUpdateChecker2 {

    public static final String TAG = "lh5";

    /**
     * Receives exactly one onResult call per handleVersionEntry invocation, made on the calling
     * thread.
     */
    public final UpdateCallback callback;

    public AppUpdateChecker2(UpdateCallback callback) {
        this.callback = callback;
    }

    public static String getLatestVersion() {
        return (String) PolicyManager
                .getInstance().getValue(PreferenceKey.SSO_UPDATE_LATEST_VER);
    }

    public static boolean isCriticalUpdate() {

        // The stored value is unboxed to a primitive, so the key must hold a Boolean when this is
        // called.
        return (boolean) PolicyManager
                .getInstance()
                .getValue(PreferenceKey.SSO_UPDATE_IS_CRITICAL);
    }

    public static void clearCriticalFlag() {

        PolicyManager
                .getInstance()
                .remove(PreferenceKey.SSO_UPDATE_IS_CRITICAL);
    }

    public static void clearUpdateInfo() {

        PolicyManager
                .getInstance()
                .remove(PreferenceKey.SSO_UPDATE_LATEST_VER);

        // Clears both keys that handleVersionEntry writes when it reports an update.
        clearCriticalFlag();
    }

    public void handleVersionEntry(GetAppVersionEntry versionEntry) {
        if (versionEntry == null) {
            callback.onResult(UpdateStatus.NO_NEED, null);
            return;
        }
        String newestVersion = "";
        // When this flag is true the entry is handled as an available update: its version, URLs
        // and critical flag are stored, and NORMAL or CRITICAL is reported with that version.
        boolean isNoUpdate = versionEntry.uptodate;
        if (isNoUpdate) {
            // 업데이트 정보 저장하기 위해 설정 변경
            newestVersion = versionEntry.version;
            PolicyManager
                    .getInstance()
                    .setValue(PreferenceKey.SSO_UPDATE_LATEST_VER, newestVersion);

            // Each iteration writes the same key, so with several downloads only the last entry's
            // url remains. An empty list leaves any earlier value untouched.
            for (GetAppVersionInner download : versionEntry.download) {
                SsoDataSource
                        .getInstance()
                        .setValue(SsoKey.SSO_UPDATE_URL, download.url);
            }

            PolicyManager
                    .getInstance()
                    .setValue(
                            PreferenceKey.SSO_UPDATE_IS_CRITICAL,
                            versionEntry.critical
                    );

            if (versionEntry.critical) {
                callback.onResult(UpdateStatus.CRITICAL, newestVersion);
            } else {
                callback.onResult(UpdateStatus.NORMAL, newestVersion);
            }
        } else {

            // 최근 서버에서 응답받은 버전명과 현재 사용중인 SSO-agent 의
            // 버전명이 다른 경우 삭제
            final String currVersion = getLatestVersion();
            String appVersion = "";
            try {
                final PackageInfo packageInfo =
                        CommonApplication
                                .getAppContext()
                                .getPackageManager()
                                .getPackageInfo("com.lansabex.sso.agent", 0);
                if (packageInfo != null) {
                    appVersion = Integer.toString(packageInfo.versionCode);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // Compares the stored version with the installed version code as text. A stored "120"
            // with versionCode 120 keeps the info, while a stored "121" clears it. If the package
            // is missing, appVersion stays "" and any stored version is cleared.
            if (currVersion != null && !currVersion.equals(appVersion)) {
                clearUpdateInfo();
                Logger2.logError("UPG cancel : ", TAG);
            }
            callback.onResult(UpdateStatus.NO_NEED, null);
        }
    }

    public enum UpdateStatus {
        NO_NEED, NORMAL, CRITICAL
    }

    public interface UpdateCallback {

        void onResult(UpdateStatus status, String latestVer);
    }
}
