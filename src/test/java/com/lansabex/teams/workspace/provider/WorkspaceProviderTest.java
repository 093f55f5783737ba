/*
 * Checks that the workspace content provider stores a channel row and returns it by a selection
 * query, and that it refuses a URI outside its routes. setUp runs before each test: it registers a
 * fresh provider under its authority and keeps the application's resolver, so every call in the
 * tests goes through the real ContentResolver routing rather than calling the provider directly.
 */
package com.lansabex.teams.workspace.provider;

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

import unnamed.ChannelColumn;

@RunWith(RobolectricTestRunner.class)
public class WorkspaceProviderTest {

    private ContentResolver resolver;

    @Before
    public void setUp() {
        Context context = ApplicationProvider.getApplicationContext();
        // The static context is assigned before the provider is built and created in the next
        // step.
        CommonApplication.applicationContext = context;
        // Creating it under WorkspaceProvider.getAuthority() registers it with the resolver, so
        // URIs built from UriRoute reach this instance.
        Robolectric.buildContentProvider(WorkspaceProvider.class).create(WorkspaceProvider.getAuthority());
        resolver = context.getContentResolver();
    }

    @Test
    public void storesAndReturnsAChannel() {
        ContentValues channel = new ContentValues();
        channel.put(ChannelColumn.SERVER_CHANNEL_ID.getColumnName(), 4711L);
        channel.put(ChannelColumn.TITLE_NAME.getColumnName(), "general");
        channel.put(ChannelColumn.WORKSPACE_ID.getColumnName(), 12L);
        channel.put(ChannelColumn.TYPE_CODE.getColumnName(), 1);

        // A null result would mean the insert was refused, so the non-null check is the proof that
        // the row was stored.
        Uri inserted = resolver.insert(WorkspaceProvider.UriRoute.CHANNEL.buildUri(), channel);
        assertNotNull(inserted);

        // Selection arguments are strings, so the numeric server id 4711 is passed as the text
        // "4711"; try-with-resources closes the cursor even when an assertion fails.
        try (Cursor cursor = resolver.query(WorkspaceProvider.UriRoute.CHANNEL.buildUri(), null,
                ChannelColumn.SERVER_CHANNEL_ID.getColumnName() + "=?", new String[]{"4711"}, null)) {
            assertNotNull(cursor);
            assertTrue(cursor.moveToFirst());
            assertEquals("general", cursor.getString(cursor.getColumnIndexOrThrow(ChannelColumn.TITLE_NAME.getColumnName())));
            assertEquals(12L, cursor.getLong(cursor.getColumnIndexOrThrow(ChannelColumn.WORKSPACE_ID.getColumnName())));
        }
    }

    @Test
    public void unknownUriHasNoType() {
        try {
            // The path "nothing" matches no route; the expected outcome is an
            // UnsupportedOperationException and not a null type.
            resolver.getType(Uri.parse("content://" + WorkspaceProvider.getAuthority() + "/nothing"));
            // The AssertionError from fail is not an UnsupportedOperationException, so it passes
            // through the catch below and fails the test.
            org.junit.Assert.fail("an unknown uri must be refused");
        } catch (UnsupportedOperationException expected) {
            // the provider only answers its own routes
        }
    }
}
