/*
 * Chooses the display name and icon bitmap for a chatroom by its ChatroomType. resolveDisplayName
 * changes the name only for MONOLOGUE rooms, using the buddy module's own name when that module
 * exists. getProfileBitmap decides whose image to load. It uses buddyNo for one-to-one and PA
 * rooms, the life-cycle module's user id for MONOLOGUE, and userNo with the chatroom image for
 * broadcast, CPaaS and secure types. Every other type gets an icon composed from
 * chatroomProfileInfo.
 */
package unnamed;

import android.graphics.Bitmap;

import com.lansabex.common.widget.profile.ChatroomProfileInfo;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.resmanager.ResourceManager;

import java.io.IOException;

public class ProfileBitmapUtil {

    public static final String TAG = "ow0";

    public static String resolveDisplayName(final ChatroomType type, String name) {
        // Every non-MONOLOGUE type returns name unchanged, even when it is null.
        if (type != ChatroomType.MONOLOGUE) {
            return name;
        }

        final ContactService buddyModule = ModuleManager.getInstance().getBuddyModule();
        if (buddyModule == null) {
            return name;
        } else {
            return buddyModule.getMyName();
        }
    }

    public static Bitmap getProfileBitmap(final ChatroomType type, final long buddyNo, final long userNo, boolean isAlternateLogo, ChatroomProfileInfo chatroomProfileInfo) {
        // The bitmap stays null if image loading throws IOException, so callers must handle a null
        // result.
        Bitmap bitmap = null;

        if (type == ChatroomType.ONETOONE || type == ChatroomType.PA_CHATROOM) {
            try {
                // The default image is requested with the same type and id as the profile image,
                // and isAlternateLogo is passed through unchanged.
                bitmap = ShortcutUtils.createIconBitmap(ResourceManager.getUserProfileImage(Long.toString(buddyNo)),
                        ResourceManager.getDefaultProfileImage(type, Long.toString(buddyNo), isAlternateLogo));
            } catch (IOException e) {
                Logger2.logException(e, TAG);
            }
        } else if (type == ChatroomType.MONOLOGUE) {
            try {
                final ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
                // This branch uses the life-cycle module's user id and ignores both buddyNo and
                // userNo.
                bitmap = ShortcutUtils.createIconBitmap(ResourceManager.getUserProfileImage(lifeCycleModule.getUserId().toString()),
                        ResourceManager.getDefaultProfileImage(type, lifeCycleModule.getUserId().toString(), isAlternateLogo));
            } catch (IOException e) {
                Logger2.logException(e, TAG);
            }
        } else {
            if (type == ChatroomType.BROADCAST || type == ChatroomType.CPAAS_SINGLE
                    || type == ChatroomType.CPAAS_GROUP || type == ChatroomType.BROADCAST_SINGLE_R
                    || type == ChatroomType.BROADCAST_SINGLE || type == ChatroomType.SECURE) {
                try {
                    bitmap = ShortcutUtils.createIconBitmap(ResourceManager.getChatroomProfileImage(Long.toString(userNo)),
                            ResourceManager.getDefaultProfileImage(type, Long.toString(userNo), isAlternateLogo));
                } catch (IOException e) {
                    // Only this branch checks isErrorEnabled before logging the exception.
                    if (Logger2.isErrorEnabled()) {
                        Logger2.logException(e, TAG);
                    }
                }
            } else {
                // The remaining types use chatroomProfileInfo instead of a loaded image, and this
                // call sits outside any try block.
                bitmap = ShortcutUtils.createProfileIconBitmap(chatroomProfileInfo,
                        ResourceManager.getDefaultProfileImage(type, Long.toString(userNo), isAlternateLogo));
            }
        }

        return bitmap;
    }
}
