/*
 * Pairs a media layer number with a resolution value as two plain ints, both 0 until set and
 * stored without range checks.
 */
package com.synono.doc.vcmsg.model;

public class ChangeResolutionReq extends MsgBody {

    private int mediaLayer;
    private int resolution;
    
    public int getMediaLayer() {
        return mediaLayer;
    }
    public int getResolution() {
        return resolution;
    }
    public void setMediaLayer(int mediaLayer) {
        this.mediaLayer = mediaLayer;
    }
    public void setResolution(int resolution) {
        this.resolution = resolution;
    }
    
}
