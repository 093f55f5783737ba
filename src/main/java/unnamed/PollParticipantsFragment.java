/*
 * Shows the participants of a poll, fetched for the chat room, poll, question and answer-example
 * ids given in its arguments, and opens a contact profile when a row is tapped. onCreate creates
 * the presenter with this fragment as its view and gets the ViewModel. onViewCreated then binds
 * the views, reads the arguments, asks the presenter for the first page and observes the
 * ViewModel's participant list. The presenter callbacks onContactsLoaded, onEmpty, showMessage and
 * onContactSelected each repost their work through RunOnUiThread. Loaded contacts are sorted and
 * stored in the ViewModel, and the observer then redraws the counts and the list from that stored
 * value.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.knox.main.widget.CustomLoadingView;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 투표 참여자 목록Fragment
 */
public class PollParticipantsFragment extends BaseFragment2 implements OnContactSelectedListener, View.OnClickListener,
        SearchResultView2 {
    public static final String TAG = PollParticipantsFragment.class.getSimpleName();
    /**
     * purpose through title are set only by readArguments, and only when the arguments hold the
     * server chat room id key. Otherwise they keep their defaults of null, or 0 for chatType.
     */
    public PollPurpose purpose;
    public String chatroomId;
    public String pollId;
    public String questionId;
    public String responseExampleId;
    public int chatType;
    public String title;
    /**
     * Created in onCreate, so it is null before that point.
     */
    public ChatEventListener presenter;
    /**
     * The views and the adapter are assigned in bindViews, which must run before anything reads
     * them.
     */
    public TextView noMemberText;
    public TextView participantsCountText;
    public TextView memberCountText;
    public ImageView backButton;
    public PollParticipantAdapter<ContactItem> participantsAdapter;
    public RecyclerView participantsList;
    public LinearLayoutManager layoutManager;
    public CustomLoadingView loadingView;
    public PollParticipantsViewModel viewModel;


    /**
     * A true result from ClickGuard.tryPostDelayed(1000L) drops the click as a repeat.
     */
    private void onParticipantClick(ContactItem contactItem) {
        Logger2.logWarning("onChildClick()", TAG);

        if (ClickGuard.tryPostDelayed(1000L)) {
            return;
        }

        // item 클릭시 프로파일 보기
        if (getActivity() == null) {
            return;
        }
        openContactProfile(contactItem.getContactId());
    }

    /**
     * The list argument is not used; updateParticipantsView rereads the current value from the
     * ViewModel.
     */
    private void onParticipantsChanged(List<ContactItem> participants) {
        updateParticipantsView();
    }

    private void onParticipantsLoaded(ArrayList<ContactItem> participants) {
        // The list is stored first, and the loading view is hidden afterwards.
        updateParticipants(participants);
        hideLoading();
    }

    private void showErrorPopup(String errorMessage) {
        hideLoading();
        // These stay empty only on the toast path, which returns before any dialog is built.
        String title = "";
        String description = "";

        // TextUtils.isEmpty also covers null, so a null or empty message skips both code checks
        // and ends with the generic service-error toast.
        if (!TextUtils.isEmpty(errorMessage) && errorMessage.contains("CSI-10010")) {// 채팅방에서 삭제된 회원
            title = CommonUtils.getStringSafe(getActivity(), R.string.poll_error_is_not_chatroom_member);
            description = CommonUtils.getStringSafe(getActivity(), R.string.poll_error_is_not_chatroom_member_content);
        } else if (!TextUtils.isEmpty(errorMessage) && errorMessage.contains("CSI-10011")) {
            title = CommonUtils.getStringSafe(getActivity(), com.lansabex.docviewer.R.string.poll_detail_option_remove);
            description = CommonUtils.getStringSafe(getActivity(), R.string.poll_delete_dialog_content);
        } else {
            ToastUtil.showResToastDedup(getContext(), R.string.poll_service_error);
            return;
        }
        // 오류 안내 팝업
        MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
        dialog.setTitle(title);
        dialog.setFooterText(description);
        dialog.setLockScreenFlag(false);
        dialog.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.RED);

        dialog.setCheckButtonRes(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Dismisses the dialog and then clicks the back button, whose onClick pops the
                // back stack, so confirming the error also leaves this screen.
                dialog.dismiss();
                backButton.performClick();
            }
        });
        dialog.show(getParentFragmentManager(), "PollErrorPopup");
    }

    /**
     * Called for the empty-result callback: sets the title and a count of "0" and hides the
     * loading view. List visibility is handled separately, by updateParticipantsView.
     */
    private void resetCount() {
        memberCountText.setText(title);
        participantsCountText.setText("0");
        hideLoading();
    }

    public static PollParticipantsFragment newInstance(Bundle arguments) {
        PollParticipantsFragment fragment = new PollParticipantsFragment();

        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Checks run in this order: attached activity, valid contact id, good Wi-Fi signal, not secure
     * grade. A failed check returns silently, except the network check, which first shows a toast.
     */
    public final void openContactProfile(String contactId) {
        if (getActivity() == null) {
            return;
        }

        if (!StringUtils.isValid(contactId)) {
            return;
        }

        if (!DeviceUtils.isWifiSignalGood()) {
            ToastUtil.showResToastDedup(getContext(), com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
            return;
        }

        // 시큐어 그레이드인 경우
        if (CommonUtils.isSecureGrade()) {
            return;
        }

        try {
            Bundle bundle = new Bundle();
            bundle.putString("CONTACT_ITEM_ID", contactId);
            bundle.putInt("CONTACT_DIALOG_CHATROOM_TYPE", chatType);
            ContactProfileFragment contactProfileFragment = new ContactProfileFragment();
            contactProfileFragment.setArguments(bundle);
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.full_screen_edittext_anim_slide_up_enter, R.anim.full_screen_edittext_anim_slide_down_exit,
                    R.anim.full_screen_edittext_anim_slide_up_enter, R.anim.full_screen_edittext_anim_slide_down_exit);
            // The profile is added on top of this fragment in the same container (getId()) instead
            // of replacing it, and the back-stack entry lets back return here.
            transaction.add(getId(), contactProfileFragment, ContactProfileFragment.TAG22);
            transaction.addToBackStack(ContactProfileFragment.TAG22);
            transaction.commit();
        } catch (Exception e) {
            Logger2.logException(e, TAG);
        }
    }

    public final void readArguments() {
        if (getActivity() == null) {
            return;
        }
        Bundle bundle = getArguments();
        // Only the presence of this key decides whether any field is read. The other keys have no
        // checks of their own, so a missing key leaves its string field null and chatType 0.
        if (bundle.containsKey("key_server_chatroom_id")) {
            // Read through an untyped get and cast, so the stored value must be a PollPurpose.
            purpose = (PollPurpose) bundle.get("key_poll_purpose");
            chatroomId = bundle.getString("key_server_chatroom_id");
            pollId = bundle.getString("key_poll_id");
            title = bundle.getString("key_ex_title");
            questionId = bundle.getString("key_poll_qust_id");
            responseExampleId = bundle.getString("key_poll_rsps_exmp_id");
            chatType = bundle.getInt("key_chat_type");
        }
    }


    public final void bindViews(View v) {
        loadingView = v.findViewById(R.id.loadingView);
        noMemberText = v.findViewById(R.id.no_member_text);
        backButton = v.findViewById(R.id.back);
        memberCountText = v.findViewById(R.id.poll_member_count);
        participantsCountText = v.findViewById(R.id.poll_item_participants_count_text);
        ImageView countImg = v.findViewById(R.id.poll_item_participants_count_img);
        // SRC_IN replaces the icon's colour with the resource colour while keeping its alpha.
        countImg.setColorFilter(ColorUtil.getColor(getContext(), com.lansabex.docviewer.R.color.color_5a5a5a_a5a5a5), PorterDuff.Mode.SRC_IN);

        participantsList = v.findViewById(R.id.participants_list);
        participantsList.setFocusable(false);
        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        participantsList.setLayoutManager(layoutManager);
        // The adapter reports taps through this fragment's onContactSelected.
        participantsAdapter = new PollParticipantAdapter<>(getContext(), this);
        participantsList.setAdapter(participantsAdapter);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onContactsLoaded(ArrayList<ContactItem> participants) {
        RunOnUiThread.runOnUiThread(() -> onParticipantsLoaded(participants));
    }

    @SuppressLint("SetTextI18n")
    public final void updateParticipantsView() {
        // Reads the LiveData's current value, so it shows whatever the last setParticipants
        // stored.
        List<ContactItem> participants = viewModel.getParticipants().getValue();

        // This branch only swaps visibility; the count texts are reset separately by resetCount
        // through onEmpty.
        if (participants == null || participants.isEmpty()) {
            participantsList.setVisibility(View.GONE);
            noMemberText.setVisibility(View.VISIBLE);
        } else {
            memberCountText.setText(title);
            participantsCountText.setText(Integer.toString(participants.size()));
            noMemberText.setVisibility(View.GONE);
            participantsAdapter.setItems(participants);
            // The whole list is replaced, so every row is redrawn.
            participantsAdapter.notifyDataSetChanged();
        }
    }

    public final void requestParticipants() {
        // All three ids are required; responseExampleId may be empty and is passed on as it is.
        if (TextUtils.isEmpty(chatroomId) || TextUtils.isEmpty(pollId)
                || TextUtils.isEmpty(questionId)) {
            Logger2.logError("info is not prefect", TAG);
            return;
        }
        showLoading(getResources().getString(R.string.setting_webview_please_wait));
        // Requests page 1 with 10 as the offset argument.
        int page = 1;
        int offset = 10;
        presenter.onChatEvent(purpose, chatroomId, pollId, questionId, responseExampleId, page, offset);

    }

    /**
     * Sorts in place by English name when the policy value is 1, otherwise by local name. The
     * policy is read on every comparison, and a null name sorts after every non-null name.
     */
    public final void sortParticipants(ArrayList<ContactItem> participants) {
        Collections.sort(participants, new Comparator<ContactItem>() {
            @Override
            public int compare(ContactItem left, ContactItem right) {
                String leftName;
                String rightName;
                if ((int) PolicyManager.getInstance().getValue(PreferenceKey.CHAT_LOCAL_ENGLISH_NAME_DISPLAY) == 1) {
                    leftName = left.getEnglishName();
                    rightName = right.getEnglishName();
                } else {
                    leftName = left.getLocalName();
                    rightName = right.getLocalName();
                }
                if (leftName == null || rightName == null) {
                    // Traced: a null left with a non-null right returns 1, a non-null left with a
                    // null right returns -1, and two nulls return 0.
                    return leftName == null ? (rightName == null ? 0 : 1) : -1;
                }
                return leftName.compareTo(rightName);
            }
        });
    }

    @Override
    public void onContactSelected(ContactItem contactItem) {
        RunOnUiThread.runOnUiThread(() -> onParticipantClick(contactItem));
    }

    public final void updateParticipants(ArrayList<ContactItem> participants) {
        if (Logger2.isVerboseEnabled()) {
            // The count is logged only when verbose logging is enabled.
            Logger2.logWarning("updateParticipants : " + participants.size(), TAG);
        }
        // The list is sorted in place before the ViewModel update, so the observer only ever
        // receives it already ordered.
        sortParticipants(participants);
        viewModel.setParticipants(participants);
    }

    @Override
    public void showMessage(String error) {
        RunOnUiThread.runOnUiThread(() -> showErrorPopup(error));
    }

    @Override
    public boolean isActive() {
        // Active only while the fragment is not being removed, not detached and getActivity() is non-null.
        return !isRemoving() && getActivity() != null && !isDetached();
    }

    @Override
    public void onClick(View view) {
        // bindViews wires only the back button to this listener.
        if (view.getId() == R.id.back) {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter gets this fragment as its view, so its callbacks arrive in the overrides
        // of this class.
        presenter = new PollParticipantPresenter(this);
        // Scoped to this fragment, so the participant list outlives view recreation, such as a
        // rotation, for as long as the fragment itself lives.
        viewModel = new ViewModelProvider(this).get(PollParticipantsViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_poll_participants_v2, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Order matters: the views must exist before requestParticipants shows the loading view,
        // and the arguments must be read before the ids are checked.
        bindViews(view);
        readArguments();
        requestParticipants();
        // Observing after the request still works, because LiveData gives an active observer the
        // latest value, so a result stored earlier is shown as well.
        viewModel.getParticipants().observe(getViewLifecycleOwner(), this::onParticipantsChanged);
    }

    @Override
    public void onEmpty() {
        RunOnUiThread.runOnUiThread(() -> resetCount());
    }

    public void showLoading(String message) {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.showMessage(message);
    }

    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
        // Also stops any view animation still running on the loading view.
        loadingView.clearAnimation();
    }

}
