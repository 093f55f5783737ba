package unnamed;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * A named image filter made of sub-filters (tone curves, blur, vignette, ...) applied in the order
 * they were added. FilterPresets builds the named ones; ImageEditor applies them to a preview.
 */
public class ImageFilter {

    private String name;

    private final List<BitmapProcessor> subFilters = new ArrayList<>();

    public ImageFilter() {
    }

    public ImageFilter(String name) {
        this.name = name;
    }

    public void addSubFilter(BitmapProcessor subFilter) {
        subFilters.add(subFilter);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the bitmap after every sub-filter, in order; the given bitmap when there are none
     */
    public Bitmap apply(Bitmap bitmap) {
        Bitmap result = bitmap;
        for (BitmapProcessor subFilter : subFilters) {
            result = subFilter.process(result);
        }
        return result;
    }
}
