/*
 * Data-binding class for the chatroom toolbar's timezone layout; it holds the root view and the
 * timezone label. The three-argument inflate uses the default binding component and passes to the
 * four-argument form, which inflates the fixed layout resource through
 * ViewDataBinding.inflateInternal.
 */
package unnamed;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.DataBindingComponent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lansabex.squaremessenger.R;

public abstract class TimezoneToolbarBinding extends ViewDataBinding {

  @NonNull
  public final View rootView;

  @NonNull
  public final TextView timezoneLabel;

  public TimezoneToolbarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View rootView, LinearLayout timezoneLayout, TextView timezoneLabel) {
    // The binding component, root and local field count go to ViewDataBinding.
    super(_bindingComponent, _root, _localFieldCount);
    this.rootView = rootView;
    this.timezoneLabel = timezoneLabel;
  }

  @NonNull
  public static TimezoneToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TimezoneToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout resource is fixed here, so callers choose only the parent, the attach flag and
    // the binding component.
    return ViewDataBinding.<TimezoneToolbarBinding>inflateInternal(inflater, R.layout.chatroom_toolbar_timezone_layout, root, attachToRoot, component);
  }
}
