package unnamed;

/**
 * Access to a held MinHeap item and the int index kept alongside it.
 */
public interface IndexedItemRef
{
/*
    This section identifies the interface methods for container items
*/
	MinHeap<?> getItem();
	void setItem(MinHeap<?> Item);
	void setIndex(int Index);
	int getIndex();
}
