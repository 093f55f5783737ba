/*
 * Builds and sends the video-chat server requests: device search and favorites, device screen
 * layouts, channel create, join, switch, end and cancel, reservations, calls and speech-to-text
 * status. Every method except getMeetingParticipantList follows one pattern. It takes a fresh
 * request id from the MessageDataHelperTemp singleton and packs its arguments into either a
 * JSONObject under the shared KEY_ constants or a typed entry object. It then hands that to the
 * matching static VChatRequests method, together with the caller's Handler and requestCode, and
 * returns the Future it gets back. Some methods also pass a Bundle alongside the request body. The
 * class declares no mutable fields, so calls do not depend on each other's order.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.lansabex.common.entry.lifecycle.CreateVChatChannelEntry;
import com.lansabex.common.entry.lifecycle.JoinVChatActorEntry;
import com.lansabex.common.entry.lifecycle.VChatCommonRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.tcp.MessageDataHelperTemp;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class VChatRequestBase extends BaseLifeCycleModule {

	/** 태그명 */
	private final String TAG = VChatRequestBase.class.getSimpleName();

	/**
	 * Key for the pane JSONArray sent by vcLayoutChangeAllVChat; the array is taken from the
	 * caller as is, so its element format is set by whoever builds it.
	 */
	public static final String KEY_PANE_LIST = "paneList";

	/** 표출영역 코드 */
	public static final String KEY_PANE_TYPE = "type";

	/** 페인 인덱스 */
	public static final String KEY_PANE_INDEX = "index";

	/**
	 * The value type under this key differs by request: the favorite calls put an int, while the
	 * layout and status calls put a String.
	 */
	public static final String KEY_VC_DEVICE_ID = "vcDeviceId";

	/**
	 * Sent by vcLayoutChangeVChat with the caller's layoutType string, unchecked.
	 */
	public static final String KEY_LAYOUT_TYPE = "layoutType";

	/**
	 * Used both as a JSON key for a device id array and as a Bundle key for the raw Integer list
	 * in the reservation calls, so one name is read from two kinds of container.
	 */
	public static final String KEY_VC_DEVICE_ID_LIST = "vcDeviceIdList";

	/**
	 * Sent by signUpVchat with the caller's language string.
	 */
	public static final String KEY_LANGUAGE = "language";

	/** 연결상태 여부 */
	public static final String KEY_CONNECT_YN = "connectYn";

	/**
	 * Optional in the search and favorite-list calls, where a null or empty start time is left
	 * out. It is put unchecked in the reservation calls. In getVcDeviceInfo it is sent only when
	 * no channel id is given.
	 */
	public static final String KEY_START_TIME = "startTime";

	/**
	 * Sent by vcLayoutChangeAllVChat to name the layout the pane list applies to.
	 */
	public static final String KEY_DEVICE_LAYOUT_ID = "deviceLayoutId";

	/**
	 * Always put by vcSearchVChat; in getVcDeviceInfo it is sent only when no device id list is
	 * given.
	 */
	public static final String KEY_SEARCH_VALUE = "searchValue";

	/** 회사정보 */
	public static final String KEY_COMPANY_INFO = "companyInfo";

	/** 하부 검색 기준 */
	public static final String KEY_DEPTH_CODE = "depthCode";

	/** 접근위치 */
	public static final String KEY_ACCESS_LOCATION = "accessLocation";

	public static final String KEY_PA_BOT_ID = "paBotId";

	/** 요청아이디 */
	public static final String KEY_REQUEST_ID = "requestId";

	/**
	 * Sent as an int in channel creation and reservation requests, and copied into the reservation
	 * Bundles under the same name.
	 */
	public static final String KEY_MAX_ACTOR_CNT = "maxActorCnt";

	/** 채널아이디 */
	public static final String KEY_CHANNEL_ID = "channelId";

	/** 채팅룸 아이디 */
	public static final String KEY_CHATROOM_ID = "chatroomId";

	/** 통화자 타입 */
	public static final String KEY_TARGET_ACTOR_TYPE = "targetActorType";

	/** 통화자 AC 아이디 */
	public static final String KEY_TARGET_ACTOR_ID = "targetActorId";

	/** 통화자 VC 아이디 */
	public static final String KEY_TARGET_VC_DEVICE_ID = "targetVcDeviceId";

	/** 통화자 VC 접속상태 */
	public static final String KEY_TARGET_VC_DEVICE_STATUS = "targetVcDeviceStatus";

	/** 대표 번호 */
	public static final String KEY_CALL_NUMBER = "callNumber";

	/** Mobile Country Code */
	public static final String KEY_MCC = "mcc";

	/** Mobile Network Code */
	public static final String KEY_MNC = "mnc";

	/**
	 * Carries the acAlarm argument, in both the JSON and the Bundle, for reserveVChat and
	 * updateVChat.
	 */
	public static final String KEY_ALARM_BEFORE_START = "alarmBeforeStartYn";

	/**
	 * Carries the acCall argument, in both the JSON and the Bundle, for reserveVChat and
	 * updateVChat.
	 */
	public static final String KEY_AC_CALL = "acCallYn";

	/** 예약 영상통화 즉시 시작 여부 (Y/N) */
	public static final String KEY_IMMEDIATELY_START_YN = "immediatelyStartYn";

	/**
	 * Sent only by reserveVChat; updateVChat takes no such argument and leaves it out.
	 */
	public static final String KEY_FORCE_VC_JOIN_YN = "forceVcJoinYn";

	/**
	 * Key for the user id array in createVChatV2Channel and callVChat; callListVChat sends its
	 * user ids under KEY_USER_ID_LIST instead.
	 */
	public static final String KEY_CALL_USER_ID_LIST = "callUserIdList";

	public static final String KEY_USER_ID_LIST = "userIdList";

	/** 대표 번호 List*/
	public static final String KEY_CALL_NUMBER_LIST = "callNumberList";

	/** AC 접속자 여부 */
	public static final String KEY_AC_AUTH_YN = "acAuthYn";

	/** VC 접속자 여부 */
	public static final String KEY_VC_AUTH_YN = "vcAuthYn";

	/** STT 적용 여부 */
	public static final String KEY_STT_YN = "sttYn";

	/** STT 국가 코드 */
	public static final String KEY_STT_LANGUAGE = "sttLanguage";

	/** 인증 */
	@Override
	public Future<BlueHttpTextResponseEntry> authVChat(Handler observer, int requestCode) {
		// Entry log only when trace logging is on; the exception log in the catch below runs
		// regardless of that setting.
		if (TestLog.isTraceEnabled())
			TestLog.logDebug("authVChat()", TAG);

		// A new id is taken on each call and sent under requestId; for this request params holds
		// nothing else.
		final long requestId = MessageDataHelperTemp.getInstance().createRequestId();
		JSONObject params = new JSONObject();

		// When a put fails, the catch only logs, and the request still goes out with whatever keys
		// were added before the failure; every JSON-building method below handles errors the same
		// way.
		try {
			params.put(KEY_REQUEST_ID, requestId);

		} catch (JSONException e) {
			TestLog.logDebug("authVChat()" + e, TAG);
		}

		// The Handler and requestCode are passed through untouched; this class never reads the
		// response itself.
		return VChatRequests.authVChat(observer, requestCode, params);
	}

	/** VC 디바이스 검색 (트리 검색) */
	@Override
	public Future<BlueHttpTextResponseEntry> vcTreeVChat(Handler observer, int requestCode, String channelId,
			String startTime, String companyInfo, String depthCode) {
		if (TestLog.isTraceEnabled())
			TestLog.logDebug("vcTreeVChat()", TAG);

		final long requestId = MessageDataHelperTemp.getInstance().createRequestId();

		JSONObject params = new JSONObject();
		try {
			params.put(KEY_REQUEST_ID, requestId);
			// TextUtils.isEmpty is true for both null and "", so a blank channel id or start time
			// is left out of the request rather than sent empty.
			if (!TextUtils.isEmpty(channelId)) {
				params.put(KEY_CHANNEL_ID, channelId);
			}
			if (!TextUtils.isEmpty(startTime)) {
				params.put(KEY_START_TIME, startTime);
			}
			// These two are put without a check; a null value drops the key, because Android's
			// JSONObject.put removes the mapping when given null.
			params.put(KEY_COMPANY_INFO, companyInfo);
			params.put(KEY_DEPTH_CODE, depthCode);

		} catch (JSONException e) {
			TestLog.logDebug("vcTreeVChat()" + e, TAG);
		}

		// companyInfo and depthCode reach getVcTree twice: inside params and again as plain
		// arguments.
		return VChatRequests.getVcTree(observer, requestCode, params, companyInfo, depthCode);
	}

	/** VC 디바이스 검색 */
	@Override
	public Future<BlueHttpTextResponseEntry> vcSearchVChat(Handler observer, int requestCode, String channelId,
			String startTime, String searchValue) {
		if (TestLog.isTraceEnabled())
			TestLog.logDebug("vcSearchVChat()", TAG);

		final long requestId = MessageDataHelperTemp.getInstance().createRequestId();

		JSONObject params = new JSONObject();
		try {
			params.put(KEY_REQUEST_ID, requestId);
			if (!TextUtils.isEmpty(channelId)) {
				params.put(KEY_CHANNEL_ID, channelId);
			}
			if (!TextUtils.isEmpty(startTime)) {
				params.put(KEY_START_TIME, startTime);
			}
			// searchValue is sent even when it is ""; only a null drops the key.
			params.put(KEY_SEARCH_VALUE, searchValue);

		} catch (JSONException e) {
			TestLog.logDebug("vcSearchVChat()" + e, TAG);
		}

		return VChatRequests.searchVc(observer, requestCode, params);
	}

	/** VC 디바이스 즐겨찾기 추가 */
	@Override
	public Future<BlueHttpTextResponseEntry> vcAddFavoriteVChat(Handler observer, int requestCode, int vcDeviceId) {
		// The device favorite and layout methods gate their entry log on Logger2's verbose level
		// instead of TestLog's trace level, so they show under a different log setting.
		if (Logger2.isVerboseEnabled())
			Logger2.logWarning("vcAddFavoriteVChat()", TAG);

		final long requestId = MessageDataHelperTemp.getInstance().createRequestId();

		JSONObject params = new JSONObject();
		try {
			params.put(KEY_REQUEST_ID, requestId);
			// vcDeviceId is a primitive int here, so the key is always present; the layout methods
			// send the same key as a String that can drop out when null.
			params.put(KEY_VC_DEVICE_ID, vcDeviceId);

		} catch (JSONException e) {
			Logger2.logWarning("vcAddFavoriteVChat()" + e, TAG);
		}

		return VChatRequests.addFavoriteVc(observer, requestCode, params);
	}

	/** VC 디바이스 즐겨찾기 삭제 */
	@Override
	public Future<BlueHttpTextResponseEntry> vcRemoveFavoriteVChat(Handler observer, int requestCode, int vcDeviceId) {
		if (Logger2.isVerboseEnabled())
			Logger2.logWarning("vcRemoveFavoriteVChat()", TAG);

		final long requestId = MessageDataHelperTemp.getInstance().createRequestId();

		JSONObject params = new JSONObject();
		try {
			params.put(KEY_REQUEST_ID, requestId);
			params.put(KEY_VC_DEVICE_ID, vcDeviceId);

		} catch (JSONException e) {
			Logger2.logWarning("vcRemoveFavoriteVChat()" + e, TAG);
		}

		// The params are the same as in vcAddFavoriteVChat; only the VChatRequests target differs,
		// so the add-or-remove choice lives in the call, not in the payload.
		return VChatRequests.removeVcFavorite(observer, requestCode, params);
	}

	/** VC 디바이스 즐겨찾기 조회 */
	@Override
	public Future<BlueHttpTextResponseEntry> vcFavoriteListVChat(Handler observer, int requestCode, long chatroomId,
			String channelId, String startTime) {
		if (Logger2.isVerboseEnabled())
			Logger2.logWarning("vcFavoriteListVChat()", TAG);

		final long requestId = MessageDataHelperTemp.getInstance().createRequestId();

		JSONObject params = new JSONObject();
		try {
			params.put(KEY_REQUEST_ID, requestId);
			// chatroomId is a primitive long and always sent, unlike channelId and startTime,
			// which are sent only when non-empty.
			params.put(KEY_CHATROOM_ID, chatroomId);
			if (!TextUtils.isEmpty(channelId)) {
				params.put(KEY_CHANNEL_ID, channelId);
			}
			if (!TextUtils.isEmpty(startTime)) {
				params.put(KEY_START_TIME, startTime);
			}

		} catch (JSONException e) {
			Logger2.logWarning("vcFavoriteListVChat()" + e, TAG);
		}

		return VChatRequests.getVcFavoriteList(observer, requestCode, params);
	}

	/** VC 디바이스 화면 변경 */
	@Override
	public Future<BlueHttpTextResponseEntry> vcLayoutChangeVChat(Handler observer, int requestCode, long chatroomId,
			String channelId, String vcDeviceId, String layoutType) {
		if (Logger2.isVerboseEnabled())
			Logger2.logWarning("vcLayoutChangeVChat()", TAG);

		final long requestId = MessageDataHelperTemp.getInstance().createRequestId();

		JSONObject params = new JSONObject();
		try {
			params.put(KEY_REQUEST_ID, requestId);
			params.put(KEY_CHATROOM_ID, chatroomId);
			// Unlike the search and favorite-list calls, channelId is put unchecked here: "" is
			// sent as an empty string, and null drops the key.
			params.put(KEY_CHANNEL_ID, channelId);
			params.put(KEY_VC_DEVICE_ID, vcDeviceId);
			params.put(KEY_LAYOUT_TYPE, layoutType);

		} catch (JSONException e) {
			Logger2.logWarning("vcLayoutChangeVChat()" + e, TAG);
		}

		return VChatRequests.changeVcLayout(observer, requestCode, params);
	}

	/**
	 * VC 디바이스 화면 정보 조회
	 */
	@Override
	public Future<BlueHttpTextResponseEntry> vcLayoutVChat(Handler observer, int requestCode, long chatroomId,
			String channelId, String vcDeviceId, String deviceNameKor, String deviceNameEng) {
		if (Logger2.isVerboseEnabled())
			Logger2.logWarning("vcLayoutVChat()", TAG);

		final long requestId = MessageDataHelperTemp.getInstance().createRequestId();

		// The Bundle is not part of the request body; it carries the device id and both display
		// names to getVcLayout alongside params.
		Bundle bundle = new Bundle();
		JSONObject params = new JSONObject();
		try {
			params.put(KEY_REQUEST_ID, requestId);
			params.put(KEY_CHATROOM_ID, chatroomId);
			params.put(KEY_CHANNEL_ID, channelId);
			params.put(KEY_VC_DEVICE_ID, vcDeviceId);

		} catch (JSONException e) {
			Logger2.logWarning("vcLayoutVChat()" + e, TAG);
		}

		// These Bundle keys are literal strings, not the class constants, so code reading this
		// Bundle has to use the same literals.
		bundle.putString("KEY_DEVICE_ID", vcDeviceId);
		bundle.putString("KEY_DEVICE_NAME_KOR", deviceNameKor);
		bundle.putString("KEY_DEVICE_NAME_ENG", deviceNameEng);
		return VChatRequests.getVcLayout(observer, requestCode, params, bundle);
	}

	/** VC 디바이스 현재 화면 구성 조회 */
	@Override
	public Future<BlueHttpTextResponseEntry> vcLayoutListVChat(Handler observer, int requestCode, long chatroomId,
			String channelId) {
		if (Logger2.isVerboseEnabled())
			Logger2.logWarning("vcLayoutListVChat()", TAG);

		final long requestId = MessageDataHelperTemp.getInstance().createRequestId();

		JSONObject params = new JSONObject();
		try {
			params.put(KEY_REQUEST_ID, requestId);
			params.put(KEY_CHATROOM_ID, chatroomId);
			params.put(KEY_CHANNEL_ID, channelId);

		} catch (JSONException e) {
			Logger2.logWarning("vcLayoutListVChat()" + e, TAG);
		}

		return VChatRequests.getVcLayoutList(observer, requestCode, params);
	}

	/** VC 디바이스 화면 삭제 */
	@Override
	public Future<BlueHttpTextResponseEntry> vcLayoutRemoveVChat(Handler observer, int requestCode, long chatroomId,
			String channelId, String vcDeviceId) {
		if (Logger2.isVerboseEnabled())
			Logger2.logWarning("vcLayoutRemoveVChat()", TAG);

		final long requestId = MessageDataHelperTemp.getInstance().createRequestId();

		JSONObject params = new JSONObject();
		try {
			params.put(KEY_REQUEST_ID, requestId);
			params.put(KEY_CHATROOM_ID, chatroomId);
			params.put(KEY_CHANNEL_ID, channelId);
			params.put(KEY_VC_DEVICE_ID, vcDeviceId);

		} catch (JSONException e) {
			Logger2.logWarning("vcLayoutRemoveVChat()" + e, TAG);
		}

		return VChatRequests.removeVcLayout(observer, requestCode, params);
	}

	/** VC 디바이스 모든 화면 변경 */
	@Override
	public Future<BlueHttpTextResponseEntry> vcLayoutChangeAllVChat(Handler observer, int requestCode, long chatroomId,
			String channelId, String deviceLayoutId, JSONArray paneList) {
		if (Logger2.isVerboseEnabled())
			Logger2.logWarning("vcLayoutChangeAllVChat()", TAG);

		final long requestId = MessageDataHelperTemp.getInstance().createRequestId();

		JSONObject params = new JSONObject();
		try {
			params.put(KEY_REQUEST_ID, requestId);
			params.put(KEY_CHATROOM_ID, chatroomId);
			params.put(KEY_CHANNEL_ID, channelId);
			params.put(KEY_DEVICE_LAYOUT_ID, deviceLayoutId);
			// The caller's JSONArray is nested under paneList as given; this method neither builds
			// nor checks its entries.
			params.put(KEY_PANE_LIST, paneList);

		} catch (JSONException e) {
			Logger2.logWarning("vcLayoutChangeAllVChat()" + e, TAG);
		}

		return VChatRequests.changeAllVcLayouts(observer, requestCode, params);
	}

	/** VC 디바이스 on/offline 상태 변경 */
	@Override
	public Future<BlueHttpTextResponseEntry> vcStatusUpdateVChat(Handler observer, int requestCode, long chatroomId,
			String channelId, String vcDeviceId, String connectYn) {
		if (TestLog.isTraceEnabled())
			TestLog.logDebug("vcStatusUpdateVChat()", TAG);

		final long requestId = MessageDataHelperTemp.getInstance().createRequestId();

		JSONObject params = new JSONObject();
		try {
			params.put(KEY_REQUEST_ID, requestId);
			params.put(KEY_CHATROOM_ID, chatroomId);
			params.put(KEY_CHANNEL_ID, channelId);
			params.put(KEY_VC_DEVICE_ID, vcDeviceId);
			// connectYn is sent as the caller's string, with no check of its value.
			params.put(KEY_CONNECT_YN, connectYn);

		} catch (JSONException e) {
			TestLog.logDebug("vcStatusUpdateVChat()" + e, TAG);
		}

		return VChatRequests.updateVcStatus(observer, requestCode, params);
	}

	/**
	 * VC 접속 목록 조회
	 */
	@Override
	public Future<BlueHttpTextResponseEntry> vcConnectListVChat(Handler observer, int requestCode, long chatroomId,
			String channelId) {
		if (TestLog.isTraceEnabled())
			TestLog.logDebug("vcConnectListVChat()", TAG);

		final long requestId = MessageDataHelperTemp.getInstance().createRequestId();

		JSONObject params = new JSONObject();
		try {
			params.put(KEY_REQUEST_ID, requestId);
			params.put(KEY_CHATROOM_ID, chatroomId);
			params.put(KEY_CHANNEL_ID, channelId);

		} catch (JSONException e) {
			TestLog.logDebug("vcConnectListVChat()" + e, TAG);
		}

		return VChatRequests.getVcConnectList(observer, requestCode, params);
	}

	/**
	 * 영상통화 session 끊기 요청
	 */
	@Override
	public Future<BlueHttpTextResponseEntry> actorRemoveVChat(Handler observer, int requestCode, long chatroomId,
			String channelId, String targetActorType, String targetActorId, String targetVcDeviceId,
			int targetVcDeviceStatus) {
		if (TestLog.isTraceEnabled())
			TestLog.logDebug("actorRemoveVChat()", TAG);

		final long requestId = MessageDataHelperTemp.getInstance().createRequestId();

		JSONObject params = new JSONObject();
		try {
			params.put(KEY_REQUEST_ID, requestId);
			params.put(KEY_CHATROOM_ID, chatroomId);
			params.put(KEY_CHANNEL_ID, channelId);
			params.put(KEY_TARGET_ACTOR_TYPE, targetActorType);
			params.put(KEY_TARGET_ACTOR_ID, targetActorId);
			params.put(KEY_TARGET_VC_DEVICE_ID, targetVcDeviceId);
			// targetVcDeviceStatus is a primitive int and always present, while the type and id
			// strings drop out when null.
			params.put(KEY_TARGET_VC_DEVICE_STATUS, targetVcDeviceStatus);

		} catch (JSONException e) {
			TestLog.logDebug("actorRemoveVChat()" + e, TAG);
		}

		return VChatRequests.removeActor(observer, requestCode, params);
	}

	/**
	 * 채널 참여자 상태 목록 조회 V2
	 */
	@Override
	public Future<BlueHttpTextResponseEntry> actorStatusListV2VChat(Handler observer, int requestCode, long chatroomId,
			String channelId) {
		if (TestLog.isTraceEnabled())
			TestLog.logDebug("actorStatusListV2VChat()", TAG);

		final long requestId = MessageDataHelperTemp.getInstance().createRequestId();

		JSONObject params = new JSONObject();
		try {
			params.put(KEY_REQUEST_ID, requestId);
			params.put(KEY_CHATROOM_ID, chatroomId);
			params.put(KEY_CHANNEL_ID, channelId);

		} catch (JSONException e) {
			TestLog.logDebug("actorStatusListV2VChat()" + e, TAG);
		}

		return VChatRequests.getActorStatusListV2(observer, requestCode, params);
	}

	/**
	 * 영상통화 채널 변경 요청
	 */
	@Override
	public Future<BlueHttpTextResponseEntry> switchVChatChannel(Handler observer, int requestCode, long chatroomId, String channelId, int accessLocation, String bucketMessage, String sttYn, String sttLanguage, Bundle bundle) {
		if (TestLog.isTraceEnabled())
			TestLog.logDebug("switchVChatChannel()", TAG);

		final long requestId = MessageDataHelperTemp.getInstance().createRequestId();

		JSONObject params = new JSONObject();
		try {
			params.put(KEY_REQUEST_ID, requestId);
			params.put(KEY_CHATROOM_ID, chatroomId);
			params.put(KEY_CHANNEL_ID, channelId);
			params.put(KEY_ACCESS_LOCATION, accessLocation);
			// bucketMessage uses a literal key rather than a class constant.
			params.put("bucketMessage", bucketMessage);
			params.put(KEY_STT_YN, sttYn);
			params.put(KEY_STT_LANGUAGE, sttLanguage);

		} catch (JSONException e) {
			TestLog.logDebug("switchVChatChannel()" + e, TAG);
		}

		// The caller's Bundle goes to switchChannel unchanged, next to params.
		return VChatRequests.switchChannel(observer, requestCode, params, bundle);
	}

	/**
	 * 영상통화기기 헨드폰번호 조회
	 */
	@Override
	public Future<BlueHttpTextResponseEntry> acPhoneCodeListVChat(Handler observer, int requestCode) {
		if (TestLog.isTraceEnabled())
			TestLog.logDebug("acPhoneCodeListVChat()", TAG);

		final long requestId = MessageDataHelperTemp.getInstance().createRequestId();

		JSONObject params = new JSONObject();
		try {
			// As in authVChat, the request id is the only value this request sends.
			params.put(KEY_REQUEST_ID, requestId);

		} catch (JSONException e) {
			TestLog.logDebug("acPhoneCodeListVChat()" + e, TAG);
		}

		return VChatRequests.getAcPhoneCodeList(observer, requestCode, params);
	}

	/**
	 * 채널 생성
	 */
	@Override
	public Future<BlueHttpTextResponseEntry> acCreateVChat(Handler observer, int requestCode, long chatroomId,
			int maxActorCnt, int accessLocation, String acAuthYn, String callNumber, String mcc, String mnc) {
		if (TestLog.isTraceEnabled())
			TestLog.logDebug("acCreateVChat()", TAG);

		final long requestId = MessageDataHelperTemp.getInstance().createRequestId();

		JSONObject params = new JSONObject();
		try {
			params.put(KEY_REQUEST_ID, requestId);
			params.put(KEY_CHATROOM_ID, chatroomId);
			params.put(KEY_MAX_ACTOR_CNT, maxActorCnt);
			params.put(KEY_ACCESS_LOCATION, accessLocation);
			// acAuthYn arrives here as a ready string, whereas createVChatV2Channel takes booleans
			// and converts them to Y or N itself.
			params.put(KEY_AC_AUTH_YN, acAuthYn);
			params.put(KEY_CALL_NUMBER, callNumber);
			params.put(KEY_MCC, mcc);
			params.put(KEY_MNC, mnc);

		} catch (JSONException e) {
			TestLog.logDebug("acCreateVChat()" + e, TAG);
		}

		return VChatRequests.createAc(observer, requestCode, params);
	}

	/**
	 * 채널 입장
	 */
	@Override
	public Future<BlueHttpTextResponseEntry> acJoinVChat(Handler observer, int requestCode, long chatroomId,
			String channelId, String callNumber) {
		if (TestLog.isTraceEnabled())
			TestLog.logDebug("acJoinVChat()", TAG);

		final long requestId = MessageDataHelperTemp.getInstance().createRequestId();

		JSONObject params = new JSONObject();
		try {
			params.put(KEY_REQUEST_ID, requestId);
			params.put(KEY_CHATROOM_ID, chatroomId);
			params.put(KEY_CHANNEL_ID, channelId);
			params.put(KEY_CALL_NUMBER, callNumber);

		} catch (JSONException e) {
			TestLog.logDebug("acJoinVChat()" + e, TAG);
		}

		return VChatRequests.joinAc(observer, requestCode, params);
	}

	/**
	 * 사용자 회원가입
	 */
	@Override
	public Future<BlueHttpTextResponseEntry> signUpVchat(Handler observer, int requestCode, String language) {
		if (Logger2.isVerboseEnabled())
			Logger2.logWarning("signUpVchat()", TAG);

		final long requestId = MessageDataHelperTemp.getInstance().createRequestId();

		JSONObject params = new JSONObject();
		try {
			params.put(KEY_REQUEST_ID, requestId);
			params.put(KEY_LANGUAGE, language);

		} catch (JSONException e) {
			Logger2.logWarning("signUpVchat()" + e, TAG);
		}

		return VChatRequests.signUp(observer, requestCode, params);
	}

	/**
	 * chatroomId is a String in this method, so it is sent as a JSON string, whereas the other
	 * requests in this class that carry a chatroom id send it as a long, except channelEndVchat.
	 */
	@Override
	public Future<BlueHttpTextResponseEntry> acceptActorVchat(Handler observer, int requestCode, String chatroomId, String channelId, String sttYn, String sttLanguage, Bundle bundle) {
		if (Logger2.isVerboseEnabled())
			Logger2.logWarning("signUpVchat()", TAG);

		final long requestId = MessageDataHelperTemp.getInstance().createRequestId();

		JSONObject params = new JSONObject();
		try {
			params.put(KEY_REQUEST_ID, requestId);
			params.put(KEY_CHATROOM_ID, chatroomId);
			params.put(KEY_CHANNEL_ID, channelId);
			params.put(KEY_STT_YN, sttYn);
			params.put(KEY_STT_LANGUAGE, sttLanguage);

		} catch (JSONException e) {
			Logger2.logWarning("signUpVchat()" + e, TAG);
		}

		// The caller's Bundle goes to acceptActor unchanged, next to params.
		return VChatRequests.acceptActor(observer, requestCode, params, bundle);
	}

	/**
	 * 채널 생성
	 */
	@Override
	public Future<BlueHttpTextResponseEntry> createVChatChannel(Handler observer, int requestCode, long chatroomId, int maxActorCnt, int accessLocation, String sttYn, String sttLanguage) {
		// Builds a typed CreateVChatChannelEntry instead of a JSONObject, so there is no
		// JSONException path. All six fields are set before createChannel receives the entry.
		if (TestLog.isTraceEnabled())
			TestLog.logDebug("createVChatChannel()", TAG);

		final long requestId = MessageDataHelperTemp.getInstance().createRequestId();

		CreateVChatChannelEntry entry = new CreateVChatChannelEntry();
		entry.setRequestId(requestId);
		entry.setChatroomId(chatroomId);
		entry.setMaxActorCnt(maxActorCnt);
		entry.setAccessLocation(accessLocation);
		entry.setSttYn(sttYn);
		entry.setSttLanguage(sttLanguage);
		return VChatRequests.createChannel(observer, requestCode, entry);
	}

	/**
	 * 채널 생성 V2
	 */
	@Override
	public Future<BlueHttpTextResponseEntry> createVChatV2Channel(Handler observer, int requestCode, long chatroomId, int maxActorCnt, int accessLocation, boolean acAuthYn, boolean vcAuthYn, long[] callUserIds, String sttYn, String sttLanguage, Bundle bundle) {
		if (TestLog.isTraceEnabled())
			TestLog.logDebug("createVChatV2Channel()", TAG);

		final long requestId = MessageDataHelperTemp.getInstance().createRequestId();

		JSONObject params = new JSONObject();
		try {
			params.put(KEY_REQUEST_ID, requestId);
			params.put(KEY_CHATROOM_ID, chatroomId);
			params.put(KEY_MAX_ACTOR_CNT, maxActorCnt);
			params.put(KEY_ACCESS_LOCATION, accessLocation);
			// Booleans become the strings the Y/N keys carry: true gives "Y" and false gives "N",
			// so acAuthYn=true with vcAuthYn=false sends "Y" and "N".
			params.put(KEY_AC_AUTH_YN, acAuthYn? "Y" : "N");
			params.put(KEY_VC_AUTH_YN, vcAuthYn? "Y": "N");
			// The user id array is sent only for a non-null, non-empty array: callUserIds {12, 34}
			// gives callUserIdList [12,34], while {} or null leaves the key out.
			if (callUserIds != null && callUserIds.length > 0) {
				JSONArray paramsCallUserIdList = new JSONArray();
				for (long callUserId : callUserIds) {
					paramsCallUserIdList.put(callUserId);
				}
				params.put(KEY_CALL_USER_ID_LIST, paramsCallUserIdList);
			}
			params.put(KEY_STT_YN, sttYn);
			params.put(KEY_STT_LANGUAGE, sttLanguage);

		} catch (JSONException e) {
			TestLog.logDebug("createVChatV2Channel()" + e, TAG);
		}

		return VChatRequests.createChannelV2(observer, requestCode, params, bundle);
	}

	/**
	 * 채널 입장
	 */
	@Override
	public Future<BlueHttpTextResponseEntry> joinVChatActor(Handler observer, int requestCode, long chatroomId, String channelId, int accessLocation, String sttYn, String sttLanguage, Bundle bundle) {
		if (TestLog.isTraceEnabled())
			TestLog.logDebug("joinVChatActor()", TAG);

		final long requestId = MessageDataHelperTemp.getInstance().createRequestId();

		// As with createVChatChannel, a typed entry replaces the JSONObject, and the caller's
		// Bundle is passed to joinActor separately.
		JoinVChatActorEntry entry = new JoinVChatActorEntry();
		entry.setRequestId(requestId);
		entry.setChatroomId(chatroomId);
		entry.setChannelId(channelId);
		entry.setAccessLocation(accessLocation);
		entry.setSttYn(sttYn);
		entry.setSttLanguage(sttLanguage);

		return VChatRequests.joinActor(observer, requestCode, entry, bundle);
	}

	/**
	 * 채널 종료
	 */
	@Override
	public Future<BlueHttpTextResponseEntry> channelEndVchat(Handler observer, int requestCode, String chatroomId, String channelId) {
		if (Logger2.isVerboseEnabled())
			Logger2.logWarning("channelEndVchat()", TAG);

		final long requestId = MessageDataHelperTemp.getInstance().createRequestId();

		JSONObject params = new JSONObject();
		try {
			params.put(KEY_REQUEST_ID, requestId);
			// chatroomId is a String here and goes into the JSON as a string value.
			params.put(KEY_CHATROOM_ID, chatroomId);
			params.put(KEY_CHANNEL_ID, channelId);

		} catch (JSONException e) {
			Logger2.logWarning("channelEndVchat()" + e, TAG);
		}

		return VChatRequests.endChannel(observer, requestCode, params);
	}

	/**
	 * 예약 변경
	 */
	@Override
	public Future<BlueHttpTextResponseEntry> updateVChat(Handler observer, int requestCode, String channelId,
														 long chatroomId, String acAuthYn, String vcAuthYn, int maxActorCnt, List<Integer> vcDeviceIds, String startTime, String acAlarm, String acCall, int accessLocation, String immediatelyStartYn) {
		if (Logger2.isVerboseEnabled()) {
			Logger2.logWarning("updateVChat()", TAG);
		}
		final long requestId = MessageDataHelperTemp.getInstance().createRequestId();

		JSONObject params = new JSONObject();
		try {
			params.put(KEY_REQUEST_ID, requestId);
			params.put(KEY_CHANNEL_ID, channelId);
			params.put(KEY_CHATROOM_ID, chatroomId);
			params.put(KEY_AC_AUTH_YN, acAuthYn);
			params.put(KEY_VC_AUTH_YN, vcAuthYn);
			params.put(KEY_MAX_ACTOR_CNT, maxActorCnt);
			// The device array is built only for a non-empty list. Each Integer is unboxed and
			// widened to long, so a null element throws NullPointerException, which the
			// JSONException catch does not handle.
			if (vcDeviceIds != null
					&& !vcDeviceIds.isEmpty()) {
				JSONArray vcDeviceIdList = new JSONArray();
				for (Integer deviceId : vcDeviceIds) {
					vcDeviceIdList.put((long) deviceId);
				}
				params.put(KEY_VC_DEVICE_ID_LIST, vcDeviceIdList);
			}
			// startTime and the Y/N strings are put unchecked; a null one drops out of the JSON
			// but is still stored as null in the Bundle below.
			params.put(KEY_START_TIME, startTime);
			params.put(KEY_ALARM_BEFORE_START, acAlarm);
			params.put(KEY_AC_CALL, acCall);
			params.put(KEY_ACCESS_LOCATION, accessLocation);
			params.put(KEY_IMMEDIATELY_START_YN, immediatelyStartYn);
		} catch (JSONException e) {
			Logger2.logWarning("updateVChat()" + e, TAG);
		}

		// The Bundle repeats most request values but not acAuthYn, vcAuthYn or accessLocation, so
		// those are absent from it.
		Bundle bundle = new Bundle();
		bundle.putString(KEY_CHANNEL_ID, channelId);
		bundle.putLong(KEY_CHATROOM_ID, chatroomId);
		bundle.putInt(KEY_MAX_ACTOR_CNT, maxActorCnt);
		// The cast needs vcDeviceIds to be an ArrayList or null; any other List type throws
		// ClassCastException here. Unlike the JSON, the Bundle keeps an empty list.
		bundle.putIntegerArrayList(KEY_VC_DEVICE_ID_LIST, (ArrayList<Integer>) vcDeviceIds);
		bundle.putString(KEY_START_TIME, startTime);
		bundle.putString(KEY_ALARM_BEFORE_START, acAlarm);
		bundle.putString(KEY_AC_CALL, acCall);
		bundle.putString(KEY_IMMEDIATELY_START_YN, immediatelyStartYn);

		return VChatRequests.updateReservation(observer, requestCode, params, bundle);
	}

	/**
	 * 예약 취소
	 */
	@Override
	public Future<BlueHttpTextResponseEntry> cancelReservedVChat(Handler observer, int requestCode, String channelId) {
		if (Logger2.isVerboseEnabled())
			Logger2.logWarning("cancelReservedVChat()", TAG);

		final long requestId = MessageDataHelperTemp.getInstance().createRequestId();

		JSONObject params = new JSONObject();
		try {
			params.put(KEY_REQUEST_ID, requestId);
			params.put(KEY_CHANNEL_ID, channelId);

		} catch (JSONException e) {
			Logger2.logWarning("cancelReservedVChat()" + e, TAG);
		}

		return VChatRequests.cancelReservation(observer, requestCode, params);
	}

	/**
	 * 예약 Upcoming 리스트
	 */
	@Override
	public Future<BlueHttpTextResponseEntry> getUpcomingVChatList(Handler observer, int requestCode, long chatroomId) {
		if (Logger2.isVerboseEnabled())
			Logger2.logWarning("getUpcomingVChatList()", TAG);

		final long requestId = MessageDataHelperTemp.getInstance().createRequestId();

		JSONObject params = new JSONObject();
		try {
			params.put(KEY_REQUEST_ID, requestId);

			// A chatroomId of 0 or above is sent; a negative one such as -1 leaves the key out.
			// callListVChat instead omits 0 as well.
			if (chatroomId >= 0) {
				params.put(KEY_CHATROOM_ID, chatroomId);
			}

		} catch (JSONException e) {
			Logger2.logWarning("getUpcomingVChatList()" + e, TAG);
		}

		return VChatRequests.getUpcomingList(observer, requestCode, params);
	}

	/**
	 * 예약 화상회의 요청
	 */
	@Override
	public Future<BlueHttpTextResponseEntry> reserveVChat(Handler observer, int requestCode, long chatroomId, String acAuthYn, String vcAuthYn, int maxActorCnt, List<Integer> vcDeviceIds, String startTime, String acAlarm, String acCall, int accessLocation, String immediatelyStartYn, String forceVcJoinYn) {
		if (Logger2.isVerboseEnabled())
			Logger2.logWarning("reserveVChat()", TAG);

		final long requestId = MessageDataHelperTemp.getInstance().createRequestId();
		Bundle bundle = new Bundle();
		JSONObject params = new JSONObject();
		try {
			params.put(KEY_REQUEST_ID, requestId);
			params.put(KEY_CHATROOM_ID, chatroomId);
			params.put(KEY_AC_AUTH_YN, acAuthYn);
			params.put(KEY_VC_AUTH_YN, vcAuthYn);
			params.put(KEY_MAX_ACTOR_CNT, maxActorCnt);
			// Same rule as in updateVChat: the array is sent only for a non-empty list, and a null
			// element fails when unboxed.
			if (vcDeviceIds != null && !vcDeviceIds.isEmpty()) {
				JSONArray JsonVcDeviceIdList = new JSONArray();
				for (Integer deviceId : vcDeviceIds) {
					JsonVcDeviceIdList.put((long) deviceId);
				}
				params.put(KEY_VC_DEVICE_ID_LIST, JsonVcDeviceIdList);
			}
			params.put(KEY_START_TIME, startTime);
			params.put(KEY_ALARM_BEFORE_START, acAlarm);
			params.put(KEY_AC_CALL, acCall);
			params.put(KEY_ACCESS_LOCATION, accessLocation);
			params.put(KEY_IMMEDIATELY_START_YN, immediatelyStartYn);
			params.put(KEY_FORCE_VC_JOIN_YN, forceVcJoinYn);
		} catch (JSONException e) {
			Logger2.logWarning("reserveVChat()" + e, TAG);
		}

		// This Bundle has no channel id, adds forceVcJoinYn, and, like updateVChat's, omits
		// acAuthYn, vcAuthYn and accessLocation.
		bundle.putLong(KEY_CHATROOM_ID, chatroomId);
		bundle.putInt(KEY_MAX_ACTOR_CNT, maxActorCnt);
		// The same ArrayList cast as in updateVChat applies: only an ArrayList or null is
		// accepted.
		bundle.putIntegerArrayList(KEY_VC_DEVICE_ID_LIST, (ArrayList<Integer>) vcDeviceIds);
		bundle.putString(KEY_START_TIME, startTime);
		bundle.putString(KEY_ALARM_BEFORE_START, acAlarm);
		bundle.putString(KEY_AC_CALL, acCall);
		bundle.putString(KEY_IMMEDIATELY_START_YN, immediatelyStartYn);
		bundle.putString(KEY_FORCE_VC_JOIN_YN, forceVcJoinYn);

		return VChatRequests.reserveChannel(observer, requestCode, params, bundle);
	}

	/**
	 * 예약 상세보기
	 */
	@Override
	public Future<BlueHttpTextResponseEntry> getVChatDetailInfo(Handler observer, int requestCode, String channelId) {
		if (Logger2.isVerboseEnabled())
			Logger2.logWarning("getVChatDetailInfo()", TAG);

		final long requestId = MessageDataHelperTemp.getInstance().createRequestId();

		JSONObject params = new JSONObject();
		try {
			params.put(KEY_REQUEST_ID, requestId);
			params.put(KEY_CHANNEL_ID, channelId);

		} catch (JSONException e) {
			Logger2.logWarning("getVChatDetailInfo()" + e, TAG);
		}

		return VChatRequests.getReservationDetail(observer, requestCode, params);
	}

	/**
	 * lastConnection is set to true on every call; this method offers no way to ask otherwise. The
	 * caller's Bundle rides along to getActorStatus.
	 */
	@Override
	public Future<BlueHttpTextResponseEntry> getVChatActorStatus(Handler observer, int requestCode, long chatroomId, String channelId, String actorId, Bundle bundle) {
		if (TestLog.isTraceEnabled())
			TestLog.logDebug("getVChatActorStatus()", TAG);

		final long requestId = MessageDataHelperTemp.getInstance().createRequestId();

		VChatCommonRequestEntry.VChatActorStatusEntry entry = new VChatCommonRequestEntry.VChatActorStatusEntry();
		entry.setRequestId(requestId);
		entry.setChatroomId(chatroomId);
		entry.setChannelId(channelId);
		entry.setActorId(actorId);
		entry.setLastConnection(true);
		return VChatRequests.getActorStatus(observer, requestCode, entry, bundle);
	}

	/**
	 * chatroomId reaches getActorStatusList twice: inside params and as its own argument.
	 */
	@Override
	public Future<BlueHttpTextResponseEntry> getVChatActorStatusList(Handler observer, int requestCode, long chatroomId) {
		if (TestLog.isTraceEnabled())
			TestLog.logDebug("getVChatActorStatusList() requestCode : " + requestCode + ", chatroomId : " + chatroomId, TAG);

		final long requestId = MessageDataHelperTemp.getInstance().createRequestId();

		JSONObject params = new JSONObject();
		try {
			params.put(KEY_REQUEST_ID, requestId);
			params.put(KEY_CHATROOM_ID, chatroomId);

		} catch (JSONException e) {
			TestLog.logDebug("switchVChatChannel()" + e, TAG);
		}

		return VChatRequests.getActorStatusList(observer, requestCode, params, chatroomId);
	}

	/**
	 * rejectMsg and isAutoReject are stored on the entry as given; nothing here checks the message
	 * for null or empty.
	 */
	@Override
	public Future<BlueHttpTextResponseEntry> rejectVChat(Handler observer, int requestCode, long chatroomId, String channelId, String rejectMsg, boolean isAutoReject) {
		if (TestLog.isTraceEnabled())
			TestLog.logDebug("rejectVchat()", TAG);

		final long requestId = MessageDataHelperTemp.getInstance().createRequestId();

		VChatCommonRequestEntry.VChatRejectEntry entry = new VChatCommonRequestEntry.VChatRejectEntry();
		entry.setRequestId(requestId);
		entry.setChatroomId(chatroomId);
		entry.setChannelId(channelId);
		entry.setRejectMsg(rejectMsg);
		entry.setIsAutoReject(isAutoReject);
		return VChatRequests.rejectCall(observer, requestCode, entry);
	}

	/**
	 * Only chatroomId identifies what to cancel; cancelVchatJoin adds channelId for a join in
	 * progress.
	 */
	@Override
	public Future<BlueHttpTextResponseEntry> cancelVchatCreate(Handler observer, int requestCode, long chatroomId) {
		if (TestLog.isTraceEnabled()) {
			TestLog.logDebug("cancelVchatCreate() " + "requestCode : " + requestCode + ", chatroomId : " + chatroomId, TAG);
		}

		final long requestId = MessageDataHelperTemp.getInstance().createRequestId();

		JSONObject params = new JSONObject();
		try {
			params.put(KEY_REQUEST_ID, requestId);
			params.put(KEY_CHATROOM_ID, chatroomId);

		} catch (JSONException e) {
			TestLog.logDebug("cancelVchatCreate()" + e, TAG);
		}

		return VChatRequests.cancelChannelCreate(observer, requestCode, params);
	}

	@Override
	public Future<BlueHttpTextResponseEntry> cancelVchatJoin(Handler observer, int requestCode, long chatroomId, String channelId) {
		if (TestLog.isTraceEnabled()) {
			TestLog.logDebug("cancelVchatJoin() " + "requestCode : " + requestCode + ", chatroomId : " + chatroomId + ", channelId : " + channelId, TAG);
		}

		final long requestId = MessageDataHelperTemp.getInstance().createRequestId();

		JSONObject params = new JSONObject();
		try {
			params.put(KEY_REQUEST_ID, requestId);
			params.put(KEY_CHATROOM_ID, chatroomId);
			params.put(KEY_CHANNEL_ID, channelId);

		} catch (JSONException e) {
			TestLog.logDebug("cancelVchatJoin()" + e, TAG);
		}

		return VChatRequests.cancelActorJoin(observer, requestCode, params);
	}


	/**
	 * Marked deprecated; getVChatV2ChannelStatus builds the same entry and also hands chatroomId
	 * separately to getChannelStatusV2.
	 */
	@Override
	@Deprecated
	public Future<BlueHttpTextResponseEntry> getVChatChannelStatus(Handler observer, int requestCode, long chatroomId) {
		if (TestLog.isTraceEnabled())
			TestLog.logDebug("getVChatChannelStatus()", TAG);

		final long requestId = MessageDataHelperTemp.getInstance().createRequestId();

		VChatCommonRequestEntry.VChatChannelStatusEntry entry = new VChatCommonRequestEntry.VChatChannelStatusEntry();
		entry.setRequestId(requestId);
		entry.setChatroomId(chatroomId);
		return VChatRequests.getChannelStatus(observer, requestCode, entry);
	}

	@Override
	public Future<BlueHttpTextResponseEntry> getVChatV2ChannelStatus(Handler observer, int requestCode, long chatroomId) {
		if (TestLog.isTraceEnabled())
			TestLog.logDebug("getVChatV2ChannelStatus()", TAG);

		final long requestId = MessageDataHelperTemp.getInstance().createRequestId();

		VChatCommonRequestEntry.VChatChannelStatusEntry entry = new VChatCommonRequestEntry.VChatChannelStatusEntry();
		entry.setRequestId(requestId);
		entry.setChatroomId(chatroomId);
		return VChatRequests.getChannelStatusV2(observer, requestCode, entry, chatroomId);
	}

	/**
	 * The only method with no request id: channelId goes straight to getParticipantList, with no
	 * JSON or entry object.
	 */
	@Override
	public Future<BlueHttpTextResponseEntry> getMeetingParticipantList(Handler observer, int requestCode, String channelId) {
		if (TestLog.isTraceEnabled())
			TestLog.logDebug("getMeetingParticipantList()", TAG);

		return VChatRequests.getParticipantList(observer, requestCode, channelId);
	}

	/**
	 * 영상통화 호출
	 */
	@Override
	public Future<BlueHttpTextResponseEntry> callVChat(Handler observer, int requestCode, long chatroomId, String channelId, List<Long> callUserIds, List<Integer> vcDeviceIds, List<String> callNumbers) {
		if (TestLog.isTraceEnabled())
			TestLog.logDebug("callVChat()", TAG);

		final long requestId = MessageDataHelperTemp.getInstance().createRequestId();

		JSONObject params = new JSONObject();
		try {
			params.put(KEY_REQUEST_ID, requestId);
			params.put(KEY_CHATROOM_ID, chatroomId);
			params.put(KEY_CHANNEL_ID, channelId);
			// Each of the three target lists is added only when non-null and non-empty, so a call
			// to users alone sends callUserIdList and no device or number keys.
			if (callUserIds != null && !callUserIds.isEmpty()) {
				JSONArray paramsCallUserIdList = new JSONArray();
				// The loop unboxes each Long to a long; a null element throws NullPointerException
				// before the request is sent.
				for (long callUserId : callUserIds) {
					paramsCallUserIdList.put(callUserId);
				}
				params.put(KEY_CALL_USER_ID_LIST, paramsCallUserIdList);
			}
			if (vcDeviceIds != null && !vcDeviceIds.isEmpty()) {
				JSONArray paramsVcDeviceIdList = new JSONArray();
				// Device ids are widened from int to long, as in the reservation calls.
				for (int vcDeviceId : vcDeviceIds) {
					paramsVcDeviceIdList.put((long) vcDeviceId);
				}
				params.put(KEY_VC_DEVICE_ID_LIST, paramsVcDeviceIdList);
			}
			if (callNumbers != null && !callNumbers.isEmpty()) {
				JSONArray paramsCallNumberList = new JSONArray();
				for (String callNumber : callNumbers) {
					paramsCallNumberList.put(callNumber);
				}
				params.put(KEY_CALL_NUMBER_LIST, paramsCallNumberList);
			}
			// Unlike the entry log, this line runs without the trace check and prints the whole
			// params object.
			TestLog.logDebug("callVChat() : " + params.toString(), TAG);
		} catch (JSONException e) {
			TestLog.logDebug("callVChat()" + e, TAG);
		}
		return VChatRequests.call(observer, requestCode, params);
	}

	/**
	 * 콜 대기 리스트
	 *
	 * @see VChatRequests#getCallList(Handler, int, JSONObject)
	 */
	@Override
	public Future<BlueHttpTextResponseEntry> callListVChat(Handler observer, int requestCode, long chatroomId, List<Long> callUserIds) {
		if (TestLog.isTraceEnabled())
			TestLog.logDebug("callListVChat()", TAG);

		final long requestId = MessageDataHelperTemp.getInstance().createRequestId();

		JSONObject params = new JSONObject();
		try {
			params.put(KEY_REQUEST_ID, requestId);
			// Only a positive chatroomId is sent: 0 and negatives leave the key out, whereas
			// getUpcomingVChatList still sends 0.
			if (chatroomId > 0) {
				params.put(KEY_CHATROOM_ID, chatroomId);
			}
			if (callUserIds != null && !callUserIds.isEmpty()) {
				JSONArray paramsCallUserIdList = new JSONArray();
				for (long callUserId : callUserIds) {
					paramsCallUserIdList.put(callUserId);
				}
				// User ids go under userIdList here, not under callUserIdList as in callVChat.
				params.put(KEY_USER_ID_LIST, paramsCallUserIdList);
			}

		} catch (JSONException e) {
			TestLog.logDebug("callListVChat()" + e, TAG);
		}

		return VChatRequests.getCallList(observer, requestCode, params);
	}

	/**
	 * STT 상태 변경
	 */
	@Override
	public Future<BlueHttpTextResponseEntry> changeVChatSttStatus(Handler observer, int requestCode, long chatroomId, String channelId, String sttYn) {
		if (TestLog.isTraceEnabled()) {
			TestLog.logDebug("changeVChatSttStatus()", TAG);
		}
		final long requestId = MessageDataHelperTemp.getInstance().createRequestId();

		JSONObject params = new JSONObject();
		try {
			params.put(KEY_REQUEST_ID, requestId);
			params.put(KEY_CHATROOM_ID, chatroomId);
			params.put(KEY_CHANNEL_ID, channelId);
			params.put(KEY_STT_YN, sttYn);

		} catch (JSONException e) {
			// The failure path logs through Logger2, although this method's entry log uses
			// TestLog.
			Logger2.logWarning("changeVChatSttStatus()" + e, TAG);
		}

		return VChatRequests.getSttStatus(observer, requestCode, params);
	}

	/**
	 * vc 디바이스 정보 검색
	 */
	@Override
	public Future<BlueHttpTextResponseEntry> getVcDeviceInfo(Handler observer, int requestCode, String searchValue, List<Integer> vcDeviceIds, String channelId, String startTime) {
		if (Logger2.isVerboseEnabled())
			Logger2.logWarning("getVcDeviceInfo()", TAG);

		final long requestId = MessageDataHelperTemp.getInstance().createRequestId();

		JSONObject params = new JSONObject();
		try {
			params.put(KEY_REQUEST_ID, requestId);
			// An explicit device list takes priority. When ids are present, searchValue is not
			// sent at all; when the list is null or empty, searchValue is sent instead.
			if (vcDeviceIds != null && vcDeviceIds.size() > 0) {
				JSONArray paramsVcDeviceIdList = new JSONArray();
				for (int vcDeviceId : vcDeviceIds) {
					// Ids go in as ints here, not widened to long as in callVChat and the
					// reservation calls.
					paramsVcDeviceIdList.put(vcDeviceId);
				}
				params.put(KEY_VC_DEVICE_ID_LIST, paramsVcDeviceIdList);
			} else {
				params.put(KEY_SEARCH_VALUE, searchValue);
			}
			// channelId and startTime are alternatives: a non-empty channelId is sent alone, and
			// otherwise startTime is sent. Example: ids [3, 7], channelId null and a start time
			// give vcDeviceIdList [3,7] plus startTime, with neither searchValue nor channelId.
			if (!TextUtils.isEmpty(channelId)) {
				params.put(KEY_CHANNEL_ID, channelId);
			} else {
				params.put(KEY_START_TIME, startTime);
			}

		} catch (JSONException e) {
			Logger2.logWarning("getVcDeviceInfo()" + e, TAG);
		}

		return VChatRequests.getVcDeviceInfo(observer, requestCode, params);
	}
}
