package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.mysinglesquare.main.navigation.main.BottomNavigationMainActivity;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.main.models.WorkspaceItem;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The workspace tab's list (built as WorkspaceListFragment.bindAdapter builds it): an opened
 * workspace shows its channels, and a tap on a channel opens that channel on the main screen
 * (the channel deep link that the main screen hands to the channel chat).
 */
@RunWith(RobolectricTestRunner.class)
public class WorkspaceChannelAdapterTest {

    @Test
    public void aChannelOfAnOpenedWorkspaceOpensOnTap() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ChannelInfoModel general = new ChannelInfoModel(4711L).setChannelTitleName("General")
                .setWorkspaceName("Design").setChannelWorkspaceColor("#3F51B5");
        WorkspaceItem design = new WorkspaceItem();
        design.setWorkspaceTitleName("Design");
        design.setChannelInfoModels(new ArrayList<>(Collections.singletonList(general)));

        ArrayList<ExpandableItem3> items = new ArrayList<>();
        items.add(design);
        WorkspaceChannelAdapter adapter = new WorkspaceChannelAdapter(activity, items, null, null, "", null,
                ComposePurpose.PURPOSE_NORMAL.getCode());
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        adapter.expandItem(design);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();

        View channelRow = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.channel_name_text);
            if (name != null && "General".contentEquals(name.getText())) {
                channelRow = list.getChildAt(i);
            }
        }
        assertNotNull("the opened workspace shows its channel", channelRow);

        channelRow.performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(BottomNavigationMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getDataString(), next.getDataString().contains("://channel?"));
        assertTrue(next.getDataString(), next.getDataString().contains("serverChatRoomId=4711"));
    }
}
