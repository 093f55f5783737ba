/*
 * Data binding base for a chatroom layout that holds two text views and carries a view model and a
 * layout object, which concrete subclasses assign through the two abstract setters so bound
 * expressions can read them.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.lansabex.mysinglesquare.main.navigation.chatroom.view.layout.ChatroomDestructLayout;

public abstract class ChatroomDestructBinding extends ViewDataBinding {
    public ChatroomViewModel mViewModel;
    public ChatroomDestructLayout mLayout;

    public final TextView primaryText;
    public final TextView secondaryText;

    public ChatroomDestructBinding(Object bindingComponent, View root, int localFieldCount, LinearLayout layout,
            TextView primaryText, TextView secondaryText) {
        // localFieldCount tells ViewDataBinding how many observable fields this binding may
        // register.
        super(bindingComponent, root, localFieldCount);
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
    }

    public abstract void setViewModel(ChatroomViewModel viewModel);

    public abstract void setLayout(ChatroomDestructLayout layout);
}
