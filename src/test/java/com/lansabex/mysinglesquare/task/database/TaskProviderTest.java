/*
 * Creates TaskProvider under its authority so that the application's ContentResolver routes the
 * task URI to it, inserts one task row and reads it back with a selection on the task id.
 */
package com.lansabex.mysinglesquare.task.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import com.lansabex.common.CommonApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.TaskField;

/**
 * Another app reads the to-do tasks through the task provider's authority; the task table comes
 * from the task module that the messenger database loads.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskProviderTest {

    private ContentResolver resolver;
    private Uri tasksUri;

    @Before
    public void setUp() {
        Context context = ApplicationProvider.getApplicationContext();
        // Assigned before the provider is created, so the static context is in place when the
        // provider and its database start.
        CommonApplication.applicationContext = context;
        // Without this registration the resolver would find no provider for the authority, and
        // insert would not reach TaskProvider.
        Robolectric.buildContentProvider(TaskProvider.class).create(TaskProvider.getAuthority());
        resolver = context.getContentResolver();
        tasksUri = TaskProvider.getContentUri().buildUpon().appendPath("pims_task_all_info").build();
    }

    @Test
    public void answersAStoredTaskToAnotherAppsResolver() {
        ContentValues task = new ContentValues();
        task.put(TaskField.TASK_ID.getValue(), "t-1");
        task.put(TaskField.TASK_SUBJECT.getValue(), "send the report");
        // insert answers the new row's URI; null means the provider stored nothing.
        assertNotNull(resolver.insert(tasksUri, task));

        // The "?" is bound to "t-1"; try-with-resources closes the cursor even when an assertion
        // inside fails.
        try (Cursor cursor = resolver.query(tasksUri, null, TaskField.TASK_ID.getValue() + "=?", new String[] {"t-1"}, null)) {
            assertNotNull(cursor);
            // moveToFirst is false when no row matched, so this fails if the insert was not
            // stored.
            assertTrue(cursor.moveToFirst());
            assertEquals("send the report", cursor.getString(cursor.getColumnIndexOrThrow(TaskField.TASK_SUBJECT.getValue())));
        }
    }
}
