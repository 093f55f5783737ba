/*
 * Receives network information updates as ResNetworkInfo results.
 */
package unnamed;

import com.synono.doc.vcmsg.model.ResNetworkInfo;

public interface NetworkInfoListener {

    void onNetworkInfoChanged(ResNetworkInfo result);
}
