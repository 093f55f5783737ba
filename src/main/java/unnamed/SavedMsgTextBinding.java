/*
 * Holds data-binding references to the views of a saved-message item layout. Its constructor hands
 * the binding component, root view and local field count to ViewDataBinding and stores each passed
 * view in a final field, so code can reach the title, sender, time, content, edited and
 * translation texts, icons and groups without looking up ids. The field names, not the constructor
 * parameter names, tell which view is which: for example, the sixteenth argument is stored as
 * statusIcon. One TextView argument is accepted but not stored.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.databinding.ViewDataBinding;

public abstract class SavedMsgTextBinding extends ViewDataBinding {
    public final ImageView attachmentIcon;

    public final LinearLayout contentLayout;

    public final FrameLayout bubbleFrame;

    public final ImageView footerIcon;

    public final Group footerGroup;

    public final TextView contentText;

    public final TextView editedText;

    public final TextView senderText;

    public final ImageView senderAvatar;

    public final Group titleGroup;

    public final TextView timeText;

    public final TextView titleText;

    public final TextView translationLabel;

    public final ImageView statusIcon;

    public SavedMsgTextBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView spareText, Group titleGroup, TextView spareText2, TextView spareText3, ImageView spareView, TextView spareText4, LinearLayout spareView2, FrameLayout spareView3, ImageView spareView4, TextView spareText5, TextView spareText6, TextView spareText7, ImageView spareView5, Group spareView6, ImageView spareView7) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = spareText;
        this.titleGroup = titleGroup;
        this.senderText = spareText3;
        this.senderAvatar = spareView;
        this.timeText = spareText4;
        this.contentLayout = spareView2;
        this.bubbleFrame = spareView3;
        this.attachmentIcon = spareView4;
        this.contentText = spareText5;
        this.editedText = spareText6;
        this.translationLabel = spareText7;
        this.statusIcon = spareView5;
        this.footerGroup = spareView6;
        this.footerIcon = spareView7;
    }
}
