package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * <code>ListFlattener</code>은 RecyclerView에서 표시할 {@link ExpandableItem4}의 목록을 Flatten합니다.
 */
public class ListFlattener {

    /**
     * 모든 {@link ExpandableItem4}을 노드로 감싸고, 처음부터 펼쳐진 노드의 자식을 이어서 추가합니다.
     *
     * @param itemList <code>List</code> 형태의 {@link ExpandableItem4}
     * @return 노드와 펼쳐진 자식 요소를 담은 <code>List</code>
     */
    public static List<Object> flatten(List<? extends ExpandableItem4> itemList) {
        List<Object> flatList = new ArrayList<>();
        // Each item becomes one node, kept in input order. A node's children follow it only if it
        // starts expanded. An empty list gives an empty result.
        for (int i = 0, itemListSize = itemList.size(); i < itemListSize; i++) {
            ExpandableItem4 item = itemList.get(i);
            ExpandableNode node = new ExpandableNode(item);
            // The item's view type becomes the node's level.
            node.setLevel(item.getViewType());
            flatList.add(node); // 노드에 대한 부모 아이템을 flatList에 추가했습니다.
            if (node.isInitiallyExpanded()) {
                // Marked expanded so the node's state matches the children inserted right after
                // it.
                node.setExpanded(true);
                List<?> childList = node.getChildren();
                for (int j = 0, childListSize = childList.size(); j < childListSize; j++) {
                    flatList.add(node.getChildren().get(j)); // flatList에 자식에 대한 item을 추가합니다.
                }
            }
        }
        return flatList;
    }
}
