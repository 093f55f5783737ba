package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.Group;

import com.lansabex.squaremessenger.R;

/**
 * The views of the channel info function icons (layout_channel_info_functions, a merge layout
 * that ChannelInfoFunctionsLayout inflates into itself): the internal-only marker, the chat,
 * invite and mail buttons and the groups that show or hide them.
 */
public final class ChannelInfoFunctionsBinding {
    public final View internalOnlyView;
    public final View chatButton;
    public final ImageView inviteButton;
    public final View sendMailButton;
    public final Group inviteVideoConferenceGroup;
    public final Group sendMailGroup;
    public final Group saveFavoriteGroup;
    public final Group archiveGroup;

    private ChannelInfoFunctionsBinding(View root) {
        internalOnlyView = root.findViewById(R.id.internal_only_view);
        chatButton = root.findViewById(R.id.chat_button);
        inviteButton = root.findViewById(R.id.invite_button);
        sendMailButton = root.findViewById(R.id.send_mail_button);
        inviteVideoConferenceGroup = root.findViewById(R.id.invite_video_conference_group);
        sendMailGroup = root.findViewById(R.id.send_mail_group);
        saveFavoriteGroup = root.findViewById(R.id.save_favorite_group);
        archiveGroup = root.findViewById(R.id.archive_group);
    }

    /**
     * The layout's root is a merge tag, so its views always go into parent; attachToParent is
     * the caller's statement that they do.
     */
    public static ChannelInfoFunctionsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        inflater.inflate(R.layout.layout_channel_info_functions, parent, attachToParent);
        return new ChannelInfoFunctionsBinding(parent);
    }
}
