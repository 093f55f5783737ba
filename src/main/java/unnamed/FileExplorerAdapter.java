/*
 * RecyclerView adapter that lists FileItem2 entries with a thumbnail, a name and a detail line,
 * and keeps a multi-selection. onBindViewHolder passes each row to bindItem, which fills the
 * holder and sets a click listener. A click on a directory reports its position to the listener. A
 * click on any other file toggles it in selectedItems, tells the listener and redraws every row.
 * selectedItems is read on each bind to draw the checkbox and background, and deselectItem lets
 * the caller remove a selection from outside.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.docviewer.R;

import java.util.ArrayList;
import java.util.List;

public class FileExplorerAdapter extends RecyclerView.Adapter<FileExplorerAdapter.FileViewHolder> {

    public ImageLoader2 imageLoader;
    public List<FileItem2> files;
    /**
     * Membership uses List.contains, so it depends on FileItem2 equality; entries are kept in
     * selection order.
     */
    public List<FileItem2> selectedItems = new ArrayList<>();
    public ItemListener listener;
    public Context context;

    public FileExplorerAdapter(Context context, List<FileItem2> files, ImageLoader2 imageLoader, ItemListener listener) {
        this.files = files;
        this.imageLoader = imageLoader;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    public final void bindItem(FileViewHolder fileViewHolder, FileItem2 fileItem, int position) {

        // A thumbnail request is made on every bind, including when a holder is recycled.
        FileThumbnailView fileThumbnailView = new FileThumbnailView(fileItem.getPath(), fileItem);
        imageLoader.loadImage(fileViewHolder.thumbnailView, fileThumbnailView);

        fileViewHolder.nameView.setText(fileItem.getName());
        fileViewHolder.nameView.setEllipsize(TextUtils.TruncateAt.MIDDLE);

        // Audio and video show the formatted date and duration; every other type shows date text
        // and size text. Both parts are joined by two spaces.
        if (fileItem.getFileType() == AttachmentFileUtils.FileType.AUDIO || fileItem.getFileType() == AttachmentFileUtils.FileType.VIDEO) {
            String dateInfo = AppUtil2.getInstance().formatDate(fileItem.getDate());
            String duration = AppUtil2.getInstance().formatDuration(fileItem.getDuration());
            fileViewHolder.detailView.setText(dateInfo + "  " + duration);
        } else {
            String dateInfo = fileItem.getDateText();
            String fileSize = fileItem.getSizeText();
            fileViewHolder.detailView.setText(dateInfo + "  " + fileSize);
        }

        // 파일 타입에 따라 달리 표시
        if (fileItem.getFileType() == AttachmentFileUtils.FileType.DIRECTORY) {
            // Each branch sets all three views, because a recycled holder may last have shown the
            // other kind of row.
            fileViewHolder.checkboxView.setVisibility(View.GONE);
            fileViewHolder.detailView.setVisibility(View.GONE);
            fileViewHolder.folderIconView.setVisibility(View.VISIBLE);
        } else {
            fileViewHolder.checkboxView.setVisibility(View.VISIBLE);
            fileViewHolder.detailView.setVisibility(View.VISIBLE);
            fileViewHolder.folderIconView.setVisibility(View.GONE);
        }

        // Selected and unselected states are both written in full for the same recycling reason.
        if (selectedItems.contains(fileItem)) {
            fileViewHolder.checkboxView.setSelected(true);
            fileViewHolder.backgroundLayout.setSelected(true);
            fileViewHolder.backgroundLayout.setBackgroundColor(ColorUtil.getColor(context, R.color.color_eaf3fd_4c525a));
        } else {
            fileViewHolder.checkboxView.setSelected(false);
            fileViewHolder.backgroundLayout.setSelected(false);
            fileViewHolder.backgroundLayout.setBackgroundColor(ColorUtil.getColor(context, R.color.transparent));
        }

        // Captures the position at bind time. This is safe because every selection change calls
        // notifyDataSetChanged, which rebinds rows and replaces the listener.
        fileViewHolder.itemView.setOnClickListener((v) -> {
            onItemClicked(fileItem, position, v);
        });
    }

    /**
     * A directory click never changes the selection; the listener decides what to do with the
     * position.
     */
    private void onItemClicked(FileItem2 fileItem, int position, View preSelectedView) {
        if (fileItem.getFileType() == AttachmentFileUtils.FileType.DIRECTORY) {
            listener.onDirectoryClicked(position);
        } else {
            if (selectedItems.contains(fileItem)) {
                selectedItems.remove(fileItem);
            } else {
                selectedItems.add(fileItem);
            }
            listener.onItemSelected(fileItem);
            // Redraws every row rather than only the clicked one, so the checkbox and background
            // of the toggled row are refreshed.
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(FileViewHolder holder, int position) {
        FileItem2 fileItem = files.get(position);
        bindItem(holder, fileItem, position);
    }

    @Override
    public FileExplorerAdapter.FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(com.lansabex.squaremessenger.R.layout.list_item_teams_file_explorer_v2, parent, false);
        return new FileViewHolder(view);
    }

    public class FileViewHolder extends RecyclerView.ViewHolder {
        public ImageView checkboxView;
        public ImageView folderIconView;
        public ImageView thumbnailView;
        public TextView nameView;
        public TextView detailView;
        public ConstraintLayout backgroundLayout;

        public FileViewHolder(View itemView) {
            super(itemView);
            checkboxView = itemView.findViewById(com.lansabex.squaremessenger.R.id.checkbox_selected_file);
            folderIconView = itemView.findViewById(com.lansabex.squaremessenger.R.id.image3);
            thumbnailView = itemView.findViewById(com.lansabex.squaremessenger.R.id.image1);
            thumbnailView.setAdjustViewBounds(true);

            // Both branches clear the thumbnail background; older platforms only have the
            // deprecated call.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                //noinspection deprecation
                thumbnailView.setBackgroundDrawable(null);
            } else {
                thumbnailView.setBackground(null);
            }

            nameView = itemView.findViewById(com.lansabex.squaremessenger.R.id.text_file1);
            // The ellipsize mode is set here once and again in bindItem.
            nameView.setEllipsize(TextUtils.TruncateAt.MIDDLE);

            detailView = itemView.findViewById(com.lansabex.squaremessenger.R.id.text_file2);

            backgroundLayout = itemView.findViewById(com.lansabex.squaremessenger.R.id.layoutFTBg);
        }
    }

    public interface ItemListener {
        void onDirectoryClicked(int position);

        void onItemSelected(FileItem2 selectedFile);
    }

    /**
     * Does nothing, and triggers no redraw, for an item that is not selected; the listener is not
     * told.
     */
    public void deselectItem(FileItem2 fileItem) {
        if (selectedItems.contains(fileItem)) {
            selectedItems.remove(fileItem);
            notifyDataSetChanged();
        }
    }
}
