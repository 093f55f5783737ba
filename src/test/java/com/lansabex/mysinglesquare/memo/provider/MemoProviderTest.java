/*
 * Robolectric test that registers MemoProvider under its authority, then talks to it only through
 * the application's ContentResolver, as another app would. setUp runs before each test, so every
 * test gets a freshly created provider. One test inserts a memo and reads it back by column name;
 * the other checks that a path naming no table gets a null cursor.
 */
package com.lansabex.mysinglesquare.memo.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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

import unnamed.MemoColumn;

/**
 * Another app stores a memo through the memo provider's authority and reads it back; the memo
 * table comes from the memo module that the messenger database loads.
 */
@RunWith(RobolectricTestRunner.class)
public class MemoProviderTest {

    private ContentResolver resolver;
    private Uri memoUri;

    @Before
    public void setUp() {
        Context context = ApplicationProvider.getApplicationContext();
        // Assigned before the provider is built, so a context is already in place when the
        // provider is created.
        CommonApplication.applicationContext = context;
        // Registers the provider under its authority so the resolver routes these content URIs to
        // it.
        Robolectric.buildContentProvider(MemoProvider.class).create(MemoProvider.getAuthority());
        resolver = context.getContentResolver();
        // The path segment after the authority selects the memo table.
        memoUri = Uri.parse("content://" + MemoProvider.getAuthority() + "/MEMO");
    }

    @Test
    public void storesAMemoAndAnswersItToAnotherAppsResolver() {
        ContentValues memo = new ContentValues();
        memo.put(MemoColumn.MEMO_TITLE.getValue(), "groceries");
        memo.put(MemoColumn.MEMO_BODY.getValue(), "milk, bread");
        assertNotNull(resolver.insert(memoUri, memo));

        try (Cursor cursor = resolver.query(memoUri, null, null, null, null)) {
            assertNotNull(cursor);
            // Exactly one row is expected because Robolectric starts each test with fresh
            // application state.
            assertEquals(1, cursor.getCount());
            assertTrue(cursor.moveToFirst());
            assertEquals("groceries", cursor.getString(cursor.getColumnIndexOrThrow(MemoColumn.MEMO_TITLE.getValue())));
            assertEquals("milk, bread", cursor.getString(cursor.getColumnIndexOrThrow(MemoColumn.MEMO_BODY.getValue())));
        }
    }

    @Test
    public void anUnknownPathIsNotAnswered() {
        Uri unknown = Uri.parse("content://" + MemoProvider.getAuthority() + "/NOT_A_TABLE");
        // An unmatched path yields null rather than an exception.
        assertNull(resolver.query(unknown, null, null, null, null));
    }
}
