/*
 * Abstract data-binding holder for a screen layout built from a header, a scrolling body, an input
 * row with attach, emoji and send buttons, a pager with tabs, and several text and image views.
 * The subclass binds the layout, passes each resolved view to the constructor, and implements
 * setViewModel to attach the bound model. Callers reach the views through the public final fields
 * instead of looking them up by id.
 */
package unnamed;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

public abstract class ChatRoomBinding extends ViewDataBinding
{

    public final LinearLayout headerLayout;

    public final ScrollView contentScroll;

    public final ImageButton attachButton;

    public final View divider;

    public final ImageButton sendButton;

    public final ImageButton emojiButton;

    public final LinearLayout inputLayout;

    public final ImageView avatarImage;

    public final ImageView thumbnailImage;

    public final ViewPager pager;

    public final LinearLayout tabLayout;

    public final TextView titleText;

    public final ProgressBar loadingBar;

    public final RelativeLayout bodyLayout;

    public final RelativeLayout footerLayout;

    public final ImageButton backButton;

    public final HorizontalScrollView tagScroll;

    public final ImageButton moreButton;

    public final ImageButton closeButton;

    public final TextView nameText;

    public final TextView timeText;

    public final TextView statusText;

    public final TextView countText;

    /**
     * Model currently bound to the layout, typed as ImagePreviewListFragment; the subclass's
     * setViewModel is expected to store it here.
     */
    public ImagePreviewListFragment viewModel;

    /**
     * Implemented by the subclass to bind the given model to the layout's expressions.
     */
    public abstract void setViewModel(ImagePreviewListFragment paramViewModel);

    /**
     * Views arrive in the layout's binding order and are stored once, so the fields never change
     * after construction; the Toolbar and the third RelativeLayout argument are accepted but not
     * kept in any field.
     */
    public ChatRoomBinding(Object bindingComponent, View root, int localFieldCount, LinearLayout headerLayout, ScrollView contentScroll, ImageButton attachButton, View divider, ImageButton sendButton, ImageButton emojiButton, LinearLayout inputLayout, ImageView avatarImage, ImageView thumbnailImage, ViewPager pager, LinearLayout tabLayout, TextView titleText, ProgressBar loadingBar, RelativeLayout bodyLayout, RelativeLayout footerLayout, ImageButton backButton, HorizontalScrollView tagScroll, ImageButton moreButton, Toolbar paramToolbar, ImageButton closeButton, TextView nameText, RelativeLayout paramRelativeLayout3, TextView timeText, TextView statusText, TextView countText) {
        // The base class receives the binding component, root view and count of observed local
        // fields before any view field is assigned.
        super(bindingComponent, root, localFieldCount);
        this.headerLayout = headerLayout;
        this.contentScroll = contentScroll;
        this.attachButton = attachButton;
        this.divider = divider;
        this.sendButton = sendButton;
        this.emojiButton = emojiButton;
        this.inputLayout = inputLayout;
        this.avatarImage = avatarImage;
        this.thumbnailImage = thumbnailImage;
        this.pager = pager;
        this.tabLayout = tabLayout;
        this.titleText = titleText;
        this.loadingBar = loadingBar;
        this.bodyLayout = bodyLayout;
        this.footerLayout = footerLayout;
        this.backButton = backButton;
        this.tagScroll = tagScroll;
        this.moreButton = moreButton;
        this.closeButton = closeButton;
        this.nameText = nameText;
        this.timeText = timeText;
        this.statusText = statusText;
        this.countText = countText;
    }
}
