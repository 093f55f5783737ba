/*
 * Thin wrapper that passes the force-dark setting straight to the boundary settings object.
 */
package unnamed;

import org.chromium.support_lib_boundary.WebSettingsBoundaryInterface;

public class WebSettingsAdapter {
    public WebSettingsBoundaryInterface settings;

    public WebSettingsAdapter(WebSettingsBoundaryInterface settings) {
        this.settings = settings;
    }

    public void setForceDark(int isforceDark) {
        settings.setForceDark(isforceDark);
    }
}
