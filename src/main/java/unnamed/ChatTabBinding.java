/*
 * Data-binding base class for a chat tab layout. It keeps direct references to the views a screen
 * works with: the message input, the date and time labels, a tab layout with its view pager, and
 * an included secondary toolbar binding. The constructor passes the root and the local field count
 * to ViewDataBinding, then copies selected view arguments into final fields. The arguments header,
 * frameLayout1, separator and amPm are accepted but not stored.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public abstract class ChatTabBinding extends ViewDataBinding {
    public final LinearLayout bottomLayout;

    public final View bottomDivider;

    public final LinearLayout contentLayout;

    public final TextView dateLabel;

    public final TextView dateView;

    public final View divider;

    public final EditText messageInput;

    public final View overlayView;

    public final ViewPager viewPager;

    public final TabLayout tabLayout;

    public final TextView timeView;

    /**
     * Despite its name, tabAdapter holds the included SecondaryToolbarBinding, not an adapter.
     */
    public final SecondaryToolbarBinding tabAdapter;

    public final TextView titleView;

    public final View topDivider;

    /**
     * Arguments are stored by position, not by name: frameLayout2 becomes topDivider, divider2
     * becomes bottomDivider and calendarIcon becomes overlayView. Reordering the parameters would
     * therefore rewire the fields without any error.
     */
    public ChatTabBinding(Object _bindingComponent, View _root, int _localFieldCount
            , TextView title
            , LinearLayout content
            , ConstraintLayout header
            , LinearLayout bottom
            , EditText editText
            , FrameLayout frameLayout1
            , View divider
            , ViewPager viewPager
            , SecondaryToolbarBinding tabAdapter
            , TabLayout tabLayout
            , TextView dateLabel
            , TextView dateView
            , TextView separator
            , TextView amPm
            , TextView timeView
            , View frameLayout2
            , View divider2
            , View calendarIcon
    ) {

        super(_bindingComponent, _root, _localFieldCount);
        this.titleView = title;
        this.contentLayout = content;
        this.bottomLayout = bottom;
        this.messageInput = editText;
        this.divider = divider;
        this.viewPager = viewPager;
        this.tabAdapter = tabAdapter;
        this.tabLayout = tabLayout;
        this.dateLabel = dateLabel;
        this.dateView = dateView;
        this.timeView = timeView;
        this.topDivider = frameLayout2;
        this.bottomDivider = divider2;
        this.overlayView = calendarIcon;
    }
}
