/*
 * Static accessors that turn string values from ConfigManager, PolicyManager and FeaturePolicy
 * into app settings. Some return the raw string. Others test it for a "YES" prefix, an exact
 * match, or a substring such as "Android", with null or empty values read as disabled.
 */
package unnamed;

import android.text.TextUtils;

public class ConfigReader {

    public static String getAnalyticsLogUploadSetting() {
        return ConfigManager.getInstance().getValue(PolicyKey2.ENABLE_ANALYTICS_LOG_UPLOAD.name());
    }

    public static boolean isCopyForwardEnabled() {
        String policy = ConfigManager.getInstance().getValue(PolicyKey2.ENABLE_COPY_FORWARD.name());
        // Null or empty gives false; the prefix test is case-sensitive, so "YES_ALL" passes and
        // "yes" does not.
        return !TextUtils.isEmpty(policy) && policy.startsWith("YES");
    }

    public static boolean isDownloadAttachmentEnabled() {
        // String.valueOf turns null into "null", which matches neither value; upper-casing lets
        // "mobile" match.
        String policy = String.valueOf(ConfigManager.getInstance().getValue(PolicyKey2.ENABLE_DOWNLOAD_ATTACHMENT.name())).toUpperCase();
        return "ALL".equals(policy) || "MOBILE".equals(policy);
    }

    public static boolean isOrganizationChartEnabled() {
        String secureGradeCode = (String) PolicyManager.getInstance().getValue(PreferenceKey.POLICY_SECURE_GRADE_CODE);
        String isOrgChartEnabled = ConfigManager.getInstance().getValue(PolicyKey2.ENABLE_ORGANIZATION_CHART.name());
        // && binds tighter than ||, so the dev option alone enables the chart. Secure grade "11"
        // blocks only the config path, which needs a value containing "Android".
        return (!"11".equalsIgnoreCase(secureGradeCode) && isOrgChartEnabled.contains("Android") || (Boolean) PolicyManager.getInstance().getValue(PreferenceKey.DEV_OPTION_ITEM_DEPT_TREE));
    }

    public static boolean isScreenCaptureEnabled() {
        String configPolicy = ConfigManager.getInstance().getValue(PolicyKey2.ENABLE_SCREEN_CAPTURE.name());

        String flipMirrorPolicy = FeaturePolicy.getInstance().getPolicy(ConfigKey2.ENABLE_SCREEN_CAPTURE.name());

        // For Teams external users only the feature policy decides; the config value is ignored.
        if (isTeamsExternalUser()) {
            return !TextUtils.isEmpty(flipMirrorPolicy) && flipMirrorPolicy.startsWith("YES");
        }

        if ((!TextUtils.isEmpty(configPolicy) && configPolicy.startsWith("YES"))) {
            return true;
        }

        // Only reached when the config value is not "YES…"; capture is then allowed only if
        // registration returns true and a flip device is connected.
        if (FlipMirrorManager.getInstance().registerWifiDirectReceiver()) {
            return FlipMirrorManager.getInstance().isFlipConnected();
        }

        return false;
    }

    public static String getMobileLocalBackupDuration() {
        return ConfigManager.getInstance().getValue(PolicyKey2.MOBILE_LOCAL_BACKUP_DURATION.name());
    }

    public static String getUserDeviceLimitation() {
        return ConfigManager.getInstance().getValue(PolicyKey2.USER_DEVICE_LIMITATION.name());
    }

    public static String getVchatLoggingSetting() {
        return ConfigManager.getInstance().getValue(PolicyKey2.ENABLE_VCHAT_LOGGING.name());
    }

    public static boolean isTeamsExternalUser() {
        return (Boolean) PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_IS_TEAMS_EXTERNAL_USER);
    }

    public static boolean isAttachmentEncryptionEnabled() {
        return "YES".equalsIgnoreCase(ConfigManager.getInstance().getValue(PolicyKey2.ATTACHMENT_ENCRYPTION.name()));
    }

    public static boolean isExternalViewingFileUploadConstrained() {
        // valueOf maps null to "null", and lower-casing lets "Android" match the "android" test.
        final String policy = String.valueOf(ConfigManager.getInstance().getValue(PolicyKey2.CONSTRAINT_EXTERNAL_VIEWING_FILE_UPLOAD.name())).toLowerCase();
        return !TextUtils.isEmpty(policy) && policy.contains("android");
    }
}
