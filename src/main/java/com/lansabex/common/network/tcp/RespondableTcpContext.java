package com.lansabex.common.network.tcp;

/**
 * 해당 요청에 대한 응답을 받기 위한 거의 필수적인 정보들을 관리한다.
 * 
 *
 * @param <ResType> 응답에 대한 컨텍스트 타입
 * @param <ServerResType> 서버로 부터 받는 응답 데이타 타입
 */
public class RespondableTcpContext<ResType extends TcpResponseContext, ServerResType> extends TcpContext
{
	/**
	 * The string id under which this request waits for its response.
	 */
	private String WaitingId;
	private ITcpRespondable<ResType, ServerResType> mTcpRespondable;
	private ITcpResponseHandler mTcpResponseHandler;

	/**
	 * All references are stored as given, with no null checks.
	 */
	public RespondableTcpContext( String waitingId, ITcpConnectionManager connectionManager, ITcpResponseHandler tcpResponseHandler, ITcpRespondable<ResType, ServerResType> tcpRespondable )
	{
		super( connectionManager );
		this.WaitingId = waitingId;
		this.mTcpRespondable = tcpRespondable;
		this.mTcpResponseHandler = tcpResponseHandler;
	}

	public ITcpRespondable<ResType, ServerResType> getTcpRespondable()
	{
		return mTcpRespondable;
	}

	/**
	 * Returns the ITcpResponseHandler passed to the constructor.
	 */
	public ITcpResponseHandler getTcpRespondableHandler()
	{
		return mTcpResponseHandler;
	}

	public String getWaitingId()
	{
		return WaitingId;
	}
}
