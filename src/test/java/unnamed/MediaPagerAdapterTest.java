/*
 * Builds two image media items, each backed by a real 8x8 PNG in a temporary folder, and passes
 * them to the adapter with a listener that does nothing. The test then makes the pager's calls by
 * hand on a plain FrameLayout container. Order matters: pages must be instantiated before
 * findContentView can return them, destroyItem takes one page out of both the lookup and the
 * container, and flush clears the pages that remain. The checks compare identity, so the object
 * returned by instantiateItem must be the very object that the lookup later hands back.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.widget.FrameLayout;

import androidx.test.core.app.ApplicationProvider;

import com.lansabex.common.resource.media.gallery.ContentPageView;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.main.media.gallery.view.ContentViewGroup;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The chat media pager's pages: one page per media message, found again by message id while the
 * pager holds it (download progress and results are routed that way), gone once the pager drops it.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaPagerAdapterTest {

    /**
     * TemporaryFolder creates a fresh directory for each test and deletes it afterwards, so the
     * image files never outlive the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * This listener ignores clicks and page moves, because the test only checks how pages are
     * looked up.
     */
    private final ContentPageView.ContentPageListener listener = new ContentPageView.ContentPageListener() {
        @Override
        public void onClick() {
        }

        @Override
        public void onPageMove(Point startPoint, Point endPoint, Rect rect, Bitmap thumbnail, boolean forward) {
        }
    };

    /**
     * Writes a real PNG rather than an empty file, so each item's path points to a decodable
     * image. PNG is lossless, so the quality value of 100 has no effect.
     */
    private File imageFile(String name) throws Exception {
        File file = folder.newFile(name);
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Only the message id and the file path differ between items. Every other constructor value is
     * the same for all of them.
     */
    private MediaItem2 item(long messageId, File file) {
        return new MediaItem2(messageId, "{}", file.getAbsolutePath(), ChatMessageType.IMAGE, 1000L, 7L, 0,
                ChatroomType.GROUPCHAT, null);
    }

    @Test
    public void pagesAreFoundByMessageIdUntilThePagerDropsThem() throws Exception {
        ArrayList<MediaItem2> items = new ArrayList<>();
        items.add(item(11L, imageFile("a.png")));
        items.add(item(12L, imageFile("b.png")));
        MediaPagerAdapter adapter = new MediaPagerAdapter(items, new AtomicInteger(0), listener);
        FrameLayout container = new FrameLayout(ApplicationProvider.getApplicationContext());

        assertEquals(2, adapter.getCount());
        Object first = adapter.instantiateItem(container, 0);
        Object second = adapter.instantiateItem(container, 1);

        // The second page is found by its message id, 12, and the first item's page reports
        // position 0. Id 99 belongs to no page, so the lookup gives null.
        assertSame(second, adapter.findContentView(12L));
        assertSame(items.get(0), ((ContentViewGroup) first).getItem());
        assertEquals(0, ((ContentViewGroup) first).getPageView().getPosition());
        assertNull(adapter.findContentView(99L));

        // After position 1 is destroyed, message 12 can no longer be found while 11 still can, and
        // the container keeps one child, the first page.
        adapter.destroyItem(container, 1, second);
        assertNull(adapter.findContentView(12L));
        assertNotNull(adapter.findContentView(11L));
        assertEquals(1, container.getChildCount());

        // flush drops the page still held, so message 11 stops being found too.
        adapter.flush();
        assertNull(adapter.findContentView(11L));
    }
}
