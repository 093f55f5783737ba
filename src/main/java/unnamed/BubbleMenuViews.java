/*
 * Builds a fixed-size grid of tappable menu cells, one per menu item, with at most four columns.
 * Each cell's text shows the item title with its icon above it. The adapter's getView goes through
 * createBubbleMenuItem to createMenuItemView. A cell's click marks its item checked and stores it
 * as the view tag, then forwards to the caller's listener.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.lansabex.common.CommonApplication;
import com.lansabex.squaremessenger.R;

import java.util.List;

public class BubbleMenuViews
{
    public BubbleMenuViews()
    {
    }

    public static GridView createMenuGrid(final ViewGroup parent, final List<MenuItem2> menuItems, 
    		final android.view.View.OnClickListener listener)
    {
        final GridView menuGrid = new GridView(parent.getContext());
        // Rows are the ceiling of size / 4. For 6 items, j is 1 and the remainder adds one row, so
        // i becomes 2; for 8 items i is also 2, with no extra row.
        int j = menuItems.size() / 4;
        int i;
        if(menuItems.size() % 4 == 0)
            i = 0;
        else
            i = 1;
        i = i + j;
        // j is reused as the column count, capped at four, so 3 items give three columns and one
        // row; an empty list gives zero for both.
        j = Math.min(menuItems.size(), 4);
        menuGrid.setNumColumns(j);
        // Each cell is a 65dp square, so 6 items give a grid of 4 × 65 = 260dp by 2 × 65 = 130dp.
        menuGrid.setLayoutParams(new android.widget.AbsListView.LayoutParams(DisplayUtils.dpToPxRounded(CommonApplication.getAppContext(), 65F) * j, DisplayUtils.dpToPxRounded(CommonApplication.getAppContext(), 65F) * i));
        menuGrid.setAdapter(new BaseAdapter()
        {

            @Override
            public int getCount()
            {
                return menuItems.size();
            }

            @Override
            public Object getItem(int i)
            {
                return null;
            }

            @Override
            public long getItemId(int i)
            {
                return 0L;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewgroup)
            {
                return createBubbleMenuItem(parent, menuItems.get(i), listener);
            }

        });
        return menuGrid;
    }

    public static View createBubbleMenuItem(ViewGroup viewgroup, MenuItem2 item, final android.view.View.OnClickListener listener)
    {
        return createMenuItemView(viewgroup, item, listener);
    }

    public static View createMenuItemView(ViewGroup viewgroup, final MenuItem2 menuItem, final android.view.View.OnClickListener listener)
    {
        View view = LayoutInflater.from(viewgroup.getContext()).inflate(R.layout.bubble_menu_grid_item, viewgroup, false);
        TextView actionMenuText = (TextView)view.findViewById(io.adaptivecards.R.id.action_text);
        actionMenuText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10F);
        actionMenuText.setText(menuItem.getTitle());
        int i = CommonApplication.getAppContext().getResources().getDimensionPixelOffset(R.dimen.bubble_menu_icon_size);
        Drawable drawable = menuItem.getIcon(viewgroup.getContext());
        // setCompoundDrawables draws at the bounds the drawable already has, so a square of
        // bubble_menu_icon_size is set first.
        drawable.setBounds(0, 0, i, i);
        actionMenuText.setCompoundDrawables(null, drawable, null, null);
        view.setId(menuItem.getId());
        view.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				menuItem.setChecked(true);
				// The one listener serves every cell, so the tag is how it tells which item was
				// tapped.
				v.setTag(menuItem);
				listener.onClick(v);
			}
        	
        });
        view.setFocusable(true);
        view.setClickable(true);
        return view;
    }
}
