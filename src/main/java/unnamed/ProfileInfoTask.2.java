package unnamed;

import android.os.Handler;

import com.lansabex.common.entry.contact.TeamsMultiProfileInfoEntry;
import com.lansabex.common.entry.contact.TeamsProfileInfoEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ProfileInfoTask implements Runnable {
	public final String[] ids;
	public final Handler handler;
	public final int arg1;

	public ProfileInfoTask(String[] ids, Handler handler, int arg1) {
		this.ids = ids;
		this.handler = handler;
		this.arg1 = arg1;
	}

	public void run() {
		try {
			List<String> toRequestIds = new ArrayList<String>();
			// Ids already cached are skipped. Duplicates within one call are all requested, since
			// the set is only filled after the response.
			for (String id : ids) {
				if (!ProfileInfoUpdater.getRequestedUserIds().contains(id)) {
					toRequestIds.add(id);

				} else {
					Logger2.logTrace("[updateProfileInfos] : Already receive profileInfo!! : " + id, ProfileInfoUpdater.getTag());

				}
			}

			if (!toRequestIds.isEmpty()) {
				Logger2.logWarning("[updateProfileInfos] : getMultipleProfileInfo size : " + toRequestIds.size(), ProfileInfoUpdater.getTag());

				// Blocks this worker thread until the response arrives.
				BlueHttpTextResponseEntry httpResponseEntry = (BlueHttpTextResponseEntry) ModuleRegistry.getInstance().getBuddyModule().getMultipleProfileInfo(toRequestIds.toArray(new String[toRequestIds.size()])).get();
				if (httpResponseEntry != null && httpResponseEntry.isConnectionSuccess() && httpResponseEntry.getHttpResultCode() != HttpResultCode.ERROR) {
					TeamsMultiProfileInfoEntry responseObject = (TeamsMultiProfileInfoEntry) httpResponseEntry.getHttpResponseObject();
					if (responseObject != null) {
						java.util.ArrayList<TeamsProfileInfoEntry> list = responseObject.profileList;
						if (list != null && !list.isEmpty()) {
							Iterator iterator = responseObject.profileList.iterator();
							while (iterator.hasNext()) {
								// Only ids present in the response are cached, so ids the server
								// left out are requested again next time.
								ProfileInfoUpdater.getRequestedUserIds().add(String.valueOf(((TeamsProfileInfoEntry) iterator.next()).userID));
							}
						}
					}
				}
			} else {
				Logger2.logTrace("[updateProfileInfos] : isEmpty !! : ", ProfileInfoUpdater.getTag());
			}

		} catch (Exception e) {
			Logger2.logException(e, ProfileInfoUpdater.getTag());

		} finally {
			// Runs after success, failure, an empty request or an exception alike, so a given
			// handler is notified once per task.
			if (handler != null) {
				handler.post(new NotifyHandlerTask(this));
			}
		}

	}
}
