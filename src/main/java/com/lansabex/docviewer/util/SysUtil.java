/*
 * Static helpers for storage state, file reading and writing, unit conversion, telephony and
 * connectivity queries, and a free-memory estimate. readAvailMem parses /proc/meminfo through
 * matchText, which finds a label at a line start, and extractMemValue, which turns the number
 * after it into bytes.
 */
package com.lansabex.docviewer.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.TimeZone;

public final class SysUtil {

    private static final String TAG = "SysUtil";

    /**
     * A read-only mount reports a different state constant, so it yields false here.
     */
    public static boolean SdCardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Returns true when the path existed before delete was called and false otherwise.
     */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
            return true;
        }
        return false;
    }

    // dp를 pixel로
    public static int dpToPx(Context context, int dp) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Adding 0.5 rounds to the nearest pixel for non-negative input: dp 3 at density 1.5 gives
        // 4.5 + 0.5 = 5.0, so 5.
        return (int)(dp * metrics.density + 0.5f);
    }

    /**
     * Scans from index to the end of the line for the first run of digits and reads it as
     * kilobytes; with "   123456 kB" it returns 123456 * 1024 = 126418944. Returns 0 when the line
     * holds no digit before a newline or the buffer end.
     */
    private static long extractMemValue(byte[] buffer, int index) {
        while (index < buffer.length && buffer[index] != '\n') {
            if (buffer[index] >= '0' && buffer[index] <= '9') {
                int start = index;
                index++;
                while (index < buffer.length && buffer[index] >= '0' && buffer[index] <= '9') {
                    index++;
                }
                // The high-byte constructor with 0 maps each ASCII digit byte straight to its
                // char.
                String str = new String(buffer, 0, start, index - start);
                // Widening to long before multiplying by 1024 keeps large kilobyte counts from
                // overflowing int.
                return ((long)Integer.parseInt(str)) * 1024;
            }
            index++;
        }
        return 0;
    }

    public static boolean getAirplaneMode(Context context) {
        return Settings.System.getInt(context.getContentResolver(),
                Settings.System.AIRPLANE_MODE_ON, 0) == 1;

    }

    /**
     * Returns an empty string when the package lookup fails or yields no info.
     */
    public static String getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            if (packageInfo != null) {
                return packageInfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {

        }
        return "";
    }

    public static String getExternalStorageDir() throws Exception {
        if (SdCardMounted() == false) {
            throw new Exception("SD card not ready");
        }
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Returns null when the file is missing or cannot be opened. Every line is followed by "\n",
     * so a file without a trailing newline gains one; if reading fails partway, the text read so
     * far is returned.
     */
    public static String getExternalStorageFile(String path) {
        InputStream inputStream = null;
        BufferedReader buffreader;
        StringBuilder builder;
        try {
            File file = new File(path);
            if (file.exists() == false)
                return null;

            inputStream = new FileInputStream(file);
            InputStreamReader inputreader = new InputStreamReader(inputStream);
            buffreader = new BufferedReader(inputreader);
            builder = new StringBuilder();
        } catch (FileNotFoundException e) {
            LogUtil.loge(TAG, "", e);
            return null;
        }
        try {
            String line;
            while ((line = buffreader.readLine()) != null) {
                builder.append(line);
                builder.append("\n");
            }
            inputStream.close();
        } catch (IOException e) {
            LogUtil.loge(TAG, "", e);
            try {
                inputStream.close();
            } catch (IOException ignored) {
            }
        }
        return builder.toString();
    }

    /**
     * The suffix match is case-sensitive: filter ".pdf" accepts "a.pdf" but not "a.PDF". listFiles
     * gives null when the path is not a readable directory.
     */
    public static File[] getFileList(String filePath, final String filter) {
        try {
            FilenameFilter selector = new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    if (name.endsWith(filter) == true)
                        return true;

                    return false;
                }
            };

            File dir = new File(filePath);
            return dir.listFiles(selector);
        } catch (Exception e) {
            return null;

        }
    }

    /**
     * getTimeInMillis counts from the epoch regardless of time zone, so the zone does not change
     * the result; the division truncates to whole seconds.
     */
    public static long getGmTimeStamp() {
        Calendar cal = Calendar.getInstance(TimeZone.getDefault());
        long timestamp = cal.getTimeInMillis() / 1000;

        return timestamp;
    }

    /**
     * Returns the operator name only when the SIM is ready and "unknown" in every other SIM state.
     */
    public static String getNetworkOperationName(Context context) {
        TelephonyManager tManager = (TelephonyManager)context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (tManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
            return tManager.getNetworkOperatorName();
        }

        return "unknown";
    }

    /**
     * Only the absent and unknown states give false; all other states, locked ones included, count
     * as present.
     */
    public static boolean getSimState(Context context) {
        TelephonyManager tManager = (TelephonyManager)context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (tManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT
                || tManager.getSimState() == TelephonyManager.SIM_STATE_UNKNOWN) {
            return false;
        }
        return true;
    }

    public static boolean isWifiConn(Context context) {
        ConnectivityManager cm = (ConnectivityManager)context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Type 1 is ConnectivityManager.TYPE_WIFI.
        NetworkInfo networkInfo = cm.getNetworkInfo(1);
        if (networkInfo.isConnected() == true) {
            return true;
        }
        return false;
    }

    /**
     * Compares raw bytes to characters, so it only suits ASCII labels. The strict bound rejects a
     * match ending exactly at the buffer end: with length 10, index 3 and "MemFree" (7), 10 >= 10
     * returns false.
     */
    private static boolean matchText(byte[] buffer, int index, String text) {
        int N = text.length();
        if ((index + N) >= buffer.length) {
            return false;
        }
        for (int i = 0; i < N; i++) {
            if (buffer[index + i] != text.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    // pixel을 dp로
    public static int pxToDp(Context context, int px) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Truncates rather than rounds: px 5 at density 1.5 gives 3.33, so 3.
        return (int)(px / metrics.density);
    }

    /**
     * Returns the memory avail on the device
     * 
     * @return the memory avail on the device
     */
    public static long readAvailMem() {
        // Only the first 1024 bytes from a single read are parsed, and the result is MemFree plus
        // Cached in bytes, 0 on failure.
        try {
            byte[] buffer = new byte[1024];
            FileInputStream is = new FileInputStream("/proc/meminfo");
            int len = is.read(buffer);
            is.close();

            final int BUFLEN = buffer.length;
            long memFree = 0;
            long cached = 0;

            // Stops once both values are non-zero; if read returns -1 the loop never runs and 0 is
            // returned.
            for (int i = 0; i < len && (memFree == 0 || cached == 0); i++) {
                if (matchText(buffer, i, "MemFree")) {
                    // Skips the label so extractMemValue starts after it; the skip loop below then
                    // moves i to the newline, so labels are only tested at line starts and a line
                    // such as "SwapCached" never matches "Cached".
                    i += 7;
                    memFree = extractMemValue(buffer, i);
                } else if (matchText(buffer, i, "Cached")) {
                    i += 6;
                    cached = extractMemValue(buffer, i);
                }
                // skip rest of line
                while (i < BUFLEN && buffer[i] != '\n') {
                    i++;
                }
            }

            return memFree + cached;
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * Creates or overwrites the file; returns false when it cannot be opened or the write fails.
     */
    public static boolean saveFile(String filePath, byte[] b) {
        File file = new File(filePath);

        LogUtil.logv(TAG, "saveFile path = " + filePath);

        FileOutputStream out;

        try {
            out = new FileOutputStream(file);

        } catch (java.io.FileNotFoundException e) {
            LogUtil.loge(TAG, "saveFile FileNotFoundException", e);

            return false;
        }
        try {
            out.write(b);
            out.close();
        } catch (java.io.IOException e) {
            LogUtil.loge(TAG, "saveFile IOException", e);
            try {
                out.close();
            } catch (java.io.IOException ignored) {
            }

            return false;
        }
        return true;
    }

    /**
     * Same as the two-argument form, except isAppend true adds to the end of an existing file
     * instead of replacing it.
     */
    public static boolean saveFile(String filePath, byte[] b, boolean isAppend) {
        File file = new File(filePath);

        LogUtil.logv(TAG, "saveFile path = " + filePath);

        FileOutputStream out;

        try {
            out = new FileOutputStream(file, isAppend);

        } catch (java.io.FileNotFoundException e) {
            LogUtil.loge(TAG, "saveFile FileNotFoundException", e);

            return false;
        }
        try {
            out.write(b);
            out.close();
        } catch (java.io.IOException e) {
            LogUtil.loge(TAG, "saveFile IOException", e);
            try {
                out.close();
            } catch (java.io.IOException ignored) {
            }

            return false;
        }
        return true;
    }
}
