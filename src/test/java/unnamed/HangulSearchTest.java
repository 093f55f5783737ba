/*
 * Plain JUnit tests for HangulSearch: matching initial consonants against syllables, matching
 * plain substrings, and what it returns when nothing matches or the pattern is longer than the
 * text.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HangulSearchTest {

    @Test
    public void initialConsonantsFindAMemberByName() {
        // "ㄱㄷ" are the initials of the last two syllables of 홍길동.
        MatchRange range = HangulSearch.jamoMatchRange("홍길동", "ㄱㄷ", "");

        // Range indexes count syllables with an inclusive end, so syllables 1 and 2 give start 1
        // and end 2.
        assertEquals(1, range.getStart());
        assertEquals(2, range.getEnd());
        assertTrue(HangulSearch.containsJamoMatch("홍길동", "ㄱㄷ"));
    }

    @Test
    public void plainTextMatchesAsWritten() {
        MatchRange range = HangulSearch.rawMatchRange("kim minsu", "min");

        // "min" begins at index 4 of "kim minsu" and, with an inclusive end, ends at 4 + 3 - 1 =
        // 6.
        assertEquals(4, range.getStart());
        assertEquals(6, range.getEnd());
    }

    @Test
    public void noMatchAndTooLongPatterns() {
        // No match still returns a range, with start -1, while a pattern longer than the text
        // makes jamoMatchRange return null.
        assertEquals(-1, HangulSearch.rawMatchRange("park", "lee").getStart());
        assertNull(HangulSearch.jamoMatchRange("이", "이순신", ""));
        assertFalse(HangulSearch.containsJamoMatch("홍길동", "ㅅ"));
    }
}
