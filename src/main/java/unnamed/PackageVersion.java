/*
 * Returns the specification version of this class's package, or null when no Package is defined or
 * it has no version.
 */
package unnamed;

public class PackageVersion {
    public static String getSpecVersion() {
        Package pkg = PackageVersion.class.getPackage();
        if (pkg == null) {
            return null;
        }
        return pkg.getSpecificationVersion();
    }
}
