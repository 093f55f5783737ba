package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * An {@link ActivityResultContract} to request the permissions needed for this app.
 */
public final class RequestMultiplePermissionsContract extends ActivityResultContract<String[], Map<String, Boolean>> {
  @Override
  public Intent createIntent(Context context, String[] input) {
    return createIntent(input);
  }


  /**
   * parseResult reads back the same PERMISSIONS extra key used here.
   */
  public static Intent createIntent(String[] input) {
    return new Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")
        .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input);
  }

  /**
   * Checks if the app already has permissions granted. If so, returns an
   * {@link ActivityResultContract.a_2} with a map of the granted permissions, therefore,
   * there's no need to launch a permissions request.
   *
   * @param context Context used to check the status of the permissions.
   * @param input   String Array of the permissions needed.
   */
  @Override
  public ActivityResultContract.a_2<Map<String, Boolean>> b(
      Context context, String[] input) {
    // Null or empty input resolves at once to an empty map, with no request.
    if (input == null || input.length == 0) {
      return new ActivityResultContract.a_2<Map<String, Boolean>>(Collections.emptyMap());
    }
    boolean areAllGranted = true;
    final Map<String, Boolean> grantedState =
        new androidx.collection.ArrayMap<>();
    for (String permission : input) {
      boolean granted =
          ColorUtil.checkSelfPermission(context, permission)
              == PackageManager.PERMISSION_GRANTED;
      // Every permission is checked even after one is denied, but the map is returned only if all
      // of them are granted.
      areAllGranted &= granted;
      grantedState.put(permission, granted);
    }
    if (areAllGranted) {
      return new ActivityResultContract.a_2<Map<String, Boolean>>(grantedState);
    }
    // Null when any permission is missing, meaning the result is not available without a request.
    return null;
  }

  @Override
  public Map<String, Boolean> parseResult(int resultCode, Intent intent) {
    // A cancelled result, a null intent or a missing extra all give an empty map rather than an
    // error.
    if (resultCode != Activity.RESULT_OK) {
      return Collections.emptyMap();
    }
    if (intent == null) {
      return Collections.emptyMap();
    }

    String[] permissions =
        intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
    int[] grantResults =
        intent.getIntArrayExtra(
            "androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
    if (grantResults == null || permissions == null) {
      return Collections.emptyMap();
    }
    Map<String, Boolean> result = new HashMap<>();
    // grantResults must be at least as long as permissions, or indexing throws.
    int size = permissions.length;
    for (int i = 0; i < size; i++) {
      result.put(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
    }
    return result;
  }
}
