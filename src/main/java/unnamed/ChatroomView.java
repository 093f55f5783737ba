/*
 * Defines the contract a chatroom screen implements, so callers can drive it without depending on
 * its fragment or views. It covers the bubble lists and their menus and dialogs, scrolling, unread
 * counts and read status, the input box and keyboard, popups and loading state. It also exposes
 * the chatroom's entity, type and member info, plus several helper objects. No method has a
 * default, so every implementation must supply all of them.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lansabex.mysinglesquare.core.module.messaging.ChatroomStatus;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.main.chatroommember.ChatroomMemberInfoManager;
import com.lansabex.mysinglesquare.main.messaging.model.MsgItem;
import com.lansabex.mysinglesquare.main.navigation.chatroom.model.BubbleItem;
import com.lansabex.mysinglesquare.main.navigation.chatroom.view.layout.ChatroomIntegratedInputEditText;
import com.lansabex.mysinglesquare.main.navigation.model.CreateChatItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface ChatroomView {

    boolean isAddedAndNotRemoving();

    View getContentView();

    boolean handleBackPress();

    void scrollToPosition(int position);

    void refreshUi();

    MsgItem getSelectedMsgItem();

    long getChatroomId();

    /**
     * The bubble-list methods below (addBubbles, setBubbles, updateBubbles, appendBubbles,
     * setBubblesWithIndex, showMessageList) all take BubbleItem lists. What their boolean flags
     * and positions mean is left to the implementation.
     */
    void showBubbles(List<BubbleItem> notSentBubbles);

    /**
     * There are two FragmentManager getters here and below; the interface does not say which
     * manager each one returns.
     */
    FragmentManager getChildFragmentManager3();

    void showBubbleMenu(BaseItemView rootView, int bubbleType, boolean isNoticeWriter, BubbleItem bubbleItem);

    void showDialog(BaseFragment2 dialog);

    void showNoticeDialog(String s, String mentionCheckJson, String name, String content);

    void addBubbles(List<BubbleItem> notSentBubbles);

    void setBubbles(List<BubbleItem> notSentBubbles, boolean b);

    boolean isReady();

    void onChatroomUpdated(ChatroomEntity modifiedChatroomEntity);

    ChannelRouter getPresenter();

    void setInputBoxAlpha(float v);

    void refresh();

    void hideKeyboard();

    void onBubbleAction(ListMode.MultiSelectAction multiSelectAction, BubbleItem item, BaseItemView bubbleView);

    void clearBubbles();

    void updateBubbles(List<BubbleItem> bubbleItems, boolean b);

    void showMessageList(List<BubbleItem> notSentBubbles, long emoticonId, int positionByIcon, boolean fromEmoticon);

    TtsController getMessageAdapter();

    long getTimestamp();

    void setUnreadCount(int unreadCount);

    /**
     * The class argument is bounded to Activity subclasses, so only an Activity type can be passed
     * along with the bundle.
     */
    void startActivityWithBundle(Bundle bundle, Class<? extends Activity> activity);

    /**
     * Takes a user id and a map from Integer keys to Long values; nothing here fixes what the keys
     * or values count.
     */
    void setReadStatus(String userId, Map<Integer, Long> timestampToReadCount);

    BubbleAdapter getChatInteractor();

    void setMentionList(ArrayList<BubbleItem> temp, boolean b);

    void showUnreadBanner(String type, long firstUnreadMsgTimestamp, int unreadMsgCount);

    ChatroomStatus getChannel();

    void showBubbleDialog(ListMode listMode);

    void setPinnedBubbles(ArrayList<BubbleItem> pinnedBubbles, boolean b);

    int getScrollOffset();

    void onAttachmentAdded(PopupType popupType);

    boolean isAttached();

    ChatroomIntegratedInputEditText getInputEditText();

    void dismissPopup();

    void setTopPadding(int padding);

    void setRecentBubbles(ArrayList<BubbleItem> recentBubbles, boolean b);

    void showInputMenu(PopupMessage inputMenu, boolean isMentionEnabled);

    void hideLoading();

    Fragment getChatFragment();

    ChatroomType getChatType();

    ChatroomEntity getChatroomEntity();

    ChatroomMemberInfoManager getChatroomMemberInfoManager();

    ComposerState getInputStatusModel();

    void scrollToBottom();

    FragmentManager getSupportFragmentManager2();

    void showToast(String userName);

    ChatroomFragmentBinding getMessagePresenter();

    void setUnreadCountFor(int position, long unreadCount);

    void setInputMode(int inputMode);

    void onEvent(AutoReplyInfo info, Object apiResponse);

    void appendBubbles(List<BubbleItem> bubbles, boolean shouldScroll);

    void setSendDelay(int delayMinutes);

    void onMessageSent(long chatroomId, long timestamp, String text);

    void onLinkClick(BubbleMenuPopup popup);

    void setMembers(List<ChatroomMemberEntity> userProfileResponse);

    void setBubblesWithIndex(List<BubbleItem> bubbles, boolean highlight, int position);

    Activity getHostActivity();

    void setAttachments(ArrayList<String> attachmentPaths);

    void setChatroomMember(ChatroomStatus response);

    /**
     * Accepts any object, so implementations must check its type themselves.
     */
    void onSubmit(Object o);

    void clearInput();

    void setEditable(boolean enable);

    void setChatroomEntity(ChatroomEntity chatroomEntity);

    void setCursorPosition(int position);

    void refreshReadStatus();

    /**
     * The kind of video chat is chosen by a CreateChatItem.StartVchatType value.
     */
    void startVideoChat(CreateChatItem.StartVchatType vChatType);
}
