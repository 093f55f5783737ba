/*
 * Implements MessagingModuleListener for the task module: getDBUpgradeHelper returns a new
 * TaskDatabaseMigration on each call, and getTaskData logs its argument and returns it unchanged.
 */
package com.lansabex.mysinglesquare.task.module;

import unnamed.DatabaseMigration;
import unnamed.Logger2;
import unnamed.MessagingModuleListener;
import unnamed.TaskDatabaseMigration;

public class TaskModuleImpl implements MessagingModuleListener {
	private static final String TAG = TaskModuleImpl.class.getSimpleName();
	
	@Override
	public DatabaseMigration getDBUpgradeHelper() {
		Logger2.logWarning(TAG, "TaskModuleImpl Call getDBUpgradeHelper() !!");
		
		return new TaskDatabaseMigration();	
	}

	public String getTaskData(String data) {
		Logger2.logWarning(TAG, "getTaskData Call !! > "+data);
		return data;
	}
	
}
