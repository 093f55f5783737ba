package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON body for the meetings endpoint. Every field is fixed except the timezone, which
 * comes from the buddy module.
 */
public class CreateMeetingTask extends AbstractBlueHttpTextTask {

	public ContactService myUserInfo = null;
	
	public CreateMeetingTask(BlueHttpTextRequestEntry requestContext) {
		super(requestContext);
	}
	
	@Override
	public String beforeRequest() {

		// Set here, so the field stays null until the first request is built.
		myUserInfo = ModuleManager.getInstance().getBuddyModule();
		
		// All values are put as JSON strings, including the numbers and booleans.
		JSONObject recurrence = new JSONObject();
		// Each block catches its own JSONException. A failure logs and leaves that object partly
		// filled, while the rest of the payload is still built and sent.
		try {
			recurrence.put("type", "1");							// 반복 1 : 하루 / 2 : 주초과 / 3 : 월초과 
			recurrence.put("repeat_interval", "1");					// 설정한 만큼 한 주기안에서 반복
			recurrence.put("weekly_days", "4");						// 일주일 중의 몇 요일을 반복 (type２ 일때만 사용 가능) 일~토 (1~7)
			recurrence.put("monthly_day", "2");						// 매달 몇 일 (type３ 일때만 사용 가능)
			recurrence.put("monthly_week", "1");					// 매달 첫번째, 두번째, 세번째 주 (type３ 일때만 사용 가능) 마지막 주 : -1
			recurrence.put("monthly_week_day", "4");				// 매주 일주일 중 몇 번째 요일(type３ 일때만 사용 가능) 일~토 (1~7)
			recurrence.put("end_times", "1");						// 미팅 반복 관계 없이 끝나는 시간(end_date_time 과의 조건중 하나만 사용 가능)
			recurrence.put("end_date_time", "2019-09-02T06:00:00");	// 미팅 반복 관계 없이 최종 미팅 종료 시간(end_times 과의 조건중 하나만 사용 가능)
		} catch (JSONException e) {
			LogUtil.logWarning("checkRecurrenceValidation()" + e, TAG);
		}
		
		JSONObject settings = new JSONObject();
		try {
			settings.put("host_video", "true");					// 개최자의 비디오 설정
			settings.put("participant_video", "true");			// 참가자의 비디오 설정
			settings.put("cn_meeting", "true");					// 중국 미팅룸
			settings.put("in_meeting", "true");					// 인도 미팅룸
			settings.put("join_before_host", "true");			// 개최자가 나타나기 전에 참가자가 회의에 참석할 수 있습니다.
			settings.put("mute_upon_entry", "true");			// 방에 들어 올 때 마이크 mute 설정 
			settings.put("watermark", "true");					// 스크린에서 화면 워터마크 표시(클라이언트 v4.5.0 이상에서만 작동.)
			settings.put("use_pmi", "true");					// Personal Meeting ID 사용 
			settings.put("approval_type", "0");					// 참가자인증을 누가 하는가를 결정합니다. 0 (자동), 1 (수동) , 2 (인증 없음)
			settings.put("registration_type", "1");				// 미팅 초청권이 발송된 뒤에 참가자에 승인을 받을지여부를 나타냅니다. ( 0 : 한번 등록으로 등록 -> 초청권 한번, 1 : 참가할 때, 등록 -> 초청권 한번, 2 : 자동 등록 -> 초청권 2번)
			settings.put("audio", "both");						// 어느쪽 전화번호를 사용 타입 (both : 전화 및 인터넷모두 사용 가능, telephony : 전화만 사용, voip : 인터넷만 사용)
			settings.put("auto_recording", "cloud");            // 회의 진행 기록 (none : 기록 없음, auto streaming : 자동 스트리밍 녹화, cloud : 클라우드 저장, local : 로컬 저장).
			settings.put("enforce_login", "false");			// true : 로그인된 (such as Zoom) 참가자만 Meeting 에 참여 할 수 있습니다. 
		} catch (JSONException e) {
			LogUtil.logWarning("checkSettingsValidation()" + e, TAG);
		}
		
		JSONObject payload = new JSONObject();
		try {
			payload.put("topic", "MeetingRoomTest");					// 미팅 이름
			payload.put("type", "1");									// 미팅타입 (1 : 즉석 미팅, 2: 정기적인 ID가 없는 미팅, 3: 스케줄 미팅, 4: 고정 URL 설정의 미팅
			payload.put("start_time", "2019-08-22T04:00:00");		// 미팅이 시작되는 시간(Type２일 때 적용 안됨 설정해도 전혀 영향 x)
			payload.put("duration", "60");								// 회의 소요시간(단위 : 분)(Type２일 때 적용 안됨 설정해도 전혀 영향 x)
			payload.put("timezone", myUserInfo.getMyTimeZone());		// 시간이 사용되는 타임 존(기본적으로 사용자 계정의 타임 존 기본 설정)
			payload.put("password", "");								// 회의 참가 비밀번호
			payload.put("agenda", "this is meeting agenda");  			// 미팅 소개
			payload.put("recurrence", recurrence);						// 반복 설정값
			payload.put("settings", settings);							// 미팅 설정값
		} catch (JSONException e) {
			LogUtil.logWarning("checkZoomPayloadValidation()" + e, TAG);
		}
		LogUtil.logVerbose("API = /users/{userId}/meetings [Request Time = ", "ApiTimeTest");

		// The whole body is logged, at warning level, only when verbose logging is on.
		if (LogUtil.isVerboseEnabled()) {
			LogUtil.logWarning(payload.toString(), TAG);
		}
		
		return payload.toString();
	}
	
	@Override
	public void afterRequest(BlueHttpTextResponseEntry responseContext) {

		// A 201 reported as ERROR has its response code rewritten to 200. Other codes and
		// non-ERROR results pass through unchanged.
		if (responseContext.getHttpResultCode().equals(HttpResultCode.ERROR)) {
			int responseCode = responseContext.getResponseCode();
			if (responseCode == 201) { // 실제로는 오류가 아니라 성공이므로 성공으로 바꿔줌
				responseContext.setResponseCode(200);
			}
		}

		LogUtil.logVerbose("API = /users/{userId}/meetings [Response Time = ", "ApiTimeTest");
	}
}
