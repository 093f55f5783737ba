package unnamed;

/**
 * 헤더 아이템을 세팅
 */
public interface BubbleHeaderItemSetter {

    /**
     * 헤더 아이템을 세팅힌다.
     *
     * @param currentItem 현재 세팅 위치에서의 채팅 대이터
     */
    void setBubbleHeaderItem(ChatroomItem currentItem);
}
