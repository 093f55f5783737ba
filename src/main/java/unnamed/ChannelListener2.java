package unnamed;

/**
 * 채널 이벤트 리스너 인터페이스.
 */
public interface ChannelListener2 {
    /**
     * 채널 정보 변경
     *
     * @param channelId 채널 ID
     * @param addMemberType 멤버 추가 타입
     */
    void onChannelUpdated(String channelId, AddMemberType addMemberType);

    /**
     * 새 채널 생성
     *
     * @param addMemberType 멤버 추가 타입
     */
    void onChannelCreated(AddMemberType addMemberType);

    /**
     * 채널 삭제
     *
     * @param channelId 삭제된 채널 ID
     * @param addMemberType 멤버 추가 타입
     */
    void onChannelRemoved(String channelId, AddMemberType addMemberType);

    /**
     * 채널 열기
     *
     * @param addMemberType 멤버 추가 타입
     */
    void onChannelOpened(AddMemberType addMemberType);

    /**
     * 채널 참여
     *
     * @param channelId 참여한 채널 ID
     * @param addMemberType 멤버 추가 타입
     */
    void onChannelJoined(String channelId, AddMemberType addMemberType);

    /**
     * 채널 퇴장
     *
     * @param channelId 퇴장한 채널 ID
     * @param addMemberType 멤버 추가 타입
     */
    void onChannelLeft(String channelId, AddMemberType addMemberType);

    /**
     * 채널 숨김
     *
     * @param channelId 숨긴 채널 ID
     * @param addMemberType 멤버 추가 타입
     */
    void onChannelHidden(String channelId, AddMemberType addMemberType);
}
