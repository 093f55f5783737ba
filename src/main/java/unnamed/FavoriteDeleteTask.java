/*
 * Builds and sends the request body that removes favorite contacts. beforeRequest wraps each held
 * user id in a UserEntry inside one ContactListEntry and serializes that to JSON. Under one
 * secure-grade policy it encrypts the JSON before returning it as the body. afterRequest only logs
 * the response time.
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

public class FavoriteDeleteTask extends AbstractBlueHttpTextTask {
	public String[] userIds;

	public FavoriteDeleteTask(BlueHttpTextRequestEntry entry, String[] userIds) {
		super(entry);
		this.userIds = userIds;
	}

	@Override
	public String beforeRequest() {
		Logger.logVerbose("API = /contact/favorite/delete [Request Time = ", "ApiTimeTest");
		BlueJsonParser parser = new BlueJsonParser();
		ContactListEntry contacts = new ContactListEntry();
		// With a null or empty id array, contactList is never assigned, so an entry with no list
		// is serialized and sent.
		if (userIds != null && userIds.length > 0) {
			contacts.contactList = new ArrayList<>();
			for (String userId : this.userIds) {
				UserEntry user = new UserEntry();
				// Each id must parse as a long; a non-numeric string throws NumberFormatException
				// out of beforeRequest.
				user.userID = Long.parseLong(userId);
				contacts.contactList.add(user);
			}
		}

		// Serialization happens before the policy check, so encryption applies to the finished
		// JSON text.
		String jsonData = parser.serialize(contacts);
		// When the secure grade code is "11" (case-insensitive), the body goes through
		// encryptWithSeedKey with the access token before it is sent.
		if ("11".equalsIgnoreCase((String) PolicyManager.getInstance().getValue(PreferenceKey.POLICY_SECURE_GRADE_CODE))) {
			jsonData =
					MediaFileUtils.encryptWithSeedKey(jsonData, MigratoryUtils.getAccessToken4());
		}

		if (Logger.isDebugEnabled())
			Logger.logDebug(jsonData.toString(), TAG);

		return jsonData;
	}

	@Override
	public void afterRequest(BlueHttpTextResponseEntry result) {
		Logger.logVerbose("API = /contact/favorite/delete [Response Time = ", "ApiTimeTest");
		if (result.isConnectionSuccess()) {
			// the result code is not handled yet
			HttpResultCode resultCode = result.getHttpResultCode();
		}
	}

	public final String TAG = FavoriteDeleteTask.class.getSimpleName();
}
