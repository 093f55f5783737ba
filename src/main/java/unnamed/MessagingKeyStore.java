/*
 * Gives one shared instance of the encrypted preferences used by messaging. It stores its values
 * in the TSECURITY preference file and declares three keys for the messaging key and channel auth.
 * `getInstance` creates the instance lazily under a class lock.
 */
package unnamed;

/**
 * 메시징에서 사용하는 암호화된 설정을 저장하는 클래스입니다.
 * 
 */
public class MessagingKeyStore extends EncryptedPrefs {
	private static MessagingKeyStore instance;

	public static MessagingKeyStore getInstance() {
		synchronized (MessagingKeyStore.class) {
			if (instance == null) {
				instance = new MessagingKeyStore();
			}
		}
		return instance;
	}

	@Override
	public String getPrefName() {
		return PrefFile.TSECURITY.getPrefName();
	}

	@Override
	public PreferenceDefinition[] getSettingKeys() {
		return new PreferenceDefinition[] {
				PrefKey.PREF_MESSAGING_KEY_ENC,
				PrefKey.PREF_MESSAGING_KEY_ENC_EXPIRED,
				PrefKey.PREF_MESSAGING_KEY_CHANNEL_AUTH
		};
	}
}
