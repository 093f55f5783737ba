package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.test.core.app.ApplicationProvider;

import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The member rows of the workspace's remove-member / assign-leader screen are data-binding rows:
 * the adapter inflates them through DataBindingUtil, which asks the app's DataBinderMapperImpl for
 * the row's binding, and binding a member fills the row's views from it.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberListAdapter4Test {

    @Test
    public void aMemberRowIsInflatedThroughTheAppsMapperAndShowsTheBoundMember() {
        Context context = ApplicationProvider.getApplicationContext();
        MemberListAdapter4 adapter = new MemberListAdapter4(context, 7L, 1, null, null, true, new MemberListListener2() {
            @Override public void onItemCountChanged(int count) { }
            @Override public void onMemberSelected(MemberItem item, int position) { }
        });
        adapter.setMembers(new ArrayList<>(Arrays.asList(
                new MemberItem(201L).setLocalName("Kim Minji").setGlobalName("Kim Minji").setPosition("Engineer").setCompany("Lansabex"))));

        MemberListAdapter4.MemberViewHolder row = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(row, 0);
        row.binding.executePendingBindings();

        assertTrue(row.binding instanceof MemberItemBinding2);
        assertTrue(row.binding.statusText.getText().toString().contains("Kim Minji"));
        assertEquals(View.VISIBLE, row.binding.subtitleText.getVisibility());
        // no period of absence: the title line stays hidden
        assertEquals(View.GONE, row.binding.titleText.getVisibility());
    }

    @Test
    public void thePickedLeaderStaysPickedWhenAnEarlierMemberLeavesTheList() {
        MemberListAdapter4 adapter = new MemberListAdapter4(ApplicationProvider.getApplicationContext(), 7L, 1, null, null, true, new MemberListListener2() {
            @Override public void onItemCountChanged(int count) { }
            @Override public void onMemberSelected(MemberItem item, int position) { }
        });
        MemberItem kim = new MemberItem(201L), lee = new MemberItem(202L), park = new MemberItem(203L);
        adapter.setMembers(new ArrayList<>(Arrays.asList(kim, lee, park)));
        adapter.selectItem(2);

        // Lee leaves the workspace meanwhile: the list is set again without him
        adapter.setMembers(new ArrayList<>(Arrays.asList(kim, park)));

        assertSame(park, adapter.getSelectedMember());
    }
}
