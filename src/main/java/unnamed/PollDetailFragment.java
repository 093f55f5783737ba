/*
 * Shows one poll: its title, date range, response count and options, and lets the user vote, add
 * options, close, delete, reuse or share it. Arguments from newInstance are unpacked in onCreate
 * into pollData. onCreateView then asks ChatPollPresenter for the poll. The result arrives through
 * showPollResult and updatePollItem, which parse the entry into fields and rebuild the list
 * adapter and footer buttons. Every PollListView callback marshals its work onto the UI thread.
 * PollEventListener, registered on two event buses between onCreate and onDestroy, refreshes the
 * poll or updates the stored server id when matching events arrive.
 */
package unnamed;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.lifecycle.CreatePollEntry;
import com.lansabex.common.entry.lifecycle.GetPollResultEntry;
import com.lansabex.common.entry.lifecycle.ResponsePollEntry;
import com.lansabex.docviewer.R;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.SurveyStatus;
import com.lansabex.mysinglesquare.main.memo.view.MemoActivity;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.workspace.message.ChannelEntity;

import java.util.TimeZone;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class PollDetailFragment extends BaseFragment2 implements PollListView, PollDetailAdapter.OnCheckChangeListener, PollDetailAdapter.OnItemClickListener, View.OnClickListener {
    public final static String TAG = PollDetailFragment.class.getSimpleName();
    public PollDetailBinding binding;
    public boolean multiChoice = false;
    public boolean addFreeAllowed = false;
    public boolean noNameUsed = false;
    public boolean isOwner = false;
    public boolean inProgress = false;
    public boolean anyChosen = false;
    public boolean reloadPending = false;
    /**
     * Highest vote count of any option. updatePollItem resets it to 0 before parseExamples raises
     * it, and it is handed to the adapter alongside totalResponses.
     */
    public int maxCount = -1;
    public int totalResponses = 0;
    public boolean externalUser = false;
    public boolean canReuse = false;
    public boolean canShareChatroom = false;
    public boolean canSendMemo = false;
    /**
     * Set by parseExamples when some option is already chosen while the poll runs. Nothing here
     * sets it back to false. It decides the vote-again button state and the adapter's multi-select
     * mode.
     */
    public boolean chosenInProgress = false;
    public ChatPollPresenter chatroomService;
    public String questionId;
    /**
     * Option texts from the last parsed result, in server order. reusePoll passes them on to the
     * create screen.
     */
    public ArrayList<String> optionTexts;
    public PollDetailAdapter adapter;
    public PollEventListener eventListener;
    public PollPurpose purpose;
    /**
     * Built by restoreArguments. In onCheckChanged getName is sent as the server chatroom id,
     * getId as the client chatroom id, getPath as the poll id and getWidth as the chat type.
     */
    public ChatRoomInfo pollData;
    /**
     * Actions offered in the settings sheet, rebuilt by showPollSettings each time it opens.
     */
    public PollDialogHelper.PollAction[] actions;
    /**
     * Per-option chosen state as delivered by the server. currentChecks starts as a copy and is
     * toggled by taps, and hasChangedSelection compares the two arrays. Both arrays have one slot
     * per option.
     */
    public boolean[] initialChecks;
    public boolean[] currentChecks;

    /**
     * Shown by showLoadingView. Besides hiding the view, this also stops any animation running on
     * it.
     */
    private void hideLoadingView() {
        binding.loadingView.setVisibility(View.GONE);
        binding.loadingView.clearAnimation();
    }

    private void closeFragment() {
        getParentFragmentManager().popBackStack();
    }

    private void showDeleteOptionDialog() {
        PollDialogHelper.showConfirmDialog(getContext(),
                getParentFragmentManager(),
                CommonUtils.getStringSafe(getHostActivity(), R.string.poll_detail_option_remove),
                CommonUtils.getStringSafe(getHostActivity(), com.lansabex.squaremessenger.R.string.poll_delete_dialog_content), true);
    }

    private void showNotMemberDialog() {
        PollDialogHelper.showConfirmDialog(getContext(),
                getParentFragmentManager(),
                CommonUtils.getStringSafe(getHostActivity(), com.lansabex.squaremessenger.R.string.poll_error_is_not_chatroom_member),
                CommonUtils.getStringSafe(getHostActivity(), com.lansabex.squaremessenger.R.string.poll_error_is_not_chatroom_member_content), true);
    }

    /**
     * The wait message is set on every show, so the view never keeps an older text.
     */
    private void showLoadingView() {
        binding.loadingView.setVisibility(View.VISIBLE);
        binding.loadingView.showMessage(getString(com.lansabex.squaremessenger.R.string.setting_webview_please_wait));
    }

    private void showMessage(int msgRes) {
        ToastUtil.showToast(getContext(), msgRes, 68);
    }

    private void showUnauthorizedDialog() {
        PollDialogHelper.showConfirmDialog(getContext(),
                getParentFragmentManager(),
                CommonUtils.getStringSafe(getHostActivity(), com.lansabex.squaremessenger.R.string.poll_delete_unauthoriozed),
                CommonUtils.getStringSafe(getHostActivity(), com.lansabex.squaremessenger.R.string.poll_delete_unauthoriozed_content), false);
    }

    /**
     * Runs on the UI thread through showPollResult. The order of steps matters. updateSurveyStatus
     * must set inProgress before parseExamples reads it, and the counters must be zeroed just
     * before parseExamples because it adds to them. Once the guarded block ends, the list, add
     * button and footer are rebuilt and the loading view hidden, whether or not the host activity
     * was present.
     */
    private void updatePollItem(GetPollResultEntry result) {
        Logger2.logDebug("updatePollItem : " + result, TAG);
        if (getHostActivity() != null) {
            noNameUsed = result.anmsUseYn.equals("Y");
            updateSurveyStatus(result);
            binding.titleText.setText(result.srvyTtl);
            questionId = result.qustId;
            pollData.setMuted(result.anmsUseYn.equals("Y"));
            pollData.setLabel(result.srvyTtl);
            pollData.setDescription(questionId);
            parseFlags(result);
            updateResponseCount(result);
            bindDateRange(result);
            // Ownership only ever flips to true here. A later result from another author would not
            // clear it.
            if (result.cnvtRegrEpid.equals(String.valueOf(PollMessageUtils.getCurrentUserId())))
                isOwner = true;
            totalResponses = 0;
            maxCount = 0;
            anyChosen = false;
            parseExamples(result);
        }
        // updateFooterButtons sets the vote button for the poll state. updateVoteButtonIfNeeded
        // runs after it, so it can overwrite the vote button's text and state.
        updateMoreButton();
        setupRecyclerView();
        updateFooterButtons();
        updateVoteButtonIfNeeded();
        hidePollLoading();
    }

    /**
     * Packs everything the fragment needs into its arguments, and restoreArguments reads them back
     * in onCreate. String.valueOf turns a null chatroom id into the text "null", which later
     * TextUtils.isEmpty checks do not treat as empty.
     */
    public static PollDetailFragment newInstance(PollPurpose purpose, String serverChatroomId, String chatroomId,
                                                 String pollId, int chatroomStatus, int chatType, int activeMemberCount) {
        PollDetailFragment pollDetailFragment = new PollDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("key_poll_purpose", purpose);
        args.putString("key_client_chatroom_id", String.valueOf(chatroomId));
        args.putString("key_server_chatroom_id", String.valueOf(serverChatroomId));
        args.putString("key_poll_id", pollId);
        args.putInt("key_chatroom_status", chatroomStatus);
        args.putInt("key_chat_type", chatType);
        args.putInt("key_chat_active_member_count", activeMemberCount);
        pollDetailFragment.setArguments(args);
        return pollDetailFragment;
    }

    /**
     * Same arguments as newInstance plus the external-member flag. restoreArguments reads that
     * flag only when the key is present, so it defaults to false with newInstance.
     */
    public static PollDetailFragment newInstanceWithExternal(PollPurpose purpose, String serverChatroomId, String chatroomId,
                                                             String pollId, int chatroomStatus, int chatType, int activeMemberCount, boolean isExternal) {
        PollDetailFragment pollDetailFragment = new PollDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("key_poll_purpose", purpose);
        args.putString("key_client_chatroom_id", String.valueOf(chatroomId));
        args.putString("key_server_chatroom_id", String.valueOf(serverChatroomId));
        args.putString("key_poll_id", pollId);
        args.putInt("key_chatroom_status", chatroomStatus);
        args.putInt("key_chat_type", chatType);
        args.putInt("key_chat_active_member_count", activeMemberCount);
        args.putBoolean("key_am_i_external_member", isExternal);
        pollDetailFragment.setArguments(args);
        return pollDetailFragment;
    }

    /**
     * Runs only while the poll is open. With an option already chosen the button reads vote again;
     * otherwise it reads vote. setVoteButtonState leaves it disabled either way.
     */
    public final void updateVoteButtonIfNeeded() {
        if (inProgress) setVoteButtonState(chosenInProgress);
    }

    /**
     * The button is enabled only when the adapter reports at least one checked option and the
     * caller allows it. For example, with two boxes ticked and isEnabled false it stays grey and
     * unclickable.
     */
    public final void setVoteButtonEnabled(boolean isEnabled) {
        if (adapter.countChecked() <= 0 || !isEnabled) {
            binding.voteButton.setTextColor(ThemeUtils.getThemeColor(getContext(), com.lansabex.squaremessenger.R.attr.HintTextColor));
            binding.voteButton.setClickable(false);
            binding.voteButton.setEnabled(false);
        } else {
            binding.voteButton.setTextColor(ColorUtil.getColor(getContext(), R.color.color_ffffff_eaeaea));
            binding.voteButton.setClickable(true);
            binding.voteButton.setEnabled(true);
        }
    }

    /**
     * Taps are ignored while ClickGuard blocks clicks or before any options are loaded. Single
     * choice lets the adapter select just the tapped row, and multiple choice toggles it.
     * currentChecks flips only the tapped index. In single mode the vote button depends on the
     * tapped item's isChecked from pollData; in multi mode it depends on whether the selection
     * differs from the server's.
     */
    @Override
    public void onItemClick(int index) {
        Logger2.logDebug("onChildExampleItemClick()" + index, TAG);
        if (ClickGuard.isClickBlocked()) {
            return;
        }
        if (pollData.getItems() == null) {
            return;
        }
        Logger2.logDebug("onChildExampleItemClick() setChecked", TAG);
        if (!multiChoice) adapter.selectSingle(index);
        else adapter.toggleItem(index);
        if (currentChecks[index]) currentChecks[index] = false;
        else currentChecks[index] = true;
        if (multiChoice) {
            setVoteButtonEnabled(hasChangedSelection());
        } else {
            setVoteButtonEnabled(!pollData.getItems().get(index).isChecked());
        }
    }

    /**
     * Runs the action picked in the settings sheet. Both share actions parse pollData's getId and
     * getName as longs, so non-numeric ids throw NumberFormatException. The two share actions make
     * the same presenter call and differ only in the toast text. The memo action opens
     * MemoActivity with the poll title and the text from buildShareText.
     */
    public final void handleMenuAction(PollDialogHelper.PollAction action) {
        switch (action) {
            case REUSE_POLL:
                reusePoll();
                break;
            case SHARE_THIS_POLL_TO_CHATROOM:
                chatroomService.createChatroomMessage(purpose, Long.parseLong(pollData.getId()), Long.parseLong(pollData.getName()), pollData.getWidth(), true,
                        pollData.getPath(), pollData.getLabel(), getMostVotedTexts(pollData.getItems()));
                ToastUtil.showTextToast(getHostActivity(), getContext().getString(com.lansabex.squaremessenger.R.string.poll_share_completed));
                break;
            case SHARE_THIS_POLL_TO_CHANNEL:
                chatroomService.createChatroomMessage(purpose, Long.parseLong(pollData.getId()), Long.parseLong(pollData.getName()), pollData.getWidth(), true,
                        pollData.getPath(), pollData.getLabel(), getMostVotedTexts(pollData.getItems()));
                ToastUtil.showTextToast(getHostActivity(), getContext().getString(com.lansabex.squaremessenger.R.string.poll_share_completed_channel));
                break;
            case SEND_TO_KNOX_MEMO:
                MemoActivity.startWithTitleAndBody(getHostActivity(), pollData.getLabel(), buildShareText());
                break;
        }
    }

    @Override
    public void showPollCreated() {
        RunOnUiThread.runOnUiThread(() -> showDeleteOptionDialog());
    }

    /**
     * Rebuilds the option list and both check arrays from the server examples and adds each
     * option's count into totalResponses and maxCount. Callers must zero those counters first. For
     * counts "2", "5" and "1", totalResponses ends at 8 and maxCount at 5. A count that is not an
     * integer makes Integer.parseInt throw. anyChosen is only set, never cleared, here.
     */
    public final void parseExamples(GetPollResultEntry entry) {
        ArrayList<ChatMember> members = new ArrayList<>();
        optionTexts = new ArrayList<>();
        initialChecks = new boolean[entry.exampleVOs.size()];
        currentChecks = new boolean[entry.exampleVOs.size()];

        int i = 0;
        for (CreatePollEntry.PollExampleVoEntry example : entry.exampleVOs) {
            boolean isChosen = false;
            if (example.chosenFlag.equals("Y")) {
                isChosen = true;
                anyChosen = true;
                if (inProgress) {
                    chosenInProgress = true;
                }
            }
            int voteCount = Integer.parseInt(example.rspsCnt);
            totalResponses += voteCount;
            if (voteCount > maxCount) maxCount = voteCount;
            // currentChecks and initialChecks start equal, so hasChangedSelection is false until
            // the user taps an option.
            currentChecks[i] = isChosen;
            initialChecks[i] = isChosen;
            i++;
            optionTexts.add(example.rspsExmpCn);
            members.add(new ChatMember(example.rspsExmpAlignNo, example.rspsExmpId, example.rspsExmpCn,
                    entry.rspndEmpNum, example.rspsCnt, isChosen));
        }
        Logger2.logDebug("updatePollItem misChecked " + anyChosen, TAG);
        pollData.setItems(members);
    }

    public final void updateMoreButton() {
        // Items can only be added while the poll runs and holds fewer than 50 options
        if (addFreeAllowed && inProgress && !externalUser) {
            if (pollData.getItems().size() < 50) {
                binding.addItemButton.setVisibility(View.VISIBLE);
            } else {
                binding.addItemButton.setVisibility(View.GONE);
            }
        } else {
            binding.addItemButton.setVisibility(View.GONE);
        }
    }

    /**
     * Assembles plain text for the memo: the formatted date range, then the count label, then each
     * option as a 1-based number, its text and its vote line. Both the count text and each vote
     * line have their first two characters cut by substring(2), which throws if a string is
     * shorter than two characters. The options come from the adapter, so setupRecyclerView must
     * have run first.
     */
    public final String buildShareText() {
        StringBuilder shareBuilder = new StringBuilder();
        String dateText = binding.dateRangeText.getText().toString();
        String formattedDate = String.format(CommonUtils.getStringSafe(getHostActivity(), com.lansabex.squaremessenger.R.string.poll_item_time), dateText);
        String countText = binding.responseCountText.getText().toString();
        shareBuilder.append(formattedDate).append("\n" + countText.substring(2) + "\n");
        ArrayList<ChatMember> members = adapter.getItems();
        StringBuilder optionsBuilder = new StringBuilder();
        int index = 0;
        for (ChatMember member : members) {
            index++;
            String indexText = String.valueOf(index);
            String title = member.getContent();
            String votes = String.format(CommonUtils.getStringSafe(getHostActivity(), com.lansabex.squaremessenger.R.string.poll_item_count), member.getResponseCount());
            optionsBuilder.append("\n" + indexText);
            optionsBuilder.append(" " + title);
            optionsBuilder.append("\n" + votes.substring(2));
        }
        return shareBuilder.append(optionsBuilder.toString()).toString();
    }

    public final void showAddPollItemDialog() {
        Logger2.logDebug("doAddPollItem()", TAG);
        // The dialog receives pollData, the purpose and the multi-choice flag, so it can add an
        // option to this poll. It is shown in the child fragment manager.
        AddPollItemDialog.newInstance(PollDialogHelper.PollAction.ADD_POLL_ITEM, pollData, purpose, multiChoice)
                .show(getChildFragmentManager(), "poll_add_item_dialog");
    }

    /**
     * Confirms before closing the poll. The listener checks for a host activity because it may run
     * after this fragment has been detached.
     */
    public final void showClosePollDialog() {
        PollDialogHelper.showPollActionSheet(getContext(),
                getParentFragmentManager(),
                PollDialogHelper.PollAction.CLOSE_POLL,
                null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (getHostActivity() == null) return;
                        chatroomService.updateChatroom(purpose, pollData.getId(), pollData.getName(), pollData.getWidth(), true, pollData.getPath(), pollData.getLabel());
                    }
                });
    }

    /**
     * Confirms deletion through the same action sheet. After the same host-activity check, the
     * delete goes through the presenter's sendChatroomItem.
     */
    public final void showDeletePollDialog() {
        PollDialogHelper.showPollActionSheet(getContext(),
                getParentFragmentManager(),
                PollDialogHelper.PollAction.DELETE_POLL,
                null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (getHostActivity() == null) return;
                        chatroomService.sendChatroomItem(purpose, pollData.getId(), pollData.getName(), pollData.getWidth(), pollData.getPath(), pollData.getLabel());
                    }
                });
    }

    /**
     * External users get a toast and nothing is sent. Otherwise the checked options and question
     * id become a ResponsePollEntry. It is posted only when a server chatroom id is known; with no
     * id the vote is just logged. After posting, multi-select mode is turned off in the adapter.
     */
    public final void submitVote() {
        if (externalUser) {
            ToastUtil.showToast(getContext(), com.lansabex.squaremessenger.R.string.poll_can_not_use_external_user);
            return;
        }

        if (adapter != null) {
            ArrayList<ChatMember> selectedExamples = adapter.getCheckedItems();
            if (selectedExamples != null) {
                ResponsePollEntry response = chatroomService.getResponsePoll(selectedExamples, pollData.getDescription());

                if (TextUtils.isEmpty(pollData.getName())) {
                    Logger2.logInfo("data is not perfect", TAG);
                } else {
                    Logger2.logDebug("post response poll entry: " + response + ", chatroomid: " + pollData.getName(), TAG);
                    chatroomService.submitPollResponse(purpose, pollData.getName(), pollData.getPath(), response);
                    adapter.setMultiSelect(false);
                }
            }
        }
        reloadPending = false;
    }

    /**
     * Replaces this screen with PollCreateFragment, pre-filled with the title and optionTexts. The
     * back stack is popped first, then the create fragment is added to this fragment's container
     * id. A failed or empty member query leaves result false, and the user sees the no-contacts
     * toast.
     */
    public final void reusePoll() {
        if (getHostActivity() == null) {
            return;
        }
        boolean result = true;
        if (purpose != PollPurpose.PURPOSE_POLL_TO_CHATROOM) {
            // Outside chatrooms, reuse needs at least two members
            result = false;
            // The cursor is closed by try-with-resources. A null cursor or any exception keeps
            // result false.
            try (Cursor cursor = ChannelMemberDao.queryChannelMembers(CommonApplication.getAppContext().getContentResolver(), Long.parseLong(pollData.getId()))) {
                if (cursor != null) {
                    result = cursor.getCount() >= 2;
                }
            } catch (Exception e) {
                Logger2.logDebug("ChatRoomPersonDatabaseHelper.getChatRoomMemberList Exception", TAG);
            }
        }
        if (result) {
            getParentFragmentManager().popBackStack();
            PollCreateFragment fragment;
            fragment = PollCreateFragment.newInstanceWithReuse(purpose, pollData.getName(), pollData.getId(),
                    pollData.getWidth(), pollData.getLabel(), optionTexts);
            FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
            transaction.setCustomAnimations(com.lansabex.squaremessenger.R.anim.full_screen_edittext_anim_slide_up_enter, com.lansabex.squaremessenger.R.anim.full_screen_edittext_anim_slide_down_exit,
                    com.lansabex.squaremessenger.R.anim.full_screen_edittext_anim_slide_up_enter, com.lansabex.squaremessenger.R.anim.full_screen_edittext_anim_slide_down_exit);
            transaction.add(getId(), fragment, PollCreateFragment.TAG);
            transaction.addToBackStack(PollCreateFragment.TAG);
            transaction.commit();
        } else {
            ToastUtil.showToast(getHostActivity(), R.string.no_contacts);
        }
    }

    /**
     * The first flag shows the vote button labelled vote again, disabled until a selection enables
     * it. The other two flags show the close and delete buttons. When the poll is open and no flag
     * is set, the whole vote section is hidden and the buttons keep their old state. With
     * isInProgress false, only a disabled vote button remains.
     */
    public final void updateButtons(boolean showReuse, boolean showClose, boolean showDelete, boolean isInProgress) {
        if (isInProgress) {
            if (!showReuse && !showClose && !showDelete) {
                binding.voteSection.setVisibility(View.GONE);
                return;
            }
            binding.voteSection.setVisibility(View.VISIBLE);
            if (showReuse) {
                binding.voteButton.setVisibility(View.VISIBLE);
                binding.voteButton.setText(getContext().getString(com.lansabex.squaremessenger.R.string.vote_again));
                binding.voteButton.setTextColor(ThemeUtils.getThemeColor(getContext(), com.lansabex.squaremessenger.R.attr.HintTextColor));
                binding.voteButton.setClickable(false);
                binding.voteButton.setEnabled(false);
            } else {
                binding.voteButton.setVisibility(View.GONE);
            }
            if (showClose) {
                binding.closePollButton.setVisibility(View.VISIBLE);
                binding.closePollButton.setClickable(true);
                binding.closePollButton.setEnabled(true);
            } else {
                binding.closePollButton.setVisibility(View.GONE);
            }
            if (showDelete) {
                binding.deletePollButton.setVisibility(View.VISIBLE);
                binding.deletePollButton.setClickable(true);
                binding.deletePollButton.setEnabled(true);
            } else {
                binding.deletePollButton.setVisibility(View.GONE);
            }
        } else {
            binding.voteButton.setVisibility(View.VISIBLE);
            binding.voteButton.setTextColor(ThemeUtils.getThemeColor(getContext(), com.lansabex.squaremessenger.R.attr.HintTextColor));
            binding.voteButton.setText(getContext().getString(com.lansabex.squaremessenger.R.string.vote));
            binding.closePollButton.setVisibility(View.GONE);
            binding.deletePollButton.setVisibility(View.GONE);
            binding.voteButton.setClickable(false);
            binding.voteButton.setEnabled(false);
        }
    }

    /**
     * Does nothing unless the server chatroom id key is present. In that case pollData and purpose
     * stay null, and later calls that use them fail.
     */
    public void restoreArguments(Bundle bundle) {
        if (bundle.containsKey("key_server_chatroom_id")) {
            purpose = (PollPurpose) bundle.get("key_poll_purpose");

            String serverId = bundle.getString("key_server_chatroom_id");
            String chatClientRecordId = bundle.getString("key_client_chatroom_id");
            int status = bundle.getInt("key_chatroom_status");
            String pollId = bundle.getString("key_poll_id");
            int chatType = bundle.getInt("key_chat_type");
            int activeMembers = bundle.getInt("key_chat_active_member_count");
            if (bundle.containsKey("key_am_i_external_member"))
                externalUser = bundle.getBoolean("key_am_i_external_member");
            pollData = new ChatRoomInfo(serverId, chatClientRecordId, pollId, chatType, activeMembers, status);
        }
    }

    // Collects the texts of all options sharing the highest vote count
    public ArrayList<String> getMostVotedTexts(ArrayList<ChatMember> items) {
        // With counts 3, 5, 5 and 2, the 5 clears the list and the next 5 joins it, giving the
        // second and third texts. Since the count starts at 0, all options are returned when every
        // count is 0. An empty list gives an empty result.
        ArrayList<String> mostVoted = new ArrayList<>();
        int largestCount = 0;
        for (ChatMember member : items) {
            int current = Integer.parseInt(member.getResponseCount());
            if (current > largestCount) {
                mostVoted.clear();
                largestCount = current;
                mostVoted.add(member.getContent());
            } else if (current == largestCount) {
                mostVoted.add(member.getContent());
            }
        }
        return mostVoted;
    }

    /**
     * Starts with the ongoing container showing until updateSurveyStatus decides. External users
     * return early, so only back and vote get click listeners and settings, close, delete and add
     * never respond.
     */
    public final void initViews() {
        binding.resultContainer.setVisibility(View.GONE);
        binding.ongoingContainer.setVisibility(View.VISIBLE);
        binding.backButton.setOnClickListener(this);
        binding.voteButton.setOnClickListener(this);
        if (externalUser) {
            ToastUtil.showToast(getContext(), com.lansabex.squaremessenger.R.string.poll_can_not_use_external_user);
            return;
        }
        binding.optionList.setFocusable(false);
        binding.settingButton.setOnClickListener(this);
        binding.closePollButton.setOnClickListener(this);
        binding.deletePollButton.setOnClickListener(this);
        binding.addItemButton.setOnClickListener(this);
    }

    /**
     * Used once the poll is no longer running. Three broadcast types use the chat rules, SECURE
     * uses its own rules, and every other type uses the group rules. BROADCAST_R is not among the
     * three, so it takes the group path.
     */
    public final void updateMenuForType() {
        if (ChatType.BROADCAST == ChatType.fromValue(pollData.getWidth()) ||
                ChatType.BROADCAST_SINGLE == ChatType.fromValue(pollData.getWidth()) ||
                ChatType.BROADCAST_SINGLE_R == ChatType.fromValue(pollData.getWidth())) {
            updateSectionForChat();
        } else if (ChatType.SECURE == ChatType.fromValue(pollData.getWidth())) {
            updateSectionForSecure();
        } else {
            updateSectionForGroup();
        }
    }

    @Override
    public boolean isAttached() {
        return !isRemoving() && getHostActivity() != null && !isDetached();
    }

    @Override
    public void showPollLoading() {
        RunOnUiThread.runOnUiThread(() -> showNotMemberDialog());
    }

    @Override
    public void showPollEmpty() {
        RunOnUiThread.runOnUiThread(() -> showUnauthorizedDialog());
    }

    /**
     * Opens the participant list for the tapped option, asking for page "1" with page size "10".
     * Anonymous polls show an explanation dialog instead and reveal no voters. The position is
     * cast to int to index pollData's items.
     */
    @Override
    public void onCheckChanged(long position) {
        if (ClickGuard.isClickBlocked()) return;
        if (noNameUsed) {
            PollDialogHelper.showConfirmDialog(getContext(),
                    getParentFragmentManager(),
                    CommonUtils.getStringSafe(getHostActivity(), com.lansabex.squaremessenger.R.string.poll_noname_dialog_title),
                    CommonUtils.getStringSafe(getHostActivity(), com.lansabex.squaremessenger.R.string.poll_noname_dialog_content), false);
            return;
        }
        ChatMember member = pollData.getItems().get((int) position);
        if (member != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("key_poll_purpose", purpose);
            bundle.putString("key_server_chatroom_id", pollData.getName());
            bundle.putString("key_client_chatroom_id", pollData.getId());
            bundle.putString("key_poll_id", pollData.getPath());
            bundle.putString("key_poll_qust_id", pollData.getDescription());
            bundle.putString("key_poll_rsps_exmp_id", member.getExampleId());
            bundle.putString("key_poll_page_number", "1");
            bundle.putString("key_poll_page_size", "10");
            bundle.putString("key_ex_title", member.getContent());
            bundle.putInt("key_chat_type", pollData.getWidth());
            PollParticipantsFragment pollParticipantsFragment = PollParticipantsFragment.newInstance(bundle);
            FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
            transaction.setCustomAnimations(com.lansabex.squaremessenger.R.anim.full_screen_edittext_anim_slide_up_enter, com.lansabex.squaremessenger.R.anim.full_screen_edittext_anim_slide_down_exit,
                    com.lansabex.squaremessenger.R.anim.full_screen_edittext_anim_slide_up_enter, com.lansabex.squaremessenger.R.anim.full_screen_edittext_anim_slide_down_exit);
            transaction.add(getId(), pollParticipantsFragment, PollParticipantsFragment.TAG);
            transaction.addToBackStack(PollParticipantsFragment.TAG);
            transaction.commit();
        }
    }

    /**
     * Counts four broadcast types, BROADCAST_R included. The branches in updateMenuForType and
     * updateFooterButtons test only three.
     */
    public final boolean isBroadcastType() {
        return ChatType.fromValue(pollData.getWidth()) == ChatType.BROADCAST ||
                ChatType.fromValue(pollData.getWidth()) == ChatType.BROADCAST_R ||
                ChatType.fromValue(pollData.getWidth()) == ChatType.BROADCAST_SINGLE ||
                ChatType.fromValue(pollData.getWidth()) == ChatType.BROADCAST_SINGLE_R;
    }

    /**
     * Reports whether any option differs from its server state. Initial [true, false] against
     * current [false, true] returns true. The arrays are assumed to be the same length.
     */
    public final boolean hasChangedSelection() {
        for (int i = 0; i < initialChecks.length; i++) {
            if (currentChecks[i] != initialChecks[i]) return true;
        }
        return false;
    }

    @Override
    public void hidePollLoading() {
        RunOnUiThread.runOnUiThread(() -> hideLoadingView());
    }

    @Override
    public void refreshPolls() {
        RunOnUiThread.runOnUiThread(() -> showLoadingView());
    }

    @Override
    public void showPollResult(GetPollResultEntry pollMessage) {
        RunOnUiThread.runOnUiThread(() -> updatePollItem(pollMessage));
    }

    @Override
    public void showPollCount(int msgRes) {
        RunOnUiThread.runOnUiThread(() -> showMessage(msgRes));
    }

    /**
     * Shows loading and asks the presenter for the poll only when both the server chatroom id and
     * the poll id are non-empty. Otherwise nothing is requested and the loading view is never
     * shown.
     */
    public final void loadPollIfNeeded() {
        String chatId = pollData.getName();
        String pollId = pollData.getPath();
        if (!TextUtils.isEmpty(chatId) && !TextUtils.isEmpty(pollId)) {
            refreshPolls();
            chatroomService.notifyChatroom(purpose, chatId, pollId);
        }
    }

    /**
     * Creates a fresh adapter on each call from pollData's items and the counters from
     * parseExamples, so parseExamples must run first. View mode 2 is used for multiple choice and
     * 1 for single. The adapter's list shows results mode once the poll is no longer running.
     */
    public final void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        binding.optionList.setLayoutManager(layoutManager);
        adapter = new PollDetailAdapter(getContext(), pollData.getItems(), maxCount, totalResponses);
        binding.optionList.setAdapter(adapter);
        adapter.setModes(anyChosen, !inProgress);
        adapter.setClickListener(this);
        adapter.setCheckListener(this);
        binding.optionList.setVisibility(View.VISIBLE);
        Logger2.logDebug("isMultiChoice" + multiChoice, TAG);
        if (multiChoice) adapter.setViewMode(2);
        else adapter.setViewMode(1);
        if (inProgress) adapter.setMultiSelect(chosenInProgress);
    }

    /**
     * Times are parsed as UTC and formatted with the device's default time zone and locale as
     * month-day hour:minute, joined with " ~ ". A ParseException is only printed, and formatting
     * then receives null dates.
     */
    public final void bindDateRange(GetPollResultEntry result) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        SimpleDateFormat outputFormat = new SimpleDateFormat("MM-dd HH:mm");

        Date startDate = null;
        Date endDate = null;
        try {
            startDate = inputFormat.parse(result.regDt);
            endDate = inputFormat.parse(result.srvyEndDt);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String start = outputFormat.format(startDate);
        String end = outputFormat.format(endDate);

        binding.dateRangeText.setText(start + " ~ " + end);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            reloadPending = false;
            String chatId = pollData.getName();
            String pollId = pollData.getPath();
            if (!TextUtils.isEmpty(chatId) && !TextUtils.isEmpty(pollId)) {
                refreshPolls();
                chatroomService.notifyChatroom(purpose, pollData.getName(), pollData.getPath());
                hidePollLoading();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // ClickGuard drops clicks that come too fast, which stops a dialog or vote from firing
        // twice. Each click is routed by the view id.
        if (ClickGuard.isClickBlocked()) return;
        Logger2.logDebug("onClick", TAG);
        switch (view.getId()) {
            case com.lansabex.squaremessenger.R.id.poll_item_add:
                showAddPollItemDialog();
                break;
            case com.lansabex.squaremessenger.R.id.back:
                getParentFragmentManager().popBackStack();
                break;
            case com.lansabex.squaremessenger.R.id.setting_poll:
                showPollSettings();
                break;
            case com.lansabex.squaremessenger.R.id.vote:
                submitVote();
                break;
            case com.lansabex.squaremessenger.R.id.close_poll:
                showClosePollDialog();
                break;
            case com.lansabex.squaremessenger.R.id.delete_poll:
                showDeletePollDialog();
                break;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        chatroomService = new ChatPollPresenter(this);
        eventListener = new PollEventListener();
        MessageEvents.getEventBus().register(eventListener);
        MessagingEvents.getSharedHelper().register(eventListener);
        if (getHostActivity() != null) {
            restoreArguments(getArguments());
            if (!DeviceUtils.isNetworkAvailable()) {
                ToastUtil.showToast(getHostActivity(), R.string.common_network_connection_unstable_check_connection);
                return;
            }
        }
        if (purpose == PollPurpose.PURPOSE_POLL_TO_CHANNEL) {
            MemberTypeChecker memberTypeChecker = AccountManager2.getInstance().getMemberTypeChecker();
            // Combined with OR, an argument saying the user is external is never overridden by the
            // account check.
            externalUser = externalUser || memberTypeChecker.checkIfExternalUser();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = (PollDetailBinding) androidx.databinding.DataBindingUtil.inflate(inflater, com.lansabex.squaremessenger.R.layout.layout_poll_detail_v2, container, false);
        initViews();
        loadPollIfNeeded();
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        MessageEvents.getEventBus().unregister(eventListener);
        MessagingEvents.getSharedHelper().unregister(eventListener);
        hidePollLoading();
        super.onDestroy();
    }

    /**
     * Sets inProgress and pollData's selected flag, and swaps between the ongoing and result
     * containers. Any status code other than in-progress is treated as finished.
     */
    public final void updateSurveyStatus(GetPollResultEntry result) {
        if (result.srvyStatsCdByUtil.equals(SurveyStatus.SURVEY_IN_PROGRESS.getValue())) {
            inProgress = true;
            pollData.setSelected(true);
            binding.resultContainer.setVisibility(View.GONE);
            binding.ongoingContainer.setVisibility(View.VISIBLE);
            binding.actionLabel.setText(com.lansabex.squaremessenger.R.string.poll_detail);
        } else {
            inProgress = false;
            pollData.setSelected(false);
            binding.resultContainer.setVisibility(View.VISIBLE);
            binding.ongoingContainer.setVisibility(View.GONE);
            binding.actionLabel.setText(com.lansabex.squaremessenger.R.string.poll_messagebox_check_result);
        }
    }

    /**
     * The underline appears only when anonymous use is "N", the same case in which onCheckChanged
     * opens the participant list. A responder count of "0" uses its own string.
     */
    public final void updateResponseCount(GetPollResultEntry result) {
        if (TextUtils.equals(result.anmsUseYn, "N")) {
            binding.responseCountText.setPaintFlags(binding.responseCountText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
        if (result.rspndEmpNum.equals("0")) {
            binding.responseCountText.setText(String.format(CommonUtils.getStringSafe(getHostActivity(), com.lansabex.squaremessenger.R.string.poll_item_count_zero), result.rspndEmpNum));
        } else {
            binding.responseCountText.setText(String.format(CommonUtils.getStringSafe(getHostActivity(), com.lansabex.squaremessenger.R.string.poll_item_count_new), result.rspndEmpNum));
        }
    }

    /**
     * While the poll runs, broadcast rules decide the footer. Their flag is true for three
     * broadcast types, with BROADCAST_R left out. A finished poll goes through updateMenuForType.
     * updateSettingButton must come last because it reads the can flags set before it.
     */
    public final void updateFooterButtons() {
        if (inProgress) {
            updateSectionForBroadcast(ChatType.BROADCAST == ChatType.fromValue(pollData.getWidth()) ||
                    ChatType.BROADCAST_SINGLE == ChatType.fromValue(pollData.getWidth()) ||
                    ChatType.BROADCAST_SINGLE_R == ChatType.fromValue(pollData.getWidth()));
        } else {
            updateMenuForType();
        }
        updateSettingButton();
    }

    /**
     * Only "Y" turns on adding options and only type code "05" turns on multiple choice. Neither
     * flag is ever cleared here.
     */
    public final void parseFlags(GetPollResultEntry result) {
        if (result.rspsExmpAddYn.equals("Y")) {
            addFreeAllowed = true;
        }
        if (result.qustRspsTypeCd.equals("05")) {
            multiChoice = true;
        }
    }

    /**
     * Owners get the delete button, and reuse needs getHeight() of at least 2. Non-owners get
     * neither close nor delete. A non-owner on a secure-grade device falls through both branches,
     * so the can flags and buttons keep their earlier values.
     */
    public final void updateSectionForChat() {
        if (isOwner) {
            if (CommonUtils.isSecureGrade()) {
                canShareChatroom = false;
                canSendMemo = !isBroadcastType();
            } else {
                canShareChatroom = MemoUtils.isMemoEnabled();
                canSendMemo = false;
            }
            canReuse = pollData.getHeight() >= 2;
            updateButtons(false, false, true, true);
        } else if (!CommonUtils.isSecureGrade()) {
            canReuse = false;
            canSendMemo = !isBroadcastType();
            canShareChatroom = MemoUtils.isMemoEnabled();
            updateButtons(false, false, false, true);
        }
    }

    /**
     * Share and memo are always off while the poll runs. Owners get close and delete, plus the
     * vote-again button once they have voted and no reload is pending. Non-owners who have not
     * voted, or have a reload pending, return early and keep their earlier canReuse and buttons.
     * Voters get only vote again, and reuse is also off when the flag is true.
     */
    public final void updateSectionForBroadcast(boolean decideFor) {
        canShareChatroom = false;
        canSendMemo = false;
        if (isOwner) {
            if (anyChosen && !reloadPending) {
                canReuse = pollData.getHeight() >= 2;
                updateButtons(true, true, true, true);
            } else {
                canReuse = pollData.getHeight() >= 2;
                updateButtons(false, true, true, true);
            }
        } else {
            if (!anyChosen || reloadPending) return;
            if (decideFor) {
                canReuse = false;
                updateButtons(true, false, false, true);
            } else {
                canReuse = pollData.getHeight() >= 2;
                updateButtons(true, false, false, true);
            }
        }
    }

    /**
     * The presenter's getChatroomItems uses the same three can flags for all chat types. For group
     * chats sharing depends on the secure grade and the memo setting, reuse needs getHeight() of
     * at least 2, and only owners get delete.
     */
    public final void updateSectionForGroup() {
        if (CommonUtils.isSecureGrade()) {
            canShareChatroom = false;
        } else {
            canShareChatroom = MemoUtils.isMemoEnabled();
        }
        canReuse = pollData.getHeight() >= 2;
        if (isOwner) {
            updateButtons(false, false, true, true);
        } else {
            updateButtons(false, false, false, true);
        }
        canSendMemo = !isBroadcastType();
    }

    /**
     * Secure chats never allow sharing to a chatroom. Reuse and memo follow the same rules as the
     * group case.
     */
    public final void updateSectionForSecure() {
        if (isOwner) {
            updateButtons(false, false, true, true);
        } else {
            updateButtons(false, false, false, true);
        }
        canReuse = pollData.getHeight() >= 2;
        canShareChatroom = false;
        canSendMemo = !isBroadcastType();
    }

    @Override
    public void onPollClosed() {
        RunOnUiThread.runOnUiThread(() -> closeFragment());
    }

    /**
     * Both branches leave the button disabled. false reads vote in the hint colour; true reads
     * vote again and keeps its current colour. setVoteButtonEnabled later turns it on when options
     * are checked.
     */
    public final void setVoteButtonState(boolean isInProgress) {
        binding.voteButton.setVisibility(View.VISIBLE);
        if (!isInProgress) {
            binding.voteButton.setText(getContext().getString(com.lansabex.squaremessenger.R.string.vote));
            binding.voteButton.setTextColor(ThemeUtils.getThemeColor(getContext(), com.lansabex.squaremessenger.R.attr.HintTextColor));
            binding.voteButton.setClickable(false);
            binding.voteButton.setEnabled(false);
        } else {
            binding.voteButton.setText(getContext().getString(com.lansabex.squaremessenger.R.string.vote_again));
            binding.voteButton.setEnabled(false);
            binding.voteButton.setClickable(false);
        }
    }

    public final void updateSettingButton() {
        // The settings button appears when at least one action is allowed. External users never
        // see it.
        if ((canReuse || canShareChatroom || canSendMemo) && !externalUser) {
            binding.settingButton.setVisibility(View.VISIBLE);
        } else {
            binding.settingButton.setVisibility(View.GONE);
        }
    }

    /**
     * The picked view's tag must hold a PollAction, because handleMenuAction casts it.
     */
    public final void showPollSettings() {
        actions = chatroomService.getChatroomItems(purpose, canReuse, canShareChatroom, canSendMemo);
        PollDialogHelper.showPresenceOptions(getParentFragmentManager(),
                getContext().getString(com.lansabex.squaremessenger.R.string.poll_detail),
                actions, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleMenuAction((PollDialogHelper.PollAction) v.getTag());
                    }
                });
    }

    public class PollEventListener {
        @MethodMarker
        public void onChatroomChanged(MessageEvents.ChannelEvent event) {
            ChannelEntity myChannel = chatroomService.getChannelEntity(Long.parseLong(pollData.getId()), Long.parseLong(pollData.getName()), pollData.getWidth());
            if (myChannel == null) return;
            if (event.findChannel(myChannel.getClientChannelId()) == null) return;
            switch (event.getType()) {
                case UPDATE_DB_NEW_SERVER_CHANNEL_ID:
                    ChannelEntity updatedChannel = event.findChannel(chatroomService.getChannelEntity(Long.parseLong(pollData.getId()), Long.parseLong(pollData.getName()), pollData.getWidth()).getClientChannelId());
                    pollData.setName(String.valueOf(updatedChannel.getServerChannelId()));
                    chatroomService.getChannelEntity(Long.parseLong(pollData.getId()), Long.parseLong(pollData.getName()), pollData.getWidth()).setServerChannelId(updatedChannel.getServerChannelId());
                    break;
            }
        }

        @MethodMarker
        public void onChatroomChanged(MessagingEvents.ChatroomEvent event) {
            ChatroomEntity myChatroom = chatroomService.getChatroomEntity(Long.parseLong(pollData.getId()), Long.parseLong(pollData.getName()), pollData.getWidth());
            if (myChatroom == null) return;
            if (event.findChatroom(myChatroom.getClientChatroomId()) == null) return;
            switch (event.getType()) {
                case UPDATE_DB_NEW_SERVER_CHATROOM_ID:
                    ChatroomEntity updatedChatroom = event.findChatroom(chatroomService.getChatroomEntity(Long.parseLong(pollData.getId()), Long.parseLong(pollData.getName()), pollData.getWidth()).getClientChatroomId());
                    pollData.setName(String.valueOf(updatedChatroom.getServerChatroomId()));
                    chatroomService.getChatroomEntity(Long.parseLong(pollData.getId()), Long.parseLong(pollData.getName()), pollData.getWidth()).setServerChatroomId(updatedChatroom.getServerChatroomId());
                    break;
            }
        }

        @MethodMarker
        public void onPollItemChanged(MessageEvents.PollItemEvent event) {
            if (Logger2.isDebugEnabled2()) {
                Logger2.logInfo("onPollItemChanged", TAG);
            }
            if (!TextUtils.equals(event.pollItemId, String.valueOf(pollData.getName()))) return;
            String chatId = pollData.getName();
            String pollId = pollData.getPath();
            if (!TextUtils.isEmpty(chatId) && !TextUtils.isEmpty(pollId)) {
                chatroomService.notifyChatroom(purpose, pollData.getName(), pollData.getPath());
            }
            reloadPending = false;
        }

        @MethodMarker
        public void onPollItemChanged(MessagingEvents.PollItemEvent event) {
            if (Logger2.isDebugEnabled2()) {
                Logger2.logInfo("onPollItemChanged", TAG);
            }
            if (!TextUtils.equals(event.pollItemId, String.valueOf(pollData.getName()))) return;
            String chatId = pollData.getName();
            String pollId = pollData.getPath();
            if (!TextUtils.isEmpty(chatId) && !TextUtils.isEmpty(pollId)) {
                chatroomService.notifyChatroom(purpose, pollData.getName(), pollData.getPath());
            }
            reloadPending = false;
        }
    }
}
