/*
 * Declares an image-view accessor and a setter for open-graph data strings.
 */
package unnamed;

import android.widget.ImageView;

public interface OpenGraphView {
    ImageView getOpengraphImageView();

    void setOgData(String ogData);
}
