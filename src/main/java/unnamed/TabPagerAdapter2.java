/*
 * Supplies three tab pages, all, unread and favorite, each a WorkspaceListFragment with a
 * different purpose and matching title. instantiateItem records each fragment by position so
 * getFragment can return it later. page holds the position set through PositionHolder.
 */
package unnamed;

import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lansabex.squaremessenger.R;

public class TabPagerAdapter2
	extends FragmentStatePagerAdapter
	implements PositionHolder {
	public final Context context;
	public final SparseArray<Fragment> fragments = new SparseArray<>();
	public int page = 0;

	/**
	 * Constructor
	 *
	 * @param supportFragmentManager supportFragmentManager
	 */
	public TabPagerAdapter2(FragmentManager supportFragmentManager, Context context) {
		// The value 1 is BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the visible page's
		// fragment reaches the resumed state.
		super(supportFragmentManager, 1);
		this.context = context;
	}

	@Override
	public void setPosition(final int position) {
		this.page = position;
	}

	@Override
	public int getPosition() {
		return this.page;
	}

	@Override
	public int getCount() {
		// Fixed at three pages. getItem and getPageTitle both map any other position to the "all"
		// page.
		return 3;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment result;

		switch (position) {
			// 전체
			case 0:
				result = WorkspaceListFragment.newInstance(ComposePurpose.PURPOSE_NORMAL).withListener(this);
				break;
			// 안읽음
			case 1:
				result = WorkspaceListFragment.newInstance(ComposePurpose.PURPOSE_UNREAD).withListener(this);
				break;
			// 즐겨찾기
			case 2:
				result = WorkspaceListFragment.newInstance(ComposePurpose.PURPOSE_FAVORITE).withListener(this);
				break;
			default:
				result = WorkspaceListFragment.newInstance(ComposePurpose.PURPOSE_NORMAL).withListener(this);
				break;
		}

		return result;
	}

	/**
	 * Returns null for a position whose fragment has not yet passed through instantiateItem.
	 */
	public Fragment getFragment(final int position) {
		return this.fragments.get(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		switch (position) {
			// 전체
			case 0:
				return this.context.getString(R.string.tab_all);
			// 안읽음
			case 1:
				return this.context.getString(R.string.unread);
			// 즐겨찾기
			case 2:
				return this.context.getString(R.string.chat_info_favorite);
			default:
				return this.context.getString(R.string.tab_all);
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The base class may return a restored fragment instead of calling getItem, so recording
		// happens here, overwriting any earlier entry for that position.
		final Object instance = super.instantiateItem(container, position);
		this.fragments.put(position, (Fragment)instance);
		return instance;
	}
}
