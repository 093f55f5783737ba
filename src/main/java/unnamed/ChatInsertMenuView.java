/*
 * Builds a paged menu by inflating a layout that holds a ViewPager and a page indicator, then
 * splitting the items into two-row GridViews that fill the pager. The pager's layout-change
 * listener records the measured size and, when that size changes, schedules populateGrids. That
 * method derives the column count from the width, rebuilds items and grids from initialItems, and
 * hands the grid list to GridPagerAdapter. A tap on a grid cell passes the tapped ChatTrayItem's
 * id to the IntFilter supplied at construction.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.lansabex.knox.main.input.keyboard.CirclePageIndicator;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.List;

public class ChatInsertMenuView extends LinearLayout {

    /**
     * Working copy that every populateGrids call rebuilds from initialItems; each page adapter
     * receives this same list.
     */
    public final ArrayList<ChatTrayItem> items = new ArrayList<>();

    public IntFilter listener = null;
    public List<GridView> gridViews = new ArrayList<>();

    /**
     * removeTrayIcon and initialItems are assigned before initViews, which reads removeTrayIcon at
     * once to set the info layout's visibility.
     */
    public ChatInsertMenuView(Context context, boolean removeTrayIcon, ArrayList<ChatTrayItem> initialItems, IntFilter onItemClickListener) {
        super(context);
        this.removeTrayIcon = removeTrayIcon;
        this.initialItems = initialItems;
        this.listener = onItemClickListener;
        initViews();
    }

    public final void initViews() {
        View payLayout;
        ((LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.chat_insert_gridview_menu_v2, this, true);

        payLayout = findViewById(R.id.secure_chat_info_layout);

        // The info layout is shown when removeTrayIcon is true and hidden when it is false.
        payLayout.setVisibility(removeTrayIcon ? VISIBLE : GONE);

        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mPagerAdapter = new GridPagerAdapter();
        mViewPager.setAdapter(mPagerAdapter);
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        mIndicatorLayout = (LinearLayout) findViewById(R.id.ll_indicator);
        mIndicator.setVisibility(VISIBLE);
        mIndicator.setViewPager(mViewPager);

        // Grids cannot be sized until the pager has a width, so building them is driven from
        // layout changes rather than from the constructor.
        mViewPager.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int width = right - left;
                int height = bottom - top;

                ChatInsertMenuView.this.width = width;
                ChatInsertMenuView.this.height = height;

                // Only a real size change rebuilds the pages; posting to the main looper runs
                // populateGrids after this layout callback has returned rather than inside it.
                if (width != (oldRight - oldLeft) || height != (oldBottom - oldTop)) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            populateGrids();
                        }
                    });
                }
            }
        });
    }

    public void refresh() {
        populateGrids();
    }

    public final void populateGrids() {

        /* 기 항목들 정리 */
        if (items != null && items.size() > 0) {
            items.clear();
        }
        if (gridViews != null && gridViews.size() > 0) {
            gridViews.clear();
        }

        /* 초기 사용 정보 반영 */
        if (initialItems != null) {
            items.addAll(initialItems);
        }

        /* grid 정보 */
        int itemSize = DisplayUtils.dpToPxRounded(getContext(), 85.0F);
        // Before the first layout, width is still 0, so max keeps at least one column; with a
        // width of 1080px and an itemSize of 255px there are 4 items per row and 8 per page.
        int itemsPerRow = Math.max(1, width / itemSize);
        int itemsPerPage = itemsPerRow * 2;

        /* 전체 아이템을 Grid 단위로 끊는 개수 설정 */
        int pageCps = 0;
        // Ceiling division: 10 items at 8 per page leave a remainder of 2, so 10 / 8 + 1 = 2
        // pages; 16 items give exactly 2; an empty list gives 0 pages and no grid.
        if (items != null && (items.size() % itemsPerPage == 0)) {
            pageCps = items.size() / itemsPerPage;
        } else if (items != null) {
            pageCps = items.size() / itemsPerPage + 1;
        }

        /* cps 처리 */
        if (pageCps == 1) {
            mIndicatorLayout.setVisibility(GONE);
            mIndicator.setVisibility(GONE);
        } else {
            mIndicatorLayout.setVisibility(VISIBLE);
            mIndicator.setVisibility(VISIBLE);
        }

        for (int i = 0; i < pageCps; i++) {
            final GridView gridView = new GridView(getContext());
            gridView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

            // Every adapter gets the full item list together with the page size and its own page
            // index i.
            MenuItemAdapter mia = new MenuItemAdapter(getContext(), items, itemsPerPage, i);

            gridView.setNumColumns(itemsPerRow);
            gridView.setAdapter(mia);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The item is looked up through this page's adapter, so position is relative
                    // to the page; items that are not ChatTrayItem are ignored.
                    Object item = gridView.getItemAtPosition(position);
                    if (item instanceof ChatTrayItem) {
                        int action = ((ChatTrayItem)item).getId();
                        listener.accept(action);
                    }
                }
            });

            gridViews.add(gridView);
        }

        // The same gridViews list, cleared and refilled above, is handed to the adapter on every
        // rebuild.
        mPagerAdapter.setPages(gridViews);
    }

    public ViewPager mViewPager;
    public GridPagerAdapter mPagerAdapter;
    public CirclePageIndicator mIndicator;
    public LinearLayout mIndicatorLayout;
    public boolean removeTrayIcon;
    public int width = 0;
    public int height = 0;
    public ArrayList<ChatTrayItem> initialItems;
}
