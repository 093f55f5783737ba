package com.lansabex.docviewer.apis.network;

import com.lansabex.docviewer.apis.data.response.ResDOPackInfo;

/**<pre>
 * Callback for the item list request.
 *
 */
public interface IReqShowItemListResEvent {
    /**<pre>
     * Called right after the App Tunnel has been passed.
     */
    void onAppTunnelPassed();

    /**<pre>
     * Callback that will be called when the request has succeeded.
     *
     * @param dopackInfo ResDOPackInfo class containing the item list information
     */
    void onComplete(ResDOPackInfo dopackInfo);

    /**<pre>
     * Callback that will be called when the request has failed.
     *
     * @param errorCode Error code of the failed request.
     * @param message  Error message in String
     */
    void onError(int errorCode, String message);
}
