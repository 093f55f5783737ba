package unnamed;

import android.database.Cursor;

/**
 * One chat room member read from the member-join-user query: the profile fields the member
 * pickers show. Columns missing from the cursor leave the field null.
 */
public class GroupMemberInfo {

    public final long userId;
    public final String name;
    public final String globalName;
    public final String imageUrl;
    public final String company;
    public final String position;
    public final String division;
    public final String userTypeCd;

    public GroupMemberInfo(Cursor cursor, long userId) {
        this.userId = userId;
        this.name = readString(cursor, UserProfileField2.LOCAL_NAME);
        this.globalName = readString(cursor, UserProfileField2.GLOBAL_NAME);
        this.imageUrl = readString(cursor, UserProfileField2.IMGURL);
        this.company = readString(cursor, UserProfileField2.COMPANY);
        this.position = readString(cursor, UserProfileField2.POSITION);
        this.division = readString(cursor, UserProfileField2.DIVISION);
        this.userTypeCd = readString(cursor, UserProfileField2.USR_TYPECD);
    }

    private static String readString(Cursor cursor, UserProfileField2 field) {
        int index = cursor.getColumnIndex(field.getColumnName());
        return index < 0 ? null : cursor.getString(index);
    }

    public long getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getGlobalName() {
        return globalName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getCompany() {
        return company;
    }

    public String getPosition() {
        return position;
    }

    public String getDivision() {
        return division;
    }

    public String getUserTypeCd() {
        return userTypeCd;
    }

    /**
     * A bot member of a group chat: user type "B" bot, "N" notification bot or "P" legacy bot.
     */
    public boolean isBotGroupChat() {
        return "B".equals(userTypeCd) || "N".equals(userTypeCd) || "P".equals(userTypeCd);
    }
}
