/*
 * Holds final references to the participants screen's views for screen code to use. The single
 * constructor forwards the binding component, root and local field count to ViewDataBinding, then
 * stores each view argument in its matching field; nothing else is set.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.knox.main.widget.CustomLoadingView;

/**
 * Binding base of layout_poll_participants_v2: the toolbar, the participant count and the
 * participant list, with an empty text and a loading view.
 */
public abstract class PollParticipantsBindingBase extends ViewDataBinding {

    public final ImageView back;
    public final ConstraintLayout baseToolbar;
    public final CustomLoadingView loadingView;
    /**
     * noMemberText and participantsList are separate views, so the caller decides which to show
     * and which to hide when the list is empty.
     */
    public final TextView noMemberText;
    public final RecyclerView participantsList;
    /**
     * participentDetailToolbar keeps this spelling, and callers must use it as written.
     */
    public final Toolbar participentDetailToolbar;
    public final ImageView pollItemParticipantsCountImg;
    public final TextView pollItemParticipantsCountText;
    /**
     * These two LinearLayouts differ only by the trailing 1; each is a distinct view, bound in the
     * order passed.
     */
    public final LinearLayout pollItemParticipantsLayout;
    public final LinearLayout pollItemParticipantsLayout1;
    public final TextView pollMemberCount;
    public final TextView pollText;
    public final View toolbarDivider;

    /**
     * Arguments must follow field order. Swapping two of the same type, such as two TextViews,
     * still compiles but binds the wrong view.
     */
    public PollParticipantsBindingBase(Object bindingComponent, View root, int localFieldCount,
            ImageView back,
            ConstraintLayout baseToolbar,
            CustomLoadingView loadingView,
            TextView noMemberText,
            RecyclerView participantsList,
            Toolbar participentDetailToolbar,
            ImageView pollItemParticipantsCountImg,
            TextView pollItemParticipantsCountText,
            LinearLayout pollItemParticipantsLayout,
            LinearLayout pollItemParticipantsLayout1,
            TextView pollMemberCount,
            TextView pollText,
            View toolbarDivider) {
        super(bindingComponent, root, localFieldCount);
        this.back = back;
        this.baseToolbar = baseToolbar;
        this.loadingView = loadingView;
        this.noMemberText = noMemberText;
        this.participantsList = participantsList;
        this.participentDetailToolbar = participentDetailToolbar;
        this.pollItemParticipantsCountImg = pollItemParticipantsCountImg;
        this.pollItemParticipantsCountText = pollItemParticipantsCountText;
        this.pollItemParticipantsLayout = pollItemParticipantsLayout;
        this.pollItemParticipantsLayout1 = pollItemParticipantsLayout1;
        this.pollMemberCount = pollMemberCount;
        this.pollText = pollText;
        this.toolbarDivider = toolbarDivider;
    }
}
