/*
 * Makes text HTTP task failures visible on the response entry. An exception passed to
 * handleExcpetionCase is logged when error logging is on and stored as the entry's reason. An
 * Error thrown from the inherited call() is logged and stored the same way, then rethrown.
 */
package com.lansabex.common.network.http.task;

import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.lansabex.common.network.http.ExceptionalHttpTextResponseEntry;
import com.lansabex.common.network.http.text.AbstractHttpTextTask;
import com.lansabex.common.network.http.text.HttpTextRequestEntry;

import java.io.IOException;

import org.json.JSONException;

import unnamed.LoggerHolder;

public abstract class ExceptionalHttpTextTask<ReqType extends HttpTextRequestEntry, ResType extends ExceptionalHttpTextResponseEntry>
		extends AbstractHttpTextTask<ReqType, ResType>
{

	public ExceptionalHttpTextTask(ReqType request)
	{
		super(request);
	}

	@Override
	public void handleExcpetionCase(final Exception e)
	{
		if (LoggerHolder.logger.errorLogging)
			LoggerHolder.logger.error(TAG, "", e);

		getHttpResponseEntry().setReasonException(e);
	}

	@Override
	public ResType call() throws OperationApplicationException, RemoteException, IOException, IllegalAccessException, InterruptedException, NoSuchFieldException, JSONException
	{
		try
		{
			return super.call();
		}
		catch (Error e)
		{
			if (LoggerHolder.logger.errorLogging)
				LoggerHolder.logger.error(TAG, "", e);

			getHttpResponseEntry().setReasonException(e);
			// Rethrowing keeps the Error visible to whoever runs the task; the stored reason is an
			// extra record for readers of the response entry.
			throw e;
		}
	}
}
