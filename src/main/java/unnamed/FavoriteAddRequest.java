/*
 * Request task that adds favorite contacts. beforeRequest turns the user id strings into a
 * ContactListEntry and serializes it to JSON. Under secure grade "11" it also encrypts the JSON
 * with the access token. afterRequest only logs a warning when the server was reached but did not
 * answer with success.
 */
package unnamed;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.contact.ContactListEntry;
import com.lansabex.common.entry.contact.UserEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

import java.util.ArrayList;

/**
 * Builds the JSON body listing the favorite contacts to add, one entry per user id.
 */
public class FavoriteAddRequest extends AbstractBlueHttpTextTask {
	public String[] userIds;

	public FavoriteAddRequest(BlueHttpTextRequestEntry entry, String[] userIds) {
		super(entry);
		this.userIds = userIds;
	}

	@Override
	public String beforeRequest() {
		Logger.logVerbose("API = /contact/favorite [Request Time = ", "ApiTimeTest");
		BlueJsonParser parser = new BlueJsonParser();
		ContactListEntry contacts = new ContactListEntry();
		// With null or empty ids, contactList stays unset and the body lists no users. Each id
		// must be a decimal number: "123" becomes 123L, while "abc" makes Long.parseLong throw
		// NumberFormatException and the body is never built.
		if (userIds != null && userIds.length > 0) {
			contacts.contactList = new ArrayList<>();
			for (String userId : this.userIds) {
				UserEntry user = new UserEntry();
				user.userID = Long.parseLong(userId);
				contacts.contactList.add(user);
			}
		}

		String jsonData = parser.serialize(contacts);
		// The secured grade "11" sends the body wrapped with the access token.
		if ("11".equalsIgnoreCase((String) PolicyManager.getInstance().getValue(PreferenceKey.POLICY_SECURE_GRADE_CODE))) {
			jsonData =
					MediaFileUtils.encryptWithSeedKey(jsonData, MigratoryUtils.getAccessToken4());
		}

		if (Logger.isDebugEnabled())
			Logger.logDebug(jsonData, TAG);

		return jsonData;
	}

	@Override
	public void afterRequest(BlueHttpTextResponseEntry result) {
		Logger.logVerbose("API = /contact/favorite [Response Time = ", "ApiTimeTest");
		// Connection failures are not logged here. Only a reachable server that answers with a
		// non-success code is reported, together with its HTTP status.
		if (result.isConnectionSuccess() && result.getHttpResultCode() != HttpResultCode.SUCCESS) {
			Logger.logWarning("FavoriteAddRequest failed : " + result.getHttpStatus(), TAG);
		}
	}

	public final String TAG = FavoriteAddRequest.class.getSimpleName();
}
