/*
 * Supplies one reaction-list page per reaction item and remembers the page built for each reaction
 * type. setItems uses this to push new member lists into pages that already exist.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lansabex.knox.main.reaction.ReactionType;
import com.lansabex.knox.main.reaction.model.MessageReactionItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ReactionPagerAdapter extends FragmentStatePagerAdapter {
	public ArrayList<MessageReactionItem> items;
	public Map<ReactionType, MessageReactionListFragment> fragmentsByReaction;

	public ReactionPagerAdapter(FragmentManager mgr) {
		super(mgr);
		fragmentsByReaction = new HashMap<>();
	}

	@Override
	public int getCount() {
		// items is null until setItems runs, so setItems must be called before the pager asks for
		// the count.
		return items.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes every page rebuild when the data set changes.
		return POSITION_NONE;
	}

	@Override
	public Fragment getItem(int position) {
		MessageReactionListFragment fragment = MessageReactionListFragment.newInstance(
				items.get(position).getMembers(), items.get(position).getOtherMembers());
		fragmentsByReaction.put(items.get(position).getReactionType(), fragment);
		return fragment;
	}

	public void setItems(ArrayList<MessageReactionItem> items) {
		this.items = items;
		for (MessageReactionItem item : items) {
			// Only reaction types that already have a page are updated, and setItems does not
			// notify the pager itself.
			if (fragmentsByReaction.containsKey(item.getReactionType()) && fragmentsByReaction.get(item.getReactionType()) != null) {
				fragmentsByReaction.get(item.getReactionType()).setMemberLists(item.getMembers(), item.getOtherMembers());
			}
		}
	}
}
