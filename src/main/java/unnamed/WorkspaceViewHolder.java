/*
 * Binds one WorkspaceItem into row views that the constructor looks up once, and keeps the item
 * and its flat position for later taps. bindItem sets, in order, the name (highlighted when a
 * keyword is given), the initials, the tinted initials background and the capped unread badge,
 * then the arrow. setSelected, called by the adapter, re-runs the arrow update so its rotation
 * follows the selected state. The more icon hands the bound item to itemListener, which
 * setListener must set first; until then a tap does nothing.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.lansabex.teams.common.util.TeamsStringUtils;
import com.lansabex.teams.main.models.WorkspaceItem;

/**
 * The workspace (group) row of the workspace list: the workspace initials on its colour, its
 * name with the search keyword marked, its unread count, and an arrow that shows whether its
 * channels are expanded. A tap on the row folds or unfolds the channels (the adapter does it);
 * the more icon opens the workspace through the list's listener (onWorkspaceOpened).
 */
public class WorkspaceViewHolder extends SelectableViewHolder2 {
    /**
     * Largest count shown as a number: 999 shows as "999", while 1000 shows as "999+".
     */
    public static final int MAX_UNREAD_SHOWN = 999;

    public final Context context;
    public final Object fragmentOwner;
    public final ResultListener resultListener;
    public final int purposeType;
    /**
     * Null until setListener is called; onMoreClicked checks it, so a tap before that is ignored.
     */
    public WorkspaceListView itemListener;
    public WorkspaceItem item;
    /**
     * Position passed to the last bindItem call.
     */
    public int flatPosition;

    public TextView initialsText;
    public TextView nameText;
    public TextView unreadText;
    public ImageView expandIcon;
    public ImageView moreIcon;

    public WorkspaceViewHolder(Context context, View itemView, Object fragmentOwner, ResultListener resultListener, int purposeType) {
        super(itemView);
        this.context = context;
        this.fragmentOwner = fragmentOwner;
        this.resultListener = resultListener;
        this.purposeType = purposeType;
        initialsText = itemView.findViewById(com.lansabex.squaremessenger.R.id.workspace_name_abbreviation);
        nameText = itemView.findViewById(com.lansabex.squaremessenger.R.id.work_space_name_TV);
        unreadText = itemView.findViewById(com.lansabex.squaremessenger.R.id.badge_workspace);
        expandIcon = itemView.findViewById(com.lansabex.squaremessenger.R.id.ws_expand_collapse);
        moreIcon = itemView.findViewById(com.lansabex.squaremessenger.R.id.more_icon);
        // One listener serves the holder for its whole life; it acts on whatever item bindItem
        // stored last, so a recycled row opens the workspace it now shows.
        moreIcon.setOnClickListener(this::onMoreClicked);
    }

    public void setListener(WorkspaceListView itemListener) {
        this.itemListener = itemListener;
    }

    public void bindItem(WorkspaceItem item, String keyword, int flatPosition) {
        this.item = item;
        this.flatPosition = flatPosition;
        // A null title becomes empty text, so both the highlight and the initials fallback get a
        // non-null string.
        String name = item.getWorkspaceTitleName() != null ? item.getWorkspaceTitleName() : "";
        // TextUtils.isEmpty is true for both null and "", so either one shows the plain name.
        if (!TextUtils.isEmpty(keyword)) {
            nameText.setText(TeamsStringUtils.highlightSearchTerm(name, keyword));
        } else {
            nameText.setText(name);
        }
        // The abbreviation from the item wins; otherwise initials are made from the name, which
        // may be empty.
        if (!TextUtils.isEmpty(item.getWorkspaceAbbreviationText())) {
            initialsText.setText(item.getWorkspaceAbbreviationText());
        } else {
            initialsText.setText(MemberUtils.getInitials(name));
        }
        String color = item.getWorkspaceColor();
        // The tint is applied only when there is both a background drawable and a colour string;
        // otherwise the drawable keeps whatever tint it already has.
        if (initialsText.getBackground() != null && !TextUtils.isEmpty(color)) {
            // mutate() gives this view its own drawable state, so tinting this row does not tint
            // other rows that share the drawable resource; wrap lets DrawableCompat apply the tint
            // on older platforms.
            try {
                DrawableCompat.setTint(DrawableCompat.wrap(initialsText.getBackground().mutate()), Color.parseColor(color));
            } catch (IllegalArgumentException e) {
                // Color.parseColor throws IllegalArgumentException for a string it cannot read;
                // the warning is logged and the rest of the row is still bound.
                Logger2.logWarning("bad workspace color " + color, "WorkspaceViewHolder");
            }
        }
        int unread = item.getWorkspaceUnreadMessageCount();
        // A zero or negative count hides the badge; GONE also frees the badge's layout space.
        if (unread > 0) {
            unreadText.setVisibility(View.VISIBLE);
            unreadText.setText(unread > MAX_UNREAD_SHOWN ? MAX_UNREAD_SHOWN + "+" : String.valueOf(unread));
        } else {
            unreadText.setVisibility(View.GONE);
        }
        updateExpandIcon();
    }

    /**
     * The adapter marks an expanded group as selected.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        updateExpandIcon();
    }

    /**
     * Turns the arrow 180 degrees for a selected (expanded) group and back to 0 otherwise; a
     * layout without the arrow view leaves expandIcon null, and the update is skipped.
     */
    public final void updateExpandIcon() {
        if (expandIcon != null) {
            expandIcon.setRotation(isSelected() ? 180f : 0f);
        }
    }

    /**
     * Both a listener and a bound item are needed; before the first bindItem call, item is null.
     */
    private void onMoreClicked(View view) {
        if (itemListener != null && item != null) {
            itemListener.onWorkspaceOpened(item);
        }
    }
}
