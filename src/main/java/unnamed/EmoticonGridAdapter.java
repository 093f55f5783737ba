/*
 * Turns emoticon codes into grid cells that show images. newView builds a fixed-height ImageView
 * whose clicks go to the listener given at construction. bindView shows ordinary codes from a
 * bundled drawable resource. For extra codes, bindView looks up a detail row by set id and detail
 * order, then loads its URL with access-token, device-id and device-type headers. Each bound view
 * carries an EmoticonTag, or null when nothing could be shown; the asynchronous load compares
 * against this tag to drop results for a view that was rebound.
 */
package unnamed;

import com.bumptech.glide.load.model.LazyHeaders;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lansabex.common.CommonApplication;
import com.lansabex.knox.main.emoticon.EmoticonDetailItem;

/**
 * Overrides newView and bindView of FilterableAdapter; the context field used in newView is
 * inherited from that base class.
 */
public class EmoticonGridAdapter extends FilterableAdapter {

    public static final String TAG = EmoticonGridAdapter.class.getSimpleName();

    /**
     * May be null, and may be replaced after cells exist, because the click handler built in
     * newView reads it at click time.
     */
    public View.OnClickListener clickListener;

    public EmoticonGridAdapter(Context context, ItemProvider itemProvider, View.OnClickListener listener) {
        super(context, itemProvider);
        this.clickListener = listener;
    }

    /**
     * The click handler in newView reads the listener through this on every click, so it always
     * sees the current field value.
     */
    public static View.OnClickListener getClickListener(EmoticonGridAdapter adapter) {
        return adapter.clickListener;
    }

    public static String getLogTag() {
        return TAG;
    }

    /**
     * Returns null after logging a warning if the module lookup throws; bindView sends the result
     * as the x-access-token header.
     */
    public static Object getAccessToken() {
        try {
            return ModuleManager.getInstance().getLifeCycleModule().getAccessToken();
        } catch (Exception e) {
            Logger2.logWarning(e.getMessage(), TAG);
            return null;
        }
    }

    /**
     * Returns null after logging a warning if the lookup throws; bindView unboxes the result as a
     * Long and writes it in decimal, so 42 becomes "42".
     */
    public static Object getDeviceId() {
        try {
            return ModuleManager.getInstance().getLifeCycleModule().getDeviceId();
        } catch (Exception e) {
            Logger2.logWarning(e.getMessage(), TAG);
            return null;
        }
    }

    @Override
    public void bindView(Context context, String code, View view) {
        // A value of -1 marks a code with no bundled resource; only the non-extra branch checks
        // it.
        int imageResourceId = EmoticonIndexTable.getIndex(code);
        // The known flag reaches the tag only for non-extra codes; extra codes are always tagged
        // as known.
        boolean isKnown = AppConstants2.isKnownEmoticonAlt(code);
        boolean isAnimation = AppConstants2.isExtraEmoticon(code);
        final ImageView imageView = (ImageView) view;

        EmoticonTag tag;

        // On an unknown code, both the image and the tag are cleared so a recycled view does not
        // keep showing the previous emoticon.
        if (!isAnimation) {
            tag = new EmoticonTag(code, isKnown, null, false);

            if (imageResourceId != -1) {
                imageView.setImageResource(imageResourceId);
                imageView.setTag(tag);
            } else {
                imageView.setImageBitmap(null);
                imageView.setTag(null);
                if (Logger2.isErrorEnabled()) {
                    Logger2.logError(StringUtils.concat("Unknown emoticon code.", code), TAG);
                }
            }
        } else {
            // Extra emoticon codes hold "<set id>|<detail>" after a five-character prefix
            int setIdIndex = 5;

            // Drops the first five characters; if "12|3" remains, parts is {"12","3"} and the row
            // for set id 12, detail order "3" is looked up.
            String nonEmoticonCode = code.substring(setIdIndex, code.length());
            String[] parts = nonEmoticonCode.split("\\|");

            EmoticonDetailItem result = findEmoticonDetail(Integer.parseInt(parts[0]), parts[1]);
            tag = new EmoticonTag(code, true, result, isAnimation);

            // A missing row or an empty file name clears the view and its tag, even when the row
            // has a URL.
            if (result == null || result.getFileName().isEmpty()) {
                imageView.setImageBitmap(null);
                imageView.setTag(null);
                if (Logger2.isErrorEnabled()) {
                    Logger2.logError(StringUtils.concat("There is no emoticon Url.", code), TAG);
                }
            } else {
                // Only a non-empty URL starts a load; with no URL, the view keeps its current
                // image and only receives the tag below.
                if (result.getUrl() != null && !result.getUrl().isEmpty()) {
                    // The tag is set before the load starts so the identity check in
                    // onResourceReady passes unless the view is rebound meanwhile.
                    final EmoticonTag expectedTag = tag;
                    imageView.setTag(tag);
                    String url = result.getUrl() + "?os=Android&size=large";

                    UrlModel urlModel = new UrlModel(url, new LazyHeaders.Builder()
                            .addHeader("x-access-token", (String) getAccessToken())
                            .addHeader("x-device-id", Long.toString(((Long) getDeviceId()).longValue()))
                            .addHeader("x-device-type", "mobile")
                            .build());

                    // DiskCacheStrategy.NONE keeps this response out of the disk cache.
                    ImageLoader.getRequestManager(CommonApplication.getAppContext()).load(urlModel).diskCacheStrategy(DiskCacheStrategy.NONE).into(new DrawableTarget<AnimatedDrawableBase>() {

                        @Override
                        public void onResourceReady(AnimatedDrawableBase resource, ResourceReadyListener<? super AnimatedDrawableBase> transition) {
                            // Ignore a result for a cell that has since been rebound.
                            if (imageView.getTag() != expectedTag) {
                                return;
                            }
                            // A null resource is logged but still set, which clears the image.
                            if (resource == null) {
                                Logger2.logError("resource is null", EmoticonGridAdapter.getLogTag());
                            }

                            imageView.setImageDrawable(resource);
                        }
                    });
                }

                // Sets the tag again, so extra codes with a file name are tagged whether or not a
                // load was started.
                imageView.setTag(tag);
            }
        }
    }

    /**
     * Returns null when the cursor is null or has no rows, or when anything throws; failures are
     * logged. Only the first row is read, and the item's last constructor argument is always null.
     */
    public final EmoticonDetailItem findEmoticonDetail(int setId, String detailOrder) {
        EmoticonDetailItem result = null;
        try {
            Cursor cursor = ModuleManager.getInstance().getMediaModule().getOneEmoticonDetailInfo(CommonApplication.getAppContext().getContentResolver(),
                    setId, detailOrder);

            if (cursor != null) {
                try {
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        int emoticonSetId = cursor.getInt(cursor.getColumnIndex(EmoticonColumn2.EMOTICON_SET_ID.getColumnName()));
                        int emoticonDetailOrder = cursor.getInt(cursor.getColumnIndex(EmoticonColumn2.EMOTICON_DETAIL_ORDER.getColumnName()));
                        String emoticonDetailName = cursor.getString(cursor.getColumnIndex(EmoticonColumn2.EMOTICON_DETAIL_NAME.getColumnName()));
                        String emoticonDetailFileName = cursor.getString(cursor.getColumnIndex(EmoticonColumn2.EMOTICON_DETAIL_FILENAME.getColumnName()));
                        long emoticonUpdateTime = cursor.getLong(cursor.getColumnIndex(EmoticonColumn2.EMOTICON_DETAIL_UPDATETIME.getColumnName()));
                        String emoticonDetailUrl = cursor.getString(cursor.getColumnIndex(EmoticonColumn2.EMOTICON_DETAIL_URL.getColumnName()));
                        result = new EmoticonDetailItem(emoticonSetId, emoticonDetailOrder, emoticonDetailName, emoticonDetailFileName,
                                emoticonUpdateTime, emoticonDetailUrl, null);
                    }
                } catch (Throwable e) {
                    // On a failure while reading, the cursor is closed, any close failure is
                    // attached as suppressed, and the original error is rethrown to the outer
                    // catch.
                    try {
                        cursor.close();
                    } catch (Throwable throwable) {
                        e.addSuppressed(throwable);
                    }
                    throw e;
                }
            }
            // On a normal read, the cursor is closed here.
            if (cursor != null) cursor.close();
        } catch (Exception e) {
            Logger2.logException(e, TAG);
        }

        return result;
    }

    @Override
    public View newView(Context context, ViewGroup parent) {
        // Uses the inherited context, not the parameter; width fills the column and height comes
        // from a dimension resource.
        ImageView imageView = new ImageView(this.context);
        imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                this.context.getResources().getDimensionPixelOffset(com.lansabex.docviewer.R.dimen.sticon_gridview_item_height)));
        // Scales each emoticon to fit inside the cell while keeping its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setBackgroundResource(com.lansabex.squaremessenger.R.drawable.gridview_selector);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (EmoticonGridAdapter.getClickListener(EmoticonGridAdapter.this) != null) {
                    EmoticonGridAdapter.getClickListener(EmoticonGridAdapter.this).onClick(v);
                }
            }
        });

        return imageView;
    }

    /**
     * bindView sets an instance of this as the view tag and compares it by identity. The detail
     * item is null for non-extra codes.
     */
    public static class EmoticonTag {
        public String code;
        public boolean isKnown;
        public EmoticonDetailItem emoticonDetailItem;
        public boolean isAnimation;

        public EmoticonTag(String code, boolean isKnown, EmoticonDetailItem emoticonDetailItem, boolean isAnimation) {
            this.code = code;
            this.isKnown = isKnown;
            this.emoticonDetailItem = emoticonDetailItem;
            this.isAnimation = isAnimation;
        }

        public String getCode() {
            return code;
        }

        public EmoticonDetailItem getEmoticonDetailItem() {
            return emoticonDetailItem;
        }

        /**
         * Boxes the primitive field into a Boolean.
         */
        public Boolean getIsAnimation() {
            return isAnimation;
        }

        public Boolean getIsKnown() {
            return isKnown;
        }
    }
}
