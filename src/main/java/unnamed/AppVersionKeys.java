/*
 * Keeps one VersionKey per package name in a shared concurrent map. getKey returns the cached key,
 * or builds one with createKey on first use. createKey uses the installed package's version code,
 * or a random UUID string when the package lookup throws.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.concurrent.ConcurrentHashMap;

import java.util.UUID;

public final class AppVersionKeys {
    public static final ConcurrentHashMap<String, VersionKey> KEYS_BY_PACKAGE = new ConcurrentHashMap<>();

    public static VersionKey getKey(Context context) {
        String packageName = context.getPackageName();
        ConcurrentHashMap<String, VersionKey> keys = AppVersionKeys.KEYS_BY_PACKAGE;
        VersionKey key = keys.get(packageName);
        if (key == null) {
            key = createKey(context);
            // If two threads miss at the same time, both build a key but putIfAbsent keeps only
            // the first one stored. The other thread drops its own key and returns the stored one,
            // so every caller gets the same key for a package.
            VersionKey existing = keys.putIfAbsent(packageName, key);
            if (existing != null) {
                key = existing;
            }
        }
        return key;
    }

    // Uses the version code, or a random value when the package info is unavailable.
    public static VersionKey createKey(Context context) {
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            packageInfo = null;
        }
        String value = packageInfo != null ? String.valueOf(packageInfo.versionCode) : UUID.randomUUID().toString();
        return new StringVersionKey(value);
    }
}
