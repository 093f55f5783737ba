package com.lansabex.knox.main.task.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.lansabex.common.main.base.AppCompatBaseSinglePaneActivity;
import com.lansabex.squaremessenger.R;

import unnamed.TaskFragment;

public class TaskViewActivity extends AppCompatBaseSinglePaneActivity {
    public TaskFragment taskFragment;

    public static void launch(Activity activity) {
        Bundle b = new Bundle();
        Intent intent = new Intent(activity, TaskViewActivity.class);
        // The bundle is always empty here. createFragment also ignores it and passes a fresh
        // Bundle to TaskFragment.
        intent.putExtra("bundle", b);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_bottom_to_top, R.anim.nothing);
    }

    @Override
    public Fragment createFragment() {
        taskFragment = TaskFragment.newInstance(new Bundle());
        return taskFragment;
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
