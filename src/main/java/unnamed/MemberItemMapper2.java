/*
 * Turns ChannelMember2 records into MemberItem list entries and refreshes existing entries in
 * place. createMemberItem is the single construction path: it copies profile fields, appends a
 * marker to both names, fixes the view type and stores a presence code as the sort order. It also
 * registers the user id and local name in NameIdCache. The update helpers find a list entry by
 * user id and overwrite either its presence code or its profile fields. Callers reach the instance
 * methods through the lazily created singleton.
 */
package unnamed;

import android.text.TextUtils;

import com.lansabex.teams.core.model.TeamsPresenceJsonEntity;
import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class MemberItemMapper2 {
    /**
     * Set lazily by getInstance; stays null until the first call.
     */
    public static MemberItemMapper2 instance;

    /**
     * Synchronized so concurrent first calls see a single created instance.
     */
    public static synchronized MemberItemMapper2 getInstance() {
        if (instance == null) {
            instance = new MemberItemMapper2();
        }
        return instance;
    }

    /**
     * Used as the mapping function in createMembers; identical to createMemberFromData.
     */
    private MemberItem createMember(ChannelMember2 member) {
        return createMemberItem(member);
    }

    private MemberItem createMemberFromData(ChannelMember2 member) {
        return createMemberItem(member);
    }

    /**
     * Compares unboxed long values, so equal ids held in different Long objects still match; both
     * ids must be non-null or unboxing throws.
     */
    public static boolean isSameUser(ChannelMember2 member, MemberItem item) {
        return item.getUserId().longValue() == member.getUserId().longValue();
    }

    /**
     * The presence code goes into the sort-order field, so ordering a list by sort order groups
     * members by presence.
     */
    public static void applyPresence(TeamsPresenceJsonEntity entity, MemberItem item) {
        item.setSortOrder(PresenceHelper.getTeamsPresenceCode(entity));
    }

    /**
     * Parses the JSON on every call and updates at most one entry, because findAny stops at the
     * first match; if no user id matches, the list is left unchanged.
     */
    public static void updatePresenceInList(List<MemberItem> members, ChannelMember2 source) {
        String presenceJsonString = source.getPresenceJson();
        TeamsPresenceJsonEntity entity = new TeamsPresenceJsonEntity(presenceJsonString);
        Optional<MemberItem> found = members.stream()
                .filter(item -> isSameUser(source, item))
                .findAny();
        found.ifPresent(item -> applyPresence(entity, item));
    }

    public static boolean isSameUserId(ChannelMember2 member, MemberItem item) {
        return item.getUserId().longValue() == member.getUserId().longValue();
    }

    /**
     * Unlike createMemberItem, this leaves the user id, nickname, timestamp, view type and sort
     * order untouched, skips the phone-as-email substitution and does not write to NameIdCache. A
     * null name becomes "null" plus the marker, because of string concatenation.
     */
    public static void copyMemberFields(ChannelMember2 source, MemberItem target) {
        target.setLocalName(source.getLocalName() + "\ufeff");
        target.setGlobalName(source.getGlobalName() + "\ufeff");
        target.setPosition(source.getPosition());
        target.setImageUrl(source.getImageUrl());
        target.setDisplayName(source.getDisplayName());
        target.setPosition(source.getPosition());
        target.setCompany(source.getCompany());
        target.setDepartment(source.getDepartment());
        target.setEmail(source.getEmail());
        target.setPhone(source.getPhone());
        target.setChannelCount(source.getChannelCount());
        target.setEmailFallback(source.isEmailFallback());
    }

    /**
     * Mutates the matched entry in place; duplicates of the same user beyond the first match keep
     * their old fields.
     */
    public static void updateMemberInList(List<MemberItem> members, ChannelMember2 source) {
        Optional<MemberItem> found = members.stream()
                .filter(item -> isSameUserId(source, item))
                .findAny();
        found.ifPresent(item -> copyMemberFields(source, item));
    }

    public final MemberItem createMemberItem(ChannelMember2 source) {
        MemberItem item = new MemberItem();
        item.setUserId(source.getUserId());
        // Names are stored with a trailing zero-width no-break space
        item.setLocalName(source.getLocalName() + "\ufeff");
        item.setGlobalName(source.getGlobalName() + "\ufeff");
        item.setPosition(source.getPosition());
        item.setImageUrl(source.getImageUrl());
        item.setDisplayName(source.getDisplayName());
        item.setPosition(source.getPosition());
        item.setCompany(source.getCompany());
        item.setNickname(source.getNickname());
        item.setDepartment(source.getDepartment());
        item.setChannelCount(source.getChannelCount());
        item.setEmail(source.getEmail());
        item.setPhone(source.getPhone());
        item.setEmailFallback(source.isEmailFallback());
        item.setTimestamp(source.getTimestamp());
        // Every item built here gets the same view type constant.
        item.setViewType(414);
        // Use the phone value when the fallback flag is set and no email is present
        if (item.getEmailFallback() && TextUtils.isEmpty(item.getEmail()) && !TextUtils.isEmpty(item.getPhone())) {
            // Example: with the flag set, email "" and phone "555", the item's email becomes
            // "555".
            item.setEmail(item.getPhone());
        }
        String presenceJsonString = source.getPresenceJson();
        TeamsPresenceJsonEntity entity = new TeamsPresenceJsonEntity(presenceJsonString);
        item.setSortOrder(PresenceHelper.getTeamsPresenceCode(entity));
        // The cache gets the local name without the appended marker, in both directions.
        NameIdCache.getInstance().putIdToName(source.getUserId(), source.getLocalName());
        NameIdCache.getInstance().putNameToId(source.getLocalName(), source.getUserId());
        return item;
    }

    /**
     * Result order follows the order of the active members the DAO returns for this channel.
     */
    public List<MemberItem> getMembersByChannel(long channelId) {
        List<ChannelMember2> data = ChatroomMemberDao.getInstance().getActiveMembers(channelId);
        return data.stream()
                .map(this::createMemberFromData)
                .collect(Collectors.toList());
    }

    public List<MemberItem> createMembers(List<ChannelMember2> memberDto) {
        return memberDto.stream()
                .map(this::createMember)
                .collect(Collectors.toList());
    }

    public List<MemberItem> applyPresenceToMembers(List<MemberItem> members, List<ChannelMember2> memberDto) {
        // Runs once per DTO over the whole list, so cost grows with both list sizes; the same list
        // instance is returned after mutation.
        memberDto.stream().forEach(source -> updatePresenceInList(members, source));
        return members;
    }

    public List<MemberItem> applyMemberDataToMembers(List<MemberItem> members, List<ChannelMember2> memberDto) {
        // Same pattern as applyPresenceToMembers, but copies profile fields instead of presence.
        memberDto.stream().forEach(source -> updateMemberInList(members, source));
        return members;
    }
}
