/*
 * Serializable list-item record with display name, key, position and summary, whose identity is
 * the key alone.
 */
package unnamed;

import android.os.Build;

import java.io.Serializable;
import java.util.Objects;

public class ItemInfo implements Serializable {
    public String displayName = "";
    public String key = "";
    public int position = 0;
    public String summary = "";

    public ItemInfo() {}

    public int getPosition() {
        return position;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getSummary() {
        return summary;
    }

    public String getKey() {
        return key;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public boolean equals(Object obj) {
        // Two items are equal when their keys match, regardless of name, position or summary; a
        // null key on this item throws NullPointerException.
        return this == obj || obj != null && ItemInfo.class == obj.getClass() && key.equals(((ItemInfo) obj).key);
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public int hashCode() {
        // Objects.hash(key) yields 31 plus key.hashCode(), so the two branches give different
        // numbers, but one device always takes the same branch; only the Objects.hash branch
        // tolerates a null key.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return Objects.hash(key);
        } else {
            return key.hashCode();
        }
    }

    public ItemInfo(String key) {
        this.key = key;
    }
}
