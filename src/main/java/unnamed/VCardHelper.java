/*
 * Moves contacts between vCard files and the device address book. insertVCard2 parses a vCard file
 * and opens the system contact editor prefilled with its name, phone numbers and email addresses,
 * using the ensure and add helpers to build one data row per number or address. makeVCard2 goes
 * the other way: it reads a picked contact's lookup key and display name, has VCardFileWriter
 * write a vcf file and returns its URI and name. Errors in either direction are logged or shown as
 * toasts rather than thrown.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.util.PermissionHelper;
import com.lansabex.squaremessenger.R;

import ezvcard.Ezvcard;
import ezvcard.VCard;
import ezvcard.parameter.EmailType;
import ezvcard.parameter.TelephoneType;
import ezvcard.property.Email;
import ezvcard.property.Telephone;

import java.io.File;
import java.util.ArrayList;

public class VCardHelper {

	public static final String TAG = "pt6";

	/**
	 * vCard 읽기
	 */
	public static void insertVCard2(final Activity activity, final String filePath) {
		Logger2.logWarning("insertVCard()", TAG);

		// A null activity or an empty path returns after a log line and nothing else.
		if (activity == null || TextUtils.isEmpty(filePath)) {
			Logger2.logTrace("insertVCard ERROR", TAG);
			return;
		}

		try {
			String path = filePath;
			// A path given as a file URI has its leading characters cut off before the File is
			// opened.
			if (filePath.startsWith("file://"))
				path = filePath.substring(6);

			// Only the first vCard in the file is used; if first() gives null, nothing happens.
			VCard vcard = Ezvcard.parse(new File(path)).first();
			if (vcard != null) {
				Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
				intent.setType("vnd.android.cursor.dir/contact");

				ArrayList<ContentValues> values = new ArrayList<ContentValues>();
				if (vcard.getFormattedName() != null)
					intent.putExtra(ContactsContract.Intents.Insert.NAME, vcard.getFormattedName().getValue());

				// Phone handling runs before email, so when the card has no formatted name the
				// first phone number becomes the name before any email could.
				if (vcard.getTelephoneNumbers() != null && vcard.getTelephoneNumbers().size() > 0) {
					ensureNameFromPhone(vcard, intent);
					addPhoneData(vcard, values);
				}

				if (vcard.getEmails() != null && vcard.getEmails().size() > 0) {
					for (Email email : vcard.getEmails()) {
						Logger2.logWarning("EMAILS: " + email.getTypes() + email.getValue(), TAG);
						// Called for every email, but it only sets the name while the name is
						// still empty.
						ensureNameFromEmail(vcard, intent);

						ContentValues contentValues = new ContentValues();
						contentValues.put(ContactsContract.Data.MIMETYPE, CommonDataKinds.Email.CONTENT_ITEM_TYPE);
						contentValues.put(CommonDataKinds.Email.DATA, email.getValue());
						addEmailData(email, contentValues);
						values.add(contentValues);
					}
				}

				// All phone and email rows travel together in one DATA extra, even when the list
				// is empty.
				intent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, values);

				Logger2.logTrace("insertVCard() intent available:" + IntentUtils.hasActivityFor(activity.getApplication().getApplicationContext(), intent), TAG);
				// If no app handles the insert intent, the user sees a toast instead of the
				// exception escaping.
				try {
					activity.startActivity(intent);
				} catch (ActivityNotFoundException anfe) {
					anfe.printStackTrace();
					Logger2.logTrace("insertVCard ERROR invalid intent", TAG);
					ToastUtil.showResToastDedup(activity.getApplication().getApplicationContext(), R.string.intent_no_proper_application_exist);
				}
			}
		} catch (Exception e) {
			Logger2.logException(e, TAG);
		}
	}

	/**
	 * 개인정보를 파일로 저장
	 */
	public static String[] makeVCard2(final Context context, final Intent intent) {
		Logger2.logWarning("makeVCard()", TAG);
		String[] strArrResult = null;

		// Needs an intent and the READ_CONTACTS permission; without either the user is told access
		// is denied and null is returned.
		if ((intent == null) || (PermissionHelper.isPermissionGranted2(PermissionHelper.PermissionType.READ_CONTACTS) == false)) {
			ToastUtil.showResToastDedup(context, R.string.contacts_access_denied);
			return strArrResult;
		}
		Cursor cursor = null;

		if (intent.getData() == null) {
			return strArrResult;
		}

		// Only content URIs are queried; any other scheme returns null.
		if (intent.getData().getScheme() != null && intent.getData().getScheme().equals("content")) {

			try {
				cursor = CommonApplication.getAppContext().getContentResolver().query(intent.getData(), null, null, null, null);

				if (cursor != null) {
					// Only the first row of the result is read.
					if (cursor.moveToFirst()) {
						Uri lookupUri = null;
						String displayName = "";

						int lookupColIdx = cursor.getColumnIndex(Contacts.LOOKUP_KEY);
						int displayNameColIdx = cursor.getColumnIndex(Contacts.DISPLAY_NAME);

						if (lookupColIdx != -1) {
							// The contact's lookup key is appended to the contacts vCard URI,
							// giving the URI passed to the writer.
							lookupUri = Uri.withAppendedPath(Contacts.CONTENT_VCARD_URI, cursor.getString(lookupColIdx));
						}
						if (displayNameColIdx != -1) {
							displayName = cursor.getString(displayNameColIdx);
							// An empty name falls back to the unknown string; if the column is
							// absent the name stays empty and no file is written.
							if (TextUtils.isEmpty(displayName)) {
								displayName = CommonApplication.getAppContext().getString(R.string.unknown);
							}
						}

						// The name is passed to the writer with the vcf extension, so slashes
						// become underscores: "A/B" becomes "A_B".
						displayName = displayName.replaceAll("/", "_");

						// The 255-byte limit counts encoded bytes, not characters: under UTF-8 a
						// name of 85 Hangul syllables is 255 bytes and is refused with a toast.
						if (lookupUri != null && !TextUtils.isEmpty(lookupUri.toString()) && !TextUtils.isEmpty(displayName) && displayName.getBytes().length < 255) {
							Uri uriVcard = VCardFileWriter.writeVCardFile(lookupUri, displayName, "vcf");

							if (uriVcard != null && !TextUtils.isEmpty(uriVcard.toString())) {
								// The result is {file URI, display name}; it stays null if the
								// writer returns no URI.
								strArrResult = new String[] { uriVcard.toString(), displayName };
							}
						} else if (!TextUtils.isEmpty(displayName) && displayName.getBytes().length >= 255) {
							ToastUtil.showResToastDedup(context, R.string.file_name_too_long);
						}
					}
				}
			} catch (Exception e) {
				Logger2.logException(e, TAG);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}

		return strArrResult;
	}

	/**
	 * Adds type and primary flags to an email row that already holds its address.
	 */
	public static void addEmailData(Email email, ContentValues contentValues) {

		// PREF marks the address primary. Among the other types the last one decides, and types
		// not listed here are stored as other.
		for (EmailType emailType : email.getTypes()) {
			if (EmailType.WORK == emailType)
				contentValues.put(Phone.TYPE, CommonDataKinds.Email.TYPE_WORK);
			else if (EmailType.HOME == emailType)
				contentValues.put(Phone.TYPE, Phone.TYPE_HOME);
			else if (EmailType.PREF == emailType)
				contentValues.put(CommonDataKinds.Email.IS_PRIMARY, 1);
			else
				contentValues.put(Phone.TYPE, CommonDataKinds.Email.TYPE_OTHER);
		}
	}

	/**
	 * Precondition: the card has at least one email, since without a formatted name the first
	 * email becomes the name; a name already on the intent is never replaced.
	 */
	public static void ensureNameFromEmail(VCard vcard, Intent intent) {
		if (TextUtils.isEmpty(intent.getStringExtra(ContactsContract.Intents.Insert.NAME))) {
			if (vcard.getFormattedName() != null)
				intent.putExtra(ContactsContract.Intents.Insert.NAME, vcard.getFormattedName().getValue());
			else
				intent.putExtra(ContactsContract.Intents.Insert.NAME, vcard.getEmails().get(0).getValue());
		}
	}

	/**
	 * Same rule as ensureNameFromEmail but with the first phone number's text; the caller checks
	 * that the card has numbers.
	 */
	public static void ensureNameFromPhone(VCard vcard, Intent intent) {
		if (TextUtils.isEmpty(intent.getStringExtra(ContactsContract.Intents.Insert.NAME))) {
			if (vcard.getFormattedName() != null)
				intent.putExtra(ContactsContract.Intents.Insert.NAME, vcard.getFormattedName().getValue());
			else
				intent.putExtra(ContactsContract.Intents.Insert.NAME, vcard.getTelephoneNumbers().get(0).getText());
		}
	}

	/**
	 * Sets the type and primary flags on a phone row that already holds its number.
	 */
	public static void addPhoneTypeData(Telephone telephone, ContentValues contentValues) {
		// PREF marks the number primary. Otherwise the last matching type wins; if none match, no
		// type is stored for the number.
		for (TelephoneType type : telephone.getTypes()) {
			if (TelephoneType.CELL == type)
				contentValues.put(Phone.TYPE, Phone.TYPE_MOBILE);
			else if (TelephoneType.WORK == type)
				contentValues.put(Phone.TYPE, Phone.TYPE_WORK);
			else if (TelephoneType.HOME == type)
				contentValues.put(Phone.TYPE, Phone.TYPE_HOME);
			else if (TelephoneType.PREF == type)
				contentValues.put(Phone.IS_PRIMARY, 1);
		}
	}

	/*
	 * Function addPhoneData
	 *
	 * Add phone data.
	 *
	 * @param vcard Vcard data.
	 */
	public static void addPhoneData(VCard vcard, ArrayList<ContentValues> values) {
		// Each number becomes its own phone data row with its type flags, appended in card order.
		for (Telephone telephone : vcard.getTelephoneNumbers()) {
			Logger2.logWarning("PHONES: " + telephone.getTypes() + telephone.getText(), TAG);
			ContentValues contentValues = new ContentValues();
			contentValues.put(ContactsContract.Data.MIMETYPE, CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
			contentValues.put(CommonDataKinds.Phone.NUMBER, telephone.getText());

			addPhoneTypeData(telephone, contentValues);

			values.add(contentValues);
		}
	}

}
