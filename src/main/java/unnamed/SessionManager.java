/*
 * Gives static access to session data kept in SecurityPreferences2: tokens, user and device ids,
 * email, server expiry and the SSO flag. It builds the authorization header from the token type
 * and the access token, and decides registration from the stored ids. It also reads package
 * version info and moves the stored device id out of an old encrypted entry. It derives a
 * 32-character key from a login id and can kill a running service process. Most getters log their
 * result only when verbose logging is on, and tokens are shortened before they are logged.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.sylador.client.android.service.SylaDorService;
import com.lansabex.common.CommonApplication;

import java.io.File;
import java.net.URLEncoder;

public class SessionManager {

    public static final String LOG_TAG = "Teams " + SessionManager .class.getSimpleName ();

    /** App code that the token and OTP requests send and that marks this app's entries in the device list. */
    public static final String DEBUG_FLAG = AppVariant.featureFlagK ? "1" : "0";

    ////////////////////////////////////////////////////////////////////////////////
    //
    // Public Methods
    //
    ////////////////////////////////////////////////////////////////////////////////
    public static boolean isRegistered() {
        // Registration is judged by the user id when local DB encryption is on, and by the device
        // id otherwise; a stored 0 means not registered.
        boolean is_registered;

        if ( FeatureFlag3.LOCAL_DB_ENCRYPTION.getEnabled() ) {
            is_registered = getUserId()!= 0L;
        } else {
            is_registered = getDeviceId()!= 0L;
        }
        if ( !is_registered ) {
            // Runs only when not registered. It logs whether the lifecycle preference file exists,
            // to logcat and to the lifecycle file log. Any exception here is only logged and does
            // not change the result.
            try {
                File file = new File ( CommonApplication.getAppContext ().getApplicationInfo ().dataDir +
                        "/shared_prefs/lifecycle.xml" );
                boolean exist = file.exists ();
                Logger2.logError ( "TM_LOG Not Register File : " + exist, LOG_TAG );
                FileLogger logger = new FileLogger ( CommonApplication.getAppContext (), FileLogger.LogType.LIFECYCLE_LOG );
                logger.writeInfo ( "TM_LOG", "Not Register File : " + exist );
            } catch( Exception e ) {
                Logger2.logError ( "TM_LOG File Exception", LOG_TAG );
            }
        }

        return is_registered;
    }

    public static String getAccessToken() {
        return (String) SecurityPreferences2.getInstance().get ( ConfigKey.ACCESS_TOKEN );
    }

    public static String getAccessTokenType() {
        String ret = (String) SecurityPreferences2.getInstance().get ( ConfigKey.TOKEN_TYPE );
        if ( Logger2.isVerboseEnabled () ) Logger2.logWarning ( "getAccessTokenType() : " + ret, LOG_TAG );
        return ret;
    }

    public static int getVersionCode(String pckgNm) {
        // Stays 0 when the package is not installed.
        int versionCode = 0;
        try {
            Context context = CommonApplication.getAppContext ();
            PackageManager manager = context.getPackageManager ();
            PackageInfo info = manager.getPackageInfo ( pckgNm, 0 );
            versionCode = info.versionCode;
        } catch ( PackageManager.NameNotFoundException ignored ) { }

        return versionCode;
    }

    public static String getAppId() {
        if ( Logger2.isVerboseEnabled () ) Logger2.logWarning ( "getAppID : " + AppVersionInfo.isTeamsApp, LOG_TAG );
        return "YOUR_APP_ID";
    }

    public static String getAppName(boolean needEncoded) {

        String appName = "Knox Teams";

        // URLEncoder turns a space into '+'. If encoding throws, the plain name is returned.
        if ( needEncoded ) {
            try {
                appName = URLEncoder.encode ( "Knox Teams", "UTF-8" );
            } catch ( Exception e ) {
                if ( Logger2.isErrorEnabled () ) {
                    Logger2.logException ( e, LOG_TAG );
                }
            }
        }

        if ( Logger2.isVerboseEnabled () ) Logger2.logWarning ( "getAppName() : " + appName + " ,needEncoded : "  + needEncoded, LOG_TAG );

        return appName;
    }

    public static String getAppSecret() {
        if ( Logger2.isVerboseEnabled () ) Logger2.logWarning ( "getAppSecret : " + AppVersionInfo.isTeamsApp, LOG_TAG );
        return "YOUR_APP_SECRET";
    }

    public static String getVersionName(String pckgNm) {
        // Stays an empty string when the package is not installed.
        String versionName = "";
        try {
            Context context = CommonApplication.getAppContext ();
            PackageManager manager = context.getPackageManager ();
            PackageInfo info = manager.getPackageInfo ( pckgNm, 0 );
            versionName = info.versionName;
        } catch ( PackageManager.NameNotFoundException ignored ) { }

        return versionName;
    }

    public static String getAuthorization() {
        String authorization = null;
        String tokenType = (String) SecurityPreferences2.getInstance().get ( ConfigKey.TOKEN_TYPE );
        String accessToken = (String) SecurityPreferences2.getInstance().get ( ConfigKey.ACCESS_TOKEN );

        if ( TextUtils.isEmpty ( tokenType ) ) {
            Logger2.logWarning ( "LU : EMPTY - TT", LOG_TAG );
        }

        if ( TextUtils.isEmpty ( accessToken ) ) {
            Logger2.logWarning ( "LU : EMPTY - AT", LOG_TAG );
        }

        // Both parts must be non-empty. For example, type "Bearer" and token "abc" give "Bearer
        // abc"; otherwise the result is null. Each empty part has already been logged on its own.
        if ( !TextUtils.isEmpty ( tokenType ) && !TextUtils.isEmpty ( accessToken ) ) {
            authorization = tokenType + " " + accessToken;

            if ( Logger2.isVerboseEnabled () ) Logger2.logWarning ( "getAuthorization() : " + TeamsUtils.ellipsize ( accessToken ), LOG_TAG );
        }

        return authorization;
    }

    public static Long getDeviceId() {
        // The stored value is cast to a primitive long and then boxed for the Long return.
        long deviceId = (long) SecurityPreferences2.getInstance().get ( ConfigKey.DEVICE_ID );

        if ( Logger2.isVerboseEnabled () ) Logger2.logWarning ( "getDeviceId() " + deviceId, LOG_TAG );

        return deviceId;
    }

    public static String getEmailId() {
        return (String) SecurityPreferences2.getInstance().get ( ConfigKey.EMAIL_ID );
    }

    public static String getRefreshToken() {
        String refreshToken = (String) SecurityPreferences2.getInstance().get ( ConfigKey.REFRESH_TOKEN );

        if ( Logger2.isVerboseEnabled () ) Logger2.logWarning ( "getRefreshToken() : " + TeamsUtils.ellipsize ( refreshToken ), LOG_TAG );

        return refreshToken;
    }

    public static long getServerExpireTime() {
        long expireTime = (Long) SecurityPreferences2.getInstance().get ( ConfigKey.SERVER_EXPIRE_DATE );

        if ( Logger2.isVerboseEnabled () ) Logger2.logWarning ( "getServerExpireTime() : " + expireTime, LOG_TAG );

        return expireTime;
    }

    public static Long getUserId() {
        Long userId = (Long)SecurityPreferences2.getInstance().get ( ConfigKey.USER_ID );

        if ( Logger2.isVerboseEnabled () ) Logger2.logWarning ( "getUserId() : " + userId, LOG_TAG );

        return userId;
    }

    public static boolean isSsoAccessTokenEnabled() {

        // The stored flag is read only when the SSO agent is installed; otherwise the result is
        // false.
        if( AppUtil.isSsoAgentInstalled()){
            return (boolean) SecurityPreferences2.getInstance().get ( ConfigKey.SSO_ACCESS_TOKEN_ENABLE );
        }else{
            return false;
        }
    }

    /**
     * For stored versions up to 1 with local DB encryption on, rewrites the device id through
     * SecurityPreferences2. The old entry sits under an encrypted key with an encrypted value.
     * Returns false when no old value is found or it cannot be read; every other path returns true,
     * including when nothing needed migrating.
     */
    public static boolean migratePreferences(final int prefVersionToBeMigrated) {

        if ( Logger2.isVerboseEnabled () ) Logger2.logWarning ( "prefMigration : " + prefVersionToBeMigrated, LOG_TAG );

        // A version above 1, or encryption turned off, skips to returning true without touching
        // storage.
        if ( prefVersionToBeMigrated <= 1 ) {
            if ( FeatureFlag3.LOCAL_DB_ENCRYPTION.getEnabled() ) {
                // read the stored device id, decrypt it and store it again
                ChatEncryptionService chatEncryptionService = ModuleRegistry.getInstance ().getSecurityModule ();
                // Opens the same preference file that SecurityPreferences2 uses, in private mode
                // (0), so the old entry can be looked up by its raw key.
                SharedPreferences sp = CommonApplication.getAppContext ().getSharedPreferences ( SecurityPreferences2.getInstance ().getPrefName (), 0 );

                long new_id;
                String oriKey = ConfigKey.DEVICE_ID.getKey ();
                // The device id default, turned into a string, is also the marker getString
                // returns when the entry is absent.
                String oriVal = String.valueOf ( ConfigKey.DEVICE_ID.getDefaultValue () );
                String val = oriVal;

                try {

                    // the key is stored encrypted
                    String key = chatEncryptionService.encryptMsg ( oriKey );
                    if ( Logger2.isVerboseEnabled () ) Logger2.logWarning ( "[Get] Ori, key : " + key, LOG_TAG );

                    val = sp.getString ( key, oriVal );

                    // Getting the default back means there is no old entry.
                    if ( val != null && val.equals ( oriVal ) ) {
                        return false;
                    }

                    // An empty value is not decrypted and stays empty.
                    if ( !TextUtils.isEmpty ( val ) ) {
                        val = chatEncryptionService.decryptMsg ( val );

                        if ( Logger2.isVerboseEnabled () ) Logger2.logWarning ( "[Get] after decrypt, key : " + oriKey, LOG_TAG );
                    }

                } catch ( Exception e ) {
                    if ( Logger2.isErrorEnabled () ) Logger2.logError ( "SMD PrefM E : " + e, LOG_TAG );
                    return false;
                }

                // The decrypted text is parsed as a decimal long and stored again through
                // SecurityPreferences2 under the same ConfigKey.
                new_id = Long.valueOf ( val );

                SecurityPreferences2.getInstance().put ( ConfigKey.DEVICE_ID, new_id );
            }

        }
        return true;
    }

    public static void removeServerExpireTime() {
        SecurityPreferences2.getInstance ().removeValue ( ConfigKey.SERVER_EXPIRE_DATE );

        if ( Logger2.isVerboseEnabled () ) Logger2.logWarning ( "removeServerExpireTime()", LOG_TAG );
    }

    /**
     * The AES key of the login password, made from the login id: the id repeated to 32 characters
     * (AesEncryptor takes the key from the first 16 and the IV from the next 16).
     */
    public static String normalizeKey(String loginId) {
        // Both null and "" become "0", so the key is never empty and the doubling loop always
        // ends.
        StringBuilder key = new StringBuilder(loginId == null ? "" : loginId);
        if (key.length() == 0) {
            key.append('0');
        }
        // Each pass doubles the key. "abc" grows to 3, 6, 12, 24 and 48 characters and the first
        // 32 are kept, while "0" gives 32 zeros.
        while (key.length() < 32) {
            key.append(key);
        }
        return key.substring(0, 32);
    }

    public static void setEmailId(String emailId) {

        SecurityPreferences2.getInstance().put ( ConfigKey.EMAIL_ID, emailId );
    }

    /**
     * Kills the process of the first running SylaDorService found, after a 200 ms pause. Any
     * failure is only logged.
     */
    public static void killMigratoryService(){

        Context context = null;
        try {
            context = CommonApplication.getAppContext ();
            ActivityManager manager = (ActivityManager) context.getSystemService( Context.ACTIVITY_SERVICE);


            // Integer.MAX_VALUE asks for all running services. The loop stops at the first service
            // whose class name equals the imported service class.
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {


                if (SylaDorService.class.getName().equals(service.service.getClassName()) ) {
                    try {
                        Thread.sleep(200);
                    } catch ( Exception e ) {
                        Logger2.logError ( "KillProcess Sleep Exception", LOG_TAG );
                    }
                    android.os.Process.killProcess(service.pid);

                    break;
                }
            }
        } catch (Exception e) {
            Logger2.logError("Exception Stop PService", LOG_TAG);
        }
    }
}
