/*
 * Draws multi-line text inside a box given by two sampled points. TextLineReader splits the
 * sentence at line breaks. Each line is then cut into chunks that fit the width to the right of
 * the box and drawn one baseline step apart. The paint is switched to FILL for the text and back
 * to STROKE at the end.
 */
package com.lansabex.docviewer.annotation.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;

import com.lansabex.docviewer.annotation.Diagram;

public class TextData extends Diagram {

    // 글귀, 크기, Size
    private String sentence;
    /**
     * The font size is size × mScaleFactor, and the line step is size × mScaleFactor × 2.4. For
     * example, 25 at scale 1 gives a 60-unit step.
     */
    private int size = 25;

    public TextData(String drawId, long actionTime, int drawType, int drawColor, String sentence) {
        super(drawId, actionTime, drawType, drawColor);

        this.sentence = sentence;
    }

    public String getSentence() {
        return sentence;
    }

    public int getSize() {
        return size;
    }

    public void setSentence(String sentence) {
        this.sentence = sentence;
    }

    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public void drawing(Canvas canvas, int screenWidth, int screenHeight, float moveFactor) {

        if (drawPointList.size() < 2) return;

        super.drawing(canvas, screenWidth, screenHeight, moveFactor);

        endX = drawPointList.get(1).x * mScaleFactor;
        endY = drawPointList.get(1).y * mScaleFactor;

        pPaint.setStyle(Paint.Style.FILL);
        pPaint.setTextSize(size * mScaleFactor);

        float dx = Math.abs(drawPointList.get(0).x - drawPointList.get(1).x);
        float dy = Math.abs(drawPointList.get(0).y - drawPointList.get(1).y);
        // isLand is true when the box is wider than tall on a screen taller than wide, or the
        // reverse. In that case screenHeight serves as the usable width; equal sides give false.
        boolean isLand;

        // 가로-세로 비율(직전 정보)와 현재 기기 화면의 비율 비교
        if (dx > dy && screenWidth < screenHeight || dx < dy && screenWidth > screenHeight)
            isLand = true;    // 직전까지는 세로 였고 현재 가로, 또는 현재 세로, 직전까지 가로.
        else
            isLand = false;

        // screenWidth / moveFactor is float division; with both at 1080 the factor is 1 and x is
        // the left box edge.
        float x = Math.min(drawPointList.get(0).x, drawPointList.get(1).x) * (screenWidth / moveFactor);
        // The first baseline sits one scaled font size below the top of the box, so the first
        // line's glyphs fall inside it.
        float y = (Math.min(startY, endY)) + ((size * mScaleFactor));
        TextLineReader reader = new TextLineReader(sentence);
        // Usable width is the screen span minus the box's left x, less the measured width of "AA"
        // as a margin.
        float realRightX = (isLand ? screenHeight : screenWidth) - drawPointList.get(0).x * (screenWidth / moveFactor) - pPaint.measureText("AA");
        // No room to the right means nothing is drawn.
        if (realRightX <= 0) return;
        while (true) {
            String line = reader.readLine();
            if (line == null) {   // Line Read Finish
                break;
            } else if (TextUtils.isEmpty(line)) {     // Empty Line
                y += (size * mScaleFactor * 2.4F);
                continue;
            } else {
                int linelength = line.length();
                int current = 0, pointer = 1;
                while (true) {  // pPaint.measureText(): pPaint가 가진 size, typeface를 기반으로 string의 길이를 반환
                    float width = pPaint.measureText(line, current, pointer);
                    // Grows the chunk one character at a time until it reaches the limit or the
                    // line ends. With 30-unit characters and a 100-unit limit the chunk grows to
                    // four characters (120 units).
                    while (width < realRightX && pointer < linelength) {
                        ++pointer;
                        width = pPaint.measureText(line, current, pointer);
                    }

                    canvas.drawText(line.substring(current, pointer), x, y, pPaint);
                    y += (size * mScaleFactor * 2.4F);

                    if (pointer >= linelength)
                        break;  // Go to Read New Line

                    // The next chunk starts where this one ended and holds at least one character,
                    // so every pass advances.
                    current = pointer;
                    ++pointer;
                }
            }
        }

        // Leaves pPaint in STROKE for later drawing after the text was filled.
        pPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Reads a string one line at a time and treats \n, \r or \r\n as a single break. The text must
     * be non-null, since length() is read in the constructor.
     */
    public static class TextLineReader {

        private final String mText;
        private final int mEnd;
        private int mPos;

        public TextLineReader(String text) {
            mText = text;
            mPos = 0;
            mEnd = mText.length();
        }

        public String readLine() {

            // Once everything is consumed it returns null. An empty text returns null at once, and
            // a trailing break yields no final empty line.
            if (mPos >= mEnd) {
                return null;
            }

            int end = mPos;
            while (end < mEnd) {
                char ch = mText.charAt(end);
                if (ch == '\n' || ch == '\r') { // EndOfLine 도달 ... Windows, MacOS Diff
                    String line = mText.substring(mPos, end);
                    mPos = end + 1;
                    // Skips the \n of a \r\n pair, so "a\r\nb" reads as "a", "b". Two \n in a row
                    // still give an empty line: "a\n\nb" reads "a", "", "b".
                    if (ch == '\r' && mPos < mEnd && mText.charAt(mPos) == '\n') {
                        mPos++;
                    }
                    return line;
                }
                end++;
            }   // Line End도 아니고 Loop Finish
            String line = mText.substring(mPos, mEnd);
            mPos = mEnd;
            return line;
        }
    }

}
