/*
 * Carries String content over an HttpURLConnection. The request body is written in 256-byte
 * chunks, with a cancellation check before each chunk. The response stream goes to the parser held
 * by the request entry, and the parser's result is stored on the response entry.
 */
package com.lansabex.common.network.http.text;

import android.text.TextUtils;

import com.lansabex.common.network.http.AbstractHttpResponseParser;
import com.lansabex.common.network.http.AbstractHttpTask;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

public abstract class AbstractHttpTextTask<ReqType extends HttpTextRequestEntry, ResType extends HttpTextResponseEntry> extends AbstractHttpTask<String, ReqType, ResType>
{
	private final static int DEFAULT_WRITE_BYTES_LENGTH = 256;

	public AbstractHttpTextTask(ReqType request)
	{
		super(request);
	}

	@Override
	public void readFromInputStream(HttpURLConnection httpURLConnection, InputStream is) throws IOException, InterruptedException
	{
		if (is == null)
			return;

		final HttpTextRequestEntry httpRequestEntry = getHttpRequestEntry();
		final HttpTextResponseEntry httpResponseEntry = getHttpResponseEntry();
		final AbstractHttpResponseParser httpResponseParser = httpRequestEntry.getHttpResponseParser();
		// A 204 reply has no body, so parsing is skipped and the response object stays unset; the
		// same happens when no parser was set.
		if(httpResponseEntry.getResponseCode() == HttpURLConnection.HTTP_NO_CONTENT) // 204
			return;

		if (httpResponseParser != null)
		{
			Object response = httpResponseParser.parse(is);
			httpResponseEntry.setHttpResponseObject(response);
		}
	}

	/**
	 * 컨텐츠를 바이트 배열로 변환 후 256바이트 단위로 나눠서 write.
	 * write 작업 도중 Thread.interrupt를 감지하여 인터럽트 exception 발생
	 * @param os
	 * @throws IOException
	 * @throws InterruptedException
	 */
	@Override
	public void writeToOutputStream(HttpURLConnection httpURLConnection, OutputStream os) throws IOException, InterruptedException
	{
		if(!TextUtils.isEmpty(getContent()))
		{
			// getBytes() uses the platform default charset. For 600 bytes the chunks are 256, 256
			// and 88, and the short last chunk ends the loop. For exactly 512 bytes a third pass
			// writes zero bytes, and that ends it.
			byte[] contentByteArray = getContent().getBytes();
			int maxLength = DEFAULT_WRITE_BYTES_LENGTH;
			int pos = 0;
			do
			{
				// 요청이 취소된 경우 write 중지
				if(Thread.interrupted())
				{
					// Thread.interrupted() clears the interrupt flag, so this exception is the
					// remaining signal of cancellation.
					throw new InterruptedException("writeToOutputStream is interrupted.");
				}

				if(pos + maxLength > contentByteArray.length)
				{
					maxLength = contentByteArray.length - pos;
				}

				os.write(contentByteArray, pos, maxLength);
				os.flush();

				pos += maxLength;
			}while(maxLength == DEFAULT_WRITE_BYTES_LENGTH);
		}
	}

	/**
	 * Returns false in this base class, so tasks count as duplicates only where a subclass
	 * overrides this.
	 */
	public <TargetReqType extends HttpTextRequestEntry, TargetResType extends HttpTextResponseEntry> boolean isDuplicated(AbstractHttpTextTask<TargetReqType, TargetResType> other)
	{
		return false;
	}
}
