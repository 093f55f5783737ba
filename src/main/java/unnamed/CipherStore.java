package unnamed;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import javax.crypto.NoSuchPaddingException;

/**
 * Keychain 을 관리한다.
 */
public interface CipherStore {

    /**
     * Keystore에 저장된 모든 키의 리스트를 리턴한다.
     */
    List<String> getKeys();

    /**
     * 평문을 encrypt 한다.
     * @param plainText 암호화되어 저장할 평문
     * @return 암호화된 문자열
     */
    String encrypt(String plainText);

    /**
     * 암호화된 문자열을 decrypt 한다.
     * @param encryptedText 암호화된 문자열
     * @return decoding 된 평문
     */
    String decrypt(String encryptedText);

    /**
     * 현재 store가 ready되었는지의 여부를 리턴한다.
     */
    boolean isReady();

    /**
     * 주어진 keyAlias key의 사용 가능 여부를 리턴한다.
     * @param keyAlias
     * @return 키의 사용 가능 여부
     * @throws UnsupportedEncodingException 키의 인코딩 오류 등
     * @throws InvalidAlgorithmParameterException 복호화 오류
     * @throws InvalidKeyException 복호화 키 오류
     * @throws NoSuchAlgorithmException 복호화 오류
     * @throws NoSuchPaddingException 복호화 오류
     */
    boolean isValid(String keyAlias) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException;

    /**
     * Release the resources.
     */
    void release();
}
