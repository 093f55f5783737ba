/*
 * List adapter that shows the files of a document pack as rows, each with a caption and a
 * file-type icon. getView reuses rows through a holder stored in the view tag. The holder looks up
 * its child views on first use and caches them. bindIcon picks a drawable from the caption's file
 * extension.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansabex.docviewer.apis.common.DVUtils;
import com.lansabex.docviewer.apis.data.response.ResDOPackInfo;
import com.lansabex.docviewer.R.color;
import com.lansabex.docviewer.R.drawable;
import com.lansabex.docviewer.R.id;
import com.lansabex.docviewer.R.layout;

public class DocPackAdapter extends ArrayAdapter<ResDOPackInfo.FileEntry> {
    /**
     * getView casts this to Activity to inflate rows, so the adapter must be built with an
     * Activity context.
     */
    public Context context = null;
    public ResDOPackInfo packInfo = null;

    /**
     * The pack's file entry list becomes the adapter's items; getFileEntry reads
     * packInfo.getFileEntryList() directly rather than the adapter's own items.
     */
    public DocPackAdapter(Context context, ResDOPackInfo packInfo){
        super(context, layout.dvp1_pack_item_row, packInfo.getFileEntryList());
        this.context = context;
        this.packInfo = packInfo;
    }

    public final ResDOPackInfo.FileEntry getFileEntry(int position) {
        return packInfo.getFileEntryList().get(position);
    }

    public final void bindIcon(PackItemViewHolder holder, int position) {
        ImageView iconView = null;
        // The caption serves as the file path, and lowercasing makes, for example, REPORT.PDF
        // select the pdf icon.
        String filePath = getFileEntry(position).mCaption;
        String fileExt = DVUtils.extractFileExt(filePath).toLowerCase();
        int iconId;
        // Extension groups are tested in order and the first match wins; anything not listed gets
        // the generic icon.
        if (DVUtils.isIncluded(fileExt, "htm", "html", "mht", "mhtml"))
            iconId = drawable.dvp1_ic_mail_attachment_html;
        else if (DVUtils.isIncluded(fileExt, "eml"))
            iconId = drawable.dvp1_ic_mail_attachment_email;
        else if (DVUtils.isIncluded(fileExt, "txt"))
            iconId = drawable.dvp1_ic_mail_attachment_txt;
        else if (DVUtils.isIncluded(fileExt, "doc", "dot", "doct", "rtf", "docx"))
            iconId = drawable.dvp1_ic_mail_attachment_doc;
        else if (DVUtils.isIncluded(fileExt, "xls", "xlsx", "xlsm"))
            iconId = drawable.dvp1_ic_mail_attachment_excel;
        else if (DVUtils.isIncluded(fileExt, "ppt", "pptx"))
            iconId = drawable.dvp1_ic_mail_attachment_ppt;
        else if (DVUtils.isIncluded(fileExt, "pdf"))
            iconId = drawable.dvp1_ic_mail_attachment_pdf;
        else if (DVUtils.isIncluded(fileExt, "gul"))
            iconId = drawable.dvp1_ic_mail_attachment_jungum;
        else if (DVUtils.isIncluded(fileExt, "zip", "rar"))
            iconId = drawable.dvp1_ic_mail_attachment_zip;
        else if (DVUtils.isIncluded(fileExt, "bmp", "png", "jpg", "jpeg", "tif", "tiff", "gif"))
            iconId = drawable.dvp1_ic_mail_attachment_image;
        else if (DVUtils.isIncluded(fileExt, "hwp"))
            iconId = drawable.dvp1_ic_mail_attachment_hwp;
        else
            iconId = drawable.dvp1_ic_mail_attachment_etc;
        iconView = holder.getIconView(context);
        iconView.setImageResource(iconId);
    }

    public static class PackItemViewHolder {
        public View itemView = null;
        public ImageView iconView = null;
        public TextView captionView = null;

        public PackItemViewHolder(View v) {
            itemView = v;
        }

        /**
         * The context argument is unused; the ImageView is found once and then cached in the
         * field.
         */
        public ImageView getIconView(Context context) {
            if (iconView == null)
                iconView = (ImageView) itemView.findViewById(id.img_icon);
            return iconView;
        }

        /**
         * The text colour is applied only on the first lookup, and reused rows keep it because the
         * cached view is returned afterwards.
         */
        public TextView getCaptionView(Context context) {
            if (captionView == null) {
                captionView = (TextView) itemView.findViewById(id.lbl_item);
                captionView.setTextColor(ColorUtil.getColor(captionView.getContext(), color.dvp1_list_text_color));
            }
            return captionView;
        }
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        PackItemViewHolder viewHolder = null;
        View rowView = convertView;
        // A row is inflated and given a new holder only when no recycled view is passed in;
        // otherwise the holder saved in the tag is reused, so child lookups happen once per row.
        if (rowView == null) {
            // Inflating with a null parent means the inflater applies no layout parameters from
            // the row root.
            rowView = ((Activity)context).getLayoutInflater().inflate(layout.dvp1_pack_item_row, null);
            viewHolder = new PackItemViewHolder(rowView);
            rowView.setTag(viewHolder);
        } else
            viewHolder = (PackItemViewHolder) rowView.getTag();

        String filePath = getFileEntry(position).mCaption;
        viewHolder.getCaptionView(context).setText(filePath);
        // A single-line TextView is needed for a marquee, and the selected state set next is what
        // lets it scroll.
        viewHolder.getCaptionView(getContext()).setSingleLine(true);
        viewHolder.getCaptionView(context).setSelected(true); // 마퀴 효과
        
        bindIcon(viewHolder, position);

        // The background selector is reapplied on every bind, so recycled rows always carry it.
        rowView.setBackgroundResource(drawable.dvp1_list_bg_selector);
        return rowView;
    }
}
