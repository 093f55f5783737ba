package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;


import com.lansabex.common.CommonApplication;
import com.lansabex.common.widget.profile.ProfileColor;
import com.lansabex.mysinglesquare.main.navigation.model.GroupProfileColorSelection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = CommonApplication.class)
public class ChatroomProfilePresenterTest {

    @Test
    public void theRoomsOwnColorIsTheOnlyOneOfferedAsChosen() {
        List<GroupProfileColorSelection> colors =
                new ChatroomProfilePresenter(null).getColorSelections(ProfileColor.values(), ProfileColor.BG_3.code);

        assertEquals(ProfileColor.values().length, colors.size());
        int chosen = 0;
        for (GroupProfileColorSelection color : colors) {
            if (color.isSelected()) {
                chosen++;
                assertEquals("#FFEAA846", color.getColor());
            }
        }
        assertEquals(1, chosen);
    }

    @Test
    public void anUnknownCodeLeavesEveryColorUnchosen() {
        for (GroupProfileColorSelection color : new ChatroomProfilePresenter(null).getColorSelections(ProfileColor.values(), 42)) {
            assertFalse(color.isSelected());
        }
    }
}
