package unnamed;

/**
 * Packages of the collaboration apps that the More tab opens directly when they are installed
 * (otherwise it asks the server for the app's link). The internal edition uses its own packages,
 * as BuildFlavor does for drive, meeting and mail.
 */
public class ExternalAppPackages {

    public static String getPortalPackage() {
        return AppVariant.isInternal ? "com.lansabex.knox.portal" : "com.lansabex.brity.portal";
    }
}
