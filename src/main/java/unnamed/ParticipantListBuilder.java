/*
 * Filters bottom-sheet member lists and turns members into CustomParticipantItem rows for display.
 * Each row gets the user id as a string, the image URL, a name chosen by the
 * CHAT_LOCAL_ENGLISH_NAME_DISPLAY policy, and a status line made from position, division and
 * company. The two builders share this formatting code line for line, so a change to one must be
 * copied to the other. The filters return new lists in input order and leave the input list
 * untouched.
 */
package unnamed;

import android.text.TextUtils;

import com.lansabex.mysinglesquare.main.navigation.model.BottomSheetMemberItem;
import com.lansabex.mysinglesquare.main.popup.CustomParticipantItem;

import java.util.ArrayList;
import java.util.List;

public class ParticipantListBuilder {

    /**
     * Keeps members whose user type code passes ContactUtils.isMemberUserType and that are not
     * fixed; a null list throws.
     */
    public static List<BottomSheetMemberItem> getNonFixedUserTypeMembers(List<BottomSheetMemberItem> profileList) {
        List<BottomSheetMemberItem> filteredProfileList = new ArrayList<>();

        for (BottomSheetMemberItem item : profileList) {
            if (ContactUtils.isMemberUserType(item.getUserTypeCd()) && !item.isFixed()) {
                filteredProfileList.add(item);
            }
        }

        return filteredProfileList;
    }

    /**
     * Same as the filter above, but fixed members are kept.
     */
    public static List<BottomSheetMemberItem> getUserTypeMembers(List<BottomSheetMemberItem> profileList) {
        List<BottomSheetMemberItem> filteredProfileList = new ArrayList<>();

        for (BottomSheetMemberItem item : profileList) {
            if (ContactUtils.isMemberUserType(item.getUserTypeCd())) {
                filteredProfileList.add(item);
            }
        }

        return filteredProfileList;
    }

    /**
     * The output follows the order of participantIds, not of members. An id with no matching
     * member is skipped, and a repeated id gives a repeated row. If either list is null, the
     * result is empty. Each id scans the member list, so the cost is ids times members.
     */
    public static List<CustomParticipantItem> buildParticipantsById(ArrayList<BottomSheetMemberItem> members, List<Long> participantIds) {
        List<CustomParticipantItem> participants = new ArrayList<>();

        if (members != null && participantIds != null) {
            // Each Long is unboxed, so a null id in the list throws.
            for (long participantId : participantIds) {
                for (BottomSheetMemberItem memberProfile : members) {
                    if (memberProfile.getUserId() == participantId) {
                        String userName = "";
                        // The option is read again for each matched member. 0 gives the local
                        // name, 1 the global name, and any other value both, so names A and B give
                        // "A / B".
                        int option = (int) PolicyManager.getInstance().getValue(PreferenceKey.CHAT_LOCAL_ENGLISH_NAME_DISPLAY);
                        if (option == 0) {
                            userName = memberProfile.getName();
                        } else if (option == 1) {
                            userName = memberProfile.getGlobalName();
                        } else {
                            userName = memberProfile.getName() + " / " + memberProfile.getGlobalName();
                        }
                        StringBuilder userStatus = new StringBuilder();
                        userStatus.append(memberProfile.getPosition());
                        // The separator goes in only between two non-empty parts. For example, an
                        // empty position with division "Sales" and company "Acme" gives "Sales /
                        // Acme".
                        if (!TextUtils.isEmpty(userStatus.toString()) && !TextUtils.isEmpty(memberProfile.getDivision())) {
                            userStatus.append(" / ");
                        }
                        userStatus.append(memberProfile.getDivision());
                        // This checks everything built so far, so a position "Lead" with an empty
                        // division and company "X" gives "Lead / X".
                        if (!TextUtils.isEmpty(userStatus.toString()) && !TextUtils.isEmpty(memberProfile.getCompany())) {
                            userStatus.append(" / ");
                        }
                        userStatus.append(memberProfile.getCompany());
                        CustomParticipantItem participantItem = new CustomParticipantItem(String.valueOf(memberProfile.getUserId()), memberProfile.getImageUrl(), userName, userStatus.toString());
                        participants.add(participantItem);
                        // Only the first member with a matching id is used.
                        break;
                    }
                }
            }
        }

        return participants;
    }

    public static List<CustomParticipantItem> buildPresentParticipants(ArrayList<BottomSheetMemberItem> members) {
        List<CustomParticipantItem> participants = new ArrayList<>();

        if (members != null) {
            for (BottomSheetMemberItem memberProfile : members) {
                // Only members whose presence value is 0 are included, in member-list order; a
                // null list gives an empty result.
                if (memberProfile.getPresence() == 0) {
                    String userName = "";
                    // Name and status are formatted exactly as in buildParticipantsById.
                    int option = (int) PolicyManager.getInstance().getValue(PreferenceKey.CHAT_LOCAL_ENGLISH_NAME_DISPLAY);
                    if (option == 0) {
                        userName = memberProfile.getName();
                    } else if (option == 1) {
                        userName = memberProfile.getGlobalName();
                    } else {
                        userName = memberProfile.getName() + " / " + memberProfile.getGlobalName();
                    }
                    StringBuilder userStatus = new StringBuilder();
                    userStatus.append(memberProfile.getPosition());
                    if (!TextUtils.isEmpty(userStatus.toString()) && !TextUtils.isEmpty(memberProfile.getDivision())) {
                        userStatus.append(" / ");
                    }
                    userStatus.append(memberProfile.getDivision());
                    if (!TextUtils.isEmpty(userStatus.toString()) && !TextUtils.isEmpty(memberProfile.getCompany())) {
                        userStatus.append(" / ");
                    }
                    userStatus.append(memberProfile.getCompany());
                    CustomParticipantItem participantItem = new CustomParticipantItem(String.valueOf(memberProfile.getUserId()), memberProfile.getImageUrl(), userName, userStatus.toString());
                    participants.add(participantItem);
                }
            }
        }

        return participants;
    }
}
