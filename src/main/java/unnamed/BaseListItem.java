/*
 * Abstract ViewHolderBase subtype whose constructor only forwards the view type upward.
 */
package unnamed;

public abstract class BaseListItem extends ViewHolderBase {

    public BaseListItem(int viewType) {
        super(viewType);
    }

}
