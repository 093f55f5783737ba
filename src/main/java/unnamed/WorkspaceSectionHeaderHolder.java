/*
 * Binds a workspace-list section header: bindItem hides the fold-all icon, sets the list and group
 * view icons and the title, and installs a toggle that collapses every section of the host list
 * and uploads an analytics log. The host arrives as an Object but is cast to Fragment in bindItem
 * and to WorkspaceListFragment on click, so it must be a WorkspaceListFragment attached to an
 * activity. setSectionExpanded switches the section between full width and zero size.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.lansabex.squaremessenger.R;
import com.lansabex.teams.main.models.WorkspaceItem;

public class WorkspaceSectionHeaderHolder extends SelectableViewHolder2 {
    public LinearLayout sectionLayout;
    public TextView nameText;
    public ImageView channelViewIcon;
    public ImageView workspaceViewIcon;
    public ImageView foldAllIcon;
    public View itemView;

    public Object host;

    public LinearLayout toggleLayout;

    /**
     * The view fields are looked up once here; findViewById yields null for an id absent from the
     * layout, and bindItem would then fail on that field.
     */
    public WorkspaceSectionHeaderHolder(View view, Object host) {
        super(view);

        this.host = host;
        this.itemView = view;

        findViews(view);
    }

    /**
     * Adds nothing beyond the superclass call; setSelected below likewise only forwards.
     */
    @Override
    public void onSelectionChanged(boolean selected) {
        super.onSelectionChanged(selected);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
    }

    public void bindItem(WorkspaceItem item) {
        // Hidden on every bind, whatever the item holds.
        this.foldAllIcon.setVisibility(View.GONE);

        // From API 21 the drawable is loaded with an explicit null theme; older versions use the
        // single-argument call. Both branches load the same resource, and the channel icon below
        // follows the same pattern.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            workspaceViewIcon.setImageDrawable(workspaceViewIcon.getContext().getResources().getDrawable(R.drawable.ic_icn_header_list_view_nor, null));
        } else {
            workspaceViewIcon.setImageDrawable(workspaceViewIcon.getContext().getResources().getDrawable(R.drawable.ic_icn_header_list_view_nor));
        }

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            channelViewIcon.setImageDrawable(channelViewIcon.getContext().getResources().getDrawable(R.drawable.ic_icn_header_group_view_dis, null));
        } else {
            channelViewIcon.setImageDrawable(channelViewIcon.getContext().getResources().getDrawable(R.drawable.ic_icn_header_group_view_dis));
        }

        // The workspace icon is left non-clickable after each bind.
        workspaceViewIcon.setClickable(false);

        // The title comes from a fixed string resource; the item is used only by the toggle
        // listener.
        nameText.setText(nameText.getContext().getString(R.string.channel_title_text));
        MemberTypeChecker mc = AccountManager2.getInstance().getMemberTypeChecker();
        // Skipped when the account manager has no checker.
        if (mc != null) {
            mc.checkIfExternalUser();
            mc.checkIfNonRegularMember();
            mc.checkIfNonMember();
        }

        setToggleClickListener(item);

        // getActivity() is null once the fragment is detached, so binding requires an attached
        // host.
        setFoldAllIcon(((Fragment) this.host).getActivity().getResources().getDrawable(R.drawable.ic_workspace_fold_all));
    }

    /**
     * Declared final, so the constructor's call cannot reach a subclass override before that
     * subclass is initialised.
     */
    public final void findViews(View view) {
        sectionLayout = view.findViewById(R.id.ws_section_header_ll);
        ConstraintLayout createWsLayout = view.findViewById(R.id.create_new_ws_layout);
        nameText = view.findViewById(R.id.ws_section_header_name);

        channelViewIcon = view.findViewById(R.id.ws_section_header_channel_view);
        workspaceViewIcon = view.findViewById(R.id.ws_section_workspace_view);
        toggleLayout = view.findViewById(R.id.toggle_layout);

        foldAllIcon = view.findViewById(R.id.foldAllWorkspace);
    }

    public final void setToggleClickListener(WorkspaceItem item) {
        // Each bind installs a fresh listener, replacing the one from the previous bind; the
        // listener does not read item.
        toggleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((WorkspaceListFragment) host).collapseAll();

                // Collapses first, then logs using the fragment's count text as read after the
                // collapse.
                MigratoryUtils.uploadAnalyticsLog("Cgv", String.format("%s,%s", "3HmTwWvsw", ((WorkspaceListFragment) host).getCountText()));
            }
        });
    }

    public final void setFoldAllIcon(Drawable drawable) {
        // The bounds are 60 by 60 pixels, and the name text is left with no compound drawables at
        // all.
        drawable.setBounds(0, 0, 60, 60);
        nameText.setCompoundDrawables(null, null, null, null);
    }

    /**
     * A collapsed section gets 0x0 params. New params carry no constraints, so any constraints
     * from the layout XML are dropped in both states; the header's ConstraintLayout then lays the
     * collapsed section out 0 wide and as tall as its content (the name's single line).
     */
    public void setSectionExpanded(boolean expanded) {
        ConstraintLayout.LayoutParams param;

        if (!expanded) {
            param = new ConstraintLayout.LayoutParams(0, 0);
        } else {
            param = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        }

        sectionLayout.setLayoutParams(param);
    }
}
