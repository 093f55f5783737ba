package unnamed;

/**
 * StringPair 클래스.
 * String String Pair holds a string pair 구현 클래스.
 *
 */

public class StringPair {

	/**
	 * Fields are public and mutable, so the getters may return values changed since construction.
	 */
	public String first;
	public String second;

	public StringPair(String aFirst, String aSecond) {
		this.first = aFirst;
		this.second = aSecond;
	}

	/**
	 * Returns a second value as a String.
	 *
	 * @return second value as a String.
	 */
	public String getSecond() {
		return this.second;
	}

	/**
	 * Returns a first value as a String.
	 *
	 * @return first value as a String.
	 */
	public String getFirst() {
		return this.first;
	}

}
