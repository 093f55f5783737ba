/*
 * Static channel helpers. decryptText is tried again with other user IDs after a padding failure.
 * Share, open and title actions hand a ChannelInfoModel to ChannelUtil to change shortcuts or the
 * title. Each channel action ignores a null model. KnoxSendOption pairs each send target with an
 * icon resource and a title resource.
 */
package unnamed;

import android.app.Activity;

import com.lansabex.squaremessenger.R;
import com.lansabex.teams.main.models.ChannelInfoModel;

import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;

public class ChannelActions {
    public static final String TAG = "d40";


    /**
     * Each constant carries the drawable and string resource ids that a menu entry can show.
     */
    public enum KnoxSendOption {
        SEND_TO_KNOX_MAIL(R.drawable.ic_chat_mail_nor, R.string.send_to_knox_mail),
        SEND_TO_KNOX_EFSS(R.drawable.ic_chat_efss_nor, R.string.send_to_knox_efss),
        SEND_TO_KNOX_MEMO(R.drawable.ic_chat_memo_nor, R.string.send_to_knox_memo),
        SEND_TO_KNOX_TASK(com.lansabex.docviewer.R.drawable.ic_icn_menu_list_task, R.string.send_to_knox_task);

        public int iconRes;
        public int titleRes;

        private KnoxSendOption(int iconRes, int titleRes) {
            this.iconRes = iconRes;
            this.titleRes = titleRes;
        }

        public int getIconRes() {
            return this.iconRes;
        }

        public int getTitleRes() {
            return this.titleRes;
        }
    }

    /**
     * Exceptions are logged and swallowed, so the result is an empty string when every attempt
     * fails. The first attempt swaps either of two fixed IDs for its counterpart. On
     * BadPaddingException, the retry uses the caller's own ID for those two. For any other ID, it
     * retries with the part before "@" joined to a fixed domain. An ID without "@" splits into one
     * part, and no retry is made.
     */
    public static String decryptWithFallback(String encryptedText, String packageName, String userSingleId) {
        String realText = "";
        String checkId = userSingleId;
        try {
            // A null userSingleId throws inside the try and lands in the last catch, so the method
            // still returns an empty string.
            if (userSingleId.equalsIgnoreCase("user.two@corp.example")) {
                checkId = "user.one@corp.example";
            } else if (userSingleId.equalsIgnoreCase("user.one@corp.example")) {
                checkId = "user.two@corp.example";
            }
            realText = CryptoHelper.decryptText(encryptedText, packageName, checkId);
        } catch (BadPaddingException e) {
            try {
                Logger4.logError("check with only ID", TAG);
                if (checkId.equalsIgnoreCase("user.two@corp.example")) {
                    checkId = "user.one@corp.example";
                    realText = CryptoHelper.decryptText(encryptedText, packageName, "user.one@corp.example");
                } else if (checkId.equalsIgnoreCase("user.one@corp.example")) {
                    checkId = "user.two@corp.example";
                    realText = CryptoHelper.decryptText(encryptedText, packageName, "user.two@corp.example");
                } else {
                    String[] idParts = checkId.split("@");
                    if (idParts.length > 1) {
                        realText = CryptoHelper.decryptText(encryptedText, packageName, idParts[0] + "@corp.example");
                    }
                }
            } catch (BadPaddingException e2) {
                Logger4.logError("Finally Decode error", TAG);
            } catch (Exception e3) {
                Logger4.logError("checkDecode exception 1", TAG);
            }
        } catch (Exception e4) {
            Logger4.logError("checkDecode exception 2", TAG);
        }
        // checkId here is the last ID tried, so it may differ from the argument. The details are
        // passed through AesCipherUtil.encrypt before they are logged.
        Logger4.logError("text = [[[[[[[[[" + AesCipherUtil.encrypt("realText: " + realText + ", packageName: " + packageName + ", userSingleId: " + checkId) + "]]]]]]]]]", TAG);
        return realText;
    }

    /**
     * Only removes the channel's shortcut through ChannelUtil.
     */
    public static void openChannel(ChannelInfoModel channelInfoModel) {
        if (channelInfoModel != null) {
            ChannelUtil.removeShortcut(channelInfoModel);
        }
    }

    /**
     * First writes the channel's current title back through copyChannelTitle. Then it updates
     * shortcuts with a list holding only this channel.
     */
    public static void shareChannel(Activity context, ChannelInfoModel channelInfoModel) {
        if (channelInfoModel != null) {
            copyChannelTitle(channelInfoModel);
            List<ChannelInfoModel> channelInfoModelList=new ArrayList<>();
            channelInfoModelList.add(channelInfoModel);
            ChannelUtil.updateShortcuts(context,channelInfoModelList);
        }
    }

    public static void copyChannelTitle(ChannelInfoModel channelInfoModel) {
        if (channelInfoModel != null) {
            ChannelUtil.updateChannelTitle(channelInfoModel, channelInfoModel.getChannelTitleName());
        }
    }
}
