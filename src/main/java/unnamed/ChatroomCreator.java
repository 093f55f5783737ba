/*
 * Turns a list of attendee items into chatroom members, picks a ChatroomType from the member
 * count, and reports the result to a MemberListListener held by weak reference. Each public
 * request method forwards to its open counterpart. The broadcast and without-self paths drop
 * chatbot entries and stop early when the list is a single chatbot, while the with-self path keeps
 * every entry. Each listener call goes through getView, which yields null once the listener is
 * gone or reports no more.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.lansabex.knox.main.contactprofile.model.ScheduleAttendeeMemberItem;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ChatroomCreator extends BackgroundExecutorBase {
  /**
   * Weak so this object does not keep the listener alive; getView re-reads it on each call.
   */
  public final WeakReference<MemberListListener> viewRef;

  public ChatroomCreator(MemberListListener view) {
    super();

    viewRef = new WeakReference<MemberListListener>(view);
  }

  public void requestBroadcastChat(final boolean isSelfIncluded, @NonNull ArrayList<ScheduleAttendeeMemberItem> list) {
    openBroadcastChat(isSelfIncluded, list);
  }

  public void requestChatWithSelf(final boolean isSelfIncluded, @NonNull ArrayList<ScheduleAttendeeMemberItem> list) {
    openChatWithSelf(isSelfIncluded, list);
  }

  public void requestChatWithoutSelf(final boolean isSelfIncluded, @NonNull ArrayList<ScheduleAttendeeMemberItem> list) {
    openChatWithoutSelf(isSelfIncluded, list);
  }

  public final long getCurrentUserId() {
    // Stays -1 when the registry has no lifecycle module.
    long id = -1L;
    ITeamsLifeCycleModule lifeCycleModule = ModuleRegistry.getInstance().getLifecycleModule();

    if (lifeCycleModule != null) {
      id = lifeCycleModule.getUserId().longValue();
    }

    return id;
  }

  public final MemberListListener getView() {
    MemberListListener view = viewRef.get();

    // A listener whose hasMore is false is treated like a collected one, so nothing is delivered
    // to it.
    if (view == null || !view.hasMore()) {
      return null;
    }
    return view;
  }

  public final void openBroadcastChat(final boolean isSelfIncluded, @NonNull ArrayList<ScheduleAttendeeMemberItem> list) {
    // A single chatbot cannot form a chat: the listener gets a toast string resource and no
    // members.
    if (list.size() == 1 && ContactUtils.isChatbot(list.get(0).getLocation())) {
      if (getView() != null) {
        getView().onMemberCountChanged(R.string.contact_toast_over_chatbot_restrict_chattype_normal);
      }
      return;
    }

    ArrayList<ChatroomMemberEntity> members = new ArrayList<>();
    ChatroomType chatroomType;

    for (ScheduleAttendeeMemberItem item : list) {
      if (!ContactUtils.isChatbot(item.getLocation())) { // not chatbot
        // Schedule id becomes the member id, place the user name and location the role code;
        // location is also what isChatbot inspects.
        members.add(ChatroomMemberEntity.create(item.getScheduleId())
            .setUserName(item.getPlace())
            .setRoleCode(item.getLocation()));
      }
    }

    // Example: items [chatbot, A] leave members [A], so BROADCAST_SINGLE; an empty list gives zero
    // members and BROADCAST.
    chatroomType = members.size() == 1 ? ChatroomType.BROADCAST_SINGLE : ChatroomType.BROADCAST;

    MemberListListener view = getView();
    if (view != null) {
      view.onMembersRefreshed(isSelfIncluded, members, chatroomType);
    }
  }

  public final void openChatWithSelf(final boolean isSelfIncluded, @NonNull ArrayList<ScheduleAttendeeMemberItem> list) {
    ChatroomType chatroomType;
    ArrayList<ChatroomMemberEntity> members = new ArrayList<>();
    boolean isSelfIncludedInList = false;

    for (ScheduleAttendeeMemberItem item : list) {
      members.add(ChatroomMemberEntity.create(item.getScheduleId())
          .setUserName(item.getPlace())
          .setRoleCode(item.getLocation()));

      // getCurrentUserId is queried again for each item; the flag only matters when the list has
      // one member.
      if (item.getScheduleId() == getCurrentUserId()) {
        isSelfIncludedInList = true;
      }
    }

    // isSelfIncluded is passed on unchanged; the type depends on isSelfIncludedInList instead, so
    // a lone entry with the current user's id gives MONOLOGUE.
    if (members.size() == 1) {
      chatroomType = isSelfIncludedInList ? ChatroomType.MONOLOGUE : ChatroomType.ONETOONE;
    } else {
      chatroomType = ChatroomType.GROUPCHAT;
    }

    if (getView() != null) {
      getView().onMembersLoadedFirst(isSelfIncluded, members, chatroomType);
    }
  }

  public final void openChatWithoutSelf(final boolean isSelfIncluded, @NonNull ArrayList<ScheduleAttendeeMemberItem> list) {
    if (list.size() == 1 && ContactUtils.isChatbot(list.get(0).getLocation())) {
      if (getView() != null) {
        getView().onMemberCountChanged(R.string.contact_toast_over_chatbot_restrict_chattype_normal);
      }
      return;
    }

    ArrayList<ChatroomMemberEntity> members = new ArrayList<>();
    ChatroomType chatroomType;

    for (ScheduleAttendeeMemberItem item : list) {
      if (!ContactUtils.isChatbot(item.getLocation())) {
        members.add(ChatroomMemberEntity.create(item.getScheduleId())
            .setUserName(item.getPlace())
            .setRoleCode(item.getLocation()));
      }
    }

    // Unlike the broadcast path, one remaining member means ONETOONE and any other count, zero
    // included, means GROUPCHAT.
    chatroomType = members.size() == 1 ? ChatroomType.ONETOONE : ChatroomType.GROUPCHAT;

    if (getView() != null) {
      getView().onMembersAppended(isSelfIncluded,members, chatroomType);
    }
  }
}
