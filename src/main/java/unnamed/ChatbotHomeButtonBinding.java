/*
 * Data-binding class for the layout_chat_fragment_chatbot_home_btn layout: inflate passes the
 * default binding component to inflateWithComponent, which inflates that layout and casts the
 * result, and a concrete subclass implements setViewModel to bind a ChatroomView.
 */
package unnamed;

import androidx.databinding.DataBindingUtil;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lansabex.squaremessenger.R;

public abstract class ChatbotHomeButtonBinding extends ViewDataBinding {
  /**
   * Abstract here; the nullable viewModel field below holds the ChatroomView a subclass stores.
   */
  public abstract void setViewModel(@Nullable ChatroomView viewModel);

  @Nullable
  public ChatroomView viewModel;
  public ChatbotHomeButtonBinding(Object _bindingComponent, View _root, int _localFieldCount
    ) {
    super(_bindingComponent, _root, _localFieldCount);
  }
  @NonNull
  public static ChatbotHomeButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same arguments as inflateWithComponent, with the default binding component filled in.
    return inflateWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
  @Deprecated
  @NonNull
  public static ChatbotHomeButtonBinding inflateWithComponent(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ChatbotHomeButtonBinding)ViewDataBinding.inflateInternal(inflater, R.layout.layout_chat_fragment_chatbot_home_btn, root, attachToRoot, component);
  }

}
