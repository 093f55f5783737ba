/*
 * Data-binding base class for a chatroom list item, keeping final references to three icons, the
 * message input and the name, time and unread texts for subclasses and callers to use.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.lansabex.mysinglesquare.widget.NonePasteEditText;

public abstract class ChatroomItemBinding extends ViewDataBinding {
  public final ImageView attachmentIcon;

  public final ImageView primaryIcon;

  public final ImageView secondaryIcon;

  public final NonePasteEditText messageInput;

  public final TextView nameText;

  public final AppCompatTextView timeText;

  public final AppCompatTextView unreadText;

  /**
   * Passes the binding component, root view and local field count to ViewDataBinding and keeps the
   * named views; arguments must follow the declared order, since several share a type.
   */
  public ChatroomItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView attachmentIcon, ImageView primaryIcon, ImageView thirdIcon, ImageView secondaryIcon,
      NonePasteEditText messageInput, ConstraintLayout rootLayout, ConstraintLayout headerLayout, TextView nameText,
      AppCompatTextView timeText, AppCompatTextView unreadText, Guideline unreadGuide) {
    super(_bindingComponent, _root, _localFieldCount);
    this.attachmentIcon = attachmentIcon;
    this.primaryIcon = primaryIcon;
    this.secondaryIcon = secondaryIcon;
    this.messageInput = messageInput;
    this.nameText = nameText;
    this.timeText = timeText;
    this.unreadText = unreadText;
  }
}
