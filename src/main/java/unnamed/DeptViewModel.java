package unnamed;

import java.util.ArrayList;

/**
 * Department browser state that outlives the view: the breadcrumb (the path from the top
 * department to the current one) and the current department's sub-departments. Each setter copies
 * into the list that the view model owns and posts that list again.
 */
public class DeptViewModel extends BaseViewModel {
    public final ArrayList<DeptItem> breadcrumb = new ArrayList<>();
    public final ArrayList<DeptItem> subDepts = new ArrayList<>();
    public final ObservableLiveData<ArrayList<DeptItem>> breadcrumbLiveData = new ObservableLiveData<>();
    public final ObservableLiveData<ArrayList<DeptItem>> subDeptLiveData = new ObservableLiveData<>();

    public ObservableLiveData<ArrayList<DeptItem>> getBreadcrumbLiveData() {
        return breadcrumbLiveData;
    }

    public ObservableLiveData<ArrayList<DeptItem>> getSubDeptLiveData() {
        return subDeptLiveData;
    }

    public void setBreadcrumb(ArrayList<DeptItem> items) {
        breadcrumb.clear();
        breadcrumb.addAll(items);
        breadcrumbLiveData.setValue(breadcrumb);
    }

    public void setSubDepts(ArrayList<DeptItem> items) {
        subDepts.clear();
        subDepts.addAll(items);
        subDeptLiveData.setValue(subDepts);
    }
}
