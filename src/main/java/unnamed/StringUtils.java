package unnamed;

import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.util.Base64;

import androidx.core.content.ContextCompat;

import com.lansabex.common.CommonApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

/**
 * String helpers shared by the logging, SQL building and message display code. Message bodies may
 * carry a "<!-- ... -->" client header; a COMPRESS header means the rest is Base64 of 4 length
 * bytes followed by gzip data.
 */
public class StringUtils {

    public static final String COMPRESS_HEADER_CLMO = "{\"COMMAND\":\"SNDCL\", \"SNDCL\":{\"KND\":\"CLMO\", \"TYPE\":\"COMPRESS\"}}";
    public static final String COMPRESS_HEADER_CLDT = "{\"COMMAND\":\"SNDCL\", \"SNDCL\":{\"KND\":\"CLDT\", \"TYPE\":\"COMPRESS\"}}";

    /**
     * A mention is "@" and the name, closed by U+FEFF (the same pattern as MentionSpanUtils).
     */
    public static final Pattern MENTION_PATTERN = Pattern.compile("(@[^-\\s](.([0-9a-zA-Z\u3131-\u314e\u314f-\u3163\uac00-\ud7a3() ]*)(?:[/0-9a-zA-Z\u3131-\u314e\u314f-\u3163\uac00-\ud7a3() ]*))\uFEFF)");

    public static final Pattern EMAIL_PATTERN = Pattern.compile("[a-zA-Z0-9+._%\\-]{1,256}@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");

    public static final Pattern LINK_PATTERN = Pattern.compile("((https?|ftp)://|www\\.)[\\w\\-]+(\\.[\\w\\-]+)*(:\\d+)?([/?#][^\\s<>\"]*)?", Pattern.CASE_INSENSITIVE);

    public static final Pattern WEB_URL_PATTERN = android.util.Patterns.WEB_URL;

    public static final Pattern PHONE_PATTERN = android.util.Patterns.PHONE;

    /**
     * Whole message texts that are shown without web and phone links.
     */
    public static final String[] NO_LINK_MESSAGES = new String[0];

    /**
     * A bracketed link or tag, "[...]"; group 1 is the whole bracket. Markdown code hides the
     * "_" and "~" inside it (as %5F, %7E) so that they are not read as markers.
     */
    public static final Pattern ESCAPE_PATTERN = Pattern.compile("(\\[[^\\[\\]\\n]+\\])");

    public static final Pattern escapedCharPattern = ESCAPE_PATTERN;

    /**
     * An ISO-8601 time with milliseconds and an offset or 'Z', e.g. 2024-01-02T09:30:00.000+09:00.
     */
    public static final Pattern DATE_PATTERN = Pattern.compile("\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}:\\d{2}\\.\\d{3}(?:Z|[+-]\\d{2}:\\d{2})");

    /**
     * Message markdown. Groups: 1 "```", 2 code; 3 one of * _ ~ `, 4 text; 5 #hex or 6 named
     * colour, 7 text, 8 "{c}" ({c:red}text{c}); 9 small/normal/large, 10 text, 11 "{size}";
     * 12 ">>>", 13 the rest of the message; 14 ">", 15 the rest of the line.
     */
    public static final String MARKDOWN_REGEX = "(```)([\\s\\S]+?)```"
            + "|(?<![\\w*_~`])([*_~`])(\\S(?:[^\\n]*?\\S)?)\\3(?![\\w])"
            + "|\\{c:(?:(#[0-9a-fA-F]{6}(?:[0-9a-fA-F]{2})?)|([a-zA-Z]+))\\}([\\s\\S]+?)(\\{c\\})"
            + "|\\{size:(small|normal|large)\\}([\\s\\S]+?)(\\{size\\})"
            + "|(?m:^(>>>)[ \\t]?([\\s\\S]+))"
            + "|(?m:^(>)[ \\t]?([^\\n]+))";

    public static final Pattern MARKDOWN_PATTERN = Pattern.compile(MARKDOWN_REGEX, Pattern.CASE_INSENSITIVE);

    public static final Pattern MARKDOWN_REMOVE_PATTERN = MARKDOWN_PATTERN;

    public static final Pattern markdownTagPattern = MARKDOWN_PATTERN;

    /**
     * The markdown of MARKDOWN_REGEX plus a search highlight: 16 "@@@hl@@@", 17 text, closed by
     * the same tag.
     */
    public static final Pattern STYLE_PATTERN = Pattern.compile(MARKDOWN_REGEX + "|(@@@hl@@@)([\\s\\S]+?)\\16", Pattern.CASE_INSENSITIVE);

    public static final Pattern STYLE_REMOVE_PATTERN = STYLE_PATTERN;

    /**
     * Links that a message's text carries (ChatTextUtils.extractMatches).
     */
    public static final Pattern extractPattern = LINK_PATTERN;

    /**
     * A markdown code block; links inside one are not taken from the text (ChatTextUtils.containsMatch).
     */
    public static final Pattern containsPattern = Pattern.compile("```[\\s\\S]*?```");

    /**
     * A character a workspace or channel name may not hold (emoji, special characters): anything
     * but digits, Latin letters, Hangul, space and the symbols MemoUtils.isValidName allows.
     */
    public static final Pattern SPECIAL_WORD_PATTERN = Pattern.compile("[^0-9a-zA-Z\uac00-\ud7a3\u3131-\u314e\u314f-\u3163\u318d\u119e\u11a2\u2022\u2025\u00b7\ufe55 ]");

    /**
     * The host of a link preview's URL, e.g. "https://www.example.com/a/b?c" gives
     * "www.example.com"; text that has no host is returned without its scheme.
     */
    public static String shortenUrl(String url) {
        String host = android.net.Uri.parse(url).getHost();
        if (!TextUtils.isEmpty(host)) {
            return host;
        }
        return url.replaceFirst("^[a-zA-Z][a-zA-Z0-9+.-]*://", "");
    }

    /**
     * Joins the string forms of all parts; a null part becomes "null".
     */
    public static String concat(Object... parts) {
        StringBuilder sb = new StringBuilder();
        if (parts != null) {
            for (Object part : parts) {
                sb.append(part);
            }
        }
        return sb.toString();
    }

    /**
     * Like concat, but null parts are left out.
     */
    public static String concatNonNull(Object... parts) {
        StringBuilder sb = new StringBuilder();
        if (parts != null) {
            for (Object part : parts) {
                if (part != null) {
                    sb.append(part);
                }
            }
        }
        return sb.toString();
    }

    /**
     * Joins SQL fragments (table definitions, selections) without separators.
     */
    public static String join(Object... parts) {
        return concat(parts);
    }

    public static String where(String... parts) {
        return concatNonNull((Object[]) parts);
    }

    public static String buildWhereClause(String... parts) {
        return concatNonNull((Object[]) parts);
    }

    public static boolean isNotEmpty(String text) {
        return !TextUtils.isEmpty(text);
    }

    /**
     * An id is valid when it is non-empty and not the text "null".
     */
    public static boolean isValid(String id) {
        return !TextUtils.isEmpty(id) && !"null".equalsIgnoreCase(id.trim());
    }

    /**
     * A user id is valid when it is a positive number.
     */
    public static boolean isValidId(String id) {
        if (!isNumeric(id)) {
            return false;
        }
        try {
            return Long.parseLong(id.trim()) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean isNumeric(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        String value = text.trim();
        if (value.isEmpty()) {
            return false;
        }
        for (int i = 0; i < value.length(); i++) {
            if (!Character.isDigit(value.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static String toSafeString(Object value) {
        return value == null ? "" : value.toString();
    }

    /**
     * Log form of a message body: only its first 3 characters, so message text stays out of logs.
     */
    public static String toLogString(String text) {
        if (text == null) {
            return "null";
        }
        if (text.length() > 3) {
            return text.substring(0, 3) + "...(" + text.length() + ")";
        }
        return text;
    }

    /**
     * Cuts text longer than max characters and appends suffix.
     */
    public static String ellipsize(String text, int max, String suffix) {
        return ellipsize(text, max, suffix, false);
    }

    /**
     * With suffixInLimit the suffix counts toward max, so the result is at most max characters.
     */
    public static String ellipsize(String text, int max, String suffix, boolean suffixInLimit) {
        if (text == null || max < 0 || text.length() <= max) {
            return text;
        }
        String tail = suffix == null ? "" : suffix;
        int keep = suffixInLimit ? Math.max(0, max - tail.length()) : max;
        return text.substring(0, keep) + tail;
    }

    public static String truncate(String text, int max, String suffix, boolean suffixInLimit) {
        return ellipsize(text, max, suffix, suffixInLimit);
    }

    /**
     * Strips the client's send command header (<!-- {"COMMAND":"SNDCL", ...} -->, COMPRESS or
     * not). Text without that header is returned unchanged.
     */
    public static String removeHeader(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        int start = text.indexOf("<!--");
        int end = text.indexOf("-->");
        if (start >= 0 && end > start) {
            String header = text.substring(start, end + 3);
            if (header.contains("\"COMMAND\":\"SNDCL\"")) {
                return text.substring(end + 3);
            }
        }
        return text;
    }

    /**
     * Base64 text whose first 4 decoded bytes are skipped and whose rest is gzip data, decoded as
     * UTF-8. Payloads of 4 bytes or fewer give "".
     */
    public static String decompress(String encoded) throws IOException {
        if (encoded == null || encoded.isEmpty()) {
            return "";
        }
        byte[] raw = Base64.decode(encoded.getBytes(), Base64.DEFAULT);
        int offset = 4;
        if (raw.length <= offset) {
            return "";
        }
        GZIPInputStream gis = new GZIPInputStream(new ByteArrayInputStream(raw, offset, raw.length - offset));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = gis.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            gis.close();
        }
        return new String(out.toByteArray(), "UTF-8");
    }

    public static String unwrapCompressed(String encoded) throws IOException {
        return decompress(encoded);
    }

    /**
     * The text of a message body: the send command header is removed, and after a COMPRESS header
     * the rest decompressed. When decompression fails the header-stripped text is returned.
     */
    public static String normalize(String message) {
        if (TextUtils.isEmpty(message) || !message.contains("<!--")) {
            return message;
        }
        String stripped = removeHeader(message);
        if (!message.contains(COMPRESS_HEADER_CLMO) && !message.contains(COMPRESS_HEADER_CLDT)) {
            return stripped;
        }
        try {
            return decompress(stripped);
        } catch (IOException | IllegalArgumentException e) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logException(e, "StringUtils normalize");
            }
            return stripped;
        }
    }

    public static String normalizeText(String message) {
        return normalize(message);
    }

    public static String normalizeString(String message) {
        return normalize(message);
    }

    public static String sanitize(String message) {
        return normalize(message);
    }

    public static String unwrapText(String message) {
        return normalize(message);
    }

    public static String decode(String message) {
        return normalize(message);
    }

    public static String toPlainText(String message) {
        return normalize(message);
    }

    /**
     * The text of a message body; with decompress false only the send command header is removed.
     */
    public static String toPlainText(String message, boolean decompress) {
        return decompress ? normalize(message) : removeHeader(message);
    }

    /**
     * The text of an RTF (table) message body: its CSV rows once the header is removed and the
     * rest decompressed.
     */
    public static String rtfToPlainText(String message) {
        return normalize(message);
    }

    public static String toDisplayText(String message) {
        return normalize(message);
    }

    public static String toDisplayText(String message, boolean decompress) {
        return toPlainText(message, decompress);
    }

    public static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }

    public static boolean isNumericString(String text) {
        return isNumeric(text);
    }

    public static boolean isValidUserId(String id) {
        return isValidId(id);
    }

    public static boolean isValidContactId(String id) {
        return isValidId(id);
    }

    /**
     * The path with "." and ".." segments resolved, so a path built from outside input cannot
     * climb out of its folder by name alone; null stays null.
     */
    public static String sanitizePath(String path) {
        if (path == null) {
            return null;
        }
        java.nio.file.Path normalized = java.nio.file.Paths.get(path).normalize();
        while (normalized.startsWith("..")) {
            normalized = normalized.getNameCount() > 1
                    ? normalized.subpath(1, normalized.getNameCount())
                    : java.nio.file.Paths.get("");
        }
        return normalized.toString();
    }

    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }

    public static String forLog(String text) {
        return toLogString(text);
    }

    public static String toLogText(String text) {
        return toLogString(text);
    }

    /**
     * The first web link (LINK_PATTERN) in the text, or "" when it holds none (callers test isEmpty()).
     */
    public static String findUrl(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        Matcher matcher = LINK_PATTERN.matcher(text);
        return matcher.find() ? matcher.group() : "";
    }

    public static String extractUrl(String text) {
        return findUrl(text);
    }

    public static String pickUrl(String text) {
        return findUrl(text);
    }

    public static String encodeUrl(String text) {
        return findUrl(text);
    }

    /**
     * Every web link in the text, in order.
     */
    public static List<String> extractUrls(String text) {
        List<String> urls = new ArrayList<>();
        if (TextUtils.isEmpty(text)) {
            return urls;
        }
        Matcher matcher = LINK_PATTERN.matcher(text);
        while (matcher.find()) {
            urls.add(matcher.group());
        }
        return urls;
    }

    /**
     * HTML entities (&amp;amp; &amp;quot; &amp;#39; ...) of a page title or description turned back into characters.
     */
    public static String unescapeText(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY).toString();
    }

    public static String escapeText(String text) {
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    public static String sanitizeString(String message) {
        return normalize(message);
    }

    public static String decodeText(String message) {
        return normalize(message);
    }

    /**
     * UTF-8 bytes of the text; decode reads them back once they are turned into a string again.
     */
    public static byte[] encode(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * The text with part (every occurrence) drawn in the colour resource; with no part the whole
     * text takes the colour.
     */
    public static CharSequence highlightText(String text, int colorRes, CharSequence part) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        int color = ContextCompat.getColor(CommonApplication.getAppContext(), colorRes);
        if (TextUtils.isEmpty(part)) {
            spannable.setSpan(new ForegroundColorSpan(color), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannable;
        }
        String target = part.toString();
        for (int start = spannable.toString().indexOf(target); start >= 0; start = spannable.toString().indexOf(target, start + target.length())) {
            spannable.setSpan(new ForegroundColorSpan(color), start, start + target.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * The whole text as one link in the colour; a tap runs the listener (the text view needs
     * LinkMovementMethod).
     */
    public static CharSequence toClickableText(String text, int color, View.OnClickListener listener) {
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                listener.onClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                super.updateDrawState(paint);
                paint.setColor(color);
            }
        }, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
