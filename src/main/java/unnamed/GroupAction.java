/*
 * Lists four group actions, each declared with an integer code, zero to three.
 */
package unnamed;

public enum GroupAction {
    ACTION_ADD_OTHERS_GROUP(0),
    ACTION_ADD_FAVORITE(1),
    
    // 즐겨찾기 삭제
    ACTION_REMOVE_FAVORITE(2),
    
    // 서브그룹 삭제
    ACTION_REMOVE_SUB_GROUP(3);

    GroupAction(int value) {
    }
}
