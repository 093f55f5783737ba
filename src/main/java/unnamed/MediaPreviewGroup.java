/*
 * Holds a title, a body and a list of PreviewData. The no-argument constructor starts with an
 * empty list, while create and the three-argument constructor start it with exactly the one given
 * preview, added even when null. Setters return this for chaining, and setPreviews replaces the
 * list reference rather than adding to it.
 */
package unnamed;

import com.lansabex.common.entry.media.PreviewData;

import java.util.ArrayList;
import java.util.List;

public class MediaPreviewGroup {

    public String title;
    public List<PreviewData> previews;
    public String body;

    public MediaPreviewGroup() {
        previews = new ArrayList<>();
    }

    public static MediaPreviewGroup create(String in1, String in2, PreviewData in3) {
        return new MediaPreviewGroup(in1, in2, in3);
    }

    public String getTitle() {
        return this.title;
    }

    public List<PreviewData> getPreviews() {
        return this.previews;
    }

    public String getBody() {
        return this.body;
    }

    public MediaPreviewGroup setTitle(String in) {
        this.title = in;
        return this;
    }

    public MediaPreviewGroup setPreviews(List<PreviewData> in) {
        this.previews = in;
        return this;
    }

    public MediaPreviewGroup setBody(String in) {
        this.body = in;
        return this;
    }

    public MediaPreviewGroup(String in1, String in2, PreviewData in3) {
        this.previews = new ArrayList<>();
        this.title = in1;
        this.body = in2;
        this.previews.add(in3);
    }
}
