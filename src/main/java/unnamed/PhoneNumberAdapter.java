/*
 * Supplies list rows for a contact's numbers, one row per ContactInfo in the list given to the
 * constructor. Each row shows the number's value and an icon chosen by its type. That list, not
 * ArrayAdapter's own storage, drives getCount, getItem and getView. Callers may fill
 * disabledPositions with row indexes whose text is drawn in a disabled color.
 */
package unnamed;

import androidx.core.content.ContextCompat;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansabex.common.CommonApplication;
import com.lansabex.knox.main.contactprofile.model.ContactInfo;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;

public class PhoneNumberAdapter extends ArrayAdapter<ContactInfo> {

    public Context context = null;
    public ArrayList<ContactInfo> items = null;
    /**
     * Row indexes to draw greyed out; null means none. It is read on each getView call, so a
     * change shows only on rows bound afterward.
     */
    public ArrayList<Integer> disabledPositions;

    public PhoneNumberAdapter(Context context, ArrayList<ContactInfo> items) {
        // The superclass gets only the layout and no objects, so its own list stays empty and the
        // overrides below read items instead.
        super(context, R.layout.popup_phone_number_list_item);
        this.context = context;
        this.items = items;
    }

    @Override
    public ContactInfo getItem(int position) {
        // A null list acts as empty: getItem returns null and getCount returns 0, so no rows are
        // requested.
        if (items != null)
            return items.get(position);
        else
            return null;
    }

    @Override
    public int getCount() {
        if (items != null)
            return items.size();
        else
            return 0;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row is inflated along with a fresh holder. A recycled row reuses the holder kept
        // in its tag, which skips the view lookups.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(
                    R.layout.popup_phone_number_list_item, parent, false);
            viewHolder = new ViewHolder(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ContactInfo item = items.get(position);

        // Only these two types set the icon; a row of any other type leaves the icon as it is.
        if (item.getType() == ContactInfo.ContactType.TYPE_MOBILE) {
            viewHolder.icon.setImageDrawable(
                    ContextCompat.getDrawable(CommonApplication.getAppContext(),
                            R.drawable.contact_icon_office_phone_selector));
        } else if (item.getType() == ContactInfo.ContactType.TYPE_OFFICE) {
            viewHolder.icon.setImageDrawable(
                    ContextCompat.getDrawable(CommonApplication.getAppContext(),
                            R.drawable.contact_icon_user_phone_selector));
        }
        viewHolder.content.setText(item.getValue());
        if (disabledPositions != null) {
            // Each entry is unboxed and compared with the position; for example, disabledPositions
            // [0, 2] greys rows 0 and 2.
            for (Integer disabledPosition : disabledPositions) {
                if (position == disabledPosition) {
                    int disableTextColor = ContextCompat.getColor(viewHolder
                            .content.getContext(),
                            com.lansabex.docviewer.R.color.skin_disable_text_color);
                    viewHolder.content.setTextColor(disableTextColor);
                }
            }
        }

        // Stores the holder so the next reuse of this view finds it through convertView.getTag().
        convertView.setTag(viewHolder);

        return convertView;
    }

    public static class ViewHolder {
        public ImageView icon = null;
        public TextView content = null;

        public ViewHolder(View convertView) {
            content = (TextView) convertView
                    .findViewById(R.id.popup_list_content);
            icon = (ImageView) convertView
                    .findViewById(R.id.popup_list_content_icon);
        }
    }

}
