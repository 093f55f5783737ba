package unnamed;

/**
 * 메모 플래그 테이블 컬럼 정의
 */
public enum MemoFlagColumn {
    /**
     * 메모 플래그 인덱스
     */
    MEMO_FLAG_IDX("f_id"),
    /**
     * 메모 플래그 텍스트
     */
    MEMO_FLAG_TEXT("f_memo_flag"),

    /**
     * 메모 플래그 색상
     */
    MEMO_FLAG_COLOR("f_memo_flag_color"),
    /**
     * 메모 플래그 시간
     */
    MEMO_FLAG_TIME("f_timestamp"),
    /**
     * 메모 플래그 순서
     */
    MEMO_FLAG_ORDER("f_flag_order"),
    /**
     * 메모 플래그 태그
     */
    MEMO_FLAG_TAG("f_tag_tag");

    public final String columnName;

    MemoFlagColumn(String columnName) {
        this.columnName = columnName;
    }

    /**
     * @return 컬럼 이름 ex) f_memo_flag
     */
    public String getColumnName() {
        return this.columnName;
    }

    @Override
    public String toString() {
        return this.getColumnName();
    }
}
