/*
 * Shows a chat room's members in a bottom-sheet dialog where the user picks one member
 * (ASSIGN_HOST) or several (REMOVE_PARTICIPANTS) and gets the picks back through a click listener.
 * showMemberDialog clears the shared selection and builds an adapter whose delegate creates these
 * holders and fills each row through bindMember. Taps are routed by the dialog's tag to single or
 * toggle selection; both rebind every row and restyle the positive button. The mode and the
 * selected set are static, so every holder and every dialog opened from this class shares them.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.mysinglesquare.core.module.messaging.MemberRole;
import com.lansabex.mysinglesquare.core.resmanager.ProfileImageLoader;
import com.lansabex.mysinglesquare.main.chatroommember.ChatMemberItem;
import com.lansabex.mysinglesquare.widget.AdaptableTextView;
import com.lansabex.squaremessenger.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ChatMemberViewHolder extends RecyclerView.ViewHolder {
	/**
	 * Set in createViewHolder and read by bindViewHolder's checkbox switch and by bindMember's
	 * enable rules, so it holds the mode of the dialog that last created a row.
	 */
	public static ChatInfoMenuItem currentMode;
	@NonNull
	public static final Set<ChatMemberItem> selectedMembers = new HashSet<>();
	public final View rootView;
	public final ImageView checkBoxView;
	public final ProfileImageView profileImageView;
	public final ImageView leaderIconView;
	public final ImageView presenceIconView;
	public final AdaptableTextView nameTextView;
	public final AdaptableTextView departmentTextView;
	/**
	 * Assigned once in the static block when the class is initialized; bindMember compares it,
	 * ignoring case, with each member id to disable the user's own row.
	 */
	public static final String currentUserId;
	
	/**
	 * Looks up each child view once by id; the inflated layout must contain all six ids, or the
	 * matching field stays null.
	 */
	public ChatMemberViewHolder(View itemView) {
		super(itemView);
		rootView = itemView;
		checkBoxView = itemView.findViewById(R.id.checkbox_add_member);
		profileImageView = itemView.findViewById(R.id.profile_image_view);
		leaderIconView = itemView.findViewById(R.id.is_leader_imv);
		presenceIconView = itemView.findViewById(R.id.iv_presence_view);
		nameTextView = itemView.findViewById(R.id.tv_name_position_text_view);
		departmentTextView = itemView.findViewById(R.id.tv_dep_company_text_view);
	}
	
	public static ChatInfoMenuItem getCurrentMode() {
		return currentMode;
	}
	
	/**
	 * Returns the value it assigns, so the call can also be used as an expression.
	 */
	public static ChatInfoMenuItem setCurrentMode(ChatInfoMenuItem value) {
		return currentMode = value;
	}
	
	/**
	 * The positive button starts disabled and is enabled only by a tap handler. Both modes confirm
	 * through onConfirmAssignHost. The dialog is shown with menuItem's label as its tag, which
	 * onMemberItemClick parses back to choose the selection style.
	 */
	public static void showMemberDialog(Context context, FragmentManager fragmentManager, ChatInfoMenuItem menuItem, List<ChatMemberItem> members, final android.view.View.OnClickListener listener) {
		final MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.RECYCLER, MessageBottomSheetDialog.FooterType.BUTTON);
		selectedMembers.clear();
		// callbacks
		DelegatingAdapter.ViewHolderDelegate memberDelegate = new DelegatingAdapter.ViewHolderDelegate() {
			@Override
			public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
				// Setting the mode here, before any bind, means bindViewHolder and bindMember
				// already see the mode of this dialog.
				setCurrentMode(menuItem);
				final View itemView;
				itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_room_member_list_v2, parent, false);
				return new ChatMemberViewHolder(itemView);
			}
			
			@Override
			public void bindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
				final ChatMemberViewHolder memberViewHolder = (ChatMemberViewHolder) viewHolder;
				// position indexes the captured members list; the adapter's item count is fixed at
				// members.size() when it is built.
				final ChatMemberItem member = members.get(position);
				// The tag carries the member so the tap handlers can read it back from the clicked
				// row view.
				getRootView(memberViewHolder).setTag(member);
				// Only these two modes change the checkbox image; any other mode keeps whatever
				// image the row already has.
				switch (getCurrentMode()) {
					case REMOVE_PARTICIPANTS:
						getCheckBoxView(memberViewHolder).setImageResource(R.drawable.selector_multi_select_checkbox_icon_v2);
						break;
					case ASSIGN_HOST:
						getCheckBoxView(memberViewHolder).setImageResource(R.drawable.selector_single_select_checkbox_icon_v2);
						break;
				}
				bindMemberWithCallbacks(memberViewHolder, memberViewHolder, member);
			}
		};
		DelegatingAdapter memberAdapter = new DelegatingAdapter(members.size(), memberDelegate);
		dialog.setLockScreenFlag(true);
		dialog.setScrollable(false);
		dialog.setTitleResId(menuItem.titleRes);
		dialog.setAdapter(memberAdapter);
		dialog.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.DISABLED);
		dialog.setCheckButtonRes(menuItem.positiveButtonRes, (dialogInterface, which) -> onConfirmAssignHost(context, listener, dialogInterface, which));
		dialog.setNegativeButton(menuItem.negativeButtonRes, (dialogInterface, which) -> onCancelClick(dialogInterface, which));
		dialog.setContentItem((parent1, position, view) -> onMemberItemClick(dialog, memberAdapter, parent1, position, view));
		dialog.show(fragmentManager, menuItem.getLabel());
	}
	
	@NonNull
	public final StringBuilder buildDisplayName(ChatMemberItem member) {
		final StringBuilder displayName = new StringBuilder();
		// Policy value 0 or any value other than 1 shows the member's name; 1 shows the nickname.
		final Integer localDisplay = (Integer) PolicyManager.getInstance().getValue(PreferenceKey.CHAT_LOCAL_ENGLISH_NAME_DISPLAY);
		
		if (localDisplay == 0) {
			displayName.append(member.getName());
		} else if (localDisplay == 1) {
			displayName.append(member.getNickName());
		} else {
			displayName.append(member.getName());
		}
		return displayName;
	}
	
	public final void setTextOrHide(@NonNull StringBuilder text, @NonNull AdaptableTextView view) {
		// GONE rather than INVISIBLE, so an empty line takes up no space in the row.
		if (TextUtils.isEmpty(text)) {
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
			view.setText(text);
		}
	}
	
	public static void bindMemberWithCallbacks(ChatMemberViewHolder holder, ChatMemberViewHolder chatMemberViewHolder, ChatMemberItem member) {
		holder.bindMember(chatMemberViewHolder, member);
	}
	
	/**
	 * The dialog is cancelled before the listener runs. The listener gets a new, unattached View
	 * whose tag is the live selectedMembers set.
	 */
	public static void onConfirmAssignHost(Context context, android.view.View.OnClickListener listener, DialogInterface dialog, int which) {
		dialog.cancel();
		final View cvo = new View(context);
		cvo.setTag(selectedMembers);
		listener.onClick(cvo);
	}
	
	public static void onCancelClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
	
	public static void onMemberItemClick(MessageBottomSheetDialog dialog, DelegatingAdapter memberAdapter, RecyclerView parent1, int position, View view) {
		// The mode comes from the dialog's tag, not from the static currentMode. Taps in any other
		// mode are ignored.
		final ChatInfoMenuItem type = ChatInfoMenuItem.fromLabel(dialog.getTag());
		if (type == ChatInfoMenuItem.ASSIGN_HOST) { // Single Select
			selectSingleMember(memberAdapter, dialog, view);
		} else if (type == ChatInfoMenuItem.REMOVE_PARTICIPANTS) { // Multi Select
			toggleMemberSelection(memberAdapter, dialog, view);
		}
	}
	
	/**
	 * Replaces the whole selection with the tapped member. After the add the set holds one item,
	 * so the positive button turns blue.
	 */
	public static void selectSingleMember(DelegatingAdapter memberAdapter, MessageBottomSheetDialog dialog, View view) {
		final ChatMemberItem tag = (ChatMemberItem) view.getTag();
		selectedMembers.clear();
		selectedMembers.add(tag);
		// Rebinding every row lets the previously selected row drop its selected state.
		memberAdapter.notifyDataSetChanged();
		dialog.setButtonColor(DialogInterface.BUTTON_POSITIVE, selectedMembers.size() > 0 ? MessageBottomSheetDialog.ButtonColor.BLUE : MessageBottomSheetDialog.ButtonColor.DISABLED);
	}
	
	/**
	 * Each tap on a member adds it or removes it. With 3 members picked, the button text is
	 * remove_chatroom_member formatted with 3 and the button is red; at 0 it reverts to the plain
	 * remove text and the disabled color.
	 */
	public static void toggleMemberSelection(DelegatingAdapter memberAdapter, MessageBottomSheetDialog dialog, View view) {
		final ChatMemberItem tag = (ChatMemberItem) view.getTag();
		if (selectedMembers.contains(tag)) {
			selectedMembers.remove(tag);
		} else {
			selectedMembers.add(tag);
		}
		memberAdapter.notifyDataSetChanged();
		
		dialog.setPositiveButton(DialogInterface.BUTTON_POSITIVE, selectedMembers.size() > 0 ? String.format(CommonApplication.getAppContext().getString(R.string.remove_chatroom_member), selectedMembers.size()) : CommonApplication.getAppContext().getString(R.string.remove));
		dialog.setButtonColor(DialogInterface.BUTTON_POSITIVE, selectedMembers.size() > 0 ? MessageBottomSheetDialog.ButtonColor.RED : MessageBottomSheetDialog.ButtonColor.DISABLED);
	}
	
	@NonNull
	public static View getRootView(@NonNull ChatMemberViewHolder chatMemberViewHolder) {
		return chatMemberViewHolder.rootView;
	}
	
	@NonNull
	public static ImageView getCheckBoxView(@NonNull ChatMemberViewHolder chatMemberViewHolder) {
		return chatMemberViewHolder.checkBoxView;
	}
	
	static {
		currentUserId = String.valueOf(ModuleManager.getInstance().getLifeCycleModule().getUserId());
	}
	
	/**
	 * 멤버 데이터 바인딩
	 */
	public final void bindMember(ChatMemberViewHolder holder, ChatMemberItem member) {
		// Presence is shown only when the policy string equals "YES", ignoring case, and the
		// member is not reported unknown by join date.
		final boolean isPresenceOnPolicy = "YES".equalsIgnoreCase((String) PolicyManager.getInstance().getValue(PreferenceKey.POLICY_ENABLE_PRESENCE));
		final boolean unknownUser = ContactUtils.isUnknownUser(member.getJoinDate());
		
		// A row is disabled for the user's own id or the owner in every mode; in ASSIGN_HOST mode
		// it is also disabled when the join date equals "B" or the role is SECURE_PENDING.
		// Disabled rows get a half-transparent profile image.
		if (member.getMemberId().equalsIgnoreCase(currentUserId) || member.getRole() == MemberRole.OWNER || (currentMode == ChatInfoMenuItem.ASSIGN_HOST && TextUtils.equals(member.getJoinDate(), "B")) || (currentMode == ChatInfoMenuItem.ASSIGN_HOST && member.getRole() == MemberRole.SECURE_PENDING)) {
			holder.rootView.setEnabled(false);
			holder.checkBoxView.setEnabled(false);
			holder.nameTextView.setEnabled(false);
			holder.departmentTextView.setEnabled(false);
			holder.profileImageView.setAlpha(0.5f);
		} else {
			holder.rootView.setEnabled(true);
			holder.checkBoxView.setEnabled(true);
			holder.nameTextView.setEnabled(true);
			holder.departmentTextView.setEnabled(true);
			holder.profileImageView.setEnabled(true);
			holder.profileImageView.setAlpha(1.0f);
		}
		
		// INVISIBLE keeps the icon's space, so names line up whether or not the member is the
		// owner.
		if (member.getRole() == MemberRole.OWNER) {
			holder.leaderIconView.setVisibility(View.VISIBLE);
		} else {
			holder.leaderIconView.setVisibility(View.INVISIBLE);
		}
		
		// Selection state is reapplied on every bind because recycled holders keep the state of
		// the member they showed before.
		if (selectedMembers.contains(member)) {
			holder.checkBoxView.setSelected(true);
			holder.rootView.setSelected(true);
			holder.profileImageView.setSelected(false);
			
		} else {
			holder.checkBoxView.setSelected(false);
			holder.rootView.setSelected(false);
		}
		
		ProfileImageLoader.loadBuddyProfileImage(holder.profileImageView, String.valueOf(member.getMemberId()), member.getPosition());
		
		// The icon resource is set only when it will be visible; the visibility line below hides
		// the icon otherwise.
		if (isPresenceOnPolicy && !unknownUser) {
			// Presence 아이콘 설정
			final int presenceIconResId = PresenceHelper.getPresenceIcon(member.getPresenceLevel());
			holder.presenceIconView.setImageResource(presenceIconResId);
		}
		holder.presenceIconView.setVisibility(isPresenceOnPolicy && !unknownUser ? View.VISIBLE : View.GONE);
		
		final StringBuilder nameBuilder = buildDisplayName(member);
		// 사용자 상태 메시지
		final String statusText = member.statusMsg;
		// The status message follows the name after one space, e.g. "Kim" and "Busy" give "Kim
		// Busy".
		if (!TextUtils.isEmpty(statusText)) {
			nameBuilder.append(" ").append(statusText);
		}
		setTextOrHide(nameBuilder, holder.nameTextView);
		
		StringBuilder builder = new StringBuilder();
		// A pending member shows the waiting_to_join text instead of position and division.
		// Otherwise "Manager" and "Sales" give "Manager / Sales", a division alone gives "Sales",
		// and neither leaves the line hidden.
		if (member.getRole() == MemberRole.SECURE_PENDING) {
			builder.append(holder.departmentTextView.getContext().getString(R.string.waiting_to_join));
		} else {
			if (!TextUtils.isEmpty(member.getPosition())) {
				builder.append(member.getPosition());
			}
			if (!TextUtils.isEmpty(member.getDivision())) {
				if (builder.length() > 0) {
					builder.append(" / ");
				}
				builder.append(member.getDivision());
			}
		}
		setTextOrHide(builder, holder.departmentTextView);
	}
}
