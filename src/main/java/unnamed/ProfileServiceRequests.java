/*
 * Builds and queues the app's HTTP calls for profile, contact, schedule and country-code data.
 * Each public request method assembles a BlueHttpTextRequestEntry through its Builder, usually
 * against the APP_PROXY server with a JSON content type, the mobile device type, and the
 * Authorization and device-id headers from the three static getters. It then wraps the built entry
 * in a request-specific task and offers it to an HttpQueueManager queue, returning the Future from
 * that offer. Most methods also pass the caller's seq and handler to the queue. Most calls go to
 * the service queue, while getProfileImages uses the core queue and deleteRm targets the file
 * server.
 */
package unnamed;

import android.os.Handler;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.contact.CountryCodeResponseBrityEntry;
import com.lansabex.common.entry.contact.EditProfileRequestEntry;
import com.lansabex.common.entry.contact.MultiProfileInfoEntry;
import com.lansabex.common.entry.contact.ProfileImageGetEntry;
import com.lansabex.common.entry.contact.ProfileImageHistoryListEntry;
import com.lansabex.common.entry.contact.ProfileInfoEntry;
import com.lansabex.common.entry.contact.ScheduleEntry;
import com.lansabex.common.entry.contact.UserProfileResponseEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry.RequestMethod;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.HttpQueueManager;
import com.lansabex.mysinglesquare.core.network.http.HttpQueueManager.HttpQueueType;
import com.lansabex.mysinglesquare.core.network.http.HttpServerWhat;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.Future;

import org.json.JSONObject;

public class ProfileServiceRequests {

	/**
	 * Log tag passed to every Logger call in this class.
	 */
	public static final String TAG = "px4";

	/**
	 * Returns the lifecycle module's device id as text, or null when any step of the chain throws,
	 * for example a NullPointerException from a null module or id. The exception is logged only
	 * when error logging is enabled. The authenticated builders below pass the result straight
	 * into the x-device-id header, so a failure here becomes a null header value rather than an
	 * exception.
	 */
	public static String getDeviceId() {
		try {
			return ModuleManager.getInstance().getLifeCycleModule().getDeviceId().toString();
		} catch (Exception e) {
			if (Logger.isErrorEnabled()) {
				Logger.logError(e.toString(), TAG);
			}
		}
		return null;
	}

	/**
	 * Same fallback as getDeviceId: any exception yields null. The result is the Authorization
	 * header for each request except getCountryCodes and deleteRm.
	 */
	public static String getAuthorization() {
		try {
			return ModuleManager.getInstance().getLifeCycleModule().getAuthorization();
		} catch (Exception e) {
			if (Logger.isErrorEnabled()) {
				Logger.logError(e.toString(), TAG);
			}
		}
		return null;
	}

	/**
	 * Returned untyped; deleteRm, its only caller here, concatenates it into a query string, which
	 * uses its toString form.
	 */
	public static Object getAccessToken() {
		try {
			return ModuleManager.getInstance().getLifeCycleModule().getAccessToken();
		} catch (Exception e) {
			if (Logger.isErrorEnabled()) {
				Logger.logError(e.toString(), TAG);
			}
		}
		return null;
	}

	/* Get Country tel code and names list */
	public static Future<BlueHttpTextResponseEntry> getCountryCodes(Handler handler, int seq) {
		// Unauthenticated GET: only Accept and x-device-type headers are added, with no
		// Authorization or device id. The JSON reply is parsed into CountryCodeResponseBrityEntry.
		final BlueHttpTextRequestEntry.Builder clientRequestEntry =
				new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/workspace/api/v1/external/countryCodes").addHeaderArg("Accept", "application/json")
						.addHeaderArg("x-device-type", "mobile").setHeaderContentType("application/json").setClass(CountryCodeResponseBrityEntry.class).setXmlParser(BlueJsonParser.class)
						.setUseRequestZip(false).setUseResponseZip(false).setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET);
		return HttpQueueManager.getInstance().getQueue(HttpQueueType.SERVICE_QUEUE).offer(new CountryCodeTimedTask(clientRequestEntry.build()), seq, handler);
	}

	public static Future<BlueHttpTextResponseEntry> updateUserProfile(Handler handler, int seq, JSONObject params) {
		// The params JSON is not set on the builder; it travels with ApiTimingTask next to the
		// built request. The response is parsed as UserProfileResponseEntry.
		final BlueHttpTextRequestEntry.Builder clientRequestEntry =
				new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/profile/m1").setHeaderContentType("application/json").addHeaderArg("Authorization", getAuthorization())
						.addHeaderArg("x-device-type", "mobile").addHeaderArg("x-device-id", getDeviceId()).setClass(UserProfileResponseEntry.class).setUseRequestZip(false)
						.setUseResponseZip(false).setXmlParser(BlueJsonParser.class).setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST);
		return HttpQueueManager.getInstance().getQueue(HttpQueueType.SERVICE_QUEUE).offer(new ApiTimingTask(clientRequestEntry.build(), params), seq, handler);
	}

	public static Future<BlueHttpTextResponseEntry> getSchedules(Handler handler, int seq, String strTargetIds, String startAt, String endAt, int scheduleId) {
		// The date window and target ids go into the query string as given. The current user's
		// EPID from the buddy module and the simple device language are added alongside them. The
		// reply is parsed as a ScheduleEntry array, so an empty JSON array yields a zero-length
		// result rather than null at the parser level.
		final BlueHttpTextRequestEntry.Builder clientRequestEntry =
				new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/pims/calendar/int/v1/schedules").setHeaderContentType("application/json")
						.addHeaderArg("Authorization", getAuthorization()).addHeaderArg("x-device-type", "mobile").addHeaderArg("x-device-id", getDeviceId()).addGetArg("startAt", startAt)
						.addGetArg("endAt", endAt).addGetArg("targetIds", strTargetIds).addGetArg("userEpid", ModuleManager.getInstance().getBuddyModule().getMyEPID())
						.addGetArg("userLang", DeviceUtil.getSimpleLanguage()).setClass(ScheduleEntry[].class)
						.setUseRequestZip(false).setUseResponseZip(false).setXmlParser(BlueJsonParser.class).setRequestMethod(RequestMethod.GET);
		// This uses the offer overload without seq and handler. Both go to ScheduleRequest
		// instead, together with the date range and scheduleId.
		return HttpQueueManager.getInstance().getQueue(HttpQueueType.SERVICE_QUEUE).offer(
				new ScheduleRequest(clientRequestEntry.build(), handler, seq, startAt, endAt, scheduleId));
	}

	/**
	 * status message 수정
	 *
	 * @param msg message
	 */
	public static Future<BlueHttpTextResponseEntry> modifyStatusMessage(Handler handler, int seq, String msg) {
		// Starts as null, so if encoding throws, the statusMsg query argument is added with a null
		// value. UTF-8 is a charset every Java platform must support, so the catch only logs at
		// info level.
		String encMsg = null;
		try {
			// The encoded form goes into the query argument, while StatusMessageTask receives the
			// raw msg. For msg "hi there" the argument is hi+there.
			encMsg = URLEncoder.encode(msg, "UTF-8");
		} catch (UnsupportedEncodingException e) {

			Logger.logInfo("ModifyStatusMessage() : " + e.getMessage(), TAG);

		}

		final BlueHttpTextRequestEntry.Builder clientRequestEntry =
				new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/profile/statusMsg").setHeaderContentType("application/json").addHeaderArg("Authorization", getAuthorization())
						.addHeaderArg("x-device-type", "mobile").addHeaderArg("x-device-id", getDeviceId()).addGetArg("statusMsg", encMsg).setXmlParser(BlueJsonParser.class).setUseRequestZip(false)
						.setUseResponseZip(false).setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST);
		return HttpQueueManager.getInstance().getQueue(HttpQueueType.SERVICE_QUEUE).offer(new StatusMessageTask(clientRequestEntry.build(), msg), seq, handler);
	}

	/**
	 * 시간대 변경
	 */
	public static Future<BlueHttpTextResponseEntry> updateTimezone(Handler handler, int seq, String timezone) {
		// The timezone is concatenated into the path without URL encoding. For timezone Asia/Seoul
		// the path is /profile/m1/timezone?timezone=Asia/Seoul.
		String ourl = "/profile/m1/timezone?timezone=" + timezone;
		final BlueHttpTextRequestEntry.Builder clientRequestEntry =
				new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, ourl).setHeaderContentType("application/json").addHeaderArg("Authorization", getAuthorization())
						.addHeaderArg("x-device-type", "mobile").addHeaderArg("x-device-id", getDeviceId()).setXmlParser(BlueJsonParser.class).setUseRequestZip(false).setUseResponseZip(false)
						.setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST);
		// No response class is set on this builder, unlike the profile reads.
		return HttpQueueManager.getInstance().getQueue(HttpQueueType.SERVICE_QUEUE).offer(new TimezoneRequestTask2(clientRequestEntry.build()), seq, handler);
	}

	/**
	 * 접속자의 로그인 권한으로 사용자 프로파일을 조회한다.
	 *
	 * @param userNo   user no
	 */
	public static Future<BlueHttpTextResponseEntry> getProfile(Handler handler, int seq, long userNo) {
		String url = null;
		RequestMethod requestMethod = null;
		Class entryClass = null;
		// A secure grade code of "11", matched case-insensitively against the policy value,
		// switches to POST /profile/s1s parsed as MultiProfileInfoEntry. Any other value,
		// including null, since equalsIgnoreCase(null) is false, uses GET on the user's own path
		// parsed as ProfileInfoEntry. For userNo 42 in that case the path is /profile/42.
		if ("11".equalsIgnoreCase((String) PolicyManager.getInstance().getValue(PreferenceKey.POLICY_SECURE_GRADE_CODE))) {
			url = "/profile/s1s";
			requestMethod = RequestMethod.POST;
			entryClass = MultiProfileInfoEntry.class;
		} else {
			url = "/profile/" + userNo;
			requestMethod = RequestMethod.GET;
			entryClass = ProfileInfoEntry.class;
		}
		// languageCode comes from DeviceUtil.getRegionScope here; getProfileWithLanguage builds
		// the same request but takes this value from its caller.
		final BlueHttpTextRequestEntry.Builder clientRequestEntry =
				new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, url).setHeaderContentType("application/json").addHeaderArg("Authorization", getAuthorization())
						.addHeaderArg("x-device-type", "mobile").addHeaderArg("x-device-id", getDeviceId())
						.addGetArg("languageCode", DeviceUtil.getRegionScope()).setClass(entryClass)
						.setUseRequestZip(false).setUseResponseZip(false).setXmlParser(BlueJsonParser.class).setRequestMethod(requestMethod);
		// userNo is also handed to ProfileInfoRequest. In the s1s branch this is the only place it
		// is carried, because that URL omits it.
		return HttpQueueManager.getInstance().getQueue(HttpQueueType.SERVICE_QUEUE).offer(new ProfileInfoRequest(clientRequestEntry.build(), userNo), seq, handler);
	}

	/**
	 * 접속자의 로그인 권한으로 사용자 프로파일을 조회한다.
	 *
	 * @param userNo   user no
	 */
	public static Future<BlueHttpTextResponseEntry> getProfileWithLanguage(Handler handler, int seq, long userNo, final String language) {
		String url = null;
		RequestMethod method = null;
		Class entryClass = null;
		// Same secure-grade switch as getProfile, choosing between the s1s POST and the per-user
		// GET together with the matching entry class.
		if ("11".equalsIgnoreCase((String) PolicyManager.getInstance().getValue(PreferenceKey.POLICY_SECURE_GRADE_CODE))) {
			url = "/profile/s1s";
			method = RequestMethod.POST;
			entryClass = MultiProfileInfoEntry.class;
		} else {
			url = "/profile/" + userNo;
			method = RequestMethod.GET;
			entryClass = ProfileInfoEntry.class;
		}
		// Identical to getProfile's builder except that languageCode is the caller's language
		// argument.
		final BlueHttpTextRequestEntry.Builder clientRequestEntry =
				new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, url).setHeaderContentType("application/json").addHeaderArg("Authorization", getAuthorization())
						.addHeaderArg("x-device-type", "mobile").addHeaderArg("x-device-id", getDeviceId())
						.addGetArg("languageCode", language).setClass(entryClass).setUseRequestZip(false).setUseResponseZip(false).setXmlParser(BlueJsonParser.class)
						.setRequestMethod(method);
		return HttpQueueManager.getInstance().getQueue(HttpQueueType.SERVICE_QUEUE).offer(new ProfileInfoRequest(clientRequestEntry.build(), userNo), seq, handler);
	}

	/**
	 * @param profileImgId profile image id
	 */
	public static Future<BlueHttpTextResponseEntry> deleteRm(final String profileImgId) {
		// Targets the FILE server rather than APP_PROXY. The user id read from BuddyManager, the
		// access token, and the client and device ids all ride in the query string, and no
		// Authorization or device headers are sent. The user id is cast to Long before
		// concatenation.
		String ourl = "/ors/v2/rm/" + profileImgId + "?uid=" + (Long) BuddyManager.getInstance().getValue(PrefKey3.PREF_USER_ID) + "&access_token=" + getAccessToken() + "&cid=" + "YOUR_CLIENT_ID" + "&did=" + "deviceid";
		final BlueHttpTextRequestEntry.Builder clientRequestEntry =
				new BlueHttpTextRequestEntry.Builder(HttpServerWhat.FILE, ourl).addHeaderArg("x-sc-appid", "YOUR_APP_ID").setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.DELETE);
		// Sent as an HTTP DELETE through the offer overload that takes no seq or handler. The
		// method itself accepts no Handler, so the returned Future is what reaches the caller.
		return HttpQueueManager.getInstance().getQueue(HttpQueueType.SERVICE_QUEUE).offer(new RemoveResourceRequest(clientRequestEntry.build()));
	}

	/**
	 * @param imgId   profile image id
	 */
	public static Future<BlueHttpTextResponseEntry> setPrimaryProfileImage(Handler handler, int seq, long imgId) {
		// POST with the image id in the path and no response class. For imgId 7 the path is
		// /profile/image/primary/7.
		String ourl = "/profile/image/primary/" + imgId;
		final BlueHttpTextRequestEntry.Builder clientRequestEntry =
				new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, ourl).setHeaderContentType("application/json").addHeaderArg("Authorization", getAuthorization())
						.addHeaderArg("x-device-type", "mobile").addHeaderArg("x-device-id", getDeviceId()).setXmlParser(BlueJsonParser.class).setUseRequestZip(false).setUseResponseZip(false)
						.setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST);
		return HttpQueueManager.getInstance().getQueue(HttpQueueType.SERVICE_QUEUE).offer(new PrimaryImageRequest(clientRequestEntry.build()), seq, handler);
	}

	public static Future<BlueHttpTextResponseEntry> deleteProfileImageHistory(Handler handler, int seq, long imgId) {
		// Deletion is expressed as a POST to a path ending in delete/{imgId}, not as an HTTP
		// DELETE.
		String ourl = "/profile/image/history/delete/" + imgId;
		final BlueHttpTextRequestEntry.Builder clientRequestEntry =
				new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, ourl).setHeaderContentType("application/json").addHeaderArg("Authorization", getAuthorization())
						.addHeaderArg("x-device-type", "mobile").addHeaderArg("x-device-id", getDeviceId()).setXmlParser(BlueJsonParser.class).setUseRequestZip(false).setUseResponseZip(false)
						.setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST);
		return HttpQueueManager.getInstance().getQueue(HttpQueueType.SERVICE_QUEUE).offer(new DeleteProfileImageRequest(clientRequestEntry.build()), seq, handler);
	}

	/**
	 * @param name   search name
	 * @param offset page number
	 */
	public static Future<BlueHttpTextResponseEntry> searchContactByName(Handler handler, int seq, String name, String offset) {
		String ourl = null;
		// Same secure-grade switch: code 11 selects the m1s search path, and anything else the
		// plain one.
		if ("11".equalsIgnoreCase((String) PolicyManager.getInstance().getValue(PreferenceKey.POLICY_SECURE_GRADE_CODE))) {
			ourl = "/contact/m1s/byname";
		} else {
			ourl = "/contact/byname";
		}
		final BlueHttpTextRequestEntry.Builder clientRequestEntry =
				new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, ourl).setHeaderContentType("application/json").addHeaderArg("Authorization", getAuthorization())
						.addHeaderArg("x-device-type", "mobile").addHeaderArg("x-device-id", getDeviceId()).setXmlParser(BlueJsonParser.class).setUseRequestZip(false).setUseResponseZip(false)
						.setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST);
		// Name and offset are not put on the builder; they go to ContactByNameTask with the built
		// request.
		return HttpQueueManager.getInstance().getQueue(HttpQueueType.SERVICE_QUEUE).offer(new ContactByNameTask(clientRequestEntry.build(), name, offset), seq, handler);
	}

	/**
	 * @param userId get user profile image history userId
	 */
	public static Future<BlueHttpTextResponseEntry> getProfileImageHistory(Handler handler, int seq, long userId) {
		// GET with userId in the path, parsed as ProfileImageHistoryListEntry; userId is also
		// given to ProfileImageHistoryTask2.
		String ourl = "/profile/image/history/" + userId;
		final BlueHttpTextRequestEntry.Builder clientRequestEntry =
				new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, ourl).setHeaderContentType("application/json").addHeaderArg("Authorization", getAuthorization())
						.addHeaderArg("x-device-type", "mobile").addHeaderArg("x-device-id", getDeviceId()).setClass(ProfileImageHistoryListEntry.class)
						.setXmlParser(BlueJsonParser.class).setUseRequestZip(false).setUseResponseZip(false)
						.setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET);
		return HttpQueueManager.getInstance().getQueue(HttpQueueType.SERVICE_QUEUE).offer(new ProfileImageHistoryTask2(clientRequestEntry.build(), userId), seq, handler);
	}

	/**
	 * get profile image list
	 *
	 * @param name   user name
	 * @param offset page offset
	 */
	public static Future<BlueHttpTextResponseEntry> getProfileImages(Handler handler, int seq, String name, String offset) {
		// Same base path as getProfileImageHistory but without an id and sent as POST, with the
		// reply parsed as ProfileImageGetEntry.
		String ourl = "/profile/image/history";
		final BlueHttpTextRequestEntry.Builder clientRequestEntry =
				new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, ourl).setHeaderContentType("application/json").addHeaderArg("Authorization", getAuthorization())
						.addHeaderArg("x-device-type", "mobile").addHeaderArg("x-device-id", getDeviceId()).setClass(ProfileImageGetEntry.class).setXmlParser(BlueJsonParser.class).setUseRequestZip(false)
						.setUseResponseZip(false).setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST);
		// The only request in this class offered to CORE_QUEUE instead of SERVICE_QUEUE. Name and
		// offset travel with ProfileImageHistoryTask rather than the builder.
		return HttpQueueManager.getInstance().getQueue(HttpQueueType.CORE_QUEUE).offer(new ProfileImageHistoryTask(clientRequestEntry.build(), name, offset), seq, handler);
	}

	/**
	 * POST /profile/configuration Content-Type: application/json HTTP/1.1
	 */
	public static Future<BlueHttpTextResponseEntry> getProfileConfiguration(Handler handler, int seq) {
		String ourl = "/profile/configuration";
		// Sent as POST with no body or response class set on the builder; ProfileConfigRequest
		// receives only the built request.
		final BlueHttpTextRequestEntry.Builder clientRequestEntry =
				new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, ourl).setHeaderContentType("application/json").addHeaderArg("Authorization", getAuthorization())
						.addHeaderArg("x-device-type", "mobile").addHeaderArg("x-device-id", getDeviceId()).setXmlParser(BlueJsonParser.class).setUseRequestZip(false).setUseResponseZip(false)
						.setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST);
		return HttpQueueManager.getInstance().getQueue(HttpQueueType.SERVICE_QUEUE).offer(new ProfileConfigRequest(clientRequestEntry.build()), seq, handler);
	}

	/**
	 * POST /profile/localname Content-Type: application/json HTTP/1.1
	 */
	public static Future<BlueHttpTextResponseEntry> updateLocalName2(Handler handler, int seq, String name) {
		String ourl = "/profile/localname";
		// Same encode-then-send pattern as modifyStatusMessage. The encoded name becomes the
		// localName query argument and the raw name goes to LocalNameRequest. If encoding throws,
		// the argument stays null.
		String encName = null;
		try {
			encName = URLEncoder.encode(name, "UTF-8");
		} catch (UnsupportedEncodingException e) {

			Logger.logInfo("updateLocalName() : " + e.getMessage(), TAG);

		}
		final BlueHttpTextRequestEntry.Builder clientRequestEntry =
				new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, ourl).setHeaderContentType("application/json").addHeaderArg("Authorization", getAuthorization())
						.addHeaderArg("x-device-type", "mobile").addHeaderArg("x-device-id", getDeviceId()).addGetArg("localName", encName).setXmlParser(BlueJsonParser.class).setUseRequestZip(false)
						.setUseResponseZip(false).setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST);
		return HttpQueueManager.getInstance().getQueue(HttpQueueType.SERVICE_QUEUE).offer(new LocalNameRequest(clientRequestEntry.build(), name), seq, handler);
	}

	/**
	 * POST /profile/globalname Content-Type: application/json HTTP/1.1
	 */
	public static Future<BlueHttpTextResponseEntry> updateGlobalName2(Handler handler, int seq, String name) {
		String ourl = "/profile/globalname";
		// Mirrors updateLocalName2 for the globalName argument and GlobalNameRequest.
		String encName = null;
		try {
			encName = URLEncoder.encode(name, "UTF-8");

		} catch (UnsupportedEncodingException e) {

			Logger.logInfo("updateGlobalName() : " + e.getMessage(), TAG);

		}
		final BlueHttpTextRequestEntry.Builder clientRequestEntry =
				new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, ourl).setHeaderContentType("application/json").addHeaderArg("Authorization", getAuthorization())
						.addHeaderArg("x-device-type", "mobile").addHeaderArg("x-device-id", getDeviceId()).addGetArg("globalName", encName).setXmlParser(BlueJsonParser.class)
						.setUseRequestZip(false).setUseResponseZip(false).setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST);
		return HttpQueueManager.getInstance().getQueue(HttpQueueType.SERVICE_QUEUE).offer(new GlobalNameRequest(clientRequestEntry.build(), name), seq, handler);
	}

	/**
	 * POST /profile/m1/update
	 */
	public static Future<BlueHttpTextResponseEntry> updateProfileInfo(Handler handler, EditProfileRequestEntry entry) {
		String url = "/profile/m1/update";
		// The reply is parsed as Boolean, and the edit entry is handed to ProfileUpdateRequest
		// instead of the builder.
		final BlueHttpTextRequestEntry.Builder clientRequestEntry =
				new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, url).setHeaderContentType("application/json").addHeaderArg("Authorization", getAuthorization())
						.addHeaderArg("x-device-type", "mobile").addHeaderArg("x-device-id", getDeviceId()).setXmlParser(BlueJsonParser.class).setClass(Boolean.class).setUseRequestZip(false)
						.setUseResponseZip(false).setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST);
		// The method takes no seq, so -1 is passed as the sequence number to offer along with the
		// caller's handler.
		return HttpQueueManager.getInstance().getQueue(HttpQueueType.SERVICE_QUEUE).offer(new ProfileUpdateRequest(clientRequestEntry.build(), entry), -1, handler);
	}
}
