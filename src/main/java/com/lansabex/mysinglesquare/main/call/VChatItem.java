/*
 * Serializable description of a reserved video meeting, built from either an upcoming-list entry
 * or a detail-info response. Each constructor copies the scalar fields and then rebuilds the
 * device list by wrapping every server device entry in a VChatItemDevice. Only the detail-info
 * constructor copies vcAuthYn; an item built from the upcoming list leaves it null. Flag fields
 * hold Y/N strings, read through isAcCall and isAlarmBeforeStart.
 */
package com.lansabex.mysinglesquare.main.call;

import android.text.TextUtils;

import com.lansabex.common.entry.lifecycle.VChatDetailInfoResponseEntry;
import com.lansabex.common.entry.lifecycle.VChatUpcomingListResponseEntry;

import java.io.Serializable;
import java.util.ArrayList;

import unnamed.Logger2;

public class VChatItem implements Serializable {
    /**
     * An explicit value, so Java serialization does not derive one from the class shape.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 회의 고유번호
     */
    public String channelId;
    /**
     * 채팅방 고유번호
     */
    public long chatroomId;
    /**
     * 회의 개설 요청자 고유번호
     */
    public long ownerUserId;
    /**
     * 회의 개설 요청자 접속 장치와 다른장치에서 접속권한
     */
    public String acAuthYn;
    /**
     * 회의 최대 인원수
     */
    public int maxActorCount;
    /**
     * 예약된 Video meeting 시작 시간 (Millsecond)
     */
    public long vchatStartMillisecond;
    /**
     * 예약된 Video meeting 종료 시간 (Millsecond)
     */
    public long vchatEndMillisecond;
    /**
     * 화상회의 시작 전 알림 여부
     */
    public String alarmBeforeStartYn;
    /**
     * 화상통화 사용 여부
     */
    public String acCallYn;
    /**
     * 회의에 장치의 직접접속 권한 존재 여부
     */
    public String vcAuthYn;
    /**
     * 회의에 등록된 장치 목록
     */
    public final ArrayList<VChatItemDevice> devices = new ArrayList<>();

    /**
     * Both constructors copy the same five fields, one from each server device type, so devices
     * from either source look alike.
     */
    public static class VChatItemDevice implements Serializable {
        private static final long serialVersionUID = 1L;
        public String actorId;
        public int deviceId;
        public String korDeviceName;
        public String engDeviceName;
        /**
         * 회의 참석요청에 대한 참석자 응답결과
         */
        public int status;

        public int getDeviceId() {
            return deviceId;
        }

        public String getEngDeviceName() {
            return engDeviceName;
        }

        public String getKorDeviceName() {
            return korDeviceName;
        }

        public int getStatus() {
            return status;
        }
        public String getActorId() { return actorId; }

        public VChatItemDevice(VChatDetailInfoResponseEntry.ChannelReserveDevice channelReserveDevice) {
            this.actorId = channelReserveDevice.actorId;
            this.deviceId = channelReserveDevice.deviceId;
            this.korDeviceName = channelReserveDevice.korDeviceName;
            this.engDeviceName = channelReserveDevice.engDeviceName;
            this.status = channelReserveDevice.status;
        }

        @Override
        public String toString() {
            return "VChatItemDevice{" +
                    "actorId='" + actorId + '\'' +
                    ", deviceId=" + deviceId +
                    ", korDeviceName='" + korDeviceName + '\'' +
                    ", engDeviceName='" + engDeviceName + '\'' +
                    ", status=" + status +
                    '}';
        }

        public VChatItemDevice(VChatUpcomingListResponseEntry.ChannelReserveStatus.ChannelReserveDevice channelReserveDevice) {
            this.actorId = channelReserveDevice.actorId;
            this.deviceId = channelReserveDevice.deviceId;
            this.korDeviceName = channelReserveDevice.korDeviceName;
            this.engDeviceName = channelReserveDevice.engDeviceName;
            this.status = channelReserveDevice.status;
        }
    }

    /**
     * True only for "Y" in either case; null, empty, "N" or any other text gives false. Example:
     * "y" gives true.
     */
    public boolean isAcCall() {
        return !TextUtils.isEmpty(acCallYn) && "Y".equalsIgnoreCase(acCallYn);
    }

    public String getChannelId() {
        return channelId;
    }

    /**
     * Same Y/N rule as isAcCall, applied to the pre-start alarm flag.
     */
    public boolean isAlarmBeforeStart() {
        return !TextUtils.isEmpty(alarmBeforeStartYn) && "Y".equalsIgnoreCase(alarmBeforeStartYn);
    }

    /**
     * A null list leaves the current devices untouched; an empty list clears them; otherwise the
     * contents are replaced in input order.
     */
    public void setDevices(
            ArrayList<VChatDetailInfoResponseEntry.ChannelReserveDevice> channelReserveDeviceList) {
        if (null == channelReserveDeviceList) {
            Logger2.logDebug("devices is null", "[VChatItem]");
            return;
        }

        devices.clear();
        for (VChatDetailInfoResponseEntry.ChannelReserveDevice channelReserveDevice : channelReserveDeviceList) {
            devices.add(new VChatItemDevice(channelReserveDevice));
        }
    }

    /**
     * Same replace-or-keep rule as setDevices, for the upcoming-list device type.
     */
    public void setDevices2(
            ArrayList<VChatUpcomingListResponseEntry.ChannelReserveStatus.ChannelReserveDevice> channelReserveDeviceList) {
        if (null == channelReserveDeviceList) {
            Logger2.logDebug("devices is null", "[VChatItem]");
            return;
        }

        devices.clear();
        for (VChatUpcomingListResponseEntry.ChannelReserveStatus.ChannelReserveDevice channelReserveDevice : channelReserveDeviceList) {
            devices.add(new VChatItemDevice(channelReserveDevice));
        }
    }

    public String getAcAuthYn() {
        return acAuthYn;
    }

    public long getChatroomId() {
        return chatroomId;
    }

    /**
     * Returns the item's own list, so changes made by a caller change this item.
     */
    public ArrayList<VChatItemDevice> getDevices() {
        return devices;
    }

    public long getOwnerUserId() {
        return ownerUserId;
    }

    public String getVcAuthYn() {
        return vcAuthYn;
    }

    public long getVchatStartMillisecond() {
        return vchatStartMillisecond;
    }

    /**
     * The header line leaves out alarmBeforeStartYn, acCallYn and vcAuthYn; device strings follow
     * the newline with no separator between them.
     */
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();

        result.append("channelId : ").append(channelId).append("/");
        result.append(" chatroomId : ").append(chatroomId).append("/");
        result.append(" ownerUserId : ").append(ownerUserId).append("/");
        result.append(" acAuthYn : ").append(acAuthYn).append("/");
        result.append(" maxActorCount : ").append(maxActorCount).append("/");
        result.append(" vchatStartMillisecond : ").append(vchatStartMillisecond).append("/");
        result.append(" vchatEndMillisecond : ").append(vchatEndMillisecond).append("/");
        result.append(" devices.size : ").append(devices.size()).append("\n");

        StringBuilder devices_result = new StringBuilder();
        for (VChatItemDevice vChatItemDevice : devices) {
            devices_result.append(vChatItemDevice.toString());
        }
        result.append(devices_result);

        return result.toString();
    }

    /**
     * Used for upcoming-list entries; vcAuthYn is not copied and stays null.
     */
    public VChatItem(VChatUpcomingListResponseEntry.ChannelReserveStatus channelReserveStatus) {
        this.channelId = channelReserveStatus.channelId;
        this.chatroomId = channelReserveStatus.chatroomId;
        this.ownerUserId = channelReserveStatus.ownerUserId;
        this.acAuthYn = channelReserveStatus.acAuthYn;
        this.maxActorCount = channelReserveStatus.maxActorCount;
        this.vchatStartMillisecond = channelReserveStatus.vchatStartMillisecond;
        this.vchatEndMillisecond = channelReserveStatus.vchatEndMillisecond;
        this.alarmBeforeStartYn = channelReserveStatus.alarmBeforeStartYn;
        this.acCallYn = channelReserveStatus.acCallYn;
        setDevices2(channelReserveStatus.devices);
    }

    /**
     * Used for detail-info responses and also copies vcAuthYn.
     */
    public VChatItem(VChatDetailInfoResponseEntry channelReserveStatus) {
        this.channelId = channelReserveStatus.channelId;
        this.chatroomId = channelReserveStatus.chatroomId;
        this.ownerUserId = channelReserveStatus.ownerUserId;
        this.acAuthYn = channelReserveStatus.acAuthYn;
        this.maxActorCount = channelReserveStatus.maxActorCount;
        this.vchatStartMillisecond = channelReserveStatus.vchatStartMillisecond;
        this.vchatEndMillisecond = channelReserveStatus.vchatEndMillisecond;
        this.alarmBeforeStartYn = channelReserveStatus.alarmBeforeStartYn;
        this.acCallYn = channelReserveStatus.acCallYn;
        this.vcAuthYn = channelReserveStatus.vcAuthYn;
        setDevices(channelReserveStatus.devices);
    }

}
