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

    public ImagePreviewListFragment viewModel;

    public abstract void setViewModel(ImagePreviewListFragment paramViewModel);

    public ChatRoomBinding(Object paramObject, View paramView, int paramInt, LinearLayout paramLinearLayout, ScrollView paramScrollView, ImageButton paramImageButton1, View paramView2, ImageButton paramImageButton2, ImageButton paramImageButton3, LinearLayout paramLinearLayout2, ImageView paramImageView1, ImageView paramImageView2, ViewPager paramViewPager, LinearLayout paramLinearLayout3, TextView paramTextView1, ProgressBar paramProgressBar, RelativeLayout paramRelativeLayout1, RelativeLayout paramRelativeLayout2, ImageButton paramImageButton4, HorizontalScrollView paramHorizontalScrollView, ImageButton paramImageButton5, Toolbar paramToolbar, ImageButton paramImageButton6, TextView paramTextView2, RelativeLayout paramRelativeLayout3, TextView paramTextView3, TextView paramTextView4, TextView paramTextView5) {
        super(paramObject, paramView, paramInt);
        this.headerLayout = paramLinearLayout;
        this.contentScroll = paramScrollView;
        this.attachButton = paramImageButton1;
        this.divider = paramView2;
        this.sendButton = paramImageButton2;
        this.emojiButton = paramImageButton3;
        this.inputLayout = paramLinearLayout2;
        this.avatarImage = paramImageView1;
        this.thumbnailImage = paramImageView2;
        this.pager = paramViewPager;
        this.tabLayout = paramLinearLayout3;
        this.titleText = paramTextView1;
        this.loadingBar = paramProgressBar;
        this.bodyLayout = paramRelativeLayout1;
        this.footerLayout = paramRelativeLayout2;
        this.backButton = paramImageButton4;
        this.tagScroll = paramHorizontalScrollView;
        this.moreButton = paramImageButton5;
        this.closeButton = paramImageButton6;
        this.nameText = paramTextView2;
        this.timeText = paramTextView3;
        this.statusText = paramTextView4;
        this.countText = paramTextView5;
    }
}
