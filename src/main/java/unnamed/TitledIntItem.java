/*
 * Holds a title and two int values for a list row and reports the fixed view type 400 from
 * getViewType.
 */
package unnamed;

public class TitledIntItem implements ViewTypeProvider2 {
	public String title;
	public int first;
	public int second;

	public int getSecond() {
		return second;
	}

	public String getTitle() {
		return title;
	}

	public int getFirst() {
		return first;
	}

	public TitledIntItem() {
	}

	public TitledIntItem(long id, String title,
	                     int first, int second) {
		this.title = title;
		this.first = first;
		this.second = second;
	}

	@Override
	public int getViewType() {
		return 400;
	}

}
