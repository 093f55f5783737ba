/*
 * Binds one team member row. create inflates the row layout and stores the leader id, owner id and
 * listener before the first bind. The constructor caches the child views and reads the signed-in
 * account's external and non-regular flags once. bind then splits on member status. Joined members
 * get a styled name, an optional keyword highlight, a department line, the membership-period
 * badge, a profile image, the leader mark and the presence icon. Other statuses go through
 * bindInvitingUser and then bindInviteButton. Both paths end by setting the self marker, hiding
 * the invite button for external or non-regular accounts, and wiring clicks to the
 * MemberActionListener.
 */
package unnamed;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.workspace.InviteWaitingUserResultTeamsEntry;
import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;
import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class MemberViewHolder2 extends SimpleViewHolder {

	public final ProfileImageView profileIcon;
	public final ImageView leaderIcon;
	public final ImageView presenceIcon;
	public final TextView memberName;
	public final TextView memberDepartment;
	public final ImageView meText;
	public final ImageView membershipPeriod;
	public final TextView inviteAgain;
	public final SimpleDateFormat dateFormat;
	/**
	 * Both flags describe the signed-in account, not the bound member. They stay false when no
	 * MemberTypeChecker is available.
	 */
	public boolean externalUser = false;
	public boolean nonRegularMember = false;
	/**
	 * Starts at -1 until create calls setLeaderId. If a null is passed in, the leader check in
	 * bind throws, is caught, and the leader mark is hidden.
	 */
	public Long leaderId = Long.valueOf(-1);
	public Long ownerId;

	public MemberActionListener actionListener;

	/**
	 * The ids and the listener are set right after construction, so the first bind already sees
	 * them. actionListener may be null, in which case bindClickListeners wires nothing.
	 */
	public static SimpleViewHolder create(@NonNull ViewGroup parent
			, Long leaderId
			, Long teamId
			, Long ownerId
			, @Nullable MemberActionListener actionListener) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_teams_member_info_item_v2, parent, false);
		MemberViewHolder2 holder = new MemberViewHolder2(v);
		holder.setLeaderId(leaderId);
		holder.setTeamId(teamId);
		holder.setOwnerId(ownerId);
		holder.setActionListener(actionListener);
		return holder;
	}

	public MemberViewHolder2(View itemView) {
		super(itemView);
		profileIcon = itemView.findViewById(R.id.member_icon);
		leaderIcon = itemView.findViewById(R.id.leader_icon);
		presenceIcon = itemView.findViewById(R.id.presence);
		memberName = itemView.findViewById(R.id.member_name);
		memberDepartment = itemView.findViewById(R.id.member_department);
		meText = itemView.findViewById(R.id.me_text);
		membershipPeriod = itemView.findViewById(R.id.membership_period);
		inviteAgain = itemView.findViewById(R.id.invite_again);
		// Read once per holder, so a recycled holder keeps the flags it had when it was created.
		MemberTypeChecker memberTypeChecker = AccountManager2.getInstance().getMemberTypeChecker();
		if (memberTypeChecker != null) {
			this.externalUser = memberTypeChecker.checkIfExternalUser();
			this.nonRegularMember = memberTypeChecker.checkIfNonRegularMember();
		}
		// Day-month-year with 24-hour time. updatePeriodIcon uses this pattern to parse the invite
		// message into an expiry time.
		dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
	}

	public void setIds(Long teamId, Long leaderId, Long ownerId) {
		this.leaderId = leaderId;
		this.ownerId = ownerId;
	}

	public void setTeamId(Long teamId) {
	}

	public void setLeaderId(Long leaderId) {
		this.leaderId = leaderId;
	}

	public void setOwnerId(Long ownerId) {
		this.ownerId = ownerId;
	}

	public void setActionListener(MemberActionListener actionListener) {
		this.actionListener = actionListener;
	}

	/**
	 * An empty keyword means no highlight, because bind tests it with TextUtils.isEmpty. Callers
	 * must set it before bind for the highlight to apply.
	 */
	public String searchKeyword = "";

	public final void highlightKeyword(TextView view, String keyword) {
		int lowerBound = 0;
		int upperBound = 0;

		// 키워드 "@"까지만 입력했을 때 예외 처리
		if (keyword == null || (keyword != null && keyword.length() <= 1)) {
			//paint all
			SpannableStringBuilder builder = new SpannableStringBuilder(view.getText());
			builder.setSpan(new ForegroundColorSpan(ColorUtil.getColor(CommonApplication.getAppContext()
					, com.lansabex.docviewer.R.color.color_fd5d22_e89045)), 0, builder.length(), 0);
			view.setText(builder);
		} else {
			// The lowercased copy is used only to find indices. The span is applied to the
			// original text, so its case is kept.
			String fullname = view.getText().toString().toLowerCase();
			// 접두어(@, $)는 제외하고 검색
			if (keyword.toLowerCase().startsWith("@") || keyword.toLowerCase().startsWith("$")) {
				keyword = keyword.toLowerCase().substring(1);
			}

			if (fullname.indexOf(keyword.toLowerCase()) >= 0) {
				lowerBound = fullname.indexOf(keyword.toLowerCase());
				upperBound = fullname.indexOf(keyword.toLowerCase()) + keyword.toLowerCase().length();
			} else if (fullname.indexOf(keyword.toLowerCase()) == -1) {
				// 초성인지 체크!!!
				MatchRange matchRange = HangulSearch.jamoMatchRange(fullname, keyword.toLowerCase(), "");
				if (null != matchRange) {
					if (matchRange.getStart() != -1 && matchRange.getEnd() != -1) {
						lowerBound = matchRange.getStart();
						// The matcher's end is widened by one to give the exclusive end that
						// setSpan takes.
						upperBound = matchRange.getEnd() + 1;
					}
				}
			}

			// The builder copies the existing text with its spans, so the colors from
			// buildStyledName survive under the new highlight span.
			SpannableStringBuilder builder = new SpannableStringBuilder(view.getText());
			builder.setSpan(new ForegroundColorSpan(ColorUtil.getColor(CommonApplication.getAppContext()
					, com.lansabex.docviewer.R.color.color_fd5d22_e89045)), lowerBound, upperBound, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			view.setText(builder);
		}
	}

	public void bind(MemberItem item) {
		InviteWaitingUserResultTeamsEntry inviteWaitingEntry;
		// Any status other than JOINED, APPROVE_WAITING among them, takes the invite path. The
		// entry returned by bindInvitingUser decides whether the resend button can show.
		if (item.getMemberStatus() != MemberItem.MemberStatus.JOINED) {
			inviteWaitingEntry = bindInvitingUser(item);
			bindInviteButton(item, inviteWaitingEntry);
		} else {
			CharSequence colorString = ContactUtils.buildStyledName(item.getGlobalName(), item.getLocalName(), item.getDisplayName(), memberName.getContext());
			// The SPANNABLE buffer keeps the styled name as spans, which highlightKeyword then
			// copies and extends.
			memberName.setText(colorString, TextView.BufferType.SPANNABLE);
			if (!TextUtils.isEmpty(searchKeyword)) {
				highlightKeyword(memberName, searchKeyword);
			}
			inviteAgain.setVisibility(View.GONE);

			// bindProfileInfo below may replace this department text with the email, company or
			// phone.
			memberDepartment.setText(ContactUtils.getMemberDept(item));
			bindMembershipPeriod(item);
			bindProfileInfo(item);

			try {
				// Unboxing a null leaderId or a null user id throws. The catch then hides the
				// leader mark.
				leaderIcon.setVisibility(this.leaderId.longValue() == item.getUserId().longValue() ? View.VISIBLE : View.GONE);
			} catch (Exception e) {
				leaderIcon.setVisibility(View.GONE);
			}
			bindPresence(item);
		}

		// Runs for joined and non-joined rows alike.
		meText.setVisibility(item.getUserId() == MemberUtils.getCurrentUserId() ? View.VISIBLE : View.GONE);

		// This account-level restriction is applied after both branches, so it hides the invite
		// button whatever either branch set.
		if (this.externalUser || this.nonRegularMember) {
			inviteAgain.setVisibility(View.GONE);
		}
		bindClickListeners(item);
	}

	/**
	 * Day counts are truncated toward zero. An expiry 30 days and 23 hours ahead gives 30, which
	 * is not over 30, so the expire icon shows. An expiry 31 days ahead gives the off icon. An
	 * expiry already past gives zero or less and also shows the expire icon.
	 */
	public final void updatePeriodIcon(MemberItem item) {
		long curr = Calendar.getInstance().getTimeInMillis();
		long inviteExpiredTime = TimeUtil.parseTimeMillis(item.getInviteMessage(), dateFormat);
		long diffDay = TimeUnit.DAYS.convert(inviteExpiredTime - curr, TimeUnit.MILLISECONDS);

		if (diffDay > 30) { // 만료까지 남은 시간이 30일 초과인 경우. 아이콘 격조 변경
			membershipPeriod.setImageDrawable(ColorUtil.getDrawable(CommonApplication.getAppContext(), R.drawable.ic_limit_period_off));
		} else {
			membershipPeriod.setImageDrawable(ColorUtil.getDrawable(CommonApplication.getAppContext(), R.drawable.ic_limit_period_expire));
		}
	}

	/**
	 * Email-fallback rows show the department, or the email when there is no department, and load
	 * the external-user image with a grey placeholder color. For other rows, an external viewing
	 * account sees the company only for owners and managers. Everyone else sees the first
	 * non-empty value of department, email and phone.
	 */
	public final void bindProfileInfo(MemberItem item) {
		if (item.getEmailFallback()) {
			leaderIcon.setVisibility(View.GONE);
			if (TextUtils.isEmpty(ContactUtils.getMemberDept(item))) {
				memberDepartment.setText(item.getEmail());
			} else {
				memberDepartment.setText(ContactUtils.getMemberDept(item));
			}
			memberDepartment.setVisibility(View.VISIBLE);
			ProfileImageLoader2.loadExternalUserProfileImage(profileIcon, String.valueOf(item.getUserId()), item.getLocalName()
					, profileIcon.getContext().getResources().getColor(com.lansabex.docviewer.R.color.color_cccccc_1b1b1d));
		} else {
			// externalUser belongs to the viewing account, so the same member row can render
			// differently for different viewers.
			if (this.externalUser) {
				memberDepartment.setText(item.getCompany());
				if (item.getOwner() || item.getManager()) {
					memberDepartment.setVisibility(View.VISIBLE);
				} else {
					memberDepartment.setVisibility(View.GONE);
				}
			} else {
				if (!TextUtils.isEmpty(ContactUtils.getMemberDept(item))) {
					memberDepartment.setText(ContactUtils.getMemberDept(item));
				} else if (!TextUtils.isEmpty(item.getEmail())) {
					memberDepartment.setText(item.getEmail());
				} else {
					memberDepartment.setText(item.getPhone());
				}
				memberDepartment.setVisibility(View.VISIBLE);
			}
			ProfileImageLoader2.loadProfileImage(profileIcon, String.valueOf(item.getUserId()), item.getImageUrl());
		}
	}

	/**
	 * For email-fallback rows, the name is the email when inviteType equals "email" in any letter
	 * case; every other case uses the local name. The leader mark is hidden, and presence is set
	 * to INVISIBLE so it keeps its space in the layout. The invite entry is returned for
	 * bindInviteButton, and it may be null.
	 */
	public final InviteWaitingUserResultTeamsEntry bindInvitingUser(MemberItem item) {
		//초대 중인 사람은 만료 기간 배지 숨김
		membershipPeriod.setVisibility(View.GONE);
		ProfileImageLoader2.loadWaitingUserProfileImage(profileIcon);
		InviteWaitingUserResultTeamsEntry inviteWaitingEntry = item.getInviteWaitingUser();
		if (item.getEmailFallback()) {
			if (inviteWaitingEntry != null) {
				if (inviteWaitingEntry.inviteType != null
						&& inviteWaitingEntry.inviteType.equalsIgnoreCase("email")) {
					memberName.setText(item.getEmail());
				} else {
					memberName.setText(item.getLocalName());
				}
			} else {
				memberName.setText(item.getLocalName());
			}
		} else {
			memberName.setText(item.getLocalName());
		}
		memberDepartment.setText(ContactUtils.getMemberDept(item));
		memberDepartment.setVisibility(View.VISIBLE);
		leaderIcon.setVisibility(View.GONE);
		presenceIcon.setVisibility(View.INVISIBLE);
		return inviteWaitingEntry;
	}

	/**
	 * The button starts hidden. It shows only when the lifecycle module's current user id equals
	 * the invite's invitedBy, and then the badge and self marker are hidden too. The label is set
	 * by status even when the button stays hidden: recall for APPROVE_WAITING, re-invite
	 * otherwise.
	 */
	public final void bindInviteButton(MemberItem item, InviteWaitingUserResultTeamsEntry inviteWaitingEntry) {
		inviteAgain.setVisibility(View.GONE);
		if (inviteWaitingEntry != null) {
			ITeamsLifeCycleModule lifeCycleModule = ModuleRegistry.getInstance().getLifecycleModule();
			Long myId = lifeCycleModule.getUserId();
			if (inviteWaitingEntry.invitedBy.equals(myId)) {
				inviteAgain.setVisibility(View.VISIBLE);
				membershipPeriod.setVisibility(View.GONE);
				meText.setVisibility(View.GONE);
			}
		}
		if (item.getMemberStatus() == MemberItem.MemberStatus.APPROVE_WAITING) {
			inviteAgain.setText(inviteAgain.getContext().getResources().getString(R.string.recall_invite));
		} else {
			inviteAgain.setText(inviteAgain.getContext().getResources().getString(R.string.invite_again));
		}
	}

	/**
	 * Email-fallback rows that have not joined get their item click and long-click cleared to
	 * null, because a recycled holder may still carry listeners from a clickable row. The invite
	 * and period buttons are wired whenever a listener exists.
	 */
	public final void bindClickListeners(@NonNull MemberItem item) {
		if (actionListener == null) {
			return;
		}
		if (item.getEmailFallback() && item.getMemberStatus() != MemberItem.MemberStatus.JOINED) {
			itemView.setOnClickListener(null);
			itemView.setOnLongClickListener(null);
		} else {
			itemView.setOnClickListener(v -> onItemClick(item, v));
			itemView.setOnLongClickListener(v -> onItemLongClick(item, v));
		}
		inviteAgain.setOnClickListener(v -> onInviteAgainClick(item, v));
		membershipPeriod.setOnClickListener(v -> onMembershipPeriodClick(item, v));
	}

	/**
	 * Presence is hidden for email-fallback rows, for a nickname that ContactUtils.isContactValid
	 * accepts, and for an external viewing account. Resource 0 clears the image. Otherwise the
	 * icon comes from PresenceHelper for the item's sort order.
	 */
	public final void bindPresence(MemberItem item) {
		boolean isMandatoryReplyUser = ContactUtils.isContactValid(item.getNickname());
		boolean isInvisible = item.getEmailFallback()
				|| isMandatoryReplyUser
				|| this.externalUser;
		presenceIcon.setVisibility(isInvisible ? View.INVISIBLE : View.VISIBLE);
		presenceIcon.setImageResource(isInvisible ? 0 : PresenceHelper.getPresenceIcon(item.getSortOrder()));
	}

	public final void bindMembershipPeriod(MemberItem item) {
		// The badge needs a channel count of 4 or 3, or a count of 2 with a rank that differs from
		// ownerId. A null ownerId never equals the rank, so it counts as differing. Example: count
		// 2 with rank equal to ownerId hides the badge.
		if (item.getChannelCount() == 4 || item.getChannelCount() == 3 || (item.getChannelCount() == 2 && !Long.valueOf(item.getRank()).equals(ownerId))) {
			// Both the invite code and the invite message must be present. updatePeriodIcon parses
			// the message as the expiry time.
			if (!TextUtils.isEmpty(item.getInviteCode()) && !TextUtils.isEmpty(item.getInviteMessage())) {
				updatePeriodIcon(item);
				membershipPeriod.setVisibility(View.VISIBLE);
			} else {
				membershipPeriod.setVisibility(View.GONE);
			}
		} else {
			membershipPeriod.setVisibility(View.GONE);
		}
	}

	private void onItemClick(MemberItem item, View v) {
		actionListener.onItemClick(v, item);
	}

	private boolean onItemLongClick(MemberItem item, View v) {
		actionListener.onItemLongClick(item);
		// Returning true consumes the long press, so the plain click does not also fire.
		return true;
	}

	private void onInviteAgainClick(MemberItem item, View v) {
		actionListener.onInviteAgainClick(item);
	}

	private void onMembershipPeriodClick(MemberItem item, View v) {
		actionListener.onMembershipPeriodClick(item);
	}

	/**
	 * Row callbacks. Only onItemClick also receives the clicked view.
	 */
	public interface MemberActionListener {

		void onItemClick(View v, MemberItem item);

		void onItemLongClick(MemberItem item);

		void onInviteAgainClick(MemberItem item);

		void onMembershipPeriodClick(MemberItem item);
	}
}
