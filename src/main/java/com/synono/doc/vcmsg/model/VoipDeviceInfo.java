package com.synono.doc.vcmsg.model;

/**
 * One entry of ResVoip's device list, the devices of the called user that answered the VoIP
 * request.
 */
public class VoipDeviceInfo extends MsgBody {
}
