package unnamed;

import java.util.ArrayList;

/**
 * Contents and channel each have their own initialize and destroy call, and each of these returns
 * an int result. Listeners and server lists are set through separate setters. clearSurfaceId takes
 * the long that getSurfaceId returned for a view. sendApplicationStatus returns nothing, while
 * sendNetworkStatus and requestEvent return int results.
 */
public interface CallEngine {

    /**
     * VoIP 리스너를 설정한다.
     * @param listener VoIP 리스너
     */
    void setVoipNotifyCallback(VoipEventListener listener);

    /**
     * 화상회의 리스너를 설정한다.
     * @param listener 화상회의 리스너
     */
    void setConferenceNotifyCallback(CallEventListener listener);

    /**
     * 전면 서버 리스트를 설정한다.
     * @param frontList 서버 리스트
     * @param backupList 백업 서버 리스트
     */
    void setServerList(ArrayList<FrontManager> frontList, ArrayList<FrontManager> backupList);

    /**
     * 전송 작업을 위한 리스너를 설정한다.
     * @param listener 전송 작업 리스너
     */
    void setContentsNotifyCallback(TransferEventListener listener);

    /**
     * 화면 공유 콜백을 설정한다.
     * @param callback 화면 공유 콜백
     */
    void setScreenShareNotifyCallback(VcMessageHandler callback);

    /**
     * 컨텐츠 초기화를 수행한다.
     */
    int initializeContents();

    /**
     * 컨텐츠 해제를 수행한다.
     */
    int destroyContents();

    /**
     * 채널 초기화를 수행한다.
     */
    int initializeChannel();

    /**
     * 채널 해제를 수행한다.
     */
    int destroyChannel();

    /**
     * 상태값을 전송한다.
     * @param appStatus 앱 상태값
     * @param networkStatus 네트워크 상태값
     * @param socketStatus 소켓 상태
     */
    void sendApplicationStatus(long appStatus, long networkStatus, long socketStatus);

    /**
     * 네트워크 상태값을 전송한다.
     * @param ip 단말의 IP
     */
    int sendNetworkStatus(String ip);

    /**
     * 입력된 이벤트를 요청한다.
     * @param task 이벤트가 담긴 작업
     */
    int requestEvent(MessageTask task);


    /**
     * SurfaceId 값을 얻는다.
     * @param view 뷰
     * @return SurfaceId
     */
    long getSurfaceId(Object view);

    /**
     * SurfaceId 값을 삭제한다.
     * @param surfaceId SurfaceId
     */
    void clearSurfaceId(long surfaceId);
}
