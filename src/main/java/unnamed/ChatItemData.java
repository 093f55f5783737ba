/*
 * Mutable data holder for one chat item's display values, reachable both through public fields and
 * through plain getters and setters.
 */
package unnamed;

public class ChatItemData {
    public int type;
    public String title;
    public int count;
    /**
     * Starts false, so items built with the no-argument constructor stay disabled until
     * setEnabled(true) is called.
     */
    public boolean enabled = false;
    public String label;
    public String iconUrl;

    public String getLabel() {
        return this.label;
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public String getTitle() {
        return this.title;
    }

    public int getType() {
        return this.type;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public int getCount() {
        return this.count;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Leaves type and count at 0 and every string null.
     */
    public ChatItemData() {
        super();
    }

    /**
     * Type and count are both ints in the first two places, so swapping them compiles silently;
     * note that count comes before title here, unlike the field order.
     */
    public ChatItemData(int type, int count, String title, boolean enabled, String label, String iconUrl) {
        super();
        this.type = type;
        this.title = title;
        this.count = count;
        this.enabled = enabled;
        this.label = label;
        this.iconUrl = iconUrl;
    }
}
