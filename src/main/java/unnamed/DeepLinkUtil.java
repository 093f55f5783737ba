/*
 * Sends the user to the main navigation screen with a deep-link URI naming a channel, chat room,
 * room to create, or the main tab. Each opener finishes the calling activity unless it already is
 * the target main activity. It then starts the target with CLEAR_TOP and SINGLE_TOP so an existing
 * instance is reused, and turns off the transition animation. URIs use AppConfig.portalHost as the
 * scheme, a host word such as "channel" or "chatroom", and a query whose parameters each begin
 * with "&", so the query starts "?&". Room-creation links encode the member list either by
 * percent-encoding names or with URL-safe Base64, the latter flagged by an intent extra.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.main.navigation.main.BottomNavigationMainActivity;
import com.lansabex.mysinglesquare.main.navigation.main.ExternalBottomNavigationMainActivity;
import com.lansabex.mysinglesquare.main.navigation.model.CreateChatItem;

import java.util.ArrayList;

public class DeepLinkUtil {

    public static String base64Encode(String s) {
        // Uses the URL-safe Base64 alphabet, so '+' and '/' become '-' and '_' and the value can
        // sit in a query; the bytes come from the platform default charset.
        return new String(Base64.encode(s.getBytes(), Base64.URL_SAFE));
    }

    public static void openChannel(Activity activity, long readDataId) {
        // -1 for both jump values means neither jump parameter is added.
        openChannelWithJump(activity, readDataId, -1, -1);
    }

    public static void openChannelWithJump(Activity activity, long readDataId, long messageId, long parentMessageKey) {
        if (null == activity)
            return;

        // The stored policy value is unboxed to a boolean and selects the external or the regular
        // main activity.
        boolean isExternalUser = (boolean) PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_IS_TEAMS_EXTERNAL_USER);

        if (isExternalUser) {
            // The caller is finished unless it already is the target activity, which SINGLE_TOP
            // then reuses so it receives the new URI as a new intent.
            if (!(activity instanceof ExternalBottomNavigationMainActivity))
                activity.finish();
        } else {
            if (!(activity instanceof BottomNavigationMainActivity))
                activity.finish();
        }

        Intent intent = new Intent(activity,
                isExternalUser
                        ? ExternalBottomNavigationMainActivity.class
                        : BottomNavigationMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(AppConfig.portalHost).append("://");
        stringBuilder.append("channel");
        stringBuilder.append("?");
        // Each parameter brings its own leading "&". For example, readDataId 42, messageId 7 and
        // parentMessageKey -1 give
        // "<portalHost>://channel?&serverChatRoomId=42&jumpParentMessageId=7".
        stringBuilder.append("&serverChatRoomId=").append(readDataId);

        // Only positive values are appended; zero or a negative value means no jump target.
        if (0 < messageId) {
            stringBuilder.append("&jumpParentMessageId=").append(messageId);
        }

        if (0 < parentMessageKey) {
            stringBuilder.append("&jumpParentMessageKey=").append(parentMessageKey);
        }

        intent.setData(Uri.parse(stringBuilder.toString()));
        activity.startActivity(intent);
        // Zero resource ids disable the transition animation.
        activity.overridePendingTransition(0, 0);
    }

    public static void openChannelWithTimestamp(Activity activity, long readDataId, long messageId, long parentMessageCreatedTimestamp) {
        if (null == activity)
            return;

        // Same external-user choice as openChannelWithJump; only the last parameter differs.
        boolean isExternalUser = (boolean) PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_IS_TEAMS_EXTERNAL_USER);

        if (isExternalUser) {
            if (!(activity instanceof ExternalBottomNavigationMainActivity))
                activity.finish();
        } else {
            if (!(activity instanceof BottomNavigationMainActivity))
                activity.finish();
        }

        Intent intent = new Intent(activity,
                isExternalUser
                        ? ExternalBottomNavigationMainActivity.class
                        : BottomNavigationMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(AppConfig.portalHost).append("://");
        stringBuilder.append("channel");
        stringBuilder.append("?");
        stringBuilder.append("&serverChatRoomId=").append(readDataId);

        if (0 < messageId) {
            stringBuilder.append("&jumpParentMessageId=").append(messageId);
        }

        if (0 < parentMessageCreatedTimestamp) {
            // The parent message is identified here by its creation timestamp, under
            // jumpParentMessageTimestamp instead of jumpParentMessageKey.
            stringBuilder.append("&jumpParentMessageTimestamp=").append(parentMessageCreatedTimestamp);
        }

        intent.setData(Uri.parse(stringBuilder.toString()));
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    //RoomId를 통해서 특정 대화방으로 이동하는 함수.
    public static void openChatroom(Activity activity, long chatRoomId, long messageId) {
        if(null == activity)
            return;

        // Unlike the channel openers, chat room links always use the regular main activity,
        // whatever the external-user policy.
        if (!(activity instanceof BottomNavigationMainActivity))
            activity.finish();

        Intent intent = new Intent(activity, BottomNavigationMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(AppConfig.portalHost).append("://");
        stringBuilder.append("chatroom");
        stringBuilder.append("?");
        // For example, chatRoomId 5 and messageId 0 give "<portalHost>://chatroom?&chatRoomId=5".
        stringBuilder.append("&chatRoomId=").append(chatRoomId);

        if (0 < messageId)
            stringBuilder.append("&jumpParentMessageId=").append(messageId);

        intent.setData(Uri.parse(stringBuilder.toString()));
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    //RoomId, ServerRoomId, chatType을 통해서 특정 대화방으로 이동하는 함수.
    public static void openChatroomWithType(Activity activity, long chatRoomId, long serverChatRoomId, int chatType) {
        if(null == activity)
            return;

        if (!(activity instanceof BottomNavigationMainActivity))
            activity.finish();

        Intent intent = new Intent(activity, BottomNavigationMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(AppConfig.portalHost).append("://");
        stringBuilder.append("chatroom");
        stringBuilder.append("?");
        stringBuilder.append("&chatRoomId=").append(chatRoomId);
        stringBuilder.append("&serverChatRoomId=").append(serverChatRoomId);
        // All three values go in unconditionally, zero or negative ones included.
        stringBuilder.append("&chatType=").append(chatType);

        intent.setData(Uri.parse(stringBuilder.toString()));
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Member names and the title go into the URI percent-encoded here, unlike
     * openMakeChatroomDetailed, which Base64-encodes them.
     */
    public static void openCreateChat(Activity activity, CreateChatItem createChatItem) {
        if(null == activity)
            return;

        if (!(activity instanceof BottomNavigationMainActivity))
            activity.finish();

        Intent intent = new Intent(activity, BottomNavigationMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(AppConfig.portalHost).append("://");
        stringBuilder.append("getOrMakeChatroom");
        stringBuilder.append("?");
        StringBuilder memberInfo = new StringBuilder();

        // Each member becomes "userId:memberType:name!div!", with "!div!" also after the last one,
        // e.g. "u1:0:A!div!u2:1:B!div!"; only the name is percent-encoded.
        for (ChatroomMemberEntity chatroomMemberEntity : createChatItem.getChatroomMemberEntities()) {
            memberInfo.append(chatroomMemberEntity.getUserId());
            memberInfo.append(":");
            memberInfo.append(chatroomMemberEntity.getMemberType());
            memberInfo.append(":");
            memberInfo.append(Uri.encode(chatroomMemberEntity.getUserName()));
            memberInfo.append("!div!");
        }

        stringBuilder.append("&memberInfo=").append(memberInfo);
        // chatType is sent as its plain numeric code.
        stringBuilder.append("&chatType=").append(createChatItem.getChatType().getCode());

        if (!TextUtils.isEmpty(createChatItem.getTitle())) {
            stringBuilder.append("&chatTitle=").append(Uri.encode(createChatItem.getTitle()));
        }

        // The video-chat start type is sent only when it is not NONE.
        if (createChatItem.getVchatType() != CreateChatItem.StartVchatType.NONE) {
            stringBuilder.append("&startVchatType=").append(createChatItem.getVchatType().getValue());
        }

        intent.setData(Uri.parse(stringBuilder.toString()));
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    public static void openMakeChatroom(Activity activity, ArrayList<ChatroomMemberEntity> members, ChatroomType chatType) {
        // Creates the room with no title and without starting a conference.
        openMakeChatroomDetailed(activity, members, chatType, null, false);
    }

    public static void openMakeChatroomDetailed(Activity activity, ArrayList<ChatroomMemberEntity> members, ChatroomType chatType, String title, boolean startConference) {
        if (null == activity)
            return;

        if (!(activity instanceof BottomNavigationMainActivity)) {
            activity.finish();
        }

        Intent intent = new Intent(activity, BottomNavigationMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        StringBuilder sb = new StringBuilder();
        sb.append(AppConfig.portalHost).append("://");
        sb.append("getOrMakeChatroom");
        sb.append("?");

        StringBuilder memberInfo = new StringBuilder();
        for (ChatroomMemberEntity entity: members)
        {
            memberInfo.append(entity.getUserId());
            memberInfo.append(":");
            memberInfo.append(entity.getMemberType());
            memberInfo.append(":");
            // Names go in raw here because the whole member string is Base64-encoded afterwards.
            memberInfo.append(entity.getUserName());
            memberInfo.append("!div!");
        }

        sb.append("&memberInfo=").append(base64Encode(memberInfo.toString()));
        // Even the numeric chat type code is Base64-encoded, so every value in this link uses the
        // same encoding.
        sb.append("&chatType=").append(base64Encode(Integer.toString(chatType.getCode())));

        if (!TextUtils.isEmpty(title)) {
            sb.append("&chatTitle=").append(base64Encode(title));
        }

        // startConference adds a bare parameter with no value.
        if (startConference)
            sb.append("&startConference");

        // The enc_base64 extra marks this intent's query values as Base64 rather than
        // percent-encoded.
        intent.putExtra("enc_base64", true);
        intent.setData(Uri.parse(sb.toString()));
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    public static void openMainTab(Activity activity) {
        // The log entry is written even when activity is null.
        Logger2.logWarning("goToMainTabAcitvity", "DeepLinkUtil");
        if(null == activity)
            return;

        if (!(activity instanceof BottomNavigationMainActivity))
            activity.finish();

        Intent intent = new Intent(activity, BottomNavigationMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(AppConfig.portalHost).append("://");
        // The main tab link has no query part at all.
        stringBuilder.append("mainTab");

        intent.setData(Uri.parse(stringBuilder.toString()));
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }
}
