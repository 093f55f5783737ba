/*
 * Static helpers for member lists. They shorten emails, label member types and invite date ranges,
 * parse comma-separated ids, make initials, check the current account's member type, load profile
 * images, and open profile screens or a leave-channel dialog. Lookups go through the
 * ModuleRegistry and AccountManager2 singletons, and each member-type check returns false when no
 * checker exists. getFormattedDateRange relies on getFormattedDates, which returns null for member
 * types it does not date. Both profile openers pass through the same chain of guards before
 * handing a fragment to the hosting context.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.lansabex.common.main.view.AbstractSplitActivity;
import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.docviewer.R;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.main.models.WorkspaceItem;
import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class MemberUtils {
    /**
     * Returns null for null or empty input. The text after '@' is cut only when
     * AppVariant.useShortUserName is set, so "user@host" becomes "user"; otherwise the input is
     * returned unchanged.
     */
    public static String stripEmailDomain(String emailId) {
        String strippedEmail = null;

        if (!TextUtils.isEmpty(emailId)) {
            strippedEmail = emailId;
            if (AppVariant.useShortUserName) {
                if (emailId.contains("@")) {
                    int domainIndex = emailId.indexOf("@");
                    strippedEmail = emailId.replace(emailId.substring(domainIndex), "");
                }
            }
        }

        return strippedEmail;
    }

    /**
     * Joins the two dates as "from - til", or returns "" when the member is null or has no dated
     * range.
     */
    public static String getFormattedDateRange(MemberItem memberItem, long myRank) {
        if (memberItem == null)
            return "";

        String[] memberDateRange = getFormattedDates(memberItem, myRank);
        if (memberDateRange != null) {
            return memberDateRange[0] + " - " + memberDateRange[1];
        }
        return "";
    }

    /**
     * A channel count of 2 is split in two: a joined member whose rank equals myRank gets label 2,
     * and everyone else gets label 3. Any other count is passed directly as the label key.
     */
    public static String getMemberStatusText(MemberItem memberItem, long myRank) {
        if (memberItem == null)
            return "";

        String memberType;
        long channelCount = memberItem.getChannelCount();
        if (channelCount == 2) {
            if (memberItem.getRank() == myRank && memberItem.getMemberStatus() == MemberItem.MemberStatus.JOINED)
                memberType = MemberTypeLabels.getMemberTypeName(2);
            else
                memberType = MemberTypeLabels.getMemberTypeName(3);
        } else
            memberType = MemberTypeLabels.getMemberTypeName(memberItem.getChannelCount());
        return memberType;
    }

    /**
     * "1,2,3" gives [1,2,3] and "7" gives [7]. Null or empty input gives null, never an empty
     * list. A piece that is not a number throws NumberFormatException.
     */
    public static ArrayList<Long> parseIdList(String memberListObject) {
        ArrayList<Long> memberList = null;

        if (memberListObject != null && !memberListObject.isEmpty()) {
            memberList = new ArrayList<>();

            if (memberListObject.contains(",")) {
                String[] memberIds = memberListObject.split(",");
                if (memberIds.length > 0) {
                    for (String memberId : memberIds) {
                        memberList.add(Long.parseLong(memberId));
                    }
                }
            } else {
                memberList.add(Long.parseLong(memberListObject));
            }
        }


        return (memberList == null || memberList.isEmpty()) ? null : memberList;
    }

    /**
     * Returns 0 when no lifecycle module is registered.
     */
    public static long getCurrentUserId() {
        long currentUserId = 0;
        ITeamsLifeCycleModule lifeCycleModule = ModuleRegistry.getInstance().getLifecycleModule();
        if (lifeCycleModule != null)
            currentUserId = lifeCycleModule.getUserId();

        return currentUserId;
    }

    /**
     * Dates are produced only for channel counts 4 and 3, or for 2 when the rank differs from
     * myRank. Both the invite code and the invite message must be non-empty. The code is read as
     * the start and the message as the end, each converted from "dd-MM-yyyy hh:mm:ss" to
     * "MM/dd/yyyy".
     */
    public static String[] getFormattedDates(MemberItem memberItem, long myRank) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

        long claimedUntilMillis = 0L;
        String[] datesString = null;
        if (memberItem.getChannelCount() == 4 || memberItem.getChannelCount() == 3
                || (memberItem.getChannelCount() == 2 && !Long.valueOf(memberItem.getRank()).equals(myRank))) {
            if (TextUtils.isEmpty(memberItem.getInviteCode()) || TextUtils.isEmpty(memberItem.getInviteMessage()))
                return datesString;

            claimedUntilMillis = TimeUtil.parseTimeMillis(memberItem.getInviteMessage(), dateFormat);
            long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
            long daysLeft = TimeUnit.DAYS.convert(claimedUntilMillis - currentTimeMillis, TimeUnit.MILLISECONDS);
            String fromDate = TimeUtil.parseDateString("dd-MM-yyyy hh:mm:ss", "MM/dd/yyyy", memberItem.getInviteCode());
            String tilDate = TimeUtil.parseDateString("dd-MM-yyyy hh:mm:ss", "MM/dd/yyyy", memberItem.getInviteMessage());
            datesString = new String[2];
            datesString[0] = fromDate;
            datesString[1] = tilDate;
        }
        return datesString;
    }

    public static String getMemberEmail(Long memberId) {
        String emailId = ModuleRegistry.getInstance().getWorkspaceModule().getMemberEmailById(memberId);
        return emailId;
    }

    /**
     * With a space, the result is the first character plus the first character after the first
     * space, so "ab cd" gives "AC". Without a usable second word, it is the first two characters,
     * so "abc" gives "AB" and "x" gives "X".
     */
    public static String getInitials(final String name) {
        if (name == null || name.equalsIgnoreCase(""))
            return ("");
        if (name.contains(" ")) {
            final String first = name.substring(0, 1).trim();
            String last = name.substring(name.indexOf(" ") + 1).trim();

            if (last.length() >= 1) {
                last = last.substring(0, 1);
                return ((first + last).trim()).toUpperCase();
            } else {
                if (name.length() < 2)
                    return name.substring(0, 1).toUpperCase();
                else
                    return name.substring(0, 2).toUpperCase();
            }
        } else {
            if (name.length() < 2)
                return name.substring(0, 1).toUpperCase();
            else
                return name.substring(0, 2).toUpperCase();
        }
    }

    /**
     * A member counts as a guest type when the phone field is exactly "B" or "N".
     */
    public static boolean hasGuestType(MemberItem memberItem) {
        return (!TextUtils.isEmpty(memberItem.getPhone()) && (TextUtils.equals(memberItem.getPhone(), "B") || TextUtils.equals(memberItem.getPhone(), "N")));
    }

    /**
     * This check and the two below return false when the account has no member type checker.
     */
    public static boolean isExternalUser() {
        MemberTypeChecker memberTypeChecker = AccountManager2.getInstance().getMemberTypeChecker();
        if (memberTypeChecker != null)
            return memberTypeChecker.checkIfExternalUser();

        return false;
    }

    public static boolean isNonMember() {
        MemberTypeChecker memberTypeChecker = AccountManager2.getInstance().getMemberTypeChecker();
        if (memberTypeChecker != null)
            return memberTypeChecker.checkIfNonMember();

        return false;
    }

    public static boolean isNonRegularMember() {
        MemberTypeChecker memberTypeChecker = AccountManager2.getInstance().getMemberTypeChecker();
        if (memberTypeChecker != null)
            return memberTypeChecker.checkIfNonRegularMember();

        return false;
    }

    /**
     * When a workspace is given, only the workspace owner is compared. Otherwise the channel owner
     * is compared. When both are null, the result is false.
     */
    public static boolean isOwner(MemberItem memberItem, WorkspaceItem currentWorkspace, ChannelInfoModel currentChannel) {
        return currentWorkspace != null ? currentWorkspace.getWorkspaceOwnerId().equals(memberItem.getUserId())
                : currentChannel != null && currentChannel.getChannelOwnerId().equals(memberItem.getUserId());
    }

    /**
     * When the buddy module is missing, the current id is "" and so matches nothing but "". The
     * comparison ignores case, and a null argument gives false.
     */
    public static boolean isMyEpid(String epidId) {
        ProfileDataSource buddyModule = ModuleRegistry.getInstance().getBuddyModule();
        String myEpid = buddyModule != null ? buddyModule.getMyEPID() : "";
        return myEpid.equalsIgnoreCase(epidId);
    }

    /*
    * 해당 다이얼로그의 버튼 중, OK에 해당하는 버튼의 SetOnClickListener 함수
    */
    public static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /*
    * 멤버의 프로필 이미지 표시용 함수
    */
    public static void loadProfileImage(ProfileImageView profileImageView, MemberItem memberItem) {
        // Joined members get their own image unless the email fallback flag is set, in which case
        // the external-user image keyed by local name is used. Members who have not joined get the
        // waiting placeholder.
        if (memberItem.getMemberStatus() == MemberItem.MemberStatus.JOINED) {
            if (!memberItem.getEmailFallback()) {
                AppStorage.loadProfileImage(profileImageView, String.valueOf(memberItem.getUserId()), memberItem.getImageUrl());
            } else {
                AppStorage.loadExternalUserProfileImage(profileImageView, String.valueOf(memberItem.getUserId()), memberItem.getLocalName());
            }
        } else {
            AppStorage.loadWaitingUserProfileImage(profileImageView);
        }
    }

    /*
     * 멤버의 프로필 페이지 여는 함수
     * */
    public static void openMemberProfile(View view, MemberItem memberItem) {
        // The guards run in order: context, positive user id, valid id format, Wi-Fi signal with a
        // toast, then secure grade as a silent return. A ListActionCallback host is preferred over
        // an AbstractSplitActivity, and any other host opens nothing.
        if ((Activity) view.getContext() == null)
            return;

        if (memberItem == null || memberItem.getUserId() <= 0) {
            Logger2.logError("Invalid User", view.getContext().getClass().getSimpleName());
            return;
        }
        if (!StringUtils.isValidId(String.valueOf(memberItem.getUserId()))) {
            return;
        }

        if (!DeviceUtils.isWifiSignalGood()) {
            ToastUtil.showResToastDedup(view.getContext(), R.string.common_network_connection_unstable_check_connection);
            return;
        }

        if (CommonUtils.isSecureGrade())
            return;

        Bundle memberBundle = new Bundle();
        memberBundle.putString("memberID", memberItem.getUserId().toString());

        ExternalProfileFragment memberProfileFragment = new ExternalProfileFragment();
        memberProfileFragment.setArguments(memberBundle);

        if (view.getContext() instanceof ListActionCallback) {
            ((ListActionCallback) view.getContext()).onItemMoved(memberProfileFragment);
        } else if (view.getContext() instanceof AbstractSplitActivity) {
            ((AbstractSplitActivity) view.getContext()).onItemMoved(memberProfileFragment);
        }
    }

    /**
     * Uses the same guards as openMemberProfile, but an invalid member is not logged. Any
     * exception thrown while building or handing over the fragment, including from a missing
     * lifecycle module, is printed and the navigation is dropped.
     */
    public static void openContactInfo(View view, MemberItem memberItem, FragmentManager fragmentManager) {
        if ((Activity) view.getContext() == null)
            return;

        if (memberItem == null || memberItem.getUserId() <= 0)
            return;
        String userId = String.valueOf(memberItem.getUserId());
        if (!StringUtils.isValidId(userId)) {
            return;
        }

        if (!DeviceUtils.isWifiSignalGood()) {
            ToastUtil.showResToastDedup(view.getContext(), R.string.common_network_connection_unstable_check_connection);
            return;
        }

        if (CommonUtils.isSecureGrade())
            return;

        try {
            ContactProfileFragment fragment;
            Bundle bundle = new Bundle();

            if (TextUtils.equals(userId, ModuleRegistry.getInstance().getLifecycleModule().getUserId().toString())) {
                bundle.putString("CONTACT_ITEM_ID", userId);
                fragment = new ContactProfileFragment();
            } else {
                bundle.putString("CONTACT_ITEM_ID", userId);
                fragment = new ContactProfileFragment();
            }
            fragment.setArguments(bundle);

            if (view.getContext() instanceof ListActionCallback) {
                ((ListActionCallback) view.getContext()).onItemMoved(fragment);
            } else if (view.getContext() instanceof AbstractSplitActivity) {
                ((AbstractSplitActivity) view.getContext()).onItemMoved(fragment);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 채널을 나갈때 호출되는 함수
     * */
    public static void showLeaveChannelDialog(FragmentManager fragmentManager) {
        // Shows a bottom sheet with a title, a footer message and one OK button that only
        // dismisses it. It is added under the tag "Error Dialog".
        MessageBottomSheetDialog bottomSheetDialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);

        bottomSheetDialog.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.BLUE);
        bottomSheetDialog.setTitleResId(com.lansabex.squaremessenger.R.string.leave_channel);
        bottomSheetDialog.setFooterResId(com.lansabex.squaremessenger.R.string.owner_leave_channel);
        bottomSheetDialog.setCheckButtonRes(com.lansabex.squaremessenger.R.string.ok, (dialog, which) -> MemberUtils.dismissDialog(dialog, which));

        bottomSheetDialog.show(fragmentManager, "Error Dialog");
    }
}
