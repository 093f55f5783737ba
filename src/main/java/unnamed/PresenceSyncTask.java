/*
 * Fetches presence for a set of users and stores it. beforeRequest serializes the constructor's
 * user ids into a UserListEntry. afterRequest turns each returned PresenceEntry into a presence
 * JSON string and writes it to that user's row through one batched ContentProvider update. The
 * signed-in user's own entry is also saved to preferences, and a GET_PRESENCE event is posted once
 * the operations are built, before the batch is applied.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.util.Log;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.contact.PresenceEntry;
import com.lansabex.common.entry.contact.PresenceListEntry;
import com.lansabex.common.entry.contact.UserIdEntry;
import com.lansabex.common.entry.contact.UserListEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.buddy.provider.BuddyProvider;
import com.lansabex.mysinglesquare.core.model.PresenceJsonEntity;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

import java.util.ArrayList;

public class PresenceSyncTask extends AbstractBlueHttpTextTask
{
	public String TAG = PresenceSyncTask.class.getSimpleName();
	public String[] userIds;
	
	public PresenceSyncTask(BlueHttpTextRequestEntry requestEntry, String[] userIds)
	{
		super(requestEntry);
		this.userIds = userIds;
	}
	
	public final String buildPresenceJson(PresenceEntry e) {
		// Starts from the entity that PresenceJsonEntity.getPresence returns for the numeric id
		// and overlays only the non-null fields, so a field missing from the response keeps that
		// entity's value. An id that is not a number throws NumberFormatException.
		PresenceJsonEntity pentity = PresenceJsonEntity.getPresence(Long.parseLong(e.u));
		
		if(e.t != null) pentity.setTCP(e.t);
		if(e.m != null) pentity.setMobile(e.m);
		if(e.c != null) pentity.setStatus(e.c);
		if(e.r != null) pentity.setRemote(e.r);
		return pentity.makeJsonString();
	}
	
	@Override
	public String beforeRequest()
	{
		Logger.v("API = /presence/get/userid [Request Time = ", "ApiTimeTest");
		BlueJsonParser parser = new BlueJsonParser();
		UserListEntry userListEntry = new UserListEntry();
		
		// A null or empty id array leaves userIdList unset, and the entry is serialized as is;
		// every id given must parse as a long.
		if(userIds != null && userIds.length > 0)
		{
			userListEntry.userIdList = new ArrayList<UserIdEntry>();
			for(String id : userIds)
			{
				UserIdEntry userId = new UserIdEntry();
				userId.userId = Long.parseLong(id);
				userListEntry.userIdList.add(userId);
			}
		}
		
		String param = parser.serialize(userListEntry);

		if(Logger.isDebugEnabled2())
			Logger.logDebug(param.toString(), TAG);
		
		return param;
	}

	@Override
	public void afterRequest(BlueHttpTextResponseEntry responseEntry)
	{
		Logger.v("API = /presence/get/userid [Response Time = ", "ApiTimeTest");
		if(responseEntry.isConnectionSuccess() && responseEntry.getHttpResultCode() != HttpResultCode.ERROR)
		{
			PresenceListEntry presenceList = (PresenceListEntry) responseEntry.getHttpResponseObject();
			// This first pass only logs each entry; the second pass below builds the writes.
			if(presenceList != null && presenceList.pList != null)
			{
				for(PresenceEntry p : presenceList.pList)
				{
					Log.d("presence", "u = " + p.u + ",t = " + p.t + ",m = " + p.m + ",c = " + p.c + ",r = " + p.r);
				}
			}
			
			final ArrayList<ContentProviderOperation> providerOperations = new ArrayList<>();
			if (presenceList != null)
			{
				if(presenceList.pList != null)
				{
					for(PresenceEntry presence : presenceList.pList)
					{
						//내 아이디인 경우
						if(presence.u.equals(BuddyManager.getInstance().getValue(PrefKey3.PREF_USER_ID).toString())){
							// Reached when the entry's id equals the stored user id as strings, so
							// both must have the same text form. This branch starts from an empty
							// entity, sets the UID and also keeps the conference end time, which
							// buildPresenceJson does not. The row update below still runs for this
							// entry.
							PresenceJsonEntity pentity = new PresenceJsonEntity();
							
							pentity.setUID(presence.u);
							if(presence.t != null) pentity.setTCP(presence.t);
							if(presence.m != null) pentity.setMobile(presence.m);
							if(presence.c != null) pentity.setStatus(presence.c);
							if(presence.r != null) pentity.setRemote(presence.r);
							if(presence.conferenceEndUtms != null) pentity.setConfEndTime(presence.conferenceEndUtms);
							
							//sharedpreference에 저장.
							BuddyManager.getInstance().putValue(PrefKey3.PREF_PRESENCE, pentity.makeJsonString());
						}
						ContentValues values = new ContentValues();
						values.put(UserProfileField.PRESENCE_JSON.getValue(), buildPresenceJson(presence));

						providerOperations.add(ContentProviderOperation.newUpdate(UserTable.getContentUri()).withValues(values).withSelection(UserProfileField.ID + " =? ", new String[]
						{ String.valueOf(presence.u) }).build());
					}
					
					// Posted only when pList is non-null, and before applyBatch runs.
					MessagingEvents.getSharedHelper().post(new MessagingEvents.PresenceEvent(MessagingEvents.PresenceEvent.PresenceRequestType.GET_PRESENCE));
				}

				try
				{
					// Runs even when pList is null, with an empty operation list. A failure of
					// either kind is logged, and nothing is retried.
					CommonApplication.getAppContext().getContentResolver().applyBatch(BuddyProvider.getAuthority(), providerOperations);
				}
				catch (RemoteException e)
				{
					Logger.logException(e, PresenceSyncTask.class.getSimpleName());
				}
				catch (OperationApplicationException e)
				{
					Logger.logException(e, PresenceSyncTask.class.getSimpleName());
				}
			}
		}
	}

};
