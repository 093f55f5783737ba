package unnamed;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;

import androidx.test.core.app.ApplicationProvider;

import com.lansabex.squaremessenger.R;

import com.lansabex.common.CommonApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat input's attach tray: items are laid out two rows to a page, a tap hands the item's
 * action code to the input, and the page dots show only when there is more than one page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommonApplication.class)
public class ChatInsertMenuViewTest {

    @Test
    public void tapOnSecondPageReportsThatItemsActionCode() {
        ArrayList<ChatTrayItem> items = new ArrayList<>();
        items.add(new ChatTrayItem(R.string.menu_chat, R.drawable.ic_chat_menu_nor, 1, false));
        items.add(new ChatTrayItem(R.string.menu_chat, R.drawable.ic_chat_menu_nor, 2, false));
        items.add(new ChatTrayItem(R.string.menu_chat, R.drawable.ic_chat_menu_nor, 8, false));
        List<Integer> actions = new ArrayList<>();

        ChatInsertMenuView tray = new ChatInsertMenuView(ApplicationProvider.getApplicationContext(), false, items, code -> actions.add(code));
        // Before the first layout the width is 0: one item per row, two per page, so three items
        // make two pages.
        tray.refresh();

        assertEquals(2, tray.gridViews.size());
        assertEquals(View.VISIBLE, tray.mIndicator.getVisibility());

        GridView secondPage = tray.gridViews.get(1);
        secondPage.performItemClick(null, 0, 0);
        assertEquals(1, actions.size());
        assertEquals(8, (int) actions.get(0));
    }
}
