/*
 * Builds request bodies from a string, a ByteString, a byte-array slice or a file. Each is an
 * anonymous subclass that reports its media type and length and writes its bytes to an okio
 * BufferedSink. The string form encodes the text and delegates to the byte-array forms, which
 * validate the slice before creating the body.
 */
package unnamed;

import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

import javax.annotation.Nullable;

import okhttp3.MediaType;
import okhttp3.internal.Util;
import okhttp3.internal.http2.StreamResetException;
import okio.BufferedSink;
import okio.ByteString;
import okio.Okio;
import okio.Source;

/** Something to send in a Request. */
public abstract class RequestBody {
	// 지정된 [문자열]을 게시할 새 본문
	public static RequestBody create(@Nullable final MediaType contentType, String content)
	{
		Charset charset;
		MediaType actualContentType;
		
		charset = StandardCharsets.UTF_8;
		actualContentType = contentType;
		
		// A null media type keeps UTF-8 and stays null in the body.
		if (contentType != null)
		{
			charset = contentType.charset();
			if (charset == null)
			{
				charset = StandardCharsets.UTF_8;
				// Example: a type of text/plain without a charset becomes text/plain;
				// charset=utf-8, so the header matches the UTF-8 bytes.
				actualContentType = MediaType.parse(contentType + "; charset=utf-8");
			}
		}
		
		return RequestBody.create(actualContentType, content.getBytes(charset));
	}
	
	// 지정된 [byteString]을 게시할 새 본문
	public static RequestBody create(@Nullable final MediaType contentType, ByteString content)
	{
		return new RequestBody()
		{
			@Nullable
			public MediaType contentType()
			{
				return contentType;
			}
			
			public long contentLength()
			{
				// The length is the ByteString's byte count, which writeTo sends in full.
				return content.size();
			}
			
			public void writeTo(BufferedSink byteSink) throws IOException {
				byteSink.write(content);
			}
		};
	}
	
	// 게시할 지정된 [byteArray]가 있는 새 본문
	public static RequestBody create(@Nullable MediaType contentType, byte[] content)
	{
		return RequestBody.create(contentType, content, 0, content.length);
	}
	
	// 게시할 지정된 [byteArray]가 있는 새 본문
	public static RequestBody create(@Nullable final MediaType contentType,
	                                 final byte[] content, final int offset, final int byteCount)
	{
		Objects.requireNonNull(content, "content == null");
		// An offset or count outside the array throws here, when the body is created, not when it
		// is written.
		Util.checkOffsetAndCount(content.length, offset, byteCount);
		
		return new RequestBody()
		{
			@Nullable
			public MediaType contentType()
			{
				return contentType;
			}
			
			public long contentLength()
			{
				return byteCount;
			}
			
			public void writeTo(BufferedSink byteSink) throws IOException
			{
				// The body keeps the caller's array and reads the slice each time writeTo runs.
				byteSink.write(content, offset, byteCount);
			}
		};
	}
	
	// 지정된 [물리적 파일]을 게시할 새 본문
	public static RequestBody create(@Nullable final MediaType contentType, final File file)
	{
		Objects.requireNonNull(file, "content == null");
		
		return new RequestBody()
		{
			@Nullable
			public MediaType contentType()
			{
				return contentType;
			}
			
			public long contentLength()
			{
				// Read from the file on each call, so it follows the file's current size.
				return file.length();
			}
			
			public void writeTo(BufferedSink byteSink) throws IOException
			{
				Source source = null;
				try
				{
					// Each write opens a new source and closes it afterwards, so the body can be
					// written more than once.
					source = Okio.source(file);
					byteSink.writeAll(source);
				} finally {
					if (source != null) {
						Util.closeQuietly(source);
					}
				}
			}
		};
	}
	
	public abstract long contentLength() throws IOException;
	
	// Content-Type of this body, or null.
	@Nullable
	public abstract MediaType contentType();
	
	public abstract void writeTo(BufferedSink byteSink) throws IOException;
}
