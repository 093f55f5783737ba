/*
 * Restyles tab labels so the selected tab uses a distinct text appearance. styleTabs must run
 * first: it gives each tab a TextView custom view that carries the tab text. onTabSelected then
 * restyles only tabs whose custom view is a TextView.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.lansabex.squaremessenger.R;

import java.lang.ref.WeakReference;

public class TabTextStyler implements TabLayout.OnTabSelectedListener {
    /**
     * Weak, so this listener does not keep the TabLayout alive.
     */
    public final WeakReference<TabLayout> layoutRef;

    public TabTextStyler(TabLayout layout) {
        this.layoutRef = new WeakReference<>(layout);
    }

    public void styleTabs() {
        TabLayout layout = layoutRef.get();
        for (int i = 0; i < layout.getTabCount(); i++) {
            TabLayout.Tab tab = layout.getTabAt(i);
            LayoutInflater mInflater = LayoutInflater.from(layout.getContext());
            TextView textView = (TextView) mInflater.inflate(R.layout.tv_tab, layout, false);
            textView.setText(tab.getText());
            // The appearance is chosen from each tab's selection state at the moment styleTabs
            // runs.
            textView.setTextAppearance(
                    layout.getContext(),
                    tab.isSelected() ?
                            R.style.TextAppearance_Tabs_Selected :
                            R.style.TextAppearance_Tabs
            );
            tab.setCustomView(textView);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        TabLayout layout = layoutRef.get();
        // Compares every tab with the selected one, so the previous selection is reset here and
        // onTabUnselected needs no work.
        for (int i = 0; i < layout.getTabCount(); i++) {
            TabLayout.Tab tabItem = layout.getTabAt(i);
            View tabView = tabItem.getCustomView();
            if (tabView instanceof TextView) {
                TextView textView = (TextView) tabView;
                textView.setTextAppearance(
                        tabView.getContext(),
                        tab.equals(tabItem) ?
                                R.style.TextAppearance_Tabs_Selected :
                                R.style.TextAppearance_Tabs
                );
            }
        }
    }


    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }
}
