/*
 * Keeps the members of one chat room in an insertion-ordered map keyed by user id, with reads and
 * writes done inside synchronized blocks on one lock object. Membership changes arrive through
 * replaceMembers, addOrUpdateMember, changeOwner, setMemberRole and removeMember. Queries walk the
 * same map to find the owner, bots, mentionable members, names and profile URLs, or to copy
 * members into new lists. The returned lists are new, but the entities in them are the live
 * instances stored in the map. The whole map can be written to a Parcel as an array and rebuilt in
 * the same order.
 */
package com.lansabex.mysinglesquare.main.chatroommember;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.knox.main.input.autocomplete.mention.MentionMemberItem;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;
import com.lansabex.mysinglesquare.core.module.messaging.MemberRole;


import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import unnamed.ChatUtils;
import unnamed.ContactUtils;
import unnamed.Logger2;
import unnamed.ModuleManager;
import unnamed.PolicyManager;
import unnamed.PreferenceKey;

/**
 * 방멤버 정보 처리/관리 클래스
 */
public class ChatroomMemberInfoManager implements Parcelable {

    /**
     * Keyed by each entity's getUserId(). LinkedHashMap keeps the order of first insertion, which
     * decides what getFirstMember returns and which owner or bot is found first. Methods here read
     * and change it inside synchronized (lock), except the Parcel constructor, which fills it
     * before the object is shared.
     */
    public final LinkedHashMap<Long, ChatroomMemberEntity> members = new LinkedHashMap<>();

    /**
     * Single monitor for all access to members. Java monitors are reentrant, so replaceMembers can
     * call clearMembers while it already holds the lock.
     */
    public final Object lock = new Object();

    public ChatroomMemberInfoManager() {
    }

    /**
     * Takes no lock itself; replaceMembers calls it while holding lock, and the Parcel constructor
     * calls it before the object is shared. Putting an id that is already present replaces the
     * entity but keeps the key's original position.
     */
    private void putMember(ChatroomMemberEntity entity) {
        members.put(entity.getUserId(), entity);
    }

    /**
     * Clears and refills the map in one locked block, so readers never see a half-built list. Null
     * entries are dropped, and when two entries share a user id the later one wins, at the earlier
     * one's position.
     */
    public void replaceMembers(List<ChatroomMemberEntity> memberList) {
        synchronized (lock) {
            clearMembers();
            memberList.stream()
                    .filter(Objects::nonNull)
                    .forEach(it -> putMember(it));
        }
    }

    /**
     * Returns null when the user was new, in which case joinUser itself is stored. Otherwise the
     * stored entity absorbs joinUser through mergeFrom, and that same, already updated instance is
     * returned, so the result does not hold the values from before the merge.
     */
    public ChatroomMemberEntity addOrUpdateMember(ChatroomMemberEntity joinUser) {
        synchronized (lock) {
            ChatroomMemberEntity oldMember = members.get(joinUser.getUserId());
            if (oldMember == null) {
                members.put(joinUser.getUserId(), joinUser);
            } else {
                oldMember.mergeFrom(joinUser);
            }
            return oldMember;
        }
    }

    /**
     * Demotes the first OWNER found in map order to NORMAL, then promotes receiveMember's user.
     * The returned old-owner copy is made after the demotion, and the result is null when no
     * member was OWNER. If the new owner is not yet a member, receiveMember is stored as given,
     * and its type is not set here.
     */
    public ChatroomMemberEntity changeOwner(ChatroomMemberEntity receiveMember) {
        ChatroomMemberEntity oldOwner = null;
        synchronized (lock) {
            for (Map.Entry<Long, ChatroomMemberEntity> entry : members.entrySet()) {
                ChatroomMemberEntity entity = entry.getValue();
                if (entity.getMemberType() == MemberRole.OWNER) {
                    entity.setMemberType(MemberRole.NORMAL);
                    oldOwner = new ChatroomMemberEntity(entity);
                    break;
                }
            }

            long userId = receiveMember.getUserId();
            ChatroomMemberEntity entity = members.get(userId);
            if (entity != null) {
                entity.setMemberType(MemberRole.OWNER);
            } else {
                members.put(userId, receiveMember);
            }
        }

        // The log calls run after the lock has been released.
        Logger2.logDebug("Owner Chagned, oldOwner:" + oldOwner, ChatroomMemberInfoManager.class.getSimpleName());
        Logger2.logDebug("Owner Chagned, newOwner:" + receiveMember, ChatroomMemberInfoManager.class.getSimpleName());
        return oldOwner;
    }

    /**
     * Returns the role the user held before the change. When the user id is not in the room it
     * returns null and stores nothing.
     */
    public MemberRole setMemberRole(final long userId, MemberRole roleCd) {
        synchronized (lock) {
            ChatroomMemberEntity entity = members.get(userId);
            if (entity != null) {
                MemberRole oldRole = entity.getMemberType();
                entity.setMemberType(roleCd);
                return oldRole;
            }
            return null;
        }
    }

    /**
     * Builds a new list in map order, skipping members whose role code
     * ContactUtils.isNotMentionable flags.
     */
    public ArrayList<MentionMemberItem> getMentionMemberItems() {
        ArrayList<MentionMemberItem> mentionMemberList = new ArrayList<>();
        synchronized (lock) {
            for (Map.Entry<Long, ChatroomMemberEntity> entry : members.entrySet()) {
                ChatroomMemberEntity entity = entry.getValue();
                if(!ContactUtils.isNotMentionable(entity.getRoleCode())) {
                    mentionMemberList.add(new MentionMemberItem(entity));
                }
            }
        }
        return mentionMemberList;
    }

    public ChatroomMemberEntity removeMember(long memberId) {
        synchronized (lock) {
            return members.remove(memberId);
        }
    }

    public void clearMembers() {
        synchronized (lock) {
            members.clear();
        }
    }

    public boolean containsMember(long memberId) {
        synchronized (lock) {
            return members.containsKey(memberId);
        }
    }

    /**
     * The current user is included.
     */
    public ArrayList<ChatroomMemberEntity> getMembers() {
        return getMembersExcludingMe(false);
    }

    /**
     * The current user id is 0 when no lifecycle module exists. Because of the myUserId > 0 check,
     * nobody is then excluded. The list is new, but it holds the same entity instances as the map.
     */
    public ArrayList<ChatroomMemberEntity> getMembersExcludingMe(boolean excludeMe) {
        // The module lookup runs before the lock is taken, so the lock is held only for the walk
        // over the map.
        ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        final long myUserId = lifeCycleModule != null ? lifeCycleModule.getUserId() : 0L;
        synchronized (lock) {
            Set<Map.Entry<Long, ChatroomMemberEntity>> entries = members.entrySet();
            Iterator<Map.Entry<Long, ChatroomMemberEntity>> iterator = entries.iterator();
            ArrayList<ChatroomMemberEntity> chatroomMemberList = new ArrayList<>();
            while (iterator.hasNext()) {
                Map.Entry<Long, ChatroomMemberEntity> entry = iterator.next();
                ChatroomMemberEntity entity = entry.getValue();
                long userId = entity.getUserId();
                if (excludeMe && myUserId > 0 && userId == myUserId) continue;
                chatroomMemberList.add(entity);
            }

            return chatroomMemberList;
        }
    }

    public List<ChatroomMemberEntity> getMemberList() {
        return getMembers();
    }

    /**
     * Unlike getMembersExcludingMe, this asks ChatUtils.isCurrentUser about each id instead of
     * comparing with the lifecycle user id, so it has no check that the current id is positive.
     */
    public List<Long> getMemberIds(boolean excludeMe) {
        List<Long> memberList = new ArrayList<>();
        synchronized (lock) {
            for (Map.Entry<Long, ChatroomMemberEntity> entry : members.entrySet()) {
                long memberId = entry.getKey();
                if (excludeMe && ChatUtils.isCurrentUser(memberId)) continue;
                memberList.add(memberId);
            }
        }
        return memberList;
    }

    /**
     * Uses the same filter as getMemberIds but returns the stored entities instead of their ids.
     */
    public List<ChatroomMemberEntity> getFilteredMembers(boolean excludeMe) {
        List<ChatroomMemberEntity> memberList = new ArrayList<>();
        synchronized (lock) {
            for (Map.Entry<Long, ChatroomMemberEntity> entry : members.entrySet()) {
                ChatroomMemberEntity entity = entry.getValue();
                long memberId = entry.getKey();
                if (excludeMe && ChatUtils.isCurrentUser(memberId)) continue;
                memberList.add(entity);
            }
        }
        return memberList;
    }

    public int getMemberCount() {
        synchronized (lock) {
            if (members == null) return -1;
            return members.size();
        }
    }

    /**
     * Passes the live map to ChatUtils.joinOtherMemberNames while lock is held, so the map cannot
     * change during that call.
     */
    public String getMembersJson() {
        synchronized (lock) {
            return ChatUtils.joinOtherMemberNames(members);
        }
    }

    /**
     * Returns the user id of the first OWNER in map order, or -1 when there is none. The copy made
     * of the entity is used only for logging and to read its id.
     */
    public long getOwnerId() {
        synchronized (lock) {
            ChatroomMemberEntity owner = null;
            for (Map.Entry<Long, ChatroomMemberEntity> entry : members.entrySet()) {
                ChatroomMemberEntity entity = entry.getValue();
                if (entity.getMemberType() == MemberRole.OWNER) {
                    owner = new ChatroomMemberEntity(entity);
                    break;
                }
            }
            Logger2.logDebug("oldOwner:" + owner, ChatroomMemberInfoManager.class.getSimpleName());
            if(owner == null) return -1;
            return owner.getUserId();
        }
    }

    /**
     * Returns the earliest-inserted entity still in the map, or null when the map is empty.
     */
    public ChatroomMemberEntity getFirstMember() {
        synchronized (lock) {
            Set<Map.Entry<Long, ChatroomMemberEntity>> entries = members.entrySet();
            Iterator<Map.Entry<Long, ChatroomMemberEntity>> iterator = entries.iterator();
            if (iterator.hasNext()) {
                Map.Entry<Long, ChatroomMemberEntity> entry = iterator.next();
                if (entry != null) {
                    return entry.getValue();
                }
            }
            return null;
        }
    }

    /**
     * Returns the id of the first member whose role code ContactUtils.isBot accepts, or -1 when
     * there is none. getBotMembers returns all such members as live instances.
     */
    public long getBotMemberId() {
        synchronized (lock) {
            ChatroomMemberEntity botMember = null;
            for (Map.Entry<Long, ChatroomMemberEntity> entry : members.entrySet()) {
                ChatroomMemberEntity entity = entry.getValue();
                if (ContactUtils.isBot(entity.getRoleCode())) {
                    botMember = new ChatroomMemberEntity(entity);
                    break;
                }
            }
            Logger2.logDebug("botMember:" + botMember, ChatroomMemberInfoManager.class.getSimpleName());
            if(botMember == null) return -1;
            return botMember.getUserId();
        }
    }

    public List<ChatroomMemberEntity> getBotMembers() {
        List<ChatroomMemberEntity> botMemberList = new ArrayList<>();
        synchronized (lock) {
            for (Map.Entry<Long, ChatroomMemberEntity> entry : members.entrySet()) {
                ChatroomMemberEntity entity = entry.getValue();
                if (ContactUtils.isBot(entity.getRoleCode())) {
                    botMemberList.add(entity);
                }
            }
            // Logs only when at least one bot was found.
            if (botMemberList.size() > 0) {
                Logger2.logDebug("botMember:" + botMemberList, ChatroomMemberInfoManager.class.getSimpleName());
            }
        }
        return botMemberList;
    }

    /**
     * Runs the same search as getBotMemberId, but with ContactUtils.isLegacyBot.
     */
    public long getLegacyBotMemberId() {
        synchronized (lock) {
            ChatroomMemberEntity legacyBotMember = null;
            for (Map.Entry<Long, ChatroomMemberEntity> entry : members.entrySet()) {
                ChatroomMemberEntity entity = entry.getValue();
                if (ContactUtils.isLegacyBot(entity.getRoleCode())) {
                    legacyBotMember = new ChatroomMemberEntity(entity);
                    break;
                }
            }
            Logger2.logDebug("botMember:" + legacyBotMember, ChatroomMemberInfoManager.class.getSimpleName());
            if (legacyBotMember == null) return -1;
            return legacyBotMember.getUserId();
        }
    }

    public List<ChatroomMemberEntity> getLegacyBotMembers() {
        List<ChatroomMemberEntity> botMemberList = new ArrayList<>();
        synchronized (lock) {
            for (Map.Entry<Long, ChatroomMemberEntity> entry : members.entrySet()) {
                ChatroomMemberEntity entity = entry.getValue();
                if (ContactUtils.isLegacyBot(entity.getRoleCode())) {
                    botMemberList.add(entity);
                }
            }
            if (botMemberList.size() > 0) {
                Logger2.logDebug("LegacyBotMember:" + botMemberList, ChatroomMemberInfoManager.class.getSimpleName());
            }
        }
        return botMemberList;
    }

    /**
     * Matches the role code string "N" exactly, and the match is case-sensitive.
     */
    public List<ChatroomMemberEntity> getNotiBotMembers() {
        List<ChatroomMemberEntity> botMemberList = new ArrayList<>();
        synchronized (lock) {
            for (Map.Entry<Long, ChatroomMemberEntity> entry : members.entrySet()) {
                ChatroomMemberEntity entity = entry.getValue();
                String roleCode = entity.getRoleCode();

                // A null or empty role code is skipped before equals is called, so a null code
                // cannot throw here.
                if (TextUtils.isEmpty(roleCode)) continue;

                if (roleCode.equals("N")) {
                    botMemberList.add(entity);
                }
            }
            if (botMemberList.size() > 0) {
                Logger2.logDebug("NotiBotMember:" + botMemberList, ChatroomMemberInfoManager.class.getSimpleName());
            }
        }
        return botMemberList;
    }

    /**
     * Returns null when the user id is not in the map; getProfileUrl and getUserName follow the
     * same rule.
     */
    public String getGlobalUserName(final long userId) {
        synchronized (lock) {
            ChatroomMemberEntity member = members.get(userId);
            if (member != null) {
                return member.getGlobalUserName();
            }
            return null;
        }
    }

    public String getProfileUrl(final long userId) {
        synchronized (lock) {
            ChatroomMemberEntity member = members.get(userId);
            if (member != null) {
                return member.getProfileUrl();
            }
            return null;
        }
    }

    public String getUserName(final long userId) {
        synchronized (lock) {
            ChatroomMemberEntity member = members.get(userId);
            if (member != null) {
                return member.getUserName();
            }
            return null;
        }
    }

    /**
     * Returns null for a non-member. Policy option 1 prefers the member's global name, and any
     * other value prefers the local user name. When the preferred name is null or empty, it falls
     * back to the buddy module lookup by user id through the app's ContentResolver, all while lock
     * is held. The policy value is unboxed from Integer, so a null value throws
     * NullPointerException.
     */
    public String getDisplayName(final long userId) {
        synchronized (lock) {
            ChatroomMemberEntity member = members.get(userId);
            if (member == null) {
                return null;
            }
            int option = (Integer) PolicyManager.getInstance().getValue(
                    PreferenceKey.CHAT_LOCAL_ENGLISH_NAME_DISPLAY);
            if (option == 1) {
                return !TextUtils.isEmpty(member.getGlobalUserName()) ? member.getGlobalUserName() : ModuleManager.getInstance().getBuddyModule().getUserGlobalName(CommonApplication.getAppContext().getContentResolver(), member.getUserId());
            }
            return !TextUtils.isEmpty(member.getUserName()) ? member.getUserName() : ModuleManager.getInstance().getBuddyModule().getUserName(CommonApplication.getAppContext().getContentResolver(), member.getUserId());
        }
    }

    /**
     * Rebuilds the map from the array written by writeToParcel and keeps its order. Any element
     * that is not a ChatroomMemberEntity is skipped.
     */
    public ChatroomMemberInfoManager(Parcel in) {
        Parcelable[] list = in.readParcelableArray(ChatroomMemberEntity.class.getClassLoader());
        for (Parcelable parcelable : list) {
            if (parcelable instanceof ChatroomMemberEntity) {
                ChatroomMemberEntity entity = (ChatroomMemberEntity) parcelable;
                putMember(entity);
            }
        }
    }

    public static final Creator<ChatroomMemberInfoManager> CREATOR = new Creator<ChatroomMemberInfoManager>() {
        @Override
        public ChatroomMemberInfoManager createFromParcel(Parcel in) {
            return new ChatroomMemberInfoManager(in);
        }

        @Override
        public ChatroomMemberInfoManager[] newArray(int size) {
            return new ChatroomMemberInfoManager[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Sizes the array from members.size() and walks the map under the same lock, so the size and
     * the walk agree. The array follows the map's insertion order, which the Parcel constructor
     * restores.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        synchronized (lock) {
            ChatroomMemberEntity[] temp = new ChatroomMemberEntity[members.size()];
            int n = 0;
            Set<Map.Entry<Long, ChatroomMemberEntity>> entries = members.entrySet();
            Iterator<Map.Entry<Long, ChatroomMemberEntity>> iterator = entries.iterator();
            while (iterator.hasNext()) {
                Map.Entry<Long, ChatroomMemberEntity> entry = iterator.next();
                ChatroomMemberEntity entity = entry.getValue();
                temp[n++] = entity;
            }
            dest.writeParcelableArray(temp, flags);
        }
    }

    /**
     * Holds the lock so the map cannot change while its contents are turned into text.
     */
    @Override
    public String toString() {
        synchronized (lock) {
            return "mChatroomMemberMap:" + members;
        }
    }

}
