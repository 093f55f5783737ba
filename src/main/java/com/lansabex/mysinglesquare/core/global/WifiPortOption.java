package com.lansabex.mysinglesquare.core.global;

/**
 * WIFI/Cellular switching 기능을 사용하기 위한 설정
 */
public enum WifiPortOption {
	
/**
 * 1. Migratory : WiFi Server Port setting on TCP
 */
	USE_WIFI_80_PORT(true);
			
	/**
	 * The only option, USE_WIFI_80_PORT, sets this flag to true.
	 */
	public final boolean purpose;
	private WifiPortOption(boolean purpose) {
		this.purpose = purpose;
	}
	
	public boolean getPurpose() {
		return this.purpose;
	}
}
