package unnamed;

/**
 * A memo flag (category): its name (the flag text the user sees), its colour key such as
 * "color01" or "import", which is also its id (the write screen picks the flag icon by it), its
 * order among the flags and its server sequence, and whether it is checked in the flag picker.
 */
public class CategoryItem {
    private String name;
    private String color;
    private int order;
    private int seq;
    private boolean checked;

    public CategoryItem() {
    }

    /**
     * A flag as the memo server lists it: colour key and name.
     */
    public CategoryItem(String color, String name) {
        this.color = color;
        this.name = name;
    }

    /**
     * A flag set on a memo: its id (colour key), name and order.
     */
    public CategoryItem(String id, String name, int order) {
        this.color = id;
        this.name = name;
        this.order = order;
    }

    public String getId() {
        return color;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The flag text; the same as the name.
     */
    public String getText() {
        return name;
    }

    public void setFlagText(String text) {
        this.name = text;
    }

    /**
     * The flag's value as a memo stores it (its name).
     */
    public String getValue() {
        return name;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setFlagColor(String color) {
        this.color = color;
    }

    public int getOrder() {
        return order;
    }

    public void setFlagOrder(int order) {
        this.order = order;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
