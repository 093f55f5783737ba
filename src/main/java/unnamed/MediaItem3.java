/*
 * Holds the title, subtitle, index and id of one media entry, all fixed at construction, plus a
 * thumbnail that can be changed.
 */
package unnamed;

import android.graphics.Bitmap;

/** Media item model. */
public class MediaItem3 {
    public final String title;
    public final String subtitle;
    public final int index;
    public final int id;
    /**
     * Null until setThumbnail is called. It is the only field that changes after construction.
     */
    public Bitmap thumbnail;

    /**
     * The extra argument is accepted but not kept in any field.
     */
    public MediaItem3(int id, int index, String title, String subtitle, String extra) {
        this.id = id;
        this.index = index;
        this.title = title;
        this.subtitle = subtitle;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }


}
