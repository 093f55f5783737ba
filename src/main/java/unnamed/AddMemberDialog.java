/*
 * Shows a bottom sheet that loads members for one purpose, lets the user tick them and hands the
 * ticked ones back to the parent fragment. onCreateDialog reads the factory arguments, creates a
 * MemberListPresenter and only then builds the content view, whose initDataList asks that
 * presenter to load by purpose type. The presenter answers through the AddMemberListener
 * callbacks, which fill memberList, mark disabled users and update title, count, shimmer and empty
 * state on the UI thread. Adapter selection events keep the select-all toggle and the counted
 * positive button in step.
 */
package unnamed;

import static unnamed.AddMemberType.*;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.internal.RunOnUiThread;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.main.navigation.model.AddMemberItem;
import com.lansabex.mysinglesquare.main.navigation.model.BottomSheetMemberItem;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.BottomSheetDialog2.Builder;
import unnamed.MessageBottomSheetDialog.ButtonColor;
import unnamed.BottomSheetTypes.BodyType;
import unnamed.BottomSheetTypes.FooterType;

/**
 * Implements AddMemberListener so MemberListPresenter, created with this instance, can report
 * loading progress and results back to the sheet.
 */
public class AddMemberDialog extends BottomSheetDialogFragment implements AddMemberListener {

  public static final String TAG = AddMemberDialog.class.getSimpleName();
  private static final String KEY_PURPOSE_TYPE = "KEY_PURPOSE_TYPE";
  private static final String KEY_BOTTOM_SHEET_TITLE = "KEY_BOTTOM_SHEET_TITLE";
  private static final String KEY_TITLE = "KEY_TITLE";
  private static final String KEY_QUERY_ID = "KEY_QUERY_ID";
  /**
   * Despite the key name, the members stored here are turned into disabledUserIds in
   * onCreateDialog, not into selections.
   */
  private static final String KEY_SELECTED_MEMBER_LIST = "KEY_SELECTED_MEMBER_LIST";
  private static final String KEY_IS_DIRECTLY_CREATING = "IS_DIRECTLY_CREATING";
  private static final String KEY_CHECKED_MEMBER_LIST = "KEY_CHECKED_MEMBER_LIST";
  /**
   * Fragment result key; a receiver must listen on the parent fragment manager under this same
   * string to get the selection.
   */
  private static final String KEY_POSITIVE_BUTTON_CALLBACK = "KEY_POSITIVE_BUTTON_CALLBACK";
  private static final String KEY_TITLE_FAV_GROUP_NAME = "KEY_TITLE_FAV_GROUP_NAME";
  /**
   * Mutated in place with clear and addAll, then followed by notifyDataSetChanged, so the list
   * passed to the adapter stays the one being filled.
   */
  public final List<BottomSheetMemberItem> memberList = new ArrayList<>();
  /**
   * Filled once in onCreateDialog; any loaded member whose userId matches an entry here is marked
   * disabled.
   */
  public final List<Long> disabledUserIds = new ArrayList<>();
  // Decides whether the positive button reads "create" or "add"
  public boolean isDirectlyCreating = true;
  /**
   * Assigned in onCreateDialog before createContentView, because initDataList calls into it during
   * view creation.
   */
  public ChannelListener2 presenter;
  public TextView titleView, countView;
  public String title, queryId, sheetTitle;
  public BottomSheetMemberAdapter adapter;
  public LinearLayout emptyContainer;
  public TextView emptyTextView;
  public ImageView emptyImageView;
  public AddMemberType purposeType;
  public LinearLayout headerLayout;
  public TextView unselectAllView;
  public ShimmerFrameLayout shimmerLayout;

  // Accessors used by the member list listener
  public static void refreshSubmitButtonOf(AddMemberDialog dialog) {
    dialog.updateSubmitButton();
  }

  public static TextView unselectAllViewOf(AddMemberDialog dialog) {
    return dialog.unselectAllView;
  }

  public static List<BottomSheetMemberItem> selectedMembersOf(AddMemberDialog dialog) {
    return dialog.getSelectedMembers();
  }

  public static List<BottomSheetMemberItem> memberListOf(AddMemberDialog dialog) {
    return dialog.memberList;
  }

  public static AddMemberType purposeTypeOf(AddMemberDialog dialog) {
    return dialog.purposeType;
  }

  /**
   * Sets no creating flag and no member list, so the label stays "create" and nothing is disabled.
   */
  public static AddMemberDialog newInstance(int sheetTitle, String title, String queryId, AddMemberType purposeType) {
    Bundle args = new Bundle();
    args.putInt(KEY_PURPOSE_TYPE, purposeType.getCode());
    args.putInt(KEY_BOTTOM_SHEET_TITLE, sheetTitle);
    args.putString(KEY_TITLE, title);
    args.putString(KEY_QUERY_ID, queryId);

    AddMemberDialog fragment = new AddMemberDialog();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * The passed members arrive as disabledMemberList and are stored under KEY_SELECTED_MEMBER_LIST,
   * to be disabled later.
   */
  public static AddMemberDialog newInstanceWithSelection(int sheetTitle, String title, String queryId, AddMemberType purposeType, ArrayList<BottomSheetMemberItem> disabledMemberList, boolean isDirectlyCreating) {
    Bundle args = new Bundle();
    args.putInt(KEY_PURPOSE_TYPE, purposeType.getCode());
    args.putInt(KEY_BOTTOM_SHEET_TITLE, sheetTitle);
    args.putString(KEY_TITLE, title);
    args.putString(KEY_QUERY_ID, queryId);
    args.putParcelableArrayList(KEY_SELECTED_MEMBER_LIST, disabledMemberList);
    args.putBoolean(KEY_IS_DIRECTLY_CREATING, isDirectlyCreating);

    AddMemberDialog fragment = new AddMemberDialog();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Fixes the purpose to ADD_MEMBER_BY_ALL_NOT_FAVORITE_BUDDY and passes no title string or query
   * id; the title comes from the favGroupTitle resource instead.
   */
  public static AddMemberDialog newInstanceForFavoriteGroup(int sheetTitle, int favGroupTitle) {
    Bundle args = new Bundle();
    args.putInt(KEY_PURPOSE_TYPE, ADD_MEMBER_BY_ALL_NOT_FAVORITE_BUDDY.getCode());
    args.putInt(KEY_BOTTOM_SHEET_TITLE, sheetTitle);
    args.putInt(KEY_TITLE_FAV_GROUP_NAME, favGroupTitle);
    args.putBoolean(KEY_IS_DIRECTLY_CREATING, false);

    AddMemberDialog fragment = new AddMemberDialog();
    fragment.setArguments(args);

    return fragment;
  }

  /**
   * A tag of true means the toggle currently offers "select all"; selectAll and unselectAll each
   * flip the tag and text afterwards.
   */
  private void onUnselectAllClick(View view) {
    // select all and unselect all
    boolean isUnselectAll = (Boolean) unselectAllView.getTag();
    if (isUnselectAll) {
      selectAll();
    } else {
      unselectAll();
    }

    // Both paths change flags on many items at once, so the whole list is redrawn rather than
    // single rows.
    adapter.notifyDataSetChanged();

    updateSubmitButton();
  }

  private void stopShimmer() {
    shimmerLayout.stopShimmer();
    shimmerLayout.setVisibility(View.GONE);
  }

  /**
   * Packs purpose code, or -1 when purposeType is null, the sheet title resource id, the title and
   * the selection into a fragment result, then closes.
   */
  private void onPositiveButtonClick(DialogInterface dialog, int which) {
    Bundle bundle = new Bundle();
    bundle.putInt(KEY_PURPOSE_TYPE, purposeType == null ? -1 : purposeType.getCode());
    bundle.putInt(KEY_BOTTOM_SHEET_TITLE, getArguments().getInt(KEY_BOTTOM_SHEET_TITLE));
    bundle.putString(KEY_TITLE, getArguments().getString(KEY_TITLE));
    // getSelectedMembers builds an ArrayList, so the cast holds; it checks only isSelected, so
    // disabled items flagged selected are included.
    bundle.putParcelableArrayList(KEY_CHECKED_MEMBER_LIST, (ArrayList<? extends Parcelable>) getSelectedMembers());
    getParentFragmentManager().setFragmentResult(KEY_POSITIVE_BUTTON_CALLBACK, bundle);
    dismiss();
  }

  private void onNegativeButtonClick(DialogInterface dialog, int which) {
    dismiss();
  }

  /**
   * When the title is empty nothing changes, the count included; a list of 7 gives "(7)", an empty
   * one clears the count.
   */
  private void updateTitleAndCount(String title, AddMemberItem addMemberItem) {
    if (!TextUtils.isEmpty(title)) {
      titleView.setText(title);
      if (addMemberItem.getMemberItemList().size() > 0) {
        countView.setText("(" + addMemberItem.getMemberItemList().size() + ")");
      } else {
        countView.setText("");
      }

    }
  }


  /**
   * Handles the presenter's loaded list: title and count, then member flags, then the positive
   * button, then the empty state when nothing came back.
   */
  private void applyAddMemberItem(AddMemberItem addMemberItem) {
    if (!TextUtils.isEmpty(title)) {
      titleView.setText(title);
      if (addMemberItem.getMemberItemList().size() > 0) {
        countView.setText("(" + addMemberItem.getMemberItemList().size() + ")");
      } else {
        countView.setText("");
      }

    }

    // The favorite-group flow starts with nothing ticked; other flows keep the selection flags the
    // items arrived with and only add disabled marks.
    if (purposeType == ADD_MEMBER_BY_ALL_NOT_FAVORITE_BUDDY) {
      setMembersDeselected(addMemberItem.getMemberItemList());
    } else {
      setMembersWithDisabled(addMemberItem.getMemberItemList());
    }

    updateSubmitButton();

    if (addMemberItem.getMemberItemList().isEmpty()) {
      showEmptyState();
    }
  }

  /**
   * Disables the positive button while loading, so nothing can be submitted before the list
   * arrives.
   */
  private void startShimmer() {
    shimmerLayout.setVisibility(View.VISIBLE);
    shimmerLayout.startShimmer();
    setPositiveButtonState(ButtonColor.DISABLED);
  }

  @Override
  public void onMemberAdded(final AddMemberItem addMemberItem, final String titleString) {
    // Uses titleString from the caller rather than the title field, and leaves the member list
    // untouched.
    RunOnUiThread.runOnUiThread(() -> updateTitleAndCount(titleString, addMemberItem));
  }

  /**
   * Returns quietly before the dialog exists; the background stays blue and only the enabled state
   * follows buttonColor.
   */
  public final void setPositiveButtonState(ButtonColor buttonColor) {
    if (getDialog() == null) {
      return;
    }

    TextView positive = getDialog().findViewById(R.id.layout_bottom_sheet_dialog_positive_btn);
    positive.setBackgroundResource(R.drawable.drawable_background_dialog_btn_blue);
    positive.setEnabled(buttonColor != ButtonColor.DISABLED);
  }

  public final void setPositiveButtonText(CharSequence text) {
    if (getDialog() == null) {
      return;
    }

    TextView positive = getDialog().findViewById(R.id.layout_bottom_sheet_dialog_positive_btn);
    if (positive != null) {
      positive.setText(text);
    }
  }

  /**
   * Requires title and purposeType to be set already; it ends by calling initDataList, which needs
   * presenter.
   */
  public final View createContentView() {
    View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_add_member_list, null);
    headerLayout = view.findViewById(R.id.add_member_list_header_layout);
    titleView = view.findViewById(R.id.tv_chatroom_title);
    countView = view.findViewById(R.id.tv_chatroom_title_count);
    unselectAllView = view.findViewById(R.id.tv_unselect_all);
    RecyclerView recyclerView = view.findViewById(R.id.rl_chatroom_member_list);
    emptyContainer = view.findViewById(R.id.empty_container);
    emptyTextView = view.findViewById(R.id.empty_text);
    emptyImageView = view.findViewById(R.id.empty_image);
    shimmerLayout = view.findViewById(R.id.shimmer_view_container);

    // Label of title view
    titleView.setText(title);

    // The favorite-group flow starts with nothing ticked, so its toggle offers "select all"; other
    // flows start offering "unselect all".
    boolean isUnselectAll = purposeType != AddMemberType.ADD_MEMBER_BY_ALL_NOT_FAVORITE_BUDDY;

    // label of button title view
    if (isUnselectAll) {
      unselectAllView.setText(R.string.unselect_all);
    } else {
      unselectAllView.setText(R.string.select_all);
    }

    // Tag of button title view
    unselectAllView.setTag(!isUnselectAll);

    // Clicks run onUnselectAllClick, which reads the tag to decide the direction.
    unselectAllView.setOnClickListener(this::onUnselectAllClick);

    // memberList is handed to the adapter here, and the listener below reacts to single-row taps.
    adapter = new BottomSheetMemberAdapter(getContext(), memberList, new BottomSheetMemberAdapter.MemberSelectionListener() {
      @Override
      public void onMemberSelected(BottomSheetMemberItem member) {
        refreshSubmitButtonOf(AddMemberDialog.this);

        // Reads the toggle state, then compares selected and total counts: with 4 members, 3
        // ticked sets "select all" (tag true), and all 4 ticked while the tag is true switches to
        // "unselect all" (tag false).
        boolean isUnselectAll = (Boolean) unselectAllViewOf(AddMemberDialog.this).getTag();

        // recheck the status of all button
        if ((selectedMembersOf(AddMemberDialog.this).size() == 0 && !isUnselectAll) || selectedMembersOf(AddMemberDialog.this).size() < memberListOf(AddMemberDialog.this).size()) {
          unselectAllViewOf(AddMemberDialog.this).setTag(true);
          unselectAllViewOf(AddMemberDialog.this).setText(R.string.select_all);
        } else if ((selectedMembersOf(AddMemberDialog.this).size() == memberListOf(AddMemberDialog.this).size() && isUnselectAll)) {
          unselectAllViewOf(AddMemberDialog.this).setTag(false);
          unselectAllViewOf(AddMemberDialog.this).setText(R.string.unselect_all);
        }
      }

      @Override
      public void onMemberDisabledClicked(BottomSheetMemberItem member) {
        // Shows a toast explaining why a disabled member can't be picked; purpose types without a
        // case show nothing.
        switch (purposeTypeOf(AddMemberDialog.this)) {
          case ADD_MEMBER_BY_CONTACT_GROUP_MEMBER_FOR_CHAT:
          case ADD_MEMBER_BY_CONTACT_FAVORITE_MEMBER_FOR_CHAT:
          case ADD_MEMBER_BY_CHATROOM_ID_FOR_CHAT:
            // For plain chat the message depends on whether the member's user type is a chatbot;
            // otherwise it says the member is already added.
            ToastUtil.showStringResToast(getContext(), ContactUtils.isChatbot(member.getUserTypeCd()) ? R.string.can_not_start_chat_with_chatbot : R.string.member_has_already_added);
            break;
          case ADD_MEMBER_BY_CONTACT_GROUP_MEMBER_FOR_VIDEO_CHAT:
          case ADD_MEMBER_BY_CONTACT_FAVORITE_MEMBER_FOR_VIDEO_CHAT:
          case ADD_MEMBER_BY_CHATROOM_ID_FOR_VIDEO_CHAT:
            ToastUtil.showStringResToast(getContext(), R.string.can_not_start_vidio_chat_with_chatbot);
            break;
          case ADD_MEMBER_BY_CONTACT_GROUP_MEMBER_FOR_SECRET_CHAT:
          case ADD_MEMBER_BY_CONTACT_FAVORITE_MEMBER_FOR_SECRET_CHAT:
          case ADD_MEMBER_BY_CHATROOM_ID_FOR_SECRET_CHAT:
            ToastUtil.showStringResToast(getContext(), R.string.can_not_start_secret_chat_with_chatbot);
            break;
          case ADD_MEMBER_BY_CONTACT_GROUP_MEMBER_FOR_ANNOUNCEMENT_CHAT:
          case ADD_MEMBER_BY_CONTACT_FAVORITE_MEMBER_FOR_ANNOUNCEMENT_CHAT:
          case ADD_MEMBER_BY_CHATROOM_ID_FOR_ANNOUNCEMENT_CHAT:
            ToastUtil.showStringResToast(getContext(), R.string.can_not_start_announcement_chat_with_chatbot);
            break;
          case ADD_MEMBER_BY_CHATROOM_MEMBER_FOR_CHANNEL:
          case ADD_MEMBER_BY_CHANNEL_MEMBER_FOR_CHANNEL:
            ToastUtil.showStringResToast(getContext(), R.string.chatbot_cannot_be_added);
            break;
        }
      }
    });
    recyclerView.setAdapter(adapter);
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    // Called after the adapter is attached so results delivered through applyAddMemberItem have a
    // list to refresh.
    initDataList();

    return view;
  }

  public final String getPositiveButtonLabel() {
    // isDirectlyCreating is true unless the arguments set it false, as newInstanceForFavoriteGroup
    // does.
    return getString(isDirectlyCreating ? R.string.dialog_create : R.string.btn_add);
  }

  /**
   * Chooses the sheet's title image by purpose; 0 means no image, and onCreateDialog then skips
   * setTitleImage.
   */
  public final int getPositiveButtonIcon() {
    if (purposeType == ADD_MEMBER_BY_DEPT_ID_FOR_ANNOUNCEMENT_CHAT || purposeType == ADD_MEMBER_BY_CONTACT_GROUP_MEMBER_FOR_ANNOUNCEMENT_CHAT || purposeType == ADD_MEMBER_BY_CONTACT_FAVORITE_MEMBER_FOR_ANNOUNCEMENT_CHAT) {
      return R.drawable.topbar_ic_notice;
    } else if (purposeType == ADD_MEMBER_BY_CONTACT_GROUP_MEMBER_FOR_SECRET_CHAT || purposeType == ADD_MEMBER_BY_CONTACT_FAVORITE_MEMBER_FOR_SECRET_CHAT) {
      return R.drawable.topbar_ic_secret;
    } else if (purposeType == ADD_MEMBER_BY_CONTACT_GROUP_MEMBER_FOR_VIDEO_CHAT || purposeType == ADD_MEMBER_BY_CONTACT_FAVORITE_MEMBER_FOR_VIDEO_CHAT) {
      return R.drawable.topbar_ic_voicevideochat;
    }
    return 0;
  }

  /**
   * Inserting at index 0 reverses list order: members A, B, C all selected come back as C, B, A.
   */
  public final List<BottomSheetMemberItem> getSelectedMembers() {
    List<BottomSheetMemberItem> list = new ArrayList<>();

    for (BottomSheetMemberItem item : memberList) {
      if (item.isSelected()) {
        list.add(0, item);
      }
    }

    return list;
  }

  /**
   * Same reversed order as getSelectedMembers; setMembersWithDisabled compares its size to the
   * full list.
   */
  public final List<BottomSheetMemberItem> getDisabledMembers() {
    List<BottomSheetMemberItem> list = new ArrayList<>();

    for (BottomSheetMemberItem item : memberList) {
      if (item.isDisabled()) {
        list.add(0, item);
      }
    }

    return list;
  }

  /**
   * Starts the presenter load that matches purposeType; results return through onMemberSelected
   * and loading state through refresh and dismiss2.
   */
  public final void initDataList() {
    Logger2.logWarning("initDataList()", TAG);

    // A switch on a null enum throws NullPointerException, so purposeType must have been set from
    // the arguments first; a type with no case starts no load.
    switch (purposeType) {
      case ADD_MEMBER_BY_DEPT_ID_FOR_CHAT:
      case ADD_MEMBER_BY_DEPT_ID_FOR_ANNOUNCEMENT_CHAT:
        presenter.onChannelLeft(queryId, purposeType);
        break;
      case ADD_MEMBER_BY_CHANNEL_ID:
      case ADD_MEMBER_BY_CHANNEL_MEMBER_FOR_CHANNEL:
      case ADD_MEMBER_BY_CHANNEL_MEMBER_FOR_CHAT:
        presenter.onChannelHidden(queryId, purposeType);
        break;
      case ADD_MEMBER_BY_CONTACT_GROUP_MEMBER_FOR_CHAT:
      case ADD_MEMBER_BY_CONTACT_GROUP_MEMBER_FOR_VIDEO_CHAT:
      case ADD_MEMBER_BY_CONTACT_GROUP_MEMBER_FOR_SECRET_CHAT:
      case ADD_MEMBER_BY_CONTACT_GROUP_MEMBER_FOR_ANNOUNCEMENT_CHAT:
        presenter.onChannelJoined(queryId, purposeType);
        break;
      case ADD_MEMBER_BY_CONTACT_FAVORITE_MEMBER_FOR_CHAT:
      case ADD_MEMBER_BY_CONTACT_FAVORITE_MEMBER_FOR_VIDEO_CHAT:
      case ADD_MEMBER_BY_CONTACT_FAVORITE_MEMBER_FOR_SECRET_CHAT:
      case ADD_MEMBER_BY_CONTACT_FAVORITE_MEMBER_FOR_ANNOUNCEMENT_CHAT:
        presenter.onChannelCreated(purposeType);
        break;
      case ADD_MEMBER_BY_CHATROOM_ID:
      case ADD_MEMBER_BY_CHATROOM_ID_FOR_CHAT:
      case ADD_MEMBER_BY_CHATROOM_ID_FOR_VIDEO_CHAT:
      case ADD_MEMBER_BY_CHATROOM_ID_FOR_ANNOUNCEMENT_CHAT:
      case ADD_MEMBER_BY_CHATROOM_ID_FOR_SECRET_CHAT:
      case ADD_MEMBER_BY_CHATROOM_MEMBER_FOR_CHANNEL:
        presenter.onChannelRemoved(queryId, purposeType);
        break;
      case ADD_MEMBER_BY_PORTAL_GROUP_ID:
        presenter.onChannelUpdated(queryId, purposeType);
        break;
      case ADD_MEMBER_BY_ALL_NOT_FAVORITE_BUDDY:
        // This flow passes no queryId, matching newInstanceForFavoriteGroup, which stores none.
        presenter.onChannelOpened(purposeType);
        break;
    }
  }

  @Override
  public void onMemberSelected(final AddMemberItem addMemberItem, AddMemberType purposeType) {
    // The purpose argument is ignored; the field set in onCreateDialog decides how flags are
    // applied.
    RunOnUiThread.runOnUiThread(() -> applyAddMemberItem(addMemberItem));
  }

  /**
   * Disabled members keep whatever selected flag they had; only enabled ones are ticked.
   */
  public final void selectAll() {
    for (BottomSheetMemberItem item : memberList) {
      if (!item.isDisabled()) {
        item.setSelected(true);
      }
    }

    // Tag false makes the next toggle click run unselectAll.
    unselectAllView.setTag(false);
    unselectAllView.setText(R.string.unselect_all);

  }

  /**
   * Like selectAll, skips disabled members, so their flags survive.
   */
  public final void unselectAll() {
    for (BottomSheetMemberItem item : memberList) {
      if (!item.isDisabled()) {
        item.setSelected(false);
      }
    }

    unselectAllView.setTag(true);
    unselectAllView.setText(R.string.select_all);
  }

  /**
   * Each member is checked against every disabled id, so the cost is members times disabled ids.
   */
  public void setMembersWithDisabled(List<BottomSheetMemberItem> members) {
    memberList.clear();
    memberList.addAll(members);

    for (BottomSheetMemberItem member : memberList) {
      for (long userId : disabledUserIds) {
        if (member.getUserId() == userId) {
          member.setDisabled(true);
          break;
        }
      }
    }

    //When all added users are equal to disabled users, then hide all select/ deselect button
    if (memberList.size() == getDisabledMembers().size()) {
      // With an empty list both sizes are 0, so the toggle is hidden then too; INVISIBLE keeps its
      // space in the layout.
      unselectAllView.setEnabled(false);
      unselectAllView.setVisibility(View.INVISIBLE);
    }

    adapter.notifyDataSetChanged();
  }

  /**
   * Clears every selected flag first, then marks disabled users; unlike setMembersWithDisabled it
   * never hides the toggle.
   */
  public void setMembersDeselected(List<BottomSheetMemberItem> members) {
    memberList.clear();
    memberList.addAll(members);

    for (BottomSheetMemberItem member : memberList) {
      member.setSelected(false);

      for (long userId : disabledUserIds) {
        if (member.getUserId() == userId) {
          member.setDisabled(true);
          break;
        }
      }
    }

    adapter.notifyDataSetChanged();
  }

  /**
   * Rebuilds the positive label from getPositiveButtonLabel plus the count, and enables the button
   * only when that count is above zero.
   */
  public final void updateSubmitButton() {
    StringBuilder sb = new StringBuilder();
    sb.append(getPositiveButtonLabel());
    // Only selected members that are not disabled are counted. Example: 5
    // selected, 2 of them disabled, gives "Add (3)".
    int selectedSize = 0;
    for (BottomSheetMemberItem item : memberList) {
      if (item.isSelected() && !item.isDisabled()) {
        selectedSize++;
      }
    }
    if (selectedSize > 0) {
      sb.append(" (");
      sb.append(selectedSize);
      sb.append(")");
    }

    setPositiveButtonText(sb.toString());
    if (selectedSize == 0) {
      setPositiveButtonState(ButtonColor.DISABLED);
    } else {
      setPositiveButtonState(ButtonColor.BLUE);
    }
  }

  @Override
  public boolean isActive() {
    // Reports the sheet usable only while it is attached to an activity, not detached and not
    // being removed.
    return !isRemoving() && getActivity() != null && !isDetached();
  }

  /**
   * Hides the header and toggle, shows the label without a count, disables submitting and picks a
   * message and image by the group purposeType falls in.
   */
  public final void showEmptyState() {
    titleView.setVisibility(View.GONE);
    unselectAllView.setVisibility(View.GONE);
    headerLayout.setVisibility(View.GONE);
    setPositiveButtonText(new StringBuffer().append(getPositiveButtonLabel()));
    setPositiveButtonState(ButtonColor.DISABLED);
    emptyContainer.setVisibility(View.VISIBLE);
    if (purposeType == ADD_MEMBER_BY_DEPT_ID_FOR_CHAT || purposeType == ADD_MEMBER_BY_DEPT_ID_FOR_ANNOUNCEMENT_CHAT) {
      emptyTextView.setText(R.string.organization_has_no_employees_yet);
      emptyImageView.setImageResource(R.drawable.ic_profile_ic_organization_nor);
    } else if (purposeType == ADD_MEMBER_BY_CHATROOM_ID || purposeType == ADD_MEMBER_BY_CHATROOM_ID_FOR_CHAT || purposeType == ADD_MEMBER_BY_CHATROOM_ID_FOR_VIDEO_CHAT || purposeType == ADD_MEMBER_BY_CHATROOM_ID_FOR_ANNOUNCEMENT_CHAT || purposeType == ADD_MEMBER_BY_CHATROOM_ID_FOR_SECRET_CHAT || purposeType == ADD_MEMBER_BY_CHATROOM_MEMBER_FOR_CHANNEL) {
      emptyTextView.setText(R.string.chatroom_has_no_employees_yet);
      emptyImageView.setImageResource(R.drawable.icn_menu_list_chat);
    } else if (purposeType == ADD_MEMBER_BY_CHANNEL_ID || purposeType == ADD_MEMBER_BY_CHANNEL_MEMBER_FOR_CHANNEL || purposeType == ADD_MEMBER_BY_CHANNEL_MEMBER_FOR_CHAT) {
      emptyTextView.setText(R.string.channel_has_no_employees_yet);
      emptyImageView.setImageResource(R.drawable.icn_menu_list_ws);
    } else {
      emptyTextView.setText(R.string.no_member_found);
      emptyImageView.setImageResource(R.drawable.icn_menu_list_contacts);
    }
  }

  /**
   * Stops and hides the shimmer once the presenter reports loading finished.
   */
  @Override
  public void dismiss2() {
    RunOnUiThread.runOnUiThread(() -> stopShimmer());
  }

  /**
   * Shows the shimmer and disables the positive button while the presenter reloads.
   */
  @Override
  public void refresh() {
    RunOnUiThread.runOnUiThread(this::startShimmer);
  }

  /**
   * Arguments must be read first: createContentView needs title and purposeType, and initDataList
   * needs presenter.
   */
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    if (getArguments() != null && getArguments().containsKey(KEY_PURPOSE_TYPE)) {
      purposeType = AddMemberType.fromCode(getArguments().getInt(KEY_PURPOSE_TYPE));
    }

    if (getArguments() != null && getArguments().containsKey(KEY_IS_DIRECTLY_CREATING)) {
      isDirectlyCreating = getArguments().getBoolean(KEY_IS_DIRECTLY_CREATING);
    }

    if (getArguments() != null && getArguments().containsKey(KEY_BOTTOM_SHEET_TITLE)) {
      // The stored value is a string resource id, resolved here through the application context.
      sheetTitle = CommonApplication.getAppContext().getString(getArguments().getInt(KEY_BOTTOM_SHEET_TITLE));
    }
    // An explicit title wins; the favorite-group resource title is used only when no title string
    // was passed.
    if (getArguments() != null && getArguments().containsKey(KEY_TITLE)) {
      title = getArguments().getString(KEY_TITLE);
    } else if (getArguments() != null && getArguments().containsKey(KEY_TITLE_FAV_GROUP_NAME)) {
      title = CommonApplication.getAppContext().getString(getArguments().getInt(KEY_TITLE_FAV_GROUP_NAME));
    }
    if (getArguments() != null && getArguments().containsKey(KEY_QUERY_ID)) {
      queryId = getArguments().getString(KEY_QUERY_ID);
    }
    // Only user ids are kept; items from the argument list are matched to loaded members by userId
    // later.
    if (getArguments() != null && getArguments().containsKey(KEY_SELECTED_MEMBER_LIST)) {
      List<BottomSheetMemberItem> disableMemberList = getArguments().getParcelableArrayList(KEY_SELECTED_MEMBER_LIST);

      for (BottomSheetMemberItem item : disableMemberList) {
        disabledUserIds.add(item.getUserId());
      }
    }

    Builder builder = new Builder();

    // Must come before createContentView, which calls initDataList on this presenter.
    presenter = new MemberListPresenter(this);

    builder.setContentType(BodyType.CUSTOM);
    builder.setFooterType(FooterType.BUTTON);
    builder.setCancelOnBodyTouch(false);
    builder.setTitle(sheetTitle);
    builder.setCustomView(createContentView());
    // getPositiveButtonIcon supplies the sheet's title image, not a button icon.
    if (getPositiveButtonIcon() != 0) {
      builder.setTitleImage(ColorUtil.getDrawable(requireContext(), getPositiveButtonIcon()));
    }
    if (purposeType == ADD_MEMBER_BY_DEPT_ID_FOR_CHAT || purposeType == ADD_MEMBER_BY_DEPT_ID_FOR_ANNOUNCEMENT_CHAT) {
      builder.setCompactPeek(true);
    }
    // "Next" is only the initial label; updateSubmitButton later replaces it with create or add
    // plus the count.
    builder.setPositiveButton(getString(R.string.btn_next), this::onPositiveButtonClick);
    builder.setNegativeButton(getResources().getString(R.string.softkey_cancel), this::onNegativeButtonClick);

    return builder.create(requireContext());
  }
}
