/*
 * Loads the quick reactions of a message on the background executor and gives the view a list of
 * MessageReactionItem. loadReactions calls the API and wraps each entry as a BubbleReaction. It
 * collects the distinct user ids and resolves their profiles, and it reads the room's active
 * members from the database. buildReactionItems then splits each reaction's users into room
 * members and others. The view is held weakly and used only while it is active.
 */
package unnamed;

import com.lansabex.common.entry.messaging.ChannelChatMessageUserInfoQuickReactionEntry;
import com.lansabex.common.entry.messaging.QuickReactionUserInfoEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.knox.main.reaction.ReactionType;
import com.lansabex.knox.main.reaction.model.MessageReactionItem;
import com.lansabex.knox.main.reaction.model.ReactionMemberItem;
import com.lansabex.mysinglesquare.core.model.BubbleReaction;


import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class ReactionPresenter extends BackgroundExecutorBase {
	public static final String TAG = "be0";

	public final WeakReference<ReactionView> viewRef;
	public final QuickReactionApi apiService;

	public final ContactDataSource4 userInfoRepository;

	public ReactionPresenter(ReactionView view) {
		this.viewRef = new WeakReference<>(view);
		this.apiService = ReactionRepository.getInstance();
		this.userInfoRepository = ContactDataSource2.getInstance();
	}

	/**
	 * Returns null once the view is collected or reports inactive; callers then skip all UI work.
	 */
	public final ReactionView getActiveView() {
		ReactionView view = viewRef.get();
		return (view != null && view.isActive()) ? view : null;
	}

	public void fetchReactions(long channelId, long messageId, long roomId) {
		// The view callbacks therefore run on the executor's thread.
		getExecutor().execute(() -> loadReactions(channelId, messageId, roomId));
	}

	private void loadReactions(long channelId, long messageId, long roomId) {
		WebResponse<ChannelChatMessageUserInfoQuickReactionEntry> webResponse
				= apiService.fetchQuickReactions(channelId, messageId);

		ArrayList<MessageReactionItem> items = new ArrayList<>();
		// With a network error or no body, NO_CONTENT refreshes an active view and any other
		// result dismisses it.
		if (webResponse.isNetworkError() || webResponse.getResponseBody() == null) {
			ReactionView view = getActiveView();
			if (webResponse.getHttpResultCode() == HttpResultCode.NO_CONTENT && view != null) {
				view.refresh();
				return;
			}

			if (view != null) {
				view.dismiss();
			}
			return;
		}

		// An empty reaction list shows an empty list.
		if (webResponse.getResponseBody().reactioninfo.size() > 0) {
			//껍데기 생성
			HashSet<String> memberId = new HashSet<>();
			// The set removes duplicates, so a user who reacted with two emojis is resolved once.
			List<BubbleReaction> bubbleReactions = new ArrayList<>();

			(webResponse.getResponseBody().reactioninfo).stream().forEach(item ->
				addBubbleReaction(bubbleReactions, item));

			bubbleReactions.stream().forEach(item ->
				addUserIds(memberId, item));

			HashMap<String, ReactionMemberItem> members = resolveMembers(memberId);

			List<ChannelMember2> dbMembers =
					ChatroomMemberDao.getInstance().getActiveMembers(roomId);

			List<Long> memberIds = new ArrayList<>();
			// With no active members found, memberIds stays empty and only hosts land in the
			// member lists.
			if (dbMembers != null && dbMembers.size() > 0) {
				dbMembers.stream().forEach(item -> addItemId(memberIds, item));
			}

			buildReactionItems(bubbleReactions, members, memberIds, items);
		} else {
			ReactionView view = getActiveView();
			if (view != null) {
				view.showReactions(items);
			}
		}
	}

	public static void addBubbleReaction(List<BubbleReaction> placeholders, QuickReactionUserInfoEntry item) {
		placeholders.add(new BubbleReaction(item.emoji, item.userids));
	}

	public static void addUserIds(HashSet<String> userIds, BubbleReaction bubbleReaction) {
		for (Long userId : bubbleReaction.getUserIdList()) {
			userIds.add(String.valueOf(userId));
		}
	}

	public static void addItemId(List<Long> memberIds, ChannelMember2 item) {
		memberIds.add(item.getUserId());
	}

	/**
	 * Builds one item per reaction, in API order. Found users who are hosts or in dbMemberIds go
	 * to memberItems, other found users go to outMemberItems, and unknown ids are logged and
	 * dropped. For example, with users 1, 2 and 3, where 1 is host and 2 is in the room, the
	 * members are [1, 2] and the others [3].
	 */
	public final void buildReactionItems(List<BubbleReaction> bubbleReactions, HashMap<String, ReactionMemberItem> userInfos, List<Long> dbMemberIds, ArrayList<MessageReactionItem> items) {
		for (BubbleReaction bubbleReaction : bubbleReactions) {
			ReactionType reactionType = ReactionType.fromCode(bubbleReaction.getReactionId());

			ArrayList<ReactionMemberItem> memberItems = new ArrayList<>();
			ArrayList<ReactionMemberItem> outMemberItems = new ArrayList<>();

			for (long userId : bubbleReaction.getUserIdList()) {
				ReactionMemberItem item = userInfos.get(String.valueOf(userId));

				if (item != null) {
					// The parsed id is boxed to Long, so contains matches by value.
					if (item.isHost() || dbMemberIds.contains(Long.parseLong(item.getUserId()))) {
						memberItems.add(item);
					} else {
						outMemberItems.add(item);
					}
				} else {
					//예외적인 상황 발생 로그 출력
					Logger.logTrace("Unexpected Error : userId : " + userId, TAG);
				}

			}

			items.add(new MessageReactionItem(reactionType, memberItems, outMemberItems));
		}

		ReactionView view = getActiveView();
		if (view != null) {
			view.showReactions(items);
		}
	}

	/**
	 * Looks each id up in the cache first. Misses are fetched in one batch call, whose exceptions
	 * are printed and ignored, and then looked up again. Ids still missing are logged and left out
	 * of the result.
	 */
	public final HashMap<String, ReactionMemberItem> resolveMembers(HashSet<String> memberId) {
		ArrayList<String> requestedIds = new ArrayList<>();
		HashMap<String, ReactionMemberItem> userInfoList = new HashMap<>();

		for (String userId : memberId) {
			UserProfileRecord userInfo = userInfoRepository.findPerson(userId);

			if (userInfo != null) {
				userInfoList.put(userId, new ReactionMemberItem(userInfo));
			} else {
				requestedIds.add(userId);
			}
		}
		if (!requestedIds.isEmpty()) {
			String[] uncachedIds = requestedIds.toArray(new String[requestedIds.size()]);
			try {
				userInfoRepository.getMultipleProfileInfo2(uncachedIds);
			} catch (Exception e) {
				e.printStackTrace();
			}

			for (String uid : uncachedIds) {
				UserProfileRecord record = userInfoRepository.findPerson(uid);

				if (record != null) {
					userInfoList.put(uid, new ReactionMemberItem(record));
				} else {
					Logger.logTrace("Error Cannot get userInfo!! : " + uid, TAG);
				}
			}
		}

		return userInfoList;
	}
}
