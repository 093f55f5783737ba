package com.lansabex.sdk.listener;

import com.lansabex.sdk.IcActor;
import com.lansabex.sdk.Participant;
import com.lansabex.sdk.interfaces.FeedbackMessage;

import java.util.ArrayList;

/**
 * Callback Interface for the Channel.
 */
public interface ChannelListener {

    /**
     * 비정상적인 통화 종료 또는 다른 단말에 의한 강제 종료시 호출
     *
     * @param reason error code
     * @param text   error message
     */
    public void onForceDisconnected(int reason, String text);

    /**
     * Audio Path 가 변경되었을 때 호출 됩니다.
     */
    public void onAudioPathChanged(int path);

    /**
     * Screen Orientation 이 변경되었을 때 호출되는 함수
     *
     * @param orientation Changed Screen Orientation
     */
    public void onScreenOrientationChanged(int orientation);

    /**
     * Screen DPI 가 변경되었을 때 호출
     * 작업 표시줄이 나타났을 때도 화면 사이즈가 달라지기 때문에 호출될 수 있다.
     * 따라서 콜백 호출시 화면 사이즈가 이전과 일치하는지 확인하는 작업이 필요하다~
     *
     * @param dpi 변경된 DPI 값이 담긴다.
     */
    public void onScreenDpiChanged(int dpi);

    /**
     * 해당 API는 End User JavaScript Client 의 push 메시지를 수신하기 위해 사용한다.
     * End User JavaScript Client 가 사용할 Bucket 을 생성할때, Bucket 이름을 입력한다.
     * Bucket 이름에 관련하여서는 End User JavaScript API 를 참고한다.
     *
     * @param logCode Bucket 이름
     * @param body    수신 메시지
     */
    public void onPushBucketMessage(String logCode, String body);

    /**
     * void onPushFeedbackMessage(FeedbackMessage message) 는 Local Actor 의 STT 정보를 전송해 줍니다.
     *
     * @param message feedback 메시지
     */
    public void onPushFeedbackMessage(FeedbackMessage message);

    /**
     * Notify this method when Participant connected.
     *
     * @param actor Participant instance
     */
    public void onParticipantConnected(Participant actor);


    /**
     * Participant 연결이 끊어졌을 때 호출됩니다.
     *
     * @param actor Participant instance
     * @param code  오류 코드
     * @param text  오류 메세지
     */
    public void onParticipantDisconnected(Participant actor, int code, String text);

    /**
     * void onParticipantHandOver(String videoId) 는 현재 통화자 중 한명이 상담사에게 연결을 요청한 경우 발생합니다.
     *
     * @param videoId videoId
     */
    public void onParticipantHandOver(String videoId);

    /**
     * void onCallStateChanged(int reason, String text) 는 SDK 의 통화 상태 값(ConnectState)을 전달합니다.
     *
     * @param reason error reason
     * @param text   error message
     */
    public void onCallStateChanged(int reason, String text);

    /**
     * void onNetworkError(int code) 는 네드워크 관련 에러로 인해 통화가 종료되는 경우 발생합니다.
     * 본 콜백이 발생되면 네트워크 환경이 변경됨을 의미하며 사용자의 인지를 위해 화면에 이를 표시하거나 사용자의 액션을 요청할 수 있습니다.
     */
    public void onNetworkError(int code);

    /**
     * void onLocalError(int code) 는 사용자 사용 관련 에러로 인해 통화가 종료되는 경우 발생합니다.
     * 본 콜백이 발생되면 사용자의 인지를 위해 화면에 이를 표시하거나 사용자의 액션을 요청할 수 있습니다.
     */
    void onLocalError(int errCode);

    /**
     * void onActorDisconnectAlarm(ArrayList<IcActor> actors) 본 메소드는 특정 선로의 미디어가 연결되지 않음을 사용자에게 알리기 위해 사용됩니다.
     * 예를 들어 API 설정 및 옵션 관련 문제로 비디오 선로가 연결되지 않는 경우 본 메소드가 호출되며, 별도의 메시지를 사용자에게 전달할 수 있습니다.
     *
     * @param actors 미디어가 연결되지 않은 실시간 channel 의 정보가 전달됩니다.
     */
    public void onActorDisconnectAlarm(ArrayList<IcActor> actors);

    /**
     * void onOverPerformance() 는 SDK 성능 이슈가 발생될 경우 오버 퍼포먼스를 감지하여 알려줍니다.
     * End User 는 화면에 이를 PopUp 으로 사용자에게 보여줄 수 있습니다.
     */
    public void onOverPerformance();

    /**
     * void onConferenceDisconnectAlarm() 는 End User와 지정된 Conference를 일정시간동안 맺고 있지 않을 경우 발생됩니다.
     * 본 콜백이 호출된 경우 해당 Conference에서 자동적으로 End User와의 연결을 끊으려 시도가 되고 있습니다.
     */
    public void onConferenceDisconnectAlarm();

    /**
     * P2P 연결관련한 event 정보
     *
     * @param event - EVENT_P2P_ENABLE : 네트워크 연결 상태 정보 중 P2P connectivity 이 true 인 경우 전달
     *              - EVENT_P2P_DISABLE : 네트워크 연결 상태 정보 중 P2P connectivity 이 false 인 경우 전달
     */
    public void onP2PConnectionEvent(int event);
}
