/*
 * Reads this app's own manifest meta-data and turns each entry whose value equals MODULE_VALUE
 * into a ModuleLoader instance, loaded by class name through reflection. parse does the package
 * manager lookup and walks the Bundle's keys, and parseModule loads, constructs and type-checks
 * one class. The list comes back in the Bundle's key order. Every failure is rethrown as an
 * unchecked exception, so one bad entry stops the whole parse and no partial list is returned.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the image loader's modules: each {@code <meta-data android:name="CLASS"
 * android:value="GlideModule"/>} of the application in the manifest names a {@link ModuleLoader}
 * class with a public no-argument constructor.
 */
public final class ManifestModuleParser {
    /**
     * The value a meta-data entry must hold exactly. The entry's key, not its value, carries the
     * class name.
     */
    public static final String MODULE_VALUE = "GlideModule";

    public final Context context;

    public ManifestModuleParser(Context context) {
        this.context = context;
    }

    public List<ModuleLoader> parse() {
        List<ModuleLoader> modules = new ArrayList<>();
        try {
            // Without GET_META_DATA the package manager leaves ApplicationInfo.metaData unfilled,
            // and no module would ever be found.
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            // An app with no meta-data at all yields an empty list rather than an error.
            if (metaData != null) {
                for (String key : metaData.keySet()) {
                    // The constant is on the left, so a null or non-String value simply does not
                    // match instead of throwing.
                    if (MODULE_VALUE.equals(metaData.get(key))) {
                        modules.add(parseModule(key));
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Unable to find metadata to parse GlideModules", e);
        }
        return modules;
    }

    public static ModuleLoader parseModule(String className) {
        Class<?> clazz;
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("Unable to find GlideModule implementation", e);
        }
        Object module;
        try {
            // Needs an accessible no-argument constructor. A missing, inaccessible or throwing
            // constructor surfaces as a ReflectiveOperationException.
            module = clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Unable to instantiate GlideModule implementation for " + clazz, e);
        }
        // The check runs after construction, so the class's constructor has already run even when
        // it turns out not to be a ModuleLoader.
        if (!(module instanceof ModuleLoader)) {
            throw new RuntimeException("Expected instanceof GlideModule, but found: " + module);
        }
        return (ModuleLoader) module;
    }
}
