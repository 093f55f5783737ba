/*
 * Shows one task's subject, due date, assignees and a sub-task tab, and offers complete, edit,
 * delete and view-all actions. onCreate creates the presenter and registers for edit results from
 * child fragments. onCreateView inflates the binding, reads the task from the arguments, sets up
 * the views and asks the presenter for the task's status. Presenter replies through
 * MessageCallback2 and edit results through the result listener, and both paths redraw views on
 * the UI thread. Order matters: the presenter must exist before onCreateView, and taskDetail must
 * be read before setupViews and the status request use it.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentResultListener;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.main.view.AbstractSplitActivity;
import com.lansabex.mysinglesquare.core.resmanager.ProfileImageLoader;
import com.lansabex.mysinglesquare.main.navigation.model.BottomSheetMemberItem;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;

public class TaskDetailFragment extends BaseFragment2 implements View.OnClickListener, MessageCallback2 {
    public final String TAG = TaskDetailFragment.class.getSimpleName();

    public TaskDetailBindingBase binding;
    public MediaItem taskDetail;
    public ArrayList<BottomSheetMemberItem> assignees;
    public TabFragmentAdapter pagerAdapter;
    public ReportSender presenter;
    public String subjectName;
    public String dueDate;
    /**
     * Lets child fragments handle back first, then removes this fragment from the parent back
     * stack.
     */
    private void popBackStack() {
        dispatchBackToChildFragments();
        getParentFragmentManager().popBackStack();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Cast to the binding base type to reach the generated view fields; attachToRoot is false
        // so the fragment manager attaches the root.
        binding = (TaskDetailBindingBase) androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.task_detail_view_layout,
                container, false);
        readArguments();
        setupViews();
        // Uses the presenter from onCreate and taskDetail from readArguments; a missing task
        // argument makes this throw NullPointerException.
        presenter.notifyStatus(taskDetail.getThumbnailUrl(), taskDetail.getName(), "ALL");
        return binding.getRoot();
    }

    /**
     * The caller's bundle becomes the arguments that readArguments and setupViews later read.
     */
    public static TaskDetailFragment newInstance(Bundle args) {
        TaskDetailFragment fragment = new TaskDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }
        /**
         * getArguments must be non-null here, so the fragment is expected to be built through
         * newInstance with a bundle.
         */
        public final void readArguments() {
            taskDetail = (MediaItem) getArguments().getSerializable("key_task_detail_value");
            ArrayList serializedAssignees = (ArrayList) getArguments().getSerializable("key_task_assignee_detail_value");
        }

        /**
         * May be called off the UI thread; the view changes are posted to it.
         */
        public final void updateViews(String subjectName, String dueDate, ArrayList<BottomSheetMemberItem> assignees) {
            RunOnUiThread.runOnUiThread(() -> {
                bindTaskViews(subjectName, dueDate, assignees);
            });
        }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, not in onCreateView, because the status request in onCreateView needs it.
        presenter = new TodoTaskPresenter2(this);

        // Listens on the child fragment manager, where the edit action places AddTaskFragment, for
        // results keyed response_detail_update_task; the values are kept in fields and then
        // redrawn.
        getChildFragmentManager().setFragmentResultListener("response_detail_update_task", this, new FragmentResultListener() {
            @Override
            public void onFragmentResult(String requestKey, Bundle result) {
                subjectName = result.getString("detail_update_subject_name");
                dueDate = result.getString("detail_update_due_date");
                // A result without the assignee list leaves assignees null, and bindTaskViews then
                // throws on isEmpty.
                assignees = result.getParcelableArrayList("detail_update_assignee_list");
                updateViews(subjectName, dueDate, assignees);
            }
        });
    }

    public final void setupViews() {
        // A single sub-task tab page; the pager starts INVISIBLE, as do the toolbar icon, badge
        // and divider.
        pagerAdapter = new TabFragmentAdapter(getChildFragmentManager());
        Bundle bundle = new Bundle();
        // The add-task flag is false because this screen shows an existing task.
        bundle.putBoolean("task_check_is_add_task", false);
        pagerAdapter.addFragment(SubTaskFragment.newInstance(bundle), CommonApplication.getAppContext().getString(R.string.sub_task));
        binding.subTaskPager.setVisibility(View.INVISIBLE);
        binding.subTaskPager.setAdapter(pagerAdapter);
        binding.toolbar.iconView.setVisibility(View.INVISIBLE);
        binding.toolbar.badgeIcon.setVisibility(View.INVISIBLE);
        binding.tlsubTask.setupWithViewPager(binding.subTaskPager);
        binding.tvEdit.setOnClickListener(this);
        binding.subTaskDivider.setVisibility(View.INVISIBLE);
        binding.tvComplete.setOnClickListener(this);
        binding.tvTaskDelete.setOnClickListener(this);
        binding.toolbar.actionButton.setOnClickListener(this);
        binding.tvViewAll.setOnClickListener(this);
        // Fields are filled only when the task argument exists: getFolder holds the subject and
        // getFileName the due date. The bottom action bar becomes visible only in this branch.
        if(getArguments().getSerializable("key_task_detail_value") != null){
            binding.tvTaskSubjectText.setText(taskDetail.getFolder());
            binding.tvTaskDetailOwnerName.setText(TaskValuesMapper.formatTaskPath(taskDetail.getOwnerName()));
            // The literal string null is treated like empty, so a serialized null due date shows
            // the no-due-date text.
            if(!TextUtils.isEmpty(taskDetail.getFileName()) && !TextUtils.equals("null", taskDetail.getFileName())){
                binding.tvDueDate.setText(taskDetail.getFileName());
            } else {
                binding.tvDueDate.setText(CommonApplication.getAppContext().getString(R.string.no_due_date));
            }
            binding.clBottomView.setVisibility(View.VISIBLE);}
    }

    private void bindTaskViews(String subjectName, String dueDate, ArrayList<BottomSheetMemberItem> assignees) {
        binding.tvTaskSubjectText.setText(subjectName);
        if (!TextUtils.isEmpty(dueDate) && !TextUtils.equals(dueDate, "null")) {
            binding.tvDueDate.setText(dueDate);
        } else {
            binding.tvDueDate.setText(CommonApplication.getAppContext().getString(R.string.no_due_date));
        }

        // No assignees shows the no-worker label, and one shows that name. More than one shows the
        // first name with a suffix counting the rest, so three assignees give the first name plus
        // 2.
        if (assignees.isEmpty()) {
            binding.tvNoWorker.setVisibility(View.VISIBLE);
            binding.tvWorkerName.setVisibility(View.INVISIBLE);
        } else if (assignees.size() == 1) {
            binding.tvNoWorker.setVisibility(View.INVISIBLE);
            binding.tvWorkerName.setVisibility(View.VISIBLE);
            binding.tvWorkerName.setText(assignees.get(0).getName());
        } else if (assignees.size() > 1) {
            binding.tvNoWorker.setVisibility(View.INVISIBLE);
            StringBuilder assigneeArr = new StringBuilder();
            assigneeArr.append(assignees.get(0).getName()).append("외 " + (assignees.size() - 1) + "명");
            binding.tvWorkerName.setVisibility(View.VISIBLE);
            binding.tvWorkerName.setText(assigneeArr);
        } else {
            binding.tvNoWorker.setVisibility(View.VISIBLE);
            binding.tvWorkerName.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageViewBackDialog:
                getParentFragmentManager().popBackStack();
                break;
            case R.id.tvComplete:
                // A true result from ClickGuard.tryPostDelayed(1000) drops this click before
                // completeTask runs.
                if (ClickGuard.tryPostDelayed(1000)) {
                    return;
                }
                completeTask(taskDetail);
                break;
            case R.id.tvViewAll:
                // The slide to the assignee list happens only inside a split-layout activity;
                // otherwise the tap does nothing.
                if (getActivity() instanceof AbstractSplitActivity) {
                    FragmentTransitions.applySlideAnimation(this, AssignorWorkerListFragment.newInstance(new Bundle()));
                }
                break;
            case R.id.tv_edit:
                Bundle bundle = new Bundle();
                bundle.putSerializable("key_task_detail_value", taskDetail);
                bundle.putBoolean("isAddTask", false);
                AddTaskFragment fragment = AddTaskFragment.newInstance(bundle);
                // The edit form replaces the modifyDetailedTaskView container in the child
                // fragment manager and goes on its back stack, so back returns to the details. A
                // result set on the form's parent fragment manager reaches the listener registered
                // in onCreate.
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.replace(R.id.modifyDetailedTaskView, fragment);
                transaction.addToBackStack(null);
                transaction.commit();
                break;
            case R.id.tv_task_delete:
                if (ClickGuard.tryPostDelayed(1000)) {
                    return;
                }
                showLeaveConfirmDialog();
                break;
        }
    }

    /**
     * Bottom sheet with a red delete check button and a cancel positive button; delete dismisses
     * it and leaves the screen, cancel only dismisses it.
     */
    public final void showLeaveConfirmDialog() {
        MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT,
                MessageBottomSheetDialog.FooterType.BUTTON);
        dialog.setTitleResId(R.string.leave);
        dialog.setScrollable(false);
        dialog.setFooterText(getString(R.string.delete_msg_task));
        dialog.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.RED);
        dialog.setCheckButtonRes(R.string.delete, (dialog1, which) -> onLeaveConfirmed(dialog, dialog1, which));
        dialog.setPositiveButton(R.string.cancel, (dialog1, which) -> onCancelClicked(dialog, dialog1, which));
        dialog.show(getParentFragmentManager(), "showLeaveConfirmPopup");
    }

    private void onLeaveConfirmed(MessageBottomSheetDialog dialog, DialogInterface dialogInterface, int which) {
        dialog.dismiss();
        getParentFragmentManager().popBackStack();
    }

    /**
     * Static because it touches only the dialog passed in.
     */
    public static void onCancelClicked(MessageBottomSheetDialog dialog, DialogInterface dialogInterface, int which) {
        dialog.dismiss();
    }

    /**
     * Sends a report for the task with the fixed strings EDITOR and COMPLETED and a 0, copying the
     * item's fields into the positional arguments; the nulls fill the slots this action does not
     * set.
     */
    public final void completeTask(MediaItem modifyViews) {
        presenter.sendReport(modifyViews.getThumbnailUrl(),
                modifyViews.getName(),
                null,
                "EDITOR",
                0,
                "COMPLETED",
                modifyViews.getSize(),
                modifyViews.getFileName(),
                null, modifyViews.getFolder(),
                modifyViews.getUrl(),
                modifyViews.getMimeType(),
                null);
    }

    @Override
    public boolean isAttached() {
        // True only while attached to an activity and not being removed or detached.
        return getActivity() != null && !isRemoving() && !isDetached();
    }

    @Override
    public void onMessagesLoaded(ItemSummary messageList, ArrayList<MediaItem> folderList, String lastItemId) {
        // The callback may arrive off the UI thread, so binding is posted to it.
        RunOnUiThread.runOnUiThread(() -> {
            bindAssigneeList(messageList, folderList);
        });
    }

    private void bindAssigneeList(ItemSummary messageList, ArrayList<MediaItem> folderList) {
        // The summary's title and subtitle are passed to the profile image loader.
        ProfileImageLoader.loadBuddyProfileImage(binding.ivProfileImage,
                messageList.getTitle(),
                messageList.getSubtitle());
        // The first item carries the subject (folder) and due date (file name), and the remaining
        // items are assignees, so the assignee count is fileCount minus 1. An empty list leaves
        // every view unchanged.
        int fileCount = folderList.size();
        if(fileCount >= 1) {
            String subjectName = folderList.get(0).getFolder();
            String dueDate = folderList.get(0).getFileName();
            binding.tvTaskSubjectText.setText(subjectName);
            if (!TextUtils.isEmpty(dueDate) && !TextUtils.equals(dueDate, "null")) {
                binding.tvDueDate.setText(dueDate);
            } else {
                binding.tvDueDate.setText(CommonApplication.getAppContext().getString(R.string.no_due_date));
            }
            // Two items mean one assignee. More items show the first assignee's name plus a count
            // of the others, so five items give the name plus 3. A single item shows the no-worker
            // label.
            if (fileCount == 2) {
                binding.tvNoWorker.setVisibility(View.INVISIBLE);
                binding.tvWorkerName.setVisibility(View.VISIBLE);
                // The display name is the owner name up to the first slash, so "Name/Dept" gives
                // "Name"; an owner name without a slash makes indexOf return -1 and substring
                // throw.
                String workerName1 = folderList.get(1).getOwnerName().substring(0, folderList.get(1).getOwnerName().indexOf("/"));
                binding.tvWorkerName.setText(workerName1);
            } else if (fileCount > 2) {
                binding.tvNoWorker.setVisibility(View.INVISIBLE);
                StringBuilder mess = new StringBuilder();
                String workerName1 = folderList.get(1).getOwnerName().substring(0, folderList.get(1).getOwnerName().indexOf("/"));
                binding.tvWorkerName.setText(workerName1);
                mess.append(workerName1).append("외 " + (fileCount - 2) + "명");
                binding.tvWorkerName.setVisibility(View.VISIBLE);
                binding.tvWorkerName.setText(mess);
            } else {
                binding.tvNoWorker.setVisibility(View.VISIBLE);
                binding.tvWorkerName.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void showError(String msg) {
        // Errors are only logged under this fragment's tag; nothing is shown to the user.
        Logger2.logWarning(msg, TAG);
    }

    @Override
    public void onClose() {
        // Closing is posted to the UI thread, where popBackStack lets child fragments handle back
        // before this fragment is popped.
        RunOnUiThread.runOnUiThread(() -> {
            popBackStack();
        });
    }

}
