/*
 * Holds a CreateChatItem and a selected id; selectedId starts at -1 and item starts null until
 * their setters are called.
 */
package unnamed;

import com.lansabex.mysinglesquare.main.navigation.model.CreateChatItem;

public class CreateChatHolder {
    public CreateChatItem item;
    public long selectedId = -1;

    public CreateChatItem getItem() {
        return item;
    }

    public long getSelectedId() {
        return selectedId;
    }

    public void setItem(CreateChatItem item) {
        this.item = item;
    }

    public void setSelectedId(long selectedId) {
        this.selectedId = selectedId;
    }

}
