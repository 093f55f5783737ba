/*
 * Provides static helpers that turn message text into linked or styled text for chat views. Link
 * handling either runs Linkify directly on a TextView or adds color spans for each match of the
 * StringUtils patterns. Mention handling tests each MENTION_PATTERN match with containsMyName,
 * giving the user's own mentions a boxed background and other mentions a link color. Search
 * helpers color keyword hits, either by a case-insensitive plain search or by a regex whose second
 * group replaces each whole match. The span helpers return a Spannable for the caller to assign,
 * whereas addLinksToView and ellipsizeStart change the TextView itself.
 */
package com.lansabex.teams.common.util;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.text.util.Linkify;
import android.widget.TextView;

import com.lansabex.common.CommonApplication;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.ColorRes;
import unnamed.RoundedBackgroundSpan;
import unnamed.AppVariant;
import unnamed.ColorUtil;
import unnamed.ProfileDataSource;
import unnamed.ModuleRegistry;
import unnamed.Logger2;
import unnamed.StringUtils;

public class TeamsStringUtils {

    /**
     * A URLSpan created with a null URL; it keeps URLSpan's link drawing but without the
     * underline, and its protected constructor limits creation to subclasses and this package.
     */
    public static class URLSpanNoUnderline extends URLSpan {

        protected URLSpanNoUnderline() {
            super((String) null);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The superclass turns underlining on, so it must be switched off after that call, not
            // before.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }

    /**
     * Adds link spans to the TextView in place: mailto links for emails first, then one of two
     * modes chosen by linkUrl. With linkUrl, every LINK_PATTERN match points at one fixed
     * app-scheme URL built from linkUrl, and no web or phone links are made. Without it, link, web
     * URL and phone matches are linked unless the whole text is one of NO_LINK_MESSAGES.
     */
    public static void addLinksToView(TextView textView, String linkUrl) {
        if (textView == null) {
            return;
        }

        Linkify.addLinks(textView, StringUtils.EMAIL_PATTERN, "mailto:");
        final Linkify.TransformFilter urlTransformFilter = new Linkify.TransformFilter() {
            @Override
            public String transformUrl(Matcher matcher, String input) {
                if (input == null || input.isEmpty()) {
                    return "";
                }
                try {
                    if (!(input.toLowerCase().startsWith("https://")) && !(input.toLowerCase().startsWith("http://"))){
                        return "http://" + input;
                    }
                    if (input.contains("Http://")) {
                        return input.replace("Http://", "http://");
                    }
                    if (input.contains("Https://")) {
                        return input.replace("Https://", "https://");
                    }
                } catch (Exception e) {
                    return "";
                }
                return input;

            }
        };

        String myName;
        if (!TextUtils.isEmpty(linkUrl)) {
            StringBuilder builder = new StringBuilder();
            if (AppVariant.knoxMessenger) {
                myName = "knox";
                builder.append(myName).append("acnumberselectactivity").append("://").append(linkUrl);
            } else if (AppVariant.brityMessenger) {
                myName = "square";
                builder.append(myName).append("acnumberselectactivity").append("://").append(linkUrl);
            } else {
                myName = "teams";
                builder.append(myName).append("acnumberselectactivity").append("://").append(linkUrl);
            }

            // The filter maps every match to an empty string, which carries no scheme, so Linkify
            // prepends the built string and each matched link gets that string as its target,
            // whatever the matched text was.
            Linkify.addLinks(textView, StringUtils.LINK_PATTERN, builder.toString(), null, new Linkify.TransformFilter() {
                @Override
                public String transformUrl(Matcher matcher, String input) {
                    return "";

                }
            });

        } else {
            // Linkify is skipped only when the whole text equals an entry of NO_LINK_MESSAGES,
            // ignoring case; a message that merely contains one is still linked.
            boolean skip = false;
            String message = textView.getText().toString();
            for (int i = 0; i < StringUtils.NO_LINK_MESSAGES.length; i++) {
                if (message != null && message.equalsIgnoreCase(StringUtils.NO_LINK_MESSAGES[i])) {
                    skip = true;
                    break;
                }
            }

            if (!skip) {
                // The empty scheme matches the start of any URL, so Linkify uses the filter's
                // output unchanged as the link target.
                Linkify.addLinks(textView, StringUtils.LINK_PATTERN, "",
                        null, urlTransformFilter);
                Linkify.addLinks(textView, StringUtils.WEB_URL_PATTERN, "",
                        null, urlTransformFilter);

                // Phone numbers get tel: links only in this branch.
                Linkify.addLinks(textView, StringUtils.PHONE_PATTERN, "tel:");
            }
        }
    }

    /**
     * "<!-- TRANS SEPERATOR -->" 기준으로 본문과 번역문장을 구분
     */
    public static String[] splitTranslations(String message) {

        // String.split drops trailing empty pieces, so a message ending with the separator gives a
        // one-element array; a message without the separator also gives one element, the whole
        // text.
        if (!TextUtils.isEmpty(message)) {
            return message.split("<!-- TRANS SEPERATOR -->");
        } else {
            return null;
        }
    }

    public static boolean containsMyName(String message) {
        ProfileDataSource profile = ModuleRegistry.getInstance().getBuddyModule();
        return (message.contains(profile.getMyName().trim())
                || (!TextUtils.isEmpty(profile.getMyEnglishName()) && message.contains(profile.getMyEnglishName())))
                || message.contains("@channel");
    }

    public static Spannable linkifySpannable(CharSequence text, String query) {
        // The spans go on this copy; a failure in colorLinks is logged, and the copy is returned
        // with whatever spans were set before the failure.
        SpannableString spannableString = new SpannableString(text);
        if (text == null || text.length() == 0) {
            return spannableString;
        }
        try {
            colorLinks(text, query, spannableString);

        } catch (Exception e) {
            Logger2.logError(e.getMessage(), "StringUtils");
        }
        return spannableString;
    }


    /**
     * Offsets come from each match in temp and are applied to spannableString, so temp must share
     * the spannable's offsets. Every occurrence of a repeated match is colored.
     */
    public static void colorLinks(CharSequence temp, String query, Spannable spannableString) {
        int start, end;

        // Four passes in turn: email, link, web URL and phone. Each match gets its own span of the
        // same color, resolved from resources per match, so text matched by two patterns carries
        // two identical spans.
        Matcher matcher = StringUtils.EMAIL_PATTERN.matcher(temp);
        while (matcher.find()) {
            /* matech될때마다 groupstart,end저장 ( find함수)로 저장됨. */
            String keywordrange = matcher.group();
            start = matcher.start();
            end = matcher.end();
            spannableString.setSpan(new ForegroundColorSpan(CommonApplication.getAppContext().getResources().getColor(ColorRes.color_hyper_link)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        matcher = StringUtils.LINK_PATTERN.matcher(temp);
        while (matcher.find()) {
            /* matech될때마다 groupstart,end저장 ( find함수)로 저장됨. */
            String keywordrange = matcher.group();
            start = matcher.start();
            end = matcher.end();
            spannableString.setSpan(new ForegroundColorSpan(CommonApplication.getAppContext().getResources().getColor(ColorRes.color_hyper_link)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        matcher = StringUtils.WEB_URL_PATTERN.matcher(temp);
        while (matcher.find()) {
            /* matech될때마다 groupstart,end저장 ( find함수)로 저장됨. */
            String keywordrange = matcher.group();
            start = matcher.start();
            end = matcher.end();
            spannableString.setSpan(new ForegroundColorSpan(CommonApplication.getAppContext().getResources().getColor(ColorRes.color_hyper_link)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        matcher = StringUtils.PHONE_PATTERN.matcher(temp);
        while (matcher.find()) {
            /* matech될때마다 groupstart,end저장 ( find함수)로 저장됨. */
            String keywordrange = matcher.group();
            start = matcher.start();
            end = matcher.end();
            spannableString.setSpan(new ForegroundColorSpan(CommonApplication.getAppContext().getResources().getColor(ColorRes.color_hyper_link)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }


    /**
     * 메세지 내의 링크부분과 멘션 부분 자동 처리
     */
    public static Spannable styleLinksInText(CharSequence inputText, float fontSize, float textSize, Context context) {
        CharSequence inputLinked = inputText;
        Spannable spannableString = new SpannableString(inputLinked);
        int start, end;
        if (inputLinked == null || inputLinked.length() == 0) {
            return spannableString;
        }
        try {
            // Mentions containing the user's name get the boxed mention style sized by textSize,
            // and other mentions only normal style and link color. The result is a new
            // SpannableString, so the input is not changed. Any exception is logged, and the
            // partly styled copy is returned.
            Matcher matcher = StringUtils.MENTION_PATTERN.matcher(inputLinked);

            while (matcher.find()) {
                /* matech될때마다 groupstart,end저장 ( find함수)로 저장됨. */
                String keywordrange = matcher.group();
                start = matcher.start();
                end = matcher.end();
                // containsMyName sees only the matched mention text, so a match that contains
                // @channel also gets the mention box.
                if (TeamsStringUtils.containsMyName(keywordrange)) {
                    applyMentionSpan(fontSize, textSize, spannableString, start, end, context);
                } else {
                    //그냥 텍스트 문자열에 대해서는 anchor 로 link 처리함
                    applyLinkSpan(spannableString, start, end);
                    Object underlineSpan = new UnderlineSpan();
                    spannableString.removeSpan(underlineSpan);

                }
            }
        } catch (Exception e) {
            Logger2.logError(e.getMessage(), "StringUtils");
        }
        return spannableString;
    }

    /**
     * 텍스트뷰 내의 링크부분과 멘션 부분 자동 처리
     */
    public static Spannable styleLinksInView(TextView textView, float fontSize) {
        CharSequence inputLinked = textView.getText();
        // Same styling as styleLinksInText, but the text, text size and context are read from the
        // TextView; the returned Spannable still has to be set on the view by the caller.
        Spannable spannableString = new SpannableString(inputLinked);
        int start, end;
        if (inputLinked == null || inputLinked.length() == 0) {
            return spannableString;
        }
        try {
            Matcher matcher = StringUtils.MENTION_PATTERN.matcher(inputLinked);

            while (matcher.find()) {
                /* matech될때마다 groupstart,end저장 ( find함수)로 저장됨. */
                String keywordrange = matcher.group();
                start = matcher.start();
                end = matcher.end();
                if (TeamsStringUtils.containsMyName(keywordrange)) {

                    float textSize = textView.getTextSize();
                    Context context = textView.getContext();

                    applyMentionSpan(fontSize, textSize, spannableString, start, end, context);
                } else {
                    //그냥 텍스트 문자열에 대해서는 anchor 로 link 처리함
                    applyLinkSpan(spannableString, start, end);
                    Object underlineSpan = new UnderlineSpan();
                    spannableString.removeSpan(underlineSpan);

                }
            }
        } catch (Exception e) {
            Logger2.logError(e.getMessage(), "TeamsStringUtils");
        }
        return spannableString;
    }

    public static void applyLinkSpan(Spannable spannable, int start, int end) {
        // The color is resolved from the application context on each call;
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge unstyled.
        ForegroundColorSpan linkColorSpan = new ForegroundColorSpan(CommonApplication.getAppContext().getResources().getColor(ColorRes.color_2a82f0_559bf3));
        StyleSpan styleSpan = new StyleSpan(Typeface.NORMAL);
        spannable.setSpan(styleSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(linkColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public static void applyMentionSpan(float fontSize, float textSize, Spannable spannable, int start, int end, Context context) {
        ForegroundColorSpan mentionColorSpan;
        StyleSpan styleSpan;
        RoundedBackgroundSpan backgroundSpan;
        // Three spans cover the same range: normal style, a RoundedBackgroundSpan built from the
        // background color, the text color, textSize and 4f, and finally the text color itself.
        mentionColorSpan = new ForegroundColorSpan(context.getResources().getColor(ColorRes.color_2a82f0_559bf3));

        styleSpan = new StyleSpan(Typeface.NORMAL);
        spannable.setSpan(styleSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //박스 효과 입히기
        backgroundSpan = new RoundedBackgroundSpan(context.getResources().getColor(ColorRes.color_d6e7fc_2f507b)
          , context.getResources().getColor(ColorRes.color_2a82f0_559bf3), textSize, 4f);
        spannable.setSpan(backgroundSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //글씨체 색상입히기
        spannable.setSpan(mentionColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * 검색 키워드를 하이라이트 처리
     */
    public static SpannableStringBuilder highlightSearchTerm(final CharSequence text, String keyword) {
        // Built from text.toString(), so spans already on text are not carried over; lowercasing
        // both sides makes the search case-insensitive.
        SpannableStringBuilder ssb = new SpannableStringBuilder(text.toString());
        ArrayList<Integer> slist = new ArrayList<Integer>();

        String text_lowercase = text.toString().toLowerCase();
        keyword = keyword.toLowerCase();
        int keywordLen = keyword.length();

        int start = text_lowercase.indexOf(keyword);

        // 빈 키워드는 같은 위치에서 계속 매칭되므로 처리하지 않음
        while (start >= 0 && keywordLen > 0) {
            slist.add(start);
            // The next search starts after the current hit, so hits never overlap: text aaaa with
            // keyword aa gives starts 0 and 2.
            start = text_lowercase.indexOf(keyword, start + keywordLen);
        }

        int foregroundColor;
        if (!slist.isEmpty()) {
            for (Integer st : slist) {
                foregroundColor = ColorUtil.getColor(CommonApplication.getAppContext(), ColorRes.color_fd5d22_e89045);
                // Each hit gets its own span, covering keywordLen characters of the original-case
                // text.
                ssb.setSpan(new ForegroundColorSpan(foregroundColor), st, st + keywordLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return ssb;
    }

    /**
     * 정규식에 매칭되는 부분 하이라이트 처리
     */
    public static SpannableStringBuilder highlightMatches(SpannableStringBuilder allearchText, String keyword) {

        // keyword is compiled as a regex that must have a second group. Each pass searches from
        // index 0, replaces the whole match with group 2 in the builder passed in, colors that
        // range and rescans; e.g. the pattern (\[)(.*?)(\]) turns a[b] into ab with b colored. The
        // loop ends only when no match remains, so each replacement must remove text the pattern
        // needs.
        Pattern pattern = Pattern.compile(keyword);
        Matcher matcher = pattern.matcher(allearchText);
        int foregroundColor;

        while (matcher.find(0)) {
            String match = matcher.group(2);
            // matcher.start() still holds the pre-replacement offset, which is where group 2's
            // text now begins, so the span below lands on it.
            allearchText.replace(matcher.start(), matcher.end(), match);
            foregroundColor = ColorUtil.getColor(CommonApplication.getAppContext(), ColorRes.color_fd5d22);
            allearchText.setSpan(
                    new ForegroundColorSpan(foregroundColor), matcher.start(),
                    matcher.start() + match.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // A fresh matcher is needed because the builder's length changed under the old one.
            matcher = pattern.matcher(allearchText);
        }
        return allearchText;
    }

    /**
     * 검색키워드에 매칭되는 정규식을 색을 올리기
     */
    public static SpannableStringBuilder highlightRegexMatches(final String textInfo, String keyword) {

        int foregroundColor;
        // Same replace-and-color loop as highlightMatches, but on a new builder made from
        // textInfo, leaving the caller's text untouched.
        SpannableStringBuilder allearchText = new SpannableStringBuilder(textInfo);
        Pattern pattern = Pattern.compile(keyword);
        Matcher matcher = pattern.matcher(allearchText);
        while (matcher.find(0)) {
            String match = matcher.group(2);
            allearchText.replace(matcher.start(), matcher.end(), match);
            foregroundColor = ColorUtil.getColor(CommonApplication.getAppContext(), ColorRes.color_fd5d22);
            allearchText.setSpan(
                    new ForegroundColorSpan(foregroundColor), matcher.start(),
                    matcher.start() + match.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            matcher = pattern.matcher(allearchText);
        }
        return allearchText;
    }


    /**
     * 검색키워드에 매칭되는 정규식을 색을 올리기
     */
    public static SpannableStringBuilder highlightRegexMatchesWithResColor(final String textInfo, String keyword) {

        int foregroundColor;
        SpannableStringBuilder allearchText = new SpannableStringBuilder(textInfo);
        Pattern pattern = Pattern.compile(keyword);
        Matcher matcher = pattern.matcher(allearchText);
        while (matcher.find(0)) {
            String match = matcher.group(2);
            allearchText.replace(matcher.start(), matcher.end(), match);
            // Unlike highlightRegexMatches, the color is read straight from resources and is
            // color_fd5d22_e89045.
            foregroundColor = CommonApplication.getAppContext().getResources().getColor(ColorRes.color_fd5d22_e89045);
            allearchText.setSpan(
                    new ForegroundColorSpan(foregroundColor), matcher.start(),
                    matcher.start() + match.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            matcher = pattern.matcher(allearchText);
        }
        return allearchText;
    }

    /**
     * 검색키워드에 매칭되는 정규식을 색을 올리기
     */
    public static SpannableStringBuilder highlightRegexMatchesColor(SpannableStringBuilder allearchText, String keyword) {
        Pattern pattern = Pattern.compile(keyword);
        Matcher matcher = pattern.matcher(allearchText);
        // The color is resolved once before the loop; as in highlightMatches, the passed builder
        // is edited in place and returned.
        final int color = CommonApplication.getAppContext().getResources().getColor(ColorRes.color_fd5d22);
        while (matcher.find(0)) {
            String match = matcher.group(2);
            allearchText.replace(matcher.start(), matcher.end(), match);
            allearchText.setSpan(
                    new ForegroundColorSpan(color), matcher.start(),
                    matcher.start() + match.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            matcher = pattern.matcher(allearchText);
        }
        return allearchText;
    }

    /**
     * 멘션 처리된 텍스트가 너무 길경우 앞쪽 줄임말 처리
     */
    public static String ellipsizeStart(String textInfo, TextView mTextView, int offset) {
        // MONOSPACE is set only while measuring, and DEFAULT is set at the end, so any other
        // typeface the view had is replaced.
        mTextView.setTypeface(Typeface.MONOSPACE);

        // 현재 글씨 폭이 기준 폭보다 큰지 체크
        float textWidth = mTextView.getPaint().measureText(textInfo);
        // getMeasuredWidth is 0 before the view has been measured, which makes the threshold 0 and
        // the check below always true. Example: width 300 and offset 2 give a threshold of 600
        // pixels.
        int baseWidth = mTextView.getMeasuredWidth();
        if (textWidth >= baseWidth * offset) {
            //멘션 부분만 콕집어서 해당 멘션 부분 이전에 있는 텍스트만 줄임말 처리
            Matcher matcher = StringUtils.MENTION_PATTERN.matcher(textInfo);
            while (matcher.find()) {
                /* matech될때마다 groupstart,end저장 ( find함수)로 저장됨. */
                String keywordrange = matcher.group();
                int start = matcher.start();

                if (start != 0) { //텍스트 맨 앞의 멘션은 줄임 처리하지 않음
                    // Only mentions containing the user's name count. The first one whose
                    // preceding text is wider than the threshold cuts everything before it, e.g. a
                    // mention at index 40 turns characters 0 to 39 into three dots, and the loop
                    // stops.
                    if (TeamsStringUtils.containsMyName(keywordrange)) {
                        float targetWidth = mTextView.getPaint().measureText(textInfo.substring(0, start));    //멘션 이전 텍스트의 폭을 측정

                        //멘션 이전 텍스트가 기준 폭보다 길 경우 앞부분을 줄임
                        if (targetWidth > baseWidth * offset) {
                            textInfo = "..." + textInfo.substring(start);
                            break;
                        }
                    }
                }
            }
        }
        mTextView.setTypeface(Typeface.DEFAULT);
        return textInfo;
    }

    public static String passThrough(String msg) {
        // Returns msg exactly as given, null included.
        return msg;
    }

    public static boolean isNotEmptyOrNull(String text) {
        // The literal text null is compared case-sensitively, so NULL or whitespace-only text
        // counts as non-empty.
        return text != null && !text.equals("") && !text.equals("null");
    }

    public static String htmlToPlainText(final String summary) {
        String result = summary;
        // Null or empty input is returned as it came.
        if (!TextUtils.isEmpty(summary)) {
            String htmlTag;
            final String WHITE_SPACE = "%WHITESPACE%";
            // Angle brackets are escaped first so Html.fromHtml shows them as text rather than
            // tags; ampersands are left alone, so entities already in the input, such as &amp;,
            // are decoded.
            htmlTag = summary.replaceAll(">", "&gt;");
            htmlTag = htmlTag.replaceAll("<", "&lt;");
            // CRLF is replaced before LF so a Windows line end yields a single <br>, which
            // fromHtml turns back into a newline.
            htmlTag = htmlTag.replaceAll("\\r\\n", "<br>");
            htmlTag = htmlTag.replaceAll("\\n", "<br>");

            // Spaces are hidden behind a placeholder because fromHtml collapses runs of
            // whitespace; restoring them afterwards keeps a two-space gap as two spaces.
            htmlTag = htmlTag.replaceAll(" ", WHITE_SPACE);

            // On API 24 and above, FROM_HTML_MODE_LEGACY gives the same conversion as the
            // one-argument fromHtml used on older versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                result = Html.fromHtml(htmlTag, Html.FROM_HTML_MODE_LEGACY).toString();
            } else {
                result = Html.fromHtml(htmlTag).toString();
            }

            result = result.replaceAll(WHITE_SPACE, " ");
        }
        return result;
    }

}
