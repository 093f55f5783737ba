package unnamed;

import androidx.databinding.DataBindingUtil;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentResultListener;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.main.view.AbstractSplitActivity;
import com.lansabex.docviewer.R;
import com.lansabex.mysinglesquare.main.navigation.model.BottomSheetMemberItem;

import java.util.ArrayList;
import java.util.Arrays;

public class AddTaskFragment extends BaseFragment2 implements View.OnClickListener,
        MessageBus2.MessageReceiver,
        TaskDialogs.StringActionListener,
        MemberSheetCallback {

    /**
     * Current assignee selection; null until the assignee picker returns a result, and null shows
     * as Assign. Passed unchanged to the picker and to the presenter.
     */
    public ArrayList<BottomSheetMemberItem> assignees;
    public MemberSelectionListener presenter;
    /**
     * Set by the due-date picker result, and in edit mode first from the task's existing due date.
     * The edit branch of onClick sends it as is.
     */
    public String dueDateText;
    /**
     * Inflated in onCreateView; every view access goes through it, so code touching it needs the
     * view to exist.
     */
    public ChatTabBinding binding;
    /**
     * Task being edited, read from the key_task_detail_value argument; the edit branch of onClick
     * overwrites its folder and image path before passing its fields to the presenter.
     */
    public MediaItem taskDetail;
    /**
     * Built in setupViews with one SubTaskFragment tab; updateSubTaskCount calls
     * notifyDataSetChanged on it.
     */
    public TabFragmentAdapter pagerAdapter;
    /**
     * Sent to the due-date picker as ADD_TASK_DUE_DATE_POS; nothing shown here changes it from 0.
     */
    public int dueDatePosition = 0;
    /**
     * Shown in the title as All(n); raised by onSaveAndClose and lowered by bus message 11013.
     */
    public int subTaskCount = 0;
    /**
     * Read from the isAddTask argument; a missing key reads as false, giving edit mode, which then
     * needs key_task_detail_value.
     */
    public boolean isAddMode = true;

    // UI event codes this fragment subscribes to
    public final MessageBus2.MessageCodes eventCodes = new MessageBus2.MessageCodes(Arrays.asList(11011, 11012, 11013));
    /**
     * Switches the top-bar save icon to the __1_ variant whenever the trimmed input is non-empty
     * and back to the plain one otherwise, so whitespace-only text looks the same as empty,
     * matching the trim check in onClick.
     */
    @SuppressLint("DefaultLocale")
    public class SaveIconTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            if (String.valueOf(s).trim().length() > 0) {
                binding.tabAdapter.iconView.setImageDrawable(getContext().getResources().getDrawable(com.lansabex.squaremessenger.R.drawable.ic_topbar_ic_save_nor__1_));
            } else {
                binding.tabAdapter.iconView.setImageDrawable(getContext().getResources().getDrawable(com.lansabex.squaremessenger.R.drawable.ic_topbar_ic_save_nor));
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    /**
     * Null or empty messages produce no toast.
     */
    private void showToast(String string) {
        if (!TextUtils.isEmpty(string))
            ToastUtil.showToastIfNotDuplicate(getContext(), string);
    }

    /**
     * Calls dispatchBackToChildFragments before popping this fragment off the parent back stack.
     */
    private void dismissAndPop() {
        dispatchBackToChildFragments();
        getParentFragmentManager().popBackStack();
    }

    /**
     * Posts the response_detail_update_task result on the parent fragment manager and pops this
     * screen. The first argument is stored under detail_update_subject_name and the second under
     * detail_update_due_date; showMemberList passes its folder and assignType in that order.
     */
    private void sendTaskDetailResult(String formattedDate, String folder,
                                      ArrayList<BottomSheetMemberItem> assignees) {

        Bundle bundle = new Bundle();
        bundle.putString("detail_update_subject_name", formattedDate);
        bundle.putString("detail_update_due_date", folder);
        bundle.putParcelableArrayList("detail_update_assignee_list", assignees);

        getParentFragmentManager().setFragmentResult("response_detail_update_task", bundle);
        getParentFragmentManager().popBackStack();
    }

    /**
     * Bottom sheet asking whether to leave: the button set through setCheckButtonRes with the
     * leave label pops this screen, while the cancel button only dismisses the sheet.
     */
    public final void showLeaveDialog() {
        MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
        dialog.setTitleResId(com.lansabex.squaremessenger.R.string.leave);
        dialog.setScrollable(false);
        dialog.setFooterText(getString(com.lansabex.squaremessenger.R.string.leave_dialog_add_task));
        dialog.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.RED);
        dialog.setCheckButtonRes(com.lansabex.squaremessenger.R.string.leave,
                (d, w) -> onLeaveConfirmed(dialog, d, w));
        dialog.setPositiveButton(com.lansabex.squaremessenger.R.string.cancel,
                (d, w) -> onLeaveCancelled(dialog, d, w));

        dialog.show(getParentFragmentManager(), "showLeaveConfirmPopup");
    }

    /**
     * Pops the screen first, then dismisses the sheet; the DialogInterface and which-button
     * arguments are ignored.
     */
    private void onLeaveConfirmed(MessageBottomSheetDialog dialog, DialogInterface d, int w) {
        getParentFragmentManager().popBackStack();
        dialog.dismiss();
    }

    private static void onLeaveCancelled(MessageBottomSheetDialog dialog, DialogInterface d, int w) {
        dialog.dismiss();
    }

    /**
     * Refreshes the All(n) title from subTaskCount, broadcasts the sub-task text on code 80012 and
     * notifies the pager adapter. onSaveAndClose raises the count first, so after a second
     * sub-task the title reads All(2).
     */
    public final void updateSubTaskCount(String task) {
        binding.titleView.setText("All(" + subTaskCount + ")");
        MessageBus2.sendWithObj(80012, task);
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Arguments must carry isAddTask and, for editing, key_task_detail_value, since initArguments
     * reads the bundle without a null check.
     */
    public static AddTaskFragment newInstance(Bundle bundle) {
        AddTaskFragment fragment = new AddTaskFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public boolean isAttached() {
        // True only while the fragment is neither removing nor detached and getActivity() is non-null.
        return !isRemoving() && getActivity() != null && !isDetached();
    }

    /**
     * Callback for a saved sub-task, also reached from bus message 11012: counts it, then
     * refreshes the title and the sub-task list.
     */
    @Override
    public void onSaveAndClose(String task) {
        subTaskCount++;
        updateSubTaskCount(task);
    }

    /**
     * Opens EditSubTaskFragment with the given text under BEFORE_TEXT_SUB_TASK, without changing
     * the count.
     */
    @Override
    public void onSaveOnly(String task) {
        Bundle bundle = new Bundle();
        bundle.putString("BEFORE_TEXT_SUB_TASK", task);
        FragmentTransitions.applySlideAnimation(this, EditSubTaskFragment.newInstance(bundle));
    }

    /**
     * Routes taps from the views wired in setupViews; ids with no case are ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.lansabex.squaremessenger.R.id.clDueDate:
                // The due-date picker opens only when getActivity() is an AbstractSplitActivity; otherwise
                // the tap does nothing.
                if (getActivity() instanceof AbstractSplitActivity) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("ADD_TASK_DUE_DATE_POS", dueDatePosition);
                    // The picker receives the due-date text currently shown, together with the
                    // position.
                    bundle.putString("ADD_TASK_DUE_DATE", binding.timeView.getText().toString());

                    AddTaskDueDateFragment newFragment = AddTaskDueDateFragment.newInstance(bundle);
                    // Both pickers replace the setAssigneeList container in the child manager and
                    // join its back stack; their results come back through the listeners
                    // registered in onCreate.
                    FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                    fragmentTransaction.replace(com.lansabex.squaremessenger.R.id.setAssigneeList, newFragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
                break;
            case com.lansabex.squaremessenger.R.id.clWorker: {
                Bundle bundle = new Bundle();
                // Passes the current selection, which is null before any pick.
                bundle.putParcelableArrayList("task_assignee_list",assignees);

                WorkerListFragment newFragment = WorkerListFragment.newInstance(bundle);
                FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                fragmentTransaction.replace(com.lansabex.squaremessenger.R.id.setAssigneeList, newFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
            break;
            case com.lansabex.squaremessenger.R.id.imageViewBackDialog:
                // When ClickGuard.tryPostDelayed(1000L) returns true the tap is dropped and no
                // dialog opens.
                if (ClickGuard.tryPostDelayed(1000L)) return;
                showLeaveDialog();
                break;
            case com.lansabex.squaremessenger.R.id.tvAddSubTask:
                // Starts with empty text; this fragment is the dialog's StringActionListener, so
                // its result comes back through onSaveAndClose or onSaveOnly.
                TaskDialogs.showAddSubTaskDialog(requireContext(), getParentFragmentManager(), "", this);
                break;
            case com.lansabex.squaremessenger.R.id.create_new_task_button:
                if (isAddMode) {
                    // The keyboard is hidden before the input is read; empty or whitespace-only
                    // input ends the tap without calling the presenter.
                    CommonUtils.hideKeyboardForFocus(requireActivity());
                    String messageInputData = binding.messageInput.getText().toString().trim();
                    if (!TextUtils.isEmpty(messageInputData)){
                        // The new item carries the current time in two fields, the shown due-date
                        // text and the typed text twice; only its getFileName() and getFolder()
                        // values reach the presenter, along with assignees.
                        MediaItem newUpdateTask = new MediaItem("", "", String.valueOf(System.currentTimeMillis()), "", "0", String.valueOf(System.currentTimeMillis()), "", binding.timeView.getText().toString(), messageInputData, "Text", messageInputData, 0);
                        presenter.onMembersReserved(null, null, 0, null, 0,
                                newUpdateTask.getFileName(), null, newUpdateTask.getFolder(),
                                null, null, null, assignees);
                    }

                } else {
                    CommonUtils.hideKeyboardForFocus(requireActivity());
                    String messageInputData = binding.messageInput.getText().toString().trim();
                    if (!TextUtils.isEmpty(messageInputData)){
                        // Edit mode overwrites the task's folder with the typed text and stamps
                        // its image path with the current time, then sends dueDateText, which
                        // holds either the picked date or the task's original one.
                        taskDetail.setFolder(messageInputData);
                        taskDetail.setImagePath(String.valueOf(System.currentTimeMillis()));
                        presenter.onMembersSelected(taskDetail.getThumbnailUrl(), taskDetail.getName(), null, "EDITOR", 0, taskDetail.getLabel(), taskDetail.getSize(), dueDateText, null, taskDetail.getFolder(), taskDetail.getUrl(), taskDetail.getMimeType(), null, assignees);
                    }

                }

        }
    }

    /**
     * Result listeners are registered here, bound to this fragment's lifecycle, before any picker
     * child can post a result.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new TodoTaskPresenter(this);
        getChildFragmentManager().setFragmentResultListener("response_AssigneeList_Key",this, new FragmentResultListener() {
            @Override
            public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle result) {
                // The picker's list replaces the whole selection; if the key is missing this
                // yields null, which shows as Assign.
                assignees = result.getParcelableArrayList("selected_AssigneeList");
                updateAssigneeText(assignees);
            }
        });

        getChildFragmentManager().setFragmentResultListener("response_duedate_Key",this, new FragmentResultListener() {
            @Override
            public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle result) {
                // Updates both the value sent on edit and the visible label from duedate_string.
                dueDateText = result.getString("duedate_string");
                binding.timeView.setText(dueDateText);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initArguments must run here, before onViewCreated reads isAddMode and taskDetail.
        binding = DataBindingUtil.inflate(inflater, com.lansabex.squaremessenger.R.layout.add_task_fragment_layout, container, false);
        initArguments();
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // Pairs with subscribe in onViewCreated, so no bus message reaches this fragment after its
        // view is gone.
        MessageBus2.unsubscribe(this);
        super.onDestroyView();

    }

    public final void initArguments() {
        Bundle bundle = getArguments();
        isAddMode = bundle.getBoolean("isAddTask");
        taskDetail = (MediaItem) bundle.getSerializable("key_task_detail_value");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Prefilling happens before setupViews attaches the text watcher, so the plain save icon
        // set there stays in place in edit mode until the text is changed.
        if (!isAddMode) bindTaskDetail();
        setupViews();
        updateAssigneeText(assignees);
        MessageBus2.subscribe(this, eventCodes);
    }

    @Override
    public void onMessage(Message message) {
        Logger2.logWarning("handleUiEvent : " + message.what, className);
        switch (message.what) {
            // a sub-task was added
            case 11012:
                // The payload must be a String; a sub-task announced here is counted the same way
                // as one saved from the dialog.
                String newSubTask = (String) message.obj;
                onSaveAndClose(newSubTask);
                break;
            // a sub-task was removed
            case 11013:
                // Only the title is refreshed here; unlike updateSubTaskCount, the pager adapter
                // is not notified.
                subTaskCount--;
                binding.titleView.setText("All(" + subTaskCount + ")");
                break;
        }
    }

    /**
     * Null or empty shows Assign, one member shows that member's name, and more show the first
     * name followed by 외, the count of the others and 명; three members give the first name plus 외
     * 2명.
     */
    public final void updateAssigneeText(ArrayList<BottomSheetMemberItem> assignees) {
        if (assignees != null){
            if (assignees.size() == 1)
                binding.dateView.setText(assignees.get(0).getName());
            else if (assignees.size() > 1)
                binding.dateView.setText(assignees.get(0).getName() + "외 " + (assignees.size() - 1) + "명");
            else binding.dateView.setText("Assign");
        }
        else binding.dateView.setText("Assign");
    }

    /**
     * In edit mode the due date comes from taskDetail.getFileName() and the text from getFolder().
     * Seeding dueDateText here means an unchanged date is sent back on save.
     */
    public final void bindTaskDetail() {
        dueDateText = taskDetail.getFileName();
        binding.timeView.setText(dueDateText);
        binding.messageInput.setText(taskDetail.getFolder());
    }

    /**
     * Wires each tappable view to onClick, starts with the plain save icon, and builds a pager
     * with one SubTaskFragment tab flagged task_check_is_add_task true in both modes.
     */
    public final void setupViews() {
        binding.contentLayout.setOnClickListener(this);
        binding.dateLabel.setOnClickListener(this);
        binding.bottomLayout.setOnClickListener(this);
        binding.tabAdapter.badgeIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_topbar_ic_delete_nor));
        binding.tabAdapter.badgeIcon.setOnClickListener(this);
        binding.tabAdapter.actionButton.setOnClickListener(this);
        binding.tabAdapter.iconView.setVisibility(View.VISIBLE);
        binding.tabAdapter.iconView.setOnClickListener(this);
        binding.messageInput.addTextChangedListener(new AddTaskFragment.SaveIconTextWatcher());
        binding.tabAdapter.iconView.setImageDrawable(getContext().getResources().getDrawable(com.lansabex.squaremessenger.R.drawable.ic_topbar_ic_save_nor));
        pagerAdapter = new TabFragmentAdapter(this.getChildFragmentManager());
        Bundle bundle = new Bundle();
        bundle.putBoolean("task_check_is_add_task", true);
        SubTaskFragment subTaskFragment = SubTaskFragment.newInstance(bundle);
        pagerAdapter.addFragment(subTaskFragment, CommonApplication.getAppContext().getString(com.lansabex.squaremessenger.R.string.sub_task));
        binding.viewPager.setAdapter(pagerAdapter);
        binding.tabLayout.setupWithViewPager(binding.viewPager);
        // Reads isAddTask from the arguments again, which gives the same value as isAddMode.
        binding.tabAdapter.titleView.setText(getArguments().getBoolean("isAddTask") ? com.lansabex.squaremessenger.R.string.add_task : com.lansabex.squaremessenger.R.string.edit_task);
    }

    /**
     * Presenter callbacks are posted through RunOnUiThread, so the fragment-result, toast and
     * back-stack work below runs on the UI thread.
     */
    @Override
    public void showMemberList(String folder, String assignType, ArrayList<BottomSheetMemberItem> assignees) {
        RunOnUiThread.runOnUiThread(() -> sendTaskDetailResult(folder, assignType, assignees));
    }

    @Override
    public void showMessage(String message) {
        RunOnUiThread.runOnUiThread(() -> showToast(message));
    }

    @Override
    public void dismissSheet() {
        RunOnUiThread.runOnUiThread(this::dismissAndPop);
    }
}
