package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * SDK에서 사용하는 각종 Parameter 세팅을 위한 Interface.
 */
public interface ServiceSettings extends Serializable {

    /**
     * SDK가 사용할 Service Id를 리턴한다.
     */
    String getServiceId();

    /**
     * SDK가 사용할 Actor Id를 리턴한다.
     */
    String getActorId();

    /**
     * 기본 네트워크 설정값을 리턴한다.
     *
     * @return 기본 네트워크 설정값
     */
    int getDefaultNetworkType();

    /**
     * 기본 media path 정보를 리턴한다.
     *
     * @return default media path type
     */
    MediaPathType getDefaultMediaPath();

    /**
     * media path autoswitching 사용 여부를 리턴한다.
     *
     * @return autoswitching 사용 여부
     */
    boolean isMediaPathAutoSwitchable();

    /**
     * 인증에 사용하는 인증코드를 리턴한다.
     *
     * @return 인증코드
     */
    String getJoinAuthOtp();

    /**
     * Front Manager의 Auth 값.
     *
     * @return Front Manager Auth Key
     */
    String getFrontManagerAuthKey();

    /**
     * 암호화 사용 여부를 리턴한다.
     *
     * @return 암호화 사용 여부
     */
    public boolean isUseEncryption();

    /**
     * encryptMode 값을 리턴한다.
     *
     * @return encryptMode 값
     */
    public int getEncryptMode();

    /**
     * Private Front Manager 정보를 가져온다.
     *
     * @return Front Manager 세팅값 Class의 Array
     */
    public ArrayList<FrontManager> getPrivateFrontManagerList();

    /**
     * Public Front Manager 정보를 가져온다.
     *
     * @return Front Manager 세팅값 Class의 Array
     */
    public ArrayList<FrontManager> getPublicFrontManagerList();

    /**
     * P2P policy code를 가져온다.
     *
     * @return P2P policy code값
     */
    public int getP2pPolicyCode();
}
