/*
 * Declares the callbacks a screen implements to show two kinds of feed, chatroom entries and
 * workspace messages. It can show, replace (paged or not) and append entries, toggle a refresh
 * indicator, show an empty state, and report whether it is available. Workspace updates pass the
 * new and old lists together.
 */
package unnamed;

import com.lansabex.mysinglesquare.main.navigation.msgbox.ChatroomMyFeedData;
import com.lansabex.teams.main.workspace.model.WorkspaceMyFeedMessagesModel;

import java.util.List;

public interface MyFeedView {
  boolean isAvailable();

  void showChatroomFeed(List<ChatroomMyFeedData> messages);

  void setRefreshing(Boolean isRefreshing);

  void updateWorkspaceFeed(List<WorkspaceMyFeedMessagesModel> newMessages, List<WorkspaceMyFeedMessagesModel> oldMessages);

  void updateWorkspaceFeedPaged(List<WorkspaceMyFeedMessagesModel> newMessages, List<WorkspaceMyFeedMessagesModel> oldMessages);

  void appendWorkspaceFeed(List<WorkspaceMyFeedMessagesModel> messages);

  void appendChatroomFeed(List<ChatroomMyFeedData> messages);

  void showEmptyFeed();
}
