/*
 * Static map from each WifiPortOption constant to its getPurpose value. It is empty until
 * loadFlags runs, and a repeat call overwrites the same keys.
 */
package unnamed;

import com.lansabex.mysinglesquare.core.global.WifiPortOption;

import java.util.HashMap;

public class GlobalFlags {

    public static HashMap<WifiPortOption, Boolean> flags = new HashMap<>();

    public static void loadFlags() {
        WifiPortOption[] ports = WifiPortOption.values();
        for (WifiPortOption port : ports) {
            flags.put(port, port.getPurpose());
        }
    }
}
