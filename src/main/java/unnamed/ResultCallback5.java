package unnamed;

/**
 * Reports whether to show the sender's profile, with the profile image url, sender id and sender name.
 */
public interface ResultCallback5 {
	void onResult(boolean showProfile, String profileImageUrl, String senderId, String senderName);

}
