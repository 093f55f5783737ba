/*
 * Picks the portal base URL for the current environment. Each constant chooses an internal or
 * external host through AppVariant.isInternal, and getGldUrl maps the GLD server address to the
 * matching constant.
 */
package unnamed;

import com.lansabex.teams.core.network.TeamsNetworkConstantCommon;
import com.lansabex.teams.core.network.http.TeamsHttpServerWhat;

public class TeamsServerUrls {
    public static final String DSTAGE_URL = AppVariant.isInternal ? "https://portal.dstage.internal.example" : "https://portal.stage.external.example";
    public static final String PROD_URL = AppVariant.isInternal ? "https://portal.internal.example" : "https://portal.external.example";
    public static final String STAGE_URL = AppVariant.isInternal ? "https://portal.stage.internal.example" : "https://portal.stage.external.example";
    public static final String DEV_URL = AppVariant.isInternal ? "https://portal.dev.internal.example" : "https://portal.dev.external.example";

    /**
     * Compares the logged GLD address case-insensitively against prod, stage, dstage and dev in
     * that order. An address that matches none of them, including null, falls back to PROD_URL.
     */
    public static String getGldUrl() {
        String myServerAddress = TeamsHttpServerWhat.GLD.getServerAddress();
        Logger2.logWarning("GLD : " + myServerAddress, "PolicyAgreementUtils");
        return TeamsNetworkConstantCommon.GLD_PROD_ADDRESS.equalsIgnoreCase(myServerAddress)
                ? PROD_URL :
                TeamsNetworkConstantCommon.GLD_STAGE_ADDRESS.equalsIgnoreCase(myServerAddress)
                        ? STAGE_URL :
                        "https://directory.dstage.internal.example".equalsIgnoreCase(myServerAddress)
                                ? DSTAGE_URL :
                                TeamsNetworkConstantCommon.GLD_DEV_ADDRESS.equalsIgnoreCase(myServerAddress)
                                        ? DEV_URL
                                        : PROD_URL;
    }
}
