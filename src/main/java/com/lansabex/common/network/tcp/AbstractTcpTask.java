/*
 * Runs one TCP request as a Callable. call() times execute(), which runs connectWrite() under the
 * optional shared lock, stores the resulting TcpRequestResult on the response context and passes
 * that context to postRequest. connectWrite() builds a fresh response context, gets content from
 * preRequest, and connects and post-connects the request's connection manager when needed. It then
 * writes through WriteToOutputStream while holding the static wake lock if one was set. No reply
 * is read here. Subclasses supply the content, the writing, the result summaries and the debug
 * strings that printLog puts in each log line.
 */
package com.lansabex.common.network.tcp;

import android.os.PowerManager;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.locks.Lock;

import unnamed.ElapsedTimer2;
import unnamed.LoggerHolder;

@SuppressWarnings("rawtypes")
public abstract class AbstractTcpTask<ContentType, ReqType extends TcpContext, ResType extends TcpResponseContext<ContentType, ReqType, ServerResType>, ServerResType> implements Callable<ResType>
{
	/**
	 * Direction label placed first in each printLog prefix; toString() returns the short code,
	 * such as "cs".
	 */
	public enum ClientServerType
	{
		CLIENT_TO_SERVER("cs"), SERVER_TO_CLIENT("sc")
		;

		public String mValue;

		private ClientServerType(String value)
		{
			mValue = value;
		}

		@Override
		public String toString()
		{
			return mValue;
		}
	}

	public enum TcpWorkingStep
	{
		START("start"), CONNECTION("conn"), WRTIE("write"), READ("read"), SUMMARY("summ"),
		;

		public String mValue;

		private TcpWorkingStep(String value)
		{
			mValue = value;
		}

		@Override
		public String toString()
		{
			return mValue;
		}
	}

	public static boolean enableLoggingTcpTask = true;

	public static boolean enableLoggingTcpPacketSize = true;

	/**
	 * Shared by every task in the process; when null, writes go ahead without a wake lock.
	 */
	public static PowerManager.WakeLock mWakeLock;

	/**
	 * Held around all of connectWrite() in execute(). Tasks given the same lock through
	 * setConnectWriteLock cannot interleave their connecting and writing. Null means no locking.
	 */
	public Lock mLockConnectWrite;

	/**
	 * Instantiated reflectively on each connectWrite(), so it needs an accessible no-argument
	 * constructor.
	 */
	public final Class<ResType> mResponseContextClazz;

	/**
	 * When true, which is the default, connectWrite() runs postConnect() on a connection that is
	 * not yet post-connected.
	 */
	private boolean mCheckPostConnection = true;

	private ContentType mRequestContent;

	private ReqType mRequestContext;

	private ResType mResponseContext;

	public final String TAG = getClass().getSimpleName();

	public static void setWakeLock( PowerManager.WakeLock wakeLock )
	{
		mWakeLock = wakeLock;
	}

	public AbstractTcpTask( ReqType request, Class<ResType> responseClazz )
	{
		this.mRequestContext = request;
		this.mResponseContextClazz = responseClazz;
	}

	/**
	 * 컨텍스트 초기화, 컨테츠 생성 후 연결 및 컨텐츠 전송 (한 key에 대해 연결 * 전송 동시 수행)
	 * @return 전송 결과
	 * @throws IOException
	 */
	public TcpRequestResult connectWrite() throws IOException
	{
		if( LoggerHolder.logger.debugEnabled )
		{
			LoggerHolder.logger.debug( TAG, "connectWrite()" );
		}
		printLog( AbstractTcpTask.ClientServerType.CLIENT_TO_SERVER, TcpWorkingStep.START, "" );

		try
		{
			// Each call gets a new context, so repeated connectWrite() calls do not share result
			// state. If newInstance() fails, the field keeps its earlier value (null on a first
			// call), and execute() still passes that to postRequest.
			mResponseContext = mResponseContextClazz.newInstance();
			initResultSummary( mResponseContext );
			mResponseContext.setTask( this );
		}
		catch( Exception e )
		{
			LoggerHolder.logger.error( TAG, e.getMessage(), e );
			return TcpRequestResult.REQUEST_ERROR_GENERATE_RESPONSE_CONTEXT;
		}
		mResponseContext.setRequestContext( mRequestContext );

		// isInterrupted() leaves the flag set, so every later check, and the caller, still see the
		// cancellation.
		if( Thread.currentThread().isInterrupted() )
		{
			return TcpRequestResult.REQUEST_INTERRUPTED;
		}

		mRequestContent = preRequest();
		mResponseContext.setRequestContentType( mRequestContent );
		// Null content means there is nothing to send, so the task ends before any connection is
		// attempted.
		if( mRequestContent == null )
		{
			return TcpRequestResult.REQUEST_NOTHING;
		}

		TcpRequestResult result;

		final ITcpConnectionManager connectionManager = mRequestContext.getConnectionManager();

		// 기 생성된 커넥션이 존재하면 그것을 사용
		if( connectionManager.getConnectionStatus() != ITcpConnectionManager.ConnectionStatus.CONNECTED )
		{
			if( Thread.currentThread().isInterrupted() )
			{
				return TcpRequestResult.REQUEST_INTERRUPTED;
			}

			// A manager that is already connected is reused; any non-success result from connect()
			// becomes the task's result.
			result = connectionManager.connect();
			if( result != TcpRequestResult.REQUEST_SUCESS )
			{
				return result;
			}
		}
		printLog( AbstractTcpTask.ClientServerType.CLIENT_TO_SERVER, TcpWorkingStep.CONNECTION,
				connectionManager.getDebugString() );

		if( Thread.currentThread().isInterrupted() )
		{
			return TcpRequestResult.REQUEST_INTERRUPTED;
		}

		if( getCheckPostConnection() && !connectionManager.isPostConnected() )
		{
			if( Thread.currentThread().isInterrupted() )
			{
				return TcpRequestResult.REQUEST_INTERRUPTED;
			}

			result = connectionManager.postConnect();
			if( result != TcpRequestResult.REQUEST_SUCESS )
			{
				return result;
			}
		}

		if( Thread.currentThread().isInterrupted() )
		{
			return TcpRequestResult.REQUEST_INTERRUPTED;
		}

		LoggerHolder.logger.info( TAG, "WriteToOutputStream()" );
		boolean wakeLockAcquired = false;
		try
		{
			// Acquired with a 10-second timeout, and only when not already held, so a wake lock
			// held elsewhere is neither re-acquired nor released here.
			if( mWakeLock != null && !mWakeLock.isHeld() )
			{
				mWakeLock.acquire( 10 * 1000 );
				wakeLockAcquired = true;
			}

			result = WriteToOutputStream( connectionManager.getOutputStream() );
			if( result != TcpRequestResult.REQUEST_SUCESS )
			{
				return result;
			}
		}
		finally
		{
			// wakeLockAcquired limits the release to this call's own acquisition; a failed release
			// is logged and does not change the write result.
			if( wakeLockAcquired && mWakeLock != null && mWakeLock.isHeld() )
			{
				try
				{
					mWakeLock.release();
				}
				catch( Exception ignore )
				{
					LoggerHolder.logger.error( TAG, ignore.getMessage(), ignore );
				}
			}
		}

		printLog( ClientServerType.CLIENT_TO_SERVER, TcpWorkingStep.WRTIE, getDebugRequestInfo() );

		if( Thread.currentThread().isInterrupted() )
		{
			return TcpRequestResult.REQUEST_INTERRUPTED;
		}

		return TcpRequestResult.REQUEST_SUCESS;
	}

	public abstract TcpRequestResult WriteToOutputStream( OutputStream os );

	@Override
	public ResType call() throws IOException
	{
		// The summary in finally is logged even when execute() throws, with the elapsed time from
		// this timer.
		ElapsedTimer2 eTimer = ElapsedTimer2.create().start();
		try
		{
			return execute();
		}
		finally
		{
			eTimer.stop();
			if( TcpLogSettingConstant.enableLoggingTcpTask && LoggerHolder.logger.debugEnabled )
			{
				printLog( AbstractTcpTask.ClientServerType.CLIENT_TO_SERVER, TcpWorkingStep.SUMMARY, getDebugRequestResultInfo()
						+ ", " + getDebugResultSummary() + ", elapsed in " + eTimer );
			}
		}
	}

	public ResType execute() throws IOException
	{
		if( LoggerHolder.logger.debugEnabled )
		{
			LoggerHolder.logger.debug( TAG, "execute()" );
		}
		TcpRequestResult taskResult = TcpRequestResult.UNDEFINED;

		if( mLockConnectWrite != null )
		{
			mLockConnectWrite.lock();
			try
			{
				taskResult = connectWrite();
			}
			finally
			{
				mLockConnectWrite.unlock();
			}
		}
		else
		{
			taskResult = connectWrite();
		}

		// postRequest runs for every outcome, including early returns such as REQUEST_NOTHING.
		// setResultSummary implementations therefore receive any result, and a null context if
		// creation failed on a first call.
		if( mResponseContext != null )
		{
			mResponseContext.setTcpRequestResult( taskResult );
		}

		postRequest( mResponseContext );

		return mResponseContext;
	}

	public boolean getCheckPostConnection()
	{
		return mCheckPostConnection;
	}

	public ContentType getRequestContent()
	{
		return mRequestContent;
	}

	public ReqType getRequestContext()
	{
		return mRequestContext;
	}

	public ResType getResponseContext()
	{
		return mResponseContext;
	}

	public abstract void initResultSummary( ResType resultContext );

	public abstract ContentType preRequest();

	public void postRequest( ResType response )
	{
		setResultSummary( response );
	}

	public void printLog( ClientServerType csType, TcpWorkingStep step, String info )
	{
		if(TcpLogSettingConstant.enableLoggingTcpTask )
		{
			StringBuilder logBuffer = new StringBuilder();
			logBuffer.append( "[" ).append( csType ).append( ", " ).append( getDebugRequestType() );
			logBuffer.append( ", " ).append( step ).append( ", " ).append( getDebugRequestId() );
			logBuffer.append( "] " );

			logBuffer.append( info );

			int logBufferSize = logBuffer.length();

			// 한 줄에 로그가 500이상 찍혀야 할 경우 500 단위로 쪼개서 출력
			int SEPARATE_LOG_SIZE = 500;
			int index = 0;
			// Splits long lines into 500-character pieces. A 1200-character line prints as
			// #500/1200, #1000/1200 and #1200/1200, the last piece holding 200 characters; the
			// number before the slash is the end offset.
			while( index < logBufferSize )
			{
				String printStr = "";
				if( logBufferSize - index < SEPARATE_LOG_SIZE )
				{
					printStr = logBuffer.substring( index );
					index = logBufferSize;
				}
				else
				{
					printStr = logBuffer.substring( index, index + SEPARATE_LOG_SIZE );
					index += SEPARATE_LOG_SIZE;
				}

				LoggerHolder.logger.debug( TcpLogSettingConstant.TAG_TCP_TASK_INFO, "#" + index + "/" + logBufferSize + ", "
						+ printStr );
			}
		}
	}

	public abstract void setResultSummary( ResType response );

	public abstract String getDebugRequestInfo();

	public abstract String getDebugRequestResultInfo();

	public abstract String getDebugRequestType();

	public abstract String getDebugRequestId();

	public abstract String getDebugResultSummary();

	public void setCheckPostConnection( boolean check )
	{
		mCheckPostConnection = check;
	}

	public void setConnectWriteLock( Lock lock )
	{
		mLockConnectWrite = lock;
	}
}
