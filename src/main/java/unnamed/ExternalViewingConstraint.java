/*
 * Allows external-viewing uploads when the lowercased policy contains "true", "android" or "all";
 * a null policy becomes "null" and fails.
 */
package unnamed;

import android.text.TextUtils;

public class ExternalViewingConstraint {
  public static boolean isExternalViewingFileUploadAllowed() {
    String policy = String.valueOf(FeaturePolicy.getInstance().getPolicy(ConfigKey2.CONSTRAINT_EXTERNAL_VIEWING_FILE_UPLOAD.name())).toLowerCase();
    return !TextUtils.isEmpty(policy) && (policy.contains("true") || policy.contains("android") || policy.contains("all"));
  }
}
