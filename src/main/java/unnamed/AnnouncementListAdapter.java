/*
 * Adapts a list of FileInfo for display inside the owning list fragment. Each row shows a title
 * and a yyyy-MM-dd date. Tapping a row pushes a detail fragment onto that fragment's child
 * fragment manager, with a back-stack entry. setItems only swaps the list reference.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lansabex.common.CommonApplication;
import com.lansabex.docviewer.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AnnouncementListAdapter extends BaseAdapter {

    /**
     * May be null, in which case getCount returns 0 and getItem returns null.
     */
    public List<FileInfo> items;

    public final AnnouncementListFragment fragment;


    public AnnouncementListAdapter(AnnouncementListFragment announcementListFragment) {
        this.fragment = announcementListFragment;
    }

    public void setItems(List<FileInfo> data) {
        items = data;
    }

    @Override
    public int getCount() {
        return (items != null) ? items.size() : 0;
    }

    @Override
    public long getItemId(int i) {
        // The row id is simply the position.
        return i;
    }

    @Override
    public Object getItem(int i) {
        return (items != null) ? items.get(i) : null;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {

        int position = i;

        FileInfo data = items.get(position);

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        // The file path field is parsed as epoch milliseconds and must hold a decimal number, or
        // parseLong throws; for example "0" formats as 1970-01-01 in the device time zone.
        Date date = new Date(Long.parseLong(data.getFilePath()));
        String currentFormattedDate = formatter.format(date);

        // A recycled row is reused as is; a new row is inflated only when none is given.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) fragment.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(com.lansabex.squaremessenger.R.layout.layout_selection_item_3_right_arrow, null);

        }

        TextView title = null;
        TextView value2 = null;
        ImageView arrowImage = null;
        ImageView arrowImageBadge = null;
        RelativeLayout layout = convertView.findViewById(com.lansabex.squaremessenger.R.id.title_layout);

        title = layout.findViewById(io.adaptivecards.R.id.title);
        value2 = convertView.findViewById(com.lansabex.squaremessenger.R.id.set_value2);
        value2.setVisibility(View.VISIBLE);
        value2.setEllipsize(TextUtils.TruncateAt.END);

        arrowImage = convertView.findViewById(com.lansabex.squaremessenger.R.id.move_arrow_image);
        arrowImageBadge = layout.findViewById(com.lansabex.squaremessenger.R.id.new_badge_image);
        // Both images are hidden even though their drawables are set just below.
        arrowImage.setVisibility(View.GONE);
        arrowImageBadge.setVisibility(View.GONE);
        arrowImage.setImageDrawable(ColorUtil.getDrawable(CommonApplication
                .getAppContext(), com.lansabex.squaremessenger.R.drawable.ic_list_cta_24_nor));
        arrowImageBadge.setImageDrawable(ColorUtil.getDrawable(CommonApplication
                .getAppContext(), R.drawable.ic_notice_badge));

        String contentsTitleText = data.getFileId();
        String contentsDate = currentFormattedDate;

        String contentsName = data.getFileName();

        // A non-empty file id becomes the title; otherwise the file name, with its newlines
        // removed, is cut down by StringUtils.truncate to 20 characters with "..." appended.
        if(contentsTitleText != null && contentsTitleText.length() > 0) {
            title.setText(contentsTitleText);
        } else {
            contentsName = contentsName.replace("\n", "");

            String ellipsizedText = StringUtils.truncate(contentsName,20, "...", false);

            title.setText(ellipsizedText);

        }

        value2.setText(contentsDate);

        // The listener is set again on every bind, so a recycled row opens the item it currently
        // shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnnouncementListAdapter.this.onItemClick(data,v);
            }
        });

        return convertView;
    }

    private void onItemClick(FileInfo data, View v) {
        showDetailFragment(data);
    }

    public void showDetailFragment(FileInfo currentData) {
        AnnouncementDetailFragment detailFragment = AnnouncementDetailFragment.newInstance(currentData);


        FragmentManager fragmentManager = fragment.getChildFragmentManager();

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Slide-in plays on enter and slide-out on pop exit; the two zeros mean no animation for
        // exit and pop enter.
        transaction.setCustomAnimations(R.anim.fragment_slide_in_to_left, 0, 0, R.anim.fragment_slide_out_to_right);

        // add keeps the list fragment underneath, and the back-stack entry lets Back remove the
        // detail fragment again.
        transaction.add(com.lansabex.squaremessenger.R.id.detail_announcement_fragment_container, detailFragment, AnnouncementDetailFragment.TAG);

        transaction.addToBackStack(AnnouncementDetailFragment.TAG);

        transaction.commit();
    }
}
