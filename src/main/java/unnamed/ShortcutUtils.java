package unnamed;

import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.widget.profile.ChatroomProfileInfo;
import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.resmanager.ProfileImageLoader;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stateless helper class: every member is static, and the shared state lives in the
 * ShortcutSingleton preference and in the system ShortcutManager.
 */
public class ShortcutUtils {
    public static final String LOG_TAG = ShortcutUtils.class.getSimpleName();
    public static final Charset UTF8 = Charset.forName("UTF-8");
    static {
        String characterSet = UTF8.name();
    }

    /**
     * Removes the shortcut for the current device id as reported by ModuleManager's lifecycle
     * module; all other work is done by uninstallShortcut.
     */
    public static void uninstallShortcutByAccount(Context context, long clientChatroomId, long serverChatroomId, int userChatType, String title) {
        uninstallShortcut(context, clientChatroomId, serverChatroomId, userChatType, title, ModuleManager.getInstance().getLifeCycleModule().getDeviceId());
    }

    /**
     * The label a chat room shortcut is installed under: the title, or for a monologue without
     * one the user's own name (the label uninstallShortcut looks for).
     */
    public static String getShortcutName(ChatroomType chatroomType, String title) {
        if (TextUtils.isEmpty(title) && chatroomType == ChatroomType.MONOLOGUE) {
            ContactService buddyModule = ModuleManager.getInstance().getBuddyModule();
            title = buddyModule != null ? buddyModule.getMyName() : title;
        }
        // If the buddy module is null, the original title is kept, and a null title then becomes
        // "", so the caller never gets null.
        return title == null ? "" : title;
    }

    /**
     * Uses the legacy launcher broadcast. The label is normalised the same way installShortcut
     * does it, so the launcher's name match and the stored entry match too.
     */
    public static void uninstallShortcut(Context context, long clientChatroomId, long serverChatroomId, int userChatType, String title, long deviceId) {
        // From API 26 (O) on, the method returns at once without sending the broadcast or touching
        // the stored entries.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return;
        }

        // A monologue without a title is labelled with the user's own name, as in getShortcutName.
        if (TextUtils.isEmpty(title) && userChatType == ChatroomType.MONOLOGUE.getCode()) {
            ContactService buddyModule = ModuleManager.getInstance().getBuddyModule();
            title = buddyModule != null ? buddyModule.getMyName() : title;
            Logger2.logInfo("uninstallShortcut Generate Title", LOG_TAG);
        }
        if (title == null) {
            title = "";
        }
        // Truncation matches installShortcut: a 35-character title becomes its first 30 characters
        // plus "...", 33 characters in all. The launcher and removeShortcutData both need the
        // exact label that was installed.
        if (title.length() > 30) {
            title = title.substring(0, 30) + "...";
        }
        // Rebuilds the same intent used at install time, with the current user id as makerUserId,
        // so the launcher can match it by intent as well as by name.
        final Intent shortcutIntent = buildChatroomIntent(clientChatroomId, serverChatroomId, userChatType,
                ModuleManager.getInstance().getLifeCycleModule().getUserId().toString(), deviceId);
        // inform the launcher about the shortcut removal
        Intent sendIntent = new Intent();
        sendIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        sendIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
        sendIntent.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");

        // The stored entry is the data URI followed by "&chatTitle=" and the label;
        // removeShortcutData removes it only on an exact string match.
        removeShortcutData(shortcutIntent.getData().toString()+"&chatTitle=" + title);

        try {
            FileLogger fileLogger = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG);
            fileLogger.writeInfo("SHORT", "uninstallShortcut");
        } catch (Exception e) {
            Logger2.logInfo("SHORT Exception", "SHORT");
        }

        // A null context falls back to the application context, so callers without an Activity can
        // still uninstall.
        if (context == null) {
            CommonApplication.getAppContext().sendBroadcast(sendIntent);
        } else {
            context.sendBroadcast(sendIntent);
        }
    }


    /**
     * update shortcut info
     *
     * @param info        shortcut info
     * @param shortLabel String of shortcut info
     */

    public static void updateShortcutTitle(ShortcutInfo info, String shortLabel) {
        // A null label or info makes this a no-op; no update is sent.
        if (shortLabel == null || info == null) {
            return;
        }
        // ShortcutManager exists only on API 25 and above, so callers must already be on such a
        // device.
        ShortcutManager shortcutManager = CommonApplication.getAppContext().getSystemService(ShortcutManager.class);
        List<ShortcutInfo> updateShortcuts = new ArrayList<>();
        // The ShortcutInfo carries only the existing id and the new label; updateShortcuts applies
        // it to the shortcut with that id.
        updateShortcuts.add(new ShortcutInfo.Builder(CommonApplication.getAppContext(), info.getId())
                .setShortLabel(shortLabel)
                .build());

        // updateShortcuts returns false when the call is rate-limited; that case is only logged,
        // not retried.
        if (!shortcutManager.updateShortcuts(updateShortcuts)) {
            Logger2.logDebug("update shortcut title failed...", LOG_TAG);
        }
    }

    /**
     * update shortcut icon
     *
     * @param info        shortcut info
     * @param bitmapIcon Bitmap of shortcut icon
     */

    public static void updateShortcutIcon(ShortcutInfo info, Bitmap bitmapIcon) {
        // Unlike updateShortcutTitle, this has no null check, so info and bitmapIcon must be
        // non-null.
        ShortcutManager shortcutManager = CommonApplication.getAppContext().getSystemService(ShortcutManager.class);
        List<ShortcutInfo> updateShortcuts = new ArrayList<>();
        // Only the icon is replaced, on the shortcut with the same id.
        updateShortcuts.add(new ShortcutInfo.Builder(CommonApplication.getAppContext(), info.getId())
                .setIcon(Icon.createWithBitmap(bitmapIcon))
                .build());

        if (!shortcutManager.updateShortcuts(updateShortcuts)) {
            Logger2.logDebug("update shortcut title failed...", LOG_TAG);
        }
    }

    /**
     * Update shortcut title
     *
     * @param serverChatroomId server chat room id
     * @param userChatType     chat room type
     * @param newTitleNickname new user title nickname
     */

    public static void updateChannelShortcutTitle(long clientChatroomId, int userChatType,
                                                  ContentResolver contentResolver, long serverChatroomId, String newTitleNickname) {
        // The channel URI must be built exactly as buildChannelIntent builds it at install time,
        // or findShortcutByUri will not find the pinned shortcut.
        Uri uri = ShortcutUtils.buildChannelUri(serverChatroomId, clientChatroomId, userChatType,
                ModuleRegistry.getInstance().getLifecycleModule().getUserId().toString(),
                ModuleRegistry.getInstance().getLifecycleModule().getDeviceId().toString());
        // The lookup runs only on API 25 (N_MR1) and above, where ShortcutManager is available; on
        // older devices nothing happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            List<ShortcutInfo> pinnedShortcuts = ShortcutUtils.getPinnedShortcuts2();
            if (pinnedShortcuts.size() > 0) {
                ShortcutInfo shortcutInfo = ShortcutUtils.findShortcutByUri(pinnedShortcuts, uri);
                if (shortcutInfo != null)  {
                    ShortcutUtils.updateShortcutTitle(shortcutInfo, newTitleNickname);
                }
            }
        }
    }

    /**
     * Update shortcut title
     */

    public static void updateChatroomShortcutTitle(long clientChatroomId, ChatroomType chatroomType,
                                                   ContentResolver contentResolver, long serverChatroomId, String newTitleNickname) {
        // Callers pass the server id first and the client id fourth, so the two are swapped back
        // here to match the install URI.
        Uri uri = ShortcutUtils.buildChatroomUri(serverChatroomId, clientChatroomId, chatroomType.getCode(),
                ModuleManager.getInstance().getLifeCycleModule().getUserId().toString(), ModuleManager.getInstance().getLifeCycleModule().getDeviceId().toString());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            List<ShortcutInfo> pinnedShortcuts = ShortcutUtils.getPinnedShortcuts2();
            if (pinnedShortcuts.size() > 0) {
                ShortcutInfo shortcutInfo = ShortcutUtils.findShortcutByUri(pinnedShortcuts, uri);
                // The pinned label is changed only when the room has no stored title nickname, so
                // an existing nickname keeps its label.
                if (shortcutInfo != null && TextUtils.isEmpty(ChatroomQueries.getTitleNickname(contentResolver, serverChatroomId)))  {
                    ShortcutUtils.updateShortcutTitle(shortcutInfo, newTitleNickname);
                }
            }
        }
    }

    /**
     * Sends a legacy uninstall broadcast for every entry in the stored list; it does not clear the
     * list itself.
     */
    public static void uninstallAllShortcuts(Context context) {
        Logger2.logInfo("ShortcutAllUninstall", LOG_TAG);
        // As in uninstallShortcut, the method does nothing from API 26 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return;
        }
        try {
            FileLogger fileLogger = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG);
            fileLogger.writeInfo("SHORT", "ShortcutAllUninstall");
        } catch (Exception e) {
            Logger2.logInfo("SHORT Exception", "SHORT");
        }
        try {
            // getShortcutDataList returns null only if reading the preference throws; an empty
            // store gives an empty list and no broadcasts.
            List<String> shortcutList = getShortcutDataList();
            if (shortcutList != null) {
                for (int i = 0; i < shortcutList.size(); i++) {
                    String shortcutIntentInfo = shortcutList.get(i);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.putExtra("skip_splash", true);
                    // Splitting an entry on "&chatTitle=" gives the data URI at index 0 and the
                    // label at index 1. An entry without the marker throws at index 1, and the
                    // catch below then ends the loop for the remaining entries.
                    String[] splitedIntentInfo = shortcutIntentInfo.split("&chatTitle=");
                    intent.setData(Uri.parse(splitedIntentInfo[0]));

                    Intent sendIntent = new Intent();
                    sendIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
                    // The label must match the installed name, which is why it is taken from the
                    // stored entry and not recomputed.
                    sendIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, splitedIntentInfo[1]);
                    sendIntent.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
                    context.sendBroadcast(sendIntent);
                }
            }
        } catch (Exception e) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logException(e, LOG_TAG);
            }
        }

    }

    /**
     * add ShortcutInfo to all saved shortcut data
     *
     * @param shortcutIntentInfo shortcutIntent and title
     * @return true if the shortcut is already saved or the saved data could not be read
     */
    public static boolean addShortcutData(String shortcutIntentInfo) {

        // Starts as true, so an exception thrown before the save is reported to installShortcut
        // like a duplicate, and no broadcast is sent.
        boolean bResult = true;
        try {
            List<String> shortcutList = getShortcutDataList();
            List<String> shortcutTitleList = getShortcutTitles();
            if (Logger2.isDebugEnabled2()) Logger2.logDebug("addShortcutData shortcut:" + shortcutIntentInfo, LOG_TAG);
            // getShortcutTitles holds the URI part of each entry, the text before "&chatTitle". An
            // entry with the same URI but a different label therefore still counts as already
            // saved.
            if (shortcutTitleList.contains( shortcutIntentInfo.split("&chatTitle")[0])){
                bResult = true;
                return true;
            } else {
                // The full entry, label included, is appended to the mutable copy that
                // getShortcutDataList returned.
                shortcutList.add(shortcutIntentInfo);
            }
            // a failure while saving is not reported as a duplicate
            bResult = false;
            // The whole list is joined back into one string and stored, replacing the previous
            // value.
            String join = TextUtils.join("0x1b", shortcutList);
            ShortcutSingleton.getInstance().putValue(ShortcutPref.PREF_SHORTCUT_INFO, join);
        } catch (Exception e) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logException(e, LOG_TAG);
            }
            try {
                FileLogger fileLogger = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG);
                fileLogger.writeInfo("SHORT", "addShortcut");
            } catch (Exception ex) {
                Logger2.logInfo("SHORT Exception", "SHORT");
            }
        }

        return bResult;
    }

    /**
     * Builds a round profile picture if the file has content; otherwise it draws the tinted
     * default drawable over a solid backColor fill. Both branches return the same bitmap on every
     * API level.
     */
    public static Bitmap createShortcutBitmap(File profImageFile, int defaultResId, int backColor, int color) {
        Context appContext = CommonApplication.getAppContext();
        Resources appResources = appContext.getResources();
        float density = appResources.getDisplayMetrics().density;
        Bitmap resultIconBitmap;
        int iconSize = getIconSize(density);

        // isFileNonEmpty decides the branch, so an empty or missing file always leads to the
        // default drawable.
        boolean isProfilePicture = ProfileImageLoader.isFileNonEmpty(profImageFile);

        if (isProfilePicture) {
            Bitmap profileIconBitmap = createCircleBitmap(profImageFile, iconSize);
            resultIconBitmap = profileIconBitmap;
        } else {
            Bitmap defaultIconBitmap = UiUtils.tintedDrawableToBitmap(appContext, defaultResId, iconSize, color);

            // A fresh bitmap of the same size and config is used so the background colour can be
            // painted under the drawable's transparent pixels.
            Bitmap canvasMapBitmap = Bitmap.createBitmap(defaultIconBitmap.getWidth(), defaultIconBitmap.getHeight(), defaultIconBitmap.getConfig());

            Canvas canvas = new Canvas(canvasMapBitmap);
            // The fill goes down first and the icon is drawn over it at the origin, so the colour
            // shows only where the icon is transparent.
            canvas.drawColor(backColor);
            canvas.drawBitmap(defaultIconBitmap, 0, 0, null);
            resultIconBitmap = canvasMapBitmap;
        }
        if (resultIconBitmap != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                return resultIconBitmap;
            }  else {
                getLauncherIconSize(density);
                return resultIconBitmap;
            }
        } else {
            return null;
        }
    }

    /**
     * build intent for creating shortcut
     */
    public static Intent createChannelIntent(long serverChatroomId, long clientChatroomId, int userChatType, String makerUserId, long deviceId) {
        return buildChannelIntent(serverChatroomId, clientChatroomId, userChatType, makerUserId, deviceId);
    }

    /**
     * In the query, chatRoomId carries serverChatroomId and serverChatRoomId carries
     * clientChatroomId, the same order buildChannelIntent uses, so the two strings compare equal.
     */
    public static Uri buildChannelUri(long serverChatroomId, long clientChatroomId, int userChatType, String makerUserId, String deviceId) {
        return  Uri.parse(AppConfig.portalHost + "://channel?&chatRoomId=" + String.valueOf(serverChatroomId)
                + "&serverChatRoomId=" + String.valueOf(clientChatroomId)
                + "&chatType=" + String.valueOf(userChatType)
                + "&makerUserId=" + makerUserId
                + "&deviceId=" + deviceId);
    }

    /**
     * Resize default icon
     */

    public static Bitmap createIconBitmap(File profImageFile, int defaultResId) throws IOException {
        Context appContext = CommonApplication.getAppContext();
        Resources appResources = appContext.getResources();
        // A non-empty profile file gets a circular crop; otherwise the default resource is scaled
        // to iconSize.
        boolean isProfilePicture = ProfileImageLoader.isFileNonEmpty(profImageFile);

        float density = appResources.getDisplayMetrics().density;
        int iconSize = getIconSize(density);
        Bitmap resultIconBitmap;
        if (isProfilePicture) {
            resultIconBitmap = createCircleBitmap(profImageFile, iconSize);
        } else {
            resultIconBitmap = UiUtils.drawableToBitmapSize(appContext, defaultResId, iconSize);
        }

        if (resultIconBitmap != null) {
            // On API 25 and above the icon is returned as is.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                return resultIconBitmap;
            }  else {
                // getLauncherIconSize returns a drawable resource id, not a pixel size, which is
                // why its result goes straight into decodeResource.
                int launcherIconSize = getLauncherIconSize(density);
                Bitmap launcherIcon = BitmapFactory.decodeResource(appResources, launcherIconSize);

                // The decoded launcher resource is drawn onto the icon by BitmapOverlayHelper,
                // with the offsets and value shown; the result replaces the plain icon.
                Bitmap finalBitmap = new BitmapOverlayHelper(
                        0,
                        0,
                        launcherIcon,
                        85)
                        .drawOnto(resultIconBitmap);

                return  finalBitmap;
            }
        } else {
            return null;
        }
    }

    /**
     * create profile bitmap for shortcut
     */
    public static Bitmap createProfileIconBitmap(ChatroomProfileInfo profileInfo, int defaultResId) {
        // Same size and overlay steps as createIconBitmap, but the base image is a composite from
        // ProfileImageView rather than a single file.
        Context appContext = CommonApplication.getAppContext();
        Resources appResources = appContext.getResources();
        float density = appResources.getDisplayMetrics().density;
        int iconSize = getIconSize(density);
        Bitmap defaultIconBitmap = null;
        Bitmap finalIconBitmap= null;

        // A null profileInfo, or one without a profile, falls back to the default resource.
        if (profileInfo != null && profileInfo.hasProfile())  {
            defaultIconBitmap = ProfileImageView.createProfileBitmap(appContext,
                        profileInfo, iconSize);
        } else {
            defaultIconBitmap = UiUtils.drawableToBitmapSize(appContext, defaultResId, iconSize);
        }

        if (defaultIconBitmap != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                finalIconBitmap = defaultIconBitmap;
                return finalIconBitmap;
            }  else {
                int launcherIconSize = getLauncherIconSize(density);
                // A RuntimeException while decoding or overlaying is only printed, so
                // finalIconBitmap stays null and the method returns null.
                try {
                    Bitmap launcherIcon = BitmapFactory.decodeResource(appResources, launcherIconSize);

                    Bitmap finalBitmap = new BitmapOverlayHelper(
                            0,
                            0,
                            launcherIcon,
                            85)
                            .drawOnto(defaultIconBitmap);

                    finalIconBitmap = finalBitmap;
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                return finalIconBitmap;
            }
        }
        return finalIconBitmap;
    }



    /**
     * build intent for creating shortcut
     */
    public static Intent createChatroomIntent(Context context, long clientChatroomId, long serverChatroomId, int userChatType,
                                              String userId, long deviceId) {
        return buildChatroomIntent(clientChatroomId, serverChatroomId, userChatType, userId, deviceId);
    }

    /**
     * build uri for chatroom shortcut
     */
    public static Uri buildChatroomUri(long clientChatroomId, long serverChatroomId, int userChatType, String userId, String deviceId) {
        // Must produce the same string as buildChatroomIntent for the same values, because
        // findShortcutByUri matches pinned ids against it as text.
        return Uri.parse(AppConfig.portalHost + "://chatroom?&chatRoomId=" + String.valueOf(clientChatroomId)
                + "&serverChatRoomId=" + String.valueOf(serverChatroomId)
                + "&chatType=" + String.valueOf(userChatType)
                + "&makerUserId=" + userId
                + "&deviceId=" + deviceId);
    }

    /**
     * create circle profile image
     */
    public static Bitmap createCircleBitmap(File profImageFile, int iconSize) {
        // ARGB_8888 keeps an alpha channel, which the transparent corners of the circle need.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // The file has to decode; a null bitmap here would fail at getWidth below.
        Bitmap bm = BitmapFactory.decodeFile(profImageFile.getAbsolutePath(), options);
        // The output is an iconSize by iconSize square; for example, 96 gives a 96x96 bitmap.
        Bitmap resultIconBitmap = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultIconBitmap);

        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // The output starts fully transparent, so everything outside the oval stays clear.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        // The oval fills the whole square and acts as a mask; its colour never shows once SRC_IN
        // is set.
        canvas.drawOval(new RectF(0, 0, resultIconBitmap.getWidth(), resultIconBitmap.getHeight()), paint);

        // SRC_IN keeps source pixels only where the oval was drawn, which clips the photo to a
        // circle.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The source is cropped to a square whose side is the shorter dimension, so the photo is
        // not stretched.
        int mn = Math.min(bm.getWidth(), bm.getHeight());
        Rect srcRect = new Rect(0, 0, mn, mn);
        // The square is centred horizontally but taken from the top. For example, a 400x300 image
        // gives mn 300, an offset of 50 and a source rect of 50,0 to 350,300, while a 300x400
        // image keeps its top 300 rows.
        srcRect.offset((options.outWidth - mn) / 2, 0);
        canvas.drawBitmap(bm, srcRect, new Rect(0, 0, resultIconBitmap.getWidth(), resultIconBitmap.getHeight()), paint);
        // The decoded full-size image is recycled once it has been drawn; only the small result is
        // kept.
        bm.recycle();

        return resultIconBitmap;
    }

    /**
     * disable shorcut
     *
     * @param clientChatroomId client chat room id
     * @param serverChatroomId server chat room id
     * @param userChatType     chat room type
     */

    public static void disableShortcut(long clientChatroomId, long serverChatroomId, int userChatType) {
        // Only channel URIs are built here, so chat room shortcuts are not matched by this method.
        Uri uri = ShortcutUtils.buildChannelUri(serverChatroomId, clientChatroomId, userChatType,
                ModuleRegistry.getInstance().getLifecycleModule().getUserId().toString(),
                ModuleRegistry.getInstance().getLifecycleModule().getDeviceId().toString());
        // Shortcuts are disabled only on API 25 and above, when a pinned shortcut matches;
        // otherwise the call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            List<ShortcutInfo> pinnedShortcuts = ShortcutUtils.getPinnedShortcuts2();
            if (pinnedShortcuts.size() > 0) {
                ShortcutInfo shortcutInfo = ShortcutUtils.findShortcutByUri(pinnedShortcuts, uri);
                if (shortcutInfo != null) {
                    CommonApplication.getAppContext()
                            .getSystemService(ShortcutManager.class)
                            .disableShortcuts(Collections.singletonList(shortcutInfo.getId()));
                }
            }
        }
    }

    /**
     * disable all shortcuts
     */
    public static void disableAllShortcuts() {
        // This method has no version check, so it needs API 25 or above for ShortcutManager.
        List<ShortcutInfo> pinnedShortcuts = ShortcutUtils.getPinnedShortcuts2();
        List<String> list = new ArrayList<>();
        for (ShortcutInfo info : pinnedShortcuts) {
            // Keeps only shortcuts whose package name contains this variant's package name; their
            // ids are collected and disabled in one call.
            if (info.getPackage().contains(AppVariant.getPackageName())) {
                list.add(info.getId());
            }
        }
        CommonApplication.getAppContext()
                .getSystemService(ShortcutManager.class)
                .disableShortcuts(list);
    }

    /**
     * build intent for creating shortcut
     */
    public static Intent buildChannelIntent(long serverChatroomId, long clientChatroomId, int userChatType, String makerUserId, long deviceId) {
        // The intent's data URI string becomes the shortcut id in installPinShortcut and the
        // stored key in installShortcut, so it must stay stable for lookups to work.
        final Intent shortcutIntent = new Intent(Intent.ACTION_VIEW);
        shortcutIntent.putExtra("skip_splash", true);
        shortcutIntent.putExtra("isShortCut", true);
        shortcutIntent.setData(
                Uri.parse(AppConfig.portalHost + "://channel?&chatRoomId=" + serverChatroomId
                        + "&serverChatRoomId=" + clientChatroomId
                        + "&chatType=" + userChatType
                        + "&makerUserId=" + makerUserId
                        + "&deviceId=" + deviceId));

        return shortcutIntent;
    }

    /**
     * Uses the same density buckets as getIconSize but returns a resource id. Density 2.0 falls in
     * the bucket up to 3 and picks knox_shotcut_96; XLARGE screens and densities above 4 keep
     * knox_shotcut_72.
     */
    public static int getLauncherIconSize(float density) {
        int backgroundRes = DrawableResources.knox_shotcut_72;
        // Tablets are detected by the XLARGE screen-size bucket of the current configuration.
        boolean isTab = (CommonApplication.getAppContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_XLARGE;
        if (isTab) {
            backgroundRes = DrawableResources.knox_shotcut_72;
        } else {
            if (density <= 0.75f) {
                backgroundRes = DrawableResources.knox_shotcut_36;
            } else if (density <= 1.0f) {
                backgroundRes = DrawableResources.knox_shotcut_48;
            } else if (density <= 1.5f) {
                backgroundRes = DrawableResources.knox_shotcut_72;
            } else if (density <= 3f) {
                backgroundRes = DrawableResources.knox_shotcut_96;
            } else if (density <= 4f) {
                backgroundRes = DrawableResources.knox_shotcut_192;
            }
        }
        return backgroundRes;
    }



    /**
     * build intent for creating shortcut
     */
    public static Intent buildChatroomIntent(long clientChatroomId, long serverChatroomId, int userChatType, String makerUserId, long deviceId) {
        // Same extras as buildChannelIntent. The "isShortCut" and "skip_splash" extras go with the
        // launch, while the data URI identifies the room.
        final Intent shortcutIntent = new Intent(Intent.ACTION_VIEW);
        shortcutIntent.putExtra("skip_splash", true);
        shortcutIntent.putExtra("isShortCut", true);
        // chatRoomId carries the client id and serverChatRoomId the server id, the reverse of the
        // channel form.
        shortcutIntent.setData(
                Uri.parse(AppConfig.portalHost + "://chatroom?&chatRoomId=" + String.valueOf(clientChatroomId)
                        + "&serverChatRoomId=" + String.valueOf(serverChatroomId)
                        + "&chatType=" + String.valueOf(userChatType)
                        + "&makerUserId=" + makerUserId
                        + "&deviceId=" + deviceId));

        return shortcutIntent;
    }

    /**
     * create icon with default icon depending on chat room type
     */
    public static Bitmap createChatroomBitmap(ChatroomProfileInfo profileInfo, ChatroomType userChatroomType, long serverChatroomId, long clientChatroomId, boolean useBlur) {
        // Picks the image source from the chat room type and returns null if building the icon
        // throws an IOException.
        Bitmap iconBitmap = null;
        try {
            // One-to-one and PA rooms use the profile image stored under the server chat room id.
            if (userChatroomType == ChatroomType.ONETOONE || userChatroomType == ChatroomType.PA_CHATROOM) {
                iconBitmap = createIconBitmap(ProfileImageLoader.getProfileImageFile(Long.toString(serverChatroomId)), ProfileImageLoader.getDefaultResIdFor(userChatroomType, Long.toString(serverChatroomId), useBlur));
            } else if (userChatroomType == ChatroomType.MONOLOGUE) {
                try {
                    ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
                    iconBitmap = createIconBitmap(ProfileImageLoader.getProfileImageFile(lifeCycleModule.getUserId().toString()), ProfileImageLoader.getDefaultResIdFor(userChatroomType, lifeCycleModule.getUserId().toString(), useBlur));
                } catch (IOException e) {
                    Logger2.logException(e, LOG_TAG);
                }
            } else if (userChatroomType == ChatroomType.BROADCAST || userChatroomType == ChatroomType.CPAAS_SINGLE
                    || userChatroomType == ChatroomType.CPAAS_GROUP || userChatroomType == ChatroomType.BROADCAST_SINGLE_R || userChatroomType == ChatroomType.BROADCAST_SINGLE
                    || userChatroomType == ChatroomType.SECURE) {
                // Broadcast, CPaaS and secure rooms use the chat profile image stored under the
                // client chat room id.
                iconBitmap = createIconBitmap(ProfileImageLoader.getChatProfileImageFile(Long.toString(clientChatroomId)), ProfileImageLoader.getDefaultResIdFor(userChatroomType, Long.toString(clientChatroomId), useBlur));
            } else {
                // Every other type uses the composite profile bitmap from profileInfo, with a
                // default picked by the client id.
                iconBitmap = createProfileIconBitmap(profileInfo, ProfileImageLoader.getDefaultResIdFor(userChatroomType, Long.toString(clientChatroomId), useBlur));
            }
        } catch (IOException e) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logException(e, LOG_TAG);
            }
        }
        return iconBitmap;
    }

    /**
     * Returns a mutable list of the stored entries; it returns null only when reading the
     * preference throws.
     */
    public static List<String> getShortcutDataList() {
        List<String> shortcutList = null;
        try {
            String shortcuts = (String) ShortcutSingleton.getInstance().getValue(ShortcutPref.PREF_SHORTCUT_INFO);
            if (shortcuts != null) {
                // Arrays.asList is fixed-size, so it is copied into an ArrayList; addShortcutData
                // and removeShortcutData both change the returned list.
                List<String> shortlist = Arrays.asList(TextUtils.split(shortcuts, "0x1b"));
                shortcutList = new ArrayList<>(shortlist);
            } else {
                shortcutList = new ArrayList<>();
            }
        } catch (Exception e) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logException(e, LOG_TAG);
            }
        }
        return  shortcutList;
    }

    /**
     * Despite the name, each element is the part of a stored entry before "&chatTitle", which is
     * the data URI; add and remove compare entries on this.
     */
    public static List<String> getShortcutTitles () {
        List<String> shortcutList = new ArrayList<>();
        try {
            String shortcuts = (String) ShortcutSingleton.getInstance().getValue(ShortcutPref.PREF_SHORTCUT_INFO);
            if (shortcuts != null) {
                 for ( String s : Arrays.asList(TextUtils.split(shortcuts, "0x1b"))) {
                     // Splitting on "&chatTitle" and not "&chatTitle=" works because only index 0
                     // is used.
                     shortcutList.add(s.split("&chatTitle")[0]);
                 }
            } else {
                shortcutList = new ArrayList<>();

            }
        } catch (Exception e) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logException(e, LOG_TAG);
            }
        }
        return  shortcutList;
    }

    /**
     * Get icon size in dp
     *
     * @return icon size in dp
     */
    public static int getIconSize(float density) {
        // Returns the pixel edge length that the bitmap builders pass to Bitmap.createBitmap.
        // Density 0.75 gives 36, 1.0 gives 48, 1.5 gives 72, 2.0 or 3.0 gives 96 and 4.0 gives
        // 192; XLARGE screens and densities above 4 stay at 72.
        int iconSize = 72;
        boolean isTab = (CommonApplication.getAppContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_XLARGE;
        if (isTab) {
            iconSize = 72;
        } else {
            if (density <= 0.75f) {
                iconSize = 36;
            } else if (density <= 1.0f) {
                iconSize = 48;
            } else if (density <= 1.5f) {
                iconSize = 72;
            } else if (density <= 3f) {
                iconSize = 96;
            } else if (density <= 4f) {
                iconSize = 192;
            }
        }
        return iconSize;
    }

    /**
     * Finds shortcut in the pinned shortcut list
     *
     * @param shortcutInfoList list of shortcuts
     * @param uri              shortcut id
     */
    public static ShortcutInfo findShortcutByUri(List<ShortcutInfo> shortcutInfoList, Uri uri) {
        // Returns the first shortcut whose id contains the URI text, or null if none does or the
        // list is empty.
        for (ShortcutInfo shortcutInfo : shortcutInfoList) {
            if (shortcutInfo.getId().contains(uri.toString())) {
                return shortcutInfo;
            }
        }
        return null;
    }

    /**
     * Returns the pinned shortcuts of the calling app as reported by ShortcutManager; callers
     * check its size before searching it.
     */
    public static List<ShortcutInfo> getPinnedShortcuts2() {
        ShortcutManager shortcutManager = CommonApplication.getAppContext().getSystemService(ShortcutManager.class);
        return shortcutManager.getPinnedShortcuts();
    }

    /**
     * install pin shortcut
     *
     * @param shortcutIntent Intent of shortcut
     * @param shortLabel String of shortcut title
     * @param icon Icon of shortcut
     */
    public static void installPinShortcut(Context context, Intent shortcutIntent, String shortLabel, Bitmap icon) {
        // Pins through ShortcutManager rather than the broadcast and does not touch the stored
        // entry list.
        Logger2.logInfo("installPinShortcut", LOG_TAG);
        if (TextUtils.isEmpty(shortLabel)) {
            shortLabel = CommonApplication.getAppContext().getString(StringResourceIds.unknown);
        }

        // The same 30-character cut as installShortcut and uninstallShortcut, with "..." appended.
        if (shortLabel.length() > 30) {
            shortLabel = shortLabel.substring(0, 30) + "...";
        }

        // The data URI string is the shortcut id, and that is what findShortcutByUri later matches
        // against.
        String id = shortcutIntent.getData().toString();

        ShortcutManager shortcutManager = CommonApplication.getAppContext().getSystemService(ShortcutManager.class);
        // If the launcher cannot pin shortcuts, only a toast is shown.
        if (shortcutManager.isRequestPinShortcutSupported()) {
            //Check if pinned shortcuts exist
            if ((shortcutManager.getPinnedShortcuts() != null) && (shortcutManager.getPinnedShortcuts().size() > 0)) {
                boolean isBadgeUpdateRequired = false;

                for (ShortcutInfo info : shortcutManager.getPinnedShortcuts()) {
                    // Ids are compared on their part before "&chatTitle". An already pinned
                    // shortcut with the same id shows the duplicate toast and returns early, which
                    // also skips the file log at the end.
                    if (info.getId().split("&chatTitle")[0].equals(id)) {
                        isBadgeUpdateRequired = true;
                        break;
                    }
                }
                if (isBadgeUpdateRequired) {
                    showToast(context, StringResourceIds.chat_create_shortcut_duplicated, shortLabel);
                    return;
                }
            }

            // The ShortcutInfo carries the label, the bitmap icon and the launch intent under the
            // URI-based id.
            final ShortcutInfo info = new ShortcutInfo.Builder(CommonApplication.getAppContext(), id)
                    .setShortLabel(shortLabel)
                    .setIcon(Icon.createWithBitmap(icon))
                    .setIntent(shortcutIntent)
                    .build();

            // The result intent describes the pinned shortcut and is sent back as a broadcast once
            // the user confirms the pin.
            final Intent pinnedShortcutCallbackIntent = shortcutManager.createShortcutResultIntent(info);
            // Request code 0 with an immutable flag; the flag is added through
            // IntentUtils.withImmutableFlag.
            final PendingIntent successCallback = PendingIntent.getBroadcast(CommonApplication.getAppContext(), 0,
                    pinnedShortcutCallbackIntent, IntentUtils.withImmutableFlag(0));

            // Only asks the launcher to pin; the user may still decline, and the callback fires
            // only on success.
            shortcutManager.requestPinShortcut(info, successCallback.getIntentSender());
        } else {
            showToast(context, StringResourceIds.chat_create_shortcut_is_not_supported);
        }

        // A failure in the lifecycle file log is itself only logged and never ends the method.
        try {
            FileLogger fileLogger = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG);
            fileLogger.writeInfo("SHORT", "installPinShortcut");
        } catch (Exception e) {
            Logger2.logInfo("SHORT Exception", "SHORT");
        }
    }

    /**
     * install shortcut
     *
     * @param shortcutIntent Intent of shortcut
     * @param shortLabel String of shortcut title
     * @param icon Icon of shortcut
     */
    public static void installShortcut(Context context, Intent shortcutIntent, String shortLabel, Bitmap icon) {
        // An empty label is replaced with the "unknown" string resource before it is truncated.
        if (TextUtils.isEmpty(shortLabel)) {
            shortLabel = CommonApplication.getAppContext().getString(StringResourceIds.unknown);
        }

        if (shortLabel.length() > 30) {
            shortLabel = shortLabel.substring(0, 30) + "...";
        }

        Intent addIntent = new Intent();
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortLabel);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);

        // The "duplicate" extra set to false asks the launcher not to add a second copy.
        addIntent.putExtra("duplicate", false);

        addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");

        // The entry is recorded before the broadcast is sent. A true result means the URI was
        // already stored, or the store could not be read, and in both cases no broadcast goes out.
        boolean isDuplicatedShortcut = addShortcutData(shortcutIntent.getData().toString() + "&chatTitle=" + shortLabel);
        Logger2.logInfo("installShortcut", LOG_TAG);

        try {
            FileLogger fileLogger = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG);
            fileLogger.writeInfo("SHORT", "installShortcut");
        } catch (Exception e) {
            Logger2.logInfo("SHORT Exception", "SHORT");
        }

        // Only a new entry is broadcast; otherwise the user sees the duplicate toast, formatted
        // with the label.
        if (!isDuplicatedShortcut) {
            context.sendBroadcast(addIntent);
        } else {
            showToast(context, StringResourceIds.chat_create_shortcut_duplicated, shortLabel);
        }
    }

    /**
     * remove ShortcutInfo from all saved shortcut data
     *
     * @param shortcutIntentInfo shortcutIntent and Title
     */
    public static void removeShortcutData(String shortcutIntentInfo) {
        // Removes one stored entry, matched on its full text with the label included.
        try {
            List<String> shortcutList = getShortcutDataList();
            List<String> shortcutTitleList = getShortcutTitles();
            if (Logger2.isDebugEnabled2()) Logger2.logDebug("removeShortcutData shortcut:" + shortcutIntentInfo, LOG_TAG);
            // The URI part is checked first; if it is not stored, nothing is written back.
            if (shortcutTitleList.contains( shortcutIntentInfo.split("&chatTitle")[0])) {
                // The URI may match while the label differs, for example after a rename. In that
                // case remove finds nothing and the unchanged list is saved again.
                shortcutList.remove(shortcutIntentInfo);
                // An emptied list is saved as null, which getShortcutDataList later reads as an
                // empty list.
                ShortcutSingleton.getInstance().putValue(ShortcutPref.PREF_SHORTCUT_INFO, shortcutList.size() > 0 ? TextUtils.join("0x1b", shortcutList) : null);
            }
        } catch (Exception e) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logException(e, LOG_TAG);
            }
            try {
                FileLogger fileLogger = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG);
                fileLogger.writeInfo("SHORT", "removeShortcut");
            } catch (Exception ex) {
                Logger2.logInfo("SHORT Exception", "SHORT");
            }
        }
    }

    /**
     * Show a toast that just contains a text view.
     *
     * @param context Context to use.
     * @param resId   The text resource Id.
     * @param args    format args
     */
    public static void showToast(Context context, int resId, Object... args) {
        // Does nothing on a null context; the args fill the format placeholders of the string
        // resource.
        if (context != null) {
            Toast.makeText(context, context.getString(resId, args), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * unintall shortcut by internal deviceId
     */

    public static void uninstallShortcutByDevice(Context context, long clientChatroomId, long serverChatroomId, int userChatType, String title) {
        // Same as uninstallShortcutByAccount, except the device id comes from ModuleRegistry's
        // lifecycle module.
        uninstallShortcut(context, clientChatroomId, serverChatroomId, userChatType, title, ModuleRegistry.getInstance().getLifecycleModule().getDeviceId());
    }


}
