package com.lansabex.common.network.tcp;

/**
 * TCP 서버의 요청에 대한 성공/실패 이유를 저장하는 객체
 */
public enum TcpRequestResult
{
	// 요청에 관련된 결과
	UNDEFINED( -1 ),
	/**
	 * Only this value lets connectWrite continue past connect, postConnect and the write.
	 */
	REQUEST_SUCESS( 0 ),
	REQUEST_FAILED (1),
	REQUEST_INTERRUPTED( 2 ), // 요청 중지 Interrupt 발생
	REQUEST_EXCEPTION_OCCURED( 3 ),
	REQUEST_ERROR_GENERATE_RESPONSE_CONTEXT( 100 ), // 응답 객체 생성 오류

	// 커넥션 단계에서의 결과
	REQUEST_ERROR_TCP_SOCKET_CONNECTION_NETWORK_IS_NOT_AVAILABLE( 110 ),
	REQUEST_ERROR_TCP_SOCKET_CONNECTION_HAS_NO_VALID_ADDRESS( 111 ),
	REQUEST_ERROR_TCP_SOCKET_CONNECTION_UNKNOWNHOST_EXCEPTION( 120 ),
	REQUEST_ERROR_TCP_SOCKET_CONNECTION_TIMEOUT_EXCEPTION( 121 ),
	REQUEST_ERROR_TCP_SOCKET_CONNECTION_NET_UNREACHABLE_EXCEPTION( 122 ),
	REQUEST_ERROR_TCP_SOCKET_CONNECTION_IO_EXCEPTION( 123 ),

	// SSL TLS Socket과 관련한 예외 상태
	REQUEST_ERROR_TCP_SOCKET_TLS_NOT_SUPPORTED( 150 ),
	REQUEST_ERROR_TCP_SOCKET_TLS_KEY_MANAGEMENT_EXCEPTION( 151 ),
	REQUEST_ERROR_TCP_SOCKET_TLS_KEY_STORE_EXCEPTION( 152 ),

	// 채널 연결 인증 실패
	REQUEST_ERROR_TCP_CHANNEL_AUTH( 200 ),

	// 서버로 부터 Disconnect (강제로 연결이 끊겨서 요청이 완수될 수 없는 상태임)
	REQUEST_CANCELLED_BY_DISCONNECT( 201 ),
	REQUEST_ERROR_TCP_READ_EMPTY( 202 ),

	// write 관련 작업
	REQUEST_ERROR_WRTIE( 300 ),

	// SSL 전송 관련
	REQUEST_ERROR_WRITE_ENCRYPT_FAIL( 301 ),

	// 정보가 없으므로 아무것도 안함.
	REQUEST_NOTHING( 500 ),

	;

	/**
	 * Linear scan over all values. Unknown codes map to UNDEFINED, so get(999) and get(-1) both
	 * return UNDEFINED.
	 */
	public static TcpRequestResult get( int value )
	{
		for( TcpRequestResult G : TcpRequestResult.values() )
		{
			if( G.getValue() == value )
			{
				return G;
			}
		}
		return UNDEFINED;
	}

	public int mValue;

	TcpRequestResult( int value )
	{
		this.mValue = value;
	}

	public int getValue()
	{
		return mValue;
	}
}
