package com.lansabex.knox.main.task.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lansabex.common.main.view.AbstractSplitActivity;
import com.lansabex.squaremessenger.R;

import unnamed.TaskFragment;

public class TaskViewActivity extends AbstractSplitActivity {
    public TaskFragment taskFragment;

    public static void launch(Activity activity) {
        Bundle b = new Bundle();
        Intent intent = new Intent(activity, TaskViewActivity.class);
        // The bundle is always empty here. createLeftFragment also ignores it and passes a fresh
        // Bundle to TaskFragment.
        intent.putExtra("bundle", b);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_bottom_to_top, R.anim.nothing);
    }

    /**
     * The task list is the left pane; a task's detail and the add-task screen open beside it
     * (TaskFragment and the task screens open them through this split host).
     */
    @Override
    public TaskFragment createLeftFragment() {
        taskFragment = TaskFragment.newInstance(new Bundle());
        return taskFragment;
    }

    @Override public int getEmptyImageRes() {
        return R.drawable.ic_img_light_empty_general;
    }

    @Override public int getEmptyTitleRes() {
        return R.string.task;
    }

    @Override public int getEmptySubtitleRes() {
        return R.string.add_task;
    }

    @Override
    public void onBackPressed() {
        if (taskFragment != null) {
            // The activity only goes back when handleBackPress returns true. A false result leaves
            // the back press with the fragment. Without a fragment, back behaves normally.
            boolean handled = taskFragment.handleBackPress();
            if (handled) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getIntent().getBundleExtra("bundle");
        super.onCreate(savedInstanceState);
    }
}
