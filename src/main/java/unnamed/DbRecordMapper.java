/*
 * Static helpers that turn database cursor rows into contact group and contact objects, plus small
 * utilities for weekday labels, a reserved key and comma lists. The cursor mappers read columns by
 * name from the cursor's current row. The caller must therefore position the cursor first, and the
 * query must project every column they read. The only shared state is the two weekday name tables.
 */
package unnamed;

import android.database.Cursor;
import android.text.TextUtils;

import com.lansabex.mysinglesquare.core.model.PresenceJsonEntity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class DbRecordMapper {
	/**
	 * Both tables are indexed 0 to 6 from Sunday, matching Calendar.DAY_OF_WEEK minus 1, so each
	 * must keep seven entries in this order.
	 */
	public static String[] koreanDayNames = {"\uc77c", "\uc6d4", "\ud654", "\uc218", "\ubaa9", "\uae08", "\ud1a0"};
	public static String[] englishDayNames = {"SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT"};

	/**
	 * Reads one row of a grouped query that must expose a count(*) column and a buddy id column
	 * next to the group columns.
	 */
	public static ContactGroupItem toBuddyGroup(Cursor cursor) {
		ContactGroupItem group = new ContactGroupItem();
		group.setGroupId(cursor.getLong(cursor.getColumnIndex(ContactGroupColumn.ID.getValue())));
		group.setName(cursor.getString(cursor.getColumnIndex(ContactGroupColumn.GROUP_NAME.getValue())));
		group.setMemberCount(cursor.getInt(cursor.getColumnIndex("count(*)")));
		group.setOrder(cursor.getInt(cursor.getColumnIndex(ContactGroupColumn.ORDER.getValue())));
		// The fold flag is stored as a number, and only 1 means folded.
		group.setFolded(cursor.getLong(cursor.getColumnIndex(ContactGroupColumn.FOLD.getValue())) == 1);
		String buddyId = cursor.getString(cursor.getColumnIndex(ContactGroupField.BUDDY_ID.getValue()));
		// a group without members still yields one joined row, so its count must be reset
		if (TextUtils.isEmpty(buddyId)) {
			group.setMemberCount(0);
		}
		return group;
	}
	
	public static ContactItem2 buddyFromCursor(Cursor cursor) {
		String mBuddyId = cursor.getString(cursor.getColumnIndex(UserProfileField.ID.getValue()));
		// A row without a user id yields null, so callers must skip null results.
		if (StringUtils.isNotEmpty(mBuddyId)) {
			ContactItem2 buddy = new ContactItem2();
			buddy.setUserId(mBuddyId);
			buddy.setLocalName(cursor.getString(cursor.getColumnIndex(UserProfileField.LOCAL_NAME.getValue())));
			buddy.setGlobalName(cursor.getString(cursor.getColumnIndex(UserProfileField.GLOBAL_NAME.getValue())));
			buddy.setNickName(cursor.getString(cursor.getColumnIndex(UserProfileField.NICK_NAME.getValue())));
			buddy.setByName(cursor.getString(cursor.getColumnIndex(UserProfileField.BY_NAME.getValue())));
			buddy.setStatusMessage(cursor.getString(cursor.getColumnIndex(UserProfileField.STATUSMSG.getValue())));
			buddy.setDivision(cursor.getString(cursor.getColumnIndex(UserProfileField.DIVISION.getValue())));
			buddy.setDivisionEn(cursor.getString(cursor.getColumnIndex(UserProfileField.DIVISION_EN.getValue())));
			buddy.setCompany(cursor.getString(cursor.getColumnIndex(UserProfileField.COMPANY.getValue())));
			buddy.setCompanyEn(cursor.getString(cursor.getColumnIndex(UserProfileField.COMPANY_EN.getValue())));
			buddy.setPhoneNumber(cursor.getString(cursor.getColumnIndex(UserProfileField.PHONENUMBER.getValue())));
			buddy.setBizNumber(cursor.getString(cursor.getColumnIndex(UserProfileField.BIZNUMBER.getValue())));
			buddy.setVoipNumber(cursor.getString(cursor.getColumnIndex(UserProfileField.VOIPNUMBER.getValue())));
			buddy.setEmail(cursor.getString(cursor.getColumnIndex(UserProfileField.EMAIL.getValue())));
			buddy.setPosition(cursor.getString(cursor.getColumnIndex(UserProfileField.POSITION.getValue())));
			buddy.setPositionEn(cursor.getString(cursor.getColumnIndex(UserProfileField.POSITION_EN.getValue())));
			buddy.setCharge(cursor.getString(cursor.getColumnIndex(UserProfileField.CHARGE.getValue())));
			buddy.setChargeEn(cursor.getString(cursor.getColumnIndex(UserProfileField.CHARGE_EN.getValue())));
			// Boolean flags are stored as integers, and only the value 1 counts as true, so 0 or 2
			// both read as false.
			buddy.setFavorite(cursor.getInt(cursor.getColumnIndex(UserProfileField.FAVORITE.getValue())) == 1);
			buddy.setVip(cursor.getInt(cursor.getColumnIndex(UserProfileField.VIP.getValue())) == 1);
			buddy.setExecutive(cursor.getInt(cursor.getColumnIndex(UserProfileField.EXECUTIVE.getValue())) == 1);
			buddy.setImageUrl(cursor.getString(cursor.getColumnIndex(UserProfileField.IMGURL.getValue())));
			buddy.setImageMsec(cursor.getLong(cursor.getColumnIndex(UserProfileField.IMG_MSEC.getValue())));
			buddy.setBlocked(cursor.getInt(cursor.getColumnIndex(UserProfileField.BLOCKED.getValue())) == 1);
			buddy.setNew(cursor.getInt(cursor.getColumnIndex(UserProfileField.NEW.getValue())) == 1);
			buddy.setUsrR2(cursor.getString(cursor.getColumnIndex(UserProfileField.USR_R2.getValue())));
			// Presence is stored as a JSON string and reduced to a presence code through
			// PresenceHelper.
			buddy.setPresence(PresenceHelper.getPresenceCode(new PresenceJsonEntity(cursor.getString(cursor.getColumnIndex(UserProfileField.PRESENCE_JSON.getValue())))));
			buddy.setVchatCode(cursor.getString(cursor.getColumnIndex(UserProfileField.VCHATCD.getValue())));
			buddy.setBotProviderCode(cursor.getString(cursor.getColumnIndex(UserProfileField.BOTPVDCD.getValue())));
			buddy.setBotGroupChat(cursor.getInt(cursor.getColumnIndex(UserProfileField.BOT_GROUP_CHAT.getValue())) == 1 ? true : false);
			buddy.setProfileUpdateMsec(cursor.getLong(cursor.getColumnIndex(UserProfileField.PROFILE_UPDATE_MSEC.getValue())));
			return buddy;
		}
		return null;
	}

	/**
	 * Picks the table by the device's default language: Korean for "ko" and English for any other.
	 * Example: a Wednesday has DAY_OF_WEEK 4, which gives index 3 and "WED" in English.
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
	 * Exact, case-sensitive match against the reserved marker; null gives false.
	 */
	public static boolean isOtherContactsKey(String value) {
		if ("$OTHERCONTACTS$".equals(value)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns null, not an empty list, for null or empty input. Pieces that are blank after
	 * trimming are dropped, but kept pieces are not trimmed: "a, ,b " gives ["a", "b "], and a
	 * string of only commas gives an empty list.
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
