/*
 * Lists a schedule's attendees and lets the user switch into a selection mode to mail, chat with
 * or meet the chosen attendees. The fragment arguments carry the serialized attendees and a title.
 * onCreate builds the presenter; onCreateView first builds the adapter and then asks the presenter
 * to search. Listener callbacks arrive and are each posted to the UI thread before touching views.
 * Selection is stored on the items' notifiable flag inside the adapter. The mode field decides
 * which of the search bar, toolbar and footer are shown.
 */
package com.lansabex.knox.main.contactprofile.view;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.knox.main.contactprofile.model.ScheduleAttendeeMemberItem;
import com.lansabex.knox.main.contactprofile.model.ScheduleItem;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.squaremessenger.R;

import java.util.stream.Collectors;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppVariant;
import unnamed.AttendeePresenter;
import unnamed.BaseFragment2;
import unnamed.BuddyManager;
import unnamed.BuildFlavor;
import unnamed.CommonUtils;
import androidx.databinding.DataBindingUtil;
import unnamed.DeepLinkUtil;
import unnamed.DeviceUtils;
import unnamed.FragmentTransitions;
import unnamed.MemberListBinding2;
import unnamed.MigratoryUtils;
import unnamed.Logger2;
import unnamed.PrefKey3;
import unnamed.ScheduleAttendeeListener;
import unnamed.ScheduleAttendeeStartChatFragment;
import unnamed.ToastUtil;

public class ContactScheduleAttendeeFragment extends BaseFragment2 implements
        View.OnClickListener,
        ScheduleAttendeeListener,
        ScheduleAttendeeAdapter.OnAttendeeSelectionListener {

    public static final String TAG = ContactScheduleAttendeeFragment.class.getSimpleName();

    /**
     * Stays null when the fragment has no arguments, in which case no search is started.
     */
    public ArrayList<ScheduleItem.Attendee> attendees;

    public MemberListBinding2 binding;
    public ScheduleAttendeeAdapter attendeeAdapter;
    public AttendeePresenter presenter;
    /**
     * Bundle.getString returns null when the key is missing, so this can become null after
     * initData.
     */
    public String contactTitle = "";

    public SelectionMode mode = SelectionMode.NORMAL;

    public enum SelectionMode {
        NORMAL,
        SELECT
    }

    @Override
    public boolean handleBackPress() {
        // Pops this fragment off the parent's back stack and returns true so the activity does not
        // pop a second time.
        getParentFragmentManager().popBackStack();
        return true;
    }

    private void notifyAdapterChanged() {
        attendeeAdapter.notifyDataSetChanged();
    }

    private void updateAttendees(ArrayList<ScheduleAttendeeMemberItem> attendees) {
        // The adapter list is replaced first, then presence is requested for the same list.
        attendeeAdapter.setAttendees(attendees);
        presenter.loadPresence(attendees);
    }

    private void showToast(String message) {
        ToastUtil.showToastSafely(getContext(), message);
    }

    private void showToastRes(int messageId) {
        ToastUtil.showResToastDedup(getContext(), messageId);
    }

    /**
     * An empty selection only logs. Otherwise this fragment is popped before the chatroom is
     * opened. Each member uses the scheduleId as its id, place as its user name and location as
     * its role code.
     */
    public final void startMeeting() {
        Logger2.logWarning("actionMeeting()", TAG);
        ArrayList<ScheduleAttendeeMemberItem> mMemberList = attendeeAdapter.getSelectedItems();
        if (mMemberList.isEmpty()){
            Logger2.logError("actionMeeting() : mMemberList is empty!", TAG);
        }else{
            getParentFragmentManager().popBackStack();
            ArrayList<ChatroomMemberEntity> memberEntities = new ArrayList<>();
            for(ScheduleAttendeeMemberItem attendeeMemberItem: mMemberList){
                memberEntities.add(ChatroomMemberEntity.create(attendeeMemberItem.getScheduleId()).setUserName(attendeeMemberItem.getPlace()).setRoleCode(attendeeMemberItem.getLocation()));
            }

            // One selected member gives ONETOONE; for example, three selected gives GROUPCHAT.
            ChatroomType type = memberEntities.size()==1 ? ChatroomType.ONETOONE : ChatroomType.GROUPCHAT;
            DeepLinkUtil.openMakeChatroomDetailed(getActivity(), memberEntities, type, null, true);
        }
    }

    /**
     * With at least one selection, the chosen items and the title go to
     * ScheduleAttendeeStartChatFragment. That fragment replaces this one in the same container and
     * is added to the back stack, so back returns here. Failures are logged and swallowed. An
     * empty selection does nothing.
     */
    public final void startChat() {
        Logger2.logWarning("actionStartChat()", TAG);

        ArrayList<ScheduleAttendeeMemberItem> mMemberList = attendeeAdapter.getSelectedItems();
        if(mMemberList.size() > 0){
            try{
                Bundle extra = new Bundle();
                extra.putSerializable("CONTACT_SCHEDULE_ATTENDEE_FOR_START_CHAT", mMemberList);
                extra.putString("CONTACT_SCHEDULE_DETAIL_TITLE", contactTitle);

                Fragment attendeeStartChatFragment = new ScheduleAttendeeStartChatFragment();
                attendeeStartChatFragment.setArguments(extra);

                FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
                int[] animationIds = FragmentTransitions.getAnimationIds("KEY_CUSTOM_ANIMATION_FROM_LEFT_TO_RIGHT");
                // setCustomAnimations takes enter, exit, popEnter and popExit in that order, so
                // the array must hold at least four ids.
                fragmentTransaction.setCustomAnimations(animationIds[0], animationIds[1], animationIds[2], animationIds[3]);
                fragmentTransaction.replace(getId(), attendeeStartChatFragment, ScheduleAttendeeStartChatFragment.TAG);
                fragmentTransaction.addToBackStack(ScheduleAttendeeStartChatFragment.TAG);
                fragmentTransaction.commit();
            }catch(Exception e){
                Logger2.logException(e, TAG);
            }
        }

    }

    public final void startConference() {
        String webConf = (String) BuddyManager.getInstance().getValue(PrefKey3.PREF_WEBCON);
        // The meeting starts only for a non-empty PREF_WEBCON value other than "AC"; the equals
        // check is case-sensitive. Any other value makes this a no-op.
        if(!TextUtils.isEmpty(webConf) && !webConf.equals("AC")) {
            startMeeting();
        }
    }

    /**
     * Resets the header to the label without a count, then clears every item's flag. Clearing also
     * redraws all rows.
     */
    public final void resetTitle() {
        binding.emptyText.setText(getString(R.string.select_title));
        attendeeAdapter.clearSelection();
    }

    public final void setViewEnabled(TextView target, boolean enabled) {
        target.setClickable(enabled);
        target.setEnabled(enabled);
        // Disabled views are dimmed to half opacity as well as made unclickable.
        target.setAlpha(enabled ? 1.0f : 0.5f);
    }

    public final void enterSelectMode() {
        mode = SelectionMode.SELECT;
        // The adapter's setSelectionMode does not redraw by itself. The notifyDataSetChanged
        // inside resetTitle's clearSelection is what rebinds rows with checkboxes, so it must run
        // after this line.
        attendeeAdapter.setSelectionMode(ScheduleAttendeeAdapter.MODE_SELECTED_ITEM);

        resetTitle();
        updateButtons();
    }

    public final void exitSelectMode() {
        // Acts only from SELECT mode, so a repeated exit does nothing.
        if (mode == SelectionMode.SELECT) {
            mode = SelectionMode.NORMAL;
            attendeeAdapter.setSelectionMode(ScheduleAttendeeAdapter.MODE_NORMAL);

            resetTitle();
            updateButtons();
        }
    }

    public final void attachRecipients(ArrayList<ScheduleAttendeeMemberItem> mMemberList, Intent intent) {
        // Each selected item's owner name becomes one entry of the EXTRA_EMAIL string array.
        intent.setType("text/plain");

        List<String> sharedList = mMemberList.stream()
                .map(ScheduleAttendeeMemberItem::getOwnerName)
                .collect(Collectors.toList());
        intent.putExtra(android.content.Intent.EXTRA_EMAIL, sharedList.toArray(new String[0]));
    }

    public final void shareByMail() {
        ArrayList<ScheduleAttendeeMemberItem> mMemberList = attendeeAdapter.getSelectedItems();
        if (mMemberList.isEmpty()) {
            Logger2.logError("shareMailIntent : mMemberList is empty!", TAG);
            return;
        }

        // When the permission check passes, the intent is aimed at a fixed component of the mail
        // package. Otherwise a chooser lets the user pick a mail app.
        if (MigratoryUtils.hasTeamsPermission(BuildFlavor.getMailPackage())) {
            Intent shareMail = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
            shareMail.setComponent(new ComponentName(BuildFlavor.getMailPackage(),
                    "com.lansabex.mms.ui.main.MailDirectAccessUI"));

            attachRecipients(mMemberList, shareMail);

            startActivity(shareMail);
        } else {
            Intent shareMail = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
            attachRecipients(mMemberList, shareMail);

            startActivity(Intent.createChooser(shareMail, "Send email..."));
        }
    }

    public final void initData() {
        Logger2.logWarning("initData()", TAG);

        // The cast is unchecked; the argument must hold an ArrayList of ScheduleItem.Attendee or
        // the cast fails.
        if(getArguments() != null) {
            attendees = (ArrayList<ScheduleItem.Attendee>) getArguments().getSerializable("CONTACT_SCHEDULE_ATTENDEE_ITEM");
        }
        if(getArguments() != null) {
            contactTitle =  getArguments().getString("CONTACT_SCHEDULE_DETAIL_TITLE");
        }

        // The search starts only when attendees were passed and the network is available. Without
        // network, only a toast is shown.
        if(attendees != null) {
            if (DeviceUtils.isNetworkAvailable()) {
                presenter.searchAttendees(attendees);
            } else {
                ToastUtil.showResFilledToast(getActivity(), R.string.popup_no_network_connection);
            }
        }
    }

    public final void initViews() {
        // The adapter must exist before initData, since presenter results are written into it.
        attendeeAdapter = new ScheduleAttendeeAdapter(getActivity(), this);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        binding.recyclerView.setAdapter(attendeeAdapter);

        binding.subtitleText.setVisibility(View.GONE);
        // The subtitle is visible only when conference support is on, the grade is not secure, and
        // PREF_WEBCON is non-empty; in all other cases it stays hidden.
        if (AppVariant.conferenceSupported && !CommonUtils.isSecureGrade()) {
            String webConf = (String) BuddyManager.getInstance().getValue(PrefKey3.PREF_WEBCON);
            Logger2.logWarning("confType : " + webConf, TAG);
            if (!TextUtils.isEmpty(webConf)) {
                binding.subtitleText.setVisibility(View.VISIBLE);
            }
        }

        // All six views share onClick, which dispatches by view id.
        binding.clearButton.setOnClickListener(this);
        binding.toolbarLayout.setOnClickListener(this);
        binding.menuButton.setOnClickListener(this);
        binding.titleText.setOnClickListener(this);
        binding.countText.setOnClickListener(this);
        binding.subtitleText.setOnClickListener(this);
    }

    public final void updateButtons() {
        // NORMAL shows only the search bar. SELECT shows the toolbar and footer with the three
        // action views disabled until a selection makes the count positive.
        switch (mode) {
            case NORMAL:

                binding.searchLayout.setVisibility(View.VISIBLE);
                binding.toolbarLayout.setVisibility(View.GONE);
                binding.footerLayout.setVisibility(View.GONE);
                break;
            case SELECT:
                binding.searchLayout.setVisibility(View.GONE);
                binding.toolbarLayout.setVisibility(View.VISIBLE);
                binding.footerLayout.setVisibility(View.VISIBLE);

                setViewEnabled(binding.titleText, false);
                setViewEnabled(binding.subtitleText, false);
                setViewEnabled(binding.countText, false);
                break;
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // Ids not listed below are ignored.
        switch (view.getId()) {
            case R.id.toolbar_normal_exit_btn:          //EXIT
                getParentFragmentManager().popBackStack();
                break;
            case R.id.toolbar_normal_select_btn:
                enterSelectMode();
                break;
            case R.id.toolbar_select_exit_btn:
                exitSelectMode();
                break;
            case R.id.select_btn_mail:
                shareByMail();
                break;
            case R.id.select_btn_chat:
                startChat();
                break;
            case R.id.select_btn_conference:
                startConference();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger2.logWarning("onCreate()", TAG);

        super.onCreate(savedInstanceState);

        // The presenter must exist before onCreateView, since initData uses it there.
        presenter = new AttendeePresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger2.logWarning("onCreateView()", TAG);
        binding = (MemberListBinding2) DataBindingUtil.inflate(inflater, R.layout.layout_contact_schedule_attendeev2, container, false);
        // initViews runs before initData so the adapter exists before presenter results arrive.
        initViews();
        initData();

        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        Logger2.logWarning("onDestroy()", TAG);

        super.onDestroy();
    }

    @Override
    public boolean isAttached() {
        // True only while the fragment is not being removed, still has an activity and is not
        // detached.
        return !isRemoving() && getActivity() != null && !isDetached();
    }

    @Override
    public void onAttendeesLoaded(ArrayList<ScheduleAttendeeMemberItem> attendees) {
        // The list argument is not used; rows are redrawn from the adapter's current data.
        RunOnUiThread.runOnUiThread(this::notifyAdapterChanged);
    }

    @Override
    public void onAttendeesSelected(ArrayList<ScheduleAttendeeMemberItem> attendees) {
        RunOnUiThread.runOnUiThread(() -> updateAttendees(attendees));
    }

    @Override
    public void onErrorMessage(String message) {
        RunOnUiThread.runOnUiThread(() -> showToast(message));
    }

    @Override
    public void onAttendeeSelectionChanged(ScheduleAttendeeMemberItem attendee) {
        // The count is recomputed by scanning all items. For example, two selected gives a title
        // ending in " (2)" and enables the three views; zero disables them.
        int count = attendeeAdapter.getSelectedItems().size();
        binding.emptyText.setText(getString(R.string.select_title) + " (" + count + ")");

        setViewEnabled(binding.titleText, count > 0);
        setViewEnabled(binding.subtitleText, count > 0);
        setViewEnabled(binding.countText, count > 0);
    }

    @Override
    public void onAttendeeCountChanged(int messageId) {
        // messageId is a string resource id passed on to the toast helper.
        RunOnUiThread.runOnUiThread(() -> showToastRes(messageId));
    }
}
