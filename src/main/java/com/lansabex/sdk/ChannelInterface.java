package com.lansabex.sdk;

import android.app.Notification;

import com.lansabex.sdk.listener.ChannelListener;
import com.lansabex.sdk.listener.ConnectListener;

import java.util.List;

import unnamed.CallConfig;
import unnamed.MediaPathType;
import unnamed.MediaType2;
import unnamed.NetworkInfoListener;
import unnamed.SttUtterance;

/**
 * <ko>
 * 채널에 접속하는데 사용되는 인터페이스. <br>
 * 이 인터페이스를 통해 채널 접속/종료, 채널 내 Peer 정보 획득, 채널 리스너 관리 등을 할 수 있다.<br>
 * </ko>
 * <en>
 * Interface used to access the channel. <br>
 * You can connect or disconnect channels, obtain peer information in a channel, manage channel listeners, etc.<br>
 * </en>
 *
 */
public interface ChannelInterface {
    /**
     * <ko> 접속 상태. </ko>
     * <en> Connection status.</en>
     */
    enum ConnectState {
        /**
         * <ko> 등록 중. </ko>
         * <en> Registering.</en>
         */
        REGISTERING,
        /**
         * <ko> 등록. </ko>
         * <en> Registered.</en>
         */
        REGISTERED,
        /**
         * <ko> 접속 중. </ko>
         * <en> Connecting.</en>
         */
        CONNECTING,
        /**
         * <ko> 접속. </ko>
         * <en> Connected.</en>
         */
        CONNECTED,
        /**
         * <ko> 접속 해제 중. </ko>
         * <en> Disconnection in progress.</en>
         */
        DISCONNECTING,
        /**
         * <ko> 접속 해제. </ko>
         * <en>Disconnected.</en>
         */
        DISCONNECTED,
        /**
         * <ko> 초기화되지 않음. </ko>
         * <en> Not initialized.</en>
         */
        NOT_INITIALIZED,
        /**
         * <ko> 접속 오류. </ko>
         * <en> Connection error.</en>
         */
        ERROR
    }

    /**
     * <ko> 사용자 요청으로 접속을 해제한다. </ko>
     * <en> Disconnected at the user's request.</en>
     */
    int FORCE_DISCONNECT_USER_REQUEST = 0;

    /**
     * <ko> 내부 오류로 인해 강제로 접속을 해제한다. </ko>
     * <en> Forces disconnection due to an internal error.</en>
     */
    int FORCE_DISCONNECT_INTERNAL_ERROR = 1;

    /**
     * <ko> 브로커의 요청에 의해 접속을 해제한다. </ko>
     * <en> Disconnects at the broker's request.</en>
     */
    int FORCE_DISCONNECT_BROKER_REQUEST = 2;

    /**
     * <ko> 채널이 종료되었다. </ko>
     * <en> Channel has terminated.</en>
     */
    int FORCE_DISCONNECT_CHANNEL_CLOSED = 3;

    /**
     * <ko> 다이얼아웃에 실패하여 접속을 해제한다. </ko>
     * <en> Disconnects because the dial-out failed.</en>
     */
    int FORCE_DISCONNECT_DIALOUT_FAILED = 4;

    /**
     * <ko> VC가 해제되었다. </ko>
     * <en> VC has been released. </en>
     */
    int FORCE_DISCONNECT_VC_RELEASED = 5;

    /**
     * <ko>
     * 접속 정보에 명시된 채널에 접속을 시도한다.
     *
     * @param config 채널 접속 정보.
     *
     * @return 호출 결과 여부.
     *
     * @see #disconnect()
     * </ko>
     *
     * <en>
     * Attempts to connect to the channel specified for the connection.
     *
     * @param config Channel connection information.
     *
     * @return Call result.
     *
     * @see #disconnect()
     * </en>
     */
    int connect(CallConfig config);

    /**
     * <ko>
     * 채널에서 접속 해제를 시도한다.
     *
     * @return 호출 결과 여부.
     *
     * @see #connect(CallConfig)
     * </ko>
     *
     * <en>
     * Disconnects from the channel.
     *
     * @return Call result.
     *
     * @see #connect(CallConfig)
     * </en>
     */
    int disconnect();

    /**
     *<ko>
     * 접속 정보에 명시된 등록 정보로 등록을 진행한다.
     *
     * @param config 채널 접속 정보.
     *
     * @return 호출 결과.
     * </ko>
     *
     * <en>
     * Performs the registration given in the connection information.
     *
     * @param config Channel connection information.
     *
     * @return Call result.
     * </en>
     */
    int register(CallConfig config);

    /**
     * <ko>
     * 전화 상태를 등록한다.
     *
     * @see #unregisterPhoneState()
     * </ko>
     *
     * <en>
     * Registers for the phone state.
     *
     * @see #unregisterPhoneState()
     * </en>
     */
    void registerPhoneState();

    /**
     * <ko>
     * {@link #registerPhoneState()}에서 한 등록을 해제한다.
     * </ko>
     *
     * <en>
     * Releases the registration performed in {@link #registerPhoneState()}.
     * </en>
     */
    void unregisterPhoneState();

    /**
     * <ko>
     * 서비스를 포어그라운드로 동작하도록 설정한다.
     *
     * @param notiId             통지 ID.
     * @param NotificationObject 통지.
     * </ko>
     *
     * <en>
     * Configures the service to run in the foreground.
     *
     * @param notiId             Notification ID.
     * @param NotificationObject Notification.
     * </en>
     */
    void startForegroundService(int notiId,
                                Notification NotificationObject);

    /**
     * <ko>
     * 서비스를 포어그라운드로 동작시키지 않도록 설정한다.
     *
     * @param isRemoveNotification 통지를 제거를 여부.
     * </ko>
     *
     * <en>
     * Configures the service not to run in the foreground.
     *
     * @param isRemoveNotification Whether to remove notification
     * </en>
     */
    void stopForegroundService(boolean isRemoveNotification);

    /**
     * <ko>
     * Audio, Video, ScreenShare에 대한 {@link MediaPathType} 설정을 한다.
     *
     * @param peerId    Media를 재설정할 대상 peerId.
     * @param mediaType 설정할 {@link MediaType2}.
     * @param mediaPath MediaPath를 설정할 {@link MediaPathType}.
     *
     * @return 호출 결과.
     * </ko>
     *
     * <en>
     * Configures the {@link MediaPathType} of audio, video, and screen share media.
     *
     * @param peerId    Peer ID of the target media to be reset
     * @param mediaType {@link MediaType2} to configure.
     * @param mediaPath {@link MediaPathType} to set.
     *
     * @return Call result.
     * </en>
     */
    int switchMediaPath(String peerId, MediaType2 mediaType, MediaPathType mediaPath);

    /**
     * <ko> 음성 인식 결과 접속된 peer들에게 전송 </ko>
     * <en> Sends the speech recognition result to connected peers. </en>
     *
     * @param utterance 음성 인식 정보
     */
    int sendSttFeedback(SttUtterance utterance);


    /**
     * <ko> 채널로 메시지 전송 </ko>
     * <en> Send message to the channel. </en>
     *
     * @param bucketId  전송할 대상 메시지 버켓의 아이디
     * @param receivers 전송할 대상 리스트
     * @param contents  전송할 컨텐트
     */
    int sendBucketMessage(String bucketId, List<String> receivers, String contents);

    /**
     * <ko>
     * 채널 정보를 가져온다.
     *
     * @return 채널 정보
     * </ko>
     *
     * <en>
     * Retrieves channel information.
     *
     * @return Channel information
     * </en>
     */
    String getChannelInfo();

    /**
     * <ko>
     * 채널 ID를 가져온다.
     *
     * @return 채널 아이디.
     * </ko>
     *
     * <en>
     * Gets the channel ID.
     *
     * @return Channel ID.
     * </en>
     */
    String getChannelId();

    /**
     * <ko>
     * 채널에 접속한 peer 정보를 가져온다.
     *
     * @return 접속되어있는 peer 목록
     *
     * @see Participant
     * </ko>
     *
     * <en>
     * Retrieves information about peers who have connected to the channel.
     *
     * @return List of peers currently connected
     *
     * @see Participant
     * </en>
     */
    List<Participant> getParticipants();

    /**
     * <ko>
     * 접속된 peer 파라미터를 가져온다.
     *
     * @param peerID peerID
     *
     * @return 설정된 peerID값을 가지는 {@link Participant} 객체.
     *
     * @see Participant
     * </ko>
     *
     * <en>
     * Retrieves the connected peer parameter.
     *
     * @param peerID Peer ID
     *
     * @return {@link Participant} object with the peer ID
     *
     * @see Participant
     * </en>
     */
    Participant getParticipant(String peerID);

    /**
     * <ko>
     * 접속 상태를 알아낸다.
     *
     * @return 접속 중 여부
     * </ko>
     *
     * <en>
     * Returns the connection status.
     *
     * @return Status of the connection
     * </en>
     */
    ConnectState getConnectedState();

    /**
     * Call state comes back as a plain int, apart from the ConnectState enum that
     * getConnectedState() returns.
     */
    int getCallState();

    /**
     * <ko>
     * 채널의 생성 시간을 가져온다.
     *
     * @return 채널 생성 시간
     * </ko>
     *
     * <en>
     * Returns the time when the channel was created.
     *
     * @return Channel creation time
     * </en>
     */
    String getCreatedTime();

    /**
     * Returned as a String like getCreatedTime(); no format is declared in this interface.
     */
    String getServerTime();

    /**
     * <ko>
     * 네트워크 정보 객체를 가져온다.
     *
     * @return 네트워크 정보 객체.
     *
     * @see NetworkInfoListener
     * </ko>
     *
     * <en>
     * Returns the network information object.
     *
     * @return Network information object.
     *
     * @see NetworkInfoListener
     * </en>
     */
    NetworkInfoListener getNetworkInfo();

    /**
     * <ko>
     * 음성 처리 객체를 가져온다.
     *
     * @return 음성 처리 객체
     *
     * @see AudioService
     * </ko>
     *
     * <en>
     * Retrieves the object that handles audio.
     *
     * @return Object for processing audio
     *
     * @see AudioService
     * </en>
     */

    AudioService getAudioService();

    /**
     * <ko>
     * 화면 처리 객체를 가져온다.
     *
     * @return 비디오 처리 객체
     *
     * @see VideoService
     * </ko>
     *
     * <en>
     * Retrieves the object that handles screens.
     *
     * @return Object for processing screens
     *
     * @see VideoService
     * </en>
     */
    VideoService getVideoService();

    /**
     * <ko>
     * 스크린 공유 처리 객체를 가져온다.
     *
     * @return 스크린 공유 처리 객체
     *
     * @see ScreenShareService
     * </ko>
     *
     * <en>
     * Gets the object that handles screen share.
     *
     * @return Object that handles screen share
     *
     * @see ScreenShareService
     * </en>
     */
    ScreenShareService getScreenShareService();

    /**
     * <ko>
     * CPaaS 채널 리스너를 붙입니다.
     *
     * @param listener CPaaS 채널 리스너.
     *
     * @see ChannelListener
     * </ko>
     *
     * <en>
     * Attaches a CPaaS channel listener.
     *
     * @param listener CPaaS channel listener.
     *
     * @see ChannelListener
     * </en>
     */
    void addChannelListener(ChannelListener listener);

    /**
     * <ko>
     * CPaaS 채널 리스너를 제거합니다.
     *
     * @param listener CPaaS 채널 리스너.
     *
     * @see #addChannelListener(ChannelListener)
     * @see #clearChannelListener()
     * @see ChannelListener
     * </ko>
     *
     * <en>
     * Removes a CPaaS channel listener.
     *
     * @param listener CPaaS channel listener.
     *
     * @see #addChannelListener(ChannelListener)
     * @see #clearChannelListener()
     * @see ChannelListener
     * </en>
     */
    void removeChannelListener(ChannelListener listener);

    /**
     * <ko>
     * CPaaS 채널에 붙인 모든 CPaaS 채널 리스너를 제거합니다.
     *
     * @see #addChannelListener(ChannelListener)
     * @see #removeChannelListener(ChannelListener)
     * @see ChannelListener
     * </ko>
     *
     * <en>
     * Removes all CPaaS channel listeners.
     *
     * @see #addChannelListener(ChannelListener)
     * @see #removeChannelListener(ChannelListener)
     * @see ChannelListener
     * </en>
     */
    void clearChannelListener();

    /**
     * <ko>
     * CPaaS 채널 리스너 개수를 가져온다.
     *
     * @return 채널 리스너의 개수
     *
     * @see ChannelListener
     * </ko>
     *
     * <en>
     * Retrieves the number of CPaaS channel listeners.
     *
     * @return Number of channel listeners
     *
     * @see ChannelListener
     * </en>
     */
    int getChannelListenerCount();

    /**
     * <ko>
     * {@link ConnectListener}를 등록한다.
     *
     * @param listener 등록할 리스너
     *
     * @see #removeConnectListener(ConnectListener)
     * @see #clearConnectListener()
     * @see ConnectListener
     * </ko>
     *
     * <en>
     * Registers a {@link ConnectListener}.
     *
     * @param listener Listener to be registered
     *
     * @see #removeConnectListener(ConnectListener)
     * @see #clearConnectListener()
     * @see ConnectListener
     * </en>
     */
    void addConnectListener(ConnectListener listener);

    /**
     * <ko>
     * 등록된 리스너를 삭제한다.
     *
     * @param listener 삭제할 리스너
     *
     * @see #addConnectListener(ConnectListener)
     * @see #clearConnectListener()
     * @see ConnectListener
     * </ko>
     *
     * <en>
     * Deletes the registered listener.
     *
     * @param listener Listener to delete
     *
     * @see #addConnectListener(ConnectListener)
     * @see #clearConnectListener()
     * @see ConnectListener
     * </en>
     */
    void removeConnectListener(ConnectListener listener);

    /**
     * <ko>
     * 등록된 모든 리스너를 삭제한다.
     *
     * @see #addConnectListener(ConnectListener)
     * @see #removeConnectListener(ConnectListener)
     * @see ConnectListener
     * </ko>
     *
     * <en>
     * Deletes all registered listeners.
     *
     * @see #addConnectListener(ConnectListener)
     * @see #removeConnectListener(ConnectListener)
     * @see ConnectListener
     * </en>
     */
    void clearConnectListener();

    /**
     * <ko>
     * 등록된 접속 리스너의 개수를 가져온다.
     *
     * @return 접속 리스너의 개수
     *
     * @see ConnectListener
     * </ko>
     *
     * <en>
     * Retrieves the number of registered connect listeners.
     *
     * @return Number of connect listeners.
     *
     * @see ConnectListener
     * </en>
     */
    int getConnectListenerCount();

    /**
     * <ko>
     * 현재 채널을 해제합니다.
     * </ko>
     *
     * <en>
     * Releases the current channel.
     * </en>
     */
    void release();
}
