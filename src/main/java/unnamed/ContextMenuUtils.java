package unnamed;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.lansabex.common.CommonApplication;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;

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

    public static void showTextMenu(Context context, FragmentManager fragmentManager, View.OnClickListener listener, int... entries) {
        ArrayList<MenuItem> items = new ArrayList<>();
        for (int entry : entries) {
            items.add(new MenuItem(CommonApplication.getAppContext().getString(entry), 0));
        }
        showMenu(context, fragmentManager, null, items, listener);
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
