package unnamed;

import android.database.Cursor;
import android.text.TextUtils;

import com.lansabex.mysinglesquare.core.model.PresenceJsonEntity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Each value is read by column name, so every query feeding these mappers must project each column
 * read here under exactly that name.
 */
public class DbRecordMapper {
	/**
	 * Both arrays are indexed by Calendar.DAY_OF_WEEK - 1 (SUNDAY is 1, giving 0), so they must
	 * keep seven entries in Sunday-first order.
	 */
	public static String[] koreanDayNames = {"\uc77c", "\uc6d4", "\ud654", "\uc218", "\ubaa9", "\uae08", "\ud1a0"};
	public static String[] englishDayNames = {"SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT"};

	/**
	 * Expects a group row joined with its members that also projects an aggregate column named
	 * literally "count(*)".
	 */
	public static BuddyGroup toBuddyGroup(Cursor cursor) {
		BuddyGroup group = new BuddyGroup();
		group.setId(cursor.getLong(cursor.getColumnIndex(ContactGroupColumn.ID.getValue())));
		group.setName(cursor.getString(cursor.getColumnIndex(ContactGroupColumn.GROUP_NAME.getValue())));
		group.setCount(cursor.getInt(cursor.getColumnIndex("count(*)")));
		group.setOrder(cursor.getInt(cursor.getColumnIndex(ContactGroupColumn.ORDER.getValue())));
		// Only a stored 1 counts as folded; any other value leaves the group unfolded.
		group.setFolded(cursor.getLong(cursor.getColumnIndex(ContactGroupColumn.FOLD.getValue())) == 1);
		String buddyId = cursor.getString(cursor.getColumnIndex(GroupBuddyColumn.BUDDY_ID.getColumnName()));
		// a group without members still yields one joined row, so its count must be reset
		if (TextUtils.isEmpty(buddyId)) {
			group.setCount(0);
		}
		return group;
	}
	
	/**
	 * Rows whose buddy id fails the StringUtils.isNotEmpty check map to null, so callers must
	 * handle a null result.
	 */
	public static Buddy toBuddy(Cursor cursor) {
		String mBuddyId = cursor.getString(cursor.getColumnIndex(BuddyColumn.ID.getColumnName()));
		if (StringUtils.isNotEmpty(mBuddyId)) {
			Buddy buddy = new Buddy();
			buddy.setId(mBuddyId);
			buddy.setLocalName(cursor.getString(cursor.getColumnIndex(BuddyColumn.LOCAL_NAME.getColumnName())));
			buddy.setGlobalName(cursor.getString(cursor.getColumnIndex(BuddyColumn.GLOBAL_NAME.getColumnName())));
			buddy.setNickName(cursor.getString(cursor.getColumnIndex(BuddyColumn.NICK_NAME.getColumnName())));
			buddy.setByName(cursor.getString(cursor.getColumnIndex(BuddyColumn.BY_NAME.getColumnName())));
			buddy.setStatusMessage(cursor.getString(cursor.getColumnIndex(BuddyColumn.STATUSMSG.getColumnName())));
			buddy.setDivision(cursor.getString(cursor.getColumnIndex(BuddyColumn.DIVISION.getColumnName())));
			buddy.setDivisionEn(cursor.getString(cursor.getColumnIndex(BuddyColumn.DIVISION_EN.getColumnName())));
			buddy.setCompany(cursor.getString(cursor.getColumnIndex(BuddyColumn.COMPANY.getColumnName())));
			buddy.setCompanyEn(cursor.getString(cursor.getColumnIndex(BuddyColumn.COMPANY_EN.getColumnName())));
			buddy.setPhoneNumber(cursor.getString(cursor.getColumnIndex(BuddyColumn.PHONENUMBER.getColumnName())));
			buddy.setBizNumber(cursor.getString(cursor.getColumnIndex(BuddyColumn.BIZNUMBER.getColumnName())));
			buddy.setVoipNumber(cursor.getString(cursor.getColumnIndex(BuddyColumn.VOIPNUMBER.getColumnName())));
			buddy.setEmail(cursor.getString(cursor.getColumnIndex(BuddyColumn.EMAIL.getColumnName())));
			buddy.setPosition(cursor.getString(cursor.getColumnIndex(BuddyColumn.POSITION.getColumnName())));
			buddy.setPositionEn(cursor.getString(cursor.getColumnIndex(BuddyColumn.POSITION_EN.getColumnName())));
			buddy.setCharge(cursor.getString(cursor.getColumnIndex(BuddyColumn.CHARGE.getColumnName())));
			buddy.setChargeEn(cursor.getString(cursor.getColumnIndex(BuddyColumn.CHARGE_EN.getColumnName())));
			// Integer flags here and below become true only for exactly 1.
			buddy.setFavorite(cursor.getInt(cursor.getColumnIndex(BuddyColumn.FAVORITE.getColumnName())) == 1);
			buddy.setVip(cursor.getInt(cursor.getColumnIndex(BuddyColumn.VIP.getColumnName())) == 1);
			buddy.setExecutive(cursor.getInt(cursor.getColumnIndex(BuddyColumn.EXECUTIVE.getColumnName())) == 1);
			buddy.setImageUrl(cursor.getString(cursor.getColumnIndex(BuddyColumn.IMGURL.getColumnName())));
			buddy.setImageMsec(cursor.getLong(cursor.getColumnIndex(BuddyColumn.IMG_MSEC.getColumnName())));
			buddy.setBlocked(cursor.getInt(cursor.getColumnIndex(BuddyColumn.BLOCKED.getColumnName())) == 1);
			buddy.setNew(cursor.getInt(cursor.getColumnIndex(BuddyColumn.NEW.getColumnName())) == 1);
			buddy.setUsrR2(cursor.getString(cursor.getColumnIndex(BuddyColumn.USR_R2.getColumnName())));
			buddy.setPresence(PresenceConverter.convert(new PresenceJsonEntity(cursor.getString(cursor.getColumnIndex(BuddyColumn.PRESENCE_JSON.getColumnName())))));
			buddy.setVchatCd(cursor.getString(cursor.getColumnIndex(BuddyColumn.VCHATCD.getColumnName())));
			buddy.setBotProviderCd(cursor.getString(cursor.getColumnIndex(BuddyColumn.BOTPVDCD.getColumnName())));
			buddy.setBotGroupChat(cursor.getInt(cursor.getColumnIndex(BuddyColumn.BOT_GROUP_CHAT.getColumnName())) == 1 ? true : false);
			buddy.setProfileUpdateMsec(cursor.getLong(cursor.getColumnIndex(BuddyColumn.PROFILE_UPDATE_MSEC.getColumnName())));
			return buddy;
		}
		return null;
	}

	/**
	 * The Korean names are used only when the default locale's language is "ko"; every other
	 * language gets the English abbreviations. For example, Calendar.MONDAY is 2, so index 1 gives
	 * "MON".
	 */
	public static String weekdayName(Calendar calendar) {
		String v = "";
		String language = Locale.getDefault().getLanguage();
		if ("ko".equals(language)) {
			v += koreanDayNames[calendar.get(Calendar.DAY_OF_WEEK) - 1];
		} else {
			v += englishDayNames[calendar.get(Calendar.DAY_OF_WEEK) - 1];
		}
		return v;
	}
	
	/**
	 * Exact, case-sensitive match; null gives false.
	 */
	public static boolean isOtherContactsKey(String value) {
		if ("$OTHERCONTACTS$".equals(value)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Null or empty input returns null, not an empty list. Pieces that are blank after trimming
	 * are dropped, but kept pieces are not trimmed: "a, b,,  " gives ["a", " b"].
	 */
	public static ArrayList<String> splitCommaList(String value) {
		if (TextUtils.isEmpty(value)) {
			return null;
		} else {
			ArrayList<String> list = new ArrayList<String>();
			String[] split = value.split(",");
			for (String s : split) {
				if (s.trim().length() > 0) {
					list.add(s);
				}
			}
			return list;
		}
	}
}
