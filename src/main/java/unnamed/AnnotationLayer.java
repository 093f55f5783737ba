/*
 * A tree node that recomputes its bounds from a PDF-to-screen matrix and draws an overlay at a
 * given alpha.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

public interface AnnotationLayer extends NamedTreeNode {

    void updateBounds(RectF dstRect, Matrix pdfToScreenMatrix, boolean isVertical);

    void drawOverlay(Canvas canvas, Matrix mappedPdfToView, int alpha);

}
