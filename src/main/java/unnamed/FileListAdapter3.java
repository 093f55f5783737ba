/*
 * Feeds an adapter-backed list from file items. getView inflates the given layout only when no row
 * is offered for reuse, and caches that row's views in a ViewHolder stored as its tag. It then
 * fills the thumbnail through the shared ImageLoader2, the name, and a date-and-size subtitle that
 * directories hide. The caller's list is kept by reference, so getCount and getView always see its
 * current contents.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansabex.docviewer.R;

import java.util.ArrayList;

public class FileListAdapter3 extends BaseAdapter {

    public Context context;
    public ArrayList<FileItem2> items;
    public LayoutInflater inflater;
    public int layoutId;

    public ImageLoader2 thumbnailLoader;

    public FileListAdapter3(Context context, int layoutId, ArrayList<FileItem2> objects, ImageLoader2 loader) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.items = objects;
        this.layoutId = layoutId;

        this.thumbnailLoader = loader;
    }

    public static FileListAdapter3 create(Context context, int layoutId, ArrayList<FileItem2> objects, ImageLoader2 loader) {
        return new FileListAdapter3(context, layoutId, objects, loader);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id does not follow an item when items are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // A null convertView means there is no row to reuse, so one is inflated and given a new
        // ViewHolder as its tag. Otherwise the tag set at that earlier inflation is reused, which
        // relies on every row coming from this adapter.
        if(convertView == null) {
            convertView = inflater.inflate(layoutId, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        FileItem2 item = items.get(position);

        // A new FileIconTask goes to the loader on every bind, including reused rows, so the
        // thumbnail view is always paired with the current item's path.
        FileIconTask task = new FileIconTask(item.getPath(), item);
        thumbnailLoader.loadImage(holder.thumbnail, task);

        holder.titleView.setText(item.getName());
        holder.subtitleView.setText(item.getDateText() + "  " + item.getSizeText());
        holder.titleView.setTextColor(context.getResources().getColor(R.color.color_111111_ffffff));
        holder.subtitleView.setTextColor(context.getResources().getColor(R.color.color_767676_797979));

        // Visibility is set in both branches because a reused row may still carry the setting from
        // a previous item.
        if(item.getFileType() == AttachmentFileUtils.FileType.DIRECTORY) {
            holder.subtitleView.setVisibility(View.GONE);
        }
        else {
            holder.subtitleView.setVisibility(View.VISIBLE);
        }

        holder.rootLayout.setBackgroundResource(R.drawable.setting_listview_selector);
        return convertView;
    }

    public static class ViewHolder {
        public ImageView thumbnail;
        public TextView titleView;
        public TextView subtitleView;
        public RelativeLayout rootLayout;

        @SuppressLint("NewApi")
        public ViewHolder(View v) {
            thumbnail = (ImageView) v.findViewById(com.lansabex.squaremessenger.R.id.image1);
            thumbnail.setAdjustViewBounds(true);
            // setBackground exists only from API 16, so older devices clear the background with
            // setBackgroundDrawable instead.
            if(Build.VERSION.SDK_INT < 16) {
                thumbnail.setBackgroundDrawable(null);
            }
            else {
                thumbnail.setBackground(null);
            }
            titleView = (TextView) v.findViewById(com.lansabex.squaremessenger.R.id.text1);
            // Middle ellipsis keeps both the start and the end of a long name visible, where a
            // file extension would sit.
            titleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            subtitleView = (TextView) v.findViewById(io.adaptivecards.R.id.text2);
            rootLayout = (RelativeLayout) v.findViewById(com.lansabex.squaremessenger.R.id.layoutBg);
        }
    }
}
