/*
 * Fetches presence for a set of user ids and stores it locally. beforeRequest parses each id in
 * userIds to a long and serializes the ids as a TeamsUserListEntry. After a successful, non-ERROR
 * response, afterRequest logs every presence entry and saves the current user's presence JSON into
 * the PREF_PRESENCE preference. It then builds one update per entry that writes the PRESENCE_JSON
 * column of the matching user row. All updates go in a single applyBatch on the BuddyProvider
 * authority, and RemoteException and OperationApplicationException are logged, not rethrown.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.util.Log;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.contact.TeamsPresenceEntry;
import com.lansabex.common.entry.contact.TeamsPresenceListEntry;
import com.lansabex.common.entry.contact.TeamsUserIdEntry;
import com.lansabex.common.entry.contact.TeamsUserListEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.teams.buddy.provider.BuddyProvider;
import com.lansabex.teams.core.model.TeamsPresenceJsonEntity;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;

import java.util.ArrayList;

public class PresenceUpdateTask extends AbstractTeamsBlueHttpTextTask{

	public String TAG = PresenceUpdateTask.class.getSimpleName();
	public String[] userIds;

	public PresenceUpdateTask(BlueHttpTextRequestEntry requestEntry, String[] userIds) {
		super(requestEntry);
		this.userIds = userIds;
	}

	public final String toPresenceJson(TeamsPresenceEntry presence) {
		// The user id is parsed as a long, so a non-numeric u throws NumberFormatException, and
		// only the non-null t, m, c and r fields are copied over.
		TeamsPresenceJsonEntity presenceJson = TeamsPresenceJsonEntity.getPresence(Long.parseLong(presence.u));

		if(presence.t!=null)presenceJson.setTCP(presence.t);
		if(presence.m!=null)presenceJson.setMobile(presence.m);
		if(presence.c!=null)presenceJson.setStatus(presence.c);
		if(presence.r!=null)presenceJson.setRemote(presence.r);

		return presenceJson.makeJsonString();
	}

	@Override
	public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
		LogUtil.logVerbose("API = /presence/get/userid [Response Time = ", "ApiTimeTest");
		if (responseEntry.isConnectionSuccess()) {
			HttpResultCode code = responseEntry.getHttpResultCode();
			if (code != HttpResultCode.ERROR ) {
				TeamsPresenceListEntry presenceList = (TeamsPresenceListEntry)responseEntry.getHttpResponseObject();
				if(presenceList!=null && presenceList.pList!=null) {
					for(TeamsPresenceEntry t : presenceList.pList) {
						Log.d("presence","u = " + t.u + ",t = " +t.t+ ",m = " +t.m+ ",c = " +t.c+ ",r = " +t.r);
					}
				}

				ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

				if(presenceList!=null && presenceList.pList!=null) {
					for(TeamsPresenceEntry presence : presenceList.pList) {
						// The current user is found by comparing u with the string form of the
						// stored PREF_USER_ID value.
						if(presence.u.equals(TBuddyManager.getInstance().getValue(PrefKey.PREF_USER_ID).toString())) {

							// Unlike toPresenceJson, this builds a new entity and sets the UID
							// from u.
							TeamsPresenceJsonEntity presenceJson = new TeamsPresenceJsonEntity();
							if(presence.u!=null)presenceJson.setUID(presence.u);
							if(presence.t!=null)presenceJson.setTCP(presence.t);
							if(presence.m!=null)presenceJson.setMobile(presence.m);
							if(presence.c!=null)presenceJson.setStatus(presence.c);
							if(presence.r!=null)presenceJson.setRemote(presence.r);

							TBuddyManager.getInstance().putValue(PrefKey.PREF_PRESENCE, presenceJson.makeJsonString());
						}

						// Every entry, including the current user's, gets a row update with the
						// JSON that toPresenceJson builds.
						ContentValues updateValues = new ContentValues();
						updateValues.put(UserProfileField2.PRESENCE_JSON.getValue(), toPresenceJson(presence));

						// One update per user, matched on UserProfileField2.ID. A user with no existing
						// row gets nothing inserted.
						ops.add(ContentProviderOperation.newUpdate(ContactUriProvider.getContentUri())
								.withValues(updateValues)
								.withSelection(UserProfileField2.ID +" =? ", new String[]{String.valueOf(presence.u)})
								.build());
					}
				}
				// The batch runs whenever presenceList is non-null, so a null pList leads to
				// applyBatch with an empty operation list.
				if(presenceList!=null) {
					try {
						CommonApplication.getAppContext().getContentResolver().applyBatch(BuddyProvider.getAuthority(), ops);
					} catch (RemoteException e) {
						LogUtil.logException(e, PresenceUpdateTask.class.getSimpleName());
					} catch (OperationApplicationException e) {
						LogUtil.logException(e, PresenceUpdateTask.class.getSimpleName());
					}
				}
			}
		}
	}

	@Override
	public String beforeRequest() {
		LogUtil.logVerbose("API = /presence/get/userid [Request Time = ", "ApiTimeTest");
		String jsonStr = "";
		BlueJsonParser parser = new BlueJsonParser();
		TeamsUserListEntry  userList = new TeamsUserListEntry();
		// A null or empty userIds skips this block and leaves userIdList as it was when the entry
		// was created.
		if(userIds!=null && userIds.length>0) {
			userList.userIdList = new ArrayList<TeamsUserIdEntry>();
			for(String userId : userIds) {
				TeamsUserIdEntry user = new TeamsUserIdEntry();
				// For userIds {"12", "34"} this adds entries with userId 12 and 34; a non-numeric
				// id throws NumberFormatException.
				user.userId = Long.parseLong(userId);
				userList.userIdList.add(user);
			}
		}
		jsonStr = parser.serialize(userList);

		if(LogUtil.isDebugEnabled2()) {LogUtil.logDebug(jsonStr.toString(), TAG);}
		return jsonStr;
	}
}
