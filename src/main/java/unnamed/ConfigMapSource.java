/*
 * Declares a source of string-to-string properties and a shared DEFAULT instance, which is built
 * once through createDefault when the interface is first initialized.
 */
package unnamed;

import java.util.Collections;
import java.util.Map;

public interface ConfigMapSource {
    ConfigMapSource DEFAULT = createDefault();

    Map<String, String> getProperties();


    static ConfigMapSource createDefault() {
        ConfigMapSource emptyMapSource = new ConfigMapSource() {
            @Override
            public Map<String, String> getProperties() {
                return Collections.emptyMap();
            }
        };

        return new MessageHeaders.Builder()
                .build();
    }
}
