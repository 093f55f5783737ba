/*
 * Wraps the device endpoints of the APP_PROXY server as static calls. Each method builds a
 * BlueHttpTextRequestEntry with JSON Accept and Content-Type headers and with request and response
 * zipping off, wraps it in an endpoint-specific task, and offers that task to the CORE_QUEUE of
 * HttpQueueManager. The caller gets back the queue's Future, and the caller's Handler is passed
 * along with the task. Every request takes its Authorization header from SessionManager, except a
 * registration that is given its own access token.
 */
package unnamed;

import android.os.Handler;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.lifecycle.GetDeviceDeregCollisResponseEntry;
import com.lansabex.common.entry.lifecycle.GetDeviceListEntry;
import com.lansabex.common.entry.lifecycle.RegisterResponseEntry;
import com.lansabex.common.entry.lifecycle.ReqAccessTokenEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.HttpNetworkQueue;
import com.lansabex.mysinglesquare.core.network.http.HttpQueueManager;
import com.lansabex.mysinglesquare.core.network.http.HttpServerWhat;

import java.util.concurrent.Future;

public class DeviceApi {
    /**
     * 사용자 단말 정보를 등록한다.
     */

	public static Future<BlueHttpTextResponseEntry> registerDevice(
			Handler responseHandler, int priority, ReqAccessTokenEntry accessToken) {

		// Registration is a POST to /device, and BlueJsonParser parses the reply into
		// RegisterResponseEntry.
		BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(
				HttpServerWhat.APP_PROXY, "/device")
				.addHeaderArg("Accept", "application/json")
				.addHeaderArg("Accept-Charset", "utf-8")
				.setHeaderContentType("application/json")
				.setClass(RegisterResponseEntry.class)
				.setXmlParser(BlueJsonParser.class)
				.setUseRequestZip(false)
				.setUseResponseZip(false)
				.setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST);

		// With an explicit token, the header is built from the token's type and value joined by a
		// single space, and skip_check_token is added. Without one, the session's current
		// authorization is used and skip_check_token is not sent.
		if(accessToken != null){
			builder.addHeaderArg("Authorization", StringUtils.concat(accessToken.token_type, " ", accessToken.access_token));
			builder.addHeaderArg("skip_check_token", "true");
		}else {
			builder.addHeaderArg("Authorization", SessionManager
					.getAuthorization());
		}

		BlueHttpTextRequestEntry entry = builder.build();
		// The task gets the same accessToken as the builder, so it may be null here.
		RegisterDeviceTask task = new RegisterDeviceTask(entry, accessToken);

		// Only registration uses the offer overload that takes TaskPriority.SYSTEM besides the
		// caller's priority. The other methods pass just the caller's priority.
		return HttpQueueManager
				.getInstance()
				.getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE)
				.offer(task, HttpNetworkQueue.TaskPriority.SYSTEM, priority, responseHandler);
	}

	/**
	 * Shares the /device path with registration and is told apart only by GET. The reply is parsed
	 * into GetDeviceListEntry.
	 */
	public static Future<BlueHttpTextResponseEntry> getDeviceList(Handler responseHandler, int priority)
	{
		BlueHttpTextRequestEntry entry = new BlueHttpTextRequestEntry.Builder(
				HttpServerWhat.APP_PROXY, "/device")
				.addHeaderArg("Accept", "application/json")
				.addHeaderArg("Accept-Charset", "utf-8")
				.addHeaderArg("Authorization", SessionManager.getAuthorization())
				.setHeaderContentType("application/json")
				.setXmlParser(BlueJsonParser.class)
				.setClass(GetDeviceListEntry.class)
				.setUseRequestZip(false)
				.setUseResponseZip(false)
				.setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET).build();


		DeviceInfoTask task = new DeviceInfoTask(entry);

		return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE).offer(task, priority, responseHandler);
	}

	public static Future<BlueHttpTextResponseEntry> getDeregCollisInfo(Handler responseHandler, int priority)
	{
		// Besides the session authorization, this call identifies the device with x-device-type
		// "mobile" and x-device-id, which String.valueOf turns into decimal text from
		// SessionManager.getDeviceId().
		BlueHttpTextRequestEntry entry = new BlueHttpTextRequestEntry.Builder(
				HttpServerWhat.APP_PROXY, "/device/info/deregcollis")
				.addHeaderArg("Accept", "application/json")
				.addHeaderArg("Accept-Charset", "utf-8")
				.setHeaderContentType("application/json")
				.addHeaderArg("Authorization", SessionManager.getAuthorization())
				.addHeaderArg("x-device-type", "mobile")
				.addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId()))
				.setUseRequestZip(false)
				.setUseResponseZip(false)
				.setXmlParser(BlueJsonParser.class)
				.setClass(GetDeviceDeregCollisResponseEntry.class)
				.setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST).build();


		DeviceDeregCollisTask task = new DeviceDeregCollisTask(entry);
		return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE).offer(task, priority, responseHandler);
	}

    /**
     * 사용자 단말의 정보를 갱신한다.
     */
    public static Future<BlueHttpTextResponseEntry> updateDevice(Handler responseHandler, int priority) {
        // Sends the same device headers as getDeregCollisInfo, but sets neither a parser nor a
        // response class on the builder.
        BlueHttpTextRequestEntry entry = new BlueHttpTextRequestEntry.Builder(
                HttpServerWhat.APP_PROXY, "/device/update")
                .addHeaderArg("Accept", "application/json")
                .addHeaderArg("Accept-Charset", "utf-8")
                .setHeaderContentType("application/json")
                .addHeaderArg("Authorization", SessionManager.getAuthorization())
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId()))
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST).build();

        DeviceUpdateTask task = new DeviceUpdateTask(entry);
        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE).offer(task, priority, responseHandler);
    }

    public static Future<BlueHttpTextResponseEntry> deleteDevices(Handler responseHandler, int priority, long[] indexes) {
        // The entry carries no body or parameters of its own. The ids to delete reach the server
        // only through the indexes array given to DeviceDeleteTask.
        BlueHttpTextRequestEntry entry = new BlueHttpTextRequestEntry.Builder(
                HttpServerWhat.APP_PROXY, "/device/delete")
                .addHeaderArg("Accept", "application/json")
                .addHeaderArg("Accept-Charset", "utf-8")
                .addHeaderArg("Authorization", SessionManager.getAuthorization())
                .setHeaderContentType("application/json")
                .setXmlParser(BlueJsonParser.class)
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST).build();

        DeviceDeleteTask task = new DeviceDeleteTask(entry,indexes);

        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE).offer(task, priority, responseHandler);
    }

}
