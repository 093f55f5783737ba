/*
 * Defines message kinds as enum constants named "$" plus a number, each carrying a numeric code
 * and a text description. The code often differs from the number in the name, and it is 0 for many
 * constants, so the name and the code are two separate keys. fromCode resolves a constant only by
 * its name.
 */
package com.lansabex.cpaas.common.controller;

public enum MessageType {
    /**
     * Each pair is (code, description): $101 has code 101 and description "ResMeeting", while $103
     * has code 0.
     */
    $101(101, "ResMeeting"),
    $100(100, "JoinRes"),
    $103(0, "NotifyJoin"),
    $104(0, "NotifyLeave"),
    $105(105, ""),
    $106(0, "NotifyReceiveBucketMessage"),
    $107(0, "NotifyRemoveActor"),
    $108(106, ""),
    $109(108, ""),
    $116(0, ""),
    $117(0, ""),
    $118(0, ""),
    $119(0, ""),
    $120(0, ""),
    $129(0, ""),
    $130(0, ""),
    $131(0, "ResNetworkInfo"),
    $140(0, ""),
    $141(0, ""),
    $142(0, ""),
    $150(0, "NotifyActorDisconnectAlarm"),
    $151(0, ""),
    $152(0, "ActorData"),
    $302(302, ""),
    $303(303, ""),
    $306(0, "NotifyTransferStatus"),
    $331(331, ""),
    $501(0, "ScreenShareData"),
    $503(0, "ScreenShareData"),
    $505(0, "ScreenShareData"),
    $507(0, "ScreenShareData"),
    $509(0, "ScreenShareData"),
    $600(600, ""),
    $602(0, "SendDrawDataReq"),
    $700(700, "ResVoip"),
    /**
     * The name says 702 but the code is 705, so fromCode(705) returns $705, whose code is 0, not
     * this constant.
     */
    $702(705, "MuteData"),
    $703(704, ""),
    $704(0, "NotifyChangeAudioStatus"),
    $705(0, "NotifyChangeVideoStatus"),
    $707(0, "ResVoip"),
    $709(0, "ResVoip"),
    $710(0, "ResVoip"),
    $711(0, "MouseInfo"),
    $712(0, "ResVoip"),
    $713(0, "ResVoip"),
    $714(0, "ResVoip"),
    $715(0, "ResVoip"),
    $716(0, "ResVoip"),
    $717(0, "ResVoip"),
    $718(0, "ResVoip"),
    $719(0, "ResVoip"),
    $720(0, ""),
    $721(0, "ResVoip"),
    $722(0, "ResVoip"),
    $723(0, "ResScreenShare"),
    $724(708, "ScreenShareData"),
    $725(0, "ScreenShareData"),
    $726(711, "ScreenShareData"),
    $727(0, "ScreenShareData"),
    $728(709, "ScreenShareData"),
    $729(0, "ScreenShareData"),
    $730(710, "ScreenShareData"),
    $731(0, "ScreenShareData"),
    $733(0, "ScreenShareData"),
    $735(0, "ScreenShareData"),
    $736(0, "ResRecord"),
    $737(0, "ResRecord"),
    $740(0, "ScreenShareData"),
    $741(0, "ScreenShareData"),
    $750(750, ""),
    $756(755, ""),
    $757(0, "ResVoip"),
    $773(0, ""),
    $780(780, ""),
    $781(0, "NotifyChangeResolution"),
    $782(0, "NotifyChangeActiveTalkers"),
    $783(0, "NotifyChangeMediaPath"),
    $784(0, "NotifyChangeMediaPath"),
    $785(0, ""),
    $786(0, ""),
    $787(783, ""),
    $788(0, "ResVoip"),
    $789(784, "ScreenShareData"),
    $790(785, "ScreenShareData"),
    $901(901, ""),
    $902(0, ""),
    $904(903, "ResFeedbackData"),
    $905(0, "NotifyFeedbackData"),
    $906(0, "");
    /**
     * Public and non-final, so other code can read it directly without calling getCode.
     */
    public int code;
    /**
     * Empty for many constants, and several constants share one text such as "ResVoip" or
     * "ScreenShareData", so it cannot identify a constant on its own.
     */
    public String description;

    MessageType(int code, String description)
    {
        this.code = code;
        this.description = description;
    }

    public String getDescription() {
        return this.description;
    }

    /**
     * Returns the stored code, which need not match the number in the constant's name.
     */
    public int getCode() {
        return this.code;
    }

    // Looks up the constant by the number in its name ("$" + number), not by its code field
    public static MessageType fromCode(int code) { return MessageType.valueOf("$" + code); }
}
