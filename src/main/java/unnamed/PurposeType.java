/*
 * Gives each purpose a fixed int code, 100 to 105 with 103 unused; getValue and getCode return the
 * same value, and fromCode scans values() and returns null for unknown codes such as 103.
 */
package unnamed;

/**
 * PurposeType Enum
 */
public enum PurposeType {

	/**
	 * 일반
	 */
	PURPOSE_NORMAL(100),
	/**
	 * 안 읽은 메시지
	 */
	PURPOSE_UNREAD(101),
	/**
	 * 즐겨찾기
	 */
	PURPOSE_FAVORITE(102),
	/**
	 * 전달용 채팅방
	 */
	PURPOSE_FORWARD(104),
	/**
	 * 생성 중인 채팅방
	 */
	PURPOSE_CREATE(105);

	public final int mCode;

	private PurposeType(int code) {
		this.mCode = code;
	}

	public int getValue() {
		return mCode;
	}

	public int getCode() {
		return mCode;
	}

	public static PurposeType fromCode(int code) {
		PurposeType[] purposeTypes = PurposeType.values();

		for (PurposeType type : purposeTypes) {
			if (type.getCode() == code) {
				return type;
			}
		}

		return null;
	}
}
