package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app-update decision of the lifecycle repository (through SecureStore): a newer version is an
 * update, a version under the forced one makes it forced.
 */
@RunWith(RobolectricTestRunner.class)
public class LifeCycleRepositoryTest {

    private final AppVersionService repository = LifeCycleRepository.instance();

    @Test
    public void aNewerVersionIsAnUpdateAndTheSameOrAnOlderOneIsNot() {
        assertTrue(repository.isUpdateRequired("2.3.9", "2.4.0"));
        assertTrue(repository.isUpdateRequired("2.4.0", "10.0.0"));
        assertFalse(repository.isUpdateRequired("2.4.0", "2.4.0"));
        assertFalse(repository.isUpdateRequired("2.4.1", "2.4.0"));
    }

    @Test
    public void theForcedVersionDecidesBetweenOptionalAndForced() {
        assertEquals(0, repository.compareVersions("2.4.0", "2.4.0", "2.0.0"));
        assertEquals(1, repository.compareVersions("2.3.0", "2.4.0", "2.0.0"));
        assertEquals(2, repository.compareVersions("1.9.0", "2.4.0", "2.0.0"));
        // what is not a version number is never taken for an update
        assertEquals(3, repository.compareVersions("2.3.0", "beta", "2.0.0"));
    }
}
