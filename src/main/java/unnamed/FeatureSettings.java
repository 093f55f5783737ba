package unnamed;

import android.text.TextUtils;

public class FeatureSettings {

    /**
     * 단말기 Screen Capture 사용여부 반환 사내사용자/외부사용자에 따라 다른 flag 사용.
     * @return boolean  스크린샷 사용 허용 true, 사용불가=false
     */
    public static boolean isScreenCaptureEnabled() {
        // Both policy values are read on every call, although only one decides the result.
        final ConfigManager manager = ConfigManager.getInstance();
        final String key = PolicyKey2.ENABLE_SCREEN_CAPTURE.name();
        String srequired = manager.getValue(key);

        final String key3 = ConfigKey2.ENABLE_SCREEN_CAPTURE.name();
        final String value3 = FeaturePolicy.getInstance().getPolicy(key3);
        // The value is unboxed, so a null preference throws NullPointerException.
        final boolean exUser = (Boolean) PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_IS_TEAMS_EXTERNAL_USER);

        // External users follow FeaturePolicy and others follow ConfigManager. Capture is enabled
        // only when the value starts with "YES" (case-sensitive), so null or empty means disabled.
        if(exUser){
            return (!TextUtils.isEmpty(value3)) && value3.startsWith("YES");
        } else {
            return  (!TextUtils.isEmpty(srequired)) && srequired.startsWith("YES");
        }
    }

    /**
     * 로컬 백업 기간 반환
     * @return String         FeaturePolicy로부터 들어오는 Mobile Local Backup Duration 값.
     */
    public static String getLocalBackupDuration(){

        final String key3 = ConfigKey2.MOBILE_LOCAL_BACKUP_DURATION.name();
        final String value3 = FeaturePolicy.getInstance().getPolicy(key3);

        return  value3;
    }

    public static String getUserDeviceLimitation(){

        final String key = ConfigKey2.USER_DEVICE_LIMITATION.name();
        final String value = FeaturePolicy.getInstance().getPolicy(key);

        return  value;

    }
}
