/*
 * Declares the typed views of a multi-select bottom bar, a container and two action labels, which
 * the constructor stores as final fields after the ViewDataBinding setup. The bottom layout model
 * and the handler are data-binding variables whose setters subclasses implement.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.lansabex.mysinglesquare.main.navigation.chatroom.view.ChatroomMultiSelectBottomLayout;

public abstract class ChatroomMultiSelectBottomBinding extends ViewDataBinding {
  public final LinearLayout layoutContainer;

  public final TextView firstActionView;

  public final TextView secondActionView;

  public ChatroomMultiSelectBottomLayout chatroomBottomLayout;

  public ChatroomView bottomHandler;

  public ChatroomMultiSelectBottomBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout layoutContainer, TextView firstActionView,
      TextView secondActionView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutContainer = layoutContainer;
    this.firstActionView = firstActionView;
    this.secondActionView = secondActionView;
  }

  public abstract void setChatroomBottomLayout(
      ChatroomMultiSelectBottomLayout chatroomBottomLayout);

  public abstract void setBottomHandler(ChatroomView bottomHandler);
}
