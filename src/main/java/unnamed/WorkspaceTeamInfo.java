/*
 * Plain holder for a workspace team's title, color, icon, text and profile-share-all flag. The
 * no-argument constructor leaves it empty, and the other constructor fills it from a
 * WorkspaceResponseTeamsEntry.
 */
package unnamed;

import com.lansabex.common.entry.workspace.WorkspaceResponseTeamsEntry;

public class WorkspaceTeamInfo {
    public String title;
    public String color;
    public String icon;
    public String text;

    public boolean profileShareAll;

    public WorkspaceTeamInfo() {
    }

    public String getText() {
        return text;
    }

    public String getColor() {
        return color;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public boolean isProfileShareAll() {
        return profileShareAll;
    }

    public WorkspaceTeamInfo(WorkspaceResponseTeamsEntry teamsEntry) {
        // Copies the entry's values one to one; a null entry throws NullPointerException.
        this.title = teamsEntry.title;
        this.color = teamsEntry.color;
        this.icon = teamsEntry.icon;
        this.text = teamsEntry.text;
        this.profileShareAll = teamsEntry.isProfileShareAll();
    }
}
