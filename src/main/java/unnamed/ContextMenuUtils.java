package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.lansabex.common.CommonApplication;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Menus of the contact tab as bottom sheets: one row per entry, each row tagged with its localized
 * text, which the caller's listener matches. A tap closes the sheet, then hands the row to the
 * listener.
 */
public class ContextMenuUtils {

    public static void showMoreMenu(Activity activity, FragmentManager fragmentManager, View.OnClickListener listener) {
        showTextMenu(activity, fragmentManager, listener,
                R.string.create_a_new_contact_group, R.string.contact_fav_group_title, R.string.reorder_contact_group);
    }

    public static void showAddMenu(Activity activity, FragmentManager fragmentManager, View.OnClickListener listener) {
        showTextMenu(activity, fragmentManager, listener, R.string.menu_add_employee, R.string.menu_add_bot_app);
    }

    public static void showCreateChatMenu(Activity activity, FragmentManager fragmentManager, View.OnClickListener listener) {
        showTextMenu(activity, fragmentManager, listener,
                R.string.menu_chat, R.string.menu_video_chat, R.string.menu_secret_chat, R.string.menu_announcement);
    }

    /**
     * One department: a group chat with its members, or an announcement to them.
     */
    public static void showContextMenu(Activity activity, FragmentManager fragmentManager, String deptName, View.OnClickListener listener) {
        showTitledMenu(activity, fragmentManager, deptName, listener,
                Arrays.asList(R.string.menu_start_a_group_chat, R.string.menu_create_an_announcement));
    }

    public static void showTextMenu(Context context, FragmentManager fragmentManager, View.OnClickListener listener, int... entries) {
        ArrayList<MenuItem> items = new ArrayList<>();
        for (int entry : entries) {
            items.add(new MenuItem(CommonApplication.getAppContext().getString(entry), 0));
        }
        showMenu(context, fragmentManager, null, items, listener);
    }

    /**
     * One contact: chat; for a person (no bot provider) also voice chat, announcement and (with a number) call;
     * then favorite on or off and the contact's groups.
     */
    public static void showItemMenu(Activity activity, FragmentManager fragmentManager, ContactItem2 item, View.OnClickListener listener) {
        ArrayList<Integer> entries = new ArrayList<>();
        entries.add(R.string.menu_start_a_chat);
        if (TextUtils.isEmpty(item.getBotProviderCode())) {
            entries.add(R.string.menu_start_a_video_chat);
            entries.add(R.string.menu_create_an_announcement);
            if (!item.getPhoneNumbers().isEmpty()) {
                entries.add(R.string.contact_call);
            }
        }
        entries.add(item.isFavorite() ? R.string.menu_remove_favorites : R.string.menu_add_favorites);
        entries.add(R.string.menu_edit_group);
        showTitledMenu(activity, fragmentManager, item.getName(), listener, entries);
    }

    public static void showMemberMenu(Activity activity, FragmentManager fragmentManager, ContactItem2 contact, View.OnClickListener listener) {
        showItemMenu(activity, fragmentManager, contact, listener);
    }

    /**
     * A contact list (listType 2 favorites, 3 bots and apps, else a group): chats with its
     * members unless all are bots, then what the list itself allows.
     */
    public static void showListMenu(Activity activity, FragmentManager fragmentManager, String title, int listType, int memberCount, boolean onlyBots, View.OnClickListener listener) {
        ArrayList<Integer> entries = new ArrayList<>();
        if (memberCount > 0 && !onlyBots) {
            entries.addAll(Arrays.asList(memberCount == 1 ? R.string.menu_start_a_chat : R.string.menu_start_a_group_chat,
                    R.string.menu_start_a_video_chat, R.string.menu_start_a_secret_chat, R.string.menu_create_an_announcement,
                    R.string.send_mail, R.string.setting_meeting));
        }
        if (listType == 2) {
            entries.add(R.string.menu_add_favorites);
        } else if (listType != 3) {
            entries.addAll(Arrays.asList(R.string.menu_add_contacts, R.string.menu_rename_group_name, R.string.menu_delete_this_group));
        }
        showTitledMenu(activity, fragmentManager, title, listener, entries);
    }

    public static void showGroupMenu(Activity activity, FragmentManager fragmentManager, String title, int groupType, int memberCount, boolean onlyBots, View.OnClickListener listener) {
        showListMenu(activity, fragmentManager, title, groupType, memberCount, onlyBots, listener);
    }

    public static void showAddContactMenu(Activity activity, FragmentManager fragmentManager, View.OnClickListener listener) {
        showTextMenu(activity, fragmentManager, listener, R.string.menu_add_employee, R.string.menu_add_bot_app);
    }

    /**
     * The user's own row: open the profile or the chat with oneself.
     */
    public static void showProfileMenu(Activity activity, FragmentManager fragmentManager, ContactItem2 contact, View.OnClickListener listener) {
        showTitledMenu(activity, fragmentManager, contact.getName(), listener,
                Arrays.asList(R.string.contact_show_my_profile, R.string.contact_move_to_my_chatroom));
    }

    public static void showTitledMenu(Context context, FragmentManager fragmentManager, String title, View.OnClickListener listener, List<Integer> entries) {
        ArrayList<MenuItem> items = new ArrayList<>();
        for (int entry : entries) {
            items.add(new MenuItem(CommonApplication.getAppContext().getString(entry), 0));
        }
        showMenu(context, fragmentManager, title, items, listener);
    }

    /**
     * A sheet titled title (none when null) with one row per item: its icon (0 for none) before
     * its text, the row tagged with the text.
     */
    public static void showMenu(Context context, FragmentManager fragmentManager, String title, ArrayList<MenuItem> items, final View.OnClickListener listener) {
        if (context == null || fragmentManager == null) {
            return;
        }
        final MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.CUSTOM, MessageBottomSheetDialog.FooterType.NONE);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        for (MenuItem item : items) {
            TextView row = new TextView(context);
            row.setText(item.title);
            row.setTag(item.title);
            row.setCompoundDrawablesRelativeWithIntrinsicBounds(item.iconResId, 0, 0, 0);
            row.setCompoundDrawablePadding(padding);
            row.setPadding(padding, padding, padding, padding);
            row.setOnClickListener(view -> {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(view);
                }
            });
            list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (title != null) {
            dialog.setTitle(title);
        }
        dialog.setCustomView(list);
        dialog.show(fragmentManager, "context_menu");
    }

    /**
     * One menu row: its text (also the row's tag) and an icon resource (0 for none).
     */
    public static class MenuItem {
        public final String title;
        public final int iconResId;

        public MenuItem(String title, int iconResId) {
            this.title = title;
            this.iconResId = iconResId;
        }
    }
}
