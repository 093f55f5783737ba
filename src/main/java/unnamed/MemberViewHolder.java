/*
 * Holds the views of one member row and fills them from a MemberItem. The constructor looks up
 * each view once by id. bind sets the formatted name, the profile image keyed by the user id, the
 * subtitle, and a presence icon chosen from the item's sort order, and it always hides the leader
 * icon.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.mysinglesquare.core.resmanager.ProfileImageLoader;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;

public class MemberViewHolder extends SimpleViewHolder {
	public final ImageView leaderIcon;
	public final TextView nameText;
	public final TextView designationText;
	public final ProfileImageView profileImage;
	public final ImageView presenceIcon;

	public MemberViewHolder(View view, ChannelInfoModel channelInfo) {
		super(view);

		leaderIcon = view.findViewById(R.id.is_leader_imv);
		nameText = view.findViewById(R.id.textviewMemberName);
		designationText = view.findViewById(R.id.textViewDesignation);
		profileImage = view.findViewById(R.id.imageViewUser);
		presenceIcon = view.findViewById(R.id.presence);
	}

	public void bind(MemberItem memberItem) {
		nameText.setText(ContactNameFormatter.formatLocalName(memberItem.getName(), memberItem.getGlobalName()));
		ProfileImageLoader.loadBuddyProfileImage(profileImage, String.valueOf(memberItem.getUserId()), memberItem.getImageUrl());
		designationText.setText(memberItem.getSubtitle());
		// Visibility is set on every bind, so the subtitle is shown and the leader icon hidden
		// whatever an earlier bind left.
		designationText.setVisibility(View.VISIBLE);
		leaderIcon.setVisibility(View.GONE);
		presenceIcon.setImageResource(PresenceHelper.getPresenceIcon(memberItem.getSortOrder()));
	}
}
