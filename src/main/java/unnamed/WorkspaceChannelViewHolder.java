package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.core.graphics.drawable.DrawableCompat;

import com.lansabex.teams.main.models.ChannelInfoModel;

/**
 * The channel row of the second list style: the common channel row whose name is tinted with
 * the channel's workspace colour when the row is not a search result.
 */
public class WorkspaceChannelViewHolder extends ChannelViewHolder {
    public final int purposeType;

    public WorkspaceChannelViewHolder(View itemView, Context context, int purposeType) {
        super(itemView, context);
        this.purposeType = purposeType;
    }

    public void bindChannel(ChannelInfoModel item, String keyword) {
        bind(item, keyword);
        String color = item.getChannelWorkspaceColor();
        if (unreadText.getBackground() != null && color != null && !color.isEmpty()) {
            try {
                DrawableCompat.setTint(DrawableCompat.wrap(unreadText.getBackground().mutate()), Color.parseColor(color));
            } catch (IllegalArgumentException e) {
                Logger2.logWarning("bad workspace color " + color, "WorkspaceChannelViewHolder");
            }
        }
    }
}
