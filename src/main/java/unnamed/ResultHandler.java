/*
 * Abstract handler for a result of type I: handle passes the result to handleWithCallback with
 * null options, and subclasses supply both handling and cancel.
 */
package unnamed;

import android.annotation.SuppressLint;

import androidx.core.app.ActivityOptionsCompat;

public abstract class ResultHandler<I> {
    public void handle(@SuppressLint("UnknownNullness") I result) {
        handleWithCallback(result, null);
    }
    public abstract void handleWithCallback(@SuppressLint("UnknownNullness") I result, ActivityOptionsCompat callback);
    public abstract void cancel();
}
