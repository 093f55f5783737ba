/*
 * Abstract data-binding base for the contact list screen. The binding subclass passes in the
 * inflated views, and the constructor keeps the root, back button, title, empty-state text and
 * list as public final fields.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ContactListBinding extends ViewDataBinding {

  public final View rootView;
  public final ImageButton backButton;
  public final TextView titleText;
  public final TextView emptyText;
  public final RecyclerView contactList;

  /**
   * The preview container, toolbar and toolbar layout arguments are accepted but not kept in
   * fields.
   */
  public ContactListBinding(Object _bindingComponent, View _root, int _localFieldCount,
    View rootView, FrameLayout previewContainer, Toolbar chatroomToolbar, ImageButton backButton,
    TextView titleText, ConstraintLayout toolbarLayout, TextView emptyText,
    RecyclerView contactList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootView = rootView;
    this.backButton = backButton;
    this.titleText = titleText;
    this.emptyText = emptyText;
    this.contactList = contactList;
  }
}
