/*
 * Stores teams policies through TeamsPolicyProvider and reads them back after the singleton is
 * reset and the memory cache of EncryptedPrefs is dropped, so the second read cannot be served
 * from memory. setUp sets the application context before any instance is made, and starts each
 * test from a reset provider and an empty cache.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import androidx.test.core.app.ApplicationProvider;

import com.lansabex.common.CommonApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The teams policy store (EncryptedPrefs over the TEAMS preference file): values survive a new
 * instance with their types, and a key without a value gives its default.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamsPolicyProviderTest {

    @Before
    public void setUp() {
        CommonApplication.applicationContext = ApplicationProvider.getApplicationContext();
        TeamsPolicyProvider.resetInstance();
        EncryptedPrefs.memoryCache = null;
    }

    @Test
    public void storedPoliciesAreReadBackByTheNextInstanceWithTheirTypes() {
        TeamsPolicyProvider.getInstance().putValue(PolicyKey.SERVER_GLD_ADDRESS, "127.0.0.1");
        TeamsPolicyProvider.getInstance().putValue(PolicyKey.SERVER_GLD_PORT, 5223);

        TeamsPolicyProvider.resetInstance();
        EncryptedPrefs.memoryCache = null;

        assertEquals("127.0.0.1", TeamsPolicyProvider.getInstance().getPolicy(PolicyKey.SERVER_GLD_ADDRESS));
        // The port is compared as the Integer 5223, so it must come back as an int, not as a long
        // or a string.
        assertEquals(5223, TeamsPolicyProvider.getInstance().getPolicy(PolicyKey.SERVER_GLD_PORT));
    }

    @Test
    public void aRemovedPolicyFallsBackToItsDefault() {
        TeamsPolicyProvider.getInstance().putValue(PolicyKey.SERVER_GLD_PORT, 5223);

        TeamsPolicyProvider.getInstance().remove(PolicyKey.SERVER_GLD_PORT);
        TeamsPolicyProvider.resetInstance();
        EncryptedPrefs.memoryCache = null;

        // After remove the key has no stored value, and getPolicy gives the key's default, 443,
        // rather than the 5223 written before.
        assertEquals(443, TeamsPolicyProvider.getInstance().getPolicy(PolicyKey.SERVER_GLD_PORT));
    }

    @Test
    public void aPolicyClearedToEmptyNoLongerGivesItsOldValue() {
        TeamsPolicyProvider.getInstance().putValue(PolicyKey.POLICY_SUPPORTED_ATTACHMENT_TYPES_FOR_VIEWER, "pdf,docx");
        assertEquals("pdf,docx", TeamsPolicyProvider.getInstance().getPolicy(PolicyKey.POLICY_SUPPORTED_ATTACHMENT_TYPES_FOR_VIEWER));

        TeamsPolicyProvider.getInstance().putValue(PolicyKey.POLICY_SUPPORTED_ATTACHMENT_TYPES_FOR_VIEWER, "");
        // An empty string is kept as a value, not treated as a removal: it reads back as empty
        // from memory here and again after the reset below.
        assertEquals("", TeamsPolicyProvider.getInstance().getPolicy(PolicyKey.POLICY_SUPPORTED_ATTACHMENT_TYPES_FOR_VIEWER));

        TeamsPolicyProvider.resetInstance();
        EncryptedPrefs.memoryCache = null;
        assertEquals("", TeamsPolicyProvider.getInstance().getPolicy(PolicyKey.POLICY_SUPPORTED_ATTACHMENT_TYPES_FOR_VIEWER));
    }
}
