package unnamed;

/**
 * Layout resource ids of the document page screens. Each constant is the R field of the same name, so it follows the linked
 * resources and stays a compile-time constant.
 */
public final class LayoutResIds2 {

    public static final int dvp1_activity_doc_page = R.layout.dvp1_activity_doc_page;

    public static final int dvp1_activity_doc_page_tab = R.layout.dvp1_activity_doc_page_tab;

    public static final int dvp1_sheet_item = R.layout.dvp1_sheet_item;

    public static final int dvp1_sheet_item_tablet = R.layout.dvp1_sheet_item_tablet;
}
