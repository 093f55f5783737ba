/*
 * An info panel for a destroyed chatroom, bound to the chatroom view model, whose destructChatroom
 * deletes the room on this device. What happens next depends on the delete result: only when the
 * messaging module reports at least one deleted item does it show a toast, remove the room's
 * shortcut and post a DELETE_DB_BY_DESTRUCTION chatroom event.
 */
package com.lansabex.mysinglesquare.main.navigation.chatroom.view.layout;

import android.content.ContentResolver;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.squaremessenger.R;

import androidx.databinding.DataBindingUtil;
import unnamed.ChatroomDestructBinding;
import unnamed.ChatroomViewModel;
import unnamed.EventBus;
import unnamed.MessagingEvents;
import unnamed.ModuleManager;
import unnamed.ShortcutUtils;
import unnamed.ToastUtil;

public class ChatroomDestructLayout extends LinearLayout {

  public ChatroomDestructBinding binding;
  public ChatroomDestructLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    initLayout(context, attrs);
  }

  /**
   * Monologue rooms get their own text; every other chat type shares the general one.
   */
  public String getDestructedContent(final ChatroomEntity entity) {
    if (entity.getChatType() == ChatroomType.MONOLOGUE) {
      return CommonApplication.getAppContext().getString(R.string.chat_room_destructed_content_monologue);
    }

    return CommonApplication.getAppContext().getString(R.string.chat_room_destructed_content);
  }

  public final void initLayout(Context context, AttributeSet attrs) {
    LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    binding = (ChatroomDestructBinding) DataBindingUtil.inflate(inflater, R.layout.chat_room_destruct_info_layout, this, true);
    // In Android, setting a listener, even null, makes the root clickable. Taps on the panel are
    // therefore consumed here instead of reaching the views behind it.
    binding.getRoot().setOnClickListener(null);
    binding.setLayout(this);
  }

  public void setChatFragmentLiveData(ChatroomViewModel viewModel) {
    binding.setViewModel(viewModel);
  }

  public void destructChatroom(ChatroomEntity entity) {
    final ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
    final ChatroomType chatType = entity.getChatType();
    // The delete uses both the client and the server chatroom ids plus the chat type. A result of
    // 0 skips everything below, and no message is shown.
    final int itemDeleted = ModuleManager.getInstance().getMessagingModule().deleteChatroom(
            resolver,
            entity.getClientChatroomId(),
            entity.getServerChatroomId(),
            chatType);
    if (itemDeleted > 0) {
      ToastUtil.showResToastDedup(getContext(), R.string.toast_delete_chatroom_success);
      // The shortcut is matched by the same ids, the chat type code and the room title.
      ShortcutUtils.uninstallShortcutByAccount(getContext(), entity.getClientChatroomId(), entity.getServerChatroomId(), chatType.getCode(), entity.getTitle());

      EventBus messagingEvents = MessagingEvents.getSharedHelper();
      MessagingEvents.ChatroomEvent event = new MessagingEvents.ChatroomEvent(MessagingEvents.ChatroomEvent.ChatroomDbAction.DELETE_DB_BY_DESTRUCTION, entity);
      messagingEvents.post(event);
    }
  }
}
