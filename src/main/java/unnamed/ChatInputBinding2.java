/*
 * Declares a data-binding class for a chat screen layout with a collapsing toolbar, a message list
 * and an input field. Its constructor receives every view of the layout, but only five are kept in
 * public fields: the outer coordinator container, a plain view, a nested binding, the toolbar and
 * the content constraint layout.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.lansabex.common.view.LinearLayoutForPinch;
import com.lansabex.knox.main.widget.ChatListRecyclerView;
import com.lansabex.knox.main.widget.CustomLoadingView;
import com.lansabex.teams.main.channel.chat.view.input.ChannelIntegratedInputEditText;

public abstract class ChatInputBinding2
	extends ViewDataBinding {
    public final CoordinatorLayout container;
    public final View view;
    /**
     * Holds the generated binding of an included layout, so its child views are reached through
     * this nested object rather than as direct fields.
     */
    public final BaseLayoutBinding includeLayout;
    public final Toolbar toolbar;
    public final ConstraintLayout contentLayout;

    public ChatInputBinding2(
    	final Object bindingComponent, final View root,
    	final int id,
    	final LinearLayout firstLinearLayout, final CoordinatorLayout container,
    	final ChannelIntegratedInputEditText inputEditText, final View view,
    	final FrameLayout frameLayout, final ConstraintLayout firstConstraintLayout,
    	final CollapsingToolbarLayout collapsingToolbar, final CoordinatorLayout innerCoordinatorLayout,
    	final AppCompatImageButton imageButton, final LinearLayoutForPinch pinchLayout,
    	final BaseLayoutBinding includeLayout, final CustomLoadingView loadingView,
    	final TextView firstTextView, final Toolbar toolbar,
    	final LinearLayout secondLinearLayout, final AppBarLayout appBar,
    	final TextView secondTextView, final ConstraintLayout contentLayout,
    	final ChatListRecyclerView messageList, final TextView thirdTextView,
    	final Toolbar secondToolbar, final TextView fourthTextView
    ) {
        // The base ViewDataBinding must be constructed first; the final fields below can only be
        // assigned here, once, in the constructor.
        super(bindingComponent, root, id);
        this.container = container;
        this.view = view;
        this.includeLayout = includeLayout;
        this.toolbar = toolbar;
        this.contentLayout = contentLayout;
    }

}
