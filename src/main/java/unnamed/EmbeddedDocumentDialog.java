/*
 * Shows at most one list dialog of embedded documents at a time. The static dialog field holds the
 * open dialog: showEmbeddedDocumentList returns it as is when set, and otherwise builds a themed
 * AlertDialog around a ListView, shows it and stores it. The dismiss listener clears the field
 * through setDialog, so the next call builds a fresh dialog. EmbeddedDocumentAdapter fills the
 * rows by inflating through the dialog's layout inflater and reusing EmbeddedRowHolder objects
 * stored as view tags. bindIcon picks each row's icon from the code that DVCommon.getContentType
 * returns, and item clicks go to the caller's listener.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lansabex.docviewer.apis.common.DVCommon;
import com.lansabex.docviewer.apis.data.EmbeddedDocumentInfo;

import java.util.ArrayList;

public class EmbeddedDocumentDialog {

    /**
     * Non-null from creation until dismissal; it is shared by every caller in the process.
     */
    public static AlertDialog dialog = null;

    /**
     * [Method description] 첨부된 문서 목록을 보여주는 Dialog
     */
    public static Dialog showEmbeddedDocumentList(Context context, ArrayList<EmbeddedDocumentInfo> embeddedDocuments, AdapterView.OnItemClickListener contentClickedListener) {
        // While a dialog is open, a second call ignores its new document list and listener and
        // hands back the existing dialog.
        if (dialog != null) {
            return dialog;
        }
        AlertDialog.Builder b = ThemedAlertDialogBuilder.newInstance(context);

        b.setTitle(StringResIds.dvp1_title_embedded_doc);
        b.setCancelable(true);
        View frame = View.inflate(context, LayoutResIds.dvp1_dialog_frame_list, null);
        b.setView(frame);

        ListView listview = (ListView) frame.findViewById(ResourceIds2.lsv_list);

        // A null listener still closes the dialog on tap, which fires the dismiss listener below.
        b.setNegativeButton(StringResIds.dvp1_caption_cancel,
                null);

        dialog = b.create();
        dialog.setCanceledOnTouchOutside(false); // 외부 영역  touch 무시
        // Clearing the static field on every dismissal, whether by cancel, back key or button, is
        // what lets a later call create a new dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                EmbeddedDocumentDialog.setDialog(null);
            }
        });
        // The adapter receives the already created dialog because getView inflates rows with that
        // dialog's layout inflater.
        EmbeddedDocumentAdapter fileListAdapter = new EmbeddedDocumentAdapter(context, embeddedDocuments, dialog);
        listview.setAdapter(fileListAdapter);
        listview.setOnItemClickListener(contentClickedListener);
        dialog.show();
        return dialog;
    }

    /**
     * [Class description] 첨부된 문서 adapter class
     *
     */
    public static class EmbeddedDocumentAdapter extends ArrayAdapter<EmbeddedDocumentInfo> {
        public Dialog dialog;

        public EmbeddedDocumentAdapter(Context context, ArrayList<EmbeddedDocumentInfo> fileList, Dialog dialog) {
            // Resource id 0 is passed because getView inflates the row layout itself and never
            // uses the adapter's default resource.
            super(context, 0, fileList);
            this.dialog = dialog;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EmbeddedRowHolder row = null;

            // A null convertView means no recycled row exists, so a new row and holder are made;
            // otherwise the holder is taken back from the tag.
            if (null == convertView) {
                convertView = dialog.getLayoutInflater()
                        .inflate(LayoutResIds.dvp1_embedded_row_sublist,
                                null);

                row = new EmbeddedRowHolder(convertView);
                convertView.setTag(row);
            } else {
                row = (EmbeddedRowHolder) convertView.getTag();
            }
            String fileName = getItem(position).getName();

            // The first getLabelView call looks the view up and caches it in the holder; the next
            // two calls reuse it.
            row.getLabelView(getContext()).setText(fileName);
            row.getLabelView(getContext()).setSingleLine(true);
            row.getLabelView(getContext()).setSelected(true);
            // 아이콘 설정
            bindIcon(row, position);

            return convertView;
        }

        /**
         * [Method description] 문서별 기본 이미지 binding
         */
        public final void bindIcon(EmbeddedRowHolder row, int position) {
            // Reads the same list item as getView; position must be within the adapter's item
            // range.
            EmbeddedDocumentInfo fileInfo = getItem(position);

            // For -1 or a type not listed below the generic icon set here is kept.
            row.getIconView(getContext()).setImageResource(DrawableResources2.dvp1_ic_mail_attachment_etc);
            // Codes map to icons by group, for example 100 or 101 gives the HTML icon, 300 or 301
            // the document icon and 900 to 904 the image icon; an unlisted code such as 1100 keeps
            // the generic icon.
            if (DVCommon.getContentType(fileInfo.getContentsType()) != -1) {
                switch (DVCommon.getContentType(fileInfo.getContentsType())) {
                    // Code 0 explicitly sets the same generic icon that was already applied above.
                    case 0:
                        row.getIconView(getContext()).setImageResource(DrawableResources2.dvp1_ic_mail_attachment_etc);
                        break;

                    case 200:
                        row.getIconView(getContext()).setImageResource(DrawableResources2.dvp1_ic_mail_attachment_txt);
                        break;

                    case 100:
                    case 101:
                        row.getIconView(getContext()).setImageResource(DrawableResources2.dvp1_ic_mail_attachment_html);
                        break;

                    case 102:
                        row.getIconView(getContext()).setImageResource(DrawableResources2.dvp1_ic_mail_attachment_email);
                        break;

                    case 600:
                        row.getIconView(getContext()).setImageResource(DrawableResources2.dvp1_ic_mail_attachment_pdf);
                        break;

                    case 700:
                        row.getIconView(getContext()).setImageResource(DrawableResources2.dvp1_ic_mail_attachment_jungum);
                        break;

                    case 1000:
                        row.getIconView(getContext()).setImageResource(DrawableResources2.dvp1_ic_mail_attachment_hwp);
                        break;
                    case 300:
                    case 301:
                        row.getIconView(getContext()).setImageResource(DrawableResources2.dvp1_ic_mail_attachment_doc);
                        break;

                    case 400:
                    case 401:
                        row.getIconView(getContext()).setImageResource(DrawableResources2.dvp1_ic_mail_attachment_excel);
                        break;

                    case 500:
                    case 501:
                        row.getIconView(getContext()).setImageResource(DrawableResources2.dvp1_ic_mail_attachment_ppt);
                        break;

                    case 800:
                    case 801:
                        row.getIconView(getContext()).setImageResource(DrawableResources2.dvp1_ic_mail_attachment_zip);
                        break;

                    case 900:
                    case 901:
                    case 902:
                    case 903:
                    case 904:
                        row.getIconView(getContext()).setImageResource(DrawableResources2.dvp1_ic_mail_attachment_image);
                        break;
                }
            }
        }
    }

    /**
     * [Class description] row holder class
     *
     */

    public static class EmbeddedRowHolder {
        /**
         * The holder is created with only the row view; the icon and label fields start null and
         * are filled on first access.
         */
        public View rowView = null;
        public ImageView iconView = null;
        public TextView labelView = null;

        public EmbeddedRowHolder(View embeddedRowView) {
            this.rowView = embeddedRowView;
        }

        /**
         * Looks up the icon view once per row; later calls return the cached reference.
         */
        public ImageView getIconView(Context context) {
            if (null == iconView) {
                iconView = (ImageView) rowView.findViewById(ResourceIds2.icon);
            }
            return iconView;
        }

        public TextView getLabelView(Context context) {
            if (null == labelView) {
                labelView = (TextView) rowView.findViewById(ResourceIds2.label);
            }
            return labelView;
        }
    }

    /**
     * Returns the value just stored, so null after a dismissal.
     */
    public static AlertDialog setDialog(AlertDialog dialog) {
        return EmbeddedDocumentDialog.dialog = dialog;
    }
}
