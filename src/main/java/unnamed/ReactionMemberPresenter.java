/*
 * Loads reaction members and their presence on a background executor and reports back to a view
 * held only through a WeakReference. Every result goes through getAliveView, which yields null
 * once the view is collected or no longer attached, so late results are dropped instead of
 * reaching a detached view. Progress calls are routed to the main thread through mainHandler,
 * while data callbacks run inside the executor task. onNoReactions builds the full reaction list:
 * it fetches quick reaction info, gathers each reaction's users, fills missing profiles in one
 * batch and splits each reaction's members into two groups.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.knox.main.reaction.ReactionType;
import com.lansabex.knox.main.reaction.model.MessageReactionItem;
import com.lansabex.knox.main.reaction.model.ReactionMemberItem;
import com.lansabex.mysinglesquare.core.model.BubbleReaction;
import com.lansabex.teams.core.model.TeamsPresenceJsonEntity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ReactionMemberPresenter extends BackgroundExecutorBase implements ReactionMembersView {
    public static final String TAG = "g44";
    public final ContactDataSource4 reactionApi;
    public final WeakReference<ReactionCallback> viewRef;
    /**
     * Bound to the main looper so progress calls made from executor threads run on the UI thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ReactionMemberPresenter(ReactionCallback w, ContactDataSource4 reactionApi) {
        this.viewRef = new WeakReference<>(w);
        this.reactionApi = reactionApi;
    }

    /**
     * Checks both that the referent still exists and that the view reports itself attached.
     */
    public final ReactionCallback getAliveView() {
        ReactionCallback view = this.viewRef.get();
        if (view == null || !view.isAttached()) {
            return null;
        }
        return view;
    }

    public static String getTag() {
        return TAG;
    }

    private void showProgress() {
        if (getAliveView() != null) {
            getAliveView().onStop2();
        }
    }

    @Override
    public void showMoreMembers(ArrayList<ReactionMemberItem> items) {
        // Without network nothing is queued and the view gets no callback.
        if (DeviceUtils.isNetworkAvailable()) {
            getExecutor().execute(createRemoveReactionsTask(items));
        }
    }

    public final Runnable createRemoveReactionsTask(ArrayList<ReactionMemberItem> arrayList) {
        return () -> {
            removeReactions(arrayList);
        };
    }

    private void removeReactions(ArrayList<ReactionMemberItem> reactionMemberList) {
        List userIds = new ArrayList();

        for (ReactionMemberItem item : reactionMemberList) {
            userIds.add(String.valueOf(item.getUserId()));
        }

        // An empty list makes no request; the view hears back only when getPresenceList reports
        // SUCCESS, receiving the same list it passed in.
        if (!userIds.isEmpty()) {
            String[] removedUserIds = (String[]) userIds.toArray(new String[userIds.size()]);
            if (this.reactionApi.getPresenceList(removedUserIds).getHttpResultCode() == HttpResultCode.SUCCESS) {
                ReactionCallback view = getAliveView();
                if (view != null) {
                    view.onMembersLoaded(reactionMemberList);
                }
            }
        }
    }

    @Override
    public void showReactionMembers(ArrayList<ReactionMemberItem> userList) {
        getExecutor().execute(createLoadPresenceTask(userList));
    }

    public final Runnable createLoadPresenceTask(ArrayList<ReactionMemberItem> arrayList) {
        return () -> {
            loadMemberPresence(arrayList);
        };
    }

    private void loadMemberPresence(ArrayList<ReactionMemberItem> userList) {
        for (ReactionMemberItem item : userList) {
            // Presence is fetched one member at a time and written into the item itself, and the
            // view's onRetry runs after each member, so n members cause n requests and n
            // refreshes.
            String rawPresence = this.reactionApi.getPresenceJson(String.valueOf(item.getUserId()));
            item.setLevel(PresenceHelper.getTeamsPresenceCode(new TeamsPresenceJsonEntity(rawPresence)));
            ReactionCallback view = getAliveView();
            if (view != null) {
                view.onRetry();
            }
        }
    }

    @Override
    public void onNoReactions() {
        showProgressSafely();
        ReactionCallback view = getAliveView();
        if (view == null) {
            return;
        }
        final long chatroomId = view.getChatroomId();
        final long serverChatroomId = view.getMemberCount();
        final long messageId = view.getTotalCount();
        final long serverMessageId = view.getReactionCount();
        // Any of the four values at zero or below dismisses the view without a request; all four
        // are read on the calling thread before the task is queued.
        if (chatroomId <= 0 || serverChatroomId <= 0 || messageId <= 0 || serverMessageId <= 0) {
            view.dismiss();
            return;
        }
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // On a network error the task stops here; the finally block still dismisses
                    // progress, and the view gets no reactions.
                    if (reactionApi.getQuickReactionUserInfo3(chatroomId, serverChatroomId, messageId, serverMessageId).isNetworkError()) {
                        return;
                    }
                    ArrayList<MessageReactionItem> result = new ArrayList();
                    List<BubbleReaction> reactionList = reactionApi.getBubbleReactions(serverChatroomId);
                    if (!reactionList.isEmpty()) {
                        // A HashSet keeps each user once even when they added several reactions,
                        // so each profile is looked up once before the batch request.
                        Set<String> userIds = new HashSet();
                        for (BubbleReaction reaction : reactionList) {
                            for (Long userId : reaction.getUserIdList()) {
                                userIds.add(String.valueOf(userId));
                            }
                        }
                        List toBeAnRequestUserIds = new ArrayList();
                        Map<String, ReactionMemberItem> memberItems = new HashMap();
                        for (String userId : userIds) {
                            UserProfileRecord profileRecord = reactionApi.findPerson(userId);
                            if (profileRecord == null) {
                                toBeAnRequestUserIds.add(userId);
                            } else {
                                memberItems.put(userId, new ReactionMemberItem(profileRecord));
                            }
                        }
                        // Missing profiles are requested together and then looked up again through
                        // findPerson; a failed request is ignored, and ids still missing are only
                        // traced.
                        if (!toBeAnRequestUserIds.isEmpty()) {
                            String[] requestUserIds = (String[]) toBeAnRequestUserIds.toArray(new String[toBeAnRequestUserIds.size()]);
                            try {
                                reactionApi.getMultipleProfileInfo2(requestUserIds);
                            } catch (Exception e) {
                                // profiles still missing are logged below
                            }
                            for (String id : requestUserIds) {
                                UserProfileRecord p = reactionApi.findPerson(id);
                                if (p == null) {
                                    Logger2.logTrace("Error Cannot get userInfo!! : " + id, getTag());
                                } else {
                                    memberItems.put(id, new ReactionMemberItem(p));
                                }
                            }
                        }
                        // Members who are host or whose numeric id appears in the message's linked
                        // user list go to the first group, the rest to the second; a user id that
                        // does not parse as a long throws and is caught below, so no result is
                        // shown.
                        List<Long> touchedMemberList = reactionApi.getLinkedUserIds(messageId);
                        for (BubbleReaction reaction : reactionList) {
                            ReactionType type = ReactionType.fromCode(reaction.getReactionId());
                            ArrayList<ReactionMemberItem> first = new ArrayList();
                            ArrayList<ReactionMemberItem> second = new ArrayList();
                            for (Long userId : reaction.getUserIdList()) {
                                ReactionMemberItem item = memberItems.get(String.valueOf(userId));
                                if (item != null) {
                                    if (item.isHost() || touchedMemberList.contains(Long.parseLong(item.getUserId()))) {
                                        first.add(item);
                                    } else {
                                        second.add(item);
                                    }
                                } else {
                                    Logger2.logTrace("Unexpected Error : userId : " + userId, getTag());
                                }
                            }
                            // One MessageReactionItem is added per reaction in reactionList order;
                            // users without a profile are left out of both groups.
                            result.add(new MessageReactionItem(type, first, second));
                        }
                    }
                    // An empty reaction list still reaches showReactions as an empty result.
                    ReactionCallback aliveView = getAliveView();
                    if (aliveView != null) {
                        aliveView.showReactions(result);
                    }
                } catch (Exception e2) {
                    Logger2.logException(e2, getTag());
                    e2.printStackTrace();
                } finally {
                    dismissProgressSafely();
                }
            }
        });
    }

    public final void showProgressSafely() {
        // Runs directly when already on the main thread, otherwise posts to mainHandler, so the
        // call may execute after this method returns.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            showProgress();
        } else {
            this.mainHandler.post(() -> {
                showProgress();
            });
        }
    }

    private void dismissProgress() {
        if (getAliveView() != null) {
            getAliveView().onStart2();
        }
    }

    public final void dismissProgressSafely() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            dismissProgress();
        } else {
            this.mainHandler.post(() -> {
                dismissProgress();
            });
        }
    }
}
