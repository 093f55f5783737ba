/*
 * Keeps the latest upload and download packet-loss rates and bandwidths from each ResNetworkInfo
 * update in public fields, and renders them as multi-line text in toString.
 */
package unnamed;

import com.synono.doc.vcmsg.model.ResNetworkInfo;

public class NetworkState2 implements NetworkInfoListener {
    public float LostPacketRateUpload = 0.0f;
    public float LostPacketRateDownload = 0.0f;
    public int BandwidthUpload = 0;
    public int Bandwidthdownload = 0;


    @Override
    public void onNetworkInfoChanged(ResNetworkInfo res) {
        // Each callback overwrites all four fields, so only the most recent report is kept.
        LostPacketRateUpload = res.getLostPacketRateUpload();
        LostPacketRateDownload = res.getLostPacketRateDownload();
        BandwidthUpload = res.getBandwidthUpload();
        Bandwidthdownload = res.getBandwidthdownload();
        res.getVideoFramePerSec();

    }

    @Override
    public String toString() {
        // The label reads BandwidthDownload although the field is spelled Bandwidthdownload.
        return "network state" +
                "\nLostPacketRateUpload : " + LostPacketRateUpload +
                "\nLostPacketRateDownload : " + LostPacketRateDownload +
                "\nBandwidthUpload : " + BandwidthUpload +
                "\nBandwidthDownload : " + Bandwidthdownload;
    }
}
