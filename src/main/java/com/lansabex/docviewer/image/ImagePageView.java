package com.lansabex.docviewer.image;

import android.content.Context;
import android.util.AttributeSet;

import com.lansabex.docviewer.pdf.PdfPageView;

/**
 * The page view of an image document (layout_content_view_group): a PdfPageView showing an
 * ImageDrawable, which can be put back to its fitted state when the page is shown again.
 */
public class ImagePageView extends PdfPageView {

    public ImagePageView(Context context) {
        super(context);
    }

    public ImagePageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Back to the fitted page at its top left (zoom and panning dropped).
     */
    public void resetToInitialState() {
        fitToWidth();
    }
}
