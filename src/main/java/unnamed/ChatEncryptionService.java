package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.List;

/**
 * 대화방 메시지의 암호화와 복호화를 담당하는 class
 */
public interface ChatEncryptionService extends BaseServiceApi {

    /**
     * 네트워크 자동 로그인시 키 생성하기 위한 요청시 사용되는 키
     * @param encryptionKey 암호화에 사용될 키
     */
    boolean setPublicKeyIfNeeded(boolean encryptionKey);


    /**
     * 서버로부터 받은 대화방 member의 key 정보 DB 반영
     * @param ChatRoomMembers chatroom memeber list
     */
    boolean setChatRoomMember(long chatroomId, List<KeyInfoPackage> ChatRoomMembers);

    /**
     * 서버로 부터 받은 대화방 사용자 제거
     *
     * @param chatroomId 대화방 unique index
     */
    boolean removeChatRoomMember(long chatroomId, List<Long> deleteMemberIdList);

    /**
     * 대화방 생성시 암호화 키 생성하여 protobuffer로 보내기 위한 값 계산
     * @param chatroomId 대화방 ID
     * @param memberId 멤버 정보
     *
     * @return 서버로 보낼 key 값
     */
    DeviceGroup genKeyExchangeMsg(long chatroomId, long memberId);

    /**
     * 대화방 member의 key 정보 DB 반영
     * @param chatroomId 대화방 ID
     * @param memberId 멤버 정보
     * @param keyExchgMsg server로부터 받은 key 정보(protobuffer값)
     *
     * @return 성공여부
     */
    boolean setKeyExchangeMsg(long chatroomId, long memberId, String keyExchgMsg, DeviceEntry entry);

    /**
     * 메시지 암호화 (채팅 메시지, KMS 여부 데이터에 대해 체크)
     * @param msg 암호화할 메시지
     */
    String encryptMsg(String msg);

    /**
     * 메시지 복호화 (채팅 메시지, KMS 여부 데이터에 대해 체크)
     * @param msg 복호화할 메시지
     */
    String decryptMsg(String msg);

    /**
     * 채팅 메시지 암호화 후 파일로 write할 때 사용하는 메시지 dumping
     */
    byte[] getEncryptedMsg(long chatroomId, String plainMsg);

    /**
     * 채팅 목록에서 마지막 대화 클릭시 디스플레이를 위한 메시지 덤핑
     */
    String getDecryptedMsg(long chatroomId, long sendTime, byte[] encryptedByte);

    /**
     * Init되어 있는 설정값이 default인지를 확인하고 필요하면  default값으로 reset 하도록함
     *
     */
    void removeNetworkAndAuthKey(boolean isNetworkKeyRemove);

    /**
     * 채팅방 나가기
     *
     * @param chatroomId 채팅방 ID
     */
    boolean exitChatRoom(long chatroomId);

    /**
     * 값의 키 암호화 용도
     */
    void encryptValues(ContentValues keyValues);


    /**
     * 값의 키 암호화 용도
     */
    Cursor decryptValues(Cursor cursor);

    /**
     * 새로운 칼럼 리스트를 저장함
     */
    void addColumnListToNeedCipher(List<String> encryptColumData);

    /**
     * 방장 변경
     */
    boolean changeChatRoomOwner(long chatroomId, long buddyId);

    /**
     * 이미 복호화 기능이 포함된 값에 대해서 처리하도록 함
     *
     * @param decryptValue decrypt value
     *
     * @return plain value
     */
    byte[] decryptWithNetworkKey(byte[] decryptValue);

    /**
     * 이미 양방향 암호화 기능이 포함된 값에 대해서 처리하도록 함
     *
     * @param decryptValue decrypt value
     *
     * @return encrypted value
     */
    byte[] encryptWithNetworkKey(byte[] decryptValue);

    /**
     * 이미 복호화 기능이 포함된 값에 대해서 처리하도록 함
     *
     * @param decryptValue decrypt value
     *
     * @return plain value
     */
    byte[] decryptWithNetworkGpbAuthKey(byte[] decryptValue);

    /**
     * 이미 양방향 암호화 기능이 포함된 값에 대해서 처리하도록 함
     *
     * @param decryptValue decrypt value
     *
     * @return encrypted value
     */
    byte[] encryptWithNetworkGpbAuthKey(byte[] decryptValue);

}
