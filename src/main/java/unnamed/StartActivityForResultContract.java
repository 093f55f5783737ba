/*
 * Contract that launches the caller's Intent unchanged and wraps the returned result code and data
 * Intent into an ActivityResult without inspecting either.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.contract.ActivityResultContract;

/**
 * An {@link ActivityResultContract} to
 * {@link Activity#startActivityForResult(Intent, int) Activity#startActivityForResult} for
 * a result.
 */
public final class StartActivityForResultContract
        extends ActivityResultContract<Intent, ActivityResult> {

    @Override
    public Intent createIntent(Context context, Intent input) {
        // No extras are added, so the launched Activity sees exactly what the caller built.
        return input;
    }

    @Override
    public ActivityResult parseResult(int resultCode, Intent intent) {
        return new ActivityResult(resultCode, intent);
    }
}
