/*
 * Maps a numeric member type to its label string, read from the application's resources on every
 * call.
 */
package unnamed;

import com.lansabex.teams.core.global.TeamsApplication;

public class MemberTypeLabels {
    public static String getMemberTypeName(int memberType) {
        switch (memberType) {
            case 1:
                return TeamsApplication.getAppContext().getResources().getString(StringResourceIds2.non_member_user);

            case 2:
                return TeamsApplication.getAppContext().getResources().getString(StringResourceIds2.regular_member_user);
            case 3:
                return TeamsApplication.getAppContext().getResources().getString(StringResourceIds2.non_regular_member_user);
            case 4:
                return TeamsApplication.getAppContext().getResources().getString(StringResourceIds2.external_member_user);
        }
        // Any value outside 1 to 4, including 0 and negative numbers, falls through to the same
        // label as type 3.
        return TeamsApplication.getAppContext().getResources().getString(StringResourceIds2.non_regular_member_user);
    }

}
