/*
 * Turns mention data into text spans in two ways. parseMentions reads text that carries start and
 * end markers, puts a MentionDataSpan over each marked run, strips the markers and returns the
 * styled text with the members it matched. highlightMentions works on an editable text that holds
 * '@' tokens ending in U+FEFF. It gives mention tokens a highlight color and all other text a
 * normal color. It also attaches a MentionDataSpan when a token is the mention-all title or
 * exactly a member's name. The two patterns differ only in whether a dot may appear in a name.
 */
package unnamed;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.lansabex.common.CommonApplication;
import com.lansabex.knox.main.input.autocomplete.mention.MentionDataSpan;
import com.lansabex.knox.main.input.autocomplete.mention.MentionMemberItem;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MentionSpanUtils {
    public static String TAG = "g24";
    /**
     * A token is '@', then one character that is not '-' or whitespace, then any one character,
     * then a run of ASCII letters or digits, Hangul jamo or syllables, parentheses, spaces and (in
     * the second run) slashes, ending in U+FEFF.
     */
    public static final Pattern MENTION_PATTERN = Pattern.compile("(@[^-\\s](.([0-9a-zA-Z\u3131-\u314e\u314f-\u3163\uac00-\ud7a3() ]*)(?:[/0-9a-zA-Z\u3131-\u314e\u314f-\u3163\uac00-\ud7a3() ]*))\uFEFF)");
    public static final Pattern MENTION_PATTERN_WITH_DOT = Pattern.compile("(@[^-\\s](.([\\.0-9a-zA-Z\u3131-\u314e\u314f-\u3163\uac00-\ud7a3() ]*)(?:[\\./0-9a-zA-Z\u3131-\u314e\u314f-\u3163\uac00-\ud7a3() ]*))\uFEFF)");

    /**
     * Returns a two-slot array: slot 0 is the SpannableStringBuilder with the markers removed, and
     * slot 1 is the List of members that were matched.
     */
    public static Object[] parseMentions(CharSequence cs, ArrayList<MentionMemberItem> mentionMemberList) {
        Object[] result = new Object[2];
        List<MentionMemberItem> memberList = new ArrayList<>();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(cs);

        // The lazy match takes "{ment:" up to the first following "}", so each start marker ends
        // at its own brace.
        Pattern startPattern = Pattern.compile("[{]ment:.*?[}]");
        Matcher startMatcher = startPattern.matcher(cs);

        Pattern endPattern = Pattern.compile("[{]/ment[}]");
        Matcher endMatcher = endPattern.matcher(cs);

        List<int[]> startRanges = new ArrayList<>();
        List<int[]> endRanges = new ArrayList<>();

        // The nth start marker is paired with the nth end marker. The loop stops as soon as either
        // kind runs out, so extra unpaired markers are left in the text.
        while (startMatcher.find() && endMatcher.find()) {
            // The span covers the text between the two markers, in original offsets. This holds
            // because the markers are removed only after all spans are set, and the builder shifts
            // spans as text is deleted.
            int startTargetStrStart = startMatcher.end();

            int endTargetStrStart = endMatcher.start();

            startRanges.add(new int[]{startMatcher.start(), startMatcher.end()});
            endRanges.add(new int[]{endMatcher.start(), endMatcher.end()});

            // For "{ment:123}", splitting on ':' gives "{ment" and "123}"; dropping the closing
            // brace leaves "123". "{ment:}" leaves an empty id.
            String mentionIdStr[] = startMatcher.group().split(":");
            String mentionId = mentionIdStr[1].substring(0, mentionIdStr[1].length() - 1);
            // An empty id means mention-all. Every member in the list is added, and the ids are
            // joined with a trailing comma: ids 5 and 7 give "5,7,".
            if (TextUtils.isEmpty(mentionId)) {

                StringBuilder idStr = new StringBuilder();
                for (MentionMemberItem item : mentionMemberList) {
                    idStr.append(item.getUserId());
                    idStr.append(",");
                    memberList.add(item);
                }

                String mentionTitle = CommonApplication.getAppContext().getResources().getString(R.string.mention_all_title);
                mentionTitle += "\uFEFF";
                spannableStringBuilder.setSpan(new MentionDataSpan(idStr.toString(), mentionTitle, ColorUtil.getColor(CommonApplication.getAppContext(), com.lansabex.docviewer.R.color.color_2a82f0_8bccff)), startTargetStrStart, endTargetStrStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                MentionMemberItem mentionMemberItem = null;
                // Matches the id against each member's user id as a decimal string; the first
                // match wins.
                for (MentionMemberItem member : mentionMemberList) {

                    if (TextUtils.equals(Long.toString(member.getUserId()), mentionId)) {
                        memberList.add(member);
                        mentionMemberItem = member;
                        break;
                    }
                }

                if (mentionMemberItem != null) {
                    spannableStringBuilder.setSpan(new MentionDataSpan(mentionMemberItem, ColorUtil.getColor(CommonApplication.getAppContext(), com.lansabex.docviewer.R.color.color_2a82f0_8bccff)), startTargetStrStart, endTargetStrStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    // An unknown id gets no span, but its markers are still stripped below.
                    Logger2.logError("select user is empty", TAG);
                }
            }
        }

        // Markers are removed from the last pair to the first, and the end marker before the start
        // marker, so earlier offsets stay valid. For "{ment:5}xy{/ment}", removing 10..17 and then
        // 0..8 leaves "xy", with the span moved from 8..10 to 0..2.
        for (int i = startRanges.size() - 1; i >= 0; i--) {
            int[] start = startRanges.get(i);
            int[] end = endRanges.get(i);
            spannableStringBuilder.replace(end[0], end[1], "");
            spannableStringBuilder.replace(start[0], start[1], "");
        }
        result[0] = spannableStringBuilder;
        result[1] = memberList;
        return result;
    }

    /**
     * The text must be Editable, or the cast throws. Spans go straight onto the passed object,
     * which is also the return value.
     */
    public static CharSequence highlightMentions(Context context, CharSequence text, ArrayList<MentionMemberItem> userList, boolean isFromChat) {
        Editable result = (Editable) text;

        int highlightColor = ColorUtil.getColor(context, com.lansabex.docviewer.R.color.color_2a82f0_8bccff);
        int last = 0;
        String tempStr = "";

        Pattern pattern = isFromChat ? MENTION_PATTERN : MENTION_PATTERN_WITH_DOT;

        Matcher matcher = pattern.matcher(result.toString());
        // A separate matcher only tests whether any match exists, so matcher still starts from the
        // beginning for the loop. With no match, the whole text gets the normal color.
        if (pattern.matcher(result.toString()).find()) {
            while (matcher.find()) {
                String token = matcher.group();

                int start = matcher.start();
                // last holds the end of the previous token. Any gap before this token is colored
                // normal.
                if (start != last) {
                    result.setSpan(new ForegroundColorSpan(ColorUtil.getColor(context, com.lansabex.docviewer.R.color.color_111111_eaeaea)), last, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                last = start + token.length();
                result.setSpan(new ForegroundColorSpan(highlightColor), start, last, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // The mention-all token is '@', the mention-all title and U+FEFF. On a match, the
                // span carries every listed id joined with commas, or an empty string when
                // userList is null or empty.
                String mentionStr = "@" + CommonApplication.getAppContext().getResources().getString(R.string.mention_all_title) + "\uFEFF";
                if (token.equals(mentionStr)) {
                    StringBuilder idStr = new StringBuilder();
                    if (userList != null && userList.size() > 0) {
                        for (MentionMemberItem item : userList) {
                            idStr.append(item.getUserId());
                            idStr.append(",");
                        }
                    }
                    String mentionTitle = CommonApplication.getAppContext().getResources().getString(R.string.mention_all_title);
                    mentionTitle += "\uFEFF";
                    result.setSpan(new MentionDataSpan(idStr.toString(), mentionTitle, highlightColor), start, last, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    long userId = -1;
                    // Drops the leading '@' and the trailing U+FEFF, so "@ab c" plus U+FEFF yields
                    // "ab c".
                    tempStr = token.substring(1, token.length() - 1);

                    // The first member whose name equals the token exactly supplies the id. If
                    // none matches, userId stays -1 and only the highlight color span is kept.
                    for (MentionMemberItem item : userList) {
                        if (tempStr.equals(item.getName())) {
                            userId = item.getUserId();
                            break;
                        }
                    }
                    if (userId != -1)
                        result.setSpan(new MentionDataSpan(userId + "", tempStr + "\uFEFF", highlightColor), start, last, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            // Text after the last token gets the normal color.
            if (last < result.length()) {
                result.setSpan(new ForegroundColorSpan(ColorUtil.getColor(context, com.lansabex.docviewer.R.color.color_111111_eaeaea)), last, result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        } else {
            result.setSpan(new ForegroundColorSpan(ColorUtil.getColor(context, com.lansabex.docviewer.R.color.color_111111_eaeaea)), 0, result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return result;
    }
}
