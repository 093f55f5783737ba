/*
 * Abstract data-binding holder for a channel chat screen: the constructor hands the binding
 * component, root view and local field count to ViewDataBinding, then stores each passed view or
 * nested binding in a public final field that callers read directly. The view model and the
 * fragment acting as event handler sit in mutable fields instead, and a concrete subclass supplies
 * setViewModel and setEventHandler to fill them once the binding exists.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;

import com.lansabex.common.view.LinearLayoutForPinch;
import com.lansabex.knox.main.widget.ChatListRecyclerView;
import com.lansabex.teams.main.channel.chat.view.input.ChannelIntegratedInputEditText;
import com.lansabex.teams.main.channel.chat.view.parentview.layout.ChannelDateIndicatorView;
import com.lansabex.teams.main.channel.chat.view.parentview.layout.ChannelReceiveNewMessageContainer;
import com.lansabex.teams.main.channel.chat.view.parentview.layout.ChannelTopNewReplyText;

public abstract class ChannelChatBinding extends ViewDataBinding {

  public final LinearLayout rootLayout;
  /**
   * Included layouts, such as this input bar, the reply bar and the base layout, arrive as their
   * own binding objects rather than plain views, so their children are reached through those
   * bindings.
   */
  public final BindingBase inputBar;
  public final ChannelIntegratedInputEditText messageInput;
  public final CoordinatorLayout coordinator;
  public final FrameLayout contentFrame;

  /**
   * Not final, unlike the view fields, because it is assigned after construction; it stays null
   * until something sets it.
   */
  public ChannelViewModel viewModel;

  public ChannelChatFragment eventHandler;
  public final ProfileRowBinding replyBar;
  public final ChannelDateIndicatorView dateIndicator;
  public final LinearLayoutForPinch pinchLayout;
  public final BaseLayoutBinding baseLayout;
  public final ChannelReceiveNewMessageContainer newMessageContainer;
  public final ConstraintLayout constraintRoot;
  public final ChatListRecyclerView messageList;
  public final ImageView scrollButtonIcon;
  public final ChannelTopNewReplyText topReplyText;

  public ChannelChatBinding(Object bindingComponent, View root, int localFieldCount,
      LinearLayout rootLayout, BindingBase inputBar, ChannelIntegratedInputEditText messageInput,
      CoordinatorLayout coordinator, FrameLayout contentFrame, FrameLayout contentFrame1,
      ProfileRowBinding replyBar, ChannelDateIndicatorView dateIndicator,
      LinearLayoutForPinch pinchLayout, BaseLayoutBinding baseLayout,
      LinearLayout leaveChatButton, ChannelReceiveNewMessageContainer newMessageContainer,
      ConstraintLayout constraintRoot, ChatListRecyclerView messageList,
      ImageView scrollButtonIcon, ChannelTopNewReplyText topReplyText) {
    // ViewDataBinding requires this call first; the local field count tells it how many observable
    // fields it must track.
    super(bindingComponent, root, localFieldCount);
    this.rootLayout = rootLayout;
    this.inputBar = inputBar;
    this.messageInput = messageInput;
    this.coordinator = coordinator;
    this.contentFrame = contentFrame;
    this.replyBar = replyBar;
    this.dateIndicator = dateIndicator;
    this.pinchLayout = pinchLayout;
    this.baseLayout = baseLayout;
    this.newMessageContainer = newMessageContainer;
    this.constraintRoot = constraintRoot;
    this.messageList = messageList;
    this.scrollButtonIcon = scrollButtonIcon;
    this.topReplyText = topReplyText;
  }

  public abstract void setViewModel(ChannelViewModel viewModel);

  public abstract void setEventHandler(ChannelChatFragment eventHandler);
}
