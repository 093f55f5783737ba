/*
 * Holds a list of external user items behind a setter and getter pair.
 */
package unnamed;

import com.lansabex.teams.core.repo.phonebook.model.ExternalUserItem;

import java.util.List;

public interface ExternalUserStore {

    void setExternalUsers(List<ExternalUserItem> externalUsers);
    List<ExternalUserItem> getExternalUsers();
}
