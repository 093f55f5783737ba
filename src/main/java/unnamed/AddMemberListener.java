/*
 * Callbacks for a member-adding screen: picking or adding a member, closing, an activity check and
 * a refresh.
 */
package unnamed;

import com.lansabex.mysinglesquare.main.navigation.model.AddMemberItem;

public interface AddMemberListener {

    void onMemberSelected(AddMemberItem item, AddMemberType memberType);

    void onMemberAdded(AddMemberItem item, String source);

    void dismiss2();

    boolean isActive();

    void refresh();
}
