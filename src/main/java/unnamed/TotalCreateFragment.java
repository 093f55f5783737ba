/*
 * A member picker screen that collects people into a selection, shows them as a horizontal chip
 * list under the toolbar, and on OK starts a chat, video chat, broadcast, secret chat or VIP-list
 * update, depending on purposeType. Members come in two ways: bus messages from the pager pages
 * (codes in eventFilter) either add one contact directly or open an AddMemberDialog, and that
 * dialog's confirmation returns through the child fragment manager to onMemberSelectionConfirmed.
 * Every addition passes validateMembers, which previews the merged list with
 * getTempAddMemberList2. It then reaches addSelectedMembers on the UI thread, which updates the
 * list, the title count and the OK item. Search text goes out on the bus as code 10001.
 * onCreateView must read the arguments before setupToolbar and the pager use purposeType, and
 * setupToolbar must find okMenuItem before updateTitle runs.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.internal.RunOnUiThread;
import com.google.android.material.appbar.AppBarLayout;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.main.view.CommonTabLayout;
import com.lansabex.common.main.view.CommonToolbar;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.main.call.CallEventListener;
import com.lansabex.mysinglesquare.main.call.view.MeetingActivity;
import com.lansabex.mysinglesquare.main.navigation.model.BottomSheetMemberItem;
import com.lansabex.mysinglesquare.main.navigation.model.CreateChatItem;
import com.lansabex.mysinglesquare.widget.SearchBoxClearableEditText;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.main.models.ChannelInfoModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The screen acts as toolbar menu listener, bus receiver and chatroom listener. It also serves as
 * the view passed to ChatroomMemberPresenter, which calls back into onMembersSelected,
 * onItemSelected, validateMembers and onChatroomChanged.
 */
public class TotalCreateFragment extends BaseFragment2 implements Toolbar.OnMenuItemClickListener, MessageBus2.MessageReceiver, BundleStateSaver, ChatroomListener2 {

    /**
     * Used both as the log tag and as the fragment tag for the dialogs shown from onMessage.
     */
    public static final String TAG = TotalCreateFragment.class.getSimpleName();

    public CommonToolbar toolbar;

    public CommonTabLayout tabLayout;
    public SearchBoxClearableEditText searchEditText;

    public ViewPager viewPager;
    public MainPagerAdapter pagerAdapter;
    /**
     * Read from the arguments in onCreateView. It picks the title, member limit, leave texts, add
     * type, chatbot message and submit branch.
     */
    public ChatCreateType purposeType;
    /**
     * Base toolbar title set in setupToolbar; updateTitle appends the selected count to it.
     */
    public String title;
    /**
     * Filled in setupToolbar from config or policy values; validateMembers compares the merged
     * list size against it.
     */
    public int maxMemberCount;
    /**
     * Ordered newest batch first by addSelectedMembers. It may be replaced wholesale by the
     * argument list in onCreateView and is reversed in place when OK is pressed.
     */
    public ArrayList<BottomSheetMemberItem> selectedMembers = new ArrayList<>();
    public RecyclerView selectedMemberList;
    public SelectedMemberAdapter selectedMemberAdapter;
    /**
     * Built in onCreateView with this fragment as its view; it receives chosen chatroom ids and
     * secret-chat members.
     */
    public ChatroomMemberListener chatroomController;
    /**
     * Set only for video and announcement purposes by setChatbotMessage; it is the toast shown
     * when a chatbot would be the only member.
     */
    public String chatbotMessage;
    public AppBarLayout appBarLayout;
    /**
     * Shown only while at least one member is selected (see updateTitle).
     */
    public MenuItem okMenuItem;

    /**
     * Codes this fragment subscribes to in onCreate; onMessage has one branch for each of them.
     */
    public final MessageBus2.MessageCodes eventFilter = new MessageBus2.MessageCodes(Arrays.asList(
        10002,
        10003,
        10004,
        10005,
        10023,
        10025,
        10037
    ));

    /**
     * The int is a ChatCreateType code, converted back with ChatCreateType.fromCode in
     * onCreateView.
     */
    public static TotalCreateFragment newInstance(int purposeType) {
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_PURPOSE_TYPE", purposeType);

        TotalCreateFragment totalCreateFragment = new TotalCreateFragment();
        totalCreateFragment.setArguments(bundle);
        return totalCreateFragment;
    }

    /**
     * The list given here replaces selectedMembers in onCreateView, so the screen opens with those
     * members already shown and counted.
     */
    public static TotalCreateFragment newInstance(int purposeType, ArrayList<BottomSheetMemberItem> inputMembers) {
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_PURPOSE_TYPE", purposeType);
        bundle.putParcelableArrayList("KEY_ORG_MEMBER_LIST", inputMembers);

        TotalCreateFragment totalCreateFragment = new TotalCreateFragment();
        totalCreateFragment.setArguments(bundle);
        return totalCreateFragment;
    }

    /**
     * 검색어가 있으면 지우고, 없으면 나가기 확인 팝업을 띄웁니다.
     *
     * @return 항상 true
     */
    @Override
    public boolean handleBackPress() {
        // The empty search event lets the pages reset their results along with the cleared box.
        if (searchEditText.getText().length() > 0) {
            searchEditText.setText("");
            sendEmptySearchEvent();
            return true;
        }

        // Back is always consumed; the screen is left only through the popup's leave button.
        showLeaveConfirmPopup();
        return true;
    }

    @Override
    public void onChatroomChanged(ChatroomEntity chatroom) {
        // Navigation touches the fragment manager and views, so it is posted to the UI thread and
        // rechecks attachment there.
        RunOnUiThread.runOnUiThread(() -> navigateToChatroom(chatroom));
    }

    /**
     * Linear scan over the current selection, matching on user id only.
     */
    public final boolean isMemberAdded(final long addedMemberId) {
        return selectedMembers.stream()
            .anyMatch(selectedMember -> isSameUserId(addedMemberId, selectedMember));
    }

    public static boolean isSameUserId(long memberId, BottomSheetMemberItem selectedMember) {
        return selectedMember.getUserId() == memberId;
    }

    /**
     * Each case casts message.obj to the type its sender uses for that code. An object of another
     * type throws ClassCastException here.
     */
    @Override
    public void onMessage(@NonNull Message message) {
        Logger2.logWarning("handleUiEvent() :: " + message.what, TAG);
        switch (message.what) {
            case 10002:
                // obj carries a boxed Long; the cast unboxes it.
                long chatroomId = (long) message.obj;
                // The dialog is given the current selection and the chatroom id as text. Its add
                // type comes from getAddMemberType, so it differs per purpose. Its confirmation is
                // expected back under KEY_POSITIVE_BUTTON_CALLBACK on the child fragment manager.
                AddMemberDialog addChatMemberFragment = AddMemberDialog.newInstanceWithSelection(
                    R.string.add_group_add_members,
                    "",
                    String.valueOf(chatroomId),
                    getAddMemberType(),
                        selectedMembers,
                    false
                );

                addChatMemberFragment.show(getChildFragmentManager(), TAG);
                break;
            case 10003:
                ChannelInfoModel channelItem = (ChannelInfoModel) message.obj;
                // The dialog label joins workspace and channel names, e.g. workspace "Design" and
                // channel "Daily" give "Design | Daily".
                String channelInfo = channelItem.getWorkspaceName() + " | " + channelItem.getChannelTitleName();
                AddMemberDialog addMemberChannelFragment = AddMemberDialog.newInstanceWithSelection(
                    R.string.add_group_add_members,
                    channelInfo,
                    String.valueOf(channelItem.getClientChannelId()),
                    AddMemberType.ADD_MEMBER_BY_CHANNEL_ID,
                        selectedMembers,
                    false
                );
                addMemberChannelFragment.show(getChildFragmentManager(), TAG);
                break;
            case 10004:
                // A tapped group opens the same dialog, keyed by the group id instead of a
                // chatroom id.
                ContactItem2 groupItem = (ContactItem2) message.obj;
                AddMemberDialog addGroupMemberFragment = AddMemberDialog.newInstanceWithSelection(
                    R.string.add_group_add_members,
                    groupItem.getName(),
                    groupItem.getGroupId(),
                    AddMemberType.ADD_MEMBER_BY_PORTAL_GROUP_ID,
                        selectedMembers,
                    false
                );
                addGroupMemberFragment.show(getChildFragmentManager(), TAG);
                break;
            // A single tapped contact is added directly, without a dialog.
            case 10005:
                ContactItem2 addedMember = (ContactItem2) message.obj;
                // For video and announcement purposes, a chatbot may not be the first member.
                // Duplicates are not rejected here: validateMembers and addSelectedMembers drop
                // the old entry, so tapping an already selected person moves them to the front.
                if (purposeType == ChatCreateType.CREATE_VIDEO_CHAT || purposeType == ChatCreateType.CREATE_ANNOUNCEMENT_CHAT) {
                    // The chatbot test applies only while nothing is selected yet. A chatbot added
                    // later is still refused by validateMembers, without a toast for these
                    // purposes, unless it is marked fixed.
                    if (null != selectedMembers && selectedMembers.size() == 0 && ContactUtils.isChatbot(addedMember.getUserTypeCd())) {
                        ToastUtil.postFilledToast(getContext(), chatbotMessage);
                        break;
                    }

                    final List<BottomSheetMemberItem> members = new ArrayList<BottomSheetMemberItem>();
                    members.add(MemberItemMapper.fromPresenceUser(addedMember));
                    final boolean validation = validateMembers(members);
                    if (validation) {
                        onMembersSelected(members);
                    }
                    break;
                }

                // Other purposes refuse a repeat tap with a toast. The user id is a string parsed
                // to long, so a non-numeric id throws NumberFormatException.
                if (isMemberAdded(Long.parseLong(addedMember.getUserId()))) {
                    onItemSelected(R.string.member_has_already_added);
                    break;
                }

                // A one-element list is used so the tap goes through the same validation and add
                // path as a dialog batch.
                final List<BottomSheetMemberItem> members = new ArrayList<BottomSheetMemberItem>();
                final BottomSheetMemberItem singleMember = MemberItemMapper.fromPresenceUser(addedMember);
                members.add(singleMember);

                final boolean validation = validateMembers(members);
                if (validation) {
                    onMembersSelected(members);
                }
                break;
            case 10023:
                // The presenter decides what selecting an existing chatroom does.
                long selectedChatroomId = (long) message.obj;
                chatroomController.onChatroomSelected(selectedChatroomId);
                break;
            case 10025:
                // Shows the soft keyboard for the inner text view of the search box and clears any
                // keyword, as showKeyboard does, but without moving focus.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(searchEditText.findViewById(R.id.clearable_text1), InputMethodManager.SHOW_IMPLICIT);
                if (searchEditText.getText().length() > 0) {
                    searchEditText.setText("");
                    sendEmptySearchEvent();
                }
                break;
            case 10037:
                Logger2.logWarning("Total Create Chat View Pager - UI_EVENT_CREATE_CHATROOM_ADD_ORG_MEMBER", TAG);
                // The array holds the label at index 0 and the department id at index 1, so it
                // needs at least two entries.
                String[] orgInfo = (String[]) message.obj;
                AddMemberDialog addChatOrgMemberFragment = AddMemberDialog.newInstanceWithSelection(
                    R.string.add_group_add_members,
                    orgInfo[0],
                    orgInfo[1],
                    AddMemberType.ADD_MEMBER_BY_DEPT_ID_FOR_CHAT,
                        selectedMembers,
                    false
                );
                addChatOrgMemberFragment.show(getChildFragmentManager(), TAG);
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("checkstyle:MagicNumber")
    public final void searchMembers() {
        String text = searchEditText.getText().toString().trim();
        int passwordLengthCriteria = PasswordUtils.getPasswordComplexity(text);
        // Whitespace-only input trims to empty and is treated as clearing the search.
        if (TextUtils.isEmpty(text)) {
            sendEmptySearchEvent();
            return;
        }

        if (text.length() <= passwordLengthCriteria) {
            Logger2.logError("return search", TAG);
            return;
        }

        // The same limit, 50, is both the check and the number formatted into the toast.
        // showToastIfNotDuplicate keeps repeated keystrokes from stacking toasts.
        if (text.length() >= 50) {
            String toastMessage =
                String.format(CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.toast_text_max_Length_max_d), 50);
            ToastUtil.showToastIfNotDuplicate(CommonApplication.getAppContext(), toastMessage);
            return;
        }

        sendSearchKeywordEvent(text);
    }

    @Override
    @SuppressWarnings("checkstyle:MagicNumber")
    public boolean validateMembers(List<BottomSheetMemberItem> members) {
        // Has side effects: it may vibrate and may drop entries from the members list passed in
        // (see getTempAddMemberList2), so callers later add the trimmed list.
        List<BottomSheetMemberItem> tempUserList = getTempAddMemberList2(members);
        if (tempUserList.size() > maxMemberCount) {
            if (purposeType == ChatCreateType.ADD_TO_VIP_LIST) {
                ToastUtil.showResToastWithDuration(getContext(), R.string.contact_toast_over_maximum_member, maxMemberCount);
            } else {
                ToastUtil.showResToastWithDuration(getContext(), R.string.contact_toast_over_maximum_chat_member, maxMemberCount + 1);
            }
            return false;
        }

        List<BottomSheetMemberItem> unselectableMembers = filterSelectableMembers(tempUserList);

        if (!unselectableMembers.isEmpty()) {
            switch (purposeType) {
                case CREATE_CHAT:
                case CREATE_VIDEO_CHAT:
                case CREATE_ANNOUNCEMENT_CHAT:
                case CREATE_SECRET_CHAT:
                    return false;
                case ADD_TO_VIP_LIST:
                    ToastUtil.showStringResToast(getContext(), R.string.bot_app_can_not_be_added);
                    return false;
            }
        }
        return true;
    }

    /**
     * Despite its name, it returns the members that may not be added: chatbots not marked fixed.
     * An empty result means every member is allowed.
     */
    public final List<BottomSheetMemberItem> filterSelectableMembers(List<BottomSheetMemberItem> members) {
        List<BottomSheetMemberItem> unselectableMembers = new ArrayList<>();
        for (BottomSheetMemberItem item : members) {
            if (ContactUtils.isChatbot(item.getUserTypeCd()) && !item.isFixed()) {
                unselectableMembers.add(item);
            }
        }
        return unselectableMembers;
    }

    @Override
    public String getSearchKeyword() {
        // Falls back to an empty keyword before onCreateView has found the search box.
        return searchEditText == null ? "" : searchEditText.getText().toString();
    }

    /**
     * VIP and any purpose not listed use the plain chatroom add type.
     */
    public final AddMemberType getAddMemberType() {
        if (purposeType == ChatCreateType.CREATE_CHAT) {
            return AddMemberType.ADD_MEMBER_BY_CHATROOM_ID_FOR_CHAT;
        } else if (purposeType == ChatCreateType.CREATE_VIDEO_CHAT) {
            return AddMemberType.ADD_MEMBER_BY_CHATROOM_ID_FOR_VIDEO_CHAT;
        } else if (purposeType == ChatCreateType.CREATE_ANNOUNCEMENT_CHAT) {
            return AddMemberType.ADD_MEMBER_BY_CHATROOM_ID_FOR_ANNOUNCEMENT_CHAT;
        } else if (purposeType == ChatCreateType.CREATE_SECRET_CHAT) {
            return AddMemberType.ADD_MEMBER_BY_CHATROOM_ID_FOR_SECRET_CHAT;
        }
        return AddMemberType.ADD_MEMBER_BY_CHATROOM_ID;
    }

    /**
     * Message text of the leave popup; a purpose not listed yields an empty string.
     */
    public final String getLeaveContent() {
        String leaveContent = "";
        switch (purposeType) {
            case CREATE_CHAT:
                leaveContent = getString(R.string.content_leave_start_a_chat);
                break;
            case CREATE_VIDEO_CHAT:
                leaveContent = getString(R.string.content_leave_start_video_chat);
                break;
            case CREATE_ANNOUNCEMENT_CHAT:
                leaveContent = getString(R.string.content_leave_create_announcement);
                break;
            case CREATE_SECRET_CHAT:
                leaveContent = getString(R.string.content_leave_start_secret_chat);
                break;
            case ADD_TO_VIP_LIST:
                leaveContent = getString(R.string.content_leave_add_vip);
                break;
            default:
                break;
        }
        return leaveContent;
    }

    /**
     * Title of the leave popup, chosen with the same purpose cases as getLeaveContent.
     */
    public final String getLeaveTitle() {
        String leaveContent = "";
        switch (purposeType) {
            case CREATE_CHAT:
                leaveContent = getString(R.string.title_leave_start_a_chat);
                break;
            case CREATE_VIDEO_CHAT:
                leaveContent = getString(R.string.title_leave_start_video_chat);
                break;
            case CREATE_ANNOUNCEMENT_CHAT:
                leaveContent = getString(R.string.title_leave_create_announcement);
                break;
            case CREATE_SECRET_CHAT:
                leaveContent = getString(R.string.title_leave_start_secret_chat);
                break;
            case ADD_TO_VIP_LIST:
                leaveContent = getString(R.string.title_leave_add_vip_list);
                break;
            default:
                break;
        }
        return leaveContent;
    }

    @Override
    public void onMembersSelected(List<BottomSheetMemberItem> members) {
        // Callers may run off the UI thread (for example presenter callbacks), so the list
        // mutation and view updates are posted.
        RunOnUiThread.runOnUiThread(() -> addSelectedMembers(members));
    }

    /**
     * isAttached guards against the fragment losing its view before the posted work ran. Existing
     * entries with the same user id are removed and the batch goes to the front. The list then
     * holds each user once, with the newest batch first.
     */
    private void addSelectedMembers(final List<BottomSheetMemberItem> members) {
        if (isAttached()) {
            // An empty batch changes nothing, so the title and list are not refreshed.
            if (members.isEmpty()) {
                Logger2.logWarning("addSelectedListView() - selected users are empty", TAG);
                return;
            }

            if (selectedMembers.isEmpty()) {
                selectedMembers.addAll(0, members);
            } else {
                // Removal goes through the iterator so the list can shrink while it is being
                // walked.
                Iterator<BottomSheetMemberItem> itor = selectedMembers.iterator();
                while (itor.hasNext()) {
                    BottomSheetMemberItem tempItem = itor.next();
                    for (BottomSheetMemberItem memberItem : members) {
                        if (memberItem.getUserId() == tempItem.getUserId()) {
                            itor.remove();
                            break;
                        }
                    }
                }
                // Example: selection [A, B] and batch [B, C]: B is removed, leaving [A], then the
                // batch is prepended, giving [B, C, A].
                selectedMembers.addAll(0, members);
            }

            // The adapter is reset with the field's current list, which onCreateView may have
            // replaced. updateSelectedList then notifies it and toggles visibility.
            selectedMemberAdapter.setItems(selectedMembers);
            updateSelectedList();
            updateTitle();
            // Expands the app bar so the chip row, which sits in it, comes back into view after
            // scrolling.
            appBarLayout.setExpanded(true);
        }
    }

    @Override
    public void onItemSelected(final int stringResId) {
        RunOnUiThread.runOnUiThread(() -> showToastMessage(stringResId));
    }

    @Override
    public boolean isAttached() {
        // Every posted UI task checks this first, since the view or activity may be gone by the
        // time the task runs.
        return !isRemoving() && getActivity() != null && !isDetached() && isAdded() && getView() != null;
    }

    public final void updateSearchHint(final int position) {
        // Page-change callbacks post the hint update rather than setting it inline.
        RunOnUiThread.runOnUiThread(() -> setSearchHintText(position));
    }

    private void setSearchHintText(int position) {
        SearchTabs.setSearchHint(searchEditText, position);
    }

    public final void updateSelectedList() {
        // The chip row takes no space when nothing is selected.
        if (selectedMembers.size() > 0) {
            selectedMemberList.setVisibility(View.VISIBLE);
        } else {
            selectedMemberList.setVisibility(View.GONE);
        }
        selectedMemberAdapter.notifyDataSetChanged();
    }

    /**
     * This fragment is popped first. Then the chatroom opens through ChatroomNavigator in a
     * ListActionCallback host, or through a deep link with the secure type code in
     * MeetingActivity. Any other host only gets the pop.
     */
    private void navigateToChatroom(ChatroomEntity chatroom) {
        if (isAttached()) {
            FragmentManager manager = getParentFragmentManager();
            manager.popBackStack();

            FragmentActivity activity = getActivity();
            if (activity instanceof ListActionCallback) {
                ChatroomNavigator.openChatroom(activity, chatroom);
            } else if (activity instanceof MeetingActivity) {
                DeepLinkUtil.openChatroomWithType(activity, chatroom.getClientChatroomId(),
                        chatroom.getServerChatroomId(), ChatroomType.SECURE.getCode());
            }
        }
    }

    public final void sendEmptySearchEvent() {
        // Shares code 10001 with keyword searches; an empty keyword is what tells the pages to
        // reset.
        MessageBus2.sendWithObj(10001, "");
    }

    public final void sendSearchKeywordEvent(String keyword) {
        Logger2.logWarning("sendSearchKeywordEvent() : keyword -- " + keyword, TAG);
        MessageBus2.sendWithObj(10001, keyword);
    }

    private void showToastMessage(final int messageId) {
        ToastUtil.showStringResToast(getContext(), messageId);
    }

    /**
     * Builds a preview of the selection after adding inputMembers, leaving selectedMembers
     * untouched. For each existing entry, the first input with the same id wins: a fixed existing
     * entry keeps its place and the input copy is removed from inputMembers itself, so that list
     * must support removal. Otherwise the existing entry is dropped. Example: selected [A fixed,
     * B] with input [A, C] leaves input [C] and returns [C, A, B].
     */
    public final List<BottomSheetMemberItem> getTempAddMemberList2(List<BottomSheetMemberItem> inputMembers) {
        List<BottomSheetMemberItem> tmpUserList = new ArrayList<>();
        // An empty batch yields an empty preview, so validateMembers passes it and
        // addSelectedMembers then ignores it.
        if (inputMembers.isEmpty()) {
            Logger2.logWarning("getTempAddMemberList() - selected users are empty", TAG);
            return tmpUserList;
        }
        boolean equalItem = false;
        tmpUserList.addAll(selectedMembers);
        if (tmpUserList.isEmpty()) {
            tmpUserList.addAll(0, inputMembers);
        } else {
            Iterator<BottomSheetMemberItem> iterator = tmpUserList.iterator();
            while (iterator.hasNext()) {
                BottomSheetMemberItem tempItem = iterator.next();
                Iterator<BottomSheetMemberItem> iterator2 = inputMembers.iterator();
                while (iterator2.hasNext()) {
                    BottomSheetMemberItem memberItem = iterator2.next();
                    if (memberItem.getUserId() == tempItem.getUserId()) {
                        equalItem = true;
                        if (tempItem.isFixed()) { // 고정 멤버라면 입력 목록에서 제거
                            iterator2.remove();
                        } else {
                            iterator.remove();
                        }
                        break;
                    }
                }
            }
            tmpUserList.addAll(0, inputMembers);
        }
        // Haptic feedback happens only when no input matched an existing member, which includes
        // every add to an empty selection. The 50 ms pulse is skipped in silent mode.
        if (!equalItem) {
            AudioManager manager = (AudioManager) CommonApplication.getAppContext().getSystemService(Context.AUDIO_SERVICE);
            if (manager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE ||
                manager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                ((Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(50);
            }
        }
        return tmpUserList;
    }

    public final void initSearchView() {
        SearchTabs.initTabTypes();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscription lasts from onCreate to onDestroy rather than following the view lifecycle.
        MessageBus2.subscribe(this, eventFilter);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    @SuppressWarnings("checkstyle:MagicNumber")
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        View totalCreateView = inflater.inflate(R.layout.fragment_total_create_view_pager, container, false);

        // Arguments are read first because setupToolbar, the pager adapter and setChatbotMessage
        // all depend on purposeType.
        if (null != getArguments()) {
            if (getArguments().containsKey("KEY_PURPOSE_TYPE")) {
                purposeType = ChatCreateType.fromCode(getArguments().getInt("KEY_PURPOSE_TYPE"));
            }

            if (getArguments().containsKey("KEY_ORG_MEMBER_LIST")) {
                // The field now refers to the argument list, and the adapter below is built with
                // that same reference.
                selectedMembers = getArguments().getParcelableArrayList("KEY_ORG_MEMBER_LIST");
            }
        }

        setHasOptionsMenu(true);

        toolbar = totalCreateView.findViewById(R.id.toolbar_total_create);

        appBarLayout = totalCreateView.findViewById(R.id.appbar_layout);

        // Must follow the argument read and precede any updateTitle call, since it sets title,
        // maxMemberCount and okMenuItem.
        setupToolbar();

        // Tab types are set up before the first hint is applied at the end of this method.
        initSearchView();
        searchEditText = totalCreateView.findViewById(R.id.total_create_search_edit_text);
        searchEditText.setHintTextColor(ThemeUtils.getThemeColor(getContext(), R.attr.HintTextColor));
        // Clearing with the button resets the pages the same way back press does.
        searchEditText.setClearButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEmptySearchEvent();
            }
        });

        // The keyboard shows a search key and never switches to fullscreen extract mode. Pressing
        // search runs searchMembers and hides the keyboard; other actions are left to the default
        // handling.
        searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchMembers();
                    CommonUtils.hideKeyboardForFocus(getActivity());
                    return true;
                }
                return false;
            }
        });

        searchEditText.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // With the instant-search policy on, every edit runs searchMembers; with it off,
                // searches run only from the keyboard's search key.
                if (!(Boolean) PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_INSTANT_SEARCH)) {
                    return;
                }
                searchMembers();
            }
        });

        viewPager = totalCreateView.findViewById(R.id.total_create_viewpager);
        // Keeps up to four pages on each side of the current one alive, so their state survives
        // tab switches.
        viewPager.setOffscreenPageLimit(4);


        tabLayout = totalCreateView.findViewById(R.id.tab_layout_total_create);

        // The pages are built from purposeType, so it must already be set here.
        pagerAdapter = new MainPagerAdapter(getChildFragmentManager(), getContext(), purposeType);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Each tab has its own search hint, applied when the page changes.
                updateSearchHint(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Auto-refresh makes the tabs follow the adapter, so linking before setAdapter still fills
        // the tabs once the adapter is set.
        tabLayout.setupWithViewPager(viewPager, true);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // Needs at least one page; with none, getTabAt returns null.
        tabLayout.getTabAt(0).select();

        selectedMemberList = totalCreateView.findViewById(R.id.rl_selected_member_list_view);
        // After a chip removal, the adapter calls back here to refresh the count, OK visibility
        // and chip row, with the same haptic rule as getTempAddMemberList2.
        selectedMemberAdapter = new SelectedMemberAdapter(selectedMembers, new SelectedMemberAdapter.OnMemberRemoveListener() {
            @Override
            public void removeItem(int position) {
                updateTitle();
                updateSelectedList();
                AudioManager manager = (AudioManager) CommonApplication.getAppContext().getSystemService(Context.AUDIO_SERVICE);
                if (manager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE ||
                        manager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                    ((Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(50);
                }
            }
        });

        selectedMemberAdapter.setItems(selectedMembers);
        selectedMemberList.setAdapter(selectedMemberAdapter);
        selectedMemberList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        updateSelectedList();

        // Created after the views exist, since its callbacks reach the toolbar and lists.
        chatroomController = new ChatroomMemberPresenter(this);

        // The first hint is for the employee tab, matching page 0 selected above.
        updateSearchHint(SearchTabs.TYPE_EMPLOYEE);

        setChatbotMessage();

        // Registered last so the views used by the handlers already exist.
        registerResultListeners();

        return totalCreateView;
    }

    public final void setChatbotMessage() {
        switch (purposeType) {
            case CREATE_VIDEO_CHAT:
                chatbotMessage = getContext().getString(R.string.video_chat_with_chatbot);
                break;
            case CREATE_ANNOUNCEMENT_CHAT:
                chatbotMessage = getContext().getString(R.string.announcement_with_chatbot);
                break;
            default:
                break;
        }
    }

    public final void registerResultListeners() {
        // Both listeners live on the child fragment manager and are tied to this fragment's
        // lifecycle. Only children shown through getChildFragmentManager, like the dialogs in
        // onMessage, can deliver to them.
        getChildFragmentManager().setFragmentResultListener("OPEN_KEYBOARD_FROM_SEARCH_KEYWORD",
                this,
                this::onOpenKeyboardRequested
        );

        getChildFragmentManager().setFragmentResultListener("KEY_POSITIVE_BUTTON_CALLBACK",
                this,
                this::onMemberSelectionConfirmed
        );
    }

    private void onOpenKeyboardRequested(String requestKey, Bundle result) {
        showKeyboard();
    }

    /**
     * Results are accepted only when the title resource resolves to the add_group_add_members
     * text, compared ignoring case. A result without a title gives "" and is ignored. A missing
     * checked list becomes an empty batch, which changes nothing.
     */
    private void onMemberSelectionConfirmed(String requestKey, Bundle result) {
        final String title = result.containsKey("KEY_BOTTOM_SHEET_TITLE")
            ? getString(result.getInt("KEY_BOTTOM_SHEET_TITLE"))
            : "";

        List<BottomSheetMemberItem> checkedList = new ArrayList<>();
        if (result.containsKey("KEY_CHECKED_MEMBER_LIST")) {
            checkedList = result.getParcelableArrayList("KEY_CHECKED_MEMBER_LIST");
        }

        if (title.equalsIgnoreCase(getString(R.string.add_group_add_members))) {
            if (purposeType == ChatCreateType.CREATE_VIDEO_CHAT || purposeType == ChatCreateType.CREATE_ANNOUNCEMENT_CHAT) {
                // Unlike the single-tap case, this rejects a batch that is exactly one chatbot,
                // regardless of who is already selected.
                if (checkedList.size() == 1 && ContactUtils.isChatbot(checkedList.get(0).getUserTypeCd())) {
                    ToastUtil.postFilledToast(getContext(), chatbotMessage);
                } else if (validateMembers(checkedList)) {
                    onMembersSelected(checkedList);
                }
            } else if (validateMembers(checkedList)) {
                onMembersSelected(checkedList);
            }
        }
    }

    @Override
    public void onDestroy() {
        MessageBus2.unsubscribe(this);
        super.onDestroy();
    }

    @Override
    public void onOpenOriginalRequested(Bundle savedInstanceState) {
    }

    public final void setupToolbar() {
        // okMenuItem is looked up right after inflation because updateTitle at the end of this
        // method dereferences it.
        toolbar.inflateMenu(R.menu.ok_simple_menu);
        okMenuItem = toolbar.getMenu().findItem(R.id.menu_ok);
        toolbar.setOnMenuItemClickListener(this);
        toolbar.setNavigationIcon(R.drawable.topbar_ic_delete_nor);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click that ClickGuard.tryPost reports as guarded is ignored, so rapid taps
                // open at most the one popup this call would show.
                if (ClickGuard.tryPost()) {
                    return;
                }
                showLeaveConfirmPopup();
            }
        });

        // All four limits are parsed whatever the purpose; a non-numeric value throws
        // NumberFormatException and stops view creation.
        int noticeMaxSize = Integer.parseInt(ConfigManager.getInstance().getValue(PolicyKey2.MAX_NOTICE_MEMBER.name()));
        int chatMaxSize = Integer.parseInt(ConfigManager.getInstance().getValue(PolicyKey2.MAX_CHAT_MEMBER.name()));
        int videoChatMaxSize = Integer.parseInt(ConfigManager.getInstance().getValue(PolicyKey2.MAXIMUM_VCHAT_MEMBER_COUNT.name()));
        int vipCreateMaxSize = Integer.parseInt((String) PolicyManager.getInstance().getValue(PreferenceKey.POLICY_VIP_ALARM_LIMITATION));
        switch (purposeType) {
            case CREATE_CHAT:
                title = getString(R.string.menu_start_a_chat);
                maxMemberCount = chatMaxSize;
                break;
            case CREATE_VIDEO_CHAT:
                title = getString(R.string.contact_create_voice_chat);
                toolbar.setLogo(R.drawable.topbar_ic_voicevideochat);
                maxMemberCount = videoChatMaxSize;
                break;
            case CREATE_ANNOUNCEMENT_CHAT:
                title = getString(R.string.contact_create_noti_room);
                toolbar.setLogo(R.drawable.topbar_ic_notice);
                maxMemberCount = noticeMaxSize;
                break;
            case CREATE_SECRET_CHAT:
                title = getString(R.string.create_secure_chat);
                toolbar.setLogo(R.drawable.topbar_ic_secret);
                // Secret chats use a fixed constant instead of a config value.
                maxMemberCount = MaxSecureChatMemberLimit.MAX_SECURE_CHAT_MEMBERS;
                break;
            case ADD_TO_VIP_LIST:
                title = getString(R.string.settings_vip_list_add_title);
                maxMemberCount = vipCreateMaxSize;
                break;
            default:
                break;
        }

        updateTitle();
    }

    public final void updateTitle() {
        // Example: title "New chat" with three selected shows "New chat (3)" and the OK item; with
        // none selected, only "New chat" shows and OK is hidden.
        StringBuffer titleText = new StringBuffer();
        titleText.append(title);

        if (selectedMembers.size() > 0) {
            titleText.append(" ");
            titleText.append("(").append(selectedMembers.size()).append(")");
            okMenuItem.setVisible(true);
        } else {
            okMenuItem.setVisible(false);
        }

        toolbar.setTitle(titleText);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.menu_ok) {
            // The selection is newest-first, so reversing gives the order members were picked,
            // e.g. [C, B, A] becomes [A, B, C]. The reversal changes the field itself and stays in
            // effect afterward.
            Collections.reverse(selectedMembers);
            switch (purposeType) {
                case CREATE_CHAT:
                    submitGroupChat();
                    break;
                case CREATE_VIDEO_CHAT:
                    submitVideoChat();
                    break;
                case CREATE_SECRET_CHAT:
                    // Secret chat does not navigate here; the converted members go to the
                    // presenter.
                    ArrayList<ChatroomMemberEntity> members = new ArrayList<>();
                    for (BottomSheetMemberItem item2 : selectedMembers) {
                        ChatroomMemberEntity chatroomMember = ChatroomMemberEntity.create(item2.getUserId())
                            .setUserName(item2.getName())
                            .setRoleCode(item2.getUserTypeCd());
                        members.add(chatroomMember);
                    }

                    chatroomController.onMembersLoaded(members);
                    break;
                case CREATE_ANNOUNCEMENT_CHAT:
                    submitBroadcast();
                    break;
                case ADD_TO_VIP_LIST:
                    submitVipList();
                    break;
                default:
                    break;
            }
        }
        // Returns false for every item, including OK after it has been handled.
        return false;
    }

    public final void submitVipList() {
        // The selection list itself is sent on the bus under code 40000, then this fragment is
        // popped.
        MessageBus2.sendWithObj(40000, selectedMembers);
        getParentFragmentManager().popBackStack();
    }

    public final void submitVideoChat() {
        // A lone chatbot is refused: the selection is cleared and the title and chip row refresh,
        // so the user starts over.
        if (selectedMembers.size() == 1 && ContactUtils.isChatbot(selectedMembers.get(0).getUserTypeCd())) {
            ToastUtil.postFilledToast(getContext(), chatbotMessage);
            selectedMembers.clear();
            updateSelectedList();
            updateTitle();
        } else {
            ArrayList<ChatroomMemberEntity> members = new ArrayList<>();
            for (BottomSheetMemberItem item : selectedMembers) {
                ChatroomMemberEntity chatroomMember = ChatroomMemberEntity.create(item.getUserId())
                        .setUserName(item.getName())
                        .setRoleCode(item.getUserTypeCd());
                members.add(chatroomMember);
            }

            // This fragment is popped before the new chatroom screen replaces the right container.
            getParentFragmentManager().popBackStack();
            // One member gives a one-to-one room, more give a group; both are built to start a
            // video chat at once.
            ChatroomType createChatType = members.size() == 1 ? ChatroomType.ONETOONE : ChatroomType.GROUPCHAT;
            ChatroomFragment chatroomFragment = ChatroomFragment.newInstanceForCreateChat(
                    new CreateChatItem.Builder(createChatType, members)
                            .startVchat(CreateChatItem.StartVchatType.VCHAT)
                            .build());

            FragmentActivity activity = getActivity();
            if (activity instanceof ListActionCallback) {
                ListActionCallback actionCallback = (ListActionCallback) activity;
                actionCallback.replaceFragmentInRightContainer(chatroomFragment);
            } else if (activity instanceof MeetingActivity && CallEventListener.getInstance().isInMeeting2()) {
                ToastUtil.showStringResToast(activity, R.string.vchat_already_exist_error);
            }
        }
    }

    /**
     * Same lone-chatbot rule as submitVideoChat; otherwise one member gives BROADCAST_SINGLE and
     * more give BROADCAST.
     */
    public final void submitBroadcast() {
        if (selectedMembers.size() == 1 && ContactUtils.isChatbot(selectedMembers.get(0).getUserTypeCd())) {
            ToastUtil.postFilledToast(getContext(), chatbotMessage);
            selectedMembers.clear();
            updateSelectedList();
            updateTitle();
        } else {
            ArrayList<ChatroomMemberEntity> members = new ArrayList<>();
            for (BottomSheetMemberItem item : selectedMembers) {
                ChatroomMemberEntity chatroomMember = ChatroomMemberEntity.create(item.getUserId())
                        .setUserName(item.getName())
                        .setRoleCode(item.getUserTypeCd());

                members.add(chatroomMember);
            }
            getParentFragmentManager().popBackStack();
            ChatroomType createChatType = members.size() == 1 ? ChatroomType.BROADCAST_SINGLE : ChatroomType.BROADCAST;
            ChatroomFragment chatroomFragment = ChatroomFragment.newInstanceForCreateChat(
                new CreateChatItem.Builder(createChatType, members).build());
            FragmentActivity activity = getActivity();
            if (activity instanceof ListActionCallback) {
                ListActionCallback actionCallback = (ListActionCallback) activity;
                actionCallback.replaceFragmentInRightContainer(chatroomFragment);
            } else if (activity instanceof MeetingActivity) {
                // Outside a ListActionCallback host, a MeetingActivity opens the creation screen
                // by deep link with the same members and type.
                DeepLinkUtil.openMakeChatroomDetailed(activity, members, createChatType, null, false);
            }
        }
    }

    /**
     * No chatbot check here; validateMembers already kept non-fixed chatbots out. An empty
     * selection cannot reach this, since OK is hidden when nothing is selected.
     */
    public final void submitGroupChat() {
        ArrayList<ChatroomMemberEntity> members = new ArrayList<>();
        for (BottomSheetMemberItem item : selectedMembers) {
            ChatroomMemberEntity chatroomMember = ChatroomMemberEntity.create(item.getUserId())
                .setUserName(item.getName()).setRoleCode(item.getUserTypeCd());
            members.add(chatroomMember);
        }

        getParentFragmentManager().popBackStack();
        ChatroomType createChatType = members.size() == 1 ? ChatroomType.ONETOONE : ChatroomType.GROUPCHAT;
        ChatroomFragment chatroomFragment = ChatroomFragment.newInstanceForCreateChat(
            new CreateChatItem.Builder(createChatType, members).build());
        FragmentActivity activity = getActivity();
        if (activity instanceof ListActionCallback) {
            ListActionCallback actionCallback = (ListActionCallback) activity;
            actionCallback.replaceFragmentInRightContainer(chatroomFragment);
        } else if (activity instanceof MeetingActivity) {
            DeepLinkUtil.openMakeChatroomDetailed(activity, members, createChatType, null, false);
        }
    }

    /**
     * The leave button pops this fragment and dismisses the sheet. The red positive button,
     * labelled go back, only dismisses it.
     */
    public final void showLeaveConfirmPopup() {
        final MessageBottomSheetDialog dialog =
            MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
        dialog.setTitle(getLeaveTitle());
        dialog.setFooterText(getLeaveContent());
        dialog.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.RED);
        dialog.setCheckButtonRes(R.string.leave, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog2, int which) {
                FragmentManager manager = getParentFragmentManager();
                manager.popBackStack();
                dialog.dismiss();
            }

        });
        dialog.setPositiveButton(R.string.btn_go_back, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog1, int which) {
                dialog.dismiss();
            }
        });
        dialog.show(getChildFragmentManager(), "showLeaveConfirmPopup");
    }

    /**
     * Focus moves from the search box wrapper to its inner text view so typing goes there, and any
     * old keyword is cleared and announced as empty.
     */
    public final void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) searchEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchEditText.findViewById(R.id.clearable_text1), InputMethodManager.SHOW_IMPLICIT);
        searchEditText.clearFocus();
        searchEditText.findViewById(R.id.clearable_text1).requestFocus();
        if (searchEditText.getText().length() > 0) {
            searchEditText.setText("");
            sendEmptySearchEvent();
        }
    }
}
