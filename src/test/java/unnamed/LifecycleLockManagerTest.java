package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app lock's PIN, as the messenger's lifecycle module sets and checks it (setPw /
 * checkMatchLockPassword forward here): a set PIN opens the lock, a wrong one is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class LifecycleLockManagerTest {

    @Test
    public void aSetPinOpensTheLockAndAWrongOneIsRefused() {
        SecurityPreferences2.getInstance().putValue(ConfigKey.SSO_DEVICE_ID, "device-1");
        LifecycleLockManager.setPassword("2580");

        assertFalse(LifecycleLockManager.isPasswordEmpty());
        assertFalse(LifecycleLockManager.checkPassword("0000"));
        assertFalse(LifecycleLockManager.checkPassword("25800"));
        assertTrue(LifecycleLockManager.checkPassword("2580"));
    }

    @Test
    public void aNewPinReplacesTheOldOne() {
        SecurityPreferences2.getInstance().putValue(ConfigKey.SSO_DEVICE_ID, "device-1");
        LifecycleLockManager.setPassword("1111");
        LifecycleLockManager.setPassword("2222");

        assertFalse(LifecycleLockManager.checkPassword("1111"));
        assertTrue(LifecycleLockManager.checkPassword("2222"));
    }
}
