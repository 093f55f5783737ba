/*
 * Walks the enum key sets behind the preference and policy stores and checks two rules on their
 * defaults. Each non-null default must be an instance of the class that its declared value type
 * maps to, and the listed database version keys must be integers whose default is 1.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class ConfigItemTest {

    /**
     * A key enum left out of this list has its defaults go unchecked.
     */
    private static final List<ConfigItem[]> KEY_SETS = Arrays.asList(
            PreferenceKey.values(), PolicyKey.values(), PrefKey.values(), PrefKey2.values(), PrefKey3.values(),
            PrefKey4.values(), PreferenceKey2.values(), PreferenceKey3.values(), SettingKey.values(),
            NotificationPrefKey.values(), TeamsPolicyKey.values());

    // The stores cast a missing value's default to the key's type; a default of another type throws there.
    @Test
    public void everyDefaultHasItsKeysType() {
        for (ConfigItem[] keys : KEY_SETS) {
            for (ConfigItem key : keys) {
                Object value = key.getDefaultValue();
                // A null default is skipped: it has no type to compare.
                if (value == null) {
                    continue;
                }
                Class<?> expected;
                switch (key.getType()) {
                    case INTEGER: expected = Integer.class; break;
                    case LONG: expected = Long.class; break;
                    case BOOLEAN: expected = Boolean.class; break;
                    case FLOAT: expected = Float.class; break;
                    case STRING_SET: expected = Set.class; break;
                    // Any value type not named above is expected to hold a String default.
                    default: expected = String.class; break;
                }
                // The message names the key and its default, so a failure points at the entry.
                assertTrue(key + " default " + value, expected.isInstance(value));
            }
        }
    }

    // The database migrations unbox the stored version and upgrade a fresh database from version 1.
    @Test
    public void databaseVersionsStartAtOne() {
        // Version keys with the same name appear in more than one enum, and each enum's copy is
        // checked separately.
        for (ConfigItem key : new ConfigItem[]{PreferenceKey3.DATABASE_VERSION_MESSAGING, PreferenceKey2.DATABASE_VERSION_MESSAGING,
                PrefKey3.DATABASE_VERSION_BUDDY, PrefKey4.DATABASE_VERSION_BUDDY, SettingKey.SETTING_DATABASE_VERSION}) {
            assertEquals(key.toString(), ConfigItem.ValueType.INTEGER, key.getType());
            // The expected 1 is an int, so it is boxed to Integer and equals only an Integer
            // default of 1, not a Long 1.
            assertEquals(key.toString(), 1, key.getDefaultValue());
        }
    }
}
