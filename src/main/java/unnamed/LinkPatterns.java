package unnamed;

import java.util.regex.Pattern;

/**
 * What a notice row's text turns into links: stock symbols ($ABC), hashtags, web addresses and
 * e-mail addresses.
 */
public final class LinkPatterns {
    public static final Pattern LINK_KEYWORD_STOCK = Pattern.compile("\\$[A-Za-z]{1,10}\\b");
    public static final Pattern LINK_KEYWORD_HASH = Pattern.compile("#[^\\s#]+");
    public static final Pattern LINK_KEYWORD_A = StringUtils.LINK_PATTERN;
    public static final Pattern LINK_KEYWORD_EMAIL = StringUtils.EMAIL_PATTERN;

    private LinkPatterns() {
    }
}
