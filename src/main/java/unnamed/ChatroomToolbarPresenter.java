/*
 * Presents the chatroom toolbar and handles its actions through the binding it registers itself on
 * in the constructor. The handlers switch visibility between three layouts: the normal toolbar, a
 * multi-select header and a search content layout. In search mode, both the editor's search action
 * and the Enter keys end in performSearch, which checks the query length before passing it to the
 * navigator. The more button opens a new ChatRoomInfoFragment as a child fragment and keeps it, so
 * later chatroom changes can be forwarded to it. Video-chat and audio availability come from the
 * chat type and the host's member info.
 */
package unnamed;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomStatus;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.main.chatroommember.ChatroomMemberInfoManager;
import com.lansabex.mysinglesquare.main.navigation.model.CreateChatItem;
import com.lansabex.squaremessenger.R;

import java.util.List;

public class ChatroomToolbarPresenter {
  public final ChatroomView host;
  /**
   * Receives search queries and chatroom-creation requests.
   */
  public final ImportantMessagePresenter navigator;
  public final ChatroomToolbarBinding binding;
  public String tag = ChatroomToolbarPresenter.class.getSimpleName();
  /**
   * Added to the search field once; Android keeps every added text watcher, so adding one on each
   * search toggle would stack copies.
   */
  private TextWatcher searchTextWatcher;

  /**
   * An instance exists from the start, so onChatroomInfoChanged can store an entity before the
   * panel is ever opened; onMoreClick replaces it with a new instance.
   */
  public ChatRoomInfoFragment chatRoomInfoFragment = new ChatRoomInfoFragment();

  public ChatroomToolbarPresenter(
      ChatroomToolbarBinding binding,
      ChatroomView host, ImportantMessagePresenter navigator) {
    this.binding = binding;
    this.host = host;
    this.navigator = navigator;

    binding.setPresenter(this);
  }

  /**
   * The entity is always stored, but a refresh is requested only while the fragment is attached.
   */
  public void onChatroomInfoChanged(ChatroomEntity chatroomEntity) {
    chatRoomInfoFragment.setChatroomEntity2(chatroomEntity);
    if (chatRoomInfoFragment.isAdded()) {
      chatRoomInfoFragment.requestChatRoomUpdate();
    }
  }


  /**
   * Precedence: the display name from ChatroomUtils, overridden by a non-empty nickname title. An
   * empty result or the literal text "null" in any case falls back to the unknown string for
   * SINGLE rooms and to the no-contacts string for all others.
   */
  public String getChatroomTitle(ChatroomEntity chatroom) {
    String title = ChatroomUtils.getChatroomDisplayName(chatroom.getClientChatroomId(), chatroom.getChatType(), chatroom.getTitle(), chatroom.isHidden());
    if (!TextUtils.isEmpty(chatroom.getNicknameTitle())) {
      title = chatroom.getNicknameTitle();
    }
    if (TextUtils.isEmpty(title) || title.equalsIgnoreCase("null")) {
      if (ChatRoomType.toRoomType(chatroom.getChatType()) == ChatRoomType.SINGLE) {
        title = host.getHostActivity().getString(R.string.unknown);
      } else {
        title = host.getHostActivity().getString(com.lansabex.docviewer.R.string.no_contacts);
      }
    }

    return title;
  }

  /**
   * SECURE rooms get the secret icon; every other category gets the notice icon.
   */
  public int getTopBarIcon(ChatroomType chatType) {
    int res;

    if (ChatRoomType.toMessageCategory(chatType) == ChatRoomType.SECURE) {
      res = R.drawable.topbar_ic_secret;
    } else {
      res = R.drawable.topbar_ic_notice;
    }

    return res;
  }

  public final TextView.OnEditorActionListener createEditorActionListener() {
    return (v, actionId, event) -> onEditorAction(v, actionId, event);
  }

  /**
   * Consumes only IME_ACTION_SEARCH with a non-null view, clearing focus before searching; other
   * actions fall through to default handling.
   */
  private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    boolean result = false;
    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
      if (v != null) {
        v.clearFocus();

        performSearch();

        result = true;
      }
    }

    return result;
  }

  /**
   * Expelled or destructed rooms only get a dialog. Otherwise the multi-select bottom bar is
   * hidden, input is cleared and a new info fragment, built from the host's current entity and
   * member manager, slides in. A null argument takes this second path.
   */
  public void onMoreClick(ChatroomEntity chatroomEntity) {
    Log.e(tag, "onMoreClick()");

    if (chatroomEntity != null
        && (chatroomEntity.getChatroomStatus() == ChatroomStatus.EXPELLED
            || chatroomEntity.getChatroomStatus() == ChatroomStatus.DESTRUCTED)) {
      ChatroomDialogs.showExpelledDialog2(host);
    } else {
      host.getMessagePresenter().multiSelectBottomLayout.setVisibility(View.GONE);

      MigratoryUtils.logVchatEventWithValue("Vc", "3CtrIf");

      host.clearInput();

      chatRoomInfoFragment = ChatRoomInfoFragment.newInstance(host.getChatroomEntity(), host.getChatroomMemberInfoManager());

      startChildFragment("KEY_CUSTOM_ANIMATION_FROM_LEFT_TO_RIGHT",
          R.id.fragment_container_chat_room_info,
          chatRoomInfoFragment,
          ChatRoomInfoFragment.TAG);
    }
  }

  public void onToolbarBackClick() {
    Log.e(tag, "onToolbarBackClick()");

    MigratoryUtils.logVchatEvent("m_chat_cr_back");

    host.refresh();
  }

  /**
   * Enter and numpad Enter are consumed on both key-down and key-up, but the search runs only on
   * key-down, so one press searches once. Other keys return false.
   */
  public final boolean onKeyEvent(View v, int keyCode, KeyEvent event) {
    boolean result = false;
    if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER
        || event.getKeyCode() == KeyEvent.KEYCODE_NUMPAD_ENTER) {
      if (event.getAction() == KeyEvent.ACTION_DOWN) {
        performSearch();
      }

      result = true;
    }

    return result;
  }

  public void onToolbarMultiSelectMode(boolean isMultiselectMode) {
    Log.e(tag, "onToolbarMultiSelectMode() isMultiselectMode " + isMultiselectMode);

    if (isMultiselectMode) {
      binding.headerLayout.setVisibility(View.VISIBLE);
      binding.toolbarLayout.setVisibility(View.GONE);
    } else {
      binding.headerLayout.setVisibility(View.GONE);
      binding.toolbarLayout.setVisibility(View.VISIBLE);
    }
  }

  public void onToolbarMultiSelectModeClearAll() {
    Log.e(tag, "onToolbarMultiSelectModeClearAll");

    host.onBubbleAction(ListMode.MultiSelectAction.NONE, null, null);
  }

  public void onToolbarCancelMultiSelect() {
    host.showBubbleDialog(ListMode.NORMAL);
  }

  /**
   * Showing search reveals the content layout and opens the keyboard; hiding it goes through
   * resetSearch. The clear, editor-action and key listeners are set again on each call, which
   * replaces the earlier ones.
   */
  public void onToolbarSearch(boolean isSearchMode) {
    Log.e(tag, "onToolbarSearch() searchMode " + isSearchMode);

    binding.searchEdit.setSearchImageGone(true);

    if (isSearchMode) {
      MigratoryUtils.logVchatEvent("m_chat_cr_entsch");

      binding.contentLayout.setVisibility(View.VISIBLE);
      binding.toolbarLayout.setVisibility(View.GONE);

      ChatAttachmentHelper.showSoftKeyboard(binding.searchEdit.getEditText());
    } else {
      resetSearch();
    }

    host.setEditable(isSearchMode);

    binding.searchEdit.setClearButtonClickListener(view -> onClearClick(view));
    if (searchTextWatcher == null) {
      searchTextWatcher = createTextWatcher();
      binding.searchEdit.addTextChangedListener(searchTextWatcher);
    }
    binding.searchEdit.setOnEditorActionListener(createEditorActionListener());
    binding.searchEdit.setOnKeyListener((View v, int keyCode, KeyEvent event) -> onKeyEvent(v, keyCode, event));
  }

  /**
   * A true result from ClickGuard.tryPostDelayed(2000L) drops this tap. With a negative server
   * chatroom id, the call goes to navigator.onCreateChatroom with the filtered members and a VCHAT
   * start flag. Otherwise the host starts the video chat directly.
   */
  public void onToolbarVchatClick(ChatroomType chatType) {
    Log.e(tag, "onToolbarVchatClick()" + chatType);

    if (ClickGuard.tryPostDelayed(2000L)) {
      return;
    }

    CreateChatItem createChatItem;

    if (host.getChatroomEntity().getServerChatroomId() < 0) {
      List<ChatroomMemberEntity> memberEntities = host.getChatroomMemberInfoManager().getFilteredMembers(true);

      createChatItem = new CreateChatItem.Builder(chatType, memberEntities)
          .startVchat(CreateChatItem.StartVchatType.VCHAT)
          .build();

      navigator.onCreateChatroom(createChatItem);
    } else {
      host.startVideoChat(CreateChatItem.StartVchatType.VCHAT);
    }
  }

  public void updateVchatButton(ChatroomType chatType) {
    binding.logoImage.setVisibility(isVchatSupported(chatType) ? View.VISIBLE : View.GONE);
  }

  /**
   * The four animation ids are applied in setCustomAnimations order: enter, exit, pop-enter and
   * pop-exit. The transaction joins the back stack under the fragment tag, so Back pops the
   * fragment with the reverse animations.
   */
  public final void startChildFragment(String vchatTransitionAnimType, int fragmentResId, BaseFragment2 fragment, String tag) {
    FragmentTransaction fragmentTransaction = host.getChildFragmentManager3().beginTransaction();

    int[] vchatTransitionAnim = FragmentTransitions.getAnimationIds(vchatTransitionAnimType);
    fragmentTransaction.setCustomAnimations(vchatTransitionAnim[0],
        vchatTransitionAnim[1],
        vchatTransitionAnim[2],
        vchatTransitionAnim[3]);
    fragmentTransaction.replace(fragmentResId, fragment, tag);
    fragmentTransaction.addToBackStack(tag);
    fragmentTransaction.commit();

  }

  /**
   * INVISIBLE rather than GONE keeps the count text's space in the layout while hidden.
   */
  public void setFabVisible(boolean visible) {
    if (visible) {
      binding.countText.setVisibility(View.VISIBLE);
    } else {
      binding.countText.setVisibility(View.INVISIBLE);
    }
  }

  public void resetSearch() {
    binding.contentLayout.setVisibility(View.GONE);
    binding.toolbarLayout.setVisibility(View.VISIBLE);

    binding.searchEdit.setText("");

    ChatAttachmentHelper.hideKeyboard(binding.searchEdit.getEditText(), true);
  }

  public void showBanner(String directionalSign, String timeZone, String utc) {
    binding.timezoneText.setVisibility(View.VISIBLE);
    binding.timezoneText.showTimezone(directionalSign, timeZone, utc);
  }

  /**
   * One-to-one and single-broadcast types allow video chat only without bot members, MONOLOGUE
   * always allows it, and every other type returns false.
   */
  public boolean isVchatSupported(ChatroomType chatType) {
    ChatroomMemberInfoManager memberInfoManager = host.getChatroomMemberInfoManager();
    boolean isSupported = true;

    switch (chatType) {
      case ONETOONE:
      case BROADCAST_SINGLE:
      case BROADCAST_SINGLE_R:
        isSupported = memberInfoManager.getBotMembers().size() <= 0;
        break;
      case MONOLOGUE:
        break;
      default:
        return false;
    }

    return isSupported;
  }

  /**
   * Audio is off when the room has no member ids, the audio feature flag is off or the secure
   * grade is active. It is also off for MONOLOGUE and UNKNOWN rooms, and for one-to-one rooms with
   * any bot or notification-bot member. Every remaining case, broadcast or not, returns true.
   */
  public boolean isAudioAvailable(ChatroomEntity chatroomEntity) {
    boolean isSupported;

    ChatroomMemberInfoManager memberInfoManager = host.getChatroomMemberInfoManager();

    if (memberInfoManager.getMemberIds(true).isEmpty() || !CommonUtils.isVchatFeatureEnabled(CommonUtils.VchatFeature.AUDIO_ENABLE) || CommonUtils.isSecureGrade()) {
      isSupported = false;
    } else if (chatroomEntity.getChatType() == ChatroomType.MONOLOGUE || chatroomEntity.getChatType() == ChatroomType.UNKNOWN) {
      isSupported = false;
    } else if (chatroomEntity.getChatType() == ChatroomType.ONETOONE && (memberInfoManager.getBotMembers().size() > 0 || memberInfoManager.getNotiBotMembers().size() > 0)) {
      isSupported = false;
    } else {
      switch (ChatRoomType.toMessageCategory(chatroomEntity.getChatType())) {
        case BROADCAST:
          isSupported = true;
          break;

        default:
          isSupported = true;
          break;
      }
    }

    return isSupported;
  }

  /**
   * Only afterTextChanged acts: when the field becomes empty, the host scrolls to the bottom.
   */
  public final TextWatcher createTextWatcher() {
    return new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        if (s == null || s.length() <= 0) {
          host.scrollToBottom();
        }
      }
    };
  }

  /**
   * The minimum length is 2 when the query contains restricted characters and 3 otherwise,
   * measured on the trimmed text, while the untrimmed query is what gets searched. Example: "ab"
   * without restricted characters has 2 < 3, so the enter-keyword message is shown. An empty query
   * shows the other message. The keyboard is hidden in every case.
   */
  public final void performSearch() {
    String query = binding.searchEdit.getText().toString();

    if (query.length() > 0) {
      boolean containsRestrictedChars = PasswordUtils.containsRestrictedChars(query);
      int minSearchLength = containsRestrictedChars ? 2 : 3;

      if (query.trim().length() >= minSearchLength) {
        navigator.onSearchMessages(query);
      } else {
        if (containsRestrictedChars) {
          host.setTopPadding(R.string.search_keyword_min_value_toast);
        } else {
          host.setTopPadding(R.string.enter_search_keyword_min_value_toast);
        }
      }
    } else {
      host.setTopPadding(R.string.search_keyword_min_value_toast);
    }

    ChatAttachmentHelper.hideKeyboard(binding.searchEdit.getEditText(), true);
  }

  /**
   * Clearing the text also fires the text watcher; the explicit scroll covers the case of an
   * already empty field.
   */
  private void onClearClick(View v) {
    binding.searchEdit.setText("");

    host.scrollToBottom();
  }
}
