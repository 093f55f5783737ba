/*
 * Declares the typed view references and the two bound variables of a chat room toolbar layout as
 * a data binding base class. A concrete binding passes each view into the constructor, which keeps
 * them in final fields, and implements setViewModel and setPresenter. The views cover a header
 * with back, menu and more buttons, logo and profile images, title, subtitle, count and empty
 * texts, and a timezone label, plus a search edit field with clear and close buttons.
 */
package unnamed;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.lansabex.knox.main.widget.ChatroomSearchEditText;
import com.lansabex.mysinglesquare.main.navigation.chatroom.view.layout.ChatroomToolbarTimezoneTextView;

public abstract class ChatroomToolbarBinding extends ViewDataBinding {

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final View divider;

  @NonNull
  public final ConstraintLayout toolbarLayout;

  @NonNull
  public final ImageButton searchButton;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final ImageButton clearButton;

  @NonNull
  public final ChatroomToolbarTimezoneTextView timezoneText;

  @NonNull
  public final ImageButton moreButton;

  @NonNull
  public final ConstraintLayout headerLayout;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final ImageView profileImage;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ChatroomSearchEditText searchEdit;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView countText;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final ImageButton menuButton;

  /**
   * Variables bound by the concrete binding through setViewModel and setPresenter.
   */
  public ChatroomViewModel mViewModel;

  public ChatroomToolbarPresenter mPresenter;

  /**
   * root and _localFieldCount go straight to ViewDataBinding, which tracks that many observable
   * local fields for change callbacks; every view argument is annotated non-null and stored as
   * given.
   */
  public ChatroomToolbarBinding(Object _bindingComponent, @NonNull View root, int _localFieldCount, Toolbar toolbar,
                                @NonNull ImageButton backButton, @NonNull View divider, @NonNull ConstraintLayout toolbarLayout,
                                @NonNull ImageButton searchButton, @NonNull ImageButton closeButton, @NonNull ImageButton clearButton, @NonNull ChatroomToolbarTimezoneTextView timezoneText,
                                @NonNull ImageButton moreButton, @NonNull ConstraintLayout headerLayout, @NonNull ImageView logoImage,
                                @NonNull ImageView profileImage, @NonNull ConstraintLayout contentLayout,
                                @NonNull ChatroomSearchEditText searchEdit, @NonNull TextView titleText, @NonNull TextView subtitleText,
                                @NonNull TextView countText, @NonNull TextView emptyText, @NonNull ImageButton menuButton) {
    super(_bindingComponent, root, _localFieldCount);
    this.backButton = backButton;
    this.divider = divider;
    this.toolbarLayout = toolbarLayout;
    this.searchButton = searchButton;
    this.closeButton = closeButton;
    this.clearButton = clearButton;
    this.timezoneText = timezoneText;
    this.moreButton = moreButton;
    this.headerLayout = headerLayout;
    this.logoImage = logoImage;
    this.profileImage = profileImage;
    this.contentLayout = contentLayout;
    this.searchEdit = searchEdit;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.countText = countText;
    this.emptyText = emptyText;
    this.menuButton = menuButton;
  }

  public abstract void setViewModel(@Nullable ChatroomViewModel viewModel);

  /**
   * Implemented by the concrete binding; a null presenter is allowed.
   */
  public abstract void setPresenter(@Nullable ChatroomToolbarPresenter presenter);
}
