/*
 * A mutable list row holding a key, label, subtitle, thumbnail string, count and selection flag,
 * each with a plain getter and setter. selected starts as false, and the other fields start as
 * null or 0 until they are set.
 */
package unnamed;

public class ListRowItem implements ViewTypeProvider {

    public String  key;
    public String  label;
    public int     count;
    public String thumbnail;
    public String  subtitle;
    public boolean selected = false;

    public String getLabel() {
        return label;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getKey() {
        return key;
    }

    public int getCount() {
        return count;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Override
    public int getViewType() {
        // Returns a fixed constant, so every ListRowItem reports the same view type whatever its
        // fields hold.
        return 1211;
    }
}
