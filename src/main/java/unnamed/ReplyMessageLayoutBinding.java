/*
 * Holds typed references to the views of a reply message layout as final fields, so subclasses and
 * callers can reach them directly. The only logic is the constructor, which forwards its first
 * three arguments to ViewDataBinding and stores the views by position.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

/**
 * Abstract, so a concrete subclass supplies the binding behavior and passes in the inflated views.
 */
public abstract class ReplyMessageLayoutBinding extends ViewDataBinding {
    public final Button submitButton;
    public final ImageView avatarImage;
    public final ConstraintLayout headerLayout;
    public final ConstraintLayout bodyLayout;
    public final View topDivider;
    public final View bottomDivider;
    /**
     * messageInput and searchInput share a type, as do the many TextView fields below. The type
     * checker therefore cannot catch a swapped assignment, and only the argument position tells
     * these fields apart.
     */
    public final EditText messageInput;
    public final LinearLayout actionContainer;
    public final View middleDivider;
    public final ImageView iconImage;
    public final View separatorView;
    public final EditText searchInput;
    public final AppCompatImageButton backButton;
    public final LinearLayout bottomContainer;
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView captionText;
    public final TextView footerText;
    public final ConstraintLayout footerLayout;
    public final TextView statusText;
    public final ImageView statusIcon;
    public final TextView timeText;
    public final TextView dateText;
    public final TextView nameText;
    public final TextView countText;
    public final TextView detailText;

    /**
     * Arguments are matched purely by position. A subclass that passes title and subtitle in
     * reverse order, for example, binds the wrong TextViews and gets no error.
     */
    public ReplyMessageLayoutBinding(Object unused, View view, int index, Button submit, ImageView avatar, TextView unusedOne,
                                        ConstraintLayout unusedTwo, ConstraintLayout unusedThree, ConstraintLayout unusedFour, ConstraintLayout header,
                                        ConstraintLayout body, View topLine, View bottomLine, EditText message, LinearLayout actions,
                                        View middleLine, ImageView icon, View separator, EditText search, AppCompatImageButton back,
                                        ScrollView unusedScroll, LinearLayout bottomContainer, TextView title, TextView subtitle,
                                        TextView caption, TextView footer, ConstraintLayout footerLayout, TextView status, ImageView statusIcon,
                                        TextView time, TextView date, TextView name, TextView count, TextView unusedDescription, TextView detail) {
        // Per the androidx ViewDataBinding constructor, index is the local field count that
        // ViewDataBinding tracks for observed fields.
        super(unused, view, index);

        this.submitButton = submit;
        this.avatarImage = avatar;
        this.headerLayout = header;
        this.bodyLayout = body;
        this.topDivider = topLine;
        this.bottomDivider = bottomLine;
        this.messageInput = message;
        this.actionContainer = actions;
        this.middleDivider = middleLine;
        this.iconImage = icon;
        this.separatorView = separator;
        this.searchInput = search;
        this.backButton = back;
        this.bottomContainer = bottomContainer;
        this.titleText = title;
        this.subtitleText = subtitle;
        this.captionText = caption;
        this.footerText = footer;
        this.footerLayout = footerLayout;
        this.statusText = status;
        this.statusIcon = statusIcon;
        this.timeText = time;
        this.dateText = date;
        this.nameText = name;
        this.countText = count;
        this.detailText = detail;
    }
}
