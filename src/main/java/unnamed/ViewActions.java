package unnamed;

/**
 * Visibility and lifecycle contract for a view component; isActive reflects the show/hide state.
 */
public interface ViewActions {

    /**
     * If the view has been hiding, modifies the layout to display the view.
     */
    void show();

    /**
     * If the view has been showing, modifies the layout to hide the view.
     */
    void hide();

    /**
     * @return whether the view is in active state or hidden state.
     */
    boolean isActive();

    /**
     * Updates the view.
     */
    void refresh();

    /**
     * Releases view resources.
     */
    void dismiss();

    void reset();
}
