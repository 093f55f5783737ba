/*
 * Turns message text into Spannable text in which bracketed codes, found with the lazy pattern
 * \[.*?\], are drawn as ImageSpans. The three builders and applyEmoticonSpans share one loop:
 * count the match's '[' characters, drop the extra leading ones, look the code up in AppConstants2
 * or EmoticonIndexTable, and lay a span from createEmoticonSpan over the code's characters, so the
 * text is never shortened. The edited variants append a tag after a space and shrink and grey it.
 * isEmoticonOnly and getEmoticonIndex test whether a whole trimmed string is one code.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import com.lansabex.common.CommonApplication;
import com.lansabex.teams.common.util.TeamsStringUtils;
import com.lansabex.teams.core.module.messaging.MessageType;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 텍스트 안의 [] 이모티콘 코드를 이미지 span 으로 바꾼다.
 */
public class EmoticonUtils {

    /**
     * Emoticon Span 생성
     * @param iconSize 0 이상이면 가로세로 크기, 음수면 원본 크기
     * @return 메모리 부족 시 null
     */
    public static ImageSpan createEmoticonSpan(Context context, int resId, int iconSize) {
        try {
            Drawable tempDrawable = context.getResources().getDrawable(resId);
            // ImageSpan sizes and draws its drawable from the drawable's bounds, so bounds must be
            // set before wrapping it; iconSize 48 gives a 48 by 48 box, while -1 keeps the
            // resource's intrinsic width and height.
            if (iconSize >= 0) {
                tempDrawable.setBounds(0, 0, iconSize, iconSize);
            } else {
                tempDrawable.setBounds(0, 0, tempDrawable.getIntrinsicWidth(), tempDrawable.getIntrinsicHeight());
            }
            return new ImageSpan(tempDrawable);
        } catch (OutOfMemoryError e) {
            // Running out of memory while loading the image is logged and swallowed, and the
            // method falls through to return null.
            Logger2.logException(e, "EmoticonStringBuilder");
        }

        return null;
    }

    /**
     * [] 안에 내용이 이모티콘 String 코드인 텍스트를 정규식을 통해 해당하는 이미지로 보여주는 기능
     */
    public static CharSequence buildEmoticonText(Context context, String value, int iconSize) {

        // The builder starts as a copy of the full text; spans are laid over code characters
        // rather than replacing them, so indices from the matcher on value stay valid for the
        // builder.
        SpannableStringBuilder builder = new SpannableStringBuilder(value);
        // The reluctant .*? stops at the first ']', so "[a][b]" gives two matches, while "[[a]"
        // gives one match that starts at the first '['.
        Pattern pattern = Pattern.compile("\\[.*?\\]");
        Matcher matcher = pattern.matcher(value);

        while (matcher.find()) {
            // count is the number of '[' characters anywhere in the match; for "[[abc]" it is 2.
            int count = 0;
            for (int i = 0; i < matcher.group().length(); i++) {
                if (matcher.group().charAt(i) == '[') {
                    count++;
                }
            }
            String emoticonIndex = matcher.group();
            // With extra brackets the first count-1 characters are dropped, so "[[abc]" becomes
            // the lookup key "[abc]".
            if (count > 1) {
                emoticonIndex = matcher.group().substring(count - 1, matcher.group().length());
            }
            // A match such as "[X-[]" has count 2 and is cut to "X-[]"; this case restores the
            // leading '[' and lowers count to 1, so the lookup uses "[X-[]" and the span covers
            // the whole match.
            if (emoticonIndex.equals("X-[]")) {
                emoticonIndex = "[" + emoticonIndex;
                count = count - 1;
            }

            int resId = -1;
            // Only the small size reads AppConstants2; every other size reads
            // EmoticonIndexTable. Both return -1 for no match.
            if (iconSize == AppConstants2.iconSizeSmall) {
                resId = AppConstants2.getEmoticonResId(emoticonIndex);
            } else {
                resId = EmoticonIndexTable.getIndex(emoticonIndex);
            }

            // Unknown codes get no span and remain as plain bracketed text.
            if (resId != -1) {
                ImageSpan span = createEmoticonSpan(context, resId, iconSize);
                // The span skips the dropped characters: a match "[[abc]" from 4 to 10 gets a span
                // from 5 to 10, leaving the first '[' visible.
                if (count > 1) {
                    builder.setSpan(span, matcher.start() + count - 1, matcher.end(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                else {
                    builder.setSpan(span, matcher.start(), matcher.end(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return builder;
    }

    /**
     * [] 안에 내용이 이모티콘인 텍스트를 정규식을 통해 해당하는 이미지로 보여주는 기능에 수정됨 tag 를 붙여서 텍스트 리턴
     */
    public static CharSequence buildTextWithEdited(Context context, String value, int iconSize, MessageType msgType) {
        // The tag goes after one space at the very end of the text; the span range computed after
        // the loop relies on that layout.
        if (msgType == MessageType.UPDATED_TEXT && value != null) {
            value = value + " " + CommonApplication.getAppContext().getResources().getString(StringResourceIds2.edited);
        }

        SpannableStringBuilder tempBuilder = new SpannableStringBuilder("");

        // A null value yields an empty builder, also for UPDATED_TEXT, because the append above is
        // skipped when value is null.
        if (value == null)
            return tempBuilder;

        tempBuilder.append(value);

        Pattern pattern = Pattern.compile("\\[.*?\\]");
        Matcher matcher = pattern.matcher(value);

        // Same matching and key trimming as buildEmoticonText, applied to text that may already
        // end with the tag.
        while (matcher.find()) {
            int count = 0;
            for (int i = 0; i < matcher.group().length(); i++) {
                if (matcher.group().charAt(i) == '[') {
                    count++;
                }
            }
            String emoticonIndex = matcher.group();
            if (count > 1) {
                emoticonIndex = matcher.group().substring(count - 1, matcher.group().length());
            }
            if (emoticonIndex.equals("X-[]")) {
                emoticonIndex = "[" + emoticonIndex;
                count = count - 1;
            }

            int resId = -1;
            if (iconSize == AppConstants2.iconSizeSmall) {
                resId = AppConstants2.getEmoticonResId(emoticonIndex);
            } else {
                resId = EmoticonIndexTable.getIndex(emoticonIndex);
            }

            if (resId != -1) {
                ImageSpan span = createEmoticonSpan(context, resId, iconSize);
                if (count > 1) {
                    tempBuilder.setSpan(span, matcher.start() + count - 1, matcher.end(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                else {
                    tempBuilder.setSpan(span, matcher.start(), matcher.end(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        if (msgType == MessageType.UPDATED_TEXT) {
            // The styled range covers the space plus the tag: with value "hello" and a
            // five-character tag the text is 11 characters long and the range runs from 5 to 11.
            int startIndex = value.length() - (CommonApplication.getAppContext().getResources()
                                                                                .getString(StringResourceIds2.edited)
                                                                                .length() + 1);
            int endIndex = value.length();

            // AppUtil.dpToPx turns 12 dp into pixels, the unit AbsoluteSizeSpan's single-int
            // constructor takes.
            AbsoluteSizeSpan sizespan = new AbsoluteSizeSpan(AppUtil.dpToPx(CommonApplication.getAppContext(), 12));
            ForegroundColorSpan colorspan = new ForegroundColorSpan(CommonApplication.getAppContext()
                                                                                     .getResources()
                                                                                     .getColor(ColorRes.warm_grey));
            tempBuilder.setSpan(sizespan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tempBuilder.setSpan(colorspan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return tempBuilder;
    }

    /**
     * 텍스트 안의 모든 이모티콘 코드를 이미지로 바꾸고, 번역문이 있으면 원문 뒤에 색을 입혀 붙인다.
     */
    public static SpannableStringBuilder applyEmoticonSpans(Context context, SpannableStringBuilder builder,
                                                            int iconSize, MessageType msgType) {

        // The builder is read as a string only to test for the translation marker; the rest of the
        // method edits the caller's builder itself and returns that same object.
        String value = builder.toString();

        if (value.contains("<!-- TRANS SEPERATOR -->")) {
            String[] array = MessageTextUtil.splitTransSeparator(value);
            // A null result or fewer than two parts leaves the builder untouched; only the first
            // two parts are used.
            if ((array != null) && (array.length >= 2)) {
                // 번역된 메시지가 있을 경우
                String translatedValue = TeamsStringUtils.htmlToPlainText(array[1]);
                // clear removes both the text and any spans the caller had already set, so earlier
                // styling is lost on this path.
                builder.clear();
                builder.append(array[0] + " " + translatedValue);

                // The colour covers the joining space and the translation: original "ab" and
                // translation "cd" give "ab cd", coloured from 2 to 5.
                int startIndex = builder.length() - (translatedValue.length() + 1);
                int endIndex = builder.length();
                ForegroundColorSpan colorspan = new ForegroundColorSpan(CommonApplication.getAppContext()
                                                                                         .getResources()
                                                                                         .getColor(ColorRes.skin_chat_link_text_color));
                builder.setSpan(colorspan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        Pattern pattern = Pattern.compile("\\[.*?\\]");
        // The matcher reads the builder after any rewrite, so its indices line up with the text
        // the spans are set on.
        Matcher matcher = pattern.matcher(builder);
        while (matcher.find()) {
            int count = 0;
            for (int i = 0; i < matcher.group().length(); i++) {
                if (matcher.group().charAt(i) == '[') {
                    count++;
                }
            }
            String emoticonIndex = matcher.group();
            if (count > 1) {
                emoticonIndex = matcher.group().substring(count - 1, matcher.group().length());
            }
            if (emoticonIndex.equals("X-[]")) {
                emoticonIndex = "[" + emoticonIndex;
                count = count - 1;
            }

            int resId = -1;
            if (iconSize == AppConstants2.iconSizeSmall) {
                resId = AppConstants2.getEmoticonResId(emoticonIndex);
            } else {
                resId = EmoticonIndexTable.getIndex(emoticonIndex);
            }

            if (resId != -1) {
                ImageSpan span = createEmoticonSpan(context, resId, iconSize);
                if (count > 1) {
                    builder.setSpan(span, matcher.start() + count - 1, matcher.end(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                else {
                    builder.setSpan(span, matcher.start(), matcher.end(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        // No tag is appended here; the last tag-length-plus-one characters of the builder,
        // whatever they are, get the small grey style.
        if ((msgType != null) && (msgType == MessageType.UPDATED_TEXT)) {
            int startIndex = builder.length() - (CommonApplication.getAppContext().getResources()
                                                                                  .getString(StringResourceIds2.edited)
                                                                                  .length() + 1);
            int endIndex = builder.length();

            AbsoluteSizeSpan sizespan = new AbsoluteSizeSpan(AppUtil.dpToPx(CommonApplication.getAppContext(), 12));
            ForegroundColorSpan colorspan = new ForegroundColorSpan(CommonApplication.getAppContext()
                                                                                     .getResources()
                                                                                     .getColor(ColorRes.warm_grey));
            builder.setSpan(sizespan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(colorspan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return builder;
    }

    /**
     * [] 안에 내용이 이모티콘인 텍스트를 정규식을 통해 해당하는 이미지로 보여주는 기능에 수정됨 tag 를 붙여서 텍스트 리턴
     *
     * @param bHideEdited true 면 수정됨 tag 를 붙이지 않는다
     */
    public static CharSequence buildTextWithEditedFlag(Context context, String value, int iconSize, MessageType msgType, Boolean bHideEdited) {
        // Comparing the Boolean with false unboxes it, so bHideEdited must not be null when
        // msgType is UPDATED_TEXT; for other types it is never read.
        if (msgType == MessageType.UPDATED_TEXT && bHideEdited == false) {
            value = value + " " + CommonApplication.getAppContext().getResources().getString(StringResourceIds2.edited);
        }

        SpannableStringBuilder tempBuilder = new SpannableStringBuilder(value);

        Pattern pattern = Pattern.compile("\\[.*?\\]");
        Matcher matcher = pattern.matcher(value);

        while (matcher.find()) {
            int count = 0;
            for (int i = 0; i < matcher.group().length(); i++) {
                if (matcher.group().charAt(i) == '[') {
                    count++;
                }
            }
            String emoticonIndex = matcher.group();
            if (count > 1) {
                emoticonIndex = matcher.group().substring(count - 1, matcher.group().length());
            }
            if (emoticonIndex.equals("X-[]")) {
                emoticonIndex = "[" + emoticonIndex;
                count = count - 1;
            }

            int resId = -1;
            if (iconSize == AppConstants2.iconSizeSmall) {
                resId = AppConstants2.getEmoticonResId(emoticonIndex);
            } else {
                resId = EmoticonIndexTable.getIndex(emoticonIndex);
            }

            if (resId != -1) {
                ImageSpan span = createEmoticonSpan(context, resId, iconSize);
                if (count > 1) {
                    tempBuilder.setSpan(span, matcher.start() + count - 1, matcher.end(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                else {
                    tempBuilder.setSpan(span, matcher.start(), matcher.end(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        // Repeats the condition above so the tail is styled only when the tag was actually
        // appended.
        if (msgType == MessageType.UPDATED_TEXT && bHideEdited == false) {
            int startIndex = value.length() - (CommonApplication.getAppContext().getResources()
                    .getString(StringResourceIds2.edited)
                    .length() + 1);
            int endIndex = value.length();

            AbsoluteSizeSpan sizespan = new AbsoluteSizeSpan(AppUtil.dpToPx(CommonApplication.getAppContext(), 12));
            ForegroundColorSpan colorspan = new ForegroundColorSpan(CommonApplication.getAppContext()
                    .getResources()
                    .getColor(ColorRes.warm_grey));
            tempBuilder.setSpan(sizespan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tempBuilder.setSpan(colorspan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return tempBuilder;
    }


    /**
     * True only when the trimmed text is exactly one code known to AppConstants2.
     */
    public static boolean isEmoticonOnly(String value) {
        // ZeroWidthSpace 제거
        value = value.replace("\u180E", "");
        value = value.trim();
        // Trimmed length must be 2 to 30 characters; the shortest possible match, "[]", is two
        // characters.
        if (!TextUtils.isEmpty(value) && value.length() <= 30 && value.length() >= 2) {
            Pattern pattern = Pattern.compile("\\[.*?\\]");
            Matcher matcher = pattern.matcher(value);

            if (matcher.find()) {
                // Only the first match is checked and its length must equal the whole string: "
                // [abc] " passes after trimming if known, but "[a][b]" fails because its first
                // match "[a]" is 3 of 6 characters.
                String group = matcher.group();
                // 일치하는 이모티콘이 값일경우
                if (AppConstants2.getEmoticonResId(group) != -1 && group.length() == value.length()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the EmoticonIndexTable value when the trimmed string is exactly one code, else -1.
     * It filters like isEmoticonOnly but reads the other table, so the two methods can disagree on
     * the same string.
     */
    public static int getEmoticonIndex(String value) {
        // ZeroWidthSpace 제거
        value = value.replace("\u180E", "");
        value = value.trim();
        if (!TextUtils.isEmpty(value) && value.length() <= 30 && value.length() >= 2) {
            Pattern pattern = Pattern.compile("\\[.*?\\]");
            Matcher matcher = pattern.matcher(value);

            if (matcher.find()) {
                String group = matcher.group();
                int resId = EmoticonIndexTable.getIndex(group);
                // 일치하는 이모티콘이 값일경우
                if (resId != -1 && group.length() == value.length()) {
                    return resId;
                }
            }
        }
        return -1;
    }
}
