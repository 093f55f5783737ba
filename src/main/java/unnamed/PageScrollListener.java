package unnamed;

import androidx.viewpager.widget.ViewPager;

/**
 * Adds no members of its own to ViewPager.OnPageChangeListener.
 */
public interface PageScrollListener extends ViewPager.OnPageChangeListener {
}
