package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.lansabex.common.entry.contact.GroupEntry;

import java.util.ArrayList;

/**
 * Presenter of the favorite-tab setting screen: loads the contact groups (sorted by name, with
 * member counts) through GroupListPresenter and hands them to the screen, and reads the saved
 * tab order.
 */
public class FavoriteContactPresenter extends GroupListPresenter {

    /**
     * Held here because GroupListPresenter keeps its callback only weakly.
     */
    public final GroupSelectionCallback callback;

    public FavoriteContactPresenter(GroupSelectionView2 view) {
        this(toCallback(view));
    }

    private FavoriteContactPresenter(GroupSelectionCallback callback) {
        super(callback);
        this.callback = callback;
    }

    public static GroupSelectionCallback toCallback(final GroupSelectionView2 view) {
        return new GroupSelectionCallback() {
            @Override
            public void onGroupsSelected(ArrayList<GroupEntry> selectedGroups) {
                new Handler(Looper.getMainLooper()).post(() -> view.showGroups(selectedGroups));
            }

            @Override
            public void onCancel() {
            }

            @Override
            public boolean hasSelection() {
                return view.isSelectionEnabled();
            }
        };
    }

    public void loadGroups() {
        onUpdate();
    }

    public ArrayList<String> getSavedTabs() {
        return ContactTabManager.getInstance().getContactTabs();
    }
}
