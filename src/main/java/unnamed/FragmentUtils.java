/*
 * Helpers for looking up fragments by tag and showing a dialog fragment, logging under the f96
 * tag.
 */
package unnamed;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class FragmentUtils {
   public static final String TAG = "f96";

   /**
    * A null manager counts as "not found".
    */
   public static boolean hasFragment(FragmentManager manager, String tag) {
      boolean found;
      if (manager != null && manager.findFragmentByTag(tag) != null) {
         found = true;
      } else {
         found = false;
      }

      return found;
   }

   /**
    * Only logs a warning. It removes no fragments.
    */
   public static void removeFragments2(FragmentActivity activity, String[] tags) {
      Logger2.logWarning("removeFragments()", TAG);
   }

   /**
    * Any fragment that already has this tag is removed in the same transaction that adds the
    * dialog, so the tag never ends up shared. Because of commitAllowingStateLoss, the commit still
    * happens after the activity has saved its state, though it may be lost on restore.
    */
   public static void showFragment(FragmentManager manager, androidx.fragment.app.DialogFragment dialog, String tag) {
      Logger2.logWarning("show()", TAG);
      if (manager != null && dialog != null && !TextUtils.isEmpty(tag)) {
         FragmentTransaction transaction = manager.beginTransaction();
         if (hasFragment(manager, tag)) {
            Fragment fragment = manager.findFragmentByTag(tag);
            Logger2.logDebug("show() REMOVE TAG NAME:" + fragment.getTag().toString(), TAG);
            transaction.remove(fragment);
         }

         transaction.add(dialog, tag);
         transaction.commitAllowingStateLoss();
      } else {
         // Covers a null manager, a null dialog, or an empty or null tag. In all three cases
         // nothing is committed.
         Logger2.logError("show() Contain invalid value", TAG);
      }

   }
}
