/*
 * A chat data provider that also builds lock and lock-registration intents from a Context and a
 * boolean. It reacts on an Activity to results, to destruction, to a missing device, to an expired
 * token and to an unauthorized user.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public interface ChatLockProvider extends ChatDataProvider {
    Intent makeLockIntent(Context context, boolean z);

    Intent makeLockRegisterIntent(Context context, boolean z);

    void handleActivityResult(Activity activity);

    void activityDestory(Activity activity);

    void handleDeviceNotExist(Activity activity);

    void handleTokenExpired(Activity activity);

    void handleUserUnauthorized(Activity activity);
}
