/*
 * Gathers device, locale, SIM and display facts for the app and runs a root check whose verdict is
 * kept in the static rootCheckKey. buildEncryptedKey starts the verdict at the
 * right-half-then-left-half order and switches it to left-then-right as soon as one signal is
 * found: build tags, known files, certain installed packages, and then a background scan if
 * nothing was found yet. getImei decrypts that result and compares it with getCombinedKey to
 * choose between a stored serial-based identifier and a fixed marker, and getDeviceToken hashes
 * that identifier together with ANDROID_ID. markRootingMode persists the flag only when the
 * rootingBlocked resource is set.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.contact.MyInfo;
import com.lansabex.mysinglesquare.core.global.GlobalApplication;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.Locale;

public class DeviceUtil {
    //Rooting
    public static final boolean rootingBlocked =
            GlobalApplication.getInstance2().getResources().getBoolean(BoolResources.block_working_on_rooting_device);
    /**
     * Read once from a boolean resource when the class loads and only handed out by
     * isInstallApkBlocked.
     */
    public static final boolean installApkBlocked =
            GlobalApplication.getInstance2().getResources().getBoolean(BoolResources.block_request_install_apk);
    /**
     * Holds the verdict. It equals getLeftHalf() + getRightHalf() once any check has flagged the
     * device, and the reversed order otherwise. It is null until buildEncryptedKey first assigns
     * it.
     */
    public static String rootCheckKey;
    /**
     * Cache for getDeviceToken. Once set, it is returned unchanged for the rest of the process.
     */
    public static String deviceToken;
    /**
     * Cache for getUserName. An empty value means "not loaded yet", so every call retries the
     * profile lookup while it stays empty.
     */
    public static String userName = "";

    public static String getLanguage() {
        Locale currentLocale = CommonApplication.getAppContext().getResources().getConfiguration().locale;
        return currentLocale.getLanguage();
    }

    /**
     * The mobile country code is the first three characters of the SIM operator string, which is
     * MCC followed by MNC; for example "45005" gives "450". The method returns "" when the SIM is
     * not ready, when the operator string is empty, or when it is shorter than three characters,
     * because the index exception is swallowed.
     */
    public static String getMCC() {
        String mcc = "";
        TelephonyManager telephonyManager = (TelephonyManager) CommonApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
            String networkOperator = telephonyManager.getSimOperator();
            if (!TextUtils.isEmpty(networkOperator)) {
                try {
                    mcc = networkOperator.substring(0, 3);
                } catch (StringIndexOutOfBoundsException ex) {
                }
            }
        }
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("getMCC() : " + mcc, "Util");
        }
        return mcc;
    }

    /**
     * Matches the flagged verdict order. getImei compares the decrypted output of
     * buildEncryptedKey against this value.
     */
    public static String getCombinedKey() {
        return getLeftHalf() + getRightHalf();
    }

    /**
     * Maps the exact pixel size reported by getSize, in either orientation, to a bucket name. Any
     * size that is not listed falls through to "hdpi_960". For example, 1080x1920 and 1920x1080
     * both give "xxhdpi_1920".
     */
    public static String getDensityBucket() {
        WindowManager wm = (WindowManager) CommonApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;

        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        // A reading of 961 is treated as 960, so a 961x540 display still matches the 960x540 case.
        if (width == 961) {
            width = 960;
        }
        if (height == 961) {
            height = 960;
        }
        if ((width == 2560 && height == 1440) ||
                (width == 1440 && height == 2560)) {
            return "xxxhdpi_2560";
        }
        if ((width == 1920 && height == 1080) ||
                (width == 1080 && height == 1920)) {
            return "xxhdpi_1920";
        }
        if ((width == 1280 && height == 720) ||
                (width == 720 && height == 1280)) {
            return "xhdpi_1280";
        }
        if ((width == 960 && height == 540) ||
                (width == 540 && height == 960)) {
            return "hdpi_960";
        }
        if ((width == 800 && height == 480) ||
                (width == 480 && height == 800)) {
            return "hdpi_960";
        }
        if ((width == 800 && height == 1280) ||
                (width == 1280 && height == 800)) {
            return "xhdpi_800";
        }

        return "hdpi_960";
    }

    /**
     * Asks the buddy module for the user's own profile. Any exception, including a null module
     * dereference, is logged and turns into a null result, which getUserName treats as "try again
     * later".
     */
    public static MyInfo getMyInfo2() {
        try {
            ContactService buddyApi = ModuleManager.getInstance().getBuddyModule();
            MyInfo info = buddyApi.getMyInfo();
            return info;

        } catch (Exception e) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logError(e.toString(), "Util");
            }
            return null;
        }
    }

    /**
     * Uses the JVM default locale, which can differ from the resources configuration locale that
     * getLanguage and getCountry read.
     */
    public static Locale getLocale() {
        Locale locale = Locale.getDefault();
        if (Logger2.isVerboseEnabled()) {
            if (locale != null) {
                Logger2.logWarning("getLanguageInfo() " + locale.toString(), "Util");
            }
        }
        return locale;
    }

    /**
     * Returns the full physical size, including system bars where the platform reports them. API
     * 17 and up use getRealMetrics. API 14 to 16 try the reflective raw size and fall through when
     * it is null. Otherwise the method uses getSize on API 13 and up, and the deprecated width and
     * height getters below that.
     */
    @TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static Point getRealDisplaySize(Display display) {
        int sdkInt = android.os.Build.VERSION.SDK_INT;
        if (sdkInt >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Point size = new Point();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getRealMetrics(displayMetrics);
            size.x = displayMetrics.widthPixels;
            size.y = displayMetrics.heightPixels;
            return size;
        } else if (sdkInt >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Point defaultSize = getRawDisplaySize(display);
            if (defaultSize != null) {
                return defaultSize;
            }
        }

        Point size = new Point();
        if (sdkInt >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
            display.getSize(size);
        } else {
            size.x = display.getWidth();
            size.y = display.getHeight();
        }
        return size;
    }

    /**
     * Calls the hidden getRawWidth and getRawHeight through reflection. Any Throwable, such as a
     * missing method or a wrong return type, yields null so that getRealDisplaySize uses its
     * fallback.
     */
    public static Point getRawDisplaySize(Display display) {
        Point size = new Point();
        try {
            Method getRawH = Display.class.getMethod("getRawHeight");
            size.x = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
            size.y = (Integer) getRawH.invoke(display);
        } catch (Throwable t) {
            size = null;    // reset to null if any error occurred
        }
        return size;
    }

    /**
     * The international dialling code of the SIM's country ("82" for kr), or "" without a SIM
     * country or for an unknown one.
     */
    public static String getDialCode() {
        // Converts the SIM country to its calling code with libphonenumber. The region is
        // upper-cased first, so "kr" becomes "KR" and gives 82. getCountryCodeForRegion returns 0
        // for an unknown region, which is mapped to "".
        String iso = getSimCountryISO2();
        if (TextUtils.isEmpty(iso)) {
            return "";
        }
        int code = com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance().getCountryCodeForRegion(iso.toUpperCase(Locale.ROOT));
        return code == 0 ? "" : String.valueOf(code);
    }

    /**
     * Trims surrounding whitespace from the ISO code, but passes a null from the telephony service
     * straight through. getDialCode checks for that with TextUtils.isEmpty.
     */
    public static String getSimCountryISO2() {
        TelephonyManager telMgr = (TelephonyManager) CommonApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        String iso = telMgr.getSimCountryIso();
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("getSimCountryISO2() " + iso, "Util");
        }
        if (iso != null) {
            iso = iso.trim();
        }
        return iso;
    }

    /**
     * @return label of an installed keyboard app that blocks functions, or null
     */
    public static String getKeyboardAppLabel() {
        // Checks two specific keyboard packages in a fixed order, and the first installed one
        // wins. The label can be "" if getAppLabel fails to find the package.
        if (isPackageInstalled("com.vng.inputmethod.labankey")) {
            return getAppLabel("com.vng.inputmethod.labankey");
        }

        if (isPackageInstalled("com.keyboard.rgbkeyboards")) {
            return getAppLabel("com.keyboard.rgbkeyboards");
        }

        return null;
    }

    /**
     * Keeps Korean and maps every other language to "en"; for example "ja" gives "en" and "KO"
     * gives "ko".
     */
    public static String getSimpleLanguage() {
        Locale currentLocale = CommonApplication.getAppContext().getResources().getConfiguration().locale;
        String simpleLanguage = currentLocale.getLanguage();
        if (!simpleLanguage.equalsIgnoreCase("ko")) {
            simpleLanguage = "en";
        } else {
            simpleLanguage = "ko";
        }
        return simpleLanguage;
    }

    /**
     * Runs two scans on a new thread that nobody waits for. Results land in rootCheckKey and
     * AppConfig.retryCount later, so readers such as a subsequent buildEncryptedKey or getImei
     * call only see them after the thread has finished.
     */
    public static void checkRootingInBackground() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                BufferedInputStream bis = null;
                try {
                    // Reads the process binary in 4 KB chunks, decodes each chunk as text with the
                    // default charset, and searches it for a marker in either capitalisation. The
                    // first hit flags the device with retry code 10 and stops reading.
                    bis = new BufferedInputStream(new FileInputStream("/system/bin/app_process"));
                    byte[] buffer = new byte[4096];

                    int nReadSize = 0;
                    while ((nReadSize = bis.read(buffer)) > 0) {
                        String tmp = new String(buffer, 0, nReadSize);
                        if (tmp.contains("xposed") || tmp.contains("Xposed")) {
                            setRootCheckKey(getLeftKey() + getRightKey());
                            AppConfig.retryCount = 10;
                            refreshRootingMode();
                            Logger2.logWarning("Rooting M10", "Util");
                            break;
                        }
                    }
                    // The stream is closed on normal completion. On any exception the catch block
                    // below closes it instead.
                    bis.close();
                } catch (Exception e) {
                    if (bis != null) {
                        try {
                            bis.close();
                        } catch (IOException e1) {
                            Logger2.logError("Rooting Exception", "Util");
                        }
                    }
                }

                Process p = null;
                BufferedReader bfd = null;
                try {
                    // The second stage is skipped when the first stage, or an earlier synchronous
                    // check, already produced the flagged verdict. getLeftKey() + getRightKey() is
                    // the same value as the halves.
                    if (getRootCheckKey().equals(getLeftKey() + getRightKey())) {
                        return;
                    }
                    // Collects the full output of a directory listing of app data folders. Only
                    // output of six characters or more is searched for the two package-name
                    // markers, which set retry codes 11 and 12 respectively.
                    p = Runtime.getRuntime().exec("ls /data/data");

                    InputStreamReader input = new InputStreamReader(p.getInputStream());
                    bfd = new BufferedReader(input);
                    char[] buffer_core = new char[4096];
                    StringBuffer sb = new StringBuffer();
                    int nReadSize2 = 0;
                    while ((nReadSize2 = bfd.read(buffer_core)) > 0) {
                        sb.append(buffer_core, 0, nReadSize2);
                    }
                    bfd.close();

                    if (sb.length() >= 6) {
                        if (sb.toString().contains("xposed")) {
                            setRootCheckKey(getLeftKey() + getRightKey());
                            AppConfig.retryCount = 11;
                            refreshRootingMode();
                            Logger2.logWarning("Rooting M11", "Util");
                            return;
                        } else if (sb.toString().contains("rootcloak")) {
                            setRootCheckKey(getLeftKey() + getRightKey());
                            AppConfig.retryCount = 12;
                            refreshRootingMode();
                            Logger2.logWarning("Rooting M12", "Util");
                            return;
                        }
                    }
                } catch (Exception e) {

                } finally {
                    // The finally block runs on every exit, including the early returns above. It
                    // closes the reader and destroys the child process so the process does not
                    // outlive the check.
                    if (bfd != null) {
                        try {
                            bfd.close();
                        } catch (IOException e) {
                        }
                    }
                    if (p != null) {
                        p.destroy();
                    }
                }
            }

        }).start();

    }

    /**
     * Shows a toast naming the blocked function, looked up from stringId, and returns true when a
     * listed keyboard app is installed; that check takes precedence. Otherwise it does the same
     * when the manufacturer check matches. Returning false means the caller may go ahead.
     */
    public static boolean checkAndBlockFunction(int stringId) {
        String keyboardName = getKeyboardAppLabel();
        String fucntionName;

        if (!TextUtils.isEmpty(keyboardName)) {
            fucntionName = CommonApplication.getAppContext().getString(stringId);
            String text = CommonApplication.getAppContext().getString(StringResourceIds.can_not_use_function_with_application, keyboardName, fucntionName);
            ToastUtil.showToastSafely(CommonApplication.getAppContext(), text);
            return true;
        }

        if (isXiaomiDevice()) {
            fucntionName = CommonApplication.getAppContext().getString(stringId);
            String text = CommonApplication.getAppContext().getString(StringResourceIds.can_not_use_function_xiaomi_deivces, fucntionName);
            ToastUtil.showToastSafely(CommonApplication.getAppContext(), text);
            return true;
        }

        return false;
    }

    /**
     * A package that is not found is reported as false after its stack trace is printed.
     */
    public static boolean isPackageInstalled(String packagename) {
        try {
            PackageManager mPm = CommonApplication.getAppContext().getPackageManager();
            ApplicationInfo appInfo = mPm.getApplicationInfo(packagename, PackageManager.GET_META_DATA);
            if (appInfo == null) {
                return false;
            }
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the inverse of the two conditions used by checkAndBlockFunction, without showing a
     * toast.
     */
    public static boolean isCleanDevice() {
        if (isXiaomiDevice()) {
            return false;
        } else {
            if (getKeyboardAppLabel() != null) {
                return false;
            }
        }

        return true;
    }

    public static boolean isInstallApkBlocked() {
        return installApkBlocked;
    }

    /**
     * Compares the sales code from getCscCode against five fixed codes. An IOException is logged
     * and gives false. A missing file gives "", which matches none of the codes.
     */
    public static boolean isChinaCsc() {
        boolean isChina = false;
        try {
            String csc = getCscCode();
            if ("CHM".equals(csc) || "CHU".equals(csc)
                    || "CTC".equals(csc) || "CHN".equals(csc)
                    || "CHC".equals(csc)) {
                isChina = true;
            }
        } catch (IOException ie) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logError(ie.toString(), "Util");
            }
        }
        return isChina;
    }

    /**
     * @return true : Samsung/samsung false : other brands
     */
    public static boolean isSamsungDevice() {
        String manu = Build.MANUFACTURER;
        String brand = Build.BRAND;
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("isSamsungDevice, manufacturer : " + manu + ", brand : " + brand, "Util");
        }

        // Either field matching case-insensitively is enough; both are logged first at verbose
        // level.
        boolean isSamsungDevice =
                ("samsung".equalsIgnoreCase(manu)
                        || "samsung".equalsIgnoreCase(brand)) ? true : false;
        return isSamsungDevice;
    }

    /**
     * Runs the synchronous checks in a fixed order, and each later check is skipped once an
     * earlier one has flagged the device. A test-keys build tag sets code 2, a root file sets code
     * 3, and the four packages set codes 6 to 9 in turn. Only the first matching signal sets
     * retryCount and the flag.
     */
    public static String buildEncryptedKey() {
        rootCheckKey = getRightHalf() + getLeftHalf();
        String str = Build.TAGS;
        if (str != null && str.contains("test-keys")) {
            markRootingMode();
            rootCheckKey = getLeftHalf() + getRightHalf();
            AppConfig.retryCount = 2;
            Logger2.logError("Rooting M2", "Util");
        }

        // The file probes run only while the verdict is still clean.
        if (!rootCheckKey.equals(getLeftHalf() + getRightHalf())) {
            if (hasRootFiles()) {
                markRootingMode();
                rootCheckKey = getLeftHalf() + getRightHalf();
                AppConfig.retryCount = 3;
                Logger2.logWarning("Rooting M3", "Util");
            }
        }

        PackageManager pm = CommonApplication.getAppContext().getPackageManager();

        // The first three package checks also persist the rooting flag. The fourth is checked the
        // same way but leaves the persisted flag untouched.
        detectRootApp(pm, "com.devadvance.rootcloakplus", 6, "Rooting M6");
        detectRootApp(pm, "com.devadvance.rootcloak", 7, "Rooting M7");
        detectRootApp(pm, "com.devadvance.rootcloak2", 8, "Rooting M8");
        detectRootAppSilently(pm, "de.robv.android.xposed.installer", 9, "Rooting M9");

        // The background scan starts only when every synchronous check came out clean. Its result
        // affects later reads of rootCheckKey, not the value returned by this call.
        if (!rootCheckKey.equals(getLeftHalf() + getRightHalf())) {
            checkRootingInBackground();
        }

        // When blocking is off, the encrypted clean order is returned whatever was found. getImei
        // therefore sees a mismatch and keeps the real identifier.
        if (rootingBlocked) {
            return AesCipherUtil.encrypt(rootCheckKey);
        }
        return AesCipherUtil.encrypt(getRightHalf() + getLeftHalf());
    }

    /**
     * Samsung Experience Check
     *
     * @return True: SamsungExperience or False : else
     */
    public static boolean hasSamsungExperience() {
        // Returns true only when the package manager reports this system feature.
        if (CommonApplication.getAppContext().getPackageManager().hasSystemFeature("com.samsung.feature.samsung_experience_mobile")) {
            return true;
        }
        return false;
    }

    /**
     * For IRIS Function
     */
    public static boolean isIrisSupportedModel() {
        // Substring matching lets any regional suffix after one of the four model prefixes count,
        // while a null model gives false.
        boolean result = false;
        String devModel = Build.MODEL;
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("isSupportedPosIrisModel, model : " + devModel, "Util");
        }

        if (devModel != null) {
            if (devModel.contains("SM-N950")
                    || devModel.contains("SM-N960")
                    || devModel.contains("SM-G960")
                    || devModel.contains("SM-G950")
                    ) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Matches manufacturer or brand case-insensitively, and a null in either field counts as no
     * match.
     */
    public static boolean isXiaomiDevice() {

        String manufacturer = Build.MANUFACTURER;
        String barand = Build.BRAND;
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("isXiaomiDevice, manufacturer : " + manufacturer + ", barand : " + barand, "Util");
        }

        if ((manufacturer != null && "Xiaomi".equalsIgnoreCase(manufacturer))
                || (barand != null && "Xiaomi".equalsIgnoreCase(barand))) {
            return true;
        }

        return false;
    }

    /**
     * Does nothing unless rootingBlocked is set. Otherwise it stores IS_ROOTING_MODE as true,
     * which makes getImei return the fixed marker from then on. Nothing in this class sets the
     * flag back to false.
     */
    public static void markRootingMode() {
        if (!rootingBlocked) {
            return;
        }
        PolicyManager.getInstance().put(PreferenceKey.IS_ROOTING_MODE, true);
    }

    /**
     * Loads the name lazily from the profile email. With useShortUserName, stripEmailDomain also
     * writes userName itself, so the same value is assigned twice. If the profile is unavailable,
     * userName stays empty and the lookup is repeated on the next call.
     */
    public static String getUserName() {
        if (TextUtils.isEmpty(userName)) {
            MyInfo myInfo = getMyInfo2();
            if (myInfo != null) {
                if (AppVariant.useShortUserName) {
                    userName = stripEmailDomain(myInfo.getEmail());
                } else {
                    userName = myInfo.getEmail();
                }
            }
        }
        return userName;
    }

    public static void setUserName(String userName) {
        DeviceUtil.userName = userName;
    }

    public static String getRootCheckKey() {
        return rootCheckKey;
    }

    /**
     * Returns the value it stored, so callers can assign and use it in one expression.
     */
    public static String setRootCheckKey(String rootCheckKey) {
        DeviceUtil.rootCheckKey = rootCheckKey;
        return rootCheckKey;
    }

    /**
     * getLeftKey and getRightKey are thin aliases of the halves and are used by the background
     * scan.
     */
    public static String getLeftKey() {
        return DeviceUtil.getLeftHalf();
    }

    public static String getRightKey() {
        return DeviceUtil.getRightHalf();
    }

    /**
     * Delegates to markRootingMode, so the same rootingBlocked gate applies.
     */
    public static void refreshRootingMode() {
        DeviceUtil.markRootingMode();
    }

    /**
     * Keeps the text before the first "@"; for example "user@domain" gives "user" and "a@b@c"
     * gives "a". Null, empty, and strings without "@" pass through unchanged. As a side effect,
     * the result always becomes the cached userName.
     */
    public static String stripEmailDomain(String email) {
        if (email != null && !email.isEmpty()) {
            if (email.contains("@")) {
                String[] arr = email.split("@");
                email = arr[0];
            }
        }
        setUserName(email);
        return email;
    }

    /**
     * Acts only while the verdict is clean. getApplicationInfo throws when the package is absent,
     * so the assignments after it run only for an installed package. Unlike detectRootApp, this
     * never persists the rooting flag.
     */
    public static void detectRootAppSilently(PackageManager pm, String pkg, int retryIdx, String logTag) {
        try {
            if (!rootCheckKey.equals(getLeftHalf() + getRightHalf())) {
                pm.getApplicationInfo(pkg, PackageManager.GET_META_DATA);
                rootCheckKey = getLeftHalf() + getRightHalf();
                AppConfig.retryCount = retryIdx;
                Logger2.logWarning(logTag, "Util");
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Acts only while the verdict is clean. An installed package persists the flag, switches the
     * verdict, and records retryIdx. An absent package throws, and the catch leaves everything as
     * it was.
     */
    public static void detectRootApp(PackageManager pm, String pkg, int retryIdx, String logTag) {
        try {
            if (!rootCheckKey.equals(getLeftHalf() + getRightHalf())) {
                pm.getApplicationInfo(pkg, PackageManager.GET_META_DATA);
                markRootingMode();
                rootCheckKey = getLeftHalf() + getRightHalf();
                AppConfig.retryCount = retryIdx;
                Logger2.logWarning(logTag, "Util");
            }
        } catch (Exception ex) {
        }
    }

    /**
     * At verbose level only existing paths are logged, so the log lists just the hits.
     */
    public static boolean fileExists(String filePath) {
        File file = new File(filePath);
        boolean exists = file.exists();

        if (Logger2.isVerboseEnabled()) {
            if (exists) {
                Logger2.logWarning("\"" + filePath + "\" exists.", "Util");
            }
        }
        return exists;
    }

    /**
     * Short-circuits at the first existing path, so later paths are not probed once one is found.
     */
    public static boolean hasRootFiles() {
        return fileExists("/system/bin/su") ||
                fileExists("/system/xbin/su") ||
                fileExists("/system/app/SuperSU") ||
                fileExists("/system/app/SuperSU.apk") ||
                fileExists("/system/app/Superuser") ||
                fileExists("/system/app/Superuser.apk") ||
                fileExists("/data/data/com.noshufou.android.su") ||
                fileExists("/data/data/de.robv.android.xposed.installer") ||
                fileExists("/data/data/com.topjohnwu.magisk");
    }

    /**
     * @param mPackageName package name of the app
     * @return AppLabel
     */
    public static String getAppLabel(String mPackageName) {
        try {
            PackageManager pm = CommonApplication.getAppContext().getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(mPackageName, PackageManager.GET_META_DATA);
            return (String) pm.getApplicationLabel(ai);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * CSC Code
     *
     * @throws IOException
     */
    public static String getCscCode() throws IOException {
        String line;
        String csc = null;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream("/system/csc/sales_code.dat")));
            // the last line of the file is the CSC
            while ((line = reader.readLine()) != null) {
                csc = line;
            }
            reader.close();
            if (Logger2.isVerboseEnabled()) {
                Logger2.logWarning("CSC is " + csc, "Util");
            }
        } catch (FileNotFoundException fe) {
            Logger2.logError("There is not CSC", DeviceUtil.class.getSimpleName());
            csc = "";
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Logger2.logException(e, DeviceUtil.class.getSimpleName());
                }
            }
        }
        return csc;
    }

    /**
     * getLeftHalf and getRightHalf each build their half by removing a filler segment from a
     * literal. The order in which the halves are joined is what encodes the verdict.
     */
    public static String getLeftHalf() {
        return "COMBTEAMSLEFT".replace("TEAMS", "");
    }

    public static String getRightHalf() {
        return "COMBTEAMSRIGHT".replace("TEAMS", "");
    }

    /**
     * Reads the country from the resources configuration locale; it can be "" when that locale has
     * no country part.
     */
    public static String getCountry() {
        String coutry = CommonApplication.getAppContext().getResources().getConfiguration().locale.getCountry();

        return coutry;
    }

    /**
     * Computed once per process as the MD5 of ANDROID_ID followed by getImei(), Base64-encoded
     * without line breaks and prefixed with "a" or "b" according to the AppConfig flag. On a
     * flagged device, getImei returns the fixed marker, so the token then varies only with
     * ANDROID_ID. Calling this method can itself trigger buildEncryptedKey through getImei.
     */
    public static String getDeviceToken() {
        String result = "";
        if (deviceToken == null) {
            String imei = DeviceUtil.getImei();
            String android_id = Settings.Secure. getString(CommonApplication.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            byte[] tokenBytes = MigratoryUtils.md5Bytes(android_id + imei);
            result = Base64.encodeToString(tokenBytes, Base64.NO_WRAP);
            deviceToken = (AppConfig.isKnoxBrand ? "a" : "b") + result;
        }

        return deviceToken;
    }

    /**
     * @return URL-encoded android.os.Build.MODEL
     */
    public static String getDeviceModel2() {
        String model;
        try {
            model = URLEncoder.encode(Build.MODEL, "UTF-8");
        } catch (UnsupportedEncodingException ne) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logException(ne, "Util");
            }
            model = Build.MODEL;
        }

        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("getDeviceModel() " + model, "Util");
        }
        return model;
    }

    /**
     * 설정된 테마가 다크테마 인지를 판별
     */
    public static boolean isDarkMode() {
        // Below API 28 the method reports false whatever the UI mode is. An undefined night mode
        // also falls through to false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) { // Build.VERSION_CODES.P = 28
            return false;
        }

        int currentNightMode = CommonApplication.getAppContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        switch (currentNightMode) {
            case Configuration.UI_MODE_NIGHT_NO:
                // Night mode is not active, we're using the light theme
                break;

            case Configuration.UI_MODE_NIGHT_YES:
                // Night mode is active, we're using dark theme
                return true;
        }

        return false;
    }

    /**
     * @return Build.SERIAL
     */
    public static String getDeviceSerial() {
        Object obj = null;
        try {
            obj = Build.class.getField("SERIAL").get(null);
        } catch (IllegalAccessException e) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logError("IllegalAccessException : ", "Util");
            }
        } catch (NoSuchFieldException e) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logError("NoSuchFieldException : ", "Util");
            }
        } catch (Exception e) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logError("Exception : ", "Util");
            }
        }

        if (obj != null && Build.UNKNOWN.equalsIgnoreCase(obj.toString())) {
            Logger2.logError("Q : AID", "Util");
            return Settings.Secure.getString(CommonApplication.getAppContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } else {
            if (obj == null) {
                return "sq0108ua01";
            }
        }
        return obj.toString();
    }

    /**
     * @return IMEI
     */
    public static String getImei() {
        ChatRoomCryptoApi cryptoApi = ModuleManager.getInstance().getSecurityModule();
        boolean r = ((boolean)PolicyManager.getInstance().get(PreferenceKey.IS_ROOTING_MODE));
        if (!r) {
            if (cryptoApi == null || !AesCipherUtil.decrypt(DeviceUtil.buildEncryptedKey()).equals(getCombinedKey())) {

                // The serial-based value is cached in preferences. An empty cached value counts as
                // missing, so it is recomputed and stored again on every call.
                String imei = (String) PolicyManager.getInstance().get(PreferenceKey.UTILS_IMEI);
                if (!TextUtils.isEmpty(imei)) {
                    return imei;
                }

                try {
                    imei = getDeviceSerial();
                } catch (Exception e) {
                    if (Logger2.isErrorEnabled()) {
                        Logger2.logError("Exception : ", "Util");
                    }
                    imei = "";
                }
                PolicyManager.getInstance().put(PreferenceKey.UTILS_IMEI, imei);
                return imei;
            }
        }
        if (Logger2.isErrorEnabled()) {
            Logger2.logError("[RC] MI", "Util");
        }
        // On this path the method persists the flag, subject to rootingBlocked, and always returns
        // the same fixed marker.
        markRootingMode();
        return "rcmI0a024";
    }

    /**
     * @return SubscriberID
     */
    public static String getSubscriberId2() {
        // A missing subscriber id is replaced by fifteen zeros, so callers never receive null or
        // "".
        TelephonyManager telephonyManager = (TelephonyManager) CommonApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        String subscriberID = telephonyManager.getSubscriberId();
        if (TextUtils.isEmpty(subscriberID)) {
            subscriberID = "000000000000000";
        }
        return subscriberID;
    }

    /**
     * Returns "INSTANT" only for MCC "450". getMCC never returns null, so a device without a ready
     * SIM, which gives "", gets "ENTER".
     */
    public static String getInstantSearchType() {
        String instantSearchType = "ENTER";

        // MCC Check
        String MCC = getMCC();
        Logger2.logError("getInstantSearchType > getMCC() : " + MCC, "Util");
        if (MCC == null || MCC.equalsIgnoreCase("450")) {

            instantSearchType = "INSTANT";
        }
        return instantSearchType;
    }

    public static String getRegionScope()
    {
        Locale currentLocale = CommonApplication.getAppContext().getResources().getConfiguration().locale;
        String scope;
        // Only English maps to "global"; every other language, including Korean, gives "local".
        if(currentLocale.getLanguage().equalsIgnoreCase("en")) {
            scope = "global";
        }
        else {
            scope = "local";
        }
        return scope;
    }

    /** Heads-up notifications exist from Android 5.0 (API 21). */
    public static boolean isHeadsUpSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * True while the device is in doze (device idle) mode; the screen popups stay up then.
     */
    public static boolean isDozeMode() {
        PowerManager pm = (PowerManager) CommonApplication.getAppContext().getSystemService(Context.POWER_SERVICE);
        // Short-circuit evaluation keeps isDeviceIdleMode from being called below API 23, where it
        // does not exist, and on a null service.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && pm != null && pm.isDeviceIdleMode();
    }

    /**
     * True when the device is driven by keys (d-pad or a hardware keyboard that is out).
     */
    public static boolean isKeyboardNavigation() {
        Configuration config = CommonApplication.getAppContext().getResources().getConfiguration();
        // A keyboard that is attached but hidden counts only if the navigation type is the d-pad.
        return config.navigation == Configuration.NAVIGATION_DPAD
                || (config.keyboard != Configuration.KEYBOARD_NOKEYS && config.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO);
    }
}
