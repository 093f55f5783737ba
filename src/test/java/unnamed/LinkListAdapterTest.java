/*
 * Checks that LinkListAdapter.updateItem uses the LinkInfo's count as the position in the list it
 * was given. It writes the info's JSON into that LinkItem's description and marks it read. The
 * assertions read the caller's own list, so the adapter is expected to change those items rather
 * than copies.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lansabex.teams.main.channel.info.sharedcontents.model.LinkItem;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LinkListAdapterTest {

    @Test
    public void fetchedPreviewLandsOnTheLinkAtItsPosition() {
        ArrayList<LinkItem> links = new ArrayList<>();
        links.add(new LinkItem("https://a.example", 1L, null, 0L, 0L, false, 0L));
        links.add(new LinkItem("https://b.example", 2L, null, 0L, 0L, false, 0L));
        LinkListAdapter adapter = new LinkListAdapter(links, null);

        LinkInfo info = new LinkInfo();
        // A count of 1 selects index 1, the b.example link, and leaves index 0 unread.
        info.setCount(1);
        info.setJsonString("{\"og_title\":\"B\"}");
        adapter.updateItem(info);

        assertEquals("{\"og_title\":\"B\"}", links.get(1).getDescription());
        assertTrue(links.get(1).getRead());
        assertFalse(links.get(0).getRead());
    }
}
