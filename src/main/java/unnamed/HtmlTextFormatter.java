package unnamed;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import androidx.core.content.ContextCompat;

import com.lansabex.common.CommonApplication;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Formats guide and label texts, and remembers which on-boarding guides the user has seen.
 * A text may mark parts as "#bold#name#bold#": those parts are shown bold in the given colour.
 * A text without marks is shown whole in the given colour. The colour is a colour value or an
 * app colour resource id.
 */
public class HtmlTextFormatter {

    public static final String MARK = "#bold#";

    public static Set<String> shownGuides = null;

    public static SpannableStringBuilder format(String text, int color) {
        if (text == null) {
            return new SpannableStringBuilder();
        }
        int resolved = resolveColor(color);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (!text.contains(MARK)) {
            builder.append(text);
            builder.setSpan(new ForegroundColorSpan(resolved), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return builder;
        }
        String[] parts = text.split(MARK, -1);
        for (int i = 0; i < parts.length; i++) {
            int start = builder.length();
            builder.append(parts[i]);
            // Odd parts lie between a pair of marks.
            if (i % 2 == 1 && builder.length() > start) {
                builder.setSpan(new StyleSpan(Typeface.BOLD), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(resolved), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }

    /**
     * As format, for a text that holds HTML tags (<b>, <br>, <font> ...).
     */
    public static CharSequence formatHtml(String html, int color) {
        if (html == null) {
            return "";
        }
        Spanned spanned = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        if (!spanned.toString().contains(MARK)) {
            return spanned;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(spanned);
        int resolved = resolveColor(color);
        int start = builder.toString().indexOf(MARK);
        while (start >= 0) {
            builder.delete(start, start + MARK.length());
            int end = builder.toString().indexOf(MARK, start);
            if (end < 0) {
                break;
            }
            builder.delete(end, end + MARK.length());
            builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(resolved), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = builder.toString().indexOf(MARK, end);
        }
        return builder;
    }

    public static int resolveColor(int color) {
        // App resource ids are 0x7fXXXXXX; anything else, or an id that names no colour (a colour
        // value with alpha 0x7f), is taken as a colour value.
        if ((color >>> 24) == 0x7f) {
            try {
                return ContextCompat.getColor(CommonApplication.getAppContext(), color);
            } catch (Resources.NotFoundException e) {
                return color;
            }
        }
        return color;
    }

    /**
     * Loads the keys of the guides already shown (PreferenceKey.TEAMS_GUIDE_MENU_ON_BOARDING).
     */
    @SuppressWarnings("unchecked")
    public static synchronized void init() {
        if (shownGuides != null) {
            return;
        }
        Set<String> stored = (Set<String>) PolicyManager.getInstance().getValue(PreferenceKey.TEAMS_GUIDE_MENU_ON_BOARDING);
        shownGuides = stored != null ? new HashSet<>(stored) : new HashSet<String>();
    }

    /** True while the guide has not been shown yet. */
    public static synchronized boolean isTracked(String key) {
        init();
        return !shownGuides.contains(key);
    }

    public static boolean shouldShow(String key) {
        return isTracked(key);
    }

    public static synchronized void markShown(String key) {
        init();
        if (shownGuides.add(key)) {
            PolicyManager.getInstance().putValue(PreferenceKey.TEAMS_GUIDE_MENU_ON_BOARDING, new HashSet<>(shownGuides));
        }
    }

    /**
     * The pages of an on-boarding guide: per page a title string, an image and a sub text string.
     */
    public static class OnBoardingData implements Serializable {
        public final String key;
        public final int[] titleIds;
        public final int[] imageIds;
        public final int[] subTexts;

        public OnBoardingData(String key, int[] titleIds, int[] imageIds, int[] subTexts) {
            this.key = key;
            this.titleIds = titleIds;
            this.imageIds = imageIds;
            this.subTexts = subTexts;
        }

        /** The one-page guides shown the first time each main tab is opened. */
        public static final class Menu {
            public static final OnBoardingData ALL = new OnBoardingData("menu_all", new int[]{com.lansabex.squaremessenger.R.string.empty_contact_description}, new int[]{com.lansabex.squaremessenger.R.drawable.ic_img_light_empty_contacts}, new int[]{com.lansabex.squaremessenger.R.string.empty_contact_sub_description});
            public static final OnBoardingData CHAT = new OnBoardingData("menu_chat", new int[]{com.lansabex.squaremessenger.R.string.empty_chatroom_description}, new int[]{com.lansabex.squaremessenger.R.drawable.ic_img_light_empty_chat}, new int[]{com.lansabex.squaremessenger.R.string.empty_chatroom_sub_description});
            public static final OnBoardingData FILE = new OnBoardingData("menu_workspace", new int[]{com.lansabex.squaremessenger.R.string.empty_channel_description}, new int[]{com.lansabex.squaremessenger.R.drawable.ic_img_light_empty_workspace}, new int[]{com.lansabex.squaremessenger.R.string.empty_channel_sub_description});
            public static final OnBoardingData MORE_TASK_NOTI = new OnBoardingData("menu_more_task_noti", new int[]{com.lansabex.squaremessenger.R.string.empty_setting_description}, new int[]{com.lansabex.squaremessenger.R.drawable.ic_img_light_empty_general}, new int[]{com.lansabex.squaremessenger.R.string.empty_setting_sub_description});
            public static final OnBoardingData MORE_APP_NOTI = new OnBoardingData("menu_more_app_noti", new int[]{com.lansabex.squaremessenger.R.string.empty_setting_description}, new int[]{com.lansabex.squaremessenger.R.drawable.ic_img_light_empty_general}, new int[]{com.lansabex.squaremessenger.R.string.empty_setting_sub_description});
            public static final OnBoardingData MORE_NOTI = new OnBoardingData("menu_more_noti", new int[]{com.lansabex.squaremessenger.R.string.empty_setting_description}, new int[]{com.lansabex.squaremessenger.R.drawable.ic_img_light_empty_general}, new int[]{com.lansabex.squaremessenger.R.string.empty_setting_sub_description});
        }
    }

    /**
     * One page of the main on-boarding guide: header and description strings and an image.
     */
    public static class PageItem {
        public final int headerRes;
        public final int descRes;
        public final int imageRes;

        public PageItem(int headerRes, int descRes, int imageRes) {
            this.headerRes = headerRes;
            this.descRes = descRes;
            this.imageRes = imageRes;
        }

        public int getHeaderRes() {
            return headerRes;
        }

        public int getDescRes() {
            return descRes;
        }

        public int getImageRes() {
            return imageRes;
        }
    }
}
