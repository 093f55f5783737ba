package unnamed;

/**
 * The screen layouts of a conference-room (VC) device, in the order of the layout setting screen's
 * thumbnails (layout_01 ... layout_20). An id names the number of panes and the variant of the
 * arrangement: "04_2" is the second arrangement of four panes.
 */
public class LayoutTypes {

    public static final String[] LAYOUT_IDS = {"01", "02_1", "02_2", "03_1", "03_2", "04_1", "04_2", "04_3",
            "05_1", "05_2", "06", "08_1", "08_2", "09_1", "09_2", "09_3", "09_4", "10_1", "10_2", "13", "16", "20"};

    /**
     * The panes of a layout: the number before the variant ("09_3" has 9); 0 for an unknown id.
     */
    public static int getPaneCount(String layoutId) {
        if (layoutId == null) {
            return 0;
        }
        int end = layoutId.indexOf('_');
        try {
            return Integer.parseInt(end < 0 ? layoutId : layoutId.substring(0, end));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * From ten panes on, the thumbnail is too small to count them: a caption gives the number.
     */
    public static boolean hasCount(String layoutId) {
        return getPaneCount(layoutId) >= 10;
    }

    /**
     * The thumbnail drawable of the layout at index; the chosen layout shows the selected one.
     */
    public static String getPreviewName(int index, String layoutId) {
        if (index < 0 || index >= LAYOUT_IDS.length) {
            return null;
        }
        return LAYOUT_IDS[index].equals(layoutId) ? "vc_layout_selected" : "vc_layout_" + LAYOUT_IDS[index];
    }

    /**
     * The large preview of the chosen layout.
     */
    public static String getMainPreviewName(String layoutId) {
        for (String id : LAYOUT_IDS) {
            if (id.equals(layoutId)) {
                return "vc_layout_" + id;
            }
        }
        return "vc_layout_" + LAYOUT_IDS[0];
    }

    /**
     * The first layout with a pane for each of deviceCount devices (one pane at least).
     */
    public static String getDefaultLayoutId(int deviceCount) {
        for (String id : LAYOUT_IDS) {
            if (getPaneCount(id) >= deviceCount) {
                return id;
            }
        }
        return LAYOUT_IDS[LAYOUT_IDS.length - 1];
    }
}
