/*
 * Mutable holder pairing a title with a page count, read and written through plain getters and
 * setters.
 */
package unnamed;

public class PageInfo2 {
    public int pages;
    public String title;

    public int getPages() {
        return pages;
    }

    public String getTitle() {
        return title;
    }

    public void setPages(final int pages) {
        this.pages = pages;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

}
