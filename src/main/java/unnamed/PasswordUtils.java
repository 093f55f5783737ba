/*
 * Two password checks built on HangulSearch character tests and simple regular expressions.
 */
package unnamed;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PasswordUtils {
    public static boolean containsRestrictedChars(String password) {
        // Null or empty input is never flagged. Any Hangul syllable anywhere returns true;
        // otherwise only the last character is tested as an initial consonant or vowel.
        if (TextUtils.isEmpty(password)) {
            return false;
        }
        for (int i = 0; i < password.length(); i++) {
            if (HangulSearch.isHangulSyllable(password.charAt(i))) {
                return true;
            }
        }
        char lastChar = password.charAt(password.length() - 1);
        if (HangulSearch.isInitialConsonant(lastChar) || HangulSearch.isVowel(lastChar)) {
            return true;
        }
        return false;
    }

    public static int getPasswordComplexity(String password) {
        // Returns 2 when the password has at least one ASCII letter or at least one digit, and 1
        // otherwise, including null or empty input. "!!" gives 1 and "a!" gives 2.
        if (!TextUtils.isEmpty(password)) {
            Pattern alphaPattern = Pattern.compile(".*[a-zA-Z]+.*");
            Pattern numberPattern = Pattern.compile(".*[0-9]+.*");

            Matcher alphaMatcher = alphaPattern.matcher(password);
            Matcher numberMatcher = numberPattern.matcher(password);

            if (alphaMatcher.matches() || numberMatcher.matches()) {
                return 2;
            }
        }

        return 1;
    }
}
