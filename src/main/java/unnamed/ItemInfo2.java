/*
 * Mutable holder for an item's unique id, display name and description. All three start null and
 * are reachable both as public fields and through getters and setters.
 */
package unnamed;

public class ItemInfo2 {
    public String uniqueId;
    public String displayName;
    public String description;

    public ItemInfo2() {
    }

    public String getDescription() {
        return description;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
