/*
 * Serializable holder that keeps only a title and a subtitle; the constructor takes thirteen
 * arguments but stores just those two.
 */
package unnamed;

import java.io.Serializable;

public class ItemSummary implements Serializable {

    public String title;
    public String subtitle;

    public ItemSummary(String title, String text, String open,String link, int revision, String summary, String projectname, String projectkey, String icon_url, String subtitle, String id, String url, String flag) {
        this.title = title;
        this.subtitle = subtitle;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }
}
