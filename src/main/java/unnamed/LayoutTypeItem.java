/*
 * Pairs a layout type number with two display labels. The one-argument constructor reads both
 * labels from the app's string resources through the application context; the three-argument one
 * takes them as given. Labels have setters, the layout type has none.
 */
package unnamed;

import com.lansabex.common.CommonApplication;
import com.lansabex.squaremessenger.R;

public class LayoutTypeItem {

    public String typeLabel;
    public String selectLabel;
    public int layoutType;

    public LayoutTypeItem(int _layoutType) {

        layoutType = _layoutType;
        typeLabel = CommonApplication.getAppContext().getString(R.string.st_layout_type_auto);
        selectLabel = CommonApplication.getAppContext().getString(R.string.st_layout_auto_select);
    }

    public LayoutTypeItem(int _layoutType, String _typeLabel, String _selectLabel) {

        layoutType = _layoutType;
        typeLabel = _typeLabel;
        selectLabel = _selectLabel;
    }

    public String getSelectLabel() {
        return selectLabel;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public String getTypeLabel() {
        return typeLabel;
    }

    public void setSelectLabel(String _selectLabel) {
        selectLabel = _selectLabel;
    }

    public void setTypeLabel(String _typeLabel) {
        typeLabel = _typeLabel;
    }

    public void setLabels(String _typeLabel, String _selectLabel) {
        typeLabel = _typeLabel;
        selectLabel = _selectLabel;
    }
}
