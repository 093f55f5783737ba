/*
 * Rebuilds the add-on service table from the service-info response. On success, it queues a delete
 * of every row at the contract URI, then one insert per server entry. The whole list goes through
 * a single applyBatch call on the SettingProvider authority. Exceptions from applyBatch propagate
 * out of afterRequest.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.io.addon.AddonServerEntry;
import com.lansabex.common.entry.io.addon.ServiceInfoEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;
import com.lansabex.mysinglesquare.setting.provider.SettingProvider;

import java.util.ArrayList;

/* /eis/user/info */
public class ServiceInfoSyncTask extends AbstractBlueHttpTextTask {

	public ServiceInfoSyncTask(BlueHttpTextRequestEntry body) {
		super(body);
	}

	@Override
	public void afterRequest(BlueHttpTextResponseEntry entry)
			throws OperationApplicationException, RemoteException {
		Logger2.logVerbose("API = /eis/user/info [Response Time = ", "ApiTimeTest");
		// ops stays empty unless the result code is SUCCESS, and applyBatch still runs, so any
		// other result leaves the table unchanged.
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		// Response parsing
		if (entry.getHttpResultCode() == HttpResultCode.SUCCESS) {
			// The delete is queued first, so the batch replaces rows instead of appending. A
			// success with a null body or a null server list leaves the table empty.
			ops.add(ContentProviderOperation.newDelete(AddonServicesContract.getContentUri()).build());
			ServiceInfoEntry serviceInfoEntry = (ServiceInfoEntry) entry.getHttpResponseObject();
			// One ContentValues is reused, and each iteration overwrites the same four columns
			// before building its insert.
			ContentValues values = new ContentValues();
			if(serviceInfoEntry != null) {
				// service data sync
				if(serviceInfoEntry.server != null) {
					for (AddonServerEntry addonServerEntry : serviceInfoEntry.server) {
						values.put(ServiceColumn.SERVICE_ID.getColumnName(), addonServerEntry.serviceid);
						values.put(ServiceColumn.SERVICE_NAME.getColumnName(), addonServerEntry.service);
						values.put(ServiceColumn.TYPE.getColumnName(), Long.valueOf(addonServerEntry.type));
						values.put(ServiceColumn.SERVER_ADDRESS.getColumnName(), addonServerEntry.server_address);
						ops.add(ContentProviderOperation.newInsert(AddonServicesContract.getContentUri()).withValues(values).build());
					}
				}
			}
		}
		CommonApplication.getAppContext().getContentResolver().applyBatch(SettingProvider.getAuthority(), ops);
	}

	@Override
	public String beforeRequest() {
		Logger2.logVerbose("API = /eis/user/info [Request Time = ", "ApiTimeTest");
		return null;
	}
}
