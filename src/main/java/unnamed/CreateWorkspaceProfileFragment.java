/*
 * Lets the user pick a workspace profile: a background color from one grid, plus either an icon
 * from a second grid or a short abbreviation typed into a field, with a toggle switch choosing
 * between icon and text. A workspace passed in with a nonzero server id is edited: the choice is
 * saved through the WorkspacePresenter, and the owner first chooses whether it applies to all
 * members. Otherwise the workspace is new, and it is either created at once or handed to
 * CreateWorkspaceTypeFragment, depending on the save button's label. The presenter reports back
 * through the WorkspaceView2 callbacks, most of which move their work onto the UI thread. onCreate
 * must create the presenter before onCreateView runs, because readArguments calls it, and the
 * selection lists must be built before setupViews indexes into them.
 */
package unnamed;

import androidx.core.graphics.drawable.DrawableCompat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.widget.ToggleSwitch;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;
import com.lansabex.mysinglesquare.main.navigation.model.GroupProfileColorSelection;
import com.lansabex.mysinglesquare.main.navigation.model.GroupProfileImageSelection;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.common.util.TeamsStringUtils;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.main.models.WorkspaceItem;
import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CreateWorkspaceProfileFragment extends BaseFragment2 implements
        View.OnClickListener,
        ColorSelectionAdapter.OnColorSelectedListener,
        GroupProfileImageAdapter.OnImageSelectedListener,
        ToggleSwitch.OnSwitchChangedListener,
        WorkspaceView2,
        CreateWorkspaceTypeFragment.WorkspaceTypeListener {

  /**
   * Passed as the callback to CreateWorkspaceUtils.createLengthFilter in setupTitleFilter; it
   * ignores its argument.
   */
  public static void filterInput(CharSequence s) {
  }

  /**
   * Used as the tag for the Logger2 error entries written by readArguments and onSwitchChanged.
   */
  public final String tag = CreateWorkspaceProfileFragment.class.getSimpleName();

  /**
   * Obtained from the host activity's ViewModelProvider, so it is shared with the activity;
   * applyProfileUpdate pushes the saved profile into it.
   */
  public ChannelViewModel2 viewModel;
  /**
   * Filled from the nested "key_chatroom_members" bundle in readArguments and passed to
   * fetchChatroomMembersAsync; sendChannelData does nothing when it is null.
   */
  public ArrayList<ChatroomMemberEntity> chatroomMembers = new ArrayList<>();

  /**
   * Created in onCreate with this fragment as its view, so the presenter's results come back
   * through the WorkspaceView2 callbacks below.
   */
  public WorkspacePresenter workspaceRepository;
  public List<GroupProfileColorSelection> colorSelections;
  /**
   * True only when readArguments finds a workspace item with a nonzero server id; it switches the
   * screen into edit mode and changes the save rules in updateSaveState.
   */
  public boolean isExistingWorkspace;
  /**
   * Remembers the choice made in the apply dialog so that applyProfileUpdate can pick the "for
   * all" or "for you" toast later.
   */
  public boolean applyToAll;
  public List<GroupProfileImageSelection> imageSelections;

  /**
   * Index into colorSelections; onColorSelected, buildColorList and selectCurrentColor write it,
   * and every save reads the color at this index.
   */
  public int selectedColorIndex = 0;
  /**
   * Color index the existing workspace had when the screen opened; it stays -1 if no color
   * matched, so any selection then counts as a change.
   */
  public int initialColorIndex = -1;
  public int selectedIconIndex = 0;
  /**
   * Same for the icon: -1 means the workspace had no matching icon, so in icon mode any icon
   * counts as a change.
   */
  public int initialIconIndex = -1;
  /**
   * Time of the last accepted create tap, in milliseconds; isClickAllowed compares against it to
   * ignore repeated taps.
   */
  public Long lastClickTime = 0L;
  public GroupProfileImageAdapter imageSelectionAdapter;

  /**
   * Starting positions for the two grids, taken from saved state or chosen at random in
   * restoreSelectionState.
   */
  public int savedColorPosition = 0;
  public int savedIconPosition = 0;


  public ProfileFragmentBinding binding;
  public WorkspaceItem workspaceItem;

  public KeyboardHeightProvider keyboardHelper;

  /**
   * Read from the chatroom bundle; when true the save button keeps the plain create label and
   * popBackIfNotChat does not pop after creation.
   */
  public boolean isSwitchChatToWorkspace;

  /**
   * Dialog shown by showCreatingDialog; it stays null until that runs, which is why both dismiss
   * helpers check for null.
   */
  public ProgressDialogFragment progressDialog;
  /**
   * Baseline abbreviation set in onViewCreated; updateSaveState treats the text as unchanged while
   * the trimmed input equals it ignoring case.
   */
  public String initialAbbreviationText = "";

  /**
   * Callback of the apply dialog. It copies the current icon or text into workspaceItem first, so
   * both presenter calls send the user's latest choice rather than the stored one.
   */
  private void saveWorkspaceProfile(final boolean applyToAll) {
    this.applyToAll = applyToAll;
    if (DeviceUtils.isNetworkAvailable()) {
      updateWorkspaceFromInput();

      // For all members the whole item goes out, with its title and introduction; the per-user
      // branch sends only the server id, color, icon id and abbreviation, and only that branch
      // shows the loading overlay here.
      if (applyToAll) {
        workspaceRepository.updateWorkspaceInfoAsync(workspaceItem,
                colorSelections.get(selectedColorIndex).getColor(),
                workspaceItem.getWorkspaceTitleName(),
                workspaceItem.getWorkspaceIntroduction(),
                workspaceItem.getWorkspaceIconId(),
                workspaceItem.getWorkspaceAbbreviationText());
      } else {
        showLoading();
        workspaceRepository.updateWorkspaceMetaAsync(workspaceItem.getServerWorkspaceId(),
                colorSelections.get(selectedColorIndex).getColor(),
                workspaceItem.getWorkspaceIconId(),
                workspaceItem.getWorkspaceAbbreviationText());
      }
    } else {
      ToastUtil.showResFilledToast(getHostActivity(), R.string.popup_no_network_connection);
    }
  }

  /**
   * In icon mode returns the code of the category at selectedIconIndex as a decimal string, for
   * example code 7 gives "7"; in text mode it returns an empty string, meaning no icon.
   */
  public final String getIconIdString() {
    if (binding.notificationSwitch.isLeft()) {
      return Integer.toString(ProfileOptionLists.categories[selectedIconIndex].getCode());
    } else {
      return "";
    }
  }

  /**
   * The workspace owner gets the apply-to-all dialog; anyone else saves straight away as a
   * per-user change, provided the network is available.
   */
  public final void onSaveClicked() {
    CommonUtils.hideKeyboard(getHostActivity(), binding.inputEditText);
    if (workspaceItem.getWorkspaceOwnerId() == MemberUtils.getCurrentUserId()) {
      showApplyDialog();
    } else {
      if (DeviceUtils.isNetworkAvailable()) {
        updateWorkspaceFromInput();
        showLoading();
        workspaceRepository.updateWorkspaceMetaAsync(workspaceItem.getServerWorkspaceId(),
                colorSelections.get(selectedColorIndex).getColor(),
                workspaceItem.getWorkspaceIconId(),
                workspaceItem.getWorkspaceAbbreviationText());
      } else {
        ToastUtil.showResFilledToast(getHostActivity(), R.string.popup_no_network_connection);
      }
    }
  }

  /**
   * For a new workspace, hides the create button while {@code show} is true
   * (keyboard shown) and shows it again otherwise.
   */
  public final void setButtonsVisible(boolean show) {
    // An existing workspace matches neither branch, so its buttons keep the visibility that
    // setupEditMode gave them.
    if (!isExistingWorkspace && show) {
      binding.saveButton.setVisibility(View.GONE);
      binding.middleDivider.setVisibility(View.GONE);
    } else if (!isExistingWorkspace) {
      binding.saveButton.setVisibility(View.VISIBLE);
      binding.middleDivider.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Keeps icon and text mutually exclusive in the item: whichever mode the switch is in, the other
   * field is set to an empty string.
   */
  public final void updateWorkspaceFromInput() {
    if (binding.notificationSwitch.isLeft()) {
      workspaceItem.setWorkspaceIconId(getIconIdString());
      workspaceItem.setWorkspaceAbbreviationText("");
    } else {
      workspaceItem.setWorkspaceIconId("");
      workspaceItem.setWorkspaceAbbreviationText(binding.inputEditText.getText().toString());
    }
  }

  /**
   * Show restore profile dialog
   */
  public final void showRestoreDialog() {
    CommonUtils.hideKeyboard(getHostActivity(), binding.inputEditText);
    // Passes restoreDefaultProfile as the confirm action, so confirming shows loading and asks the
    // presenter for the workspace's stored details.
    CreateWorkspaceUtils.showRestoreProfileDialog(getContext(), getParentFragmentManager(),
            this::restoreDefaultProfile);
  }

  /**
   * Show dialog asking whether the profile applies to all members
   */
  public final void showApplyDialog() {
    // The dialog hands a boolean to saveWorkspaceProfile, which becomes applyToAll.
    CreateWorkspaceUtils.showSaveProfileDialog(getContext(), getParentFragmentManager(),
            this::saveWorkspaceProfile);
  }

  @Override
  public void hideLoading() {
    // Presenter callbacks may arrive off the main thread, so the view change is posted to the UI
    // thread.
    RunOnUiThread.runOnUiThread(() -> hideLoadingView());
  }

  @Override
  public boolean handleBackPress() {
    // While the loading overlay is visible it returns false without popping anything; otherwise it
    // pops the parent back stack and returns true.
    if (binding.loadingView.getVisibility() == View.VISIBLE) {
      return false;
    }
    if (getParentFragmentManager() != null) {
      getParentFragmentManager().popBackStack();
    }
    return true;
  }

  @Override
  public void onAttach(final Context context) {
    super.onAttach(context);
  }

  @SuppressLint("NonConstantResourceId")
  @Override
  public void onClick(final View v) {
    // Dispatches on the view id: both close ids hide the keyboard and go back, the OK id saves an
    // existing profile, the create id continues the new-workspace flow, the restore id asks to
    // restore defaults, and innerCl ends title editing; any other id does nothing.
    switch (v.getId()) {
      case R.id.imageViewCloseDialog:
      case R.id.iv_edit:
        CommonUtils.hideKeyboard(getHostActivity(), binding.inputEditText);
        getHostActivity().onBackPressed();
        break;
      case R.id.textViewOKDialog:
        onSaveClicked();
        break;
      case R.id.buttonCreateWorkSpace:
        CommonUtils.hideKeyboard(getHostActivity(), binding.inputEditText);
        onNextClicked();
        break;
      case R.id.textViewRestoreProfile:
        showRestoreDialog();
        break;
      case R.id.innerCl:
        onTitleEditDone();
        break;
      default:
    }
  }

  @Override
  public void onColorSelected(final GroupProfileColorSelection colorSelection, int position) {
    // Stores the new index before updateSaveState so the color comparison there sees it.
    selectedColorIndex = position;
    updateSaveState();
    // The input's background is tinted only in text mode, where the typed abbreviation is what
    // shows the color; the overlay is tinted in both modes.
    if (!binding.notificationSwitch.isLeft()) {
      DrawableCompat.setTint(binding.inputEditText.getBackground(), Color.parseColor(colorSelections.get(selectedColorIndex).getColor()));
    }
    DrawableCompat.setTint(binding.overlayView.getBackground(), Color.parseColor(colorSelections.get(selectedColorIndex).getColor()));
    // After any color tap the save button ends up enabled, whatever updateSaveState has just set.
    binding.saveButton.setEnabled(true);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must exist before onCreateView, because readArguments calls showWorkspaceTitle on it for
    // existing workspaces.
    workspaceRepository = new WorkspacePresenter(this);
    viewModel = new ViewModelProvider(getHostActivity()).get(ChannelViewModel2.class);
  }

  @Override
  public View onCreateView(
          final LayoutInflater inflater,
          final ViewGroup container,
          final Bundle savedInstanceState) {
    // Keeps the soft keyboard hidden when the screen first opens.
    getHostActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    binding = (ProfileFragmentBinding) androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.fragment_create_new_workspace_choose_profile_image_layout, container, false);

    // Runs first because every later step depends on workspaceItem and isExistingWorkspace.
    readArguments();
    restoreSelectionState(savedInstanceState);
    // Builds both lists at the saved or random positions; for an existing workspace setupEditMode
    // rebuilds them at the workspace's own positions.
    buildColorList(savedColorPosition);
    buildIconList(savedIconPosition);

    setupEditMode();
    setupViews();
    setClickListeners();
    setupKeyboardListener();
    setupTitleFilter();

    return binding.getRoot();
  }

  /**
   * Each selectCurrent call runs before its matching rebuild so the rebuilt list marks the
   * workspace's own entry; when nothing matches, the selected index keeps the earlier saved or
   * random value.
   */
  public final void setupEditMode() {
    if (isExistingWorkspace) {
      binding.nameText.setText(getString(R.string.update_workspace_profile));
      selectCurrentColor();
      buildColorList(selectedColorIndex);
      selectCurrentIcon();
      buildIconList(selectedIconIndex);
      binding.statusText.setVisibility(View.GONE);
      binding.saveButton.setVisibility(View.GONE);
      binding.coverImageView.setVisibility(View.GONE);
      // The second option is hidden when the profile is already shared with all members.
      binding.phoneText.setVisibility(workspaceItem.isSharedWorkspaceProfile() ? View.GONE : View.VISIBLE);
      binding.emailText.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Relies on colorSelections and imageSelections already being built, since it indexes both with
   * the selected positions.
   */
  public final void setupViews() {
    binding.topDivider.setVisibility(View.GONE);
    binding.notificationSwitch.setLabels(R.string.icon, R.string.text);
    binding.notificationSwitch.setOnSwitchChangedListener(this);
    if(TextUtils.isEmpty(workspaceItem.getWorkspaceIconId())){
      binding.notificationSwitch.requestRestoreOnAttach();
    }
    binding.statusText.setText(HtmlTextFormatter.format(getString(R.string.choose_a_workspace_profile_image), R.color.color_2a82f0_559bf3));
    // The external-invite policy decides the save button's label, and onNextClicked uses that
    // label to choose between creating now and moving on to the type screen.
    String allowInvites = TenantPolicyManager.getInstance().getPolicy(TenantPolicyKey.ALLOW_EXTERNAL_USER_WHEN_TO_BE_INVITED_AS_INVITES.name());
    updateNextButton(allowInvites);
    binding.companyText.setText(workspaceItem.getWorkspaceTitleName());
    // Both grids use five columns.
    GridLayoutManager subLayoutManager = new GridLayoutManager(getContext(), 5);
    binding.subRecyclerView.setLayoutManager(subLayoutManager);

    ColorSelectionAdapter adapter = new ColorSelectionAdapter(getContext(), this, colorSelections);
    adapter.getColorItems().get(selectedColorIndex).setSelected(true);
    binding.subRecyclerView.setAdapter(adapter);
    DrawableCompat.setTint(binding.overlayView.getBackground(), Color.parseColor(colorSelections.get(selectedColorIndex).getColor()));
    binding.saveButton.setEnabled(true);
    binding.saveButton.setAlpha(1f);
    // The screen always opens in icon mode; the switch listener changes it afterwards.
    showProfileImageMode();
    binding.avatarView.setImageResource(imageSelections.get(selectedIconIndex).getImage());
    // SRC_IN paints the icon's visible pixels in the fixed light color, so only its shape shows
    // against the tinted overlay.
    binding.avatarView.setColorFilter(ColorUtil.getColor(getContext(), com.lansabex.docviewer.R.color.color_fafafa), PorterDuff.Mode.SRC_IN);
    imageSelectionAdapter = new GroupProfileImageAdapter(getContext(), this, imageSelections);
    imageSelectionAdapter.getImageList().get(selectedIconIndex).setSelected(true);
    GridLayoutManager imageLayoutManager = new GridLayoutManager(getContext(), 5);
    binding.mainRecyclerView.setLayoutManager(imageLayoutManager);
    binding.mainRecyclerView.setAdapter(imageSelectionAdapter);

    binding.inputEditText.setOnEditorActionListener((v, actionId, event) ->
            onEditorAction(v, actionId, event));
    binding.inputEditText.setOnKeyListener(
            (v, keyCode, event) -> onKey(v, keyCode, event));
    binding.inputEditText.setOnFocusChangeListener(
            (v, hasFocus) -> onTitleFocusChanged(v, hasFocus));

    binding.inputEditText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {

        // Shows the length against the two-character limit set in setupTitleFilter, for example
        // "A" shows "1/2".
        binding.titleText.setText(String.format(Locale.getDefault(), "%1$d" + "/" + "2", s.length()));
        updateSaveState();
      }
    });
    // Sets the initial save state before any text has been typed.
    updateSaveState();
  }

  /**
   * Gaining focus shows the keyboard and clears any error; losing focus does nothing here.
   */
  private void onTitleFocusChanged(View v, boolean hasFocus) {
    if (hasFocus) {
      CommonUtils.showKeyboard(getHostActivity(), binding.inputEditText);
      hideProfileError();
    }
  }

  /**
   * Returns true only for the Done action, so the editor handles every other action itself.
   */
  public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    if (actionId == EditorInfo.IME_ACTION_DONE) {
      onTitleEditDone();
      return true;
    }
    return false;
  }

  /**
   * Checks only the key code, not the action, so both the down and the up event of Enter call
   * onTitleEditDone and are consumed.
   */
  public final boolean onKey(View v, int keyCode, KeyEvent event) {
    if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_NUMPAD_ENTER) {
      onTitleEditDone();
      return true;
    }
    return false;
  }

  /**
   * Focus is cleared before the check, so with focus gone an empty input shows the error; when the
   * input is hidden (icon mode) any error is cleared.
   */
  public final void onTitleEditDone() {
    if (binding.inputEditText.getVisibility() == View.VISIBLE) {
      binding.inputEditText.clearFocus();
      CommonUtils.hideKeyboard(getHostActivity(), binding.inputEditText);
      // With false, a new workspace gets its save button and divider back.
      setButtonsVisible(false);

      if (binding.inputEditText.getText().toString().isEmpty() && !binding.inputEditText.hasFocus()) {
        showProfileError();
      } else {
        hideProfileError();
      }
    } else {
      hideProfileError();
    }

  }

  @Override
  public void onDestroyView() {
    // keyboardHelper is always created in onCreateView through setupKeyboardListener, so it is set
    // by the time the view is destroyed.
    keyboardHelper.detach();
    super.onDestroyView();
  }

  public final void setupKeyboardListener() {
    // Casts the context, so the fragment must be attached to an Activity.
    keyboardHelper = new KeyboardHeightProvider((Activity) getContext());
    keyboardHelper.setListener(new KeyboardHeightProvider.KeyboardListener() {
      @Override
      public void onHeightChanged(int height) {
      }

      @Override
      public void onKeyboardShown() {
        // As written, a shown keyboard calls setButtonsVisible(false), which makes the buttons
        // visible for a new workspace, and a hidden keyboard calls it with true, which hides them.
        setButtonsVisible(false);
      }

      @Override
      public void onKeyboardHidden() {
        setButtonsVisible(true);
      }
    });
  }

  public final void setupTitleFilter() {
    // Limits the abbreviation to two characters, matching the "/2" counter.
    binding.inputEditText.setFilters(CreateWorkspaceUtils.createLengthFilter(requireContext(), 2, CreateWorkspaceProfileFragment::filterInput));
  }

  /**
   * Restores the grey counter color and hides the red divider.
   */
  public final void hideProfileError() {
    binding.titleText.setTextColor(ColorUtil.getColor(getContext(), com.lansabex.docviewer.R.color.color_a2a2a2));
    binding.bottomDivider.setVisibility(View.GONE);
  }

  /**
   * Only text mode can show the error, since only there is an empty abbreviation a problem; the
   * toast helper is the deduplicating one.
   */
  public final void showProfileError() {
    if (!binding.notificationSwitch.isLeft()) {
      binding.titleText.setTextColor(ColorUtil.getColor(getContext(), com.lansabex.docviewer.R.color.color_e82b2b));
      binding.bottomDivider.setVisibility(View.VISIBLE);
      ToastUtil.showResToastDedup(getContext(), R.string.workspace_profile_text_error_msg);
    }
  }

  /**
   * Runs after onCreateView, so setting the text fires the TextWatcher, which updates the counter
   * and save state. A new workspace starts from the title's initials, and an existing one from its
   * stored abbreviation, or the initials when that is empty.
   */
  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    if (!isExistingWorkspace) {
      initialAbbreviationText = MemberUtils.getInitials(workspaceItem.getWorkspaceTitleName());
    } else {
      if (TextUtils.isEmpty(workspaceItem.getWorkspaceAbbreviationText())) {
        initialAbbreviationText = MemberUtils.getInitials(workspaceItem.getWorkspaceTitleName());
      } else {
        initialAbbreviationText = workspaceItem.getWorkspaceAbbreviationText();
      }
    }
    binding.inputEditText.setText(initialAbbreviationText);
  }

  /**
   * Finds the position of the workspace's current color
   */
  public final void selectCurrentColor() {
    // Compares case-insensitively against the item's color, which readArguments has already
    // stripped of "FF"; the first match wins, and no match leaves both indexes unchanged.
    for (int index = 0; index < colorSelections.size(); index++) {
      if (colorSelections.get(index).getColor().equalsIgnoreCase(workspaceItem.getWorkspaceColor())) {
        selectedColorIndex = index;
        initialColorIndex = index;
        break;
      }
    }
  }

  /**
   * Finds the position of the workspace's current icon
   */
  public final void selectCurrentIcon() {
    // An empty icon id means a text profile, so both indexes keep their values; a non-empty id
    // must be an integer string, or Integer.parseInt throws.
    if (!TextUtils.isEmpty(workspaceItem.getWorkspaceIconId())) {
      for (int index = 0; index < ProfileOptionLists.categories.length; index++) {
        if (ProfileOptionLists.categories[index].getCode() == Integer.parseInt(workspaceItem.getWorkspaceIconId())) {
          selectedIconIndex = index;
          initialIconIndex = index;
          break;
        }
      }
    }
  }

  @Override
  public void onImageSelected(final GroupProfileImageSelection imageSelection, int position) {
    // Stored before updateSaveState so the icon comparison sees the new index.
    selectedIconIndex = position;
    updateSaveState();
    binding.avatarView.setImageResource(imageSelection.getImage());
    binding.avatarView.setColorFilter(ColorUtil.getColor(getContext(), com.lansabex.docviewer.R.color.color_fafafa), PorterDuff.Mode.SRC_IN);
  }

  /**
   * extra must not be null, because containsKey is called on it; the chat type is copied out of
   * it, or ChatType.UNKNOWN is used when it is missing.
   */
  public static CreateWorkspaceProfileFragment newInstance(
          final WorkspaceItem item, final Bundle extra) {
    CreateWorkspaceProfileFragment workspaceFragment = new CreateWorkspaceProfileFragment();
    Bundle args = new Bundle();
    args.putParcelable("MESSAGE", item);
    args.putBundle("CHATROOM", extra);
    args.putInt("key_chat_type", extra.containsKey("key_chat_type") ? extra.getInt("key_chat_type") : ChatType.UNKNOWN.getValue());
    workspaceFragment.setArguments(args);
    return workspaceFragment;
  }

  public final void readArguments() {
    Bundle args = getArguments();
    // Without a "MESSAGE" entry workspaceItem stays null, and the later setup steps read it.
    if (args != null && getArguments().containsKey("MESSAGE")) {
      workspaceItem = args.getParcelable("MESSAGE");
      if (workspaceItem != null && workspaceItem.getServerWorkspaceId() != 0) {
        isExistingWorkspace = true;
        // Removes every "FF" from the stored color, for example "FF2A82F0" becomes "2A82F0", so it
        // can match the entries compared in selectCurrentColor.
        workspaceItem.setWorkspaceColor(workspaceItem.getWorkspaceColor().replace("FF", ""));
        // The title comes back later through setWorkspaceTitle.
        workspaceRepository.showWorkspaceTitle(workspaceItem.getServerWorkspaceId());
      }

      // The chatroom bundle was stored with putBundle; a Bundle is Parcelable, so getParcelable
      // returns it.
      Bundle bundle = args.getParcelable("CHATROOM");
      if (bundle != null) {
        if (bundle.containsKey("key_switch_chat_to_workspace")) {
          isSwitchChatToWorkspace = bundle.getBoolean("key_switch_chat_to_workspace");
        }
        // A missing nested bundle throws and is only logged, leaving chatroomMembers as the empty
        // list; a missing list inside it sets the field to null, which stops sendChannelData.
        try {
          chatroomMembers = bundle.getBundle("key_chatroom_members").getParcelableArrayList("key_chatroom_members");
        } catch (Exception e) {
          Logger2.logError("Bundle Item Exception", tag);
        }
      }
    }
    // An "ACTION" argument makes the fragment pop itself off the back stack as soon as its view is
    // built.
    if (getArguments() != null && getArguments().containsKey("ACTION")) {
      getParentFragmentManager().popBackStack();
    }
  }


  /**
   * Existing workspace in text mode: enabled when something changed (color, an icon still stored
   * on the item, or text differing from the baseline ignoring case) and the trimmed text is not
   * blank. For example, baseline "AB", typed "ab", same color and no icon gives disabled. In icon
   * mode a new color or icon is enough. A new workspace needs non-blank text in text mode and is
   * always enabled in icon mode.
   */
  public final void updateSaveState() {
    if (isExistingWorkspace) {
      if (!binding.notificationSwitch.isLeft()) {
        // Text mode: something must have changed and the text must not be blank
        setSaveEnabled(((selectedColorIndex != initialColorIndex) ||
                !TextUtils.isEmpty(workspaceItem.getWorkspaceIconId()) ||
                !binding.inputEditText.getText().toString().trim().equalsIgnoreCase(initialAbbreviationText)) &&
                !binding.inputEditText.getText().toString().trim().isEmpty());
      } else {
        setSaveEnabled((selectedColorIndex != initialColorIndex) || (selectedIconIndex != initialIconIndex));
      }
    } else {
      if (!binding.notificationSwitch.isLeft()) {
        setSaveEnabled(!binding.inputEditText.getText().toString().trim().isEmpty());
      } else {
        setSaveEnabled(true);
      }
    }
  }


  /**
   * One entry per background in ProfileOptionLists, with only the entry at colorPosition marked
   * selected; a position outside the range marks no entry but is still stored in
   * selectedColorIndex.
   */
  public final void buildColorList(int colorPosition) {
    colorSelections = new ArrayList<>();
    Log.e("position", "" + colorPosition);
    selectedColorIndex = colorPosition;
    colorSelections = new ArrayList<>();
    for (int index = 0; index < ProfileOptionLists.backgrounds.length; index++) {
      if (index == colorPosition) {
        colorSelections.add(new GroupProfileColorSelection(true, ProfileOptionLists.backgrounds[index].getHexColor()));
      } else {
        colorSelections.add(new GroupProfileColorSelection(false, ProfileOptionLists.backgrounds[index].getHexColor()));
      }
    }
  }

  /**
   * Same pattern for icons: one entry per category, selected only at iconPosition.
   */
  public final void buildIconList(int iconPosition) {
    imageSelections = new ArrayList<>();
    selectedIconIndex = iconPosition;
    for (int index = 0; index < ProfileOptionLists.categories.length; index++) {
      if (index == iconPosition) {
        imageSelections.add(new GroupProfileImageSelection(true, ProfileOptionLists.categories[index].getIconRes()));
      } else {
        imageSelections.add(new GroupProfileImageSelection(false, ProfileOptionLists.categories[index].getIconRes()));
      }
    }
  }

  /**
   * All six views route to onClick, which dispatches on the view id.
   */
  public final void setClickListeners() {
    binding.saveButton.setOnClickListener(this);
    binding.cancelButton.setOnClickListener(this);
    binding.footerLayout.setOnClickListener(this);
    binding.coverImageView.setOnClickListener(this);
    binding.emailText.setOnClickListener(this);
    binding.phoneText.setOnClickListener(this);
  }

  /**
   * Recreated screens reuse the saved indexes; a fresh screen picks each from 0 to 9 at random,
   * which is only in range when both option lists have at least ten entries.
   */
  public final void restoreSelectionState(final Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      savedColorPosition = savedInstanceState.getInt("color_pos");
      savedIconPosition = savedInstanceState.getInt("icon_pos");
    } else {
      savedColorPosition = new SecureRandom().nextInt(10) + 0;
      savedIconPosition = new SecureRandom().nextInt(10) + 0;
    }
  }

  @Override
  public void onInviteCompleted(long workspaceId) {
    // Moves onto the UI thread before touching dialogs and navigation.
    RunOnUiThread.runOnUiThread(() -> {
      onWorkspaceCreated(workspaceId);
    });
  }

  /**
   * Dismisses the creating dialog, then opens the new workspace's chat and pops this screen unless
   * the flow is switching a chat to a workspace; a null id shows the server-error dialog instead.
   */
  private void onWorkspaceCreated(Long workspaceId) {
    dismissDialog();

    if (workspaceId != null) {
      openWorkspaceChat(workspaceId);
      popBackIfNotChat();
    } else {
      CreateWorkspaceUtils.showErrorDialog(R.string.message_server_error, getChildFragmentManager());
    }
  }

  @Override
  public void showNetworkError(String substring) {
    RunOnUiThread.runOnUiThread(() -> showErrorMessage(substring));
  }

  private void showErrorMessage(String substring) {
    // Skips the error when the fragment is no longer added, since getChildFragmentManager needs an
    // attached fragment.
    if (this.isAdded()) {
      hideLoading();
      CreateWorkspaceUtils.showErrorMessageSafely(substring, getChildFragmentManager());
    }
  }

  @Override
  public void onMembersInvited(List<MemberItem> dataList,
                              List<MemberItem> memberDataList, ChannelInfoModel channelModel) {
    RunOnUiThread.runOnUiThread(() -> handleChannelMembers(dataList, memberDataList, channelModel));
  }

  private void handleChannelMembers(List<MemberItem> dataList,
                                    List<MemberItem> memberDataList, ChannelInfoModel channelModel) {
    sendChannelData(dataList, memberDataList, channelModel);
  }

  @Override
  public void onChannelCreated(ChannelInfoModel channelModel) {
    RunOnUiThread.runOnUiThread(() -> openChannelDelayed(channelModel));
  }

  /**
   * The Handler is created on the UI thread here, so the delayed call also runs there about 1.5
   * seconds later.
   */
  private void openChannelDelayed(final ChannelInfoModel channelModel) {
    new Handler().postDelayed(() -> openChannelSettings(channelModel), 1500);
  }

  /**
   * The channel screen opens with "first_time" set to "1", and only if the host activity
   * implements ListActionCallback; otherwise only the dialog is dismissed.
   */
  private void openChannelSettings(ChannelInfoModel channelModel) {
    dismissProgressDialog();

    Bundle params = new Bundle();
    params.putParcelable("channel_data", channelModel);
    params.putString("first_time", "1");

    if (getHostActivity() instanceof ListActionCallback) {
      ((ListActionCallback) getHostActivity()).replaceFragmentInRightContainer(
              ChannelChatFragment.newInstance(params));
    }
  }

  /**
   * Both lists are cast to ArrayList for the bundle, so they must really be ArrayList instances or
   * the cast throws; when chatroomMembers is null nothing happens and the dialog stays open.
   */
  public final void sendChannelData(List<MemberItem> dataList,
                                    List<MemberItem> memberDataList, ChannelInfoModel channelModel) {
    if (chatroomMembers == null) {
      return;
    }
    Bundle params = new Bundle();
    params.putParcelable("channel_data", channelModel);
    Bundle memberDataListBundle = new Bundle();
    memberDataListBundle.putParcelableArrayList("member_data_list", (ArrayList<MemberItem>) memberDataList);
    memberDataListBundle.putParcelableArrayList("data_list", (ArrayList<MemberItem>) dataList);
    params.putBundle("member_blocked_data_list", memberDataListBundle);

    if (getHostActivity() instanceof ListActionCallback) {
      ((ListActionCallback) getHostActivity()).replaceFragmentInRightContainer(
              ChannelChatFragment.newInstance(params));
    }
    dismissDialog();
  }

  @Override
  public void showInviteNetworkError() {
    RunOnUiThread.runOnUiThread(() -> showNetworkErrorMessage());
  }

  private void showNetworkErrorMessage() {
    ToastUtil.showToastSafely(getContext(), getString(R.string.lifecycle_network_error));
  }

  /**
   * Lets the presenter check whether the fragment can still take results: not being removed, not
   * detached, and still hosted.
   */
  @Override
  public boolean isActive() {
    return !isRemoving() && getHostActivity() != null && !isDetached();
  }

  private void showLoadingView() {
    binding.loadingView.setVisibility(View.VISIBLE);
    binding.loadingView.showMessage(getString(com.lansabex.docviewer.R.string.progress_please_wait));
  }

  /**
   * The button label chosen in updateNextButton picks the branch: the plain create label creates
   * now, and any other label moves on to the type screen with the choices stored in the item.
   */
  public final void onNextClicked() {
    if (binding.saveButton.getText().equals(getString(R.string.create_workspace))) {
      // Taps within one second of the last accepted tap are ignored; since lastClickTime starts at
      // 0, the first tap always passes.
      if (isClickAllowed()) {
        lastClickTime = System.currentTimeMillis();
        // Color and icon come from the current selection, while title, introduction and
        // abbreviation are read from the item.
        createWorkspace(workspaceItem.getWorkspaceTitleName(),
                colorSelections.get(selectedColorIndex).getColor(),
                workspaceItem.getWorkspaceIntroduction(),
                getIconIdString(),
                workspaceItem.getWorkspaceAbbreviationText(),
                isSwitchChatToWorkspace);
      }
    } else {
      if (!binding.notificationSwitch.isLeft()) {
        workspaceItem.setWorkspaceIconId("");
      } else {
        workspaceItem.setWorkspaceIconId(getIconIdString());
      }
      workspaceItem.setWorkspaceColor(colorSelections.get(selectedColorIndex).getColor());
      workspaceItem.setWorkspaceAbbreviationText(binding.inputEditText.getText().toString());
      Bundle bundle;
      // Reuses the chatroom bundle from the arguments when present, so "MESSAGE" is written into
      // that same bundle object before it is passed on.
      if (getArguments() != null && getArguments().getParcelable("CHATROOM") != null) {
        bundle = getArguments().getParcelable("CHATROOM");
      } else {
        bundle = new Bundle();
      }
      bundle.putParcelable("MESSAGE", workspaceItem);
      CreateWorkspaceTypeFragment workspaceTypeFragment = CreateWorkspaceTypeFragment.newInstance(bundle);
      // Lets the type screen call back into onEditRequested and the other listener methods here.
      workspaceTypeFragment.setWorkspaceTypeListener(this);

      FragmentTransitions.applySlideAnimation(this, workspaceTypeFragment);
    }
  }

  public final void createWorkspace(final String title, final String color, final String intro,
                                    final String iconId, String abbreviation,
                                    final boolean switchChatToWorkspace) {
    // The presenter receives the member list with the profile fields and creates the workspace;
    // its result arrives through onInviteCompleted or the error callbacks.
    if (DeviceUtils.isNetworkAvailable()) {
      workspaceRepository.fetchChatroomMembersAsync(
              title, color, intro, iconId, abbreviation, this.chatroomMembers,
              switchChatToWorkspace);
    } else {
      ToastUtil.showResFilledToast(getHostActivity(), R.string.popup_no_network_connection);
    }
  }

  @Override
  public void onSwitchChanged(boolean switchIsLeft) {
    // Reads the switch itself rather than the switchIsLeft parameter to decide the mode.
    Logger2.logError("onSwitchChanged", tag);
    if (binding.notificationSwitch.isLeft()) {
      CommonUtils.hideKeyboard(getHostActivity(), binding.inputEditText);
      showProfileImageMode();
    } else {
      CommonUtils.showKeyboard(getHostActivity(), binding.inputEditText);
      showTextMode();
    }
  }

  /**
   * Icon mode shows the icon grid and avatar and hides the text input and counter, then
   * re-evaluates the save state for that mode.
   */
  public final void showProfileImageMode() {
    binding.mainRecyclerView.setVisibility(View.VISIBLE);
    binding.titleText.setVisibility(View.GONE);
    binding.inputEditText.setVisibility(View.GONE);
    binding.contentLayout.setVisibility(View.VISIBLE);
    binding.avatarView.setVisibility(View.VISIBLE);
    binding.saveButton.setEnabled(true);
    binding.saveButton.setAlpha(1f);
    updateSaveState();
  }

  /**
   * Text mode shows the input and counter, hides the grids and avatar, and focuses the input so
   * typing can start at once.
   */
  public final void showTextMode() {
    binding.inputEditText.setVisibility(View.VISIBLE);
    binding.titleText.setVisibility(View.VISIBLE);
    binding.mainRecyclerView.setVisibility(View.GONE);
    binding.contentLayout.setVisibility(View.GONE);
    binding.inputEditText.setTextIsSelectable(true);
    binding.inputEditText.requestFocus();
    binding.avatarView.setVisibility(View.GONE);
    ToolbarUtils.applyEditTextStyle(binding.inputEditText, ColorUtil.getColor(CommonApplication.getAppContext(), R.color.color_2a82f0_559bf3));
    updateSaveState();
  }

  /**
   * Returning from the type screen to edit the profile is simply a back press.
   */
  @Override
  public void onEditRequested() {
    getHostActivity().onBackPressed();
  }

  public final void openWorkspaceChat(final Long workspaceId) {
    if (getHostActivity() != null) {
      DeepLinkUtil.openChannel(getHostActivity(), workspaceId);
    }
  }


  /**
   * Resets the abbreviation to the new title's initials, which through the TextWatcher also
   * refreshes the counter and save state.
   */
  public void setWorkspaceNames(final String titleName, final String introduction) {
    workspaceItem.setWorkspaceTitleName(titleName);
    workspaceItem.setWorkspaceIntroduction(introduction);
    binding.inputEditText.setText(MemberUtils.getInitials(workspaceItem.getWorkspaceTitleName()));
    binding.companyText.setText(workspaceItem.getWorkspaceTitleName());
  }


  /**
   * The item is updated and the channel models are built before the hop to the UI thread; a null
   * profile skips the item update but still reaches applyProfileUpdate, which then only hides the
   * loading overlay.
   */
  @Override
  public void onWorkspaceUpdated(WorkspaceTeamInfo workspaceProfile, boolean isDefault) {
    if (workspaceProfile != null) {
      workspaceItem.setIsSharedWorkspaceProfile(workspaceProfile.isProfileShareAll());
      workspaceItem.setWorkspaceColor(workspaceProfile.getColor());
      workspaceItem.setWorkspaceTitleName(workspaceProfile.getTitle());
      workspaceItem.setWorkspaceIconId(workspaceProfile.getIcon());
      workspaceItem.setWorkspaceAbbreviationText(workspaceProfile.getText());
    }
    List<ChannelInfoModel> memberItems = ChannelInfoMapper2.getInstance().getChannelModels(workspaceItem);
    RunOnUiThread.runOnUiThread(() -> applyProfileUpdateDelayed(workspaceProfile, isDefault, memberItems));
  }

  private void applyProfileUpdateDelayed(final WorkspaceTeamInfo workspaceProfile, final boolean isDefault, List<ChannelInfoModel> memberItems) {
    // Posts the update about 1.5 seconds later on the UI thread's looper.
    new Handler().postDelayed(() -> applyProfileUpdate(workspaceProfile, isDefault, memberItems), 1500);
  }

  private void applyProfileUpdate(WorkspaceTeamInfo workspaceProfile, boolean isDefault, List<ChannelInfoModel> memberItems) {
    if (workspaceProfile != null) {
      viewModel.setPageState(workspaceProfile);
      // The id round-trips through a string into an int, for example 42 gives "42" and then 42;
      // ids beyond the int range would make parseInt throw.
      String workspaceId = String.valueOf(workspaceItem.getServerWorkspaceId());
      MessageEvents.getEventBus().post(new MessageEvents.WorkspaceEvent(MessageEvents.WorkspaceEvent.WorkspaceEventType.UPDATE_DB, Integer.parseInt(workspaceId),
              workspaceItem.getWorkspaceTitleName(), workspaceItem.getWorkspaceColor(),
              workspaceItem.getWorkspaceIconId(), workspaceItem.getWorkspaceAbbreviationText(),
              workspaceProfile.isProfileShareAll()));

      // A restore shows the restore message; otherwise applyToAll, set by the last apply dialog,
      // chooses between the "for all" and "for you" message.
      ToastUtil.showResToastDedup(getContext(),
              isDefault ? R.string.restore_profile_message_after_restore
                      : applyToAll ? R.string.update_workspace_profile_message_for_all
                      : R.string.update_workspace_profile_message_for_you);
      ChannelUtil.updateShortcuts(getHostActivity(), memberItems);
      hideLoading();
      // Leaves the screen once the saved profile has been published and the shortcuts refreshed.
      getParentFragmentManager().popBackStack();
    } else {
      hideLoading();
    }

  }

  private void restoreDefaultProfile() {
    showLoading();
    workspaceRepository.loadWorkspaceDetailAsync(workspaceItem.getServerWorkspaceId());
  }

  public void onDismissDialog() {
    RunOnUiThread.runOnUiThread(this::dismissProgressDialog);
  }

  private void showCreatingDialog() {
    // Showing a dialog needs an attached fragment, so nothing happens after detaching.
    if (this.isAdded()) {
      progressDialog = ProgressDialogFragment.newInstance(
              getString(R.string.creating_workspace), false);
      progressDialog.show(getParentFragmentManager(), "");
    }
  }

  public final void popBackIfNotChat() {
    if (!isSwitchChatToWorkspace) {
      getParentFragmentManager().popBackStack();
    }
  }

  /**
   * Plain dismiss, used after creation and channel navigation.
   */
  public final void dismissDialog() {
    if (progressDialog != null) {
      progressDialog.dismiss();
    }
  }

  /**
   * Dismisses even after state has been saved, where a plain dismiss would throw.
   */
  public final void dismissProgressDialog() {
    if (progressDialog != null) {
      progressDialog.dismissAllowingStateLoss();
    }
  }

  @Override
  public void showLoading() {
    RunOnUiThread.runOnUiThread(() -> showLoadingView());
  }

  @Override
  public void showRequestError(String substring) {
    RunOnUiThread.runOnUiThread(() -> showNetworkErrorToast(substring));
  }

  /**
   * A null message falls back to the generic network-error text, and the toast helper skips
   * duplicates.
   */
  private void showNetworkErrorToast(String substring) {
    hideLoading();
    ToastUtil.showToastIfNotDuplicate(getContext(),
            substring == null ? getString(R.string.lifecycle_network_error) : substring);
  }

  /**
   * Clearing the animation stops any running overlay animation along with hiding it.
   */
  private void hideLoadingView() {
    binding.loadingView.setVisibility(View.GONE);
    binding.loadingView.clearAnimation();
  }

  @Override
  public void setWorkspaceTitle(String title) {
    // Answers the showWorkspaceTitle request made in readArguments, writing the title on the UI
    // thread.
    RunOnUiThread.runOnUiThread(() -> workspaceItem.setWorkspaceTitleName(title));
  }

  @Override
  public void showSavingIndicator() {
    RunOnUiThread.runOnUiThread(this::showCreatingDialog);
  }

  @Override
  public void hideSavingIndicator() {
    RunOnUiThread.runOnUiThread(this::dismissProgressDialog);
  }

  /**
   * Strictly more than 1000 ms must have passed since the last accepted tap.
   */
  public final boolean isClickAllowed() {
    return System.currentTimeMillis() - lastClickTime > 1000L;
  }

  public void onCreateStarted() {
    RunOnUiThread.runOnUiThread(this::showCreatingDialog);
  }

  /**
   * Hides the second option once the profile is shared with everyone, as setupEditMode does on
   * entry.
   */
  public void onSharedProfileChanged(final boolean isSharedWorkspaceProfile) {
    workspaceItem.setIsSharedWorkspaceProfile(isSharedWorkspaceProfile);
    binding.phoneText.setVisibility(isSharedWorkspaceProfile ? View.GONE : View.VISIBLE);
  }

  /**
   * The next-step label is used only when the policy value is "YES" in any case and the flow is
   * not switching a chat; a null or empty policy always gives the plain create label.
   */
  public final void updateNextButton(final String allowInvites) {
    if (TeamsStringUtils.isNotEmptyOrNull(allowInvites)) {
      if (!isSwitchChatToWorkspace && allowInvites.equalsIgnoreCase("YES")) {
        binding.saveButton.setText(getString(R.string.create_workspace_next));
      } else {
        binding.saveButton.setText(getString(R.string.create_workspace));
      }
    } else {
      binding.saveButton.setText(getString(R.string.create_workspace));
    }
  }

  /**
   * emailText follows the save button's state, and disabled controls are dimmed to 30 percent
   * opacity.
   */
  public final void setSaveEnabled(boolean isEnabled) {
    binding.saveButton.setEnabled(isEnabled);
    binding.emailText.setEnabled(isEnabled);
    binding.emailText.setClickable(isEnabled);
    binding.saveButton.setClickable(isEnabled);
    if (isEnabled) {
      binding.emailText.setAlpha(1.0F);
      binding.saveButton.setAlpha(1.0F);
    } else {
      binding.emailText.setAlpha(.30F);
      binding.saveButton.setAlpha(.30F);
    }
  }

  @Override
  public void onSaveInstanceState(final Bundle outState) {
    // These keys are read back by restoreSelectionState when the fragment is recreated, so the
    // grids keep their positions.
    outState.putInt("color_pos", selectedColorIndex);
    outState.putInt("icon_pos", selectedIconIndex);
    super.onSaveInstanceState(outState);
  }
}
