/*
 * Puts RecentSearchAdapter in a real RecyclerView inside a Robolectric activity and lays it out so
 * its rows are bound. It then clicks a row and that row's remove button and checks what the
 * adapter's callback receives.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The recent keywords of the channel search: a tapped row hands its keyword back, a removed row is
 * dropped and the rest is handed back (the screen shows "no recent search" when it is empty).
 */
@RunWith(RobolectricTestRunner.class)
public class RecentSearchAdapterTest {

    /**
     * Measures and lays out at exactly 480 by 800 pixels; without a layout pass the RecyclerView
     * binds no rows and findViewHolderForAdapterPosition returns null.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    @Test
    public void tapReturnsKeywordAndRemovalReturnsTheRest() {
        // Collects, in order, each value the adapter's callback passes: a keyword on tap and the
        // remaining list on removal.
        List<Object> received = new ArrayList<>();
        RecentSearchAdapter<String> adapter = new RecentSearchAdapter<>(received::add);
        adapter.setItems(Arrays.asList("newest", "older"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        layout(list);

        // Rows follow the order given to setItems, so position 1 shows "older".
        RecentSearchAdapter.RecentViewHolder second = (RecentSearchAdapter.RecentViewHolder) list.findViewHolderForAdapterPosition(1);
        assertEquals("older", second.keywordText.getText().toString());

        RecentSearchAdapter.RecentViewHolder first = (RecentSearchAdapter.RecentViewHolder) list.findViewHolderForAdapterPosition(0);
        first.itemView.performClick();
        assertEquals("newest", received.get(0));

        // Removing "newest" leaves one row, and the callback's second value is the remaining list,
        // ["older"].
        first.removeButton.performClick();
        assertEquals(1, adapter.getItemCount());
        assertEquals(Arrays.asList("older"), received.get(1));
    }
}
