/*
 * Data-binding holder for the channel info toolbar layout: it keeps direct references to the
 * toolbar's views and offers inflate methods that build the layout and return the bound object.
 */
package unnamed;

import androidx.databinding.DataBindingUtil;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.lansabex.squaremessenger.R;
import com.lansabex.teams.main.channel.info.view.layout.ChannelInfoAlarmToggleButton;
import com.lansabex.teams.main.channel.info.view.layout.ChannelInfoFavToggleButton;

public abstract class ChannelInfoToolbarBinding extends ViewDataBinding {
  /**
   * The favourite and alarm toggles are app-specific button views from the channel info package.
   */
  public final ChannelInfoFavToggleButton favToggle;

  public final AppCompatImageButton moreButton;

  public final ChannelInfoAlarmToggleButton alarmToggle;

  public final ConstraintLayout toolbarLayout;

  public final ImageButton closeButton;

  public final TextView titleText;

  public ChannelInfoToolbarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ChannelInfoFavToggleButton favToggle, AppCompatImageButton moreButton,
      ChannelInfoAlarmToggleButton alarmToggle, ConstraintLayout toolbarLayout,
      ImageButton closeButton, TextView titleText) {
    // The base class takes the binding component, the root view and the count of observed local
    // fields before the view references are stored.
    super(_bindingComponent, _root, _localFieldCount);
    this.favToggle = favToggle;
    this.moreButton = moreButton;
    this.alarmToggle = alarmToggle;
    this.toolbarLayout = toolbarLayout;
    this.closeButton = closeButton;
    this.titleText = titleText;
  }

  public static ChannelInfoToolbarBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // Uses the component set as default in DataBindingUtil, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ChannelInfoToolbarBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // inflateInternal inflates the layout into root, attaching it only when attachToRoot is true,
    // and returns the binding for it.
    return ViewDataBinding.inflateInternal(inflater, R.layout.layout_channel_info_fragment_toolbar_v2, root, attachToRoot, component);
  }
}
