package com.lansabex.knox.main.input.autocomplete.mention;

import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;
import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;

import unnamed.ContactSortEntry;

/**
 * A member that can be mentioned in the input: its id, the name inserted after '@', its role code
 * and profile image. Two items are equal when their user ids are equal, so an item built from a
 * span's member id finds the full item in a member list.
 */
public class MentionMemberItem {
    public final long userId;
    public String name;
    public String userType;
    public String profileImage;
    public boolean externalUser;

    public MentionMemberItem(long userId) {
        this.userId = userId;
    }

    public MentionMemberItem(String userId) {
        this(parseId(userId));
    }

    public MentionMemberItem(ChatroomMemberEntity entity) {
        this(entity.getUserId());
        this.name = entity.getUserName();
        this.userType = entity.getRoleCode();
        this.profileImage = entity.getProfileUrl();
    }

    public MentionMemberItem(MemberItem memberItem) {
        this(memberItem.getUserId() == null ? -1L : memberItem.getUserId());
        this.name = memberItem.getDisplayName();
        this.profileImage = memberItem.getImageUrl();
        this.externalUser = memberItem.getEmailFallback();
    }

    public MentionMemberItem(ContactSortEntry entry) {
        this(entry.getUserId() == null ? -1L : entry.getUserId());
        this.name = entry.getPrimaryName();
    }

    private static long parseId(String userId) {
        try {
            return Long.parseLong(userId.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return -1L;
        }
    }

    public long getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getUserType() {
        return userType;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public String getExternalProfileImage() {
        return profileImage;
    }

    public boolean isExternalUser() {
        return externalUser;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MentionMemberItem)) {
            return false;
        }
        return userId == ((MentionMemberItem) o).userId;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(userId);
    }
}
