package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.lansabex.common.CommonApplication;

import java.util.Locale;

/**
 * What the server requests say about this device: model, ids, country and language, network
 * country code (MCC) and screen size.
 */
public class DeviceInfo {
    public static final String TAG = "DeviceInfo";

    public static String getModel() {
        return Build.MODEL;
    }

    public static boolean isSamsungDevice() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * The device's unique id, the one that the messenger's requests send (DeviceUtil.getDeviceToken).
     */
    public static String getDuid() {
        return DeviceUtil.getDeviceToken();
    }

    public static String getDeviceId() {
        return getDuid();
    }

    public static String getMcc() {
        return DeviceUtils.getMcc();
    }

    public static Locale getLocale() {
        return Locale.getDefault();
    }

    public static String getLanguageCode() {
        return getLocale().getLanguage();
    }

    public static String getCountry() {
        return getLocale().getCountry();
    }

    /**
     * The SIM's country (ISO 3166, lower case as the platform gives it), or the locale's country
     * without a SIM.
     */
    public static String getCountryCode() {
        TelephonyManager telephonyManager = (TelephonyManager) CommonApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        String country = telephonyManager == null ? null : telephonyManager.getSimCountryIso();
        return TextUtils.isEmpty(country) ? getCountry() : country;
    }

    /**
     * Width x height of the display in pixels, e.g. "1080x2220".
     */
    public static String getScreenSize() {
        DisplayMetrics metrics = CommonApplication.getAppContext().getResources().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    /**
     * "ENTER" (search when the enter key is pressed) on a low-memory device, "INSTANT" (search
     * while typing) on others.
     */
    public static String getSearchMode() {
        ActivityManager activityManager = (ActivityManager) CommonApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        return activityManager != null && activityManager.isLowRamDevice() ? "ENTER" : "INSTANT";
    }

    /**
     * One line describing the device: manufacturer, model, OS level and locale.
     */
    public static String getInfo() {
        return Build.MANUFACTURER + "/" + getModel() + "/android " + Build.VERSION.SDK_INT + "/" + getLocale();
    }
}
