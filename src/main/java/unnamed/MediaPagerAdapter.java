package unnamed;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.lansabex.common.resource.media.gallery.ContentPageView;
import com.lansabex.mysinglesquare.main.media.gallery.view.ContentViewGroup;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Pages of the media pager, one ContentViewGroup per item of the list that the fragment shares
 * with it. The current page index is the fragment's holder; pages that are not current lose their
 * zoom when the page changes.
 */
public class MediaPagerAdapter extends PagerAdapter {
    private final ArrayList<MediaItem2> items;
    private final AtomicInteger currentIndex;
    private final ContentPageView.ContentPageListener pageListener;
    private final SparseArray<ContentViewGroup> pages = new SparseArray<>();

    public MediaPagerAdapter(ArrayList<MediaItem2> items, AtomicInteger currentIndex,
                             ContentPageView.ContentPageListener pageListener) {
        this.items = items;
        this.currentIndex = currentIndex;
        this.pageListener = pageListener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ContentViewGroup page = new ContentViewGroup(container.getContext());
        page.bind(items.get(position), position, pageListener);
        container.addView(page);
        pages.put(position, page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        ContentViewGroup page = (ContentViewGroup) object;
        if (pages.get(position) == page) {
            pages.remove(position);
        }
        page.recycle();
        container.removeView(page);
    }

    /**
     * Rebuilds every page after the list changed.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    /**
     * The live page of the message, or null when it is not among the pages the pager holds.
     */
    public ContentViewGroup findContentView(long messageId) {
        for (int i = 0; i < pages.size(); i++) {
            ContentViewGroup page = pages.valueAt(i);
            if (page.getItem() != null && page.getItem().getMessageId() == messageId) {
                return page;
            }
        }
        return null;
    }

    public void onPageChanged() {
        int current = currentIndex.get();
        for (int i = 0; i < pages.size(); i++) {
            if (pages.keyAt(i) != current && pages.valueAt(i).getPageView().isZoomed()) {
                pages.valueAt(i).getPageView().resetZoom();
            }
        }
    }

    public void flush() {
        for (int i = 0; i < pages.size(); i++) {
            pages.valueAt(i).recycle();
        }
        pages.clear();
    }
}
