/*
 * Singleton with two helpers. One decides from the activity class name whether a floating widget
 * should show. The other builds the user's display name from division and name, falling back to
 * English values.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import com.lansabex.common.entry.contact.MyInfo;

public class UserInfoHelper {

    /**
     * The instance is made when the nested holder class is first initialized, which the JVM does
     * once and thread-safely.
     */
    public static UserInfoHelper getInstance() {
        return UserInfoHelper.UserInfoHelperWrapper.INSTANCE;
    }

    /**
     * Matching uses a substring of the simple class name, and the PDF check comes first, so a name
     * containing both strings returns false.
     */
    public boolean shouldShowFloatingWidget(Activity activity) {
        if (activity.getClass().getSimpleName().contains("PDFViewerActivity")) {
            return false;
        } else if (activity.getClass().getSimpleName().contains("MeetingActivity")) {
            return true;
        } else {
            return FlipMirrorManager.getInstance().isFlipConnected();
        }
    }

    /**
     * Empty or null local values fall back to English ones, so division "Sales" with an empty name
     * and English name "Kim" gives "Sales Kim". A null division in both forms concatenates as
     * "null".
     */
    public String getMyDisplayName() {
        MyInfo info = ModuleManager.getInstance().getBuddyModule().getMyInfo();
        String displayName;
        if (info != null) {
            String name = TextUtils.isEmpty(info.getName()) ? info.getEnglishName() : info.getName();
            displayName = (TextUtils.isEmpty(info.getDivision()) ? info.getEnglishDivision() : info.getDivision()) + " " + name;
        } else {
            displayName = "Unknown";
        }

        return displayName;
    }

    public static class UserInfoHelperWrapper {
        public static final UserInfoHelper INSTANCE = new UserInfoHelper();
    }
}
