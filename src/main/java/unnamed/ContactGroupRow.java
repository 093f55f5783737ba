/*
 * Maps one row of a grouped contact-group query into a plain object: the aggregate count(*) column
 * supplies the member count, and fold is true only when its column holds exactly 1.
 */
package unnamed;

import android.database.Cursor;
import android.text.TextUtils;

public class ContactGroupRow {

    public long id;
    public String name;
    public int count;
    public int order;
    public boolean fold;

    public ContactGroupRow() {
    }

    public long getId() {
        return id;
    }

    public int getCount() {
        return count;
    }

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }

    public boolean isFold() {
        return fold;
    }

    public ContactGroupRow(Cursor c) {
        this.id = c.getLong(c.getColumnIndex(ContactGroupColumn.ID.getValue()));
        this.name = c.getString(c.getColumnIndex(ContactGroupColumn.GROUP_NAME.getValue()));
        this.count = c.getInt(c.getColumnIndex("count(*)"));
        this.order = c.getInt(c.getColumnIndex(ContactGroupColumn.ORDER.getValue()));
        this.fold = c.getLong(c.getColumnIndex(ContactGroupColumn.FOLD.getValue())) == 1;
        // A row whose buddy id is null or empty reports a count of 0, whatever count(*) returned.
        if (TextUtils.isEmpty(c.getString(c.getColumnIndex(ContactGroupField.BUDDY_ID.getValue())))) {
            this.count = 0;
        }
    }
}
