/*
 * A process-wide encrypted preference store backed by the file named by PrefFile.TBUDDY, created
 * lazily by getInstance.
 */
package unnamed;

public class TBuddyManager extends EncryptedPrefs {
	public static TBuddyManager instance;

	/**
	 * After this, the next getInstance call builds a fresh object.
	 */
	public static synchronized void clearInstance() {
		TBuddyManager.instance = null;
	}

	public static TBuddyManager getInstance() {
		TBuddyManager result;
		// The null check and the read both happen under the class lock, so concurrent callers get
		// the same instance. The inner block re-enters the same lock.
		synchronized (TBuddyManager.class) {
			if (TBuddyManager.instance == null) {
				synchronized (TBuddyManager.class) {
					TBuddyManager.instance = new TBuddyManager();
				}
			}
			result = TBuddyManager.instance;
		}
		return result;
	}

	@Override
	public String getPrefName() {
		return PrefFile.TBUDDY.getPrefName();
	}

	@Override
	public PreferenceDefinition[] getSettingKeys() {
		// Declares no setting keys and returns null rather than an empty array.
		return null;
	}
}
