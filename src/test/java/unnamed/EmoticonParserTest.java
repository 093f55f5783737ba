package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ImageSpan;

import com.lansabex.common.CommonApplication;
import com.lansabex.squaremessenger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Emoticon tags in message text: a known tag becomes an image span over exactly the tag, drawn
 * with the full-size emoticon for every size but the large one; unknown tags stay text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommonApplication.class)
public class EmoticonParserTest {

    @Test
    public void knownTagBecomesFullSizeImageSpanAndUnknownTagStaysText() {
        CharSequence text = EmoticonParser.buildEmoticonSpannable(CommonApplication.getAppContext(), "hi [:>] and [nope]", AppConstants2.iconSizeSmall);

        ImageSpan[] spans = ((Spanned) text).getSpans(0, text.length(), ImageSpan.class);
        assertEquals(1, spans.length);
        assertTrue(spans[0] instanceof CenteredImageSpan2);
        assertEquals(3, ((Spanned) text).getSpanStart(spans[0]));
        assertEquals(7, ((Spanned) text).getSpanEnd(spans[0]));

        assertEquals(R.drawable.emoticon_01_01, EmoticonIndexTable.getEmoticonResId("[:>]"));
        assertEquals(-1, EmoticonIndexTable.getEmoticonResId("[nope]"));
    }
}
