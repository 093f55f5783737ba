/*
 * Names three list modes and nests an enum of multi-select actions whose codes, 0 to 5, follow
 * declaration order.
 */
package unnamed;

public enum ListMode
{
    NORMAL,SEARCH ,MULTI_SELECT;

    public enum MultiSelectAction
    {
        NONE(0), MULTI_SELECT_COPY(1), MULTI_SELECT_FORWARD(2),MULTI_SELECT_SHARE(3), MULTI_SELECT_SAVE(4), MULTI_SELECT_DELETE(5);
        public int code;

        MultiSelectAction(int code)
        {
            this.code = code;
        }

        public int getCode() {
            return this.code;
        }
    }

    ListMode() {
    }
}
