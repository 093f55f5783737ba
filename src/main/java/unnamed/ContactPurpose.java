/*
 * Maps three contact filter purposes to the codes 0, 1 and 2; fromValue scans values() and returns
 * null for any other code.
 */
package unnamed;

public enum ContactPurpose {
	PURPOSE_ALL(0),
	PURPOSE_UNREAD(1),
	PURPOSE_FAVORITE(2);
	
	public final int value;
	
	ContactPurpose(int value) {
		this.value = value;
	}
	
	
	public static ContactPurpose fromValue(int value) {
		for(ContactPurpose type: values()) {
			if(type.getValue() == value)
				return type;
		}
		return null;
	}
	
	
	public int getValue() {
		return this.value;
	}
}
