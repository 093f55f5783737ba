package com.lansabex.common.network.tcp;

/**
 * Push Server가 보낸 요청을 추적하기 위해 각 응답객체가 구현을 해야 한다.
 *
 */
public interface ITcpRespondable<ResType extends TcpResponseContext, ServerResType>
{
	public void start();
	public void shutdown();

	public void addWaitingPair( String key );
	public void removeWaitingPair( String key );

	/**
	 * Wait and Notify are matched by the same waitingId string.
	 */
	public ResType Wait( String waitingId, ResType initContext );

	public void Notify( String waitingId, ServerResType response );
}
