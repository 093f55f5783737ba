/*
 * Checks that a mute result built in memory keeps its values through the shared codec factory's
 * encode and then decode, and that decoding under a message code with no model gives null instead
 * of throwing.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.synono.doc.vcmsg.model.MuteData;
import com.synono.doc.vcmsg.model.StringModel;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CodecFactoryTest {

    /**
     * Wraps a value in a StringModel, the element type that the mute result's type lists hold.
     */
    private static StringModel string(String value) {
        StringModel model = new StringModel();
        model.setString(value);
        return model;
    }

    @Test
    public void muteResultSurvivesTheEngineCodec() {
        MuteData data = new MuteData();
        data.setIsUnMute(true);
        data.setSuccessTypeList(Arrays.asList(string("conference"), string("voip")));

        byte[] bytes = CodecFactory.getInstance().encode(data);
        // message 702 is MuteData in MessageType
        MuteData decoded = (MuteData) CodecFactory.getInstance().decode(702, bytes);

        assertTrue(decoded.getIsUnMute());
        // Fields left unset must come back as their defaults: isAll as false and the fail list as
        // null, not as an empty list.
        assertFalse(decoded.getIsAll());
        assertEquals(2, decoded.getSuccessTypeList().size());
        // The second element is checked, so the list's order survives as well as its size.
        assertEquals("voip", decoded.getSuccessTypeList().get(1).getString());
        assertNull(decoded.getFailTypeList());
    }

    @Test
    public void unknownMessageCodeDecodesToNothing() {
        // An empty byte array is passed, so only the null result for this code is asserted, not
        // how any payload would be read.
        assertNull(CodecFactory.getInstance().decode(102, new byte[0]));
    }
}
