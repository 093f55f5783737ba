/*
 * Abstract base that only passes its position on to ViewHolderBase.
 */
package unnamed;

public abstract class AbstractIndexedItem extends ViewHolderBase {

	public AbstractIndexedItem(int position) {
		super(position);
	}

}
