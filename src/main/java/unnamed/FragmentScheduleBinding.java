package unnamed;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.knox.main.widget.CustomLoadingView;

/**
 * The views of a contact's schedule page: the list of schedule rows, the loading view shown while
 * the schedule loads, and the container that a detail fragment replaces.
 */
public abstract class FragmentScheduleBinding extends ViewDataBinding {

    public final FrameLayout fragmentContainer;
    public final RecyclerView scheduleList;
    public final CustomLoadingView loadingView;

    public FragmentScheduleBinding(Object bindingComponent, View root, int localFieldCount,
                                   FrameLayout fragmentContainer, RecyclerView scheduleList, CustomLoadingView loadingView) {
        super(bindingComponent, root, localFieldCount);
        this.fragmentContainer = fragmentContainer;
        this.scheduleList = scheduleList;
        this.loadingView = loadingView;
    }
}
