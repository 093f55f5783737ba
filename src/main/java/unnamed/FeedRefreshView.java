/*
 * View contract that adds one callback asking the screen to redraw itself.
 */
package unnamed;

public interface FeedRefreshView extends BaseView {

    void refreshView();
}
