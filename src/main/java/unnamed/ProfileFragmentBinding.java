/*
 * Holds final references to the profile screen's views for a data binding subclass. The
 * constructor passes the binding component, root and local field count to ViewDataBinding and
 * copies selected view arguments into fields.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.common.widget.ToggleSwitch;
import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.knox.main.widget.CustomLoadingView;
import com.lansabex.mysinglesquare.widget.NonePasteEditText;

public abstract class ProfileFragmentBinding extends ViewDataBinding {

  /**
   * Each field is final and assigned once in the constructor, so the binding always returns the
   * views it was built with.
   */
  public final View bottomDivider;
  public final AppCompatImageButton cancelButton;
  public final Button saveButton;
  public final ConstraintLayout contentLayout;
  public final ConstraintLayout footerLayout;
  public final ImageView coverImageView;
  public final CustomLoadingView loadingView;
  public final View topDivider;
  public final View middleDivider;
  public final TextView titleText;
  public final TextView nameText;
  public final TextView emailText;
  public final TextView phoneText;
  public final TextView statusText;
  public final TextView companyText;
  public final TextView positionText;
  public final ProfileImageView avatarView;
  public final NonePasteEditText inputEditText;
  public final RecyclerView mainRecyclerView;
  public final RecyclerView subRecyclerView;
  public final View overlayView;
  public final ToggleSwitch notificationSwitch;

  /**
   * Fields are filled by argument position, and several field names differ from their argument
   * names. Reordering parameters of the same type would swap views without any compile error.
   */
  public ProfileFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View bottomDivider,
      Button saveButton, ConstraintLayout contentLayout,
      ConstraintLayout footerLayout, ConstraintLayout headerLayout,
      ConstraintLayout inView, NonePasteEditText inputEditText,
      ImageView leftIcon, AppCompatImageButton saveButton1,
      ConstraintLayout footerLayout1, ConstraintLayout headerLayout1,
      ImageView coverImageView, CustomLoadingView loadingView,
      RecyclerView eventPicker, RecyclerView mainRecyclerView,
      NestedScrollView profileScrollView, TextView titleText,
      TextView nameText, TextView emailText, TextView phoneText,
      TextView statusText, TextView companyText, TextView positionText,
      ToggleSwitch notificationSwitch, View topDivider,
      View bottomDivider1, View overlayView, ProfileImageView avatarView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomDivider = bottomDivider;
    // cancelButton takes the AppCompatImageButton argument saveButton1, while saveButton holds the
    // Button argument.
    this.cancelButton = saveButton1;
    this.saveButton = saveButton;
    // contentLayout comes from inView, and footerLayout comes from headerLayout1, not from the
    // arguments named contentLayout and footerLayout.
    this.contentLayout = inView;
    this.footerLayout = headerLayout1;
    this.coverImageView = coverImageView;
    this.loadingView = loadingView;
    this.topDivider = topDivider;
    // middleDivider is the argument bottomDivider1; bottomDivider above takes the first View
    // argument.
    this.middleDivider = bottomDivider1;
    this.titleText = titleText;
    this.nameText = nameText;
    this.emailText = emailText;
    this.phoneText = phoneText;
    this.statusText = statusText;
    this.companyText = companyText;
    this.positionText = positionText;
    this.avatarView = avatarView;
    this.inputEditText = inputEditText;
    this.mainRecyclerView = mainRecyclerView;
    // subRecyclerView is the argument eventPicker, which comes before mainRecyclerView in the
    // parameter list.
    this.subRecyclerView = eventPicker;
    this.overlayView = overlayView;
    this.notificationSwitch = notificationSwitch;
  }
}
