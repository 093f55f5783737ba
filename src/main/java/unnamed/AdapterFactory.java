/*
 * Both factory methods return one adapter class, and the animated flag is the only difference
 * between them, choosing the cell height. Cells are plain ImageViews created once and then
 * recycled. The listener is attached only at creation, while the image and tag are reset for each
 * position.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;

/**
 * Grid adapters for the built-in emoticon tabs of EmoticonContainer: one cell per emoticon code,
 * showing the code's bundled image and carrying the code itself as the cell's tag, which the
 * tab's click listener reads.
 */
public final class AdapterFactory {

    private AdapterFactory() {
    }

    /**
     * Static emoticons, inserted into the text when tapped.
     */
    public static ListAdapter createEmoticonAdapter(Context context, String[] keys, View.OnClickListener listener) {
        return new CodeGridAdapter(context, keys, listener, false);
    }

    /**
     * Animated emoticon sets, sent as a sticker when tapped; their cells are taller.
     */
    public static ListAdapter createAnimatedAdapter(Context context, String[] keys, View.OnClickListener listener) {
        return new CodeGridAdapter(context, keys, listener, true);
    }

    public static class CodeGridAdapter extends BaseAdapter {
        public final Context context;
        public final String[] keys;
        public final View.OnClickListener listener;
        public final boolean animated;

        public CodeGridAdapter(Context context, String[] keys, View.OnClickListener listener, boolean animated) {
            this.context = context;
            // A null key array becomes empty, so getCount returns 0 and the grid shows no cells
            // instead of failing.
            this.keys = keys != null ? keys : new String[0];
            this.listener = listener;
            this.animated = animated;
        }

        @Override
        public int getCount() {
            return keys.length;
        }

        @Override
        public Object getItem(int position) {
            return keys[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView;
            // A recycled view of any other kind is dropped; an ImageView handed back by the grid
            // already has its size, scale type and listener.
            if (convertView instanceof ImageView) {
                imageView = (ImageView) convertView;
            } else {
                imageView = new ImageView(context);
                int height = context.getResources().getDimensionPixelOffset(com.lansabex.docviewer.R.dimen.sticon_gridview_item_height);
                // Static cells get two thirds of the dimension, animated ones all of it: with 90
                // px that is 60 px versus 90 px, and integer division turns 100 px into 66 px.
                imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        animated ? height : height * 2 / 3));
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setOnClickListener(listener);
            }
            String code = keys[position];
            int resId = AppConstants2.getEmoticonResId(code);
            // A code with no bundled image (-1) clears the drawable, so a recycled cell does not
            // keep the previous code's picture.
            if (resId != -1) {
                imageView.setImageResource(resId);
            } else {
                imageView.setImageDrawable(null);
            }
            // The tag is set on every bind, not only at creation, because a recycled cell must
            // report its current code to the listener.
            imageView.setTag(code);
            return imageView;
        }
    }
}
