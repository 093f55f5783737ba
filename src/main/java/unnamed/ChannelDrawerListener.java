package unnamed;

/**
 * Callbacks for selecting and removing a member. Both receive the affected item.
 */
public interface ChannelDrawerListener {

    /**
     * 멤버 선택 이벤트
     * @param item 선택된 멤버
     */
    void onMemberSelected(ImportantMessageItemModel item);

    /**
     * 멤버 제거 이벤트
     * @param item 선택된 멤버
     */
    void onMemberRemoved(ImportantMessageItemModel item);


}
