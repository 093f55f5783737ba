/*
 * Turns chat message text into styled text whose mentions are colored and tagged with
 * MentionDataSpan data. formatMessageWithMentions runs the pipeline: pass the content through
 * TeamsStringUtils, build an emoticon spannable, keep only the part before a translation
 * separator, rebuild highlighted text with HighlightTextUtil, then call applyMentionSpans.
 * applyMentionSpans colors every mention match with an accent color and each other stretch with a
 * default color. getInstance lazily creates one shared instance.
 */
package unnamed;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.lansabex.common.CommonApplication;
import com.lansabex.docviewer.R;
import com.lansabex.knox.main.input.autocomplete.mention.MentionDataSpan;
import com.lansabex.teams.common.util.TeamsStringUtils;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.module.messaging.MessageType;
import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MentionSpanFormatter {

    public static MentionSpanFormatter instance;

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static MentionSpanFormatter getInstance() {
        if(instance == null) {
            instance = new MentionSpanFormatter();
        }
        return instance;
    }

    public final CharSequence applyMentionSpans(Context context,
                                           CharSequence formattedContent,
                                           ArrayList<MemberItem> members,
                                           ArrayList<Long> memberUserIds) {
        // The input must really be an Editable; any other CharSequence, such as a SpannableString,
        // throws ClassCastException here.
        Editable editable = (Editable) formattedContent;
        int itemColors = ColorUtil.getColor(context, R.color.color_2a82f0_8bccff);
        Matcher mentionPatternMather = StringUtils.MENTION_PATTERN.matcher(editable.toString());

        int lastIndex = 0;
        // This first find only tests whether any mention exists; the matcher is rebuilt so the
        // loop starts again from the beginning and does not skip the first match.
        if (mentionPatternMather.find()) {
            mentionPatternMather = StringUtils.MENTION_PATTERN.matcher(editable.toString());
			// Counts every mention in text order, including the all-members mention, and picks the
			// entry of memberUserIds at that position, so that list needs at least as many entries
			// as there are mentions.
			int nameCount = 0;
            while (mentionPatternMather.find()) {   // Mention pattern matches.

                String nameWithPlusPrepended = mentionPatternMather.group();  // 'nameWithPlusPrepended' begins with '@'
                int atLocation = mentionPatternMather.start();

                // The gap before each mention gets the default color; for example, with lastIndex
                // 0 and a four-character match at 3, characters 0 to 3 become default and
                // lastIndex becomes 7.
                if (atLocation != lastIndex) {
                    applyDefaultTextColor(context, editable, lastIndex, atLocation);
                }

                lastIndex = atLocation + nameWithPlusPrepended.length();
                editable.setSpan(new ForegroundColorSpan(itemColors), atLocation, lastIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Apply highlighting marker for mentions.
                String nameWithPlus = nameWithPlusPrepended.substring(0, nameWithPlusPrepended.length());

                // A match equal to "@", the localized all-mention title and U+FEFF is tagged with
                // every member's userId, each followed by a comma, such as "12,34,"; null or empty
                // members give an empty value.
                if (nameWithPlus.equals("@" + CommonApplication.getAppContext().getResources().getString(com.lansabex.squaremessenger.R.string.mention_all_title) + "\uFEFF")) {

                    StringBuilder value = new StringBuilder();
                    if (members != null && members.size() > 0) {
                        for (MemberItem member : members) {
                            value.append(member.getUserId());
                            value.append(",");
                        }
                    }
                    nameWithPlus = CommonApplication.getAppContext().getResources().getString(com.lansabex.squaremessenger.R.string.mention_all_title) + "\uFEFF";

                    editable.setSpan(new MentionDataSpan(value.toString(), nameWithPlus, itemColors), atLocation, lastIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                } else if (memberUserIds != null && memberUserIds.size() != 0) {
                    // When ids are supplied, the display name comes from the local contact name
                    // for that position's id, not from the matched text.
                    nameWithPlus = ContactNameFormatter.getLocalName(memberUserIds.get(nameCount).longValue()) + "\uFEFF";
                    editable.setSpan(new MentionDataSpan("" + memberUserIds.get(nameCount), nameWithPlus, itemColors), atLocation, lastIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                } else {
                    // Drops the first and last characters, the "@" and the trailing marker, then
                    // looks the name up; an unknown name gives null, which the concatenation below
                    // turns into the text "null".
                    nameWithPlus = nameWithPlus.substring(1, nameWithPlus.length() - 1);
                    Long nameWithPlusId = NameIdCache.getInstance().getNameToId().get(nameWithPlus);
                    editable.setSpan(new MentionDataSpan("" + nameWithPlusId, nameWithPlus + "\uFEFF", itemColors), atLocation, lastIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
				nameCount++;
            }

            // Text after the last mention also gets the default color.
            if (lastIndex < editable.length()) {
                applyDefaultTextColor(context, editable, lastIndex, editable.length());
            }
        } else {
            // With no mention at all, the whole text gets the default color.
            applyDefaultTextColor(context, editable, 0, editable.length());
        }
        return editable;
    }


    public CharSequence formatMessageWithMentions(Context context, String content, long number, int startPosition,
                                                  float messageFontSize, MessageType messageType,
                                                  ArrayList<MemberItem> members, ArrayList<Long> memberUserIds,
                                                  boolean ismetion) {
        content = TeamsStringUtils.passThrough(content);

        // createMentionSpannable uses only context, body and the status argument, which receives
        // startPosition here; the other arguments do not affect the result.
        CharSequence formattedContent = createMentionSpannable(context, content, number, startPosition, content.length(), messageType, ismetion);
        String strippedContent = stripTransSeparator(formattedContent.toString());
        // toString drops the emoticon spans built above, and the text is rebuilt as
        // MessageType.TEXT regardless of the messageType argument.
        formattedContent = HighlightTextUtil.buildMessageText(strippedContent, MessageType.TEXT, AppConstants2.iconSizeLarge, messageFontSize);

        formattedContent = applyMentionSpans(context, formattedContent, members, memberUserIds);
        return formattedContent;
    }


    public final SpannableString createMentionSpannable(Context context, String body, long number, int status, int origin,
                                                   MessageType messageType, boolean isMention) {

        return new SpannableString(EmoticonParser.buildSpannable(context, body, status));
    }


    public final String stripTransSeparator(String body) {
        // Only when splitting yields at least two parts is the first part kept; otherwise the body
        // is returned unchanged, and a null body throws NullPointerException.
        if (body.contains("<!-- TRANS SEPERATOR -->")) {
            String[] splittedText = ChatTextUtil.splitTransMessages(body);
            if (splittedText != null && splittedText.length >= 2) {
                body = splittedText[0];
            }
        }
        return body;
    }

    /**
     * Applies the same test as stripTransSeparator, so it is true exactly when that method would
     * shorten the body.
     */
    public boolean hasTransSeparator(String body) {
        if (body.contains("<!-- TRANS SEPERATOR -->")) {
            String[] splittedText = ChatTextUtil.splitTransMessages(body);
            if (splittedText != null && splittedText.length >= 2) {
                return true;
            }
        }
        return false;
    }

    public final void applyDefaultTextColor(Context context, Editable editable, int start, int end) {
        int itemColors = ColorUtil.getColor(context, R.color.color_111111_eaeaea);
        // Exclusive edges keep text typed at either end of the range from taking this color.
        editable.setSpan(new ForegroundColorSpan(itemColors), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

}
