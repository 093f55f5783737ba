/*
 * Contract for a search input that can be shown, hidden, read, sorted and reset.
 */
package unnamed;

public interface ChatInputListener {

    void hide();

    void show();

    String getSearchKeyword();

    boolean isVisible();

    void setSortOrder(int value);
    void setKeyword(String keyword);

    void reset();
}
