/*
 * Checks ItemProvider's recent-items list, which is built from a context, the ".emoticon" suffix
 * and a limit of 3. After loadFiles and two update calls, the items must be in newest-first order
 * within the limit. A registered DataSetObserver counts onChanged calls, and a second provider
 * built with the same arguments must read back the same items.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.DataSetObserver;

import androidx.test.core.app.ApplicationProvider;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ItemProviderTest {

    @Test
    public void recentEmoticonsKeepNewestFirstUpToTheLimitAndSurviveARestart() {
        Context context = ApplicationProvider.getApplicationContext();
        ItemProvider recent = new ItemProvider(context, ".emoticon", 3);
        // A one-element array lets the anonymous observer increment a counter held by the test.
        final int[] changes = {0};
        recent.registerObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });

        recent.loadFiles(Arrays.asList("(smile)", "(sad)", "(wink)"), true);
        recent.update("(smile)");
        recent.update("(cool)");

        // "(smile)" used again moves to the front; "(cool)" pushes the oldest, "(sad)", out.
        assertArrayEquals(new String[]{"(cool)", "(smile)", "(wink)"}, recent.getItems());
        // One notification is expected across the load and both updates.
        assertEquals(1, changes[0]);
        assertArrayEquals(recent.getItems(), new ItemProvider(context, ".emoticon", 3).getItems());
    }
}
