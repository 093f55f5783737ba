/*
 * Pager adapter that shows PreviewData items in recycled PreviewImageContainer pages and binds
 * each one through the shared ImageEditor. New containers receive the shared currentPage counter.
 * findContainerByUri searches the live views for the one showing a given original image.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lansabex.common.entry.media.PreviewData;
import com.lansabex.knox.main.input.keyboard.view.gallery.PreviewImageContainer;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class PreviewPagerAdapter extends RecyclingPagerAdapter {
    public final ArrayList<PreviewData> previews;
    /**
     * The constructor stores the same list in both fields, so setPreviews also changes what
     * getCount and getView read.
     */
    public final ArrayList<PreviewData> previewList;
    public final ImageEditor imageLoader;
    public final AtomicInteger currentPage;

    public ArrayList<PreviewData> getPreviews() {
        return previewList;
    }

    public void setPreviews(ArrayList<PreviewData> newPreviews) {
        // Copying first keeps the call working when newPreviews is that same list, which clear
        // would otherwise empty before addAll.
        ArrayList<PreviewData> copy = new ArrayList<>();
        copy.addAll(newPreviews);
        previewList.clear();
        if (copy.size() > 0) {
            previewList.addAll(copy);
        }
    }

    public PreviewPagerAdapter(ArrayList<PreviewData> previews, AtomicInteger initialPosition, ImageEditor imageLoader) {
        this.previews = this.previewList = previews;
        this.currentPage = initialPosition;
        this.imageLoader = imageLoader;
    }

    public PreviewImageContainer findContainerByUri(String imageUri) {
        for (View view : getAllViews()) {
            if (view instanceof PreviewImageContainer) {
                PreviewImageContainer container = (PreviewImageContainer) view;
                // TextUtils.equals treats two nulls as equal, so a container whose image has no
                // original URI matches a null argument. With no match, the method returns null.
                if (TextUtils.equals(container.getImageItem().getOriginalImageUri(), imageUri)) {
                    return container;
                }
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        if (previews != null) {
            return previews.size();
        }
        return 0;
    }

    @Override
    public View getView(View view, int position, ViewGroup parent) {
        PreviewImageContainer container = (PreviewImageContainer) view;
        if (container == null) {
            // Only a fresh container needs the currentPage reference; a recycled one got it when
            // it was first created.
            container = new PreviewImageContainer(parent.getContext());
            container.setCurrentPageRef(currentPage);
        }

        container.bindImage(imageLoader, position, previews.get(position));
        return container;
    }
}
