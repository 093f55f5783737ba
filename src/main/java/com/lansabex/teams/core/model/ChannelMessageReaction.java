/*
 * Models one reaction kind on a message: its count, whether the current user is among its senders,
 * and the sender ids. A message's reactions are kept as a Gson-serialized list in that message's
 * stored reaction data. addMessageReaction and removeMessageReaction both read that list, change
 * the entry whose reaction id matches for the given user, write the whole list back, and post two
 * events carrying the new JSON. Those calls refresh the static current user id before the instance
 * methods addMe, removeMe and isIncludeMe use it. The count is kept apart from the id list and can
 * drop below zero, which getCount hides.
 */
package com.lansabex.teams.core.model;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.dataparser.GsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.MessageQueries;
import unnamed.MessageUpdater2;
import unnamed.MessageInfo2;
import unnamed.MessageRecord2;
import unnamed.ModuleRegistry;
import unnamed.Logger2;
import unnamed.MessageEvents;

public class ChannelMessageReaction implements Comparable<ChannelMessageReaction> {
    private static final String TAG = ChannelMessageReaction.class.getSimpleName();
    /**
     * Static, so Gson leaves it out of the JSON. It is set by the list constructor, by
     * addMessageReaction and by removeMessageReaction, and stays 0 until one of them runs.
     */
    private static long currentUserId;
    private final int reactionId;
    /**
     * Adjusted by one on each add or remove, whether or not the id list changed, so it can differ
     * from userIds.size().
     */
    private int count;
    private boolean includeMe;
    private ArrayList<Long> userIds = new ArrayList<>();

    /**
     * Leaves userIds empty. The add path uses this for the current user's first reaction, so that
     * entry has count 1 and includeMe true but lists no ids.
     */
    public ChannelMessageReaction(int reactionId, int count, boolean includeMe) {
        this.reactionId = reactionId;
        this.count = count;
        this.includeMe = includeMe;
    }

    /**
     * Example: ids [5, 9] with current user 9 give count 2 and includeMe true; the static
     * currentUserId is refreshed here as well.
     */
    public ChannelMessageReaction(int reactionId, ArrayList<Long> userIds) {
        this.reactionId = reactionId;
        this.userIds.addAll(userIds);

        currentUserId = ModuleRegistry.getInstance().getLifecycleModule().getUserId();
        includeMe = userIds.contains(currentUserId);

        count = userIds.size();
    }

    public static void addMessageReaction(String reactionString, String reactionId, long clientUserId, long serverChannelId, long clientChannelId, String messageId) {
        try {

            // A non-numeric message or reaction id throws here and lands in the catch below, so
            // nothing is written and no event is posted.
            long clientMessageId = Long.parseLong(messageId);
            int reactionIntId = Integer.parseInt(reactionId);

            currentUserId = ModuleRegistry.getInstance().getLifecycleModule().getUserId();
            boolean me = currentUserId == clientUserId;

            List<ChannelMessageReaction> reactions = queryBubbleReactionListByMessageId(clientMessageId);

            // A lambda cannot assign a local variable, so the found flag is held in an
            // AtomicBoolean.
            AtomicBoolean notFound = new AtomicBoolean(true);
            reactions.stream().filter(reaction -> reaction.getReactionId() == reactionIntId)
                    .forEach(reaction -> {
                        notFound.set(false);

                        // Skips a repeat reaction from the current user so it is not counted
                        // twice.
                        if(reaction.isIncludeMe() && me) return;

                        if (me) {
                            reaction.addMe();
                        } else {
                            reaction.addOther(clientUserId);
                        }
                    });
            // With no entry for this reaction yet, the current user gets the id-less count-1 entry
            // and another user gets a one-id list with count 1.
            if (notFound.get()) {
                if (currentUserId == clientUserId) {
                    reactions.add(new ChannelMessageReaction(reactionIntId, 1, true));
                } else {
                    ArrayList<Long> userIds = new ArrayList<>();
                    userIds.add(clientUserId);
                    reactions.add(new ChannelMessageReaction(reactionIntId, userIds));
                }

            }

            // The whole list is serialized and replaces the stored reaction data, so every
            // reaction of the message is rewritten.
            String reactionData = GsonUtil.JSON_PARSER.toJson(reactions);
            MessageUpdater2.updateReactionData(CommonApplication.getAppContext().getContentResolver(), clientMessageId, reactionData);

            MessageInfo2 reactionMsg = MessageInfo2.forId(clientMessageId);
            reactionMsg.setContent(new MessageRecord2()
                    .setTextMessage(reactionData)
                    .setSortKey(clientMessageId)
                    .setSenderId(clientUserId)
                    .setServerChannelId(serverChannelId)
                    .setClientChannelId(clientChannelId));

            // Both events carry the same message, whose text is the new JSON and whose sort key is
            // the message id; they differ only in type.
            MessageEvents.getEventBus().post(new MessageEvents.MessageEvent(MessageEvents.MessageEvent.MessageEventType.UPDATE_DB_MSG_REACTION_DATA, clientChannelId, reactionMsg));
            MessageEvents.getEventBus().post(new MessageEvents.MessageEvent(MessageEvents.MessageEvent.MessageEventType.UPDATE_LIST_REACTION_DATA, clientChannelId, reactionMsg));

        } catch (Exception e) {
            Logger2.logException(e, TAG);
        }
    }

    /**
     * Never returns null. Blank stored data, a JSON null and a parse error all give an empty
     * ArrayList, which the callers then add to.
     */
    public static List<ChannelMessageReaction> queryBubbleReactionListByMessageId(long id) {

        String reactionData = MessageQueries.getReactionData(CommonApplication.getAppContext().getContentResolver(), id);
        List<ChannelMessageReaction> bubbleReactionList = new ArrayList<>();

        try {
            if (!TextUtils.isEmpty(reactionData)) {

                List<ChannelMessageReaction> reactions = GsonUtil.JSON_PARSER.fromJson(reactionData, new TypeToken<List<ChannelMessageReaction>>() {
                }.getType());

                if (reactions != null) {
                    bubbleReactionList = reactions;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bubbleReactionList;
    }

    public static void removeMessageReaction(String reactionString, String reactionId, long clientUserId, long serverChannelId, long clientChannelId, String messageId) {
        try {
            long clientMessageId = Long.parseLong(messageId);
            int reactionIntId = Integer.parseInt(reactionId);

            List<ChannelMessageReaction> reactions = queryBubbleReactionListByMessageId(clientMessageId);
            currentUserId = ModuleRegistry.getInstance().getLifecycleModule().getUserId();
            boolean me = currentUserId == clientUserId;
            AtomicBoolean notFound = new AtomicBoolean(true);
            reactions.stream().filter(reaction -> reaction.getReactionId() == reactionIntId)
                    .forEach(reaction -> {
                        notFound.set(false);
                        if (me) {
                            reaction.removeMe();
                        } else {
                            reaction.removeOther(clientUserId);
                        }
                    });
            // A removal with no matching entry stores a count of -1, which getCount shows as 0. A
            // later add by another user for the same reaction raises it to 0, not 1.
            if (notFound.get()) {
                reactions.add(new ChannelMessageReaction(reactionIntId, -1, false));
            }

            String reactionData = GsonUtil.JSON_PARSER.toJson(reactions);
            MessageUpdater2.updateReactionData(CommonApplication.getAppContext().getContentResolver(), clientMessageId, reactionData);

            MessageInfo2 reactionMsg = MessageInfo2.forId(clientMessageId);
            reactionMsg.setContent(new MessageRecord2()
                    .setTextMessage(reactionData)
                    .setSortKey(clientMessageId)
                    .setSenderId(clientUserId)
                    .setServerChannelId(serverChannelId)
                    .setClientChannelId(clientChannelId));

            MessageEvents.getEventBus().post(new MessageEvents.MessageEvent(MessageEvents.MessageEvent.MessageEventType.UPDATE_DB_MSG_REACTION_DATA, clientChannelId, reactionMsg));
            MessageEvents.getEventBus().post(new MessageEvents.MessageEvent(MessageEvents.MessageEvent.MessageEventType.UPDATE_LIST_REACTION_DATA, clientChannelId, reactionMsg));

        } catch (Exception e) {
            Logger2.logException(e, TAG);
        }
    }

    /**
     * Uses the static currentUserId as last refreshed by the list constructor or the static add
     * and remove calls.
     */
    public void addMe() {
        includeMe = true;
        if (!userIds.contains(currentUserId)) {
            userIds.add(currentUserId);
        }
        count++;
    }

    public void addOther(long clientUserId) {
        if (!userIds.contains(clientUserId)) {
            userIds.add(clientUserId);
        }
        count++;
    }

    /**
     * Clamps to 0 the -1 that an unmatched removal stores, and any other negative count.
     */
    public int getCount() {
        return Math.max(0, count);
    }

    public int getReactionId() {
        return reactionId;
    }

    /**
     * Returns the live list, so changes made by the caller alter this reaction.
     */
    public ArrayList<Long> getUserIdList() {
        return userIds;
    }

    /**
     * A false value is recomputed from userIds against the static current user id. A true result
     * is cached in the field, which Gson then writes out.
     */
    public boolean isIncludeMe() {
        if (includeMe) {
            return true;
        }
        includeMe = userIds.contains(currentUserId);
        return includeMe;
    }

    /**
     * The comparison unboxes the Long, so ids match by value. Only the first match is removed, and
     * the count drops even when no id matched, as for the id-less entry from the three-argument
     * constructor (count 1 to 0).
     */
    public void removeMe() {
        includeMe = false;
        for (int i = 0; i < userIds.size(); i++) {
            if (userIds.get(i) == currentUserId) {
                userIds.remove(i);
                break;
            }
        }
        count--;
    }

    public void removeOther(long clientUserId) {
        for (int i = 0; i < userIds.size(); i++) {
            if (userIds.get(i) == clientUserId) {
                userIds.remove(i);
                break;
            }
        }
        count--;
    }

    @Override
    public int compareTo(ChannelMessageReaction o) {
        // Orders reactions by ascending reaction id.
        return this.getReactionId() - o.getReactionId();
    }
}
