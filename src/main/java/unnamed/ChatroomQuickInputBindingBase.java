package unnamed;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Binding base of layout_chat_quickinput_footer: the quick input list in its layout. The chat
 * room view is its one variable.
 */
public abstract class ChatroomQuickInputBindingBase extends ViewDataBinding {

    public final RecyclerView quickInputList;
    public final LinearLayout quickInputLayout;

    public ChatroomQuickInputBindingBase(Object bindingComponent, View root, int localFieldCount,
            RecyclerView quickInputList,
            LinearLayout quickInputLayout) {
        super(bindingComponent, root, localFieldCount);
        this.quickInputList = quickInputList;
        this.quickInputLayout = quickInputLayout;
    }

    public ChatroomView viewModel;

    public abstract void setViewModel(ChatroomView viewModel);
}
