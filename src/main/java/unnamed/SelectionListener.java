/*
 * Declares callbacks for switching a mode, checking attachment and inserting, removing, replacing
 * or moving DeptItem entries.
 */
package unnamed;

import java.util.ArrayList;

public interface SelectionListener {
    void setMode(int mode);
    
    boolean isAttached();
    
    void insertItem(DeptItem item);
    
    void removeItems(ArrayList<DeptItem> items);
    
    void replaceItems(ArrayList<DeptItem> itemsNew, ArrayList<DeptItem> itemsOld);
    
    void moveItemTo(DeptItem item, ArrayList<DeptItem> source);
    
}
