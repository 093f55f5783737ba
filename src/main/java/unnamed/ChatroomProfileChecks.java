/*
 * Two predicates over a ChatroomProfileInfo, each decided from its color, text, icon or shared
 * flag.
 */
package unnamed;

import android.text.TextUtils;

import com.lansabex.common.widget.profile.ChatroomProfileInfo;

public class ChatroomProfileChecks {

    public static boolean isEmptyProfile(final ChatroomProfileInfo profile) {
        // A null profile counts as not empty, while hasNoTitle has no null check and needs a
        // non-null profile.
        if (profile == null) {
            return false;
        }
        if (TextUtils.isEmpty(profile.getColor())) {
            return true;
        }
        if (TextUtils.isEmpty(profile.getText()) && !TextUtils.isEmpty(profile.getIcon())) {
            return true;
        }
        return false;
    }

    public static boolean hasNoTitle(final ChatroomProfileInfo profile) {
        if (TextUtils.isEmpty(profile.getColor())) {
            return false;
        }
        if (profile.isShared()) {
            return false;
        }
        return true;
    }
}
