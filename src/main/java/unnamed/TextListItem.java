/*
 * Holds a title and a list of strings for one list row, and always reports the fixed view type 600
 * so an adapter can pick its layout.
 */
package unnamed;

import java.util.ArrayList;

public class TextListItem implements ViewTypeProvider2 {
    public String title;
    public ArrayList<String> items = new ArrayList<>();

    public TextListItem() {
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<String> getItems(){
        return items;
    }

    public TextListItem(String title, ArrayList<String> items){
        this.title = title;
        // The given list is stored as passed, not copied, so later changes to it show through
        // getItems.
        this.items = items;
    }

    @Override
    public int getViewType() {
        return 600;
    }
}
