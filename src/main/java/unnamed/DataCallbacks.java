package unnamed;

/**
 * Callbacks a data holder exposes for reload, emptiness checks, change notices, clearing and
 * selection.
 */
public interface DataCallbacks {

    /**
     * 데이터 재갱신 요청을 시도한다.
     */
    void reload();

    /**
     * 데이터가 비었는지 여부
     *
     * @return 비었으면 true, 아니면 false
     */
    boolean isEmpty();

    /**
     * 데이터 변경을 알린다
     */
    void notifyChanged();

    /**
     * 데이터를 초기화한다.
     */
    void clearItems();

    /**
     * 데이터를 선택한다.
     *
     * @param position 선택할 데이터의 포지션
     */
    void selectItem(int position);
}
