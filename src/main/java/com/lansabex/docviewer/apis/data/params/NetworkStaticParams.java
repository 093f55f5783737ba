package com.lansabex.docviewer.apis.data.params;

/**
 * Process 내부 네트워크 관련 Static parameter 모음 
 */
public class NetworkStaticParams {
	
	/**
	 * 기본 통신 방식
	 */
	public static final int 			DEFAULT_TRANS_METHOD = 1;
	/**
	 * 기본 타임 아웃
	 */
	public static final int 			DEFULAT_REQUEST_TIMEOUT = 60000;
	
	/**
	 * Static instance Singleton
	 */
	private static NetworkStaticParams 	smInstance;

	/**
	 * App Tunnel 사용 여부
	 */
	private boolean 					mAppTunnelUse;
	/**
	 * App Tunnel Connection Address
	 */
	private String 						mAppTunnelAddress;
	/**
	 * App Tunnel Port
	 */
	private int 						mAppTunnelPort;
	/**
	 * 문서보안 관리 서버 주소
	 */
	private String 						mManagerAddress;
	/**
	 * Reqeust Connection TimeOut Config
	 */
	private int 						mRequestTimeOut;				
	/**
	 * 통신 방식
	 */
	private int 						mTransMethod;
	
	
	/**
	 * Constructor
	 */
	public NetworkStaticParams() {
		// Only these three fields get explicit values. mAppTunnelUse starts false, the tunnel
		// address null and the port 0 until their setters run.
		mManagerAddress = "http://EMMAppTunnel.DV/dv-manager/attachService.do";
		mRequestTimeOut = DEFULAT_REQUEST_TIMEOUT;
		mTransMethod = DEFAULT_TRANS_METHOD;
	}
	
	/**
	 * Clear variables
	 */
	private void clear() {
		// Turns the tunnel off, nulls its address and port, and restores the default timeout and
		// transfer method.
		mAppTunnelUse = false;
		mAppTunnelAddress = null;
		mAppTunnelPort = 0;
		mRequestTimeOut = DEFULAT_REQUEST_TIMEOUT;
		mTransMethod = DEFAULT_TRANS_METHOD;
	}
	
	/**
	 * 다른 NetworkStaticParams 객체를 assign한다. Deep copy가 아니다!
	 * @param in 다른 NetworkStaticParams 객체
	 */
	public void assign(NetworkStaticParams in) {
		// Writes into the singleton whichever object it is called on. A null in, or no singleton
		// yet, leaves everything unchanged. The address string is shared, not duplicated.
		if( in != null ) {
			if( smInstance != null ) {
				smInstance.mAppTunnelUse = in.mAppTunnelUse;
				smInstance.mAppTunnelAddress = in.mAppTunnelAddress;
				smInstance.mAppTunnelPort = in.mAppTunnelPort;
				smInstance.mManagerAddress = in.mManagerAddress;
				smInstance.mRequestTimeOut = in.mRequestTimeOut;
				smInstance.mTransMethod = in.mTransMethod;
			}
		}
	}
	
	/**
	 * Singleton 인스턴스의 사본을 만든다.
	 */
	public NetworkStaticParams copy() {
		// Reads from the singleton regardless of the receiver, and returns null when none exists.
		// All six fields are carried over onto a freshly constructed object.
		if( smInstance != null ) {
			NetworkStaticParams out = new NetworkStaticParams();
			out.mAppTunnelUse = smInstance.mAppTunnelUse;
			out.mAppTunnelAddress = smInstance.mAppTunnelAddress;
			out.mAppTunnelPort = smInstance.mAppTunnelPort;
			out.mManagerAddress = smInstance.mManagerAddress;
			out.mRequestTimeOut = smInstance.mRequestTimeOut;
			out.mTransMethod = smInstance.mTransMethod;
			return out;
		}
		return null;
	}
	
	@Override
	public void finalize() throws Throwable {
		clear();
		super.finalize();
	}

	/**
	 * App Tunnel Connection Address
	 * @return App Tunnel Connection Address
	 */
	public String 			 getAppTunnelAddress() {
		return mAppTunnelAddress;
	}

	/**
	 * App Tunnel Port
	 * @return App Tunnel Port
	 */
	public int 	 			 getAppTunnelPort() {
		return mAppTunnelPort;
	}

	/**
	 * 서버 connection address
	 * @return Server connection address
	 */
	public String 	 		 getManagerAddress() {
		return mManagerAddress;
	}

	/**
	 * Reqeust Connection TimeOut Config
	 * @return Reqeust Connection TimeOut Config
	 */
	public int 	 		 	 getRequestTimeout() {
		return mRequestTimeOut;
	}

	/**
	 * 통신 방식 반환
	 * @return
	 */
	public int 				 getTransMethod() {
		return mTransMethod;
	}

	/**
	 * App Tunnel 사용 여부 반환
	 * @return
	 */
	public boolean 			 isAppTunnelUse() {
		return mAppTunnelUse;
	}

	/**
	 * Singleton 생성
	 * @return Singleton 객체
	 */
	public static NetworkStaticParams getInstance() {
		// Created lazily on first call. The constructor is public, so objects from copy() are
		// separate from this one.
		if ( smInstance == null ) {
			smInstance = new NetworkStaticParams();
		}
		return smInstance;
	}

	/**
	 * singletone의 인스턴스를 removing한다.
	 */
	public void removeInstance() {
		// finalize() runs clear(), and then the reference is dropped so the next getInstance()
		// starts from constructor defaults. If finalize throws, the error is swallowed and
		// smInstance stays set.
		if ( smInstance != null ) {
			try {
				smInstance.finalize();
				smInstance = null;
			}
			catch ( Throwable e ) { }
		}
	}

	/**
	 * setAppTunnelAddress
	 * @param in App Tunnel Address
	 */
	public void setAppTunnelAddress(String in) {
		mAppTunnelAddress = in;
	}

	/**
	 * App Tunnel Port 설정
	 * @param in App Tunnel Port
	 */
	public void setAppTunnelPort(int in) {
		mAppTunnelPort = in;
	}

	/**
	 * App Tunnel Use 설정
	 * @param in App Tunnel Use 여부
	 */
	public void setAppTunnelUse(boolean in) {
		mAppTunnelUse = in;
	}

	/**
	 * 서버 접속 경로 주소 설정
	 * @param in Server connection address
	 */
	public void setManagerAddress(String in) {
		mManagerAddress = in;
	}

	/** 
	 * 문서 서비스 시 타임아웃 설정 
	 * @param in
	 */
	public void setRequestTimeout(int in) {
		// Stored as given with no range check, so 0 or negative values reach whatever reads
		// getRequestTimeout().
		mRequestTimeOut = in;
	}
	
	/** 
	 * 통신 설정 
	 * @param in
	 */
	public void setTransMethod(int in) {
		mTransMethod = in;
	}
}
