/*
 * Fragment that lists sub-task strings in a RecyclerView, adding one when message code 80012
 * arrives on MessageBus2 and removing one after the user confirms in a bottom sheet. onDestroyView
 * drops the adapter, so each new view gets a fresh adapter from refreshList. The same tasks list
 * is passed to the adapter and then edited here, with notifyDataSetChanged following each change.
 */
package unnamed;

import androidx.databinding.DataBindingUtil;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

public class SubTaskFragment extends BaseFragment2 implements MessageBus2.MessageReceiver, SubTaskListAdapter.RemoveListener {
    public Activity activity;
    public SubTaskListAdapter adapter;
    public ListBindingBase binding;
    public ArrayList<String> tasks;

    /**
     * Only this one code passes the subscription filter, matching the check in onMessage.
     */
    public final MessageBus2.MessageCodes eventFilter = new MessageBus2.MessageCodes(Arrays.asList(
            80012
    ));

    public static SubTaskFragment newInstance(Bundle args) {
        SubTaskFragment subTaskFragment = new SubTaskFragment();
        subTaskFragment.setArguments(args);
        return subTaskFragment;
    }

    /**
     * Shows the empty-state layout when there are no tasks. A new layout manager is set on every
     * call, but the adapter is created only once per view. The first call needs fragment
     * arguments, or requireNonNull throws.
     */
    public final void refreshList() {
        if (tasks.size() > 0) {
            binding.recyclerView.setVisibility(View.VISIBLE);
            binding.constraintLayout.setVisibility(View.GONE);
        } else {
            binding.constraintLayout.setVisibility(View.VISIBLE);
            binding.recyclerView.setVisibility(View.GONE);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        binding.recyclerView.setLayoutManager(layoutManager);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            boolean isAddTask = Objects.requireNonNull(getArguments()).getBoolean("task_check_is_add_task");
            adapter = new SubTaskListAdapter(tasks, this, isAddTask);
            binding.recyclerView.setAdapter(adapter);
        }
    }

    /**
     * The button set with setCheckButtonRes sends the empty message 11013, removes the task and
     * notifies the adapter; the one set with setPositiveButton only dismisses the dialog.
     */
    public final void showDeleteConfirm(final int position) {
        final MessageBottomSheetDialog alertDialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
        alertDialog.setTitleResId(R.string.leave);
        alertDialog.setScrollable(false);
        alertDialog.setFooterText(getString(R.string.delete_msg_task));
        alertDialog.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.RED);

        alertDialog.setCheckButtonRes(R.string.delete, ((dialog, which) -> {
            MessageBus2.sendEmpty(11013);
            // position is captured when the dialog opens, so it must still point at the same task
            // when the button is pressed.
            tasks.remove(position);
            adapter.notifyDataSetChanged();
            alertDialog.dismiss();
        }));

        alertDialog.setPositiveButton(R.string.cancel, ((dialog, which) -> {
            alertDialog.dismiss();
        }));

        alertDialog.show(getParentFragmentManager(), "showLeaveConfirmPopup");
    }

    @Override
    public void onRemove(int position) {
        showDeleteConfirm(position);
    }

    @Override
    public void onMessage(Message message) {
        if (message.what == 80012) {
            // message.obj must be non-null; its string form becomes the task text. refreshList
            // then leaves the empty state if this is the first task.
            tasks.add(message.obj.toString());
            refreshList();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity is fetched once here and used for each new LinearLayoutManager that
        // refreshList creates.
        this.activity = getHostActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = (ListBindingBase) DataBindingUtil.inflate(inflater, R.layout.sub_task_fragment_layout, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        MessageBus2.unsubscribe(this);
        // Clearing the adapter makes the next refreshList attach a new one to the new view's
        // RecyclerView instead of notifying the old one.
        adapter = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The subscription is paired with the unsubscribe in onDestroyView, so messages are only
        // handled while a view exists. tasks is kept for the fragment's life, so a new view lists
        // the tasks added before.
        MessageBus2.subscribe(this, eventFilter);

        if (tasks == null) {
            tasks = new ArrayList<>();
        }
        refreshList();
    }
}
