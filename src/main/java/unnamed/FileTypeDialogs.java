/*
 * Builds bottom-sheet dialogs on MessageBottomSheetDialog for choosing a file type, choosing a
 * filter or sort option, and confirming a delete. Option arrays come from getFileTypeOptions and
 * getFilterOptions, and every selectedPosition is an index into the array being shown, so the
 * order of those lists matters. For the two choosers, the chosen ChatActionType is put on the
 * clicked View's tag before the caller's OnClickListener runs, so the listener reads the choice
 * with view.getTag(). The file-type chooser uses FileTypeAdapter and FileTypeViewHolder in a
 * four-column grid, and the option list uses DelegatingAdapter with PresenceViewHolder rows.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.common.CommonApplication;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.List;

public class FileTypeDialogs
{
    /**
     * Shows the file-type grid as a custom body with no footer; selectedPosition indexes
     * getFileTypeOptions, so 0 highlights ALL and -1 highlights nothing. The title is also used as
     * the fragment tag.
     */
    public final static void showFileTypeFilterDialog(final FragmentManager fragmentManager, final Context context, final String title, int selectedPosition, final View.OnClickListener onClickListener)
    {
        final MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.CUSTOM, MessageBottomSheetDialog.FooterType.NONE);
        dialog.setTitle(title);
        // The dialog is handed to the adapter so a tap on a cell can close it after the listener
        // runs.
        dialog.setCustomView(createFileTypeFilterView(context,  getFileTypeOptions(), onClickListener, dialog, selectedPosition));
        dialog.setDividerVisible(false);
        dialog.show(fragmentManager, title);
    }

    /**
     * Shows options as a recycler list with one row per element of options; hasIcon chooses
     * between per-option icons and hidden icons with a bold selected label.
     */
    public final static void showOptionDialog(final FragmentManager fragmentManager, final String title, final ChatActionType[] options, final int selectedPosition, final View.OnClickListener onClickListener, final boolean hasIcon)
    {
        MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.RECYCLER, MessageBottomSheetDialog.FooterType.NONE);
        dialog.setAdapter(new DelegatingAdapter<RecyclerView.ViewHolder>(options.length, new DelegatingAdapter.ViewHolderDelegate()
        {
            @Override
            public RecyclerView.ViewHolder createViewHolder(final ViewGroup parent, final int viewType)
            {
                return PresenceViewHolder.create(parent, viewType);
            }

            @Override
            public void bindViewHolder(RecyclerView.ViewHolder holder, int position)
            {
                PresenceViewHolder vh = (PresenceViewHolder)holder;
                // The label's own tag also carries the option, separate from the tag set on the
                // tapped view when a row is clicked.
                PresenceViewHolder.getPresenceStatusView(vh).setTag(options[position]);
                PresenceViewHolder.getPresenceStatusView(vh).setText(CommonApplication.getAppContext().getString(options[position].getLabelResId()));
                // The icon's selected state follows selectedPosition in every branch below, so
                // with -1 no icon is marked selected.
                PresenceViewHolder.getMobileIconView(vh).setSelected(selectedPosition == position);

                // Any selectedPosition other than -1, with icons, gives every row the selector
                // background, an unselected container and normal text. The image cleared here is
                // set again by the hasIcon block further down. Example: selectedPosition 2 and
                // hasIcon true: only row 2's icon view is marked selected.
                if(selectedPosition != -1 && hasIcon)
                {
                    PresenceViewHolder.getMobileIconView(vh).setBackgroundResource(R.drawable.select_range_selector);
                    PresenceViewHolder.getMobileIconView(vh).setImageResource(0);
                    vh.container.setSelected(false);
                    PresenceViewHolder.getPresenceStatusView(vh).setTypeface(PresenceViewHolder.getPresenceStatusView(vh).getTypeface(), Typeface.NORMAL);
                }
                else if(selectedPosition >= 0 && !hasIcon)
                {
                    if(position == selectedPosition)
                    {
                        vh.container.setSelected(true);
                        PresenceViewHolder.getPresenceStatusView(vh).setTypeface(PresenceViewHolder.getPresenceStatusView(vh).getTypeface(), Typeface.BOLD);
                    }
                }
                else
                {
                    vh.container.setSelected(false);
                    PresenceViewHolder.getPresenceStatusView(vh).setTypeface(PresenceViewHolder.getPresenceStatusView(vh).getTypeface(), Typeface.NORMAL);
                }

                // Runs after the branches above, so with icons each row ends up showing its
                // option's icon; without icons the icon view takes no space.
                if(hasIcon)
                {
                    PresenceViewHolder.getMobileIconView(vh).setImageResource(options[position].getIconResId());
                }
                else
                {
                    PresenceViewHolder.getMobileIconView(vh).setVisibility(View.GONE);
                }
            }
        }));
        dialog.setTitle(title);
        // A row tap closes the dialog first, then tags the tapped view with its option and
        // notifies the caller.
        dialog.setContentItem((recyclerView, position, view) ->
        {
            dialog.dismiss();
            view.setTag(options[position]);
            onClickListener.onClick(view);
        });

        dialog.show(fragmentManager, title);
    }

    /**
     * Shows a confirmation sheet with a red delete button and a cancel button; mainTitle is both
     * heading and fragment tag, and confirmListener is reached only through the delete button.
     */
    public final static void showDeleteConfirmDialog(final Context context, final FragmentManager fragmentManager, final String mainTitle, final String title, final ConfirmListener confirmListener)
    {
        MessageBottomSheetDialog messageBottomSheetDialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.CUSTOM, MessageBottomSheetDialog.FooterType.BUTTON);
        messageBottomSheetDialog.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.RED);
        messageBottomSheetDialog.setTitle(mainTitle);
        // title is the body text of the description view, not the heading.
        View view = createDescriptionView(context, title);
        messageBottomSheetDialog.setLockScreenFlag(true);
        messageBottomSheetDialog.setOkButton(context.getString(R.string.btn_delete), (dialogInterface, i) -> onDeleteConfirmed(confirmListener, dialogInterface, i));
        messageBottomSheetDialog.setNegativeButton(context.getString(R.string.softkey_cancel), (dialogInterface, i) -> dismissDialog(dialogInterface, i));
        messageBottomSheetDialog.setCustomView(view);
        messageBottomSheetDialog.show(fragmentManager, mainTitle);

    }

    /**
     * Returns the six date ranges when hasSort is false and the two sort orders when it is true; a
     * selectedPosition of 1 therefore means LAST_SEVEN_DAYS in one list and FILE_NAME in the
     * other.
     */
    public final static ChatActionType[] getFilterOptions(boolean hasSort)
    {
        List<ChatActionType> list = new ArrayList<ChatActionType>();

        if(!hasSort)
        {
            list.add(ChatActionType.ALL_DAYS);
            list.add(ChatActionType.LAST_SEVEN_DAYS);
            list.add(ChatActionType.LAST_THIRTY_DAYS);
            list.add(ChatActionType.LAST_SIX_MONTHS);
            list.add(ChatActionType.LAST_ONE_YEAR);
            list.add(ChatActionType.CUSTOM_RANGE);
        }
        else
        {
            list.add(ChatActionType.NEWEST);
            list.add(ChatActionType.FILE_NAME);
        }

        return list.toArray(new ChatActionType[list.size()]);
    }

    /**
     * Eight file types with ALL first; in the four-column grid they fill two rows of four.
     */
    public final static ChatActionType[] getFileTypeOptions()
    {
        List<ChatActionType> list = new ArrayList<ChatActionType>();

        list.add(ChatActionType.ALL);
        list.add(ChatActionType.WORD);
        list.add(ChatActionType.EXCEL);
        list.add(ChatActionType.POWER_POINT);
        list.add(ChatActionType.PDF);
        list.add(ChatActionType.IMAGE);
        list.add(ChatActionType.VIDEO);
        list.add(ChatActionType.COMPRESSED_FILE);

        return list.toArray(new ChatActionType[list.size()]);
    }
    /**
     * Grid adapter for the file-type chooser; it keeps the options, the caller's listener, the
     * dialog to close and the highlighted index.
     */
    public static class FileTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {
        public MessageBottomSheetDialog dialog;
        public ChatActionType[] types = null;
        public View.OnClickListener clickListener = null;
        /**
         * Final, so the highlighted cell cannot move while the sheet is open; a tap closes the
         * sheet instead.
         */
        public final int selectedPosition;

        public FileTypeAdapter(final Context context, final ChatActionType[] chatActionTypes, final View.OnClickListener onClickListener, final MessageBottomSheetDialog dialog, int selectedPosition)
        {
            types = chatActionTypes;
            clickListener = onClickListener;
            this.dialog = dialog;
            this.selectedPosition = selectedPosition;
        }

        @Override
        public int getItemCount()
        {
            return types.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            FileTypeViewHolder vh = (FileTypeViewHolder)holder;

            // Label and icon both come from resource ids on the option, so setText here is given a
            // string resource id.
            FileTypeViewHolder.getNameView(vh).setText(types[position].getLabelResId());
            FileTypeViewHolder.getIconView(vh).setImageResource(types[position].getIconResId());

            // Set on every bind, so a recycled cell cannot keep an old highlight; an out-of-range
            // selectedPosition highlights no cell.
            FileTypeViewHolder.getContainerView(vh).setSelected(position == selectedPosition);

            // The listener is set again on every bind and captures the position being bound.
            FileTypeViewHolder.getContainerView(vh).setOnClickListener(view -> FileTypeAdapter.this.onItemClicked(position, view));

        }

        /**
         * Tags the view before calling the listener so it can read the choice, then dismisses;
         * here dismiss follows the listener, the reverse of the option list's order.
         */
        private void onItemClicked(int position, View view)
        {
            view.setTag(types[position]);
            clickListener.onClick(view);
            dialog.dismiss();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // attachToRoot is false because RecyclerView attaches the inflated cell itself.
            LayoutInflater inflater = (LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View layout = inflater.inflate(R.layout.layout_file_filter_adapter, parent, false);

            return new FileTypeViewHolder(layout);
        }

    }

    public static class FileTypeViewHolder extends RecyclerView.ViewHolder
    {
        public final ImageView icon;
        public final ConstraintLayout container;
        public final TextView nameView;

        /**
         * Looks up the cell's views once per inflated cell so binding does no findViewById calls.
         */
        public FileTypeViewHolder(View v)
        {
            super(v);

            // The container id comes from the com.lansabex.docviewer R class, while the other ids come
            // from this app's R.
            container = (ConstraintLayout)v.findViewById(com.lansabex.docviewer.R.id.container);
            icon = (ImageView)v.findViewById(R.id.file_image);
            nameView = (TextView)v.findViewById(R.id.file_name);
        }

        public static TextView getNameView(FileTypeViewHolder fileTypeViewHolder) {
            return fileTypeViewHolder.nameView;
        }

        public static ImageView getIconView(FileTypeViewHolder fileTypeViewHolder) {
            return fileTypeViewHolder.icon;
        }

        public static ConstraintLayout getContainerView(FileTypeViewHolder fileTypeViewHolder) {
            return fileTypeViewHolder.container;
        }
    }


    /**
     * Row holder for the option list; it caches the icon, the label and the row container.
     */
    public static class PresenceViewHolder extends RecyclerView.ViewHolder {

        public final ImageView mobileIcon;
        public final TextView presenceStatusView;
        /**
         * Assigned only in the constructor; bindViewHolder reads it directly instead of through an
         * accessor.
         */
        public LinearLayout container;

        public PresenceViewHolder(View v) {
            super(v);
            mobileIcon = (ImageView) v.findViewById(R.id.mobile_icon);
            presenceStatusView = (TextView) v.findViewById(R.id.presence_status_mobile);
            container = (LinearLayout) v.findViewById(R.id.containerPresenceStatusMobile);
        }

        public static TextView getPresenceStatusView(PresenceViewHolder presenceViewHolder) {
            return presenceViewHolder.presenceStatusView;
        }

        public static ImageView getMobileIconView(PresenceViewHolder presenceViewHolder) {
            return presenceViewHolder.mobileIcon;
        }

        /**
         * Inflates the row without attaching it, as RecyclerView expects; itemType does not change
         * the layout.
         */
        public static PresenceViewHolder create(ViewGroup parent, int itemType) {
            final View v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.memo_select_group_list_item,
                    parent,
                    false
            );


            return new PresenceViewHolder(v);
        }

    }

    /**
     * Inflated with no parent, so the result is free to be passed to setCustomView; the text goes
     * into the action_description view.
     */
    public static View createDescriptionView(Context context, String title)
    {
        View view = View.inflate(context, R.layout.bottom_sheet_desecription_textview, null);
        TextView titleView = (TextView)view.findViewById(R.id.action_description);
        titleView.setText(title);
        return view;
    }

    public interface ConfirmListener
    {
        void onConfirm();
    }

    /**
     * Puts a FileTypeAdapter on the layout's recycler with a four-column GridLayoutManager and
     * returns the root view for use as the dialog body.
     */
    public static View createFileTypeFilterView(final Context context, final ChatActionType[] types, final View.OnClickListener onClickListener, final MessageBottomSheetDialog dialog, final int selectedPosition)
    {
        final View view = View.inflate(context, R.layout.layout_file_type_filter, null);

        final RecyclerView recyclerView = (RecyclerView)view.findViewById(R.id.file_type_recycler);
        final FileTypeAdapter adapter = new FileTypeAdapter(context,  types, onClickListener, dialog, selectedPosition);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        recyclerView.setAdapter(adapter);

        return view;
    }

    //-- Positive Button Click Action -------------------------------------------------------//
    public static void onDeleteConfirmed(final ConfirmListener confirmListener, DialogInterface dialogInterface, int which)
    {
        // The sheet is closed before onConfirm runs; cancel, unlike dismiss, also fires any cancel
        // listener set on the dialog.
        dialogInterface.cancel();
        confirmListener.onConfirm();
    }

    //-- Negative Button Click Action -------------------------------------------------------//

    public static void dismissDialog(DialogInterface dialogInterface, int which)
    {
        // The cancel button only closes the sheet; confirmListener is not called.
        dialogInterface.dismiss();
    }

}
