package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lansabex.docviewer.apis.data.HyperlinkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of the hyperlinks of a document page (each by its caption, or its URL when it has
 * none); a tap hands the row to the caller's listener, which opens the link.
 */
public class HyperlinkListDialog {

    /**
     * [Method description] 페이지의 하이퍼링크 목록을 보여주는 Dialog
     */
    public static Dialog showHyperlinkList(Context context, ArrayList<HyperlinkInfo> hyperlinks, AdapterView.OnItemClickListener linkClickedListener) {
        AlertDialog.Builder b = ThemedAlertDialogBuilder.newInstance(context);
        b.setTitle(StringResIds.dvp1_title_hyperlink);
        b.setCancelable(true);
        View frame = View.inflate(context, LayoutResIds.dvp1_dialog_frame_list, null);
        b.setView(frame);
        b.setNegativeButton(StringResIds.dvp1_caption_cancel, null);

        List<String> captions = new ArrayList<>();
        for (HyperlinkInfo link : hyperlinks) {
            String caption = link == null ? "" : link.getCaption();
            captions.add(TextUtils.isEmpty(caption) && link != null ? link.getLinkUrl() : caption);
        }
        ListView listview = (ListView) frame.findViewById(ResourceIds2.lsv_list);
        listview.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, captions));
        listview.setOnItemClickListener(linkClickedListener);

        AlertDialog dialog = b.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }
}
