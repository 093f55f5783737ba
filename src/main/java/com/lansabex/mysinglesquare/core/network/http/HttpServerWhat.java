/*
 * Names each server endpoint by preference keys: every endpoint has a primary address and port,
 * and some also have a secondary pair. On first request the address is read from PolicyManager,
 * wrapped in an HttpAddressComposer and cached per constant in a static map under one lock. Later
 * calls return the cached URL until changeSereveType replaces the entry or clearCache empties the
 * map.
 */
package com.lansabex.mysinglesquare.core.network.http;

import com.lansabex.common.network.http.IHttpServerWhat;

import java.util.HashMap;
import java.util.Map;

import unnamed.PolicyManager;
import unnamed.PreferenceKey;
import unnamed.Logger2;

public enum HttpServerWhat implements IHttpServerWhat
{
	/**
	 * Constants built with two keys get null secondary keys, so hasSecondary returns false for
	 * them.
	 */
	GLD(
			PreferenceKey.SERVER_GLD_ADDRESS,
			PreferenceKey.SERVER_GLD_PORT),
	APP_PROXY(
			PreferenceKey.SERVER_APP_PROXY_ADDRESS1,
			PreferenceKey.SERVER_APP_PROXY_PORT1,
			PreferenceKey.SERVER_APP_PROXY_ADDRESS2,
			PreferenceKey.SERVER_APP_PROXY_PORT2),
	MESSAGE(
			PreferenceKey.SERVER_MESSAGE_ADDRESS1,
			PreferenceKey.SERVER_MESSAGE_PORT1,
			PreferenceKey.SERVER_MESSAGE_ADDRESS2,
			PreferenceKey.SERVER_MESSAGE_PORT2),
	FILE(
			PreferenceKey.SERVER_FILE_ADDRESS1,
			PreferenceKey.SERVER_FILE_PORT1,
			PreferenceKey.SERVER_FILE_ADDRESS2,
			PreferenceKey.SERVER_FILE_PORT2),
	FILE_NEW(
			PreferenceKey.SERVER_FILE_NEW_ADDRESS1,
			PreferenceKey.SERVER_FILE_NEW_PORT1,
			PreferenceKey.SERVER_FILE_NEW_ADDRESS2,
			PreferenceKey.SERVER_FILE_NEW_PORT2),
	/**
	 * Reads the same primary keys as APP_PROXY but has no secondary pair, and it is cached under
	 * its own entry.
	 */
	TRANSADDR(
			PreferenceKey.SERVER_APP_PROXY_ADDRESS1,
			PreferenceKey.SERVER_APP_PROXY_PORT1),
	FILE_ATTACH_VIEWER(
			PreferenceKey.SERVER_ATTACH_VIEWER_ADDRESS1,
			PreferenceKey.SERVER_ATTACH_VIEWER_PORT1,
			PreferenceKey.SERVER_ATTACH_VIEWER_ADDRESS2,
			PreferenceKey.SERVER_ATTACH_VIEWER_PORT2),
	OPENGRAPH(
			PreferenceKey.SERVER_OPENGRAPH_ADDRESS,
			PreferenceKey.SERVER_OPENGRAPH_PORT),
	ZOOM_API(
			PreferenceKey.SERVER_ZOOM_API_ADDRESS,
			PreferenceKey.SERVER_ZOOM_API_PORT),
	ZOOM_AUTH(
			PreferenceKey.SERVER_ZOOM_AUTH_ADDRESS,
			PreferenceKey.SERVER_ZOOM_AUTH_PORT);
	
	/**
	 * Holds one resolved address and port, plus whether they came from the primary keys.
	 */
	public static class HttpAddressComposer
	{
		public static final int HTTPS_PORT = 443;
		
		public String mAddress = null;
		public int mPort = -1;
		public boolean mIsPrimary = true; 
		
		/**
		 * @param serverAddress
		 * @param serverPort
		 * @param isPrimary
		 */
		public HttpAddressComposer(String serverAddress, int serverPort, boolean isPrimary)
		{
			this.mAddress = serverAddress;
			this.mPort = serverPort;
			this.mIsPrimary = isPrimary;
		}
		
		/**
		 * 서버 주소를 조합/생성하여 반환한다.
		 * @return 미리 조합/생성된 서버 주소 반환
		 */
		public String getServerUrl()
		{
			String hostnamePlusPort = mAddress;
			
			
			if (!hostnamePlusPort.startsWith("http://")
				&& !hostnamePlusPort.startsWith("https://"))
			{
				if (mPort == HTTPS_PORT)
				{
					hostnamePlusPort = "https://" + hostnamePlusPort;
				}
				else
				{
					hostnamePlusPort = "http://" + hostnamePlusPort;
				}
			}
			
			return hostnamePlusPort;
		}
		
		/**
		 * 미리 계산된 현재 서버 상태를 반환한다.
		 * @return primary 서버 여부
		 */
		public boolean isPrimary()
		{
			return mIsPrimary;
		}
	}
	
	private PreferenceKey mKeyAddress1 = null;
	private PreferenceKey mKeyPort1 = null;
	private PreferenceKey mKeyAddress2 = null;
	private PreferenceKey mKeyPort2 = null;
	
	/**
	 * 생성자
	 */
	private HttpServerWhat(
			PreferenceKey keyAddress1,
			PreferenceKey keyPort1)
	{
		this(keyAddress1,
				keyPort1,
				null,
				null);
	}
	
	/**
	 * HttpServerWhat 생성자
	 * 
	 * @param keyServerAddress1
	 * @param keyServerPort1
	 * @param keyServerAddress2
	 * @param keyServerPort2
	 */
	private HttpServerWhat(
			PreferenceKey keyServerAddress1,
			PreferenceKey keyServerPort1,
			PreferenceKey keyServerAddress2,
			PreferenceKey keyServerPort2)
	{
		this.mKeyAddress1 = keyServerAddress1;
		this.mKeyPort1 = keyServerPort1;
		
		this.mKeyAddress2 = keyServerAddress2;
		this.mKeyPort2 = keyServerPort2;
	}
	
	/**
	 * hasSecondary
	 * 
	 * @return
	 */
	@Override
	public boolean hasSecondary()
	{
		// True only for constants built with four keys; the second port key is not checked.
		return (mKeyAddress2 != null);
	}

	
	private static Object LockObjectCache = new Object();
	/**
	 * Shared by all constants and keyed by constant. It holds at most one composer per constant,
	 * for whichever side was loaded last.
	 */
	private static Map<HttpServerWhat, HttpAddressComposer> sServerComponentCacheMap = new HashMap<HttpServerWhat, HttpAddressComposer>();
	
	/**
	 * 모든 서버 주소 캐시를 비운다.
	 */
	public static void clearCache()
	{
		synchronized (LockObjectCache)
		{
			sServerComponentCacheMap.clear();
		}
	}
	
	@Override
	public void changeSereveType(boolean isPrimary)
	{
		if(Logger2.isVerboseEnabled())
		{
			Logger2.logWarning("changeSereveType : " + isPrimary, HttpServerWhat.class.getSimpleName());
		}
		
		synchronized(LockObjectCache)
		{
			HttpAddressComposer currentAddressComposer = sServerComponentCacheMap.get(this);
			
			if(currentAddressComposer != null)
			{
				HttpAddressComposer newAddressComposer = getServerComposer(isPrimary);
				sServerComponentCacheMap.put(this, newAddressComposer);
			}
		}
	}
	
	@Override
	public String getServerAddress()
	{
		return getServerAddress(true);
	}
	
	/**
	 * isPrimary matters only on a cache miss. For example, after getServerAddress(true), a later
	 * getServerAddress(false) still yields the primary URL until changeSereveType(false) or
	 * clearCache runs.
	 */
	public String getServerAddress(boolean isPrimary)
	{
		synchronized(LockObjectCache)
		{
			HttpAddressComposer currentAddressComposer = sServerComponentCacheMap.get(this);
			
			if (null == currentAddressComposer)
			{
				currentAddressComposer = getServerComposer(isPrimary);
				sServerComponentCacheMap.put(this, currentAddressComposer);
			}
			
			return currentAddressComposer.getServerUrl();
		}
	}
	
	/**
	 * 서버 관련 정책 값을 조합하여 HttpAddressComposer로 생성하여 반환한다.
	 * @param isPrimary Primary 생성 유무
	 * @return HttpAddressComposer(서버 주소 생성)
	 */
	public HttpAddressComposer getServerComposer(boolean isPrimary)
	{
		// Reads policy values fresh on every call and does not touch the cache. The port is cast
		// to Integer and unboxed, so a null port value throws NullPointerException. For constants
		// without secondary keys, isPrimary false looks up null keys.
		PolicyManager policyManager = PolicyManager.getInstance();
		
		String serverAddress;
		int serverPort;
		
		if (isPrimary)
		{
			serverAddress = (String)policyManager.getValue(mKeyAddress1);
			serverPort = (Integer)policyManager.getValue(mKeyPort1);
		}
		else
		{
			serverAddress = (String)policyManager.getValue(mKeyAddress2);
			serverPort = (Integer)policyManager.getValue(mKeyPort2);
		}
		
		return new HttpAddressComposer(serverAddress, serverPort, isPrimary);
	}

	@Override
	public boolean isGLDServer()
	{
		// Among the constants, only GLD has SERVER_GLD_ADDRESS as its first key, so only GLD
		// returns true.
		if(this.mKeyAddress1.equals(PreferenceKey.SERVER_GLD_ADDRESS))
		{
			return true;
		}
		return false;
	}

	@Override
	public boolean isPrimaryInHash()
	{
		// Reports true when nothing is cached for this constant, which matches what a first
		// getServerAddress() would load.
		HttpAddressComposer composer = sServerComponentCacheMap.get(this);
		return  composer == null ? true : composer.isPrimary();
	}
}
