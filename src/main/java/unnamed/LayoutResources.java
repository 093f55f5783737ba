package unnamed;

/**
 * Layout resource ids. Each constant is the R field of the same name, so it follows the linked
 * resources and stays a compile-time constant.
 */
public final class LayoutResources {

    public static final int dvp1_pack_item_list = R.layout.dvp1_pack_item_list;

    public static final int dvp1_vif_preview_inflated = R.layout.dvp1_vif_preview_inflated;

    public static final int dvp1_vif_preview_tablet_inflated = R.layout.dvp1_vif_preview_tablet_inflated;

    public static final int layout_main_clearable_edit_text = R.layout.layout_main_clearable_edit_text;
}
