/*
 * Creates a TotalSearchFragment for a position and passes it to the activity's onItemMoved only if
 * the activity implements ListActionCallback.
 */
package unnamed;

import android.app.Activity;

public class ActivityNotifier {
    public static void notifyActivity(Activity owner, final int position) {
        TotalSearchFragment fragmentToBeDisplayed = TotalSearchFragment.newInstance(position);
        if(owner instanceof ListActionCallback) {
            ((ListActionCallback) owner).onItemMoved(fragmentToBeDisplayed);
        }
    }
}
