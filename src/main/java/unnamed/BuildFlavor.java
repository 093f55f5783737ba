/*
 * Static lookups keyed on AppVariant flags: an integer variant code, and package names of
 * companion drive, meeting and mail apps, each picked by whether the build is internal.
 */
package unnamed;

public class BuildFlavor {
    public static int getVariantValue() {
        // The flags are checked in order, so if both messenger flags were set the first wins and 5
        // is returned; neither set gives 15.
        if(AppVariant.knoxMessenger)
            return 5;
        else if (AppVariant.brityMessenger)
            return 10;
        else
            return 15;
    }
    public static String getDrivePackage() {
        String name = null;
        if (AppVariant.isInternal) {
            name = "com.lansabex.efss.drive";
        } else {
            name = "com.lansabex.brity.drive";
        }
        return name;
    }

    public static String getMeetingPackage() {
        String pkg = null;
        if (AppVariant.isInternal) {
            pkg = "com.lansabex.sdsmeeting";
        } else {
            pkg = "com.lansabex.squaremeeting";
        }
        return pkg;
    }

    public static String getMailPackage() {
        String pkg = null;
        if (AppVariant.isInternal) {
            pkg = "com.lansabex.mms.ui";
        } else {
            pkg = "com.lansabex.squaremail.ui";
        }
        return pkg;
    }
}
