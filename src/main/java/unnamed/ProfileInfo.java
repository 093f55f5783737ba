/*
 * Resolves a member's profile once, at construction. If the id matches Channel.getMyId, it takes
 * the current user's own member; otherwise it looks the id up in the ChatMemberManager singleton.
 * The display name is derived from that profile, and the name and email arguments are not kept.
 */
package unnamed;

import android.text.TextUtils;

import com.lansabex.sdk.Channel;

public class ProfileInfo {

	public final ConfMember profile;
	public final String displayName;
	public final String title;

	public ProfileInfo(final String memberId, final String name,
					   final String title, final String email) {
		this.title = title;
		if (TextUtils.equals(memberId, Channel.getMyId())) {
			profile = loadMyProfile();
		} else {
			profile = lookupProfile(memberId);
		}
		displayName = ConfMember.displayNameOf(profile, false);
	}

	public final ConfMember lookupProfile(final String memberId) {
		final ChatMemberManager memberManager = ChatMemberManager.getInstance();
		return memberManager.getMember(memberId);
	}

	public final ConfMember loadMyProfile() {
		final ChatMemberManager memberManager = ChatMemberManager.getInstance();
		return memberManager.getMyMember();
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getTitle() {
		return title;
	}

}
