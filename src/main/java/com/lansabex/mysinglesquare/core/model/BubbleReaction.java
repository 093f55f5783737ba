/*
 * Keeps reaction tallies for a chat message as a JSON list stored with that message and found by
 * its server message key. The static add and remove methods load the list through
 * queryBubbleReactionList and change or append the entry for the clicked reaction id. They then
 * write the whole list back as JSON through MessageDbUpdater and post two messaging events so
 * views reload it. Each entry holds a count and a list of user ids that change separately, plus a
 * flag for whether the user matching myId reacted.
 */
package com.lansabex.mysinglesquare.core.model;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.dataparser.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import unnamed.ChatMessageQueries;
import unnamed.Logger2;
import unnamed.MessageDbUpdater;
import unnamed.MessageEntity2;
import unnamed.MessageKey;
import unnamed.MessagingEvents;
import unnamed.ModuleManager;

public class BubbleReaction implements Comparable<BubbleReaction> {

	private static final String TAG = BubbleReaction.class.getSimpleName();

	/**
	 * True only once the current time has passed a fixed epoch-millisecond cutoff: the difference
	 * is cutoff minus now, so it turns negative after the cutoff, and a difference of exactly zero
	 * still gives false.
	 */
	public static boolean isQuickReactionEnabled() {

		boolean needToShowQuickReaction = false;

		long thisTime = System.currentTimeMillis();
		long enableQuickReactionTime = 1607958000000L;

		long currentTimeDiff = enableQuickReactionTime - thisTime;
		Log.d("reactiontest", "diff : " + currentTimeDiff);

		if (currentTimeDiff < 0) { needToShowQuickReaction = true; }

		return needToShowQuickReaction;
	}

	/**
	 * A non-numeric key or reaction id throws NumberFormatException, which the catch below logs,
	 * so nothing is written and no event is posted.
	 */
	public static void addBubbleReaction(String reactionSvrMsgKeyStr, String clickedReactionIdStr, long reactionUserId, long clientChatId) {
		try {
			long myId = ModuleManager.getInstance().getLifeCycleModule().getUserId();
			long svrMsgKey = Long.parseLong(reactionSvrMsgKeyStr);
			boolean isMyself = myId == reactionUserId;
			int clickedReactionId = Integer.parseInt(clickedReactionIdStr);

			List<BubbleReaction> reactionList = queryBubbleReactionList(svrMsgKey);

			boolean newAdded = true;

			for(BubbleReaction reaction : reactionList) {
				if(reaction.getReactionId() == clickedReactionId) {
					newAdded = false;
					if(isMyself) {
						reaction.addMe();
					} else {
						reaction.addOther(reactionUserId);
					}
					break;
				}
			}

			// With no matching entry, the user matching myId gets an entry with count 1 and the
			// flag set but an empty id list, while any other user gets an entry whose count is the
			// size of its one-id list, here 1.
			if(newAdded) {
				if(isMyself) {
					reactionList.add(new BubbleReaction(clickedReactionId, 1, true));
				} else {
					ArrayList<Long> users = new ArrayList<>();
					users.add(reactionUserId);

					reactionList.add(new BubbleReaction(clickedReactionId, users));
				}
			}

			// The whole list is serialised, so the stored JSON is replaced rather than merged.
			String newReactionData = GsonUtil.JSON_PARSER.toJson(reactionList);

			MessageDbUpdater.updateReactionData(CommonApplication.getAppContext().getContentResolver(), svrMsgKey, newReactionData);

			// UI update
			MessagingEvents.getSharedHelper().post(new MessagingEvents.MessageEvent(MessagingEvents.MessageEvent.MessageDbAction.UPDATE_DB_MSG_REACTION_DATA, clientChatId,
					MessageKey.ofIds(0L, svrMsgKey).setPayload(new MessageEntity2())));
			MessagingEvents.getSharedHelper().post(new MessagingEvents.MessageEvent(MessagingEvents.MessageEvent.MessageDbAction.UPDATE_LIST_REACTION_DATA, clientChatId,
					MessageKey.ofIds(0L, svrMsgKey).setPayload(new MessageEntity2())));

		} catch (Exception ex) {
			Logger2.logException(ex, TAG);
		}
	}


	/**
	 * Unlike the add path, the loop below does not break, so every entry with the clicked id is
	 * decremented.
	 */
	public static void removeBubbleReaction(String reactionSvrMsgKeyStr, String clickedReactionIdStr, long reactionUserId, long clientChatId) {
		try {
			long myId = ModuleManager.getInstance().getLifeCycleModule().getUserId();
			long svrMsgKey = Long.parseLong(reactionSvrMsgKeyStr);
			boolean isMyself = myId == reactionUserId;
			int clickedReactionId = Integer.parseInt(clickedReactionIdStr);

			List<BubbleReaction> reactionList = queryBubbleReactionList(svrMsgKey);

			boolean needToAdd = true;

			for(BubbleReaction reaction : reactionList) {
				if(reaction.getReactionId() == clickedReactionId) {
					if(isMyself) {
						reaction.removeMe();
					} else {
						reaction.removeOther(reactionUserId);
					}
					needToAdd = false;
				}
			}

			if(needToAdd) {
				// When no entry exists yet, an entry with count -1 is stored; getCount reports it
				// as 0.
				reactionList.add(new BubbleReaction(clickedReactionId, -1, isMyself));
			}

			String removedReactionData = GsonUtil.JSON_PARSER.toJson(reactionList);
			MessageDbUpdater.updateReactionData(CommonApplication.getAppContext().getContentResolver(), svrMsgKey, removedReactionData);

			// UI update
			MessagingEvents.getSharedHelper().post(new MessagingEvents.MessageEvent(MessagingEvents.MessageEvent.MessageDbAction.UPDATE_DB_MSG_REACTION_DATA, clientChatId,
					MessageKey.ofIds(0L, svrMsgKey).setPayload(new MessageEntity2())));
			MessagingEvents.getSharedHelper().post(new MessagingEvents.MessageEvent(MessagingEvents.MessageEvent.MessageDbAction.UPDATE_LIST_REACTION_DATA, clientChatId,
					MessageKey.ofIds(0L, svrMsgKey).setPayload(new MessageEntity2())));

		} catch (Exception ex) {
			Logger2.logException(ex, TAG);
		}
	}

	/**
	 * Returns a mutable list: empty when the stored string is null or empty, when parsing throws,
	 * or when Gson returns null; parse errors are swallowed, but if the lookup itself throws, that
	 * reaches the caller.
	 */
	public static List<BubbleReaction> queryBubbleReactionList(long svrMsgKey) {
		String reactionJsonStr = ChatMessageQueries.getReactionData(CommonApplication.getAppContext().getContentResolver(), svrMsgKey);
		List<BubbleReaction> reactionList = new ArrayList<>();

		try {
			if(!TextUtils.isEmpty(reactionJsonStr)) {
				List<BubbleReaction> list = GsonUtil.JSON_PARSER.fromJson(reactionJsonStr, new TypeToken<List<BubbleReaction>>(){}.getType());
				if(list != null) {
					reactionList = list;
				}
			}
		} catch (Exception ignored) {}

		return reactionList;
	}

	private int reactionId;
	/**
	 * Changed by its own increments and decrements rather than taken from userIds, so it can
	 * differ from the list size and can drop below zero.
	 */
	private int count;
	private boolean includeMe;
	private ArrayList<Long> userIds = new ArrayList<>();

	public BubbleReaction(int reactionId, ArrayList<Long> userIds) {
		this.reactionId = reactionId;
		this.userIds.addAll(userIds);

		Long myId = ModuleManager.getInstance().getLifeCycleModule().getUserId();

		includeMe = userIds.contains(myId);
		count = userIds.size();
	}

	/**
	 * Sets the count directly and leaves userIds empty, so includeMe comes only from the argument.
	 */
	public BubbleReaction(int reactionId, int changedCount, boolean isMyself) {
		this.reactionId = reactionId;
		count = changedCount;
		includeMe = isMyself;
	}

	/**
	 * The id is added to the list only once, but count rises on every call; calling twice gives
	 * count 2 with one listed id.
	 */
	public void addMe() {
		includeMe = true;

		Long myId = ModuleManager.getInstance().getLifeCycleModule().getUserId();

		if(!userIds.contains(myId)) {
			userIds.add(myId);
		}

		count++;
	}

	public void addOther(long userId) {
		if(!userIds.contains(userId)) {
			userIds.add(userId);
		}

		count++;
	}

	public int getCount() {
		return Math.max(0, count);
	}

	public int getReactionId() {
		return reactionId;
	}

	public List<Long> getUserIdList() {
		return userIds;
	}

	/**
	 * A false flag is recomputed from userIds on each call and stays cached once it becomes true.
	 */
	public boolean isIncludeMe() {
		if(includeMe) {
			return true;
		} else {
			Long myId = ModuleManager.getInstance().getLifeCycleModule().getUserId();
			includeMe = userIds.contains(myId);
			return includeMe;
		}
	}

	/**
	 * Removes only the first matching id, and count falls even when the id was not listed.
	 */
	public void removeMe() {
		includeMe = false;

		Long myId = ModuleManager.getInstance().getLifeCycleModule().getUserId();

		for(int i = 0; i < userIds.size(); i++) {
			long otherId = userIds.get(i);

			if(otherId == myId) {
				userIds.remove(i);
				break;
			}
		}
		count--;
	}

	public void removeOther(long userId) {
		for(int i = 0; i < userIds.size(); i++) {
			long otherId = userIds.get(i);

			if(otherId == userId) {
				userIds.remove(i);
				break;
			}
		}
		count--;
	}

	@Override
	public int compareTo(BubbleReaction o) {
		// Orders entries by ascending reaction id; ids 3 and 5 compare as -2.
		return getReactionId() - o.getReactionId();
	}
}
