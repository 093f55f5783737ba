/*
 * Shows a list of options in a MessageBottomSheetDialog that has a RecyclerView body and no
 * footer. Both methods give the sheet a DelegatingAdapter whose delegate inflates OptionViewHolder
 * rows and binds one label and one icon per position. A tap dismisses the sheet, stores the tapped
 * label in the row view's tag and passes that view to the caller's listener, which reads the
 * choice from getTag(). The title also serves as the fragment tag passed to show.
 */
package unnamed;

import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.common.CommonApplication;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;

public class BottomSheetHelper {
    /**
     * labels and icons are paired by index and the row count is labels.size(), so icons needs at
     * least as many entries as labels or binding a row throws IndexOutOfBoundsException.
     */
    public static void showOptionsSheet(FragmentManager fragmentManager, String title, ArrayList<String> labels, ArrayList<Integer> icons, View.OnClickListener listener) {
        final MessageBottomSheetDialog bottomSheet = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.RECYCLER, MessageBottomSheetDialog.FooterType.NONE);
        DelegatingAdapter adapter = new DelegatingAdapter<>(labels.size(), new DelegatingAdapter.ViewHolderDelegate() {
            @Override
            public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
                return OptionViewHolder.createViewHolder(parent, viewType);
            }

            @Override
            public void bindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
                OptionViewHolder holder = (OptionViewHolder) viewHolder;
                holder.label.setText(labels.get(position));
                holder.icon.setImageResource(icons.get(position));
            }
        });
        bottomSheet.setAdapter(adapter);
        bottomSheet.setTitle(title);
        // The callback gets the clicked row view rather than an index; the label is put in the tag
        // before the caller's listener runs.
        bottomSheet.setContentItem(new RecyclerViewClickHelper.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, int position, View view) {
                // The sheet is dismissed before the caller's listener is called.
                bottomSheet.dismiss();
                view.setTag(labels.get(position));
                listener.onClick(view);
            }
        });
        bottomSheet.show(fragmentManager, title);
    }

    /**
     * Icons come from a resource array chosen by showDownloadFileMenu, while the labels are passed
     * in as a plain array.
     */
    public static void showFileOptionsSheet(FragmentManager fragmentManager, boolean isGroup,
                                            boolean isGuest, boolean showDownloadFileMenu,
                                            String[] labels, String title, View.OnClickListener listener) {
        TypedArray icons;

        // Two icon arrays exist, one with the download entry and one without; the caller's labels
        // have to match the chosen array by index.
        if (showDownloadFileMenu) {
            icons = CommonApplication.getAppContext().getResources().obtainTypedArray(R.array.file_remove_bottom_sheet_option_images);
        } else {
            icons = CommonApplication.getAppContext().getResources().obtainTypedArray(R.array.file_remove_bottom_sheet_option_images_no_download);
        }
        // Resource ids are copied into a plain int array so the TypedArray can be recycled at
        // once; bindViewHolder later reads only iconIds. An entry that is not a resource yields 0.
        final int[] iconIds = new int[icons.length()];
        for (int i = 0; i < iconIds.length; i++) {
            iconIds[i] = icons.getResourceId(i, 0);
        }
        // Recycling has to happen after the copy loop, because the TypedArray must not be read
        // once it is recycled.
        icons.recycle();

        final MessageBottomSheetDialog bottomSheet = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.RECYCLER, MessageBottomSheetDialog.FooterType.NONE);
        // The row count is labels.length, so a label array longer than the chosen icon array fails
        // when the extra rows are bound.
        DelegatingAdapter adapter = new DelegatingAdapter<>(labels.length, new DelegatingAdapter.ViewHolderDelegate() {
            @Override
            public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
                return OptionViewHolder.createViewHolder(parent, viewType);
            }

            @Override
            public void bindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
                OptionViewHolder holder = (OptionViewHolder) viewHolder;
                holder.label.setText(labels[position]);
                holder.icon.setImageResource(iconIds[position]);
            }
        });
        bottomSheet.setAdapter(adapter);
        bottomSheet.setTitle(title);
        bottomSheet.setContentItem(new RecyclerViewClickHelper.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, int position, View view) {
                bottomSheet.dismiss();
                // The tag holds the label string, the same as in showOptionsSheet, so one listener
                // can serve both sheets.
                view.setTag(labels[position].toString());
                listener.onClick(view);
            }
        });
        bottomSheet.show(fragmentManager, title);
    }

    /**
     * Row holder that keeps the icon and label views looked up by id in the bottom_sheet_file_item
     * layout.
     */
    public static class OptionViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView label;

        public OptionViewHolder(View itemView) {
            super(itemView);

            icon = (ImageView) itemView.findViewById(R.id.mobile_icon);
            label = (TextView) itemView.findViewById(R.id.presence_status_mobile);
        }

        /**
         * viewType is ignored, so every row uses the same layout; attachToRoot is false because
         * RecyclerView attaches the row itself.
         */
        public static OptionViewHolder createViewHolder(ViewGroup parent, int viewType) {
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            final View view = inflater.inflate(R.layout.bottom_sheet_file_item, parent, false);
            return new OptionViewHolder(view);
        }
    }
}
