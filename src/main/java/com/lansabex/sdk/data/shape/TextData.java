/*
 * Renders multi-line text inside the box between the start point and the last recorded point,
 * wrapping each line to the box width. TextLineReader splits the sentence into lines. Drawing
 * measures each piece with the shared paint and steps the baseline down by 2.4 times the scaled
 * size. The size and sentence come from DrawData or the setters.
 */
package com.lansabex.sdk.data.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import com.synono.doc.vcmsg.model.DrawData;
import com.lansabex.sdk.data.DiagramImpl;

public class TextData extends DiagramImpl {
    private int size;
    private String sentence;

    ///////////////////////////////////////////////////////////
    // Inner Class
    ///////////////////////////////////////////////////////////
    public static class TextLineReader {
        private final String mText;
        private int mPos;
        private final int mEnd;

        /**
         * Text must be non-null, since its length is read here; mPos then walks from 0 to mEnd as
         * lines are read.
         */
        public TextLineReader(String text) {
            mText = text;
            mPos = 0;
            mEnd = text.length();
        }

        /**
         * Returns the next line without its break, treating \n, \r and \r\n as one break, and null
         * once the text is exhausted; e.g. "a\r\nb\n" gives "a", "b", then null, with no empty
         * trailing line.
         */
        public String readLine() {
            if (mPos >= mEnd) {
                return null;
            }

            int pos = mPos;
            final int end = mEnd;
            do {
                if (pos >= end) {
                    String line = mText.substring(mPos, end);
                    mPos = mEnd;
                    return line;
                }

                char c = mText.charAt(pos);
                if (c == '\n' || c == '\r') {
                    String line = mText.substring(mPos, pos);
                    mPos = pos + 1;
                    // treat "\r\n" as a single line break
                    if (c == '\r' && mPos < mEnd && mText.charAt(mPos) == '\n') {
                        mPos++;
                    }
                    return line;
                }

                pos++;
            } while (true);
        }
    }

    private TextData(DrawData legacy) {
        super(legacy.getUserId(), legacy.getObjectId(), legacy.getDataType(), legacy.getColor());
        this.size = legacy.getSize();
        this.sentence = legacy.getSentence();
    }

    public static TextData create(DrawData legacy) {
        return new TextData(legacy);
    }

    @Override public void drawing(Canvas canvas, float scaleFactor) {
        if (drawPointList == null || drawPointList.size() < 2) {
            return;
        }
        super.drawing(canvas, scaleFactor);
        endX = (int) ((float) drawPointList.get(drawPointList.size() - 1).getX() * mScaleFactor);
        endY = (int) ((float) drawPointList.get(drawPointList.size() - 1).getY() * mScaleFactor);

        pPaint.setStyle(Paint.Style.FILL);
        // Text size is the stored size times the view scale, e.g. 12 at scale 1.5 gives 18.
        pPaint.setTextSize(size * mScaleFactor);
        float startX = Math.min(this.startX, endX);
        // drawText takes a baseline y, so the first line starts one scaled size below the box top.
        float startY = Math.min(this.startY, endY) + size * mScaleFactor;
        int bitmapWidth = (int) (Math.max(this.startX, endX) - startX);
        TextLineReader reader = new TextLineReader(sentence);
        Rect textBound = new Rect();
        // A zero-width box cannot fit any character, so nothing is drawn.
        if (bitmapWidth == 0) {
            return;
        }
        while (true) {
            String line = reader.readLine();
            if (line == null) {
                break;
            }

            if (TextUtils.isEmpty(line)) {
                // Blank lines still advance by 2.4 times the scaled size, for example 24 for size 10 at scale 1.
                startY += size * mScaleFactor * 2.4F;
            } else {
                // wrap the line so each drawn piece fits the box width
                do {
                    int cnt = line.length();
                    pPaint.getTextBounds(line, 0, cnt, textBound);
                    // Shrink the piece one char at a time until its measured width fits the box
                    // or only one char is left.
                    while (cnt > 1 && textBound.width() > bitmapWidth) {
                        cnt--;
                        pPaint.getTextBounds(line, 0, cnt, textBound);
                    }

                    // Because at least one char is always kept, each pass consumes at least one
                    // char and the loop ends; a single char wider than the box is drawn
                    // overflowing it.
                    String sub = line.substring(0, cnt);
                    canvas.drawText(sub, startX, startY, pPaint);
                    startY += size * mScaleFactor * 2.4F;
                    line = line.substring(cnt);

                } while (!TextUtils.isEmpty(line));
            }
        }

        // Style goes back to stroke so shapes drawn later with pPaint are outlined.
        pPaint.setStyle(Paint.Style.STROKE);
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
}
