/*
 * Data-binding class for the channel new-message receive layout; it exposes the layout's root
 * ConstraintLayout, profile image and message text as fields. Both inflate methods end in
 * ViewDataBinding.inflateInternal with that layout, and the three-argument form passes
 * DataBindingUtil's default binding component.
 */
package unnamed;

import androidx.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.squaremessenger.R;

public abstract class ChannelNewMessageReceiveBinding extends ViewDataBinding {
  public final ConstraintLayout rootLayout;

  public final ProfileImageView profileImageView;

  public final TextView messageText;

  /**
   * The three views are stored exactly as handed in; the remaining arguments go straight to
   * ViewDataBinding.
   */
  public ChannelNewMessageReceiveBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout rootLayout, ProfileImageView profileImageView, TextView messageText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.profileImageView = profileImageView;
    this.messageText = messageText;
  }

  /**
   * Uses the default binding component of DataBindingUtil.
   */
  public static ChannelNewMessageReceiveBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ChannelNewMessageReceiveBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent, Object component) {
    // attachToParent decides whether the inflated root is added to parent, as with
    // LayoutInflater.inflate.
    return (ChannelNewMessageReceiveBinding) ViewDataBinding.inflateInternal(inflater, R.layout.channel_new_message_receive_container, parent, attachToParent, component);
  }
}
