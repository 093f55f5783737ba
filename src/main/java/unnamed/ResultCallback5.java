package unnamed;

/**
 * Reports the outcome along with the decrypted key, signed wrapped key and mId.
 */
public interface ResultCallback5 {
	void onResult(boolean isSuccess, String decryptedKey, String signedWrappedKey, String mId);

}
