package unnamed;

import androidx.viewpager.widget.ViewPager;

/**
 * Adds no members of its own to ViewPager.i_2.
 */
public interface PageScrollListener extends ViewPager.i_2 {
}
