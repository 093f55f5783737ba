/*
 * View contract for external users: it supplies the full, filtered and selected lists, shows a
 * list or an empty state, reports whether it is active, and dismisses its dialog.
 */
package unnamed;

import com.lansabex.teams.core.repo.phonebook.model.ExternalUserItem;

import java.util.List;

public interface ExternalUserListView {
    List<ExternalUserItem> getExternalUserList();

    void showExternalUsers(List<ExternalUserItem> externalUsers);

    void showEmptyState();

    List<ExternalUserItem> getFilteredExternalUsers();

    boolean isActive();

    List<ExternalUserItem> getSelectedExternalUsers();

    void dismissDialog();
}
