/*
 * Builds contact display names from the user profile content provider, shaped by two policy values
 * read from PolicyManager. The lookup methods query one row by user id and pass its local and
 * global names through formatLocalName. getUserName then adds position, division and company
 * through buildDisplayName. Every lookup closes its cursor and falls back to a fixed string when
 * no row is found.
 */
package unnamed;

import android.database.Cursor;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;

@SuppressWarnings({"StringBufferReplaceableByString", "Deprecated"})
public class ContactNameFormatter {

    // Joins whichever of the three parts are non-empty with " / ", so no leading or doubled
    // separator appears. For example, ("", "B", "C") gives "B / C", and three empty parts give "".
    public static String joinNonEmpty(final String a, final String b, final String c) {
		final StringBuffer sb = new StringBuffer();
		if(!TextUtils.isEmpty(a)) {
			sb.append(a);
		}
		if(!TextUtils.isEmpty(b)) {
			if(sb.length() == 0) {
				sb.append(b);
			}
			else {
				sb.append(" / ");
				sb.append(b);
			}
		}
		if(!TextUtils.isEmpty(c)) {
			if(sb.length() == 0) {
				sb.append(c);
			}
			else {
				sb.append(" / ");
				sb.append(c);
			}
		}
		return String.valueOf(sb);
	}


	// When the detail display policy is off, only the name comes back. When it is on, each
	// non-empty extra is appended after " / " in the fixed order position, division, company.
	public static String buildDisplayName(final String localName, final String position, final String division, final String company) {
		final boolean contact_user_detail_display = (boolean)PolicyManager.getInstance().getValue(PreferenceKey.CHAT_USER_DETAIL_DISPLAY);
		if(!contact_user_detail_display) {
			return localName;
		}
		final StringBuffer sb = new StringBuffer();
		sb.append(localName);
		if(!TextUtils.isEmpty(position)) {
			sb.append(" / ");
			sb.append(position);
		}
		if(!TextUtils.isEmpty(division)) {
			sb.append(" / ");
			sb.append(division);
		}
		if(!TextUtils.isEmpty(company)) {
			sb.append(" / ");
			sb.append(company);
		}
		return String.valueOf(sb);
	}

	public static String getUserName(long userId){
        final String[] projection = new String[] {
				UserProfileField2.LOCAL_NAME.getValue(),
				UserProfileField2.GLOBAL_NAME.getValue(),
                UserProfileField2.POSITION.getValue(),
                UserProfileField2.DIVISION.getValue(),
                UserProfileField2.COMPANY.getValue(),
		};

		final String selection = UserProfileField2.ID + "=?";
		final String[] args = new String[] { String.valueOf(userId) };

		Cursor cursor = CommonApplication.getAppContext().getContentResolver().query(ContactUriProvider.getContentUri(), projection, selection, args, null);

		try {
	        // Column indices 0 to 4 follow the order of the projection array, so both must change
	        // together.
	        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
	        	final String localName = cursor.getString(0);
	        	final String globalName = cursor.getString(1);
	        	final String position = cursor.getString(2);
	        	final String division = cursor.getString(3);
	        	final String company = cursor.getString(4);

	        	return buildDisplayName(formatLocalName(localName, globalName), position, division, company);
	        } else {
	            // Returned when the provider gives no cursor or no matching row.
	            return "Unknown";
	        }
		}
		finally {
			if(cursor != null) {
				cursor.close();
			}
		}
    }

	// 0: local name, 1: global name if present, 2: local and global name, anything else: empty
	public static String formatLocalName(final String localName, final String globalName) {
		String name = "";
		// The policy value is unboxed to compare with 0, 1 and 2. Under policy 2, local "A" and
		// global "B" give "A / B". Under both 1 and 2, an empty global name falls back to the
		// local name.
		final Integer chat_local_english_name_display = (Integer)PolicyManager.getInstance().getValue(PreferenceKey.CHAT_LOCAL_ENGLISH_NAME_DISPLAY);
		if(chat_local_english_name_display == 0) {
			name = localName;
		}
		else if(chat_local_english_name_display == 1) {
			if(TextUtils.isEmpty(globalName)) {
				name = localName;
			}
			else {
				name = globalName;
			}
		}
		else if(chat_local_english_name_display == 2) {
			if(TextUtils.isEmpty(globalName)) {
				name = localName;
			}
			else {
				name = localName + " / " + globalName;
			}
		}
		return name;
	}

	public static String getLocalName(final long userId) {
		final String[] projection = new String[] {
				UserProfileField2.LOCAL_NAME.getValue(),
		};

		final String selection = UserProfileField2.ID + "=?";
		final String[] args = new String[] { String.valueOf(userId) };
		// Try-with-resources closes the cursor. Any exception from the query is printed, and the
		// method falls through to return an empty string.
		try (Cursor cursor = CommonApplication.getAppContext().getContentResolver().query(ContactUriProvider.getContentUri(), projection, selection, args, null)) {
			if(cursor != null && cursor.moveToFirst()) {
				return cursor.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String getLocalOrGlobalName(final long userId) {
		final String[] projection = new String[] {
				UserProfileField2.LOCAL_NAME.getValue(),
				UserProfileField2.GLOBAL_NAME.getValue(),
		};

		final String selection = UserProfileField2.ID + "=?";
		final String[] args = new String[] { String.valueOf(userId) };
		Cursor cursor = null;
		// Unlike getLocalName there is no catch here, so query exceptions reach the caller while
		// finally still closes the cursor.
		try {
			cursor = CommonApplication.getAppContext().getContentResolver().query(ContactUriProvider.getContentUri(), projection, selection, args, null);
			if(cursor != null && cursor.moveToFirst()) {
				final String localName = cursor.getString(0);
				final String globalName = cursor.getString(1);
				return formatLocalName(localName, globalName);
			}
		}
		finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return "";
	}
}
