/*
 * Abstract data-binding holder for the chat room screen layout. The constructor receives the views
 * and nested bindings already resolved from the inflated root and keeps them in final public
 * fields, so callers reach each view directly instead of looking it up by id. Two of the fields
 * are bindings for included layouts, the toolbar and a profile item, and not plain views. The
 * layout has three variables, header state, view model and list state. Their current values sit in
 * the m-prefixed fields and are changed through the abstract setters, which a concrete subclass
 * has to implement.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.common.view.FrameLayoutForPinch;
import com.lansabex.knox.main.widget.CustomLoadingView;
import com.lansabex.mysinglesquare.main.navigation.chatroom.view.ChatroomMultiSelectBottomLayout;
import com.lansabex.mysinglesquare.main.navigation.chatroom.view.layout.ChatBotHomeFloatingButton;
import com.lansabex.mysinglesquare.main.navigation.chatroom.view.layout.ChatVChatBanner;
import com.lansabex.mysinglesquare.main.navigation.chatroom.view.layout.ChatroomBottomSearchPointerLayout;
import com.lansabex.mysinglesquare.main.navigation.chatroom.view.layout.ChatroomDestructLayout;
import com.lansabex.mysinglesquare.main.navigation.chatroom.view.layout.ChatroomIntegratedInputEditText;
import com.lansabex.mysinglesquare.main.navigation.chatroom.view.layout.ChatroomQuickInputChipLayout;
import com.lansabex.mysinglesquare.main.navigation.chatroom.view.layout.QuickReplyFloatingView;
import com.lansabex.mysinglesquare.main.navigation.chatroom.view.layout.ReserveMsgFloatingView;

public abstract class ChatroomFragmentBinding extends ViewDataBinding {

  public final LinearLayout bottomContainer;

  public final ChatroomMultiSelectBottomLayout multiSelectBottomLayout;

  public final CoordinatorLayout coordinatorLayout;

  /**
   * Nested binding for the included toolbar layout; reach its views through it, not through this
   * class.
   */
  public final ChatroomToolbarBinding includedToolbar;

  public final ChatroomIntegratedInputEditText inputEditText;

  public final FrameLayoutForPinch pinchLayout;

  public final RecyclerView recyclerView;

  public final ChatroomDestructLayout destructLayout;

  public final ChatVChatBanner banner;

  public final ChatBotHomeFloatingButton floatingButton;

  public final CustomLoadingView loadingView;

  /**
   * Nested binding for another included layout, typed as ProfileItemBinding2.
   */
  public final ProfileItemBinding2 includedContent;

  public final ChatroomQuickInputChipLayout quickInputChips;

  public final QuickReplyFloatingView quickReplyView;

  public final ReserveMsgFloatingView reserveMsgView;

  public final LinearLayout bottomBar;

  public final ImageView arrowIcon;

  public final ChatroomBottomSearchPointerLayout bottomSearchPointer;

  /**
   * Public, non-final fields for the three layout variables; their values change through the
   * abstract setters at the end of the class.
   */
  public ChatroomView mHeaderState;

  public ChatroomViewModel mViewModel;

  public ChatroomFragment mListState;

  /**
   * Each argument arrives already resolved from the inflated root; the constructor only stores it
   * and does no lookup or null checks.
   */
  public ChatroomFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout bottomContainer, ChatroomMultiSelectBottomLayout multiSelectBottomLayout,
      CoordinatorLayout coordinatorLayout, ChatroomToolbarBinding includedToolbar,
      ChatroomIntegratedInputEditText inputEditText, FrameLayoutForPinch pinchLayout,
      RecyclerView recyclerView, ChatroomDestructLayout destructLayout, ChatVChatBanner banner,
      ChatBotHomeFloatingButton floatingButton, LinearLayout load,
      FrameLayout scrollToBottomButton, CustomLoadingView loadingView,
      ProfileItemBinding2 includedContent, ChatroomQuickInputChipLayout quickInputChips,
      QuickReplyFloatingView quickReplyView, ReserveMsgFloatingView reserveMsgView,
      LinearLayout bottomBar, ImageView arrowIcon,
      ChatroomBottomSearchPointerLayout bottomSearchPointer) {
    // ViewDataBinding needs the binding component, the root view and the number of observed local
    // fields before this class stores its views.
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomContainer = bottomContainer;
    this.multiSelectBottomLayout = multiSelectBottomLayout;
    this.coordinatorLayout = coordinatorLayout;
    this.includedToolbar = includedToolbar;
    this.inputEditText = inputEditText;
    this.pinchLayout = pinchLayout;
    this.recyclerView = recyclerView;
    this.destructLayout = destructLayout;
    this.banner = banner;
    this.floatingButton = floatingButton;
    this.loadingView = loadingView;
    this.includedContent = includedContent;
    this.quickInputChips = quickInputChips;
    this.quickReplyView = quickReplyView;
    this.reserveMsgView = reserveMsgView;
    this.bottomBar = bottomBar;
    this.arrowIcon = arrowIcon;
    this.bottomSearchPointer = bottomSearchPointer;
  }

  /**
   * The three setters are abstract, so each concrete binding decides how a new value reaches the
   * views.
   */
  public abstract void setHeaderState(ChatroomView headerState);

  public abstract void setViewModel(ChatroomViewModel viewModel);

  public abstract void setListState(ChatroomFragment listState);
}
