/*
 * Abstract data-binding class for a search pointer bar. The constructor stores the bar's container
 * and its previous and next buttons once. The concrete binding receives the layout variable
 * through setSearchPointerLayout.
 */
package unnamed;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.lansabex.mysinglesquare.main.navigation.chatroom.view.layout.ChatroomBottomSearchPointerLayout;

public abstract class ChatroomSearchPointerBinding extends ViewDataBinding
{
    public final LinearLayout searchContainer;

    public final ImageButton previousButton;

    public final ImageButton nextButton;
    /**
     * Backing field for the bound layout variable; the constructor leaves it null.
     */
    public ChatroomBottomSearchPointerLayout mSearchPointerLayout;

    public ChatroomSearchPointerBinding(Object obj, View view, int i, LinearLayout linearLayout, ImageButton imageButton, ImageButton imageButton2) {
        super(obj, view, i);
        this.searchContainer = linearLayout;
        this.previousButton = imageButton;
        this.nextButton = imageButton2;
    }

    public abstract void setSearchPointerLayout(ChatroomBottomSearchPointerLayout viewModel);
}
