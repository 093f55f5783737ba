/*
 * Maps a step index and a share feature type to a newly created fragment, through four static
 * variants that differ in which steps they cover. Steps 0 and 1 open contact search screens, and
 * the invite purpose is chosen only for workspace-member invites. At step 0 only the two channel
 * variants honor the type. Later steps open a create-option screen, a chat-room search or, in the
 * channel variants, a workspace search. Any step outside the listed cases, negative ones included,
 * falls to the default branch, so no step value fails.
 */
package unnamed;

import androidx.fragment.app.Fragment;

import com.lansabex.teams.main.models.ChannelInfoModel;

public class ChatFragmentFactory {

    /**
     * Three-way flow: step 0 ignores type, and any step other than 0 or 1 yields the chat-room
     * search (for example 2, 7 or -1).
     */
    public static Fragment fragmentForStep(int step, ShareFeatureType type) {
        switch (step) {
            case 0:
                return ContactSearchFragment.newInstance(ChatPurpose.PURPOSE_CREATE_CHAT);
            case 1: {
                if (type == ShareFeatureType.INVITE_MEMBER_TO_WORKSPACE) {
                    return ContactSearchFragment2.newInstance(ChatPurpose2.PURPOSE_INVITE_CHANNEL);
                }
                return ContactSearchFragment2.newInstance(ChatPurpose2.PURPOSE_CREATE_CHAT);
            }
            default:
                return ChatroomSearchFragment.newInstance(SearchPurpose.PURPOSE_SEARCH_FOR_CREATE_CHAT_ROOM);
        }
    }

    /**
     * Same as fragmentForStep, but the create-option screen sits at step 2, which moves chat-room
     * search to step 3 and beyond.
     */
    public static Fragment fragmentForStepWithCreateChat(int step, ShareFeatureType type) {
        switch (step) {
            case 0:
                return ContactSearchFragment.newInstance(ChatPurpose.PURPOSE_CREATE_CHAT);
            case 1: {
                if (type == ShareFeatureType.INVITE_MEMBER_TO_WORKSPACE) {
                    return ContactSearchFragment2.newInstance(ChatPurpose2.PURPOSE_INVITE_CHANNEL);
                }
                return ContactSearchFragment2.newInstance(ChatPurpose2.PURPOSE_CREATE_CHAT);
            }
            case 2:
                return ChatCreateOptionFragment.newInstance(ChatPurpose2.PURPOSE_CREATE_CHAT);
            default:
                return ChatroomSearchFragment.newInstance(SearchPurpose.PURPOSE_SEARCH_FOR_CREATE_CHAT_ROOM);
        }
    }

    /**
     * Step 0 already picks the invite purpose here. Steps 4 and beyond, and negative steps, open a
     * workspace search preselected from the channel.
     */
    public static Fragment fragmentForStepWithChannel(int step, ShareFeatureType type, ChannelInfoModel channelInfoModel) {
        switch (step) {
            case 0: {
                if (type == ShareFeatureType.INVITE_MEMBER_TO_WORKSPACE) {
                    return ContactSearchFragment.newInstance(ChatPurpose.PURPOSE_INVITE_CHANNEL);
                }
                return ContactSearchFragment.newInstance(ChatPurpose.PURPOSE_CREATE_CHAT);
            }
            case 1: {
                if (type == ShareFeatureType.INVITE_MEMBER_TO_WORKSPACE) {
                    return ContactSearchFragment2.newInstance(ChatPurpose2.PURPOSE_INVITE_CHANNEL);
                }
                return ContactSearchFragment2.newInstance(ChatPurpose2.PURPOSE_CREATE_CHAT);
            }
            case 2:
                return ChatCreateOptionFragment.newInstance(ChatPurpose2.PURPOSE_CREATE_CHAT);
            case 3:
                return ChatroomSearchFragment.newInstance(SearchPurpose.PURPOSE_SEARCH_FOR_CREATE_CHAT_ROOM);
            default:
                // Falls back to 0 when the model is null or its server channel id is negative; for
                // example, id 42 passes through and id -1 becomes 0.
                long preSelectWorkspace = 0;
                if (channelInfoModel != null && channelInfoModel.getServerChannelId() >= 0) {
                    preSelectWorkspace = channelInfoModel.getServerChannelId();
                }
                return TotalSearchWorkspaceFragment.newInstanceWithChannel(ForwardPurpose.PURPOSE_CREATE_CHAT, preSelectWorkspace);
        }
    }

    /**
     * Like fragmentForStepWithChannel without the create-option step, so chat-room search is step
     * 2 and workspace search covers step 3 onward.
     */
    public static Fragment fragmentForChannelStep(int step, ShareFeatureType type, ChannelInfoModel channelInfoModel) {
        switch (step) {
            case 0: {
                if (type == ShareFeatureType.INVITE_MEMBER_TO_WORKSPACE) {
                    return ContactSearchFragment.newInstance(ChatPurpose.PURPOSE_INVITE_CHANNEL);
                }
                return ContactSearchFragment.newInstance(ChatPurpose.PURPOSE_CREATE_CHAT);
            }
            case 1: {
                if (type == ShareFeatureType.INVITE_MEMBER_TO_WORKSPACE) {
                    return ContactSearchFragment2.newInstance(ChatPurpose2.PURPOSE_INVITE_CHANNEL);
                }
                return ContactSearchFragment2.newInstance(ChatPurpose2.PURPOSE_CREATE_CHAT);
            }
            case 2:
                return ChatroomSearchFragment.newInstance(SearchPurpose.PURPOSE_SEARCH_FOR_CREATE_CHAT_ROOM);
            default:
                // Same fallback as above: a null model or a negative id preselects 0.
                long preSelectWorkspace = 0;
                if (channelInfoModel != null && channelInfoModel.getServerChannelId() >= 0) {
                    preSelectWorkspace = channelInfoModel.getServerChannelId();
                }
                return TotalSearchWorkspaceFragment.newInstanceWithChannel(ForwardPurpose.PURPOSE_CREATE_CHAT, preSelectWorkspace);
        }
    }
}
