/*
 * Data-binding base that keeps direct references to a layout's header, footer, title, list,
 * loading and bottom views; a subclass supplies them through the constructor.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.knox.main.widget.CustomLoadingView;

public abstract class ChatRoomMemberBinding extends ViewDataBinding {
    // bindable views
    public final LinearLayout rootLayout;
    public final LinearLayout headerLayout;
    public final LinearLayout footerLayout;

    public final TextView titleText;

    public final RecyclerView messageList;
    public final CustomLoadingView loadingView;
    public final TextView subtitleText;
    /**
     * Typed EmptySearchViewModel rather than a View, and stored exactly as passed.
     */
    public final EmptySearchViewModel bottomSheet;
    public final TextView bottomText;

    /**
     * _localFieldCount goes to ViewDataBinding unchanged and sets how many observable fields it
     * tracks.
     */
    public ChatRoomMemberBinding(Object _bindingComponent, View _root,
                                 int _localFieldCount, final LinearLayout _rootLayout, final LinearLayout _headerLayout,
                                 final LinearLayout _footerLayout, final TextView _titleText,
                                 final AppCompatImageButton _goBack, final RecyclerView _messageList,
                                 final CustomLoadingView _loadingView, final TextView _subtitleText,
                                 final EmptySearchViewModel _bottomSheet, final TextView _bottomText,
                                 final AppCompatImageButton _cancelSearch) {

        super(_bindingComponent, _root, _localFieldCount);

        // All fields are final, so each view reference is fixed for the binding's lifetime and
        // callers reach views through them instead of looking them up by id.
        this.rootLayout = _rootLayout;

        this.headerLayout = _headerLayout;
        this.footerLayout = _footerLayout;

        this.titleText = _titleText;

        this.messageList = _messageList;
        this.loadingView = _loadingView;
        this.subtitleText = _subtitleText;
        this.bottomSheet = _bottomSheet;
        this.bottomText = _bottomText;
    }
}
