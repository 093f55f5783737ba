package com.lansabex.teams.core.model;

import com.lansabex.common.entry.lifecycle.GetDeviceListTeamsEntry;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;

import java.util.Arrays;

import unnamed.ModuleRegistry;

/**
 * TeamsRegisterDeviceList Class
 * 등록 기기 리스트를 다루는 Class
 *  
 */
public class TeamsRegisterDeviceList {
	/**
	 * May be null; the counting methods then return 0.
	 */
	private GetDeviceListTeamsEntry mDeviceListInfo;
	
	public TeamsRegisterDeviceList(GetDeviceListTeamsEntry deviceListInfo) {
		mDeviceListInfo = deviceListInfo;
	}
	
	/**
	 * 가장 작은 deviceServerID 를 가진 Mobile Device 의 ID 를 반환한다<br>
	 * 이 단말이 등록되어 있으면 이 단말을 제외한 Mobile Device 중에서 찾는다
	 * @return {@code long} 찾은 Mobile Device 의 deviceServerID
	 */
	public long getOldestMobileDevice() {
		// Lowest ID after an ascending sort, e.g. mobile IDs {42, 7, 19} give 7.
		long deviceServerID = 0;
		
		// When this device is registered it is left out, so it is never returned as the oldest.
		if (isExistRegisteredDevice()) {
			long[] postpones = getOtherMobileDeviceList();
			Arrays.sort(postpones);
			if (postpones.length > 0)
				deviceServerID = postpones[0];
		} else {
			long[] postpones = getMobileDeviceList();
			Arrays.sort(postpones);
			if (postpones.length > 0)
				deviceServerID = postpones[0];
		}
		
		return deviceServerID;
	}
	
	/** 
	 * 등록된 Mobile Device 목록을 반환 <br> 
	 * @return {@code long[]} 리스트 순서대로의 Mobile Device deviceServerID 배열
	 */
	public long[] getMobileDeviceList() {
		int totalDeviceCount = getTotalDeviceCount(); 
		// Sized from the same "mobile" substring test used below, so every slot is filled exactly
		// once.
		long[] unlockDeviceIds = new long[getMobileDeviceCount()];
		int position = 0;
		
		for (int index = 0; index < totalDeviceCount; ++index) {
			if (mDeviceListInfo.deviceList.get(index).deviceType.contains("mobile")) {
				unlockDeviceIds[position] = mDeviceListInfo.deviceList.get(index).deviceServerID;
				position++;
			}
		}
		
		return unlockDeviceIds;
	}
	
	/**
	 * 이 단말을 제외한 Mobile Device 목록을 가져옴<br>
	 * @return {@code long[]} 이 단말을 제외한 Mobile Device 의 deviceServerID 배열
	 */
	public long[] getOtherMobileDeviceList() {
		long[] postpones = null;
		int totalDeviceCount = getTotalDeviceCount(); 
		int postponesPos = 0;
		// Sized for every mobile entry except this device; getOldestMobileDevice calls this only
		// after isExistRegisteredDevice returned true.
		postpones = new long[getMobileDeviceCount()-1];
		ITeamsLifeCycleModule lifecycleApi = ModuleRegistry.getInstance().getLifecycleModule();
		if(lifecycleApi == null || mDeviceListInfo == null)
			return postpones;

		for (int index = 0; index < totalDeviceCount; ++index) {
			if (mDeviceListInfo.deviceList.get(index).deviceType.contains("mobile") &&
					!lifecycleApi.getDeviceId().equals(mDeviceListInfo.deviceList.get(index).deviceServerID)) {
				postpones[postponesPos] = mDeviceListInfo.deviceList.get(index).deviceServerID;
				postponesPos++;
			}
		}
		
		return postpones;
	}
	
	/**
	 * 등록된 Mobile Device 개수를 가져옴<br>
	 * @return {@code int} 등록된 Mobile Device 개수
	 */
	public int getMobileDeviceCount() {
		int Count = 0;
		if(mDeviceListInfo != null)
		{
			for (int index = 0; index < mDeviceListInfo.deviceList.size(); ++index) {
				if (mDeviceListInfo.deviceList.get(index).deviceType.contains("mobile")) {
					++Count;
				}
			}
		}
		return Count;
	}
	
	/**
	 * 이 단말이 기기 등록 리스트에 있는지 판별하는 함수<br>
	 * @return {@code boolean} 이 단말의 Device ID 가 리스트에 있으면 true
	 */
	public boolean isExistRegisteredDevice() {
		boolean isRegistered = false;
		ITeamsLifeCycleModule lifecycleApi = ModuleRegistry.getInstance().getLifecycleModule();
		if(lifecycleApi == null || mDeviceListInfo == null)
			return false;
		for (int index = 0; index < mDeviceListInfo.deviceList.size(); ++index) {
			if (lifecycleApi.getDeviceId().equals(mDeviceListInfo.deviceList.get(index).deviceServerID)) {
				isRegistered = true;
				break;
			}
		}
		
		return isRegistered;
	}
	/**
	 * 등록된 PC deivce 개수를 가져옴
	 * @return {@code int} 등록된 PC Device 개수
	 */
	public int getPCDeviceCount() {
		int Count = 0;
		if(mDeviceListInfo != null)
		{
			for (int index = 0; index < mDeviceListInfo.deviceList.size(); ++index) {
				// Substring match, so any deviceType containing "pc" is counted.
				if (mDeviceListInfo.deviceList.get(index).deviceType.contains("pc")) {
					++Count;
				}
			}
		}
		return Count;
	}

	/**
	 * Get Total Device List Count
	 * All Device Type Count
	 */
	public int getTotalDeviceCount() {
		return mDeviceListInfo != null ? mDeviceListInfo.deviceList.size() : 0;
	}
}
