/*
 * Checks ContactGroupTabAdapter against a five-entry tab list. moveItem exchanges two group rows
 * in the same list the test holds, and returns false for a move from the "all" row or to a
 * position past the end. getItemViewType gives 0, 1 and 2 for the header, the "all" row and a
 * group row.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Reordering the contact group tabs: the guide header and the "all" row stay in place, the group
 * rows swap.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContactGroupTabAdapterTest {

    /**
     * JUnit builds a new instance for each test, so every test starts from this order; the
     * assertions read this list after moveItem edits it.
     */
    private final ArrayList<String> tabs = new ArrayList<>(Arrays.asList("header", "all", "favorite", "12", "34"));
    private final ContactGroupTabAdapter adapter = new ContactGroupTabAdapter(ApplicationProvider.getApplicationContext(), null, null, tabs);

    @Test
    public void groupRowsSwap() {
        // "favorite" and "34" trade places while "12" between them stays put, so the move is a
        // swap, not a remove-and-insert.
        assertTrue(adapter.moveItem(2, 4));
        assertEquals(Arrays.asList("header", "all", "34", "12", "favorite"), tabs);
    }

    @Test
    public void headerAndAllRowDoNotMove() {
        assertFalse(adapter.moveItem(1, 3));
        // Index 5 is one past the last of the five entries.
        assertFalse(adapter.moveItem(2, 5));
        assertEquals(Arrays.asList("header", "all", "favorite", "12", "34"), tabs);
    }

    @Test
    public void rowTypesFollowTheIds() {
        assertEquals(0, adapter.getItemViewType(0));
        assertEquals(1, adapter.getItemViewType(1));
        assertEquals(2, adapter.getItemViewType(3));
    }
}
